// Stand-in for the Umeng share SDK's platform enum (the SDK is not served here), with the
// platforms the app offers on its share board.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
