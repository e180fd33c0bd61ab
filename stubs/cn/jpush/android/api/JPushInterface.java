// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (a push service; plain
// stand-in): setTags records the tags and sequence it was given, which getRecordedTags /
// getRecordedSequence read back. No push server is contacted.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class JPushInterface {

    private static Set<String> recordedTags;
    private static int recordedSequence = -1;

    private JPushInterface() {
    }

    /** Replaces the device's tags with the given set (null clears them), under the caller's sequence number. */
    public static synchronized void setTags(Context context, int sequence, Set<String> tags) {
        // Unlike the JPush SDK, whose setTags is answered later through the app's
        // JPushMessageReceiver tag-operation callback, this stub only keeps the arguments and
        // sends no result back.
        recordedSequence = sequence;
        recordedTags = tags == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(tags);
    }

    /** The tags of the last setTags call; null before any call. */
    public static synchronized Set<String> getRecordedTags() {
        return recordedTags == null ? null : Collections.unmodifiableSet(new LinkedHashSet<>(recordedTags));
    }

    /** The sequence of the last setTags call; -1 before any call. */
    public static synchronized int getRecordedSequence() {
        return recordedSequence;
    }
}
