/*
 * Puts a piece of text on the system clipboard as plain text, replacing the current primary clip.
 */
package com.example.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copies text the page hands over to the system clipboard.
 */
public class ClipboardHelper {

    public static void copy(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null, and then the copy is skipped without notice.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
