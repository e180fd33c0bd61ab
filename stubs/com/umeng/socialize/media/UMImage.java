// Stand-in for the Umeng share SDK's image media (not served here).
// Written from its caller in MainActivity: an image made from a drawable resource, used as the
// share link's thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final Context context;
    private final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
