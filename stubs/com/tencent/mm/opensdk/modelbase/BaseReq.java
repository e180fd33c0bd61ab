// Stand-in for the WeChat open SDK's request base class (not served here): what IWXAPI.sendReq
// takes; SendAuth.Req and PayReq extend it.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    /** Set by the caller to match a later response; optional. */
    public String transaction;
}
