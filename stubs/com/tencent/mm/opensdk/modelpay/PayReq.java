// Stand-in for the WeChat open SDK's payment request (not served here). Written from its callers
// in MainActivity: the public fields they fill, and toString for their log line.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    public PayReq() {
    }

    @Override
    public String toString() {
        return "PayReq{appId=" + appId + ", partnerId=" + partnerId + ", prepayId=" + prepayId
                + ", packageValue=" + packageValue + ", nonceStr=" + nonceStr + ", timeStamp=" + timeStamp
                + ", sign=" + sign + "}";
    }
}
