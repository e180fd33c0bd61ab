package com.example.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.AppConfig;
import com.example.Bean.AudioBean;
import com.example.MyApplication;
import com.example.Views.CommonDialogBuilder;
import com.example.Views.HeadPopup;
import com.example.Views.ListPopup;
import com.example.Views.MainMenuPopup;
import com.example.Views.MyBaseListView;
import com.example.adapter.AudioAdapter;
import com.example.aliyunplayer.cache.CacheTaskLauncher;
import com.example.aliyunplayer.database.bean.AliInfoRecord;
import com.example.aliyunplayer.database.AliyunDbHelper;
import com.example.aliyunplayer.ui.DownloadManagerActivity;
import com.example.helper.AudioRecordHelper;
import com.example.helper.DeviceInfo;
import com.example.utils.AppActions;
import com.example.utils.DownloadHelper;
import com.example.utils.Downloader;
import com.example.utils.ShareStatistics;
import com.example.utils.SpUtils;
import com.example.utils.TimeFormatter;
import com.example.video.util.NetworkTypeUtil;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.c.SHARE_MEDIA;
import com.yingedu.yxksbao.Activity.R;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hosts the web page and its script bridges, the video player and the audio recorder. Most UI work
 * is sent to handler by message code so that it runs on the main thread.
 */
public class MainActivity extends FragmentActivity implements SensorEventListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {
    private static int payType;
    public static final int DEFAULT_LIMIT = 800;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final int REQUEST_CODE = 1111;
    public static final String messageKey = "message";
    private static final int MSG_MAINTENANCE = 987;// 维护
    private static final int MSG_HIDE_COVER = 1222;
    public static boolean isDebug = false;
    private static boolean isPaused = false;
    /**
     * These flags are static, so every instance of this activity in the process shares them, and
     * they keep their values when the activity is recreated.
     */
    private static boolean cacheDialog = false;
    private static boolean isFullscreen = false;
    private WebView webView;//网页
    private MainMenuPopup menuPopup;
    private TextView txtCountdown;
    private LinearLayout contentLayout;
    private Button btnAction;
    private RelativeLayout loadingLayout;
    private ImageView coverImg;
    private String videoUrl;
    private Button retryButton;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private boolean isCountDown;
    private AliyunVodPlayer vodPlayer;
    private HeadPopup headPopup;//头像弹框
    private ListPopup listPopup;//头像弹框
    private IWXAPI wxApi;
    private int playbackState;
    private long recordStartTime;
    private long endTime;
    private String audioPath;
    private RelativeLayout noticeLayout;
    private String currentUrl;//当前网址
    private TextView adviceText;
    private String playingVideoId;
    private AlertDialog networkDialog;
    private AudioAdapter audioAdapter;
    private boolean isMuted;
    private boolean isAudioMode;
    private ScrollView scrollView;
    private MyBaseListView audioListView;
    private TextView firstTxt;
    private TextView timerTxt;
    private TextView hintTxt;
    private Button coverBottom;
    private Button confirmBtn;
    private Button nextBtn;
    private LinearLayout animContainer;
    private RelativeLayout audiosTitleLayout;
    public String lastError;
    /**
     * This request code comes back with the avatar picker's result. The script bridges use codes 1
     * and 2, so it must stay different from those.
     */
    private int mAvatarPickRequest = 6;
    private String fileDir = AppConfig.EXTERNAL_STORAGE_PATH + "/examplesoft/file";
    private String currentVideoId = "";
    /**
     * Field initializers run once, at construction. This path is built from the initial
     * currentVideoId and does not follow later assignments to it.
     */
    private String videoFilePath = dataDirPath + "/" + currentVideoId + ".mp4";
    private String tempVideoPath = dataDirPath + "/Temporary.mp4";
    private ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Length of the countdown in seconds. It must match the "153s" text that message 123 restores.
     */
    private int countdownSeconds = 153;
    private final int minDBlevel = 117;
    private final int maxDBlevel = 119;
    private boolean isAnimating = false;
    private String playData = "";
    private String cacheVideoData = "";
    private boolean alwaysAutoPlay = true;
    private final int msgSendVideoId = 1003;//发送正在播放的视频ID
    private boolean isGuide = false;
    /**
     * Separate handler for the cache confirmation. Its only message is 1835, which is posted one
     * second after a cache task is launched.
     */
    private Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // cacheDialog is cleared before the dialog opens, so case 555 will not switch videos
            // while the dialog is up.
            if (msg.what == 1835) {
                cacheDialog = false;
                new CommonDialogBuilder(MainActivity.this).builder().setTitle("温馨提示")
                        .setMsg("缓存任务添加成功")
                        .setLeftButton("查看缓存任务", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The left button sends 1290, which makes the page open its video
                                // manager.
                                handler.sendEmptyMessage(1290);
                            }
                        })
                        .setRightButton("再看看", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }
    };
    private boolean isClicked = false;
    private String shareTag = "";
    /**
     * Dispatches on msg.what. A Handler built without a Looper uses the thread that constructs the
     * activity, which is the main thread, so every case below may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 99:
                    DeviceInfo deviceInfo = new DeviceInfo(MainActivity.this);
                    String userName = (String) SpUtils.get(MainActivity.this, "USERNAME", "");
                    String password = (String) SpUtils.get(MainActivity.this, "PASSWORD", "");
                    // The page receives key:value pairs joined by '*', for example
                    // "clientType:android*androidVersion:v1.6*imei:<id>*username:<name>*pwd:<pass>".
                    String androidParam = "clientType:android*androidVersion:v1.6*imei:" + deviceInfo.getImei().toString()
                            + "*username:" + userName + "*pwd:" + password;
                    // escaped so that quotes in the stored values cannot break out of the JS string
                    String escapedParam = androidParam.replace("\\", "\\\\").replace("'", "\\'");
                    // Backslashes are doubled before quotes are escaped. In the other order, a
                    // quote escaped to \' would then become \\', and the quote would end the JS
                    // string again.
                    webView.loadUrl("javascript:getandroidparam('" + escapedParam + "')");
                    break;
                case 111:
                    listPopup = new ListPopup(MainActivity.this, listItemClickListener);
                    listPopup.showAtLocation(findViewById(R.id.mWebView),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case 1290:
                    webView.loadUrl("javascript:getVideoManage()");
                    break;
                case 444:
                    ToastUtils.showShort("复制成功！");
                    break;
                case 321:
                    webView.loadUrl("javascript:vocieaddEventListener()");
                    break;
                case 333:
                    performPendingAction();
                    break;
                case 1030:
                    webView.loadUrl("javascript:setLocalStorageAndorid()");
                    break;
                case 1234:
                    webView.loadUrl("javascript:isOtherPlanForm('baidu')");
                    break;
                case 789:
                    webView.loadUrl("javascript:apprecieve('" + listSavedVideos() + "')");
                    break;
                case 8888:
                    webView.loadUrl("javascript:checkVersion('v1.6')");
                    break;
                case 2002:
                    scrollView.setVisibility(View.VISIBLE);
                    nextBtn.setVisibility(View.VISIBLE);
                    switch (questionFlag) {
                        case "flag1":
                            // audioPath must not be empty here, because substring(0, 1) throws on
                            // an empty string. The number is added only when the first character
                            // differs: "abc" becomes "1.abc", while "1.abc" stays as it is.
                            if (!(audioPath.substring(0, 1).toString().equals("1"))) {
                                audioPath = "1." + audioPath;
                            }
                            firstTxt.setText(Html.fromHtml(audioPath, new Downloader(firstTxt), null));
                            firstTxt.setText(audioPath);
                            break;
                        case "flag2":
                            if (!(audioPath.substring(0, 1).toString().equals("2"))) {
                                audioPath = "2." + audioPath;
                            }
                            firstTxt.setText(Html.fromHtml(audioPath, new Downloader(firstTxt), null));
                            break;
                        case "flag3":
                            if (!(audioPath.substring(0, 1).toString().equals("3"))) {
                                audioPath = "3." + audioPath;
                            }
                            firstTxt.setText(Html.fromHtml(audioPath, new Downloader(firstTxt), null));
                            break;
                        case "flag4":
                            firstTxt.setGravity(Gravity.CENTER);
                            firstTxt.setText("请简述你的课题");
                            hintTxt.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                    if (isDownloading) {
                        audioListView.setVisibility(View.VISIBLE);
                    }
                    nextBtn.setVisibility(View.VISIBLE);
                    break;
                case 2001:
                    Toast.makeText(getApplicationContext(), "权限不足,请到设置-应用程序-权限中开启录音及存储权限。", Toast.LENGTH_SHORT).show();
                    // Cases 2001, 2000 and 1100 need msg.obj to be a Boolean. Any other type fails
                    // the cast, and null fails on unboxing.
                    webView.loadUrl("javascript:toAndroidCancelVoice(" + ((boolean) msg.obj) + ")");
                    break;
                case 1110:
                    // Joined with '*'. For example, planId "12" and channelName "abc" send
                    // '12*abc'.
                    String plans = planId + "*" + channelName;
                    webView.loadUrl("javascript:paysuccessplans('" + plans + "')");
                    break;
                case 1200:
                    hideAnimationViews();
                    break;
                case 765:
                    // The flag is set before the reload starts, so it is already true when the
                    // load begins.
                    isCleanClear = true;
                    if (webView != null) {
                        webView.clearFormData();
                        webView.clearHistory();
                        webView.clearCache(true);
                        webView.loadUrl("http://web.example");
                    }
                    break;
                case 2000:
                    webView.loadUrl("javascript:toAndroidCancelVoice(" + ((boolean) msg.obj) + ")");
                    stopRecording();//停止录音
                    break;
                // These labels are private final int fields with literal initializers. That makes
                // them constant variables, which a switch may use. Without final, or with a
                // non-constant value, this will not compile.
                case msgReinitPlayer:
                    initWebView();
                    break;
                case msgSendUserName:
                    String uName = (String) SpUtils.get(MainActivity.this, "USERNAMEMUST", "");
                    LogUtils.e("SEND_USER_NAME::1" + uName);
                    if (uName == null || uName.length() <= 0) {
                        uName = "false";
                    }
                    LogUtils.e("SEND_USER_NAME::2" + uName);
                    // The name is written into the call without quotes. A missing or empty name
                    // becomes the JS literal false, and any other value is read as script.
                    webView.loadUrl("javascript:hasDefaultUser(" + uName + ")");
                    break;
                case 7777:
                    AppActions.checkPermission(MainActivity.this, 321);
                    break;
                case 1100:
                    RelativeLayout.LayoutParams animLayoutParams =
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    animLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    animContainer.setLayoutParams(animLayoutParams);
                    startRecordAnimation();
                    webView.loadUrl("javascript:toAndroidCancelVoice(" + ((boolean) msg.obj) + ")");
                    break;
                case 2003:
                    // The end time is stamped before endRecording runs. When isMuted is set,
                    // recording stops without that step.
                    if (isRecording2) {
                        isRecording2 = false;
                        if (!isMuted) {
                            endTime = System.currentTimeMillis();
                            endRecording();
                        }
                    }
                    animContainer.setVisibility(View.GONE);
                    coverBottom.setVisibility(View.GONE);
                    confirmBtn.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    audioListView.setVisibility(View.GONE);
                    hintTxt.setVisibility(View.GONE);
                    break;
                case 2006:
                    String data = (String) msg.obj;
                    setPushTags(data);
                    break;
                case 2004:
                    if (isRecording2) {
                        isRecording2 = false;
                        endRecording();
                    }
                    handler.post(pauseRunnable);
                    AppActions.deleteFiles(audioRecordDir);
                    // This empties the list one item at a time. The adapter is told only
                    // afterwards, so the ListView never reads an old count against a changed list.
                    for (Iterator<AudioBean> iterator = audioList.iterator(); iterator.hasNext(); ) {
                        iterator.next();
                        iterator.remove();
                    }
                    audioAdapter.notifyDataSetChanged();
                    break;
                case 2010:
                    ToastUtils.showLong("答辩若未结束刷新界面，将不保存当前的做题记录，需重新答题。");
                    break;
                case 123:
                    cacheDialog = false;
                    isPaused = false;
                    coverImg.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    btnAction.setVisibility(View.GONE);
                    // Restores the full countdown text so it matches countdownSeconds.
                    txtCountdown.setText("153s");
                    playData = "";
                    cancelProgressUpdate();
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                        if (vodPlayer != null) {
                            vodPlayer.stop();
                        }
                        loadingLayout.setVisibility(View.GONE);
                    }
                    // The temporary guide copy is removed on close. The next copyGuideVideo starts
                    // without it.
                    if (FileUtils.isFileExists(tempVideoPath)) {
                        FileUtils.deleteFile(tempVideoPath);
                    }
                    break;
                case 66666:
                    final String qqKey = msg.getData().getString("KEY");
                    new CommonDialogBuilder(MainActivity.this).builder().setMsg("即将离开示例应用，前往QQ")
                            .setLeftButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setRightButton("前往", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!openQqQrCode(qqKey)) {
                                        ToastUtils.showShort("请安装最新版QQ!");
                                    }
                                }
                            }).show();
                    break;
                case msgCheckFirstLaunch:
                    // The flag is stored as the string "true" or "false". The first call flips it
                    // to "false" but still sends the original "true", so the page sees 'true'
                    // exactly once.
                    String idx = (String) SpUtils.get(MainActivity.this, "isOne", "true");
                    switch (idx) {
                        case "true":
                            SpUtils.put(MainActivity.this, "isOne", "false");
                            break;
                        default:
                            break;
                    }
                    webView.loadUrl("javascript:getIsFirst('" + idx + "')");
                    break;
                case 555:
                    copyGuideVideo();
                    // A paused guide resumes in countdown mode. The switch happens only while
                    // cacheDialog is true.
                    if (isPaused) {
                        isCountDown = true;
                    }
                    if (cacheDialog) {
                        switchVideo(isCountDown, videoUrl);
                    }
                    break;
                case 700:
                    btnAction.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    txtCountdown.setVisibility(View.VISIBLE);
                    break;
                case 707:
                    noticeLayout.setVisibility(View.GONE);
                    break;
                case 709:
                    if (!isCountDown) {
                        // Resuming is only checked outside the countdown. An "UnCompleted" entry
                        // seeks to its saved progress and shows a notice, which 707 hides 3000 ms
                        // later.
                        org.a.d.d.d_2 record = new AliyunDbHelper(MainActivity.this).query(currentVideoId);
                        LogUtils.e("initAliPlayer:::videoID::" + currentVideoId + "--" + record);
                        if (record != null) {
                            String status = record.a("status");
                            LogUtils.e("initAliPlayer:::status::" + status);
                            if (status.equals("UnCompleted")) {
                                findViewById(R.id.layout_bottoms).setVisibility(View.GONE);
                                int progress = record.b("progressVideo");
                                LogUtils.e("initAliPlayer::::progressVideo::" + progress);
                                LogUtils.e("下个视频：正在为您继续播放：" + TimeFormatter.format(progress));
                                ((TextView) findViewById(R.id.notice_txt))
                                        .setText("正在为您继续播放：" + TimeFormatter.format(progress));
                                findViewById(R.id.notice_button_cancel).setVisibility(View.GONE);
                                findViewById(R.id.notice_button_replay).setVisibility(View.VISIBLE);
                                noticeLayout.setVisibility(View.VISIBLE);
                                seekTo(progress);
                                LogUtils.e("下个视频：正在为您继续播放isClicked：" + isClicked);
                                handler.sendEmptyMessageDelayed(707, 3000);
                                // This break leaves the whole case, so the lines below run only
                                // for other statuses or when there is no entry.
                                break;
                            }
                            LogUtils.e("下个视频：正在为您继续播放：有数据库记录，上次播放完成了");
                            noticeLayout.setVisibility(View.GONE);
                            findViewById(R.id.layout_bottoms).setVisibility(View.VISIBLE);
                            break;
                        }
                        LogUtils.e("下个视频：正在为您继续播放：没有数据库记录数据，第一次播放");
                        noticeLayout.setVisibility(View.GONE);
                        findViewById(R.id.layout_bottoms).setVisibility(View.VISIBLE);
                    }
                    break;
                case 800:
                    Toast.makeText(MainActivity.this, "获取视频地址失败！！", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_MAINTENANCE:
                    ToastUtils.showShort("功能维护中...");
                    break;
                case MSG_HIDE_COVER:
                    coverImg.setVisibility(View.GONE);
                    break;
                case 119:
                    SpUtils.put(MainActivity.this, "isAllDownload", Boolean.valueOf(true));
                    String video = msg.getData().getString("data");
                    LogUtils.e("data跳转界面：：：" + video);
                    Intent intent1 = new Intent(MainActivity.this, DownloadManagerActivity.class);
                    intent1.putExtra("data", video);
                    startActivity(intent1);
                    break;
                case 117:
                    LogUtils.e("data::" + cacheVideoData);
                    CacheTaskLauncher.launch(cacheVideoData, (MyApplication) getApplication(), MainActivity.this);
                    // The confirmation is delayed 1000 ms after the launch. With no break, this
                    // case goes on to mark the current video and request the next one.
                    cacheHandler.sendEmptyMessageDelayed(1835, 1000);
                    // no break: continues with the msgSendVideoId case
                case msgSendVideoId:
                    // The id has its double quotes removed and ",phone" added: "\"42\"" becomes
                    // "42,phone". The entry saved is keyed by currentVideoId, with progress 0 and
                    // status "Completed".
                    if (playingVideoId != null) {
                        String temp = playingVideoId.replace("\"", "") + ",phone";
                        LogUtils.e("视频id---" + playingVideoId + ";" + temp);
                        AliyunDbHelper aliyunDbHelper = new AliyunDbHelper(MainActivity.this);
                        AliInfoRecord videoprogressBean = new AliInfoRecord(currentVideoId, "Completed",
                                0);
                        LogUtils.e("VideoProgressBean::" + videoprogressBean.toString());
                        aliyunDbHelper.save(videoprogressBean, 3);
                        webView.loadUrl("javascript:clickShowNextVideo('" + temp + "')");
                    }
                    break;
                case 4000:
                    // The API object is created and registered again on every 4000 message. When
                    // WeChat is not installed, the case stops here and lastError keeps its old
                    // value.
                    wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WECHAT_APP_ID", false);
                    wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    if (!wxApi.isWXAppInstalled()) {
                        Toast.makeText(MainActivity.this, "没有安装微信,请先安装微信!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    lastError = (String) msg.obj;
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    // The WeChat SDK returns this state in the auth response, where the caller can
                    // match it.
                    req.state = "diandi_wx_login";
                    boolean sent = wxApi.sendReq(req);
                    if (sent) {
                        LogUtils.e(sent);
                    }
                    break;
                case 8327:
                    ConsultSource source = new ConsultSource("", "安卓APP", "示例应用七鱼客服");
                    // When the service is unavailable, nothing is shown.
                    if (Unicorn.isServiceAvailable()) {
                        Unicorn.openServiceActivity(MainActivity.this, "示例应用客服", source);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private String videoLoadedTag = "video.loaded";
    private String shareData = "";
    private String channelName = "";
    private String planId = "";
    private final int msgSendUserName = 1005;//发送用户名
    private final int msgReinitPlayer = 1101;
    private final int msgCheckFirstLaunch = 1206;
    private boolean isGuidePlaying = false;
    Runnable pendingTask = new Runnable() {
        @Override
        public void run() {
            // The position is in milliseconds and truncated to whole seconds: 120500 ms gives 120,
            // so the label shows "33s". The condition holds only once the position passes 153 s.
            // At exactly 153 the label shows "0s" and the task posts itself again.
            playbackState = (int) (vodPlayer.getCurrentPosition() / 1000);
            if (countdownSeconds <= playbackState && countdownSeconds != playbackState) {
                contentLayout.setVisibility(View.GONE);
                isCountDown = false;
                switchVideo(false, videoUrl);
            } else {
                txtCountdown.setText((countdownSeconds - playbackState) + "s");
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Every message, whatever its what, triggers a progress update.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updatePlaybackProgress();// 更新播放进度
        }
    };
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // The share is recorded when it starts, not when it succeeds. shareData is cleared at
            // the same point.
            ShareStatistics.record(shareTag, platform.name());
            shareData = "";
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(MainActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
            webView.loadUrl("javascript:todayShare('true')");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MainActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MainActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        private ConnectivityManager connectivityManager;
        private NetworkInfo networkInfo;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Each type is read again per branch. Type 3 takes the WiFi toast path, 2 or 4
                // take the mobile path, and 1 does nothing.
                if (NetworkTypeUtil.getNetworkType(MainActivity.this) == 3) {
                    isFullscreen = true;
                    Toast.makeText(context, "WiFi网络连接", Toast.LENGTH_SHORT).show();
                    // The page is only reset and reloaded when an error view is showing. Otherwise
                    // the only effects are the toast and the isFullscreen flag.
                    if (errorLayout.getVisibility() == View.VISIBLE ||
                            retryButton.getVisibility() == View.VISIBLE ||
                            adviceText.getVisibility() == View.VISIBLE ||
                            errorText.getVisibility() == View.VISIBLE) {
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                            if (vodPlayer != null) {
                                vodPlayer.stop();
                            }
                            handler.removeCallbacks(pendingTask);
                            btnAction.setVisibility(View.GONE);
                        }
                        isCountDown = false;
                        if (webView != null) {
                            if (errorLayout != null) {
                                errorLayout.setVisibility(View.GONE);
                            }
                            if (retryButton != null) {
                                retryButton.setVisibility(View.GONE);
                            }
                            if (adviceText != null) {
                                adviceText.setVisibility(View.GONE);
                            }
                            if (errorText != null) {
                                errorText.setVisibility(View.GONE);
                            }

                            if (loadingLayout != null) {
                                loadingLayout.setVisibility(View.GONE);
                                if (vodPlayer != null) {
                                    vodPlayer.stop();
                                }
                                handler.removeCallbacks(pendingTask);
                                btnAction.setVisibility(View.GONE);
                            }
                            isCountDown = false;
                            webView.setVisibility(View.VISIBLE);
                            LogUtils.e("url3 ====" + currentUrl);
                            webView.reload();
                            if (networkDialog != null) {
                                LogUtils.e("alertDialog!=null");
                                networkDialog.dismiss();
                            } else {
                                LogUtils.e("alertDialog==null");
                            }
                        }
                    }
                } else if (NetworkTypeUtil.getNetworkType(MainActivity.this) == 2 ||
                        NetworkTypeUtil.getNetworkType(MainActivity.this) == 4) {
                    isFullscreen = false;
                    Toast.makeText(context, "移动网络", Toast.LENGTH_SHORT).show();

                    if ((errorLayout.getVisibility() == View.VISIBLE ||
                            retryButton.getVisibility() == View.VISIBLE ||
                            adviceText.getVisibility() == View.VISIBLE ||
                            errorText.getVisibility() == View.VISIBLE)) {
                        if (webView != null) {
                            LogUtils.e("url1 ====" + currentUrl);
                            if (errorLayout != null) {
                                errorLayout.setVisibility(View.GONE);
                            }
                            if (retryButton != null) {
                                retryButton.setVisibility(View.GONE);
                            }
                            if (adviceText != null) {
                                adviceText.setVisibility(View.GONE);
                            }
                            if (errorText != null) {
                                errorText.setVisibility(View.GONE);
                            }
                            if (loadingLayout != null) {
                                loadingLayout.setVisibility(View.GONE);
                                if (vodPlayer != null) {
                                    vodPlayer.stop();
                                }
                                handler.removeCallbacks(pendingTask);
                                btnAction.setVisibility(View.GONE);
                            }
                            isCountDown = false;
                            webView.setVisibility(View.VISIBLE);
                            webView.reload();
                        }
                    }
                } else if (NetworkTypeUtil.getNetworkType(MainActivity.this) == 1) {
                }
            }
        }
    };
    private boolean isCleanClear = false;
    /**
     * Same value as the literal 1030 that handler uses for setLocalStorageAndorid.
     */
    private final int msgSetLocalStorage = 1030;
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_main_clean_data:
                    if (menuPopup != null) {
                        menuPopup.dismiss();
                    }
                    if (loadingLayout != null) {
                        handler.removeCallbacks(pendingTask);
                        btnAction.setVisibility(View.GONE);
                    }
                    isCountDown = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(R.string.dialog_title);
                    builder.setMessage(R.string.clean);
                    builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppActions.cleanData(MainActivity.this);
                            // Uptime 0 is already past, so both messages are queued to run as soon
                            // as possible: 765 first, then 1030, in posting order. They run only
                            // after this click returns, so the direct clear and load below happen
                            // first, and 765 then repeats them.
                            handler.sendEmptyMessageAtTime(765, 0);
                            handler.sendEmptyMessageAtTime(1030, 0);
                            webView.clearFormData();
                            webView.clearHistory();
                            webView.clearCache(true);
                            isCleanClear = true;
                            webView.loadUrl("http://web.example");
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                    break;
                case R.id.btn_main_refresh:
                    if (menuPopup != null) {
                        menuPopup.dismiss();
                    }
                    if (loadingLayout != null) {
                        handler.removeCallbacks(pendingTask);
                        btnAction.setVisibility(View.GONE);
                    }
                    isCountDown = false;
                    // An existing WebView is only reloaded. initWebView runs only when there is
                    // none.
                    if (webView != null) {
                        webView.reload();
                        break;
                    }
                    initWebView();
                    break;
                case R.id.btn_exit:
                    if (menuPopup != null) {
                        menuPopup.dismiss();
                    }
                    if (loadingLayout != null) {
                        handler.removeCallbacks(pendingTask);
                        btnAction.setVisibility(View.GONE);
                    }
                    isCountDown = false;
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    int[] emptyIndices = new int[0];
    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listPopup != null && listPopup.isShowing()) {
                listPopup.dismiss();
            }
            // List positions start at 0 and heads start at 1: the first row picks head 1.
            changeUserHead(position + 1);
        }
    };
    private View.OnClickListener mItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_head_gallery:
                    if (headPopup != null) {
                        headPopup.dismiss();
                    }
                    me.nereo.multi_image_selector.b_2.a(MainActivity.this).a(true).a(1).b().c()
                            .a(selectedImages).a(MainActivity.this, mAvatarPickRequest);
                    break;
                case R.id.btn_head_default:
                    if (headPopup != null) {
                        headPopup.dismiss();
                    }
                    // Shows the default-head list through handler so that it opens after this
                    // popup is dismissed.
                    handler.sendEmptyMessageAtTime(111, 0);
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isRecording2 = false;
    private boolean isDownloading = false;
    private String questionFlag = "";
    private List<AudioBean> audioList = new ArrayList<>();
    private AudioRecordHelper audioRecordHelper = new AudioRecordHelper(this);
    private DownloadHelper listHelper = new DownloadHelper();
    private File audioRecordDir = new File(AppConfig.EXTERNAL_STORAGE_PATH + "/AudioRecorder");
    private int maxRecordSeconds = 180;//最长录制时间，单位为秒
    private Runnable scrollBottomRunnable = new Runnable() {
        @Override
        public void run() {
            // Scrolls so the bottom of the title block lines up with the bottom of the scroll
            // view. For example, heights of 1200 and 800 scroll to 400. When the block fits,
            // nothing moves.
            int offset = audiosTitleLayout.getMeasuredHeight() - scrollView.getHeight();
            if (offset > 0) {
                scrollView.scrollTo(0, offset);
            }
        }
    };
    private Runnable pauseRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(0, 0);
        }
    };
    Runnable recordTimerTask = new Runnable() {
        @Override
        public void run() {
            try {
                long current = System.currentTimeMillis();
                timerTxt.setText("" + com.buihha.audiorecorder.f.a(current - recordStartTime));
                // The long difference is cast to int before dividing. That holds up to about 24.8
                // days of milliseconds, and 180000 ms gives 180.
                int curSecond = (int) (current - recordStartTime) / 1000;
                // The task is rescheduled before the limit check. It stops at maxRecordSeconds
                // only when isAudioMode is false.
                handler.postDelayed(this, 1000);
                if (curSecond >= maxRecordSeconds && !isAudioMode) {
                    stopRecording();
                }
                isMuted = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    class HeadJsBridge {
        public HeadJsBridge(Context context) {
        }

        @JavascriptInterface
        public void editHeadOnAndroid(String imgPath, String imgUrl) {
            // The stored head URL and path change only when both values are non-empty. The picker
            // opens either way, with request code 1.
            if (!StringUtils.isEmpty(imgPath) && !StringUtils.isEmpty(imgUrl)) {
                headImageUrl = imgUrl;
                headImagePath = imgPath;
            }
            AppActions.openImagePicker(MainActivity.this, 1);
        }
    }

    private class ChatImageJsBridge {
        public ChatImageJsBridge(Context context) {
        }

        @JavascriptInterface
        public void chatImage(String data) {
            // The chat picker uses request code 2, which tells its result apart from the head
            // picker's code 1.
            chatImagePath = data;
            AppActions.openImagePicker(MainActivity.this, 2);
        }
    }
}
