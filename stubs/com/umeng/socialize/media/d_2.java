// Stand-in for the Umeng share SDK's image media (shortened name media.d_2; not served here).
// Written from its caller in MainActivity: an image made from a drawable resource, used as the
// share link's thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class d_2 {

    private final Context context;
    private final int resId;

    public d_2(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
