/*
 * Holds only the context it is built with and declares no methods.
 */
package com.example.bridge;

import android.content.Context;

/**
 * Registered on the page as "hybridInterface"; the page calls none of its members in this
 * version.
 */
public class HybridInterface {

    private final Context context;

    public HybridInterface(Context context) {
        this.context = context;
    }
}
