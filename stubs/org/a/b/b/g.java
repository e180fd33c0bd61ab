// Stand-in name for xUtils 3's org.xutils.common.util.MD5 (shortened to org.a.b.b.g in the app's
// code): hands on to the real MD5.
package org.a.b.b;

import org.xutils.common.util.MD5;

public final class g {

    private g() {
    }

    /** MD5.md5(String): the lowercase hex MD5 of the string's UTF-8 bytes */
    public static String a(String text) {
        return MD5.md5(text);
    }
}
