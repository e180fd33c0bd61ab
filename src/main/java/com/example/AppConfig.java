package com.example;

import android.os.Environment;

/**
 * Paths shared by the app. Every folder the app keeps on the device (downloads, head images,
 * recordings, the guide video, the QR code) is built under EXTERNAL_STORAGE_PATH.
 */
public class AppConfig {

    /** Root of the external storage, e.g. /storage/emulated/0 (no trailing slash). */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();
}
