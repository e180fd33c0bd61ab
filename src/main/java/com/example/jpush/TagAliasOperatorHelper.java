/*
 * Sends push tag requests to JPush through one shared instance. A caller raises gSequence, builds
 * a TagAliasBean with an action and a tag set, and passes both to handleAction. handleAction
 * forwards only the set-tags action. JPush's later answer for that request is matched by the same
 * sequence number.
 */
package com.example.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;

/**
 * Hands the user's push tags to JPush. Each request carries a sequence number (gSequence, raised
 * by the caller before each request) that JPush reports its answer under.
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "TagAliasOperatorHelper";

    /** Action: replace the device's tags with the bean's tags. */
    public static final int ACTION_SET = 2;

    /** Sequence number of the latest request; callers increment it before each one. */
    public static int gSequence = 1;

    private static TagAliasOperatorHelper instance;

    private TagAliasOperatorHelper() {
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    /** Carries out bean's action under sequence; only ACTION_SET is supported. */
    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        // A missing context or bean is logged and dropped. JPush is not called, so no answer
        // arrives under that sequence.
        if (context == null || bean == null) {
            Log.w(TAG, "handleAction without context or bean");
            return;
        }
        switch (bean.action) {
            case ACTION_SET:
                // setTags replaces all of the device's tags with bean.tags under the given
                // sequence, using the application context rather than whatever context the caller
                // passed.
                JPushInterface.setTags(context.getApplicationContext(), sequence, bean.tags);
                break;
            // Any other action is only logged, likewise with no JPush call.
            default:
                Log.w(TAG, "unsupported tag action " + bean.action);
                break;
        }
    }

    /** One tag request: the action and the tags it applies. */
    public static class TagAliasBean {
        public int action;
        public Set<String> tags;

        @Override
        public String toString() {
            return "TagAliasBean{action=" + action + ", tags=" + tags + "}";
        }
    }
}
