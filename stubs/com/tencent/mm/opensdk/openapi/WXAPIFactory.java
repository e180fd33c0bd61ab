// Stand-in for the WeChat open SDK's factory (not served here); a plain stand-in for WeChat pay
// and sign-in. WeChat counts as not installed, so sign-in and pay go nowhere, unless a test's own
// call says otherwise (setInstalledForTest(true)). sendReq records the request (lastRequest())
// and answers whether WeChat is installed; nothing is ever paid or signed in by this stand-in.
// handleIntent takes an answer (BaseResp.toBundle in the intent's extras) only as WeChat's answer
// to the request last sent while WeChat counted as installed (a sign-in answer to a SendAuth.Req,
// a pay answer to a PayReq), once; any other intent is refused, as the SDK refuses intents that do
// not come from WeChat. The answer itself is made by a test's own call.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    private static boolean installed = false;
    private static BaseReq lastRequest;
    /** The request WeChat received and has not answered yet. */
    private static BaseReq pending;
    private static String registeredAppId;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(appId);
    }

    /** For tests: whether WeChat counts as installed (default false). */
    public static synchronized void setInstalledForTest(boolean isInstalled) {
        installed = isInstalled;
        if (!isInstalled) {
            pending = null;
        }
    }

    /** The last request any API object was asked to send, or null. */
    public static synchronized BaseReq lastRequest() {
        return lastRequest;
    }

    /** The app id last registered, or null. */
    public static synchronized String registeredAppId() {
        return registeredAppId;
    }

    private static final class Api implements IWXAPI {

        private final String appId;

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            synchronized (WXAPIFactory.class) {
                registeredAppId = id;
                return installed;
            }
        }

        @Override
        public boolean isWXAppInstalled() {
            synchronized (WXAPIFactory.class) {
                return installed;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            synchronized (WXAPIFactory.class) {
                lastRequest = req;
                if (installed) {
                    pending = req;
                }
                return installed;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            String kind = extras == null ? null : extras.getString(BaseResp.KEY_KIND);
            BaseResp resp;
            synchronized (WXAPIFactory.class) {
                if (SendAuth.Resp.class.getName().equals(kind) && pending instanceof SendAuth.Req) {
                    resp = new SendAuth.Resp();
                } else if (PayResp.class.getName().equals(kind) && pending instanceof PayReq) {
                    resp = new PayResp();
                } else {
                    return false;
                }
                resp.fromBundle(extras);
                if (resp.transaction != null && !resp.transaction.equals(pending.transaction)) {
                    return false;
                }
                if (resp instanceof PayResp && ((PayResp) resp).prepayId != null
                        && !((PayResp) resp).prepayId.equals(((PayReq) pending).prepayId)) {
                    return false;
                }
                pending = null;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
