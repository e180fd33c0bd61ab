/*
 * Wraps HttpHelper's blocking request for text bodies so that callers get bytes back and never an
 * exception.
 */
package com.example.util;

import android.util.Log;

import com.example.common.http.HttpHelper;

/**
 * Synchronous POST of a text body (the WeChat unified-order XML); call it off the main thread.
 */
public class HttpClient {

    private static final String TAG = "HttpClient";

    /**
     * POSTs body (UTF-8) to url and returns the answer's bytes; on any failure an empty array,
     * never null.
     */
    public static byte[] post(String url, String body) {
        try {
            // A null body is sent as an empty one. getBytes with a charset name throws a checked
            // exception, which the catch below also handles.
            byte[] data = (body == null ? "" : body).getBytes("UTF-8");
            return HttpHelper.request(url, "text/xml; charset=utf-8", data);
        } catch (Exception e) {
            Log.e(TAG, "post " + url + " failed", e);
            // An empty array stands for failure, so a caller cannot tell it from a server answer
            // with no body.
            return new byte[0];
        }
    }
}
