// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.StringUtils (only the member the app calls).
package com.blankj.utilcode.util;

public final class StringUtils {

    private StringUtils() {
    }

    /** True for null or a string of length 0 (blanks count as content). */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
