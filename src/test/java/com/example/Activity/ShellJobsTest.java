/*
 * Drives MainActivity under Robolectric as a user and its web page would. It fires WebViewClient
 * callbacks directly, calls the JavaScript bridge objects registered on the WebView by reflection,
 * and sends key events, clicks and connectivity broadcasts. It then checks the intents, toasts,
 * dialogs, loaded URLs and preferences that result. After each step the main looper is drained
 * with idle, so assertions see posted work. The fields set in launch are shared by every helper,
 * so the helpers only work after launch has run. The version tests point the app at a local
 * AppServer through system properties and poll until its start-up requests arrive.
 */
package com.example.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.example.AppConfig;
import com.example.MyApplication;
import com.example.util.SpUtils;
import com.yingedu.yxksbao.Activity.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.xutils.x;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import standin.AppServer;

/** The shell jobs of MainActivity, run as a user runs them: the page's part played through its bridges and the WebView client. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /**
     * The URL the tests pass as the finished or failed page. Retry and the error-page tests expect
     * the WebView to go back to it.
     */
    static final String HOME = "https://home.exam-app.example";
    /**
     * These fields are rebuilt by launch before every test, so no test sees another test's
     * activity or WebView.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    WebView webView;
    ShadowWebView web;
    WebViewClient client;
    Application app;

    @Before
    public void launch() {
        // Made before setup so that later writes into this folder, such as the QR code in
        // contactAndScreens, find it in place. mkdirs returning false because the folder already
        // exists does no harm.
        new File(AppConfig.EXTERNAL_STORAGE_PATH).mkdirs(); // the sandbox's external storage, fixed at first class load
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.mWebView);
        web = shadowOf(webView);
        // The client is captured once. Tests invoke its callbacks by hand, because the shadowed
        // WebView only records what it is asked to load and does not fetch pages.
        client = web.getWebViewClient();
        app = RuntimeEnvironment.getApplication();
        // Drains what setup posted, so each test starts with an empty queue and a stable reload
        // count.
        idle();
    }

    static void idle() {
        // Runs the tasks already queued on the main looper. Every helper that triggers app code
        // calls this before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the first declared method with a matching name and argument count; parameter types are
     * not checked. Primitive arguments arrive boxed and Method.invoke unboxes them: the 0 passed
     * to getVideoUrl reaches an int parameter as Integer 0. Exceptions thrown by the bridge come
     * out wrapped in InvocationTargetException.
     */
    static Object call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Object r = m.invoke(bridge, args);
                // Bridge methods may post their loadUrl or toast to the main thread. Idling here
                // lets the caller assert on those results at once.
                idle();
                return r;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * The object registered under the JavaScript name "android". It is null if nothing was
     * registered under that name.
     */
    Object android() {
        return web.getJavascriptInterface("android");
    }

    /**
     * A minimal request: never a redirect, always with a gesture, GET, no headers. Only the URL
     * and the mainFrame flag vary between calls.
     */
    static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Returns the client's own verdict; true means the client handled the URL itself instead of
     * letting the WebView load it.
     */
    boolean navigate(String url) {
        boolean handled = client.shouldOverrideUrlLoading(webView, request(url, true));
        idle();
        return handled;
    }

    /**
     * Simulates a main-frame DNS failure. ERROR_HOST_LOOKUP is -2, which becomes the "-2;" prefix
     * checked in loadErrorShowsErrorPageRetryAndCheck.
     */
    void loadError(String url) {
        client.onReceivedError(webView, request(url, true), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        idle();
    }

    /**
     * A null type clears the active network, so the app sees no connection. Otherwise it installs
     * a connected network of that type; every caller here passes subtype 0.
     */
    void network(Integer type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so successive calls walk through
     * started activities in order. It returns null when none are left.
     */
    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads a private field of MainActivity by name; a renamed field makes this throw
     * NoSuchFieldException.
     */
    Object field(String name) throws Exception {
        Field f = MainActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(activity);
    }

    /**
     * Only VISIBLE counts, so GONE and INVISIBLE both read as false.
     */
    boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The port is the text after the last colon of server.url(), so url() must end in the port.
     * For example, a url ending ":54321" gives proxy port "54321", and plain-http requests then go
     * to the local server.
     */
    static AppServer serve(String version) {
        AppServer server = AppServer.start(0);
        server.setVersion(version);
        System.setProperty("app.server", server.url());
        System.setProperty("http.proxyHost", "127.0.0.1"); // VersionChecker's plain http:// URL
        System.setProperty("http.proxyPort", server.url().substring(server.url().lastIndexOf(':') + 1));
        return server;
    }

    /**
     * Clears all three properties so later tests in the same JVM do not route through a stopped
     * server. Callers run this in finally.
     */
    static void unserve(AppServer server) {
        System.clearProperty("app.server");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Runs the main looper until the start-up report and the version file were served; answers the update dialog, if shown. */
    static AlertDialog awaitStartUp(AppServer server) throws InterruptedException {
        // Polls in 50 ms rounds, at most 100, which is about five seconds. It stops once a
        // matching dialog is showing and a start report has been counted.
        AlertDialog update = null;
        int served = -1;
        for (int i = 0; i < 100 && (update == null || server.startCount() == 0); i++) {
            Thread.sleep(50);
            idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Only a dialog with the expected title counts. update is re-evaluated every round, so
            // it reflects the newest dialog, not the first one seen.
            update = d != null && "版本更新".equals(shadowOf(d).getTitle().toString()) ? d : null;
            // Records the round in which the version file was first requested; later rounds keep
            // that value.
            served = served < 0 && server.requests().contains("GET /ver.js") ? i : served;
            // This is the way out when no dialog comes. For example, if ver.js is seen in round 4
            // and the start report has arrived, the loop gives up in round 15 and returns null.
            if (served >= 0 && i > served + 10 && server.startCount() > 0) {
                break; // half a second after the version file went out
            }
        }
        return update;
    }

    // 1. Launch: receiver, EventBus, key file, start-up report and version check (home page and bridges: MainActivityTest).
    @Test
    public void launchReportsStartAndOffersNewerVersion() throws Exception {
        // Differs from the 20170325 that sameRemoteVersionOffersNothing treats as already stored,
        // so an update dialog is expected.
        AppServer server = serve("20990101");
        try {
            // A second activity is built because the one from launch started before serve set the
            // server properties.
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            AlertDialog update = awaitStartUp(server);
            assertNotNull("update dialog", update);
            assertTrue(update.isShowing());
            assertEquals(1, server.startCount());
            assertTrue(server.requests().contains("GET /ver.js"));
            // After the check, the "Data" preference holds the served version.
            assertEquals("20990101", SpUtils.get(a, "Data", ""));
            assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
            assertTrue(EventBus.getDefault().isRegistered(a));
            // Launch must have written a non-empty key file into the app's files folder.
            assertTrue(new File(a.getFilesDir(), "encryptedApp.dat").length() > 0);
        } finally {
            unserve(server);
        }
    }

    // 1. Rule: the version already stored offers no update.
    @Test
    public void sameRemoteVersionOffersNothing() throws Exception {
        // Same launch path as above, but with a served version equal to the stored one, so
        // awaitStartUp must time out with no dialog.
        AppServer server = serve("20170325");
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertNull(awaitStartUp(server));
            assertTrue(server.requests().contains("GET /ver.js"));
            assertEquals("20170325", SpUtils.get(a, "Data", ""));
        } finally {
            unserve(server);
        }
    }

    // 2. Page rules of the WebViewClient.
    @Test
    public void pageRules() throws Exception {
        // A script from a host other than HOME's must get a response with no data, which blocks
        // it. A null response, as for HOME's own script, lets the WebView load the resource
        // normally.
        WebResourceResponse blocked = client.shouldInterceptRequest(webView, request("http://tracker.other.test/a.js", false));
        assertNotNull(blocked);
        assertNull(blocked.getData());
        assertNull(client.shouldInterceptRequest(webView, request(HOME + "/js/app.js", false)));
        assertNotNull("a listed word outside the host", client.shouldInterceptRequest(webView, request("http://tracker.other.test/weixin/a.js?pic", false)));
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());

        // tel: URLs are handled by the client and turned into a dial intent, not loaded.
        assertTrue(navigate("tel:10086"));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        CookieManager.getInstance().setCookie("http://web.example", "USERNAME=ann");
        assertTrue(navigate("ios://iOSCleanCookies"));
        assertNull(CookieManager.getInstance().getCookie("http://web.example"));

        assertTrue(navigate("alipays://platformapi/startapp?appId=1"));
        assertEquals("alipays://platformapi/startapp?appId=1", started().getDataString());

        // The panel is shown by hand so that both outcomes can be seen: a video page keeps it and
        // another page hides it.
        activity.findViewById(R.id.layout_video).setVisibility(View.VISIBLE);
        assertTrue("loaded once, by the client", navigate("http://m.acmeedu.example/videoDetail.html"));
        assertEquals("http://m.acmeedu.example/videoDetail.html", web.getLastLoadedUrl());
        assertTrue("a video page keeps the panel", visible(R.id.layout_video));
        navigate("http://m.acmeedu.example/index.html");
        assertFalse("message 123 closes the panel", visible(R.id.layout_video));

        final boolean[] cancelled = {false};
        // No SslError object is passed; the handler only records whether the client cancelled
        // instead of proceeding.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    // 3. Load error page, retry and the network check.
    @Test
    public void loadErrorShowsErrorPageRetryAndCheck() {
        // A failing subresource, here with a null error object, must not bring up the error page.
        // Only main-frame failures do.
        client.onReceivedError(webView, request(HOME + "/img/a.png", false), null);
        assertFalse("a failing picture leaves the page", visible(R.id.show_error));
        navigate("http://m.acmeedu.example/index.html");
        loadError("http://m.acmeedu.example/index.html");
        assertTrue(visible(R.id.show_error));
        // The error text is the error code and the failed URL joined by a semicolon.
        assertEquals("-2;http://m.acmeedu.example/index.html", ((TextView) activity.findViewById(R.id.tv_internet_info)).getText().toString());

        activity.findViewById(R.id.btn_check).performClick();
        Intent check = started();
        assertEquals(CheckNetActivity.class.getName(), check.getComponent().getClassName());
        // Robolectric records started intents but does not launch them, so CheckNetActivity is
        // built from the captured intent.
        CheckNetActivity net = Robolectric.buildActivity(CheckNetActivity.class, check).setup().get();
        assertEquals(net.getString(R.string.check_net_connected), ((TextView) net.findViewById(R.id.tv_net_state)).getText().toString());

        // Retry loads HOME, not the URL that failed, and hides the error page.
        activity.findViewById(R.id.btn_reload).performClick();
        assertEquals(HOME, web.getLastLoadedUrl());
        assertFalse(visible(R.id.show_error));
    }

    // 3. Rules: no network at the error shows the settings dialog; a network lost before Retry gives the toast.
    @Test
    public void loadErrorWithoutNetwork() {
        // With no network at the time of the error, a settings dialog is shown instead of the
        // error page.
        network(null, 0);
        loadError(HOME);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings.isShowing());
        assertEquals(activity.getString(R.string.advice), shadowOf(settings).getMessage().toString());
        assertFalse(visible(R.id.show_error));
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_SETTINGS, started().getAction());

        // The network is back so that this error shows the error page; it is dropped again before
        // Retry to reach the toast branch.
        network(ConnectivityManager.TYPE_WIFI, 0);
        navigate("http://m.acmeedu.example/index.html");
        loadError("http://m.acmeedu.example/index.html");
        network(null, 0);
        activity.findViewById(R.id.btn_reload).performClick();
        assertEquals(activity.getString(R.string.internet_info), ShadowToast.getTextOfLatestToast());
        // The last loaded URL is still the page navigated to, which shows Retry loaded nothing.
        assertEquals("http://m.acmeedu.example/index.html", web.getLastLoadedUrl());
        assertTrue(visible(R.id.show_error));
    }

    // 4. Network change broadcast: reloads only while the error page shows.
    @Test
    public void networkChangeHidesErrorPageAndReloads() {
        // Baseline taken after launch, so any reloads made during setup do not count.
        int reloads = web.getReloadInvocations();
        network(ConnectivityManager.TYPE_WIFI, 0);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("WiFi网络连接", ShadowToast.getTextOfLatestToast());
        // A broadcast while no error page is showing only gives a toast naming the network type.
        assertEquals("no error page at launch, no reload", reloads, web.getReloadInvocations());

        loadError(HOME);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(visible(R.id.show_error));
        assertEquals(reloads + 1, web.getReloadInvocations());

        network(ConnectivityManager.TYPE_MOBILE, 0);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("移动网络", ShadowToast.getTextOfLatestToast());
        assertEquals("no error page, no reload", reloads + 1, web.getReloadInvocations());

        // Retry hides the error page first, so the broadcast that follows finds nothing to reload.
        loadError(HOME);
        activity.findViewById(R.id.btn_reload).performClick();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("retried: no reload", reloads + 1, web.getReloadInvocations());
    }

    // 5. Back key menu.
    @Test
    public void backKeyMenuCleanRefreshExit() {
        // Each back press opens a fresh popup; backKey returns the newest one.
        PopupWindow menu = backKey();
        assertTrue(menu.isShowing());
        SpUtils.put(activity, "USERNAME", "ann");
        menu.getContentView().findViewById(R.id.btn_main_clean_data).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("cancel keeps the data", "ann", SpUtils.get(activity, "USERNAME", ""));

        // Confirming clears preferences and the WebView cache, then loads the web start URL.
        backKey().getContentView().findViewById(R.id.btn_main_clean_data).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", SpUtils.get(activity, "USERNAME", ""));
        assertTrue(web.wasClearCacheCalled());
        assertEquals("https://web.example", web.getLastLoadedUrl());

        int reloads = web.getReloadInvocations();
        backKey().getContentView().findViewById(R.id.btn_main_refresh).performClick();
        assertEquals(reloads + 1, web.getReloadInvocations());

        // Exit finishes the activity.
        backKey().getContentView().findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * onKeyDown must report the back key as consumed, or the activity would run its default back
     * handling.
     */
    PopupWindow backKey() {
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        return shadowOf(app).getLatestPopupWindow();
    }

    // 6. Credentials: cookie to settings, settings to the page.
    @Test
    public void credentialsFromCookieToPage() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        CookieManager.getInstance().setCookie("https://web.example", "USERNAME=ann");
        CookieManager.getInstance().setCookie("https://web.example", "USERPWD=s3cret");
        client.onPageFinished(webView, HOME);
        call(android(), "getData");
        // The payload joins key:value pairs with '*', for example imei:dev42.
        assertEquals("javascript:getandroidparam('clientType:android*androidVersion:v1.6*imei:dev42*username:ann*pwd:s3cret')",
                web.getLastLoadedUrl());

        // isHasUserName reads only what storageSetUserName stored: the username copied from the
        // cookie still gives an unquoted false.
        call(android(), "isHasUserName");
        assertEquals("javascript:hasDefaultUser(false)", web.getLastLoadedUrl());
        call(android(), "storageSetUserName", "13800138000");
        call(android(), "isHasUserName");
        assertEquals("javascript:hasDefaultUser('13800138000')", web.getLastLoadedUrl());
        call(android(), "storageSetUserName", "ann");
        call(android(), "isHasUserName");
        assertEquals("javascript:hasDefaultUser('ann')", web.getLastLoadedUrl());
    }

    // 6. Rules: no password in the cookie saves nothing; a quote in a stored value cannot end the JS string.
    @Test
    public void credentialsRules() throws Exception {
        // Only USERNAME is in the cookie, with no password, so onPageFinished must leave the
        // USERNAME preference empty.
        CookieManager.getInstance().setCookie("http://web.example", "USERNAME=ann");
        client.onPageFinished(webView, HOME);
        assertEquals("", SpUtils.get(activity, "USERNAME", ""));

        // The Java literal holds o'neil\ and getData must emit o\'neil\\: the quote and the
        // backslash are each escaped, so neither can end the quoted JavaScript argument.
        SpUtils.put(activity, "USERNAME", "o'neil\\");
        call(android(), "getData");
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("*username:o\\'neil\\\\*pwd:')"));
    }

    // 7. First start, platform, version and JS package update.
    @Test
    public void firstStartPlatformVersionAndJsUpdate() throws Exception {
        // The first call reports true and also clears the flag, so the second call reports false.
        call(android(), "getIsFirst");
        assertEquals("javascript:getIsFirst('true')", web.getLastLoadedUrl());
        call(android(), "getIsFirst");
        assertEquals("javascript:getIsFirst('false')", web.getLastLoadedUrl());
        call(android(), "getPlatForm");
        assertEquals("javascript:isOtherPlanForm('baidu')", web.getLastLoadedUrl());
        call(android(), "update", "");
        assertEquals("javascript:checkVersion('v1.6')", web.getLastLoadedUrl());

        // A cached page file backdated one minute, whose survival shows whether jsUpdated cleared
        // the page cache.
        File cached = new File(activity.getCacheDir(), "page/app.js");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        cached.setLastModified(System.currentTimeMillis() - 60_000);
        call(android(), "jsUpdated", "20100101");
        assertTrue("older: nothing changes", cached.exists());
        // Reading with the same value as the default shows that no other version was stored.
        assertEquals("20170113", SpUtils.get(activity, "JSVersion", "20170113"));
        // A later version deletes the cached file and stores the new version.
        call(android(), "jsUpdated", "20990101");
        assertFalse(cached.exists());
        assertEquals("20990101", SpUtils.get(activity, "JSVersion", ""));
    }

    // 8. Copy to the clipboard.
    @Test
    public void clipCopiesAndToasts() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Empty text neither sets a clip nor shows a toast.
        call(android(), "clip", "");
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(ShadowToast.getLatestToast());
        call(android(), "clip", "ABC-123");
        assertEquals("ABC-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
    }

    // 9. Contact and information screens.
    @Test
    public void contactAndScreens() throws Exception {
        // qiYuService must start no activity and show no dialog.
        call(android(), "qiYuService");
        assertNull("customer service unavailable: nothing shown", started());
        assertNull(ShadowDialog.getLatestDialog());

        call(android(), "contactCustomService", "10000");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", started().getDataString());
        call(android(), "call", "4000123456");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000123456", dial.getDataString());
        call(android(), "opeanHtml", "https://help.other.test/faq");
        assertEquals("https://help.other.test/faq", started().getDataString());
        call(android(), "information", "");
        assertEquals(InformationActivity.class.getName(), started().getComponent().getClassName());
        call(android(), "product", "");
        assertEquals(ProductActivity.class.getName(), started().getComponent().getClassName());

        // Deleted first, so a non-empty file afterwards proves this call wrote it.
        File qr = new File(AppConfig.EXTERNAL_STORAGE_PATH, "QRCode.png");
        qr.delete();
        call(android(), "showErweima", "weixin");
        assertTrue(qr.length() > 0);
        assertEquals(activity.getString(R.string.saving_photo_success), ShadowToast.getTextOfLatestToast());

        call(android(), "showErweima", "qqKey1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_positive).performClick();
        // %26 and %3D are the percent-encoded '&' and '=', so the data URL ends in &k=qqKey1.
        assertTrue(started().getDataString().endsWith("%26k%3DqqKey1"));
        // From here on, startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, which drives the app into its install-QQ toast.
        shadowOf(app).checkActivities(true);
        call(android(), "showErweima", "qqKey1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_positive).performClick();
        assertEquals("no QQ installed", "请安装最新版QQ!", ShadowToast.getTextOfLatestToast());
    }

    // 10. Clean cache folder.
    @Test
    public void cleanCacheFolder() throws Exception {
        // "other" must clear the cache folder but keep preferences. "service" also clears
        // preferences, loads the web start URL and relaunches MainActivity with CLEAR_TOP.
        File cached = new File(activity.getCacheDir(), "img.png");
        assertTrue(cached.createNewFile());
        SpUtils.put(activity, "USERNAME", "ann");
        call(android(), "cleanCacheFolder", "other");
        assertFalse(cached.exists());
        assertEquals("cache only", "ann", SpUtils.get(activity, "USERNAME", ""));

        call(android(), "cleanCacheFolder", "service");
        assertEquals("", SpUtils.get(activity, "USERNAME", ""));
        assertEquals("https://web.example", web.getLastLoadedUrl());
        Intent relaunch = started();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    // 11. Lifecycle.
    @Test
    public void lifecycle() throws Exception {
        // Baseline of the analytics agent's pause count, so exactly one more pause can be checked.
        int pauses = com.umeng.analytics.MobclickAgent.getPauseCount();
        controller.pause();
        assertTrue(web.wasOnPauseCalled());
        assertEquals(pauses + 1, com.umeng.analytics.MobclickAgent.getPauseCount());
        controller.resume();
        assertTrue(web.wasOnResumeCalled());
        assertTrue(com.umeng.analytics.MobclickAgent.isInSession());

        AliyunVodPlayer player = (AliyunVodPlayer) field("vodPlayer");
        // Storage permissions are granted before the video bridge call so that playback starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        call(web.getJavascriptInterface("video"), "getVideoUrl", "http://pic.exam-app.example/v.mp4", 0);
        assertTrue(player.isPlaying());
        // Stopping after a pause leaves the player paused rather than released.
        controller.pause().stop();
        assertEquals(IAliyunVodPlayer.PlayerState.Paused, player.getPlayerState());

        // The download database is fetched while the activity is alive, so destroy can be seen to
        // close it.
        SQLiteDatabase db = x.getDb(((MyApplication) app).getDownloadDbConfig()).getDatabase();
        // Destroy must undo launch: unregister the receiver and EventBus, release the player,
        // destroy the WebView and close the database.
        controller.destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertFalse(EventBus.getDefault().isRegistered(activity));
        assertEquals(IAliyunVodPlayer.PlayerState.Released, player.getPlayerState());
        assertTrue(web.wasDestroyCalled());
        assertFalse(db.isOpen());
    }

    // 12. forJS.remindUserForRefresh.
    @Test
    public void remindUserForRefresh() throws Exception {
        // The forJS bridge, called with "1", must show its toast.
        call(web.getJavascriptInterface("forJS"), "remindUserForRefresh", "1");
        assertEquals("答辩若未结束刷新界面，将不保存当前的做题记录，需重新答题。", ShadowToast.getTextOfLatestToast());
    }
}
