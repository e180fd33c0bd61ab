// Stand-in for the Umeng share SDK's entry point (not served here). Its caller (MainActivity's
// onActivityResult) hands every activity result on to it; the stand-in share board never starts a
// platform's activity, so there is no share result among them to deliver. It keeps the last
// result it was handed.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private int lastRequestCode;
    private int lastResultCode;
    private Intent lastData;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
        lastData = data;
    }
}
