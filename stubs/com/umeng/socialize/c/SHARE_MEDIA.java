// Stand-in for the Umeng share SDK's platform enum (imported by the app as
// com.umeng.socialize.c.SHARE_MEDIA; the SDK is not served here), with the platforms the app
// offers on its share board.
package com.umeng.socialize.c;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
