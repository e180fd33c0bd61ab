/*
 * Holds only the context passed at construction and declares no methods of its own.
 */
package com.example.bridge;

import android.content.Context;

/**
 * Registered on the page as "NewWXPay"; the page calls none of its members in this version (the
 * WeChat pay calls go through the "android" and "forJS" bridges).
 */
public class NewWXPay {

    private final Context context;

    public NewWXPay(Context context) {
        this.context = context;
    }
}
