// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.LogUtils (only the members the app calls):
// error-level logcat lines, tagged with the calling class unless a tag is given.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void e(Object content) {
        Log.e(callerTag(), toText(content));
    }

    public static void e(String tag, Object content) {
        Log.e(tag == null || tag.length() == 0 ? callerTag() : tag, toText(content));
    }

    private static String toText(Object content) {
        if (content instanceof Throwable) {
            return Log.getStackTraceString((Throwable) content);
        }
        return String.valueOf(content);
    }

    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // [0] callerTag, [1] e(..), [2] the caller
        if (stack.length > 2) {
            String className = stack[2].getClassName();
            String simple = className.substring(className.lastIndexOf('.') + 1);
            int inner = simple.indexOf('$');
            return inner > 0 ? simple.substring(0, inner) : simple;
        }
        return "LogUtils";
    }
}
