// Stand-in for the Aliyun VOD player SDK's log helper (com.alivc.player.VcPlayerLog); the SDK is
// not served anywhere. Written from its one caller (DownloadListAdapter): it hands the line on to
// android.util.Log.
package com.alivc.player;

import android.util.Log;

public class VcPlayerLog {

    private VcPlayerLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
