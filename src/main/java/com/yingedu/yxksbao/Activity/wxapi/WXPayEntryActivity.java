package com.yingedu.yxksbao.Activity.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.example.MessageEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat pay's answer comes here (the SDK starts <package>.wxapi.WXPayEntryActivity). A paid
 * answer (errCode 0) goes on as event 9, on which MainActivity tells the page paysuccess(); then
 * the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp && resp.errCode == 0) {
            EventBus.getDefault().post(new MessageEvent(9));
        } else {
            LogUtils.e("WeChat pay not paid: " + resp.errCode + " " + resp.errStr);
        }
    }
}
