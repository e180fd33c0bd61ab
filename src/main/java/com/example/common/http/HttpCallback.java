/*
 * The default handlers only log: onSuccess at debug level, and onError at error level with the
 * throwable. Subclasses override what they need. HttpHelper reads the subclass's type argument to
 * decide whether the body arrives as JSONObject, JSONArray or String.
 */
package com.example.common.http;

import android.util.Log;

/**
 * Result of an HttpHelper request, delivered on the main thread. T is the type the answer is
 * handed over as: JSONObject or JSONArray (parsed from the body), otherwise the body as a String.
 * onError's isOnCallback is true when the error was thrown by onSuccess itself.
 */
public class HttpCallback<T> {

    private static final String TAG = "HttpCallback";

    public void onSuccess(T result) {
        Log.d(TAG, "onSuccess: " + result);
    }

    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e(TAG, "onError (isOnCallback=" + isOnCallback + ")", ex);
    }
}
