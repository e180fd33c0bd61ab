package com.example.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.example.util.AppActions;

/**
 * Clears what the app caches: the files in its cache folders, and the web cookies (which hold the
 * page's login).
 */
public class CacheCleaner {

    /** Deletes the contents of the app's internal and external cache folders. */
    public static void clearCache(Context context) {
        AppActions.deleteFiles(context.getCacheDir());
        AppActions.deleteFiles(context.getExternalCacheDir());
    }

    /** Removes every web cookie and writes the change through at once. */
    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(context);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }
}
