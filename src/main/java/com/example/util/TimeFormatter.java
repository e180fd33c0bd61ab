package com.example.util;

import java.util.Locale;

/**
 * Play times as text: milliseconds to "mm:ss", or "h:mm:ss" from one hour on. Negative values
 * count as 0.
 */
public class TimeFormatter {

    public static String formatTime(long ms) {
        long totalSeconds = Math.max(0, ms) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
