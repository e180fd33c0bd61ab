// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.Utils: holds the application context the
// other utilcode stand-ins (ToastUtils) need. The application calls Utils.init(this) in onCreate;
// without it the context xUtils was started with (org.xutils.x.Ext.init) is used.
package com.blankj.utilcode.util;

import android.content.Context;

public final class Utils {

    private static Context appContext;

    private Utils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApp() {
        if (appContext != null) {
            return appContext;
        }
        // Throws a RuntimeException when neither Utils.init nor x.Ext.init was called.
        return org.xutils.x.app();
    }
}
