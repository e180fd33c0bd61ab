// Stand-in for the Umeng analytics agent (not served here). Written from its callers in
// MainActivity: onPause(context) and onResume(context). It counts the sessions locally and sends
// nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static int resumes;
    private static int pauses;
    private static boolean inSession;

    private MobclickAgent() {
    }

    /** The page went to the background. */
    public static synchronized void onPause(Context context) {
        pauses++;
        inSession = false;
    }

    /** The page came to the foreground. */
    public static synchronized void onResume(Context context) {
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
