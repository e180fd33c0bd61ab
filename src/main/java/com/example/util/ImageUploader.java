/*
 * Uploads one chat picture under a key and routes the result through EventBus. A success carries
 * the stored URL in a ChatImageEvent, while the start and failure events reuse the MessageEvent
 * codes 2 and 3. Each uploadImage call is independent, and the result arrives later in the HTTP
 * callback; the context and page given to the constructor are kept for the object's lifetime.
 */
package com.example.util;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.example.ChatImageEvent;
import com.example.MessageEvent;
import com.example.common.http.HttpCallback;
import com.example.common.http.HttpHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a chat picture to the app's server. MessageEvent 2 tells the user it is uploading; the
 * stored picture's URL comes back as a ChatImageEvent, which MainActivity hands to the chat page;
 * a failure is MessageEvent 3.
 */
public class ImageUploader {

    private static final String TAG = "ImageUploader";
    static final String UPLOAD_CHAT_IMAGE_URL = "https://api2.example/api/questions/uploadChatImage";

    private final Context context;
    /** The chat page the picture is for; MainActivity passes the URL on to it. */
    private final WebView webView;

    public ImageUploader(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * Sends the file at path to be stored under savePath (the place the chat page asked for).
     * The server answers {"status":200,"data":"<picture URL>"}.
     */
    public void uploadImage(String path, String savePath) {
        // A missing or non-regular file posts 3 without 2, so no upload starts.
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            Log.e(TAG, "no chat picture at " + path);
            EventBus.getDefault().post(new MessageEvent(3));
            return;
        }
        EventBus.getDefault().post(new MessageEvent(2));
        Map<String, Object> fields = new HashMap<>();
        // A null savePath is sent as an empty key.
        fields.put("key", savePath == null ? "" : savePath);
        HttpHelper.upload(UPLOAD_CHAT_IMAGE_URL, fields, "file", file, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // data defaults to "" when the answer lacks it.
                String url = result.optString("data", "");
                // Success needs both status 200 and a non-empty URL. A 200 answer without data
                // still posts 3, so a ChatImageEvent never carries an empty URL.
                if (result.optInt("status") == 200 && !url.isEmpty()) {
                    EventBus.getDefault().post(new ChatImageEvent(url));
                } else {
                    Log.e(TAG, "chat picture not stored: " + result.optString("msg"));
                    EventBus.getDefault().post(new MessageEvent(3));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures post the same 3 as a refused upload.
                Log.e(TAG, "chat picture upload failed", ex);
                EventBus.getDefault().post(new MessageEvent(3));
            }
        });
    }
}
