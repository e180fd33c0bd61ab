// Stand-in for the MP3 recorder library's time-text helper (com.buihha.audiorecorder; not served
// anywhere). Written from its callers: MainActivity's record timer (whose label starts at 0") and
// AudioAdapter's playback countdown. format(ms) gives whole seconds with a double
// prime, e.g. 7" ; from one minute on, minutes with a prime first, e.g. 2'05" . Negative is 0".
package com.buihha.audiorecorder;

import java.util.Locale;

public class TimeText {

    private TimeText() {
    }

    public static String format(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        if (seconds < 60) {
            return seconds + "\"";
        }
        return String.format(Locale.US, "%d'%02d\"", seconds / 60, seconds % 60);
    }
}
