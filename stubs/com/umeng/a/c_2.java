// Stand-in for the Umeng analytics agent (shortened name com.umeng.a.c_2; not served here).
// Written from its callers in MainActivity: a(context) in onPause, b(context) in onResume. It
// counts the sessions locally and sends nothing.
package com.umeng.a;

import android.content.Context;

public class c_2 {

    private static int resumes;
    private static int pauses;
    private static boolean inSession;

    private c_2() {
    }

    /** The page went to the background. */
    public static synchronized void a(Context context) {
        pauses++;
        inSession = false;
    }

    /** The page came to the foreground. */
    public static synchronized void b(Context context) {
        resumes++;
        inSession = true;
    }

    public static synchronized int getResumeCount() {
        return resumes;
    }

    public static synchronized int getPauseCount() {
        return pauses;
    }

    public static synchronized boolean isInSession() {
        return inSession;
    }
}
