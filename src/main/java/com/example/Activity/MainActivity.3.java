package com.example.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.bridge.HybridInterface;
import com.example.bridge.KFPhone;
import com.example.bridge.NewWXPay;
import com.example.bridge.device.DeviceInfo;
import com.example.common.AppActions;
import com.example.common.CacheCleaner;
import com.example.common.Converter;
import com.example.common.http.HttpCallback;
import com.example.common.http.HttpHelper;
import com.example.video.util.NetworkTypeUtil;
import com.yingedu.yxksbao.Activity.R;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements SensorEventListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, View.OnClickListener {

    /**
     * 请求CODE
     */
    public static final int REQUEST_CODE = 1111;

    private static final int REQUEST_CODE_987 = 987;
    private static final int REQUEST_CODE_1234 = 1234;
    private static final int MSG_HIDE_COVER = 1222;

    public static final int DEFAULT_LIMIT = 800;

    private TextView countdownText;
    private RelativeLayout loadingLayout;
    private WebView webView;
    private RelativeLayout errorLayout;
    private Button retryButton;

    private TextView errorText;

    private boolean isCompressed = false;
    private AlertDialog networkDialog;
    private Button checkButton;
    private String currentUrl;

    public static MainActivity instance = null;
    private static boolean isCacheDialogShowing = false;
    private String videoFilePath = dataDirPath + "/" + currentVideoId + ".mp4";

    private static final int MSG_CODE = 8327;
    private Handler handler;
    private int mAvatarPickRequest = 6;
    private TextView adviceText;
    private BroadcastReceiver networkReceiver;

    /**
     * 上传头像的收到的回调js
     */
    class HeadJsBridge {

        public HeadJsBridge(Context context) {
        }

        @JavascriptInterface
        public void editHeadOnAndroid(String headImagePath, String headImageUrl) {

            if (!StringUtils.isEmpty(headImagePath) && !StringUtils.isEmpty(headImageUrl)) {

                MainActivity.this.headImageUrl = headImageUrl;
                MainActivity.this.headImagePath = headImagePath;
            }

            AppActions.pickImage(MainActivity.this, 1);

        }
    }

    /**
     * 上传聊天图片收到的回调
     */
    private class ChatImageJsBridge {

        public ChatImageJsBridge(Context context) {
        }

        @JavascriptInterface
        public void chatImage(String imagePath) {
            MainActivity.this.chatImagePath = imagePath;
            AppActions.pickImage(MainActivity.this, 2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main_md);
        EventBus.getDefault().register(this);
        instance = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(networkReceiver, intentFilter);
        //检查网络设置
        showSettingsDialog();
        reportAppStart();
        //实例化界面各控件
        initViews();

        //初始化webView的设置
        initWebView();

        copyAssets(this, "encryptedApp.dat", getApplicationContext().getFilesDir().getAbsolutePath() + "/encryptedApp.dat");

    }

    /**
     * 启动页访问接口
     */
    private void reportAppStart() {

        Map<String, Object> params = new HashMap<>();

        DeviceInfo deviceInfo = new DeviceInfo(this);
        String imei = deviceInfo.getDeviceId().toString();
        LogUtils.e("imei111----" + imei);
        if (imei == null || imei.equals("")) {
            imei = "android-refuse";
        }
        LogUtils.e("imei222----" + imei);
        params.put("deviceNO", imei);
        params.put("clientType", 2);
        params.put("codeName", "yxksbdp_baidu");
        params.put("agentCode", "baidu_8010");


        HttpHelper.post("https://stats.exam-app.example/api/statistics/startApp", params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    response.getInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
            }
        });
    }

    /**
     * 判断网络是否开启
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.advice);
        builder.setPositiveButton(R.string.go_, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
        networkDialog = builder.create();
        networkDialog.setCancelable(false);
    }

    /**
     * 初始化webView的设置
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.mWebView);
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        (webView.getSettings()).setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.requestFocus();
        final KFPhone phoneBridge = new KFPhone(this);
        webView.addJavascriptInterface(phoneBridge, "KFPhone");
        webView.addJavascriptInterface(new NewWXPay(this), "NewWXPay");
        webView.addJavascriptInterface(new AndroidBridge(this), "android");
        webView.addJavascriptInterface(new ChatImageJsBridge(this), "chat");
        webView.addJavascriptInterface(new VideoBridge(this), "video");
        webView.addJavascriptInterface(new RecordJsInterface(this), "voice");
        webView.addJavascriptInterface(new HybridInterface(this), "hybridInterface");
        webView.addJavascriptInterface(new HeadJsBridge(this), "editHead");
        webView.addJavascriptInterface(new Converter(this), "screenApi");
        webView.addJavascriptInterface(new Converter(this), "Screen");
        webView.addJavascriptInterface(new ForJsBridge(this),"forJS");


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);

        String appCacheDir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(appCacheDir);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        //用户设置webView的缓存
        WebSettings ws = webView.getSettings();
        // 网络类型为 0 或 1 时优先使用缓存
        if (NetworkTypeUtil.getNetworkType(this) != 0
                && NetworkTypeUtil.getNetworkType(this) != 1) {
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webView.setBackgroundColor(0);//透明色

        webSettings.setTextZoom(100); //WebView字体不受系统字体大小影响
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "acmeapp-acmeappYDB");

        if (Build.VERSION.SDK_INT >= 21) {//兼容https和http
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSettings.setUseWideViewPort(true);//支持页面中带有viewPort
        webSettings.setLoadWithOverviewMode(true);//自适应

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                LogUtils.e("title-----------------" + title);

            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                LogUtils.e("页面开始加载" + url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;

                MainActivity.this.currentUrl = url;

                LogUtils.e("shouldInterceptRequest::" + url);

                boolean isMatch = false;
                if (url.contains("clientType")) {

                }

                if (url.contains("androidVersion")) {

                }


                if (url.contains("weixin") || url.contains("pay.aspx") || url.contains("beiyan") || url.contains(".apk") ||
                        url.contains("mytest") || url.contains("alipay") || url.contains("exam-app.example") ||
                        url.contains("hzs") || url.contains("acmeedu") || url.contains("acmesite") || url.contains("pic")
                        || url.contains("192.168") || url.contains("cstaticdun") || url.contains("necaptcha") || url.contains("beiweiyi")
                        || url.contains("192.168.10.117:3000") || url.contains("203.0.113.1") || url.contains("203.0.113.2")
                        || url.contains("203.0.113.3:8118") || url.contains("192.168.200.200:3000") || url.contains("192.168.200.44:3000")
                        || url.contains("192.168.10.187:3000") || url.contains("203.0.113.4:7001") || url.contains("wap.koudaitong.com")
                        || url.contains("yzcdn.cn") || url.contains("baidu.com") || url.contains("youzan.com") || url.contains("oss")
                        || url.contains("192.168.200.17") || url.contains("192.168.200.29:3000") || url.contains("203.0.113.1:2017")) {

                    isMatch = true;
                }


                if (isMatch) {
                    LogUtils.e("1111111111" + url);
                } else {
                    // 不在白名单内的请求返回空响应
                    response = new WebResourceResponse(null, null, null);
                }
                return response;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.contains("/Nurse")) {

                }

                if (!(url.contains("acme") || url.contains("beiyan") || url.contains("mytest"))) {
                    isCacheDialogShowing = true;

                } else {
                    if (!(url.contains("videoDetail") ||
                            url.contains("index-detail") ||
                            url.contains("VideoType") || url.contains("answerExam") || url.contains("realEssence") ||
                            url.contains("errorEssence") || url.contains("audition") || url.contains("guidance") || url.contains("five")
                            || url.contains("lubo") || url.contains("renji") || url.contains("_video") ||
                            url.contains("sprintContent") || url.contains("html/errorVideoPlayer.html") || url.contains("html/knowledgeVideoPlayer.html"))) {
                        isCacheDialogShowing = false;
                        isCompressed = true;
                        handler.sendEmptyMessageAtTime(123, 0);

                    } else {
                        isCacheDialogShowing = true;
                    }

                }


                if (url.contains("tel:")) {
                    String phone = url.replace("tel:", "");
                    phoneBridge.Phone(phone);
                } else if (url.contains("ios://iOSCleanCookies")) {
                    CacheCleaner.clearCookies(MainActivity.this);
                } else if (url.contains("alipays://platformapi")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                saveCookieCredentials();

                LogUtils.e("onPageFinished", "-------onPageFinished-------");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    //获得网络连接信息
                    final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                    if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                        if (networkDialog != null) {
                            networkDialog.setCancelable(false);
                            networkDialog.show();
                        } else {
                            networkDialog.show();
                        }

                    } else {
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        view.stopLoading();
                        if (networkDialog != null) {
                            networkDialog.dismiss();
                        }

                        errorLayout.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                        adviceText.setVisibility(View.VISIBLE);
                        checkButton.setVisibility(View.VISIBLE);
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(errorCode + ";" + description + ";" + failingUrl);
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                                    errorLayout.setVisibility(View.GONE);
                                    retryButton.setVisibility(View.GONE);
                                    checkButton.setVisibility(View.GONE);
                                    if (errorText != null) {
                                        errorText.setVisibility(View.GONE);
                                    }

                                    if (webView != null) {
                                        webView.loadUrl("http://home.exam-app.example");
                                        webView.setVisibility(View.VISIBLE);
                                    } else {
                                        initWebView();
                                    }
                                } else {
                                    Toast.makeText(MainActivity.this, R.string.internet_info, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        checkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MainActivity.this, CheckNetActivity.class);
                                startActivity(intent);
                            }
                        });
                    }

                }

            }


            @RequiresApi(api = 23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                boolean mainFrame = request.isForMainFrame();

                if (mainFrame) {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    //获得网络连接信息
                    final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                    if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                        if (networkDialog != null) {
                            networkDialog.setCancelable(false);
                            networkDialog.show();
                        } else {
                            networkDialog.show();
                        }

                    } else {
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        view.stopLoading();

                        if (networkDialog != null) {
                            networkDialog.dismiss();
                        }

                        errorLayout.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                        adviceText.setVisibility(View.VISIBLE);
                        checkButton.setVisibility(View.VISIBLE);
                        errorText.setVisibility(View.VISIBLE);

                        errorText.setText(error.getErrorCode() + ";" + request.getUrl());
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                                    errorLayout.setVisibility(View.GONE);
                                    retryButton.setVisibility(View.GONE);
                                    checkButton.setVisibility(View.GONE);
                                    if (errorText != null) {
                                        errorText.setVisibility(View.GONE);
                                    }

                                    if (webView != null) {
                                        webView.loadUrl("http://home.exam-app.example");
                                        webView.setVisibility(View.VISIBLE);
                                    } else {
                                        initWebView();
                                    }


                                } else {
                                    Toast.makeText(MainActivity.this, R.string.internet_info, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        checkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MainActivity.this, CheckNetActivity.class);
                                startActivity(intent);
                            }
                        });
                    }


                }
            }
        });

        webView.loadUrl("http://home.exam-app.example");

    }
}
