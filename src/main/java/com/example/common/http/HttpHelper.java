/*
 * Runs HTTP requests on a shared thread pool and reports to HttpCallback on the main thread. post
 * and upload build a form-encoded or multipart body, then request performs the blocking exchange.
 * deliver converts the bytes to the type the callback's subclass declares, which resultType finds
 * by reflection, and posts onSuccess through a main-thread Handler created on first use. Failures
 * from encoding, the network, a non-2xx status or parsing reach onError with isOnCallback false,
 * while an exception thrown inside onSuccess reaches onError with true.
 */
package com.example.common.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's own HTTP calls (statistics, uploads, play auth, the WeChat pay request, question
 * images). Every request is opened in {@link #request}, the one place that turns a URL into a
 * connection. Requests run on a background thread; callbacks come back on the main thread.
 */
public class HttpHelper {

    private static final String TAG = "HttpHelper";
    private static final int CONNECT_TIMEOUT_MS = 15 * 1000;
    private static final int READ_TIMEOUT_MS = 30 * 1000;

    /**
     * A cached pool starts threads as needed and reuses idle ones, so concurrent requests do not
     * queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Created lazily in runOnMain; that method is synchronized so concurrent deliveries create
     * only one Handler.
     */
    private static Handler mainHandler;

    /**
     * POSTs params form-encoded (UTF-8) to url; the answer goes to callback as its type argument
     * asks (JSONObject, JSONArray, or the body as String).
     */
    public static <T> void post(final String url, final Map<String, ?> params, final HttpCallback<T> callback) {
        final byte[] body;
        try {
            // Encoding runs on the caller's thread. UTF-8 is a charset every Java platform must
            // support, but the exception is still routed to onError.
            body = encodeForm(params).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            deliverError(callback, e);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] answer = request(url, "application/x-www-form-urlencoded; charset=utf-8", body);
                    // deliver can throw too, for example a JSONException when the callback expects
                    // a JSONObject and the body is not JSON; that lands in the same catch as a
                    // network failure.
                    deliver(callback, answer);
                } catch (Exception e) {
                    Log.e(TAG, "post " + url + " failed", e);
                    deliverError(callback, e);
                }
            }
        });
    }

    /**
     * POSTs fields and the file as multipart/form-data (the file under fileField); the answer goes
     * to callback like post's.
     */
    public static <T> void upload(final String url, final Map<String, ?> fields, final String fileField,
                                  final File file, final HttpCallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
                    // The whole file is read into memory on the worker thread, because request
                    // needs the body as one array of known length.
                    byte[] body = encodeMultipart(boundary, fields, fileField, file);
                    byte[] answer = request(url, "multipart/form-data; boundary=" + boundary, body);
                    deliver(callback, answer);
                } catch (Exception e) {
                    Log.e(TAG, "upload " + file + " to " + url + " failed", e);
                    deliverError(callback, e);
                }
            }
        });
    }

    /**
     * When the system property app.server gives a base URL (the server stand-in,
     * standin.AppServer), an http(s) URL's scheme, host and port are replaced by it, keeping the
     * path and query; otherwise, or for any other URL, url is answered as it is. The xUtils
     * requests of MainActivity go through it too.
     */
    public static String redirect(String url) {
        String base = System.getProperty("app.server");
        if (base == null || base.trim().isEmpty() || url == null
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        base = base.trim();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        // end starts just past the scheme separator and moves to the first slash, question mark or
        // hash. Scheme, host and port are dropped, while the path and query in rest are kept.
        int end = url.indexOf("://") + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String rest = url.substring(end);
        // A rest that begins with a query and no path, such as ?x=1, gets a slash in front, so the
        // result is the base followed by /?x=1.
        return base + (rest.startsWith("/") ? rest : "/" + rest);
    }

    /**
     * Runs one request on the calling thread and returns the answer's body: a GET when body is
     * null, otherwise a POST of body with the given content type. A status other than 2xx is an
     * IOException. With the app.server setting the request goes to the server stand-in instead
     * (redirect).
     */
    public static byte[] request(String url, String contentType, byte[] body) throws IOException {
        // The connection goes to the rewritten address, while the error message below still names
        // the caller's url.
        HttpURLConnection conn = (HttpURLConnection) new URL(redirect(url)).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setUseCaches(false);
            // A null body means a GET. An empty array still makes a POST with a zero
            // Content-Length.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            // Only 200 to 299 succeed; for example, 204 returns an empty array, and 404 or 500
            // throws with the status in the message.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } finally {
            // Runs even when writing, the status check or reading throws, so the connection is
            // always released.
            conn.disconnect();
        }
    }

    /**
     * Keys and values are URL-encoded in UTF-8 and joined with &, so a space becomes +. A null
     * value gives the key followed by an equals sign and nothing else, and null or empty params
     * give an empty body.
     */
    private static String encodeForm(Map<String, ?> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            }
        }
        return sb.toString();
    }

    private static byte[] encodeMultipart(String boundary, Map<String, ?> fields, String fileField, File file)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (fields != null) {
            for (Map.Entry<String, ?> entry : fields.entrySet()) {
                String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                        + "Content-Type: text/plain; charset=utf-8\r\n\r\n").getBytes("UTF-8"));
                out.write(value.getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        // The file part always follows the text fields and has a fixed octet-stream type; file
        // must not be null, since its name and content are read.
        out.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // The boundary followed by two dashes closes the multipart body.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Converts the body to the callback's type argument and hands it over on the main thread. */
    @SuppressWarnings("unchecked")
    private static <T> void deliver(final HttpCallback<T> callback, byte[] answer) throws Exception {
        if (callback == null) {
            return;
        }
        // The body is always decoded as UTF-8, whatever charset the server declares.
        String text = new String(answer, "UTF-8");
        Type type = resultType(callback);
        final Object result;
        // == works because a concrete type argument is the Class object itself. Any other type,
        // including String, Object or a type variable, receives the raw text.
        if (type == JSONObject.class) {
            result = new JSONObject(text);
        } else if (type == JSONArray.class) {
            result = new JSONArray(text);
        } else {
            result = text;
        }
        // Parsing stays on the worker thread; only the finished result is posted to the main
        // thread.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess((T) result);
                } catch (Throwable t) {
                    callback.onError(t, true);
                }
            }
        });
    }

    private static void deliverError(final HttpCallback<?> callback, final Throwable error) {
        if (callback == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(error, false);
            }
        });
    }

    /** The type argument the callback's class gives HttpCallback; Object for a raw callback. */
    private static Type resultType(HttpCallback<?> callback) {
        // Walks up from the callback's class to the nearest superclass written as HttpCallback
        // with a type argument, and returns that argument. An anonymous subclass of
        // HttpCallback<JSONObject> yields JSONObject. A plain HttpCallback instance has no
        // subclass, so the loop stops immediately, Object is returned, and the body is handed over
        // as a String.
        for (Class<?> cls = callback.getClass(); cls != null && cls != HttpCallback.class; cls = cls.getSuperclass()) {
            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == HttpCallback.class) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }

    private static synchronized void runOnMain(Runnable task) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }
}
