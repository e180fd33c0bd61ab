/*
 * Builds a tel: dial intent from the number the page sends and starts it from the held context.
 */
package com.example.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * The page's customer-service phone ("KFPhone"): Phone opens the dialer with the number filled
 * in; the user places the call.
 */
public class KFPhone {

    private final Context context;

    public KFPhone(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void Phone(String number) {
        // ACTION_DIAL only fills in the dialer and places no call, so no call permission is
        // involved; a null number gives an empty tel: URI, and surrounding spaces are trimmed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (number == null ? "" : number.trim())));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
