// Stand-in for the WeChat open SDK's answer base class (not served here): what WeChat hands back
// to the app's answer activities (wxapi.WXEntryActivity / WXPayEntryActivity) through
// IWXAPI.handleIntent. An answer travels in the intent's extras: toBundle writes it there,
// IWXAPI.handleIntent reads it back. The keys are this stand-in's own.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    /** Bundle key of the answer's kind (the subclass's name). */
    public static final String KEY_KIND = "standin_wx_resp_kind";

    /** 0 means the request went through; other values are refusals or failures. */
    public int errCode;
    public String errStr;
    /** The request's transaction this answers. */
    public String transaction;
    /** The WeChat user the answer is about. */
    public String openId;

    /** Writes the answer into b. */
    public void toBundle(Bundle b) {
        b.putString(KEY_KIND, getClass().getName());
        b.putInt("standin_wx_resp_errCode", errCode);
        b.putString("standin_wx_resp_errStr", errStr);
        b.putString("standin_wx_resp_transaction", transaction);
        b.putString("standin_wx_resp_openId", openId);
    }

    /** Reads the answer from b. */
    public void fromBundle(Bundle b) {
        errCode = b.getInt("standin_wx_resp_errCode");
        errStr = b.getString("standin_wx_resp_errStr");
        transaction = b.getString("standin_wx_resp_transaction");
        openId = b.getString("standin_wx_resp_openId");
    }
}
