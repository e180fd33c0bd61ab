// Stand-in for the WeChat open SDK's sign-in request and answer (not served here). Written from
// its callers: MainActivity's new SendAuth.Req() with scope and state, and the sign-in answer
// (Resp: the code and state of the request it answers) that wxapi.WXEntryActivity reads.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        public Req() {
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public Resp() {
        }

        @Override
        public void toBundle(Bundle b) {
            super.toBundle(b);
            b.putString("standin_wx_auth_code", code);
            b.putString("standin_wx_auth_state", state);
        }

        @Override
        public void fromBundle(Bundle b) {
            super.fromBundle(b);
            code = b.getString("standin_wx_auth_code");
            state = b.getString("standin_wx_auth_state");
        }
    }
}
