// Stand-in for the WeChat open SDK's API interface (not served here), with the members the app
// calls (MainActivity, and WxPayManager's availability check).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
