// Stand-in for the WeChat open SDK's sign-in request (not served here). Written from its caller
// in MainActivity: new SendAuth.Req() with scope and state.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        public Req() {
        }
    }
}
