// Stand-in for the WeChat open SDK's pay answer (not served here), as wxapi.WXPayEntryActivity
// reads it: errCode 0 is paid; prepayId names the order it answers.
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;

    public PayResp() {
    }

    @Override
    public void toBundle(Bundle b) {
        super.toBundle(b);
        b.putString("standin_wx_pay_prepayId", prepayId);
    }

    @Override
    public void fromBundle(Bundle b) {
        super.fromBundle(b);
        prepayId = b.getString("standin_wx_pay_prepayId");
    }
}
