// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.ToastUtils (only the members the app
// calls): shows a Toast with the application context (see Utils), on the main thread from any
// thread; a new toast replaces the one still showing.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static Handler mainHandler;
    private static Toast current;

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        show(Utils.getApp().getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void show(final CharSequence text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text, duration);
        } else {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showNow(text, duration);
                }
            });
        }
    }

    private static void showNow(CharSequence text, int duration) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(Utils.getApp(), text == null ? "null" : text, duration);
        current.show();
    }
}
