package com.yingedu.yxksbao.Activity.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.example.MessageEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's sign-in answer comes here (the SDK starts <package>.wxapi.WXEntryActivity). A granted
 * answer to MainActivity's request (state "diandi_wx_login") goes on as event 10 carrying the
 * user's openID, which MainActivity binds to the account; then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == 0
                && "diandi_wx_login".equals(((SendAuth.Resp) resp).state)) {
            EventBus.getDefault().post(new MessageEvent(10, resp.openId));
        } else {
            LogUtils.e("WeChat sign-in not granted: " + resp.errCode + " " + resp.errStr);
        }
    }
}
