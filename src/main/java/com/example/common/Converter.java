/*
 * Holds only the context passed at construction and declares no methods.
 */
package com.example.common;

import android.content.Context;

/**
 * Registered on the page as "screenApi" and "Screen"; the page calls none of its members in this
 * version.
 */
public class Converter {

    private final Context context;

    public Converter(Context context) {
        this.context = context;
    }
}
