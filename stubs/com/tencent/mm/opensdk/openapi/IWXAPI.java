// Stand-in for the WeChat open SDK's API interface (not served here), with the members the app
// calls (MainActivity, WxPayManager's availability check, and the wxapi answer activities).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    /** Hands the answer the intent carries to handler; false when the intent holds no answer WeChat gave. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
