package com.example.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.AppConfig;
import com.example.ChatImageEvent;
import com.example.MessageEvent;
import com.example.Views.HeadPopup;
import com.example.Views.ImageLoader;
import com.example.Views.LoadingDialog;
import com.example.aliyunplayer.AliyunDownloadHelper;
import com.example.aliyunplayer.database.AliDbManager;
import com.example.aliyunplayer.database.AliyunDbHelper;
import com.example.device.util.DeviceInfo;
import com.example.jpush.TagAliasOperatorHelper;
import com.example.jpush.TagUtils;
import com.example.util.AppActions;
import com.example.util.ShareStatistics;
import com.example.util.SpUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.yingedu.yxksbao.Activity.R;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.a.f.f_2;
import org.a.g_2;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements SensorEventListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, android.view.View.OnClickListener {

    public static final int REQUEST_CODE = 800;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final int REQUEST_PERMISSION_CODE = 1111;
    public static final int DEFAULT_POSITION = 0;
    public static final String messageKey = "message";
    public static boolean isDebug = false;
    private static final String TAG = MainActivity.class.getName();
    public static List<String> list = new ArrayList<>();
    private static boolean isDownloading = false;
    private WebView webView;
    private ImageLoader exitPopup;
    private TextView titleTextView;
    private LinearLayout contentLayout;
    private FrameLayout frameContainer;
    private Button coverBottomButton;
    private String videoUrl;
    private String dataDir;
    private boolean isAdPlaying;
    private ProgressDialog loadingDialog;
    private boolean isCountdownActive;
    private AliyunVodPlayer mPlayer;
    private LoadingDialog loadingDialog2;
    private String headImageUrl;
    private HeadPopup headPopup;
    private int questionId;
    private int childTableId;
    private int allTestId;
    private AnimationDrawable leftAnimation;
    private AnimationDrawable playAnimation;
    private Button animButton;
    private Button confirmTestBt;
    private LinearLayout animLayout;

    public String lastError;
    private String fileDir = AppConfig.ROOT_DIR + "/sampleapp/file";
    private String videoSavePath = videoDir + "/" + videoName + ".mp4";
    private String encryptedPath = videoDir + "/encrypt/" + videoName + ".mp4";
    private String tempVideoPath = videoDir + "/Temporary.mp4";
    private boolean isEdited = false;
    private String shareTag;
    private Handler handler;
    private String appVersion;
    private UMShareListener shareListener;
    private BroadcastReceiver networkReceiver;
    private View.OnClickListener exitClickListener;
    private View.OnClickListener clickListener;
    private String questionFlag;

    // 通知服务器更新头像索引
    protected void changeUserHead(int i) {
        f_2 params = new f_2("https://api.example/api/user/changeUserHead");
        params.a("guid", (Object) headImageUrl);
        params.a("userHeadID", i);
        g_2.d().b(params, new org.a.b.a_2.e<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (EmptyUtils.isNotEmpty(jsonObject)) {
                    try {
                        if (jsonObject.getInt("status") == 200) {
                            webView.reload();
                        } else {
                            LogUtils.e(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.e("======");
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(org.a.b.a_2.d_2 cancelled) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @PermissionDenied(2)
    public void onPermissionDeniedRequest2() {
        android.widget.Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储及相机权限。", android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * 照相及存储权限申请成功后弹出头像选择窗口
     */
    @PermissionGrant(1)
    public void onPermissionGrantedRequest1() {
        initAvatarCrop();
        headPopup = new HeadPopup(MainActivity.this, clickListener);
        headPopup.showAtLocation(findViewById(R.id.mWebView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @PermissionDenied(1)
    public void onPermissionDeniedRequest1() {
        android.widget.Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储及相机权限。", android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * 申请存储、定位、打电话、写入通讯录权限
     */
    @PermissionGrant(321)
    public void onPermissionGrantedRequest321() {
        com.umeng.socialize.c.d_2[] display = {
                com.umeng.socialize.c.d_2.WEIXIN, com.umeng.socialize.c.d_2.WEIXIN_CIRCLE, com.umeng.socialize.c.d_2.QQ,
                com.umeng.socialize.c.d_2.QZONE};
        com.umeng.socialize.media.d_2 image = new com.umeng.socialize.media.d_2(this, R.drawable.logo);
        com.umeng.socialize.media.g web_link = new com.umeng.socialize.media.g("http://web.example");
        web_link.b("【示例学堂】一站式执业职称考试平台！");
        web_link.a(image);
        web_link.a("提供在线题库、押题密卷、考前冲刺等服务。");
        com.umeng.socialize.shareboard.b_2 shareBoard = new com.umeng.socialize.shareboard.b_2();
        shareBoard.d(false);
        shareBoard.d(false);
        if (!StringUtils.isEmpty(appVersion)){
            switch (appVersion){
                case "index":
                    shareBoard.b(false);
                    break;
                case "tourist":
                    shareBoard.a("登录后可查看解析");
                    shareBoard.b(true);
                    break;
                case "login":
                    shareBoard.b(false);
                    break;
            }
        }
        shareBoard.a(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtils.e("abc___分享：：onDismiss：：");
                ShareStatistics.record(shareTag, "取消");
            }
        });

        new ShareAction(this).setDisplayList(display)
                .withMedia(web_link)
                .setCallback(shareListener)
                .open(shareBoard);
    }

    /**
     * 申请存储、定位、打电话、写入通讯录权限
     */
    @PermissionDenied(321)
    public void onPermissionDeniedRequest321() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储、打电话、通讯录、位置相关权限。", android.widget.Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        LogUtils.e("----onDestroy");
        super.onDestroy();
        org.greenrobot.eventbus.c_2.a().c(this);//解除注册
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        SpUtils.put(this, "VIDEOCHANGENEWPOSITION", 0);
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            cancelProgressUpdate();
        }

        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // 先从父控件中移除webview
            ((RelativeLayout) findViewById(R.id.layout_main)).removeView(webView);
            webView.destroy();
            webView = null;
        }
        AliyunDownloadManager.getInstance(this).removeDownloadInfoListener(AliyunDownloadHelper.getInstance(this).getDownloadInfoListener());
        AliDbManager aliDbManager = new AliDbManager(this);
        aliDbManager.closeDatabase();
        AliyunDbHelper aliyunDbHelper = new AliyunDbHelper(this);
        aliyunDbHelper.close();
    }

    //捕捉返回键事件，弹出退出窗口
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back按键
        boolean state;
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            exitPopup = new ImageLoader(MainActivity.this, exitClickListener);
            exitPopup.showAtLocation(findViewById(R.id.mWebView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            state = true;
        } else {
            state = super.onKeyDown(keyCode, event);
        }
        return state;
    }


    @org.greenrobot.eventbus.j(a = ThreadMode.MAIN)
    public void getMessage(final MessageEvent result) throws Exception {
        if (result.getCode() == 22) {
            handler.sendEmptyMessageAtTime(765, 0);
        }
        if (result.getCode() == 2) {
            ToastUtils.showShort("上传中，请稍后...");
        }
        if (result.getCode() == 1) {
            Toast.makeText(this, "上传成功！", android.widget.Toast.LENGTH_SHORT).show();
            webView.reload();

            // 通知服务器更新头像索引
            changeUserHead(-1);
        }
        if (result.getCode() == 3) {
            Toast.makeText(this, "上传失败", android.widget.Toast.LENGTH_SHORT).show();
        }

        if (result.getCode() == 4) {
            webView.loadUrl("javascript:todayShare('true')");
        }

        if (result.getCode() == 5) {
            if (isDownloading) {
                loadingDialog = ProgressDialog.show(this, null, "正在读取本地视频，请稍后...");
            }
        }
        if (result.getCode() == 6) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            LogUtils.e(tempVideoPath);
            if (videoUrl == null || videoSavePath == null || encryptedPath == null) {
                LogUtils.e(TAG, "videoUrl or videoSavePath or videoEncryptPath为null");
            }
        }

        if (result.getCode() == 7) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showShort("本地视频读取失败，正在加载网络视频");

            String videoUrl_web = "";
            if (dataDir != null && dataDir.contains("\"")) {
                videoUrl_web = dataDir.split("\"")[1];
            } else {
                videoUrl_web = dataDir;
            }
            if (videoUrl != null) {
            }
        }

        if (result.getCode() == 9) {
            LogUtils.e("online", childTableId + ";" + allTestId + ";" + questionId);
            webView.loadUrl("javascript:appsuccess(" + childTableId + ",'" + allTestId + "','" + questionId + "')");
        }
        if (result.getCode() == 9) {  //微信支付成功
            LogUtils.e("----微信支付成功");
            LogUtils.e("pay--8010");
            LogUtils.e("支付成功");
            webView.loadUrl("javascript:paysuccess()");
            webView.loadUrl("http://web.example");

        }
        if (result.getCode() == 10) { //绑定OpenId
            String openId = result.getContent();
            f_2 params = new f_2("https://api2.example/api/questions/bindWeChat");
            params.a("guid", (Object) lastError);
            params.a("openID", (Object) openId);
            g_2.d().b(params, new org.a.b.a_2.e<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (EmptyUtils.isNotEmpty(jsonObject)) {
                        try {
                            if (jsonObject.getInt("status") == 200) {
                                webView.reload();
                            } else {
                                LogUtils.e(jsonObject.getInt("status") + jsonObject.getString("msg"));
                            }
                            LogUtils.e(jsonObject);
                            ToastUtils.showShort(jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    LogUtils.e(throwable);
                }

                @Override
                public void onCancelled(org.a.b.a_2.d_2 cancelled) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
        if (result.getCode() == 11) {
            if (loadingDialog2.isShowing()) {
                loadingDialog2.dismiss();
            }
            String lsurl = "";
            JSONObject json = new JSONObject();
            if (result.getContent() != null) {
                lsurl = result.getContent();
                json.put("audioUrl", lsurl);
                json.put("audioTime", result.getTime());
                webView.loadUrl("javascript:ioslxmp3up(" + json + ")");
            }
            ToastUtils.showShort("提交成功");
            int flag = -1;
            switch (questionFlag) {
                case "flag1":
                    flag = 0;
                    break;
                case "flag2":
                    flag = 1;
                    break;
                case "flag3":
                    flag = 2;
                    break;
                case "flag4":
                    flag = 3;
                    break;
            }
            switch (flag) {
                case 0:
                    webView.loadUrl("javascript:getLishan()");
                    break;
                case 1:
                    webView.loadUrl("javascript:getLishan1()");
                    break;
                case 2:
                    webView.loadUrl("javascript:getLishan2()");
                    break;
                case 3:
                    webView.loadUrl("javascript:getLishan3()");
                    break;
                default:

                    break;
            }
        }
        if (result.getCode() == 12) {
            ToastUtils.showShort("上传中，请稍后...");
        }
        if (result.getCode() == 13) {
            Toast.makeText(this, "上传失败", android.widget.Toast.LENGTH_SHORT).show();
        }
        if (result.getCode() == 4) {
            Toast.makeText(this, "上传成功！", android.widget.Toast.LENGTH_SHORT).show();
            webView.reload();
        }

        if (result.getCode() == 9) {
            isCountdownActive = false;
            contentLayout.setVisibility(View.GONE);
            coverBottomButton.setVisibility(View.GONE);
        }
    }

    @org.greenrobot.eventbus.j(a = ThreadMode.MAIN)
    public void getChatMessage(ChatImageEvent moban) {
        if (moban.getImageUrl() != null && !moban.getImageUrl().equals("")) {
            String img = moban.getImageUrl();
            // 将图片地址提交给webview
            webView.loadUrl("javascript:sendpic('" + img + "')");
        }
    }

    @Override
    protected void onPause() {
        if (isEdited) {
            isEdited = false;
            webView.reload();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isDebug = false;
        super.onPause();
        pauseRecording();
        isAdPlaying = true;
        com.umeng.a.c_2.a(this);
        webView.onPause();
        webView.pauseTimers();
        LogUtils.e("onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        isDebug = true;
        super.onResume();
        com.umeng.a.c_2.b(this);
        webView.resumeTimers();
        webView.onResume();
        if (isDownloading && mPlayer != null) {
            resumePlayback();
        }
        isAdPlaying = false;
        LogUtils.e("onResume");
    }

    //通过设置tag实现用户行为的标签分组
    public void setPushTags(String push) {
        Set<String> pushTags = parseTags(push);
        if (null != pushTags) {//如果tags 不为空.
            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
            tagAliasBean.action = 2;
            TagAliasOperatorHelper.gSequence++;// 序号自增
            tagAliasBean.tags = pushTags;// 为一个set，set里是一个一个的标签
            TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.gSequence, tagAliasBean);
        }
    }

    private Set<String> parseTags(String variable) {
        if (variable != null && variable.length() != 0) {
            String data = variable;
            String[] split = data.split(",");
            // 判断是否包含特殊字符
            if (split[0].contains(":") || split[0].contains("：") || split[0].contains("(") || split[0].contains(")") || split[0].contains("\"") || split[0].contains("+") ||
                    split[0].contains("[") || split[0].contains("]") || split[0].contains("［") || split[0].contains("］")) {
                split[0] = split[0].replace("(", "_").replace(")", "").replace("+", "_").replace("[", "_").replace("]", "").replace(":", "").replace("［", "_").replace("］", "").replace("：", "").replace("（", "_").replace("）", "").replace("\"", "");
            }
            // 滤除多余双引号
            split[1] = split[1].replace("\"", "");
            Set<String> result = new LinkedHashSet<>();
            for (String str : split) {
                LogUtils.e("zzz", str);
                boolean bl = TagUtils.isValidTag(str);
                if (bl) {
                    result.add(str);
                } else {
                    LogUtils.e("zzz", "正则匹配不正确");
                    return null;
                }
            }
            if (result.isEmpty()) {
                LogUtils.e("没存进来");
                return null;
            } else {
                return result;
            }
        } else {
            LogUtils.e("空字符串");
            return null;
        }
    }

    // 处理返回路径
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean printSuccess = (Boolean) SpUtils.get(this, "PaySuccee", false);
        String backUrl = (String) SpUtils.get(this, "WSBACKURL", "");
        if (printSuccess && !TextUtils.isEmpty(backUrl)) {
            if (backUrl.contains("http")) {
                webView.loadUrl(backUrl);
                SpUtils.put(this, "WSBACKURL", "");
            } else {
                webView.loadUrl(backUrl);
                SpUtils.put(this, "WSBACKURL", "");
            }
        }
    }

    // 拼接设备信息及账号密码参数
    private String buildUrlWithUserInfo(String url) {
        DeviceInfo deviceInfo = new DeviceInfo(this);
        //从SP中获取账号密码

        String mUsername = (String) SpUtils.get(this, "USERNAME", "");
        String mPass = (String) SpUtils.get(this, "PASSWORD", "");
        Intent intent = getIntent();
        return url + "&&imei=" + deviceInfo.build().toString() + "&&username=" + mUsername + "&&pwd=" + mPass;
    }

    //保存cookie
    private void saveCookieCredentials() {
        String cookie, mUsername, mPass;
        CookieManager cookieManager = CookieManager.getInstance();
        try {
            cookie = cookieManager.getCookie("http://web.example");
            if (cookie != null) {
                mUsername = getCookieValue("USERNAME", cookie);
                mPass = getCookieValue("USERPWD", cookie);
                LogUtils.e("保存cookie===USERNAME:" + mUsername);
                if (!mPass.equals("")) {
                    SpUtils.put(this, "USERNAME", mUsername);
                    SpUtils.put(this, "PASSWORD", mPass);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getCookieValue(String name, String cookie) {
        String[] cookies = cookie.split(";");
        String value = "";
        for (int i = 0; i < cookies.length; i++) {
            String[] temp = cookies[i].split("=");
            if (name.equals(temp[0].trim())) {
                value = cookies[i].split("=")[1];
                break;
            }
        }
        return value;
    }

    protected void hideAnimationViews() {
        if (leftAnimation != null) {
            leftAnimation.stop();
        }
        if (playAnimation != null) {
            playAnimation.stop();
        }
        if (animLayout != null) {
            animLayout.setVisibility(View.GONE);
        }
        if (animButton != null) {
            animButton.setVisibility(View.GONE);
        }
        if (confirmTestBt != null) {
            confirmTestBt.setVisibility(View.GONE);
        }
    }

    class HeadJsBridge {

        public HeadJsBridge(Context c) {

        }

        @JavascriptInterface
        public void editHeadOnAndroid(String path, String farr) {
            if (!StringUtils.isEmpty(path) && !StringUtils.isEmpty(farr)) {
                headImageUrl = farr;
                headImagePath = path;
            }
            //申请照相机权限,授予权限回调中处理工作,如果没有授予权限,则在回调中进行处理
            AppActions.requestPermissions(MainActivity.this, 1);
        }
    }

    private class ChatImageJsBridge {

        public ChatImageJsBridge(Context c) {

        }

        @JavascriptInterface
        public void chatImage(String img) {
            chatImagePath = img;
            AppActions.requestPermissions(MainActivity.this, 2);
        }
    }

}
