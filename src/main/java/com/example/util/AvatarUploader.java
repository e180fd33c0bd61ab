/*
 * Sends one head picture as a multipart upload with its target key and reports the outcome only
 * through EventBus events. The constructor keeps the context and the page. Each uploadAvatar call
 * runs one upload, and its result arrives later in the HTTP callback.
 */
package com.example.util;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.example.MessageEvent;
import com.example.common.http.HttpCallback;
import com.example.common.http.HttpHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the cropped head picture to the app's server. Progress and result reach MainActivity
 * as MessageEvents: 2 when the upload starts, 1 when the server stored it (the page is then
 * reloaded and told the new head), 3 when it failed.
 */
public class AvatarUploader {

    private static final String TAG = "AvatarUploader";
    static final String UPLOAD_HEAD_URL = "https://api.example/api/user/uploadHead";

    private final Context context;
    /** The page showing the head; MainActivity reloads it on the success event. */
    private final WebView webView;

    public AvatarUploader(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * Sends localPath's file to be stored under remotePath (e.g. "head/&lt;name&gt;.jpg"). The
     * server answers {"status":200,...} when it is stored.
     */
    public void uploadAvatar(String remotePath, String localPath) {
        // A null path, or one that is not a regular file, posts failure 3 without the start event
        // 2 and sends nothing.
        File file = localPath == null ? null : new File(localPath);
        if (file == null || !file.isFile()) {
            Log.e(TAG, "no head picture at " + localPath);
            EventBus.getDefault().post(new MessageEvent(3));
            return;
        }
        // 2 goes out only once the file is known to exist.
        EventBus.getDefault().post(new MessageEvent(2));
        Map<String, Object> fields = new HashMap<>();
        // remotePath goes into the key field unchanged, null included, whereas ImageUploader turns
        // a null key into "".
        fields.put("key", remotePath);
        HttpHelper.upload(UPLOAD_HEAD_URL, fields, "file", file, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Only status 200 counts. Any other status, or an answer without one (optInt then
                // gives 0), is logged with the server's msg and posts 3.
                if (result.optInt("status") == 200) {
                    EventBus.getDefault().post(new MessageEvent(1));
                } else {
                    Log.e(TAG, "head not stored: " + result.optString("msg"));
                    EventBus.getDefault().post(new MessageEvent(3));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures post the same 3 as a refused upload.
                Log.e(TAG, "head upload failed", ex);
                EventBus.getDefault().post(new MessageEvent(3));
            }
        });
    }
}
