/*
 * Exercises sharing, push tags, WeChat login and WeChat pay on MainActivity the way the page and
 * the user trigger them. Each test gets a fresh AppServer, whose address reaches the app through
 * the app.server property, and the WeChat-installed flag starts off. Bridge methods are called by
 * reflection. Background work (HTTP, signing) is waited for with await, which alternates idling
 * the main looper and short real sleeps. RecordingWebView keeps every loaded URL because the
 * activity often loads two javascript: URLs in a row and only the last is otherwise kept. WeChat's
 * answers are delivered by building the app's answer activities with the response in their extras.
 */
package com.example.Activity;

import static com.example.Activity.DownloadJobsTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yingedu.yxksbao.Activity.R;
import com.yingedu.yxksbao.Activity.wxapi.WXEntryActivity;
import com.yingedu.yxksbao.Activity.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.AppServer;

/** Share, push tags, WeChat login and pay, run as the page and the user run them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareAndPayTest.RecordingWebView.class)
public class ShareAndPayTest {

    /** Keeps every URL the app loads (the page is told things by javascript: URLs, often two in a row). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * One list per WebView shadow, filled in call order and never cleared.
         */
        final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }
    }

    /**
     * The toast every WeChat action shows while WeChat counts as not installed.
     */
    static final String NOT_INSTALLED = "没有安装微信,请先安装微信!";
    /**
     * Passed back to the activity as the permissions it asked for. The tests check only the
     * request code, 321, not this order.
     */
    static final String[] SHARE_PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CONTACTS};

    AppServer server;
    org.robolectric.android.controller.ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * The "android" bridge, which most tests call.
     */
    Object android;

    @Before
    public void setUp() {
        // The server and the property are set before the activity is built so its start-up work
        // already uses this server.
        server = AppServer.start(0);
        System.setProperty("app.server", server.url());
        WXAPIFactory.setInstalledForTest(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        android = bridge("android");
    }

    @After
    public void tearDown() {
        // The activity is destroyed before the server stops so that its pending work does not
        // outlive the test on a dead port.
        controller.pause().stop().destroy();
        WXAPIFactory.setInstalledForTest(false);
        System.clearProperty("app.server");
        server.stop();
    }

    // ---- share ----

    @Test
    public void shareAsTouristOpensTheBoardAndReportsThePickedPlatform() throws Exception {
        // shareMDInfo sets the tag the server later records with the picked platform, as in
        // "exam_day/QQ".
        call(android, "shareMDInfo", "exam_day");
        // The extra "tourist" argument shows the board's login title; without it the title is
        // hidden, as the next test checks.
        call(android, "share", "text", "tourist");
        answerPermissions(PackageManager.PERMISSION_GRANTED);

        ShareAction board = ShareAction.current();
        assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE),
                board.getDisplayList());
        assertEquals("http://web.example", board.getMedia().getUrl());
        assertEquals("登录后可查看解析", board.getBoard().getTitleText());
        assertTrue(board.getBoard().isTitleVisible());

        // A successful pick reports the tag and platform to the server, shows a success toast and
        // tells the page with todayShare('true').
        board.pick(SHARE_MEDIA.QQ, true);
        await(() -> server.shares().contains("exam_day/QQ"));
        assertEquals("QQ 分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(urls().contains("javascript:todayShare('true')"));
    }

    @Test
    public void shareDeniedToastsAndADismissedBoardRecordsTheCancel() throws Exception {
        call(android, "shareMDInfo", "chapter_3");
        call(android, "share", "text");
        // A denial shows the settings toast and never opens the board.
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals("权限不足,请到设置-应用程序-权限中开启存储、打电话、通讯录、位置相关权限。", ShadowToast.getTextOfLatestToast());
        assertNull(ShareAction.current());

        call(android, "share", "text");
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertFalse(ShareAction.current().getBoard().isTitleVisible());
        // A dismissed board reports "取消" with the tag and does not call todayShare.
        ShareAction.current().dismiss();
        await(() -> server.shares().contains("chapter_3/取消"));
        assertFalse(urls().contains("javascript:todayShare('true')"));
    }

    // ---- push tags ----

    @Test
    public void pushTagsFromThePageAreSet() throws Exception {
        // Tags arrive comma-separated, and each call replaces the whole tag set.
        call(android, "getJpushTag", "a,b");
        idle();
        assertEquals(Arrays.asList("a", "b"), new ArrayList<>(JPushInterface.getRecordedTags()));
        call(android, "getJpushTag", "a");
        idle();
        assertEquals(Arrays.asList("a"), new ArrayList<>(JPushInterface.getRecordedTags()));
    }

    @Test
    public void pushTagSpecialCharactersAreReplacedAndAnInvalidTagSetsNothing() throws Exception {
        // Brackets, the plus sign, the full-width colon and the quotes do not survive. The example
        // maps the two tags to "护师_中级__20192" and "b1".
        call(android, "getJpushTag", "护师(中级)+[2019]：2,\"b1\"");
        idle();
        assertEquals(Arrays.asList("护师_中级__20192", "b1"), new ArrayList<>(JPushInterface.getRecordedTags()));

        // An unchanged sequence proves no set call was issued. Any tag containing a space rejects
        // the whole list, and an empty string sets nothing.
        int sequence = JPushInterface.getRecordedSequence();
        for (String bad : new String[]{"a,b c", "a b,c", ""}) {
            call(android, "getJpushTag", bad);
            idle();
        }
        assertEquals(sequence, JPushInterface.getRecordedSequence());
    }

    // ---- WeChat login ----

    @Test
    public void weChatLoginBindsTheOpenIdAndReloads() throws Exception {
        // The login request asks for snsapi_userinfo. The answer must echo the request's state,
        // after which the open id is bound for the given guid and the WebView reloads exactly
        // once.
        WXAPIFactory.setInstalledForTest(true);
        call(android, "WXwithDraw", "guid-1");
        idle();
        SendAuth.Req req = (SendAuth.Req) WXAPIFactory.lastRequest();
        assertEquals("snsapi_userinfo", req.scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = req.state;
        resp.openId = "openid-1";
        WebView webView = activity.findViewById(R.id.mWebView);
        int reloads = shadowOf(webView).getReloadInvocations();
        answer(WXEntryActivity.class, resp);
        await(() -> ShadowToast.showedToast("bound"));
        assertEquals("openid-1", server.boundOpenId("guid-1"));
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void weChatLoginStopsWithoutWeChatAndTakesNoOtherAnswer() throws Exception {
        // Without WeChat no request is sent, so the last request stays the same object.
        BaseReq before = WXAPIFactory.lastRequest();
        call(android, "WXwithDraw", "guid-2");
        idle();
        assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
        assertSame(before, WXAPIFactory.lastRequest());

        // An answer with no sign-in sent (started by anyone), then a refused sign-in: nothing is bound.
        SendAuth.Resp forged = new SendAuth.Resp();
        // This answer carries a state but no sign-in is pending, so it is ignored.
        forged.state = "diandi_wx_login";
        forged.openId = "forged";
        answer(WXEntryActivity.class, forged);
        WXAPIFactory.setInstalledForTest(true);
        call(android, "WXwithDraw", "guid-2");
        idle();
        SendAuth.Resp refused = new SendAuth.Resp();
        // errCode -4 marks the sign-in as refused, so the open id is not bound.
        refused.errCode = -4;
        refused.state = "diandi_wx_login";
        refused.openId = "openid-2";
        answer(WXEntryActivity.class, refused);
        // The real sleep gives any HTTP thread time to reach the server before the test asserts
        // that no bind request arrived.
        Thread.sleep(300);
        idle();
        assertFalse(server.requests().contains("POST /api/questions/bindWeChat"));
        assertNull(server.boundOpenId("guid-2"));
    }

    // ---- pay ----

    @Test
    public void paidOrderReachesThePage() throws Exception {
        WXAPIFactory.setInstalledForTest(true);
        // Type 2222 goes through a unified order; with the server set to paid, WeChat receives a
        // prepay id starting with "wx" and a 32-character MD5 sign.
        server.setPaidForTest(true);
        call(android, "getParams", "{\"wxPayType\":2222,\"appName\":\"内科题库\",\"orderID\":\"o-1\",\"price\":3}");
        await(() -> WXAPIFactory.lastRequest() instanceof PayReq);
        PayReq req = (PayReq) WXAPIFactory.lastRequest();
        assertTrue(req.prepayId.startsWith("wx"));
        assertEquals(32, req.sign.length());
        assertEquals(activity.getString(R.string.jump_to_wx), ShadowToast.getTextOfLatestToast());

        PayResp resp = new PayResp();
        // Only an answer whose prepayId matches the request sent leads to javascript:paysuccess().
        resp.prepayId = req.prepayId;
        answer(WXPayEntryActivity.class, resp);
        assertTrue(urls().contains("javascript:paysuccess()"));
    }

    @Test
    public void unifiedOrdersAreSignedPerPayTypeAndAnUnpaidAnswerIsOnlyLogged() throws Exception {
        WXAPIFactory.setInstalledForTest(true);
        // Type 1111 orders notify the question endpoint, and the other types the pay endpoint.
        // Each case row holds the target, the method, the JSON, the expected total_fee and the
        // expected notify_url.
        String notifyQuestion = "https://api.shop.example/api/questions/payQuestionResult";
        String notifyOther = "https://pay.shop.example:8878/WxNotify.aspx";
        Object[][] cases = {
                {android, "getParams", "{\"wxPayType\":1111,\"orderID\":\"q-1\",\"price\":9,\"questionID\":5}", "100", notifyQuestion},
                {android, "getParamsPlans", "{\"wxPayType\":2222,\"appName\":\"方案\",\"orderID\":\"p-1\",\"price\":12}", "1200", notifyOther},
                {bridge("forJS"), "getWXParams", "{\"wxPayType\":0,\"appName\":\"外 科\",\"orderID\":\"f-1\",\"price\":5}", "500", notifyOther},
        };
        for (Object[] c : cases) {
            ShadowLog.clear();
            call(c[0], (String) c[1], (String) c[2]);
            // the answer is logged when it comes and again when the order goes no further
            await(() -> ShadowLog.getLogs().stream().filter(l -> l.msg.contains("NOTPAID")).count() >= 2);
            // The activity's accessToken field holds the unified-order XML last sent. out_trade_no
            // ends with "-1App" because every orderID here ends in "-1".
            Map<String, String> order = parseXml((String) field(activity, "accessToken"));
            assertEquals(c[3], order.get("total_fee"));
            assertEquals(c[4], order.get("notify_url"));
            assertTrue(order.get("out_trade_no").endsWith("-1App"));
            assertTrue(order.get("nonce_str").matches("[0-9a-f]{32}"));
            assertTrue(order.get("spbill_create_ip").matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
            assertEquals(sign(order), order.get("sign"));
        }
        // The space in "外 科" is removed from the body of the last order.
        assertEquals("外科", parseXml((String) field(activity, "accessToken")).get("body"));
        // One unified order per case, and no pay request or page callback follows an unpaid
        // answer.
        assertEquals(3, server.requests().stream().filter("POST /pay/unifiedorder"::equals).count());
        assertFalse(WXAPIFactory.lastRequest() instanceof PayReq);
        assertFalse(urls().contains("javascript:paysuccess()"));
    }

    @Test
    public void prepayIdOrdersSendThePayRequestDirectly() throws Exception {
        WXAPIFactory.setInstalledForTest(true);
        // Type 3333 with a prepayId skips the unified order on every pay entry point. The request
        // is signed over its six fields by the same rule as sign below.
        Object[][] cases = {{android, "getParams"}, {android, "getParamsPlans"}, {bridge("forJS"), "getWXParams"}};
        for (Object[] c : cases) {
            String id = "wx-prepay-" + c[1];
            call(c[0], (String) c[1], "{\"wxPayType\":3333,\"prepayId\":\"" + id + "\"}");
            await(() -> WXAPIFactory.lastRequest() instanceof PayReq && id.equals(((PayReq) WXAPIFactory.lastRequest()).prepayId));
            PayReq req = (PayReq) WXAPIFactory.lastRequest();
            assertEquals("Sign=WXPay", req.packageValue);
            Map<String, String> signed = new TreeMap<>();
            signed.put("appid", req.appId);
            signed.put("noncestr", req.nonceStr);
            signed.put("package", req.packageValue);
            signed.put("partnerid", req.partnerId);
            signed.put("prepayid", req.prepayId);
            signed.put("timestamp", req.timeStamp);
            assertEquals(sign(signed), req.sign);
        }
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("unifiedorder")));
    }

    @Test
    public void payStopsWithoutWeChatAndNoAnswerButAPaidOneToThePaySentReachesThePage() throws Exception {
        // Without WeChat, both entry points show the toast and no pay request for "wx-1" is sent.
        call(android, "getParams", "{\"wxPayType\":2222,\"appName\":\"a\",\"orderID\":\"n-1\",\"price\":1}");
        assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        call(bridge("forJS"), "getWXParams", "{\"wxPayType\":3333,\"prepayId\":\"wx-1\"}");
        assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        idle();
        assertFalse(WXAPIFactory.lastRequest() instanceof PayReq && "wx-1".equals(((PayReq) WXAPIFactory.lastRequest()).prepayId));

        // Paid answers that answer no pay request WeChat got, and an unpaid answer to one: nothing reaches the page.
        PayResp forged = new PayResp();
        // An answer with no prepayId, one for another prepay id, and a cancelled one (errCode -2)
        // must all stay away from the page.
        answer(WXPayEntryActivity.class, forged);
        WXAPIFactory.setInstalledForTest(true);
        call(android, "getParams", "{\"wxPayType\":3333,\"prepayId\":\"wx-2\"}");
        await(() -> WXAPIFactory.lastRequest() instanceof PayReq);
        PayResp other = new PayResp();
        other.prepayId = "wx-other";
        answer(WXPayEntryActivity.class, other);
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        answer(WXPayEntryActivity.class, cancelled);
        assertFalse(urls().contains("javascript:paysuccess()"));
    }

    // ---- helpers ----

    List<String> urls() {
        // This cast holds only because @Config installs RecordingWebView as the WebView shadow.
        return ((RecordingWebView) shadowOf((WebView) activity.findViewById(R.id.mWebView))).urls;
    }

    Object bridge(String name) {
        return shadowOf((WebView) activity.findViewById(R.id.mWebView)).getJavascriptInterface(name);
    }

    /**
     * Looks only at fields declared on the object's exact class.
     */
    static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work until cond holds (HTTP and signing run on their own threads). */
    static void await(BooleanSupplier cond) throws InterruptedException {
        // At most 250 rounds of idle then a 20 ms sleep, about 5 s of real time, before it fails
        // with "timed out".
        for (int i = 0; i < 250; i++) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Android's answer to the share permission request 321. */
    void answerPermissions(int result) {
        // The first idle lets the bridge call make its request. Permissions are granted in the
        // shadow only for a grant, and every result in the array carries the same answer.
        idle();
        assertEquals(321, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] results = new int[SHARE_PERMS.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity).grantPermissions(SHARE_PERMS);
        }
        activity.onRequestPermissionsResult(321, SHARE_PERMS, results);
        idle();
    }

    /** WeChat hands its answer to the app's answer activity, as the SDK starts it. */
    void answer(Class<? extends android.app.Activity> entry, BaseResp resp) {
        // The response is written into the extras as the SDK does. Building the entry activity
        // with setup runs its creation, which reads them.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Robolectric.buildActivity(entry, new Intent(activity, entry).putExtras(extras)).setup();
        idle();
    }

    static Map<String, String> parseXml(String xml) {
        Map<String, String> map = new TreeMap<>();
        // The backreference pairs each opening tag with its own closing tag. Values containing
        // '<', such as CDATA, are skipped, and a repeated tag keeps its last value.
        Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(xml);
        while (m.find()) {
            map.put(m.group(1), m.group(2));
        }
        return map;
    }

    /** WeChat pay's signature rule: non-empty fields but sign, by name, with the key; MD5, upper case. */
    static String sign(Map<String, String> fields) throws Exception {
        // The TreeMap sorts keys in string order. sign and empty values are skipped, and the rest
        // are joined as key=value&, then the key entry is appended. For {b=2, a=1, sign=x}, the
        // text starts "a=1&b=2&".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (!e.getKey().equals("sign") && e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.append("key=YOUR_API_KEY").toString().getBytes("UTF-8"));
        // %032X gives 32 upper-case hex digits and keeps leading zeros of the digest.
        return String.format("%032X", new BigInteger(1, md5));
    }
}
