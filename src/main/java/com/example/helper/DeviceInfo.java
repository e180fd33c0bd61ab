/*
 * Reads the system's per-app device identifier and never returns null, so callers can send it as
 * it is.
 */
package com.example.helper;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id as the app reports it (the "imei" / "deviceNO" the server receives): Android's
 * ANDROID_ID, which stays the same for the app on this device.
 */
public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        // Keeps the application context rather than a possibly short-lived activity, and falls
        // back to the given context only when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The id, or "" when the system gives none. */
    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString gives null when the value is unset, and that becomes "".
        return id == null ? "" : id;
    }
}
