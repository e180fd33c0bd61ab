// Stand-in for the WeChat open SDK's factory (not served here); a plain stand-in for WeChat pay
// and sign-in. WeChat counts as not installed, so sign-in and pay go nowhere, unless a test's own
// call says otherwise (setInstalledForTest(true)). sendReq records the request (lastRequest())
// and answers whether WeChat is installed; nothing is ever paid or signed in by this stand-in.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static boolean installed = false;
    private static BaseReq lastRequest;
    private static String registeredAppId;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(appId);
    }

    /** For tests: whether WeChat counts as installed (default false). */
    public static synchronized void setInstalledForTest(boolean isInstalled) {
        installed = isInstalled;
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
                return installed;
            }
        }
    }
}
