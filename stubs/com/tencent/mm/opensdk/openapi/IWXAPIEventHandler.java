// Stand-in for the WeChat open SDK's answer listener (not served here): what the app's answer
// activities (wxapi.WXEntryActivity / WXPayEntryActivity) implement; IWXAPI.handleIntent calls
// onResp with the answer the intent carries.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
