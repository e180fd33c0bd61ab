// Stand-in for the customer-service SDK's entry point (com.qiyukf.unicorn.api; not served here).
// A plain stand-in for a service: the service is unavailable, so MainActivity shows nothing, and
// openServiceActivity opens nothing and answers false.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    private Unicorn() {
    }

    public static boolean isServiceAvailable() {
        return false;
    }

    public static boolean openServiceActivity(Context context, String title, ConsultSource source) {
        return false;
    }
}
