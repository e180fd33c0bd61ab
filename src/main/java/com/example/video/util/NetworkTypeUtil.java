package com.example.video.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of network the device is on, as the app's pages use it: 1 none, 2 mobile (2G/3G),
 * 3 WiFi, 4 mobile 4G or newer, 0 another kind (e.g. ethernet) or unknown.
 */
public class NetworkTypeUtil {

    private static final int NETWORK_UNKNOWN = 0;
    private static final int NETWORK_NONE = 1;
    private static final int NETWORK_MOBILE = 2;
    private static final int NETWORK_WIFI = 3;
    private static final int NETWORK_MOBILE_4G = 4;

    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_UNKNOWN;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                int subtype = info.getSubtype();
                if (subtype == TelephonyManager.NETWORK_TYPE_LTE || subtype == TelephonyManager.NETWORK_TYPE_NR) {
                    return NETWORK_MOBILE_4G;
                }
                return NETWORK_MOBILE;
            default:
                return NETWORK_UNKNOWN;
        }
    }
}
