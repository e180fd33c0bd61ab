package com.example.util;

import android.util.Log;

import com.example.common.http.HttpCallback;
import com.example.common.http.HttpHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a share to the app's statistics server: the page's share tag and the platform chosen
 * (or "取消" when the share board was closed).
 */
public class ShareStatistics {

    private static final String TAG = "ShareStatistics";
    static final String SHARE_STATISTICS_URL = "https://stats.exam-app.example/api/statistics/share";

    public static void record(String tag, String platform) {
        Map<String, Object> params = new HashMap<>();
        params.put("tag", tag == null ? "" : tag);
        params.put("platform", platform == null ? "" : platform);
        HttpHelper.post(SHARE_STATISTICS_URL, params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d(TAG, "share recorded: " + result.optInt("status") + " " + result.optString("msg"));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.w(TAG, "share not recorded", ex);
            }
        });
    }
}
