/*
 * Runs the app's web front end in one WebView and serves its native requests. Page script calls
 * the bridge objects registered in initWebView. Their methods run off the main thread, store
 * values in this activity's fields and mostly post numbered messages to handler, which changes the
 * views and often answers by loading a javascript: URL into the page. Alongside the page it drives
 * an Aliyun player with a guide countdown, a trial limit, resume records and downloads; an MP3
 * recorder for spoken answers; avatar and chat image uploads; WeChat login and payment; sharing
 * and push tags. Many flows continue through a permission request and its granted callback.
 */
package com.example.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.buihha.audiorecorder.Mp3Recorder;
import com.buihha.audiorecorder.TimeText;
import com.example.AppConfig;
import com.example.Bean.AudioBean;
import com.example.Bean.CCVideoBean;
import com.example.Bean.OrderInfo;
import com.example.Bean.OrderInfoPlans;
import com.example.ChatImageEvent;
import com.example.MessageEvent;
import com.example.MyApplication;
import com.example.Views.CommonDialogBuilder;
import com.example.Views.HeadPopup;
import com.example.Views.IconFontTextView;
import com.example.Views.ListPopup;
import com.example.Views.LoadingDialog;
import com.example.Views.MainMenuPopup;
import com.example.Views.MyBaseListView;
import com.example.adapter.AudioAdapter;
import com.example.aliyunplayer.AliyunDownloadHelper;
import com.example.aliyunplayer.cache.CacheTaskLauncher;
import com.example.aliyunplayer.database.AliDbManager;
import com.example.aliyunplayer.database.AliyunDbHelper;
import com.example.aliyunplayer.database.entity.VideoProgressRecord;
import com.example.aliyunplayer.ui.DownloadManagerActivity;
import com.example.aliyunplayer.ui.KnowledgeDownloadingActivity;
import com.example.bridge.HybridInterface;
import com.example.bridge.KFPhone;
import com.example.bridge.NewWXPay;
import com.example.common.Converter;
import com.example.common.http.HttpCallback;
import com.example.common.http.HttpHelper;
import com.example.helper.AudioRecordHelper;
import com.example.helper.DeviceInfo;
import com.example.jpush.TagAliasOperatorHelper;
import com.example.jpush.TagUtils;
import com.example.util.AppActions;
import com.example.util.ClipboardHelper;
import com.example.util.HttpClient;
import com.example.util.ImageUploader;
import com.example.util.ShareStatistics;
import com.example.util.SpUtils;
import com.example.util.TimeFormatter;
import com.example.util.WxPayManager;
import com.example.utils.CacheCleaner;
import com.example.utils.HtmlImageGetter;
import com.example.utils.ListHeightHelper;
import com.example.video.util.NetworkTypeUtil;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yalantis.ucrop.UCrop;
import com.yingedu.yxksbao.Activity.R;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.db.table.DbModel;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Of the interfaces listed, only View.OnClickListener does work here, and only for the record
 * button. The sensor, MediaPlayer and SurfaceHolder methods of the class are empty. The player's
 * surface is served by an anonymous callback set in initViews.
 */
public class MainActivity extends FragmentActivity implements SensorEventListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Order type code from the last wxPayType read by getParams, getParamsPlans or
     * ForJsBridge.getWXParams: 1111 is a question order, 2222 a priced order, 3333 an existing
     * prepay id. It is static, so every bridge reads one shared value. AndroidBridge also has its
     * own payType field for the price, which it reaches only as this.payType.
     */
    private static int payType;
    /**
     * Handler message codes in this class must stay distinct from one another, since handler tells
     * its messages apart only by this number.
     */
    public static final int MSG_VIDEO_URL_FAILED = 800;
    /**
     * 推送消息广播
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    /**
     * 请求CODE
     */
    public static final int REQUEST_CODE = 1111;
    public static final int RESULT_OK_CODE = 0;
    public static final String messageKey = "message";
    private static final int MSG_MAINTENANCE = 987;// 维护
    private static final int MSG_PLATFORM = 1234;
    private static final int MSG_HIDE_COVER = 1222;
    private static final int MSG_CUSTOMER_SERVICE = 8327;
    /**
     * Set true at the start of onResume and false in onPause, in both cases before the super call.
     */
    public static boolean isInForeground = false;
    /**
     * Points at this activity from onCreate onward.
     */
    public static MainActivity instance = null;
    private static final String TAG = MainActivity.class.getName();
    public static List<String> list = new ArrayList<>();
    /**
     * The only message code progressHandler receives. scheduleProgressUpdate removes any pending
     * one before sending, so at most one tick is queued at a time.
     */
    private static final int PROGRESS_CHANGED = 0;
    /**
     * 非会员可观看的最大时长5分钟
     */
    private static final int Maximum_Veiwing_Time = 5 * 60 * 1000;
    /**
     * True only after getVideoUrl. The other video bridge calls, getCCVideoInfo and message 123
     * clear it. While it is true, switchVideo may play the local guide under its countdown,
     * updatePlaybackProgress enforces the five-minute trial unless isCancelled is set, and message
     * 555 puts a pending switch into countdown mode.
     */
    private static boolean isPaused = false;
    /**
     * Whether the page is on a video screen. shouldOverrideUrlLoading and the video bridge calls
     * set it; message 123 and message 1835 of cacheHandler clear it. It gates the switch in
     * message 555, the pause in onStop, the resume in onResume, the reading dialog for event code
     * 5, and the stop in onLoadEnd and onFirstFrameStart.
     */
    private static boolean isVideoPageActive = false;
    /**
     * Written only by networkReceiver: true on network type 3, false on types 2 and 4.
     */
    private static boolean isWifiConnected = false;
    private String extraTag;
    private WebView webView;
    private MainMenuPopup exitPopup;
    private TextView countdownText;
    private LinearLayout countdownLayout;
    private FrameLayout videoContainer;
    private Button skipButton;
    private RelativeLayout videoLayout;
    private ImageView popImage;
    /**
     * Source address that switchVideo passes to preparePlayback for every non-Aliyun video. It is
     * set by getVideoUrl, playVideo, the four-argument getVideoInfo and the CC video lookup.
     */
    private String videoUrl;
    /**
     * True between onPause and the next onResume.
     */
    private boolean isActivityPaused;
    private Button retryButton;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private ProgressDialog progressDialog;
    /**
     * True while the guide video plays under its countdown. It suppresses the resume notice of
     * message 709, the next-video notice, and the automatic move to the next video on completion.
     * Several paths clear it, among them skipping, the countdown running out, completion, the menu
     * actions and message 123.
     */
    private boolean isCountdownActive;
    private AliyunVodPlayer vodPlayer;
    private String aliyunVideoId;
    private String aliyunPlayAuth;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SurfaceView surfaceView;
    private IconFontTextView mDownloadButton; // 下载按钮
    private RelativeLayout controlLayout;
    private com.example.util.AvatarUploader avatarUploader;
    private LoadingDialog uploadLoadingDialog;
    private ImageUploader mImageUploader;
    private HeadPopup headPopup;//头像弹框
    private ListPopup listPopup;//头像弹框
    private IWXAPI wxApi;
    private WxPayManager payManager = new WxPayManager(this);
    private File mAvatarFile;
    /**
     * Player state saved by pausePlayback. resumePlayback uses it to call resume for Paused or
     * start for Started, and leaves the player alone for any other state.
     */
    private IAliyunVodPlayer.PlayerState lastPlayerState;//暂停前的播放状态
    /**
     * Whole seconds of guide playback, rewritten on each run of countdownTask.
     */
    private int playbackSeconds;
    /**
     * Start of the current recording in milliseconds, set by startRecordAnimation. Together with
     * endTime it gives the saved length of (endTime - recordStartTime) / 1000 seconds, so 4,600 ms
     * gives 4.
     */
    private long recordStartTime;
    private long endTime;
    private AudioBean currentAudio;
    private RelativeLayout noticeLayout;
    private Button checkButton;
    private String currentUrl;//当前网址
    private TextView adviceText;
    private String questionText;
    private String recordedFilePath;
    /**
     * Id sent to the page when a video finishes. getVideoMaiDian and the one-argument getVideoInfo
     * set it, and message msgSendVideoId strips its double quotes before use.
     */
    private String playingVideoId;
    private AlertDialog networkDialog;
    private AudioAdapter audioAdapter;
    private Mp3Recorder audioRecorder;
    /**
     * When true, stopping a question recording skips endTime and stopRecording, and the record
     * button path shows the recording controls again instead. recordTimerTask resets it to false
     * on every tick.
     */
    private boolean isMuted;
    /**
     * Chooses between the two recording flows. True is the getParamsAudioshow flow, whose
     * recording ends through finishRecording with no length cap. False is the question flows,
     * which stop at maxRecordSeconds and go through stopRecording.
     */
    private boolean isAudioMode;
    private ScrollView scrollView;
    private MyBaseListView audioListView;
    private ImageView leftWaveImage, rightWaveImage;
    private AnimationDrawable leftAnimation;
    private AnimationDrawable rightAnimation;
    private TextView questionTitleText;
    /**
     * 录音时长
     */
    private TextView timerText;
    private TextView remindText;
    private Button cancelView;
    private Button confirmView;
    private Button recordButton;
    private LinearLayout animContainer;
    private RelativeLayout audioTitleLayout;
    public String lastError;
    /**
     * Request code for the chat image picker; onActivityResult uploads the chosen picture to
     * chatImagePath.
     */
    private int mImagePickRequest = 1;
    /**
     * Request code for the avatar picker. Its result is saved and handed to UCrop, whose own
     * request code 69 comes back as a separate result.
     */
    private int mAvatarPickRequest = 6;
    private String fileDir = AppConfig.EXTERNAL_STORAGE_PATH + "/examplesoft/file";
    private String currentVideoId = "";
    /**
     * Base folder for per-video files. isInDataDir accepts a video id only if it names a file
     * directly inside this folder and directly inside its encrypt subfolder.
     */
    private String dataDirPath = AppConfig.EXTERNAL_STORAGE_PATH + "/yxksbdp/yingBase/file/data";
    /**
     * Field initializers run top to bottom, so dataDirPath and currentVideoId must stay declared
     * above these paths. The paths are built once, when the instance is created, and do not follow
     * later changes to currentVideoId or dataDirPath.
     */
    private String videoPath = dataDirPath + "/" + currentVideoId + ".mp4";
    private String encryptedPath = dataDirPath + "/encrypt/" + currentVideoId + ".mp4";
    /**
     * Deleted by message 123 whenever the video area is closed.
     */
    private String tempVideoPath = dataDirPath + "/Temporary.mp4";
    /**
     * Set by the page's isPlayVideo call. The next onPause reloads the page once and clears it.
     */
    private boolean reloadOnPause = false;
    private UCrop.Options cropOptions = new UCrop.Options();
    private ArrayList<String> selectedImages = new ArrayList<>();
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<String> chatImageResults = new ArrayList<>();
    private ArrayList<String> avatarImageResults = new ArrayList<>();
    /**
     * The QR image path is also fixed at construction from AppConfig.EXTERNAL_STORAGE_PATH.
     */
    private String qrCodePath = AppConfig.EXTERNAL_STORAGE_PATH + "/QRCode.png";
    /**
     * Guide countdown length in seconds, which countdownTask compares with the player position.
     * Message 123 resets the label to the matching 153s text.
     */
    private int countdownSeconds = 153;
    /**
     * True from onCompletion until the replay branch of the play button or the next switchVideo.
     * While it is set, seekThrottled does not seek, updatePlaybackProgress shows the seek bar's
     * own position, and hideVideo and getVideoInfo save the video as Completed with progress 0.
     */
    private boolean isPlaybackCompleted = false;
    /**
     * True from a seek issued by seekThrottled until onSeekComplete, onStopped, onCompletion or
     * the next switchVideo. While it is set, updatePlaybackProgress only reschedules itself and
     * does not move the bar.
     */
    private boolean isSeekPending = false;
    /**
     * Set from getVideoUrl. A cancel value of 0 leaves it false and keeps the five-minute trial
     * limit; any other value sets it and lifts the limit.
     */
    private boolean isCancelled = false;
    /**
     * Time of the last seek issued by seekThrottled. It is -1 until the first seek and is never
     * set back to -1.
     */
    private long lastSeekTime = -1;  //上次拖动定位的时间
    /**
     * True only for videos from the one-argument getVideoInfo. preparePlayback then plays the
     * downloaded copy or streams by play auth, and shows the download button.
     */
    private boolean isAliyunVideo = false;
    private boolean isDownloadConfigured = false;
    private boolean hasPermission;
    private boolean isCompressed = false;
    private final int minDBlevel = 117;
    private final int maxDBlevel = 119;
    /**
     * Set by moreVideoDownloadInfo and cleared by the other video calls. When the storage
     * permission arrives, true sends message 117 for a batch cache instead of 555 for a single
     * video.
     */
    private boolean isBatchDownload = false;
    /**
     * JSON for the current video's download, from batchDownloadVideoInfo. It is passed to
     * startDownloadFromJson when the download button is confirmed, and message 123 empties it.
     */
    private String batchDownloadData = "";
    /**
     * JSON list that message 117 passes to CacheTaskLauncher.
     */
    private String batchCacheData;
    /**
     * Lets onCompletion ask the page for the next video. switchVideo and the replay link set it;
     * the cancel link of the next-video notice clears it.
     */
    private boolean isAutoPlay;
    /**
     * Message posted on completion to record the finished video and ask the page to show the next
     * one.
     */
    private final int msgSendVideoId = 1003;//发送正在播放的视频ID
    private boolean isGuide = false;
    /**
     * Acts only on message 1835, which case 117 of handler posts 1000 ms after launching the cache
     * tasks.
     */
    private Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // isVideoPageActive is cleared before the dialog opens, so case 555 will not switch videos
            // while the dialog is up.
            if (msg.what == 1835) {
                isVideoPageActive = false;
                new CommonDialogBuilder(MainActivity.this).builder().setTitle("温馨提示")
                        .setMessage("缓存任务添加成功")
                        .setNegativeButton("查看缓存任务", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cache task list is opened through the page, because message
                                // 1290 calls the page's getVideoManage.
                                handler.sendEmptyMessage(1290);
                            }
                        })
                        .setPositiveButton("再看看", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }
    };
    /**
     * Set when the next-video notice appears, so the notice is posted once per video. switchVideo,
     * the replay link and the first frame of a new video clear it.
     */
    private boolean isNextVideoNoticeShown;
    /**
     * Tag given by the page through shareMDInfo. The share listener records it with the platform
     * name, and records it with a cancel mark when the board is dismissed.
     */
    private String shareTag = "";
    /**
     * Set by the two-argument share call. onPermissionGrantedRequest321 reads it to pick the share
     * board title: hidden for index and login, a login hint for tourist.
     */
    private String appVersion;
    /**
     * Main-thread dispatcher for the numbered messages posted by bridge methods, permission
     * callbacks, player callbacks and the code of this class. Many cases answer the page by
     * loading a javascript: URL. Several callers post with sendEmptyMessageAtTime(code, 0); an
     * uptime of 0 is already past, so such a message runs as soon as the queue reaches it.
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
                    // clientType:android*androidVersion:v1.6*imei:<id>*username:<name>*pwd:<password>.
                    // The name and password are the ones saveCookieCredentials stored.
                    String androidParam = "clientType:android*androidVersion:v1.6*imei:" + deviceInfo.getDeviceId()
                            + "*username:" + userName + "*pwd:" + password;
                    // escaped so that quotes in the stored values cannot break out of the JS string
                    String escapedParam = androidParam.replace("\\", "\\\\").replace("'", "\\'");
                    webView.loadUrl("javascript:getandroidparam('" + escapedParam + "')");
                    break;
                case 111:
                    // Default avatar list. Choosing an item calls changeUserHead with the list
                    // position plus one.
                    listPopup = new ListPopup(MainActivity.this, listItemClickListener);
                    listPopup.showAtLocation((View) findViewById(R.id.mWebView),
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
                case msgSetLocalStorage:
                    webView.loadUrl("javascript:setLocalStorageAndorid()");
                    break;
                case MSG_PLATFORM:
                    webView.loadUrl("javascript:isOtherPlanForm('baidu')");
                    break;
                case 789:
                    // listSavedVideos returns the completed saved videos joined by '*', and it
                    // also deletes fileDir before scanning.
                    webView.loadUrl("javascript:apprecieve('" + listSavedVideos() + "')");
                    break;
                case 8888:
                    // Sends the fixed version string to the page's checkVersion; the page's update
                    // call posts this message.
                    webView.loadUrl("javascript:checkVersion('v1.6')");
                    break;
                case 2002:
                    // Shows the question panel. getParamsAndshow or getSingleParamsAndshow set
                    // questionFlag, questionText and hasRecording before posting 2002.
                    scrollView.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.VISIBLE);
                    switch (questionFlag) {
                        case "flag1":
                            // questionText must not be empty here, because substring(0, 1) throws on
                            // an empty string. The number is added only when the first character
                            // differs: "abc" becomes "1.abc", while "1.abc" stays as it is.
                            if (!(questionText.substring(0, 1).equals("1"))) {
                                questionText = "1." + questionText;
                            }
                            questionTitleText.setText(Html.fromHtml(questionText, new HtmlImageGetter(questionTitleText), null));
                            break;
                        case "flag2":
                            if (!(questionText.substring(0, 1).equals("2"))) {
                                questionText = "2." + questionText;
                            }
                            questionTitleText.setText(Html.fromHtml(questionText, new HtmlImageGetter(questionTitleText), null));
                            break;
                        case "flag3":
                            if (!(questionText.substring(0, 1).equals("3"))) {
                                questionText = "3." + questionText;
                            }
                            questionTitleText.setText(Html.fromHtml(questionText, new HtmlImageGetter(questionTitleText), null));
                            break;
                        case "flag4":
                            // flag4 ignores questionText and shows a fixed, centred prompt with
                            // the reminder line.
                            questionTitleText.setGravity(Gravity.CENTER);
                            questionTitleText.setText("请简述你的课题");
                            remindText.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                    // hasRecording comes from the page's recorded field, so the list of earlier
                    // recordings shows again.
                    if (hasRecording) {
                        audioListView.setVisibility(View.VISIBLE);
                    }
                    recordButton.setVisibility(View.VISIBLE);
                    break;
                case 2001:
                    // Posted by getParamsAudioshow below Android 6.0 when the recorder failed to
                    // start. msg.obj carries the recorder's isRecording, which is false here, and
                    // is passed on to the page.
                    Toast.makeText(getApplicationContext(), "权限不足,请到设置-应用程序-权限中开启录音及存储权限。", Toast.LENGTH_SHORT).show();
                    webView.loadUrl("javascript:toAndroidCancelVoice(" + ((boolean) msg.obj) + ")");
                    break;
                case 1110:
                    // planId holds plans_price and channelName holds plans_appver from
                    // getParamsPlans. With price 98 and channel vip the page gets 98*vip.
                    String plans = planId + "*" + channelName;
                    webView.loadUrl("javascript:paysuccessplans('" + plans + "')");
                    break;
                case 1200:
                    // Posted by finishRecording once an audio-mode recording is saved.
                    hideAnimationViews();
                    break;
                case 765:
                    // Posted by the clean-data menu action, by cleanCacheFolder and by event code
                    // 22. It clears the WebView's form data, history and cache, then loads the
                    // start page.
                    isCleanClear = true;
                    if (webView != null) {
                        webView.clearFormData();
                        webView.clearHistory();
                        webView.clearCache(true);
                        webView.loadUrl("https://web.example");
                    }
                    break;
                case 2000:
                    // Gives the page the same reply as 1100, but then stops the recording and
                    // saves it.
                    webView.loadUrl("javascript:toAndroidCancelVoice(" + ((boolean) msg.obj) + ")");
                    stopRecording();//停止录音
                    break;
                case msgReinitPlayer:
                    // Posted by VersionChecker after the version reply is read. initWebView
                    // registers the bridges again and reloads the home page.
                    initWebView();
                    break;
                case msgSendUserName:
                    String uName = (String) SpUtils.get(MainActivity.this, "USERNAMEMUST", "");
                    LogUtils.e("SEND_USER_NAME::1" + uName);
                    if (uName == null || uName.length() <= 0) {
                        uName = "false";
                    } else {
                        uName = "'" + uName.replace("\\", "\\\\").replace("'", "\\'") + "'";
                    }
                    LogUtils.e("SEND_USER_NAME::2" + uName);
                    // A missing or empty name becomes the JS literal false; any other name is
                    // passed as a JS string, escaped as in case 99.
                    webView.loadUrl("javascript:hasDefaultUser(" + uName + ")");
                    break;
                case 7777:
                    // The share board opens from the permission-321 granted callback; both share
                    // overloads post this message.
                    AppActions.requestPermission(MainActivity.this, 321);
                    break;
                case 1100:
                    // Audio-mode start, posted by onRecordPermissionGranted, or by
                    // getParamsAudioshow directly below Android 6.0. The animation container is
                    // centred again, startRecordAnimation starts the timer, and the page is told
                    // the recorder state carried in msg.obj.
                    RelativeLayout.LayoutParams animLayoutParams =
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    animLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    animContainer.setLayoutParams(animLayoutParams);
                    startRecordAnimation();
                    webView.loadUrl("javascript:toAndroidCancelVoice(" + ((boolean) msg.obj) + ")");
                    break;
                case 2003:
                    // The end time is stamped before stopRecording runs. When isMuted is set,
                    // recording stops without that step.
                    if (isRecording) {
                        isRecording = false;
                        if (!isMuted) {
                            endTime = System.currentTimeMillis();
                            stopRecording();
                        }
                    }
                    // The recording controls and the question panel are hidden whether or not a
                    // recording was running.
                    animContainer.setVisibility(View.GONE);
                    cancelView.setVisibility(View.GONE);
                    confirmView.setVisibility(View.GONE);
                    recordButton.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    audioListView.setVisibility(View.GONE);
                    remindText.setVisibility(View.GONE);
                    break;
                case 2006:
                    String data = (String) msg.obj;
                    // msg.obj is the tag text from getJpushTag.
                    setPushTags(data);
                    break;
                case 2004:
                    // Posted by deleteRecordedAudio. An active recording is stopped first. Then
                    // the panel scrolls to the top, every file in the recording folder is deleted,
                    // and the list is emptied again on the main thread before the adapter is
                    // refreshed.
                    if (isRecording) {
                        isRecording = false;
                        stopRecording();
                    }
                    handler.post(pauseRunnable);
                    AppActions.deleteFiles(audioRecordDir);
                    for (Iterator<AudioBean> iterator = audioList.iterator(); iterator.hasNext(); ) {
                        iterator.next();
                        iterator.remove();
                    }
                    audioAdapter.notifyDataSetChanged();
                    break;
                case 2010:
                    // Posted by the forJS bridge's remindUserForRefresh.
                    ToastUtils.showLong("答辩若未结束刷新界面，将不保存当前的做题记录，需重新答题。");
                    break;
                case 123:
                    // Closes the video area. It clears the video-page and trial flags, cancels the
                    // countdown and the progress ticks, stops the player, empties the
                    // single-download data and deletes the temporary file. stopVideo, hideVideo
                    // and shouldOverrideUrlLoading post it on leaving video pages.
                    isVideoPageActive = false;
                    isPaused = false;
                    popImage.setVisibility(View.GONE);
                    countdownLayout.setVisibility(View.GONE);
                    skipButton.setVisibility(View.GONE);
                    isCountdownActive = false;
                    handler.removeCallbacks(countdownTask);
                    countdownText.setText("153s");
                    batchDownloadData = "";
                    cancelProgressUpdate();
                    if (videoLayout != null) {
                        videoLayout.setVisibility(View.GONE);
                        if (vodPlayer != null) {
                            vodPlayer.stop();
                        }
                        videoLayout.setVisibility(View.GONE);
                    }
                    if (FileUtils.isFileExists(tempVideoPath)) {
                        FileUtils.deleteFile(tempVideoPath);
                    }
                    break;
                case 66666:
                    // The key comes from showErweima for any value other than weixin. It is handed
                    // to openQqQrCode only after the user confirms.
                    final String qqKey = msg.getData().getString("KEY");
                    new CommonDialogBuilder(MainActivity.this).builder().setMessage("即将离开示例应用，前往QQ")
                            .setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setPositiveButton("前往", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!openQqQrCode(qqKey)) {
                                        ToastUtils.showShort("请安装最新版QQ!");
                                    }
                                }
                            }).show();
                    break;
                case msgCheckFirstLaunch:
                    // The stored flag defaults to true. The first call writes false but still
                    // sends true to the page, and every later call sends false.
                    String firstLaunchFlag = (String) SpUtils.get(MainActivity.this, "isOne", "true");
                    switch (firstLaunchFlag) {
                        case "true":
                            SpUtils.put(MainActivity.this, "isOne", "false");
                            break;
                        default:
                            break;
                    }
                    webView.loadUrl("javascript:getIsFirst('" + firstLaunchFlag + "')");
                    break;
                case 555:
                    copyGuideVideo();
                    // A paused guide resumes in countdown mode. The switch happens only while
                    // isVideoPageActive is true.
                    if (isPaused) {
                        isCountdownActive = true;
                    }
                    if (isVideoPageActive) {
                        switchVideo(isCountdownActive, videoUrl);
                    }
                    break;
                case 700:
                    // Posted 1100 ms after the guide starts, just after the first countdownTask
                    // run at 1000 ms.
                    skipButton.setVisibility(View.VISIBLE);
                    countdownLayout.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.VISIBLE);
                    break;
                case 707:
                    // Hides the resume or next-video notice. It is posted 3000 ms after the resume
                    // notice appears, and after the remaining playing time for the next-video
                    // notice.
                    noticeLayout.setVisibility(View.GONE);
                    break;
                case 709:
                    // Posted by onPrepared while no guide countdown runs. A saved record with
                    // status UnCompleted seeks to the saved position and shows the resume notice
                    // for 3000 ms. Any other status, or no record at all, shows the control bar
                    // instead.
                    if (!isCountdownActive) {
                        DbModel record = new AliyunDbHelper(MainActivity.this).getVideoProgress(currentVideoId);
                        LogUtils.e("initAliPlayer:::videoID::" + currentVideoId + "--" + record);
                        if (record != null) {
                            String status = record.getString("status");
                            LogUtils.e("initAliPlayer:::status::" + status);
                            if (status.equals("UnCompleted")) {
                                findViewById(R.id.layout_bottoms).setVisibility(View.GONE);
                                // progressVideo was saved from the seek bar, whose max is the
                                // duration in milliseconds, so it is a position in milliseconds;
                                // it defaults to 0.
                                int progress = record.getInt("progressVideo", 0);
                                LogUtils.e("initAliPlayer::::progressVideo::" + progress);
                                LogUtils.e("下个视频：正在为您继续播放：" + TimeFormatter.formatTime(progress));
                                ((TextView) findViewById(R.id.notice_txt))
                                        .setText("正在为您继续播放：" + TimeFormatter.formatTime(progress));
                                findViewById(R.id.notice_button_cancel).setVisibility(View.GONE);
                                findViewById(R.id.notice_button_replay).setVisibility(View.VISIBLE);
                                noticeLayout.setVisibility(View.VISIBLE);
                                seekThrottled(progress);
                                LogUtils.e("下个视频：正在为您继续播放isClicked：" + isNextVideoNoticeShown);
                                handler.sendEmptyMessageDelayed(707, 3000);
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
                case MSG_VIDEO_URL_FAILED:
                    Toast.makeText(MainActivity.this, "获取视频地址失败！！", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_MAINTENANCE:
                    ToastUtils.showShort("功能维护中...");
                    break;
                case MSG_HIDE_COVER:
                    popImage.setVisibility(View.GONE);
                    break;
                case 119:
                    // Reached from jumpDownLoadManager, which posts 0x77, that is 119, with the
                    // data in the bundle.
                    SpUtils.put(MainActivity.this, "isAllDownload", Boolean.valueOf(true));
                    String video = msg.getData().getString("data");
                    LogUtils.e("data跳转界面：：：" + video);
                    Intent intent1 = new Intent(MainActivity.this, DownloadManagerActivity.class);
                    intent1.putExtra("data", video);
                    startActivity(intent1);
                    break;
                case 117:
                    // Batch caching after the storage permission: the list from
                    // moreVideoDownloadInfo goes to CacheTaskLauncher.
                    LogUtils.e("data::" + batchCacheData);
                    CacheTaskLauncher.launch(batchCacheData, (MyApplication) getApplication(), MainActivity.this);
                    // The confirmation is delayed 1000 ms after the launch.
                    cacheHandler.sendEmptyMessageDelayed(1835, 1000);
                    break;
                case msgSendVideoId:
                    // Posted by onCompletion while auto-play is on and no guide runs. Quotes are
                    // removed and a suffix added, so a quoted 42 becomes 42,phone. The finished
                    // video is stored as Completed with progress 0 before the page is asked for
                    // the next one.
                    if (playingVideoId != null) {
                        String nextVideoParam = playingVideoId.replace("\"", "") + ",phone";
                        LogUtils.e("视频id---" + playingVideoId + ";" + nextVideoParam);
                        AliyunDbHelper aliyunDbHelper = new AliyunDbHelper(MainActivity.this);
                        VideoProgressRecord progressRecord = new VideoProgressRecord(currentVideoId, "Completed",
                                0);
                        LogUtils.e("VideoProgressBean::" + progressRecord.toString());
                        aliyunDbHelper.save(progressRecord, 3);
                        webView.loadUrl("javascript:clickShowNextVideo('" + nextVideoParam + "')");
                    }
                    break;
                case 4000:
                    // WeChat login, started by WXwithDraw. msg.obj, the string the page passed, is
                    // kept in lastError, and event code 10 later sends it as guid together with
                    // the returned OpenID.
                    wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WECHAT_APP_ID", false);
                    wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    if (!wxApi.isWXAppInstalled()) {
                        Toast.makeText(MainActivity.this, "没有安装微信,请先安装微信!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    lastError = (String) msg.obj;
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "diandi_wx_login";
                    boolean sent = wxApi.sendReq(req);
                    if (sent) {
                        LogUtils.e(sent);
                    }
                    break;
                case MSG_CUSTOMER_SERVICE:
                    // Opens the customer service screen of the Unicorn SDK only when that SDK
                    // reports the service as available.
                    ConsultSource source = new ConsultSource("", "安卓APP", "示例应用七鱼客服");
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
    /**
     * Set by showTrialDialog, so the trial dialog shows once. The resume branch of the play button
     * and the start of the guide clear it.
     */
    private boolean isGuidePlaying;
    /**
     * Guide countdown. It first runs 1000 ms after the guide starts and then posts itself again
     * each second. The switch happens only once the position passes countdownSeconds: with 153, a
     * position of 150 s shows 3s, 153 s shows 0s and keeps counting, and 154 s hides the countdown
     * and switches to the lesson video in videoUrl.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            playbackSeconds = (int) (vodPlayer.getCurrentPosition() / 1000);
            if (countdownSeconds <= playbackSeconds && countdownSeconds != playbackSeconds) {
                countdownLayout.setVisibility(View.GONE);
                isCountdownActive = false;
                switchVideo(false, videoUrl);
            } else {
                countdownText.setText((countdownSeconds - playbackSeconds) + "s");
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Handles only PROGRESS_CHANGED. Each tick runs updatePlaybackProgress, which schedules the
     * next tick.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updatePlaybackProgress();// 更新播放进度
        }
    };
    /**
     * Umeng share callbacks. onStart records the share tag with the platform name and empties
     * shareData; a successful share calls the page's todayShare('true').
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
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
    /**
     * Watches connectivity changes. NetworkTypeUtil type 3 takes the branch whose toast reports
     * Wi-Fi, and types 2 and 4 take the branch whose toast reports mobile data; type 1 does
     * nothing. Each branch reloads the page only when an error view is visible, after hiding the
     * error views and stopping any video.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        private ConnectivityManager connectivityManager;
        private NetworkInfo networkInfo;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkTypeUtil.getNetworkType(MainActivity.this) == 3) {
                    isWifiConnected = true;
                    Toast.makeText(context, "WiFi网络连接", Toast.LENGTH_SHORT).show();
                    // The page is only reset and reloaded when an error view is showing. Otherwise
                    // the only effects are the toast and the isWifiConnected flag.
                    if (errorLayout.getVisibility() == View.VISIBLE ||
                            retryButton.getVisibility() == View.VISIBLE ||
                            adviceText.getVisibility() == View.VISIBLE ||
                            errorText.getVisibility() == View.VISIBLE) {
                        if (videoLayout != null) {
                            videoLayout.setVisibility(View.GONE);
                            if (vodPlayer != null) {
                                vodPlayer.stop();
                            }
                            handler.removeCallbacks(countdownTask);
                            skipButton.setVisibility(View.GONE);
                        }
                        isCountdownActive = false;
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

                            if (videoLayout != null) {
                                videoLayout.setVisibility(View.GONE);
                                if (vodPlayer != null) {
                                    vodPlayer.stop();
                                }
                                handler.removeCallbacks(countdownTask);
                                skipButton.setVisibility(View.GONE);
                            }
                            isCountdownActive = false;
                            webView.setVisibility(View.VISIBLE);
                            LogUtils.e("url3 ====" + currentUrl);
                            webView.reload();
                            // Only the Wi-Fi branch dismisses the network dialog.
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
                    isWifiConnected = false;
                    Toast.makeText(context, "移动网络", Toast.LENGTH_SHORT).show();

                    // Same recovery as the Wi-Fi branch, without dismissing the network dialog.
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
                            if (videoLayout != null) {
                                videoLayout.setVisibility(View.GONE);
                                if (vodPlayer != null) {
                                    vodPlayer.stop();
                                }
                                handler.removeCallbacks(countdownTask);
                                skipButton.setVisibility(View.GONE);
                            }
                            isCountdownActive = false;
                            webView.setVisibility(View.VISIBLE);
                            webView.reload();
                        }
                    }
                } else if (NetworkTypeUtil.getNetworkType(MainActivity.this) == 1) {
                }
            }
        }
    };
    /**
     * Set when app data is cleared, through message 765 or the clean-data menu.
     */
    private boolean isCleanClear = false;
    /**
     * The handler message that calls the page's setLocalStorageAndorid.
     */
    private final int msgSetLocalStorage = 1030;
    /**
     * Buttons of the popup that the back key opens. Each action first dismisses the popup and
     * stops the guide countdown, then clears app data, reloads the page, or finishes the activity.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_main_clean_data:
                    if (exitPopup != null) {
                        exitPopup.dismiss();
                    }
                    if (videoLayout != null) {
                        handler.removeCallbacks(countdownTask);
                        skipButton.setVisibility(View.GONE);
                    }
                    isCountdownActive = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(R.string.dialog_title);
                    builder.setMessage(R.string.clean);
                    builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppActions.clearAppData(MainActivity.this);
                            // Both messages use uptime 0, which is already past, so they run right
                            // after this click handler returns. Message 765 then clears and loads
                            // the start page again, and setLocalStorageAndorid is called on the
                            // page.
                            handler.sendEmptyMessageAtTime(765, 0);
                            handler.sendEmptyMessageAtTime(msgSetLocalStorage, 0);
                            webView.clearFormData();
                            webView.clearHistory();
                            webView.clearCache(true);
                            isCleanClear = true;
                            webView.loadUrl("https://web.example");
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
                    if (exitPopup != null) {
                        exitPopup.dismiss();
                    }
                    if (videoLayout != null) {
                        handler.removeCallbacks(countdownTask);
                        skipButton.setVisibility(View.GONE);
                    }
                    isCountdownActive = false;
                    // A WebView that exists is only reloaded; initWebView runs only when the field
                    // is null.
                    if (webView != null) {
                        webView.reload();
                        break;
                    }
                    initWebView();
                    break;
                case R.id.btn_exit:
                    if (exitPopup != null) {
                        exitPopup.dismiss();
                    }
                    if (videoLayout != null) {
                        handler.removeCallbacks(countdownTask);
                        skipButton.setVisibility(View.GONE);
                    }
                    isCountdownActive = false;
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    int[] emptyIndices = new int[0];
    /**
     * List position 0 maps to avatar index 1.
     */
    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listPopup != null && listPopup.isShowing()) {
                listPopup.dismiss();
            }
            changeUserHead(position + 1);
        }
    };
    /**
     * Avatar popup buttons. The gallery button opens a single-image selector with camera and
     * request code mAvatarPickRequest; the default button posts 111 for the built-in avatar list.
     */
    private View.OnClickListener mItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_head_gallery:
                    if (headPopup != null) {
                        headPopup.dismiss();
                    }
                    MultiImageSelector.create(MainActivity.this).showCamera(true).count(1).multi().single()
                            .origin(selectedImages).start(MainActivity.this, mAvatarPickRequest);
                    break;
                case R.id.btn_head_default:
                    if (headPopup != null) {
                        headPopup.dismiss();
                    }
                    handler.sendEmptyMessageAtTime(111, 0);
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isRecording = false;
    private boolean hasRecording = false;
    private String questionFlag = "";
    private List<AudioBean> audioList = new ArrayList<>();
    /**
     * Collects the question or audio-mode parameters set by the voice bridge, plus the path and
     * length of each recording, before save is called.
     */
    private AudioRecordHelper audioRecordHelper = new AudioRecordHelper(this);
    private ListHeightHelper listHelper = new ListHeightHelper();
    /**
     * Each recording goes to a new .mp3 file in this folder, named by the current time in
     * milliseconds. Message 2004 deletes the folder's files.
     */
    private File audioRecordDir = new File(AppConfig.EXTERNAL_STORAGE_PATH + "/AudioRecorder");
    private int maxRecordSeconds = 180;//最长录制时间，单位为秒
    /**
     * Scrolls the question panel so the end of the title layout shows. With a measured height of
     * 900 px and a panel height of 600 px it scrolls to 300; when the content fits, the offset is
     * not positive and nothing moves.
     */
    private Runnable scrollBottomRunnable = new Runnable() {
        @Override
        public void run() {
            int offset = audioTitleLayout.getMeasuredHeight() - scrollView.getHeight();
            if (offset > 0) {
                scrollView.scrollTo(0, offset);
            }
        }
    };
    /**
     * Scrolls the question panel back to the top.
     */
    private Runnable pauseRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(0, 0);
        }
    };
    /**
     * Recording timer, first posted 1000 ms after startRecordAnimation. It posts itself again
     * before checking the limit, so the removeCallbacks in stopRecording also cancels that next
     * run. In question mode it stops at 180 s: an elapsed 180,000 ms gives curSecond 180 and stops
     * the recording. In audio mode it runs until finishRecording.
     */
    Runnable recordTimerTask = new Runnable() {
        @Override
        public void run() {
            try {
                long current = System.currentTimeMillis();
                timerText.setText(TimeText.format(current - recordStartTime));
                int curSecond = (int) (current - recordStartTime) / 1000;
                handler.postDelayed(this, 1000);
                if (curSecond >= maxRecordSeconds && !isAudioMode) {
                    endTime = current;
                    isRecording = false;
                    recordButton.setBackgroundResource(com.yingedu.yxksbao.Activity.R.drawable.startrecord);
                    stopRecording();
                }
                isMuted = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private String maiDianAppId;
    /**
     * Upload path given by the chat bridge; the picked chat image is uploaded to it.
     */
    private String chatImagePath;
    /**
     * Set by the avatar bridges only when both path and URL are non-empty; initAvatarCrop builds
     * the remote path from it.
     */
    private String headImagePath;
    /**
     * Sent as guid by changeUserHead.
     */
    private String headImageUrl;
    private String mAvatarRemotePath; //头像上传路径
    /**
     * Set only by the page's getDialogShow. The next-video notice appears only while it is true.
     */
    private boolean isDialogShow;
    private int questionId;
    private int childTableId;
    private int allTestId;
    /**
     * Video folder name passed by the page. Event code 7 takes the text between its first pair of
     * double quotes.
     */
    private String dataDir;
    /**
     * Start of an audio-mode recording, stamped when the record permission is granted;
     * finishRecording measures from it.
     */
    private long audioModeStartTime;
    private long audioModeStopTime;
    /**
     * Holds the signed unified-order XML built by the sign handlers; both PrepayTask classes post
     * it as the request body.
     */
    private String accessToken;
    private String maiDianGetUrl;
    private String maiDianCptId;
    private String maiDianUserId;
    private String ccPlayUrl;
    private String ccVideoId;


    /**
     * Exposed to the page as editHead. Path and URL are kept only when both are non-empty;
     * otherwise the earlier values stay. Permission request 1 then leads to
     * onPermissionGrantedRequest1, which builds the crop settings and shows the avatar popup.
     */
    class HeadJsBridge {
        public HeadJsBridge(Context context) {
        }

        @JavascriptInterface
        public void editHeadOnAndroid(String imgPath, String imgUrl) {
            if (!StringUtils.isEmpty(imgPath) && !StringUtils.isEmpty(imgUrl)) {
                headImageUrl = imgUrl;
                headImagePath = imgPath;
            }
            AppActions.requestPermission(MainActivity.this, 1);
        }
    }

    /**
     * Exposed to the page as chat. The path is stored for the later upload, and permission request
     * 2 leads to openImageSelector.
     */
    private class ChatImageJsBridge {
        public ChatImageJsBridge(Context context) {
        }

        @JavascriptInterface
        public void chatImage(String data) {
            chatImagePath = data;
            AppActions.requestPermission(MainActivity.this, 2);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onPause clears this flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main_md);
        // Registration for the MessageEvent and ChatImageEvent subscribers below; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        instance = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // onReceive runs on the main thread, so it cannot read the error views before this
        // onCreate has filled them. onDestroy unregisters the receiver.
        registerReceiver(networkReceiver, intentFilter);
        //检查网络设置
        createNetworkDialog();
        // The calls here run in a required order. createNetworkDialog has already run, so a load
        // error can show the dialog, and initViews must come before initWebView, which hides
        // errorLayout.
        reportAppStart();
        //实例化界面各控件
        initViews();

        //初始化webView的设置
        initWebView();
        // Runs the version check on its own thread. Once the reply is read it posts
        // msgReinitPlayer, so initWebView runs a second time.
        new VersionChecker().start();

        // Copies the bundled encryptedApp.dat into the app's files folder, where preparePlayback
        // points the download config's secret image path.
        copyAssets(this, "encryptedApp.dat", getApplicationContext().getFilesDir().getAbsolutePath() + "/encryptedApp.dat");

    }

    /**
     * 启动页访问接口
     */
    private void reportAppStart() {

        // Reports the app start with the device id and fixed client codes; an empty or missing id
        // is sent as android-refuse. The reply's status is read and nothing else is done with it.
        Map<String, Object> params = new HashMap<>();

        DeviceInfo deviceInfo = new DeviceInfo(this);
        String imei = deviceInfo.getDeviceId();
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
    private void createNetworkDialog() {
        // The dialog cannot be cancelled, and its only button opens the system settings. The
        // load-error callbacks show it when no network is available. Later errors that find a
        // network dismiss it, and so does the Wi-Fi branch of networkReceiver.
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
        // Called from onCreate, after the version check, from refresh when the field is null, and
        // from the retry buttons. Each call registers the bridges again and loads the home page.
        webView = findViewById(R.id.mWebView);
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of page content is enabled on Android 4.4 (API 19) and later.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        (webView.getSettings()).setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.requestFocus();
        // Kept in a local because shouldOverrideUrlLoading hands tel: links to it.
        final KFPhone phoneBridge = new KFPhone(this);
        // Page script reaches each object by the given name. Methods marked @JavascriptInterface
        // run on a WebView thread rather than the main thread, which is why most of them post to
        // handler.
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

        // 8 MB, that is 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);

        String databasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        //用户设置webView的缓存
        // 网络类型为 0 或 1 时优先使用缓存
        if (NetworkTypeUtil.getNetworkType(this) != 0
                && NetworkTypeUtil.getNetworkType(this) != 1) {
            // Network types 0 and 1 load from cache when possible; every other type uses the
            // default mode.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webView.setBackgroundColor(0);//透明色

        webSettings.setTextZoom(100); //WebView字体不受系统字体大小影响
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "acmeapp-acmeappYDB");

        if (Build.VERSION.SDK_INT >= 21) {//https页面兼容http图片和媒体，不加载http脚本
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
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

            // Runs for every resource off the main thread and records the URL as currentUrl. A
            // request passes when its host (with the port, if the URL names one) or its path
            // contains a listed word. Any other request gets an empty response, so nothing is
            // loaded for it; returning null lets the WebView fetch the resource.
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


                // Host entries are matched against the host (and port) alone, the page and package
                // entries against the path, so a listed word in the query or path lets nothing pass.
                Uri uri = Uri.parse(url);
                // The port is appended only when getPort is not negative, so an entry with a port
                // matches only URLs that state that port.
                String host = uri.getHost() == null ? "" : uri.getPort() < 0 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
                String path = uri.getPath() == null ? "" : uri.getPath();
                if (host.contains("weixin") || path.contains("pay.aspx") || host.contains("beiyan") || path.contains(".apk") ||
                        host.contains("mytest") || host.contains("alipay") || host.contains("exam-app.example") ||
                        host.contains("hzs") || host.contains("acmeedu") || host.contains("acmesite") || host.contains("pic")
                        || host.contains("192.168") || host.contains("cstaticdun") || host.contains("necaptcha") || host.contains("beiweiyi")
                        || host.contains("192.168.10.117:3000") || host.contains("203.0.113.1") || host.contains("203.0.113.2")
                        || host.contains("203.0.113.3:8118") || host.contains("192.168.200.200:3000") || host.contains("192.168.200.44:3000")
                        || host.contains("192.168.10.187:3000") || host.contains("203.0.113.4:7001") || host.contains("wap.koudaitong.com")
                        || host.contains("yzcdn.cn") || host.contains("baidu.com") || host.contains("youzan.com") || host.contains("oss")
                        || host.contains("192.168.200.17") || host.contains("192.168.200.29:3000") || host.contains("203.0.113.1:2017")) {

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
                // Any certificate error cancels the load.
                handler.cancel();
            }

            // Sets the video-page state from the URL and loads every navigation in this WebView
            // itself, always returning true. A URL with none of the three site words counts as a
            // video page. A site URL containing answerExam keeps the player, while a site URL with
            // none of the keywords clears the flag and posts 123 to close it.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.contains("/Nurse")) {

                }

                if (!(url.contains("acme") || url.contains("beiyan") || url.contains("mytest"))) {
                    isVideoPageActive = true;

                } else {
                    if (!(url.contains("videoDetail") ||
                            url.contains("index-detail") ||
                            url.contains("VideoType") || url.contains("answerExam") || url.contains("realEssence") ||
                            url.contains("errorEssence") || url.contains("audition") || url.contains("guidance") || url.contains("five")
                            || url.contains("lubo") || url.contains("renji") || url.contains("_video") ||
                            url.contains("sprintContent") || url.contains("html/errorVideoPlayer.html") || url.contains("html/knowledgeVideoPlayer.html"))) {
                        isVideoPageActive = false;
                        isCompressed = true;
                        handler.sendEmptyMessageAtTime(123, 0);

                    } else {
                        isVideoPageActive = true;
                    }

                }


                // tel: links go to the phone bridge with the prefix removed, so tel:123 dials 123.
                // The cookie-clear URL only clears cookies and is not loaded. alipays links open
                // an outside app, and anything else loads in this WebView.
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
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Each finished page copies the login cookies into preferences, where message 99
                // reads them.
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
                // The SDK check keeps this older callback from acting on Android 6.0 and later,
                // where the request-based overload below does the same work.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    //获得网络连接信息
                    final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                    // With no usable network the blocking dialog opens. Otherwise the load is
                    // stopped and the error panel shows code;description;url.
                    if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                        if (networkDialog != null) {
                            networkDialog.setCancelable(false);
                            networkDialog.show();
                        } else {
                            networkDialog.show();
                        }

                    } else {
                        if (videoLayout != null) {
                            videoLayout.setVisibility(View.GONE);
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
                        // The retry listener checks the network again when clicked and reloads the
                        // home page only when a network is available.
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo(); // the network now, not at the error
                                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                                    errorLayout.setVisibility(View.GONE);
                                    retryButton.setVisibility(View.GONE);
                                    adviceText.setVisibility(View.GONE);
                                    checkButton.setVisibility(View.GONE);
                                    if (errorText != null) {
                                        errorText.setVisibility(View.GONE);
                                    }

                                    if (webView != null) {
                                        webView.loadUrl("https://home.exam-app.example");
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

                // Only main-frame failures are handled, so a failed image or script does not
                // replace the page with the error panel.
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
                        if (videoLayout != null) {
                            videoLayout.setVisibility(View.GONE);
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

                        // This overload shows code;url, without a description.
                        errorText.setText(error.getErrorCode() + ";" + request.getUrl());
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo(); // the network now, not at the error
                                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                                    errorLayout.setVisibility(View.GONE);
                                    retryButton.setVisibility(View.GONE);
                                    adviceText.setVisibility(View.GONE);
                                    checkButton.setVisibility(View.GONE);
                                    if (errorText != null) {
                                        errorText.setVisibility(View.GONE);
                                    }

                                    if (webView != null) {
                                        webView.loadUrl("https://home.exam-app.example");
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

        // Every call, including the one after the version check, starts again from the home page.
        webView.loadUrl("https://home.exam-app.example");

    }


    /**
     * Looks up every view used later and creates the single AliyunVodPlayer. It must run before
     * initWebView, which uses errorLayout, and before any video code, which expects vodPlayer to
     * exist.
     */
    protected void initViews() {
        uploadLoadingDialog = new LoadingDialog(this);
        uploadLoadingDialog.setCanceledOnTouchOutside(false);
        errorLayout = findViewById(R.id.show_error);
        retryButton = findViewById(R.id.btn_reload);
        adviceText = findViewById(R.id.show_advice);
        checkButton = findViewById(R.id.btn_check);
        errorText = findViewById(R.id.tv_internet_info);

        webView = findViewById(R.id.mWebView);
        mImageUploader = new ImageUploader(this, webView);
        videoLayout = findViewById(R.id.layout_video);
        skipButton = findViewById(R.id.btn_video_jump);
        countdownText = findViewById(R.id.tv_countdown);
        countdownLayout = findViewById(R.id.layout_countdown_jump);
        videoContainer = findViewById(R.id.full_screen);
        audioListView = findViewById(R.id.lv_audios);
        timerText = findViewById(R.id.tv_recording_voice_length);
        recordButton = findViewById(R.id.btn_record);
        animContainer = findViewById(R.id.layout_recording_anim);
        cancelView = findViewById(R.id.layout_cover_bottom);
        confirmView = findViewById(R.id.layout_cover_top);
        leftWaveImage = findViewById(R.id.iv_recording_voice_left);
        rightWaveImage = findViewById(R.id.iv_recording_voice_right);
        recordButton.setOnClickListener(this);
        // The adapter wraps audioList itself, so adding to or clearing that list and calling
        // notifyDataSetChanged updates the recordings shown.
        audioAdapter = new AudioAdapter(this, R.layout.list_audio_item, audioList);
        audioTitleLayout = findViewById(R.id.layout_title_audios);
        questionTitleText = findViewById(R.id.tv_question_title);
        remindText = findViewById(R.id.tv_remind);
        scrollView = findViewById(R.id.sv_text_and_audios);
        popImage = findViewById(R.id.show_pop);
        // Skipping the guide stops its countdown and starts the lesson video in videoUrl.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCountdownActive = false;
                countdownLayout.setVisibility(View.GONE);
                skipButton.setVisibility(View.GONE);

                handler.removeCallbacks(countdownTask);
                switchVideo(false, videoUrl);
            }
        });
        ImageView adImage = findViewById(R.id.show_ad);
        TextView jumpText = findViewById(R.id.jump);
        jumpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adImage.setVisibility(View.GONE);
                jumpText.setVisibility(View.GONE);
            }
        });

        controlLayout = findViewById(R.id.top_rel);
        surfaceView = findViewById(R.id.surfaceView);
        // The click listener below toggles orientation. In landscape it returns to portrait with a
        // 40 dp top margin and the enlarge icon; otherwise it goes to landscape with no margin and
        // the shrink icon. onConfigurationChanged then resizes the views.
        ImageView fullscreenButton = findViewById(R.id.fullscreen);
        RelativeLayout bottomLayout = findViewById(R.id.layout_bottoms);
        vodPlayer = new AliyunVodPlayer(this);


        //全屏
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    controlLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                    layoutParams.setMargins(0, dp2px(MainActivity.this, 40), 0, 0);
                    videoLayout.setLayoutParams(layoutParams);
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.enlarge));
                } else {
                    controlLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    videoLayout.setLayoutParams(layoutParams);
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.shrink));
                }
            }
        });
        SurfaceHolder holder = surfaceView.getHolder();
        // The player draws into this holder once the surface exists and is told about size
        // changes; nothing is done when the surface is destroyed.
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d(TAG, "surfaceCreated");
                vodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d(TAG, "surfaceChanged");
                vodPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(TAG, "surfaceDestroyed");
            }
        });
        // Tapping the video toggles the control bar. In guide trial mode with the countdown
        // running it always hides the bar instead, and showing the bar also hides the notice. In
        // landscape the top bar follows the control bar.
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPaused && isCountdownActive) {
                    bottomLayout.setVisibility(View.GONE);
                } else if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    noticeLayout.setVisibility(View.GONE);
                }
                if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    controlLayout.setVisibility(bottomLayout.getVisibility());
                }

            }
        });
        seekBar = findViewById(R.id.progress);
        currentTimeText = findViewById(R.id.current);
        totalTimeText = findViewById(R.id.total);
        Button downloadsButton = findViewById(R.id.next);
        // Opens the screen that lists downloads in progress.
        downloadsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, KnowledgeDownloadingActivity.class);
                startActivity(intent);
            }
        });
        // The notice starts hidden; message 709 and updatePlaybackProgress show it.
        noticeLayout = findViewById(R.id.notice_rev);
        noticeLayout.setVisibility(View.GONE);
        TextView cancelNoticeButton = findViewById(R.id.notice_button_cancel);
        cancelNoticeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelNoticeButton.getPaint().setAntiAlias(true);
        // Dismissing the next-video notice turns auto-play off, so completion no longer asks the
        // page for the next video.
        cancelNoticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAutoPlay = false;
                noticeLayout.setVisibility(View.GONE);
                if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    findViewById(R.id.layout_bottoms).setVisibility(controlLayout.getVisibility());
                }
            }
        });
        TextView replayNoticeButton = findViewById(R.id.notice_button_replay);
        replayNoticeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        replayNoticeButton.getPaint().setAntiAlias(true);
        // Replay from the resume notice starts the video again from the beginning and re-arms
        // auto-play and the next-video notice.
        replayNoticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vodPlayer != null) {
                    vodPlayer.replay();
                    noticeLayout.setVisibility(View.GONE);
                    isNextVideoNoticeShown = false;
                    isAutoPlay = true;

                }
                if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    findViewById(R.id.layout_bottoms).setVisibility(controlLayout.getVisibility());
                }
            }
        });


    }

    /**
     * 返回当前屏幕方向，取值为 ActivityInfo.SCREEN_ORIENTATION_* 常量
     */
    private int getScreenOrientation() {
        // Maps the display rotation to an ActivityInfo orientation, judging the natural
        // orientation from the current size. The first branch covers rotation 0 or 180 on a wide
        // screen and rotation 90 or 270 on a tall one. A phone at rotation 0 with 1080 x 1920 px
        // takes the second branch and returns portrait; at rotation 90 with 1920 x 1080 px it
        // returns landscape. In the first branch rotation 90 keeps the portrait default.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        int orientation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        if ((orientation != Surface.ROTATION_0 && orientation != Surface.ROTATION_180 || screenHeight <= screenWidth)
                && (orientation != Surface.ROTATION_90 && orientation != Surface.ROTATION_270 || screenWidth <= screenHeight)) {
            // 设备自然方向为横屏
            switch (orientation) {
                case Surface.ROTATION_0:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    break;
                case Surface.ROTATION_180:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        } else {
            // 设备自然方向为竖屏
            switch (orientation) {
                case Surface.ROTATION_90:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    break;
            }
        }
        return screenOrientation;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the configuration's orientation, not getScreenOrientation, so reverse landscape also
        // takes the landscape branch. This method is called only when the activity handles
        // orientation changes itself; otherwise Android recreates it.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait sizes the surface, cover, progress and mobile-data panels to 200 dp high
            // and full width. It also leaves a 40 dp top margin, brings the status bar back and
            // hides the speed button.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            layoutParams.setMargins(0, dp2px(this, 40), 0, 0);
            videoLayout.setLayoutParams(layoutParams);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            findViewById(R.id.speed).setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams1 = surfaceView.getLayoutParams();
            layoutParams1.height = dp2px(this, 200f);
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ViewGroup.LayoutParams layoutParams2 = ((RelativeLayout) findViewById(R.id.meng)).getLayoutParams();
            layoutParams2.height = dp2px(this, 200f);
            layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ViewGroup.LayoutParams layoutParams3 = ((RelativeLayout) findViewById(R.id.progress_layout)).getLayoutParams();
            layoutParams3.height = dp2px(this, 200);
            layoutParams3.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ViewGroup.LayoutParams layoutParams4 = ((RelativeLayout) findViewById(R.id.layout_wifi_remind)).getLayoutParams();
            layoutParams4.height = dp2px(this, 200);
            layoutParams4.width = ViewGroup.LayoutParams.MATCH_PARENT;
            controlLayout.setVisibility(View.GONE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape makes the same four panels fill the screen and hides the status and
            // navigation bars. It also shows the speed button and lets the top bar follow the
            // visibility of the control bar.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            videoLayout.setLayoutParams(layoutParams);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams1 = surfaceView.getLayoutParams();
            layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ViewGroup.LayoutParams layoutParams2 = ((RelativeLayout) findViewById(R.id.meng)).getLayoutParams();
            layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ViewGroup.LayoutParams layoutParams3 = ((RelativeLayout) findViewById(R.id.progress_layout)).getLayoutParams();
            layoutParams3.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams3.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ViewGroup.LayoutParams layoutParams4 = ((RelativeLayout) findViewById(R.id.layout_wifi_remind)).getLayoutParams();
            layoutParams4.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams4.width = ViewGroup.LayoutParams.MATCH_PARENT;
            findViewById(R.id.speed).setVisibility(View.VISIBLE);
            controlLayout.setVisibility(findViewById(R.id.layout_bottoms).getVisibility());
        }
        if (hasPermission && !isActivityPaused) {
        }
    }

    private int dp2px(Context context, float dp) {
        // Converts with the display density and truncates: 40 dp at density 2.75 is 110 px, and
        // 200 dp at density 1.5 is 300 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 切换视频步骤
     */
    private void switchVideo(boolean guide, String url) {
        // Resets the player area for a new video, then prepares either the guide or the lesson
        // video. Auto-play is turned on, the notice, completion and seek flags are cleared, the
        // player is stopped, and the cache and speed are reset. guide true with isPaused set plays
        // the local guide copy under the countdown, and guide false sends url to preparePlayback.
        // guide true with isPaused false prepares no source.
        ToastUtils.showShort("切换视频");
        noticeLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            controlLayout.setVisibility((findViewById(R.id.layout_bottoms).getVisibility()));
        } else {
            controlLayout.setVisibility(View.GONE);
        }
        isAutoPlay = true;
        isNextVideoNoticeShown = false;
        isPlaybackCompleted = false;
        isSeekPending = false;
        LogUtils.e("下个视频initAliPlayer(1,2):isNextVideoNoticeShown" + isNextVideoNoticeShown);
        View progressLayout = findViewById(R.id.progress_layout);
        findViewById(R.id.meng).setVisibility(View.GONE);
        progressLayout.setBackgroundColor(getResources().getColor(R.color.balck));
        progressLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.test_pro)).setText("");
        ((TextView) findViewById(R.id.video_title)).setText("");
        View backFull = findViewById(R.id.back_full);
        ImageView fullscreenButton = findViewById(R.id.fullscreen);
        fullscreenButton.setVisibility(View.VISIBLE);
        // Back from full screen. It acts only in landscape, returning to portrait with the 40 dp
        // top margin.
        backFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    controlLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                    layoutParams.setMargins(0, dp2px(MainActivity.this, 40), 0, 0);
                    videoLayout.setLayoutParams(layoutParams);
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreenButton.setVisibility(View.VISIBLE);

                    fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.enlarge));
                }
            }
        });
        if (vodPlayer != null) {
            vodPlayer.stop();
        }
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
        }
        String playCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/exampleBase/save_cache";
        // Playback cache of at most 60 * 60 = 3,600 s and 300 MB, kept under the external storage
        // root.
        vodPlayer.setPlayingCache(true, playCacheDir, 60 * 60 /*时长, s */, 300L /*大小，MB*/);
        vodPlayer.setAutoPlay(true);
        vodPlayer.setPlaySpeed(1.0f);
        ((TextView) findViewById(R.id.speed)).setText("倍速");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.speed).setVisibility(View.GONE);
        } else {
            findViewById(R.id.speed).setVisibility(View.VISIBLE);
        }

        if (isPaused) {
            if (guide) {           // 播放引导视频
                isGuidePlaying = false;
                findViewById(R.id.progress_layout).setVisibility(View.GONE);
                findViewById(R.id.layout_bottoms).setVisibility(View.GONE);

                AliyunLocalSource.AliyunLocalSourceBuilder guideSourceBuilder = new AliyunLocalSource.AliyunLocalSourceBuilder();
                guideSourceBuilder.setSource(AppConfig.EXTERNAL_STORAGE_PATH + "/guide.mp4");
                AliyunLocalSource localSource = guideSourceBuilder.build();
                vodPlayer.prepareAsync(localSource);
                // The countdown first runs after 1000 ms, and message 700 shows the skip bar after
                // 1100 ms.
                handler.postDelayed(countdownTask, 1000);
                skipButton.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(700, 1100);
            } else {
                handler.removeCallbacks(countdownTask);
            }

        }
        if (!guide) {    //非播放引导视频时直接播放
            countdownLayout.setVisibility(View.GONE);
            skipButton.setVisibility(View.GONE);
            preparePlayback(url);
        }

    }


	private void preparePlayback(String videoPath) {
		// The download config is applied only on the first call. isDownloadConfigured is then set to true,
		// so later calls skip this block and keep the first config.
		if (!isDownloadConfigured) {
			AliyunDownloadConfig downloadConfig = new AliyunDownloadConfig();
			String downloadDir = getFilesDir().getAbsolutePath()
					+ "/encryptedApp.dat";
			// The secret image is the file copied from assets in onCreate.
			downloadConfig.setSecretImagePath(downloadDir);
			downloadDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/yxksbdp/yingBase/save/";
			downloadConfig.setDownloadDir(downloadDir);
			// At most three downloads run at once.
			downloadConfig.setMaxNums(3);
			AliyunDownloadManager.getInstance(this).setDownloadConfig(downloadConfig);
			isDownloadConfigured = true;
		}

		LogUtils.e("下个视频initAliPlayer(1):isNextVideoNoticeShown" + isNextVideoNoticeShown);
		// Every call sets the listeners again, replacing those of the previous video.
		vodPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
			@Override
			public void onLoadStart() {
				View progressLayout = findViewById(R.id.progress_layout);
				progressLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
				progressLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadEnd() {
				View progressLayout = findViewById(R.id.progress_layout);
				progressLayout.setBackgroundColor(getResources().getColor(R.color.balck));
				TextView progressText = findViewById(R.id.test_pro);
				progressText.setText("");
				progressLayout.setVisibility(View.GONE);
				// A load that ends after the page has left the video screen stops the player.
				if (!isVideoPageActive){
					vodPlayer.stop();
				}
			}

			@Override
			public void onLoadProgress(int percent) {
				TextView progressText = findViewById(R.id.test_pro);
				progressText.setText(percent + "%");
			}
		});


		mDownloadButton = findViewById(R.id.btn_download_video);
		// 播放
        final ImageView startPauseButton = findViewById(R.id.start_pause);
        // The continue button of the mobile-data panel resumes the video, which was prepared
        // without auto-play.
        findViewById(R.id.tv_continue_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout_wifi_remind).setVisibility(View.GONE);
				vodPlayer.resume();
                findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
				startPauseButton.setImageResource(R.drawable.pause);
            }
        });
		if(isAliyunVideo) {
			AliDbManager aliDbManager = new AliDbManager(this);
			// A downloaded Aliyun video plays from the local file recorded in the download
			// database. Otherwise it streams by vid and play auth at LD quality.
			Map<String,Object> downloadState = aliDbManager.getDownloadState(aliyunVideoId);
			boolean isDownloaded = (Boolean) downloadState.get("isDon");
			String url = (String) downloadState.get("url");
			if(isDownloaded) {
				ToastUtils.showShort("视频已缓存,播放本地文件");
                mDownloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
                mDownloadButton.setText(getResources().getString(R.string.delete));
                mDownloadButton.setBackground(getResources().getDrawable(R.drawable.delete));
                mDownloadButton.setTextColor(getResources().getColor(R.color.transparent));

				AliyunLocalSource.AliyunLocalSourceBuilder localSourceBuilder =
						new AliyunLocalSource.AliyunLocalSourceBuilder();
				localSourceBuilder.setSource(url);
				AliyunLocalSource localSource = localSourceBuilder.build();
				vodPlayer.prepareAsync(localSource);
			}else {
			    //判断是否4网络   true 暂停播放 及弹出布局
                if (NetworkTypeUtil.getNetworkType(this)==3){
                    // Network type 3 auto-plays. Types 2 and 4 show the mobile-data panel and wait
                    // for the continue button.
                    findViewById(R.id.layout_wifi_remind).setVisibility(View.GONE);
                    ToastUtils.showShort("wifi网络,已自动播放");
                    vodPlayer.setAutoPlay(true); //设置是否开启自动播放，true开启，false关闭
                }else if (NetworkTypeUtil.getNetworkType(this)==2 || NetworkTypeUtil.getNetworkType(this)==4){
                    ToastUtils.showShort("当前4G网络,将使用流量播放视频");
                    findViewById(R.id.layout_wifi_remind).setVisibility(View.VISIBLE);
                    vodPlayer.setAutoPlay(false); //设置是否开启自动播放，true开启，false关闭
                    findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    startPauseButton.setImageResource(R.drawable.play);
                }
                LogUtils.e("下个视频isDianBo:isNextVideoNoticeShown"+isNextVideoNoticeShown);

                mDownloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
                mDownloadButton.setTextColor(getResources().getColor(R.color.transparent));
                mDownloadButton.setBackground(getResources().getDrawable(R.drawable.download));
                mDownloadButton.setText(getResources().getString(R.string.download));

                AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
				aliyunPlayAuthBuilder.setVid(aliyunVideoId);
				aliyunPlayAuthBuilder.setPlayAuth(aliyunPlayAuth);
				aliyunPlayAuthBuilder.setQuality("LD");
				AliyunPlayAuth aliyunPlayAuth2 = aliyunPlayAuthBuilder.build();
				LogUtils.e("云点播：：vid和author::"+aliyunVideoId+",,"+aliyunPlayAuth);
				vodPlayer.prepareAsync(aliyunPlayAuth2);
			}
			mDownloadButton.setVisibility(View.VISIBLE);
		}else {
            //判断是否4网络   true 暂停播放 及弹出布局
            if (NetworkTypeUtil.getNetworkType(this)==3){
                findViewById(R.id.layout_wifi_remind).setVisibility(View.GONE);
                ToastUtils.showShort("wifi网络,已自动播放");
                vodPlayer.setAutoPlay(true); //设置是否开启自动播放，true开启，false关闭
            }else if (NetworkTypeUtil.getNetworkType(this)==2 || NetworkTypeUtil.getNetworkType(this)==4){
                findViewById(R.id.layout_wifi_remind).setVisibility(View.VISIBLE);
                vodPlayer.setAutoPlay(false); //设置是否开启自动播放，true开启，false关闭
                findViewById(R.id.progress_layout).setVisibility(View.GONE);
				startPauseButton.setImageResource(R.drawable.play);
                ToastUtils.showShort("当前4G网络,将使用流量播放视频");
            }
			// Non-Aliyun sources use the local-source builder even for a remote address, and get
			// no download button.
			mDownloadButton.setVisibility(View.GONE);
			//配置播放源LocalSource数据来源
			AliyunLocalSource.AliyunLocalSourceBuilder localSourceBuilder =
					new AliyunLocalSource.AliyunLocalSourceBuilder();
			localSourceBuilder.setSource(videoPath);
			AliyunLocalSource localSource = localSourceBuilder.build();
			//设置播放源
			vodPlayer.prepareAsync(localSource);
		}
		// The button's text picks the action, and updatePlaybackProgress rewrites that text every
		// second from the download state. The download label asks to start a download, the delete
		// label asks to delete, the continue or waiting text asks to resume, and any other text,
		// such as a percentage, asks to pause.
		mDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = ((IconFontTextView) v).getText().toString().trim();
				if(getResources().getString(R.string.download).equals(text)) {
				    String message = "是否下载该视频课程？";
                    if (NetworkTypeUtil.getNetworkType(MainActivity.this)==2 || NetworkTypeUtil.getNetworkType(MainActivity.this)==4){
                        message = "当前4G网络,是否用流量下载该视频课程？";
                    }
                    new CommonDialogBuilder(MainActivity.this).builder()
                            .setTitle(getResources().getString(R.string.app_tip))
                            .setMessage(message)
                            .setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The download starts through AliyunDownloadHelper with the
                                    // batch data, then the media is prepared by vid and play auth
                                    // at LD quality.
                                    AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(MainActivity.this);
                                    List<AliyunDownloadMediaInfo> list = downloadManager.getDownloadingMedias();
                                    for (int i = 0; i < list.size(); i++) {
                                        LogUtils.e("云点播下载列表：" + i + "--" + list.get(i).getTitle());
                                    }
                                    AliyunDownloadHelper.getInstance(MainActivity.this).startDownloadFromJson(aliyunVideoId, aliyunPlayAuth, currentVideoId,batchDownloadData);
                                    LogUtils.e("云点播下载");
                                    AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                                    aliyunPlayAuthBuilder.setVid(aliyunVideoId);
                                    aliyunPlayAuthBuilder.setPlayAuth(aliyunPlayAuth);
                                    aliyunPlayAuthBuilder.setQuality("LD");
                                    AliyunPlayAuth aliyunPlayAuth2 = aliyunPlayAuthBuilder.build();
                                    new AliyunDataSource.AliyunDataSourceBuilder(MainActivity.this).setVideoId(aliyunVideoId);
                                    downloadManager.prepareDownloadMedia(aliyunPlayAuth2);
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();

                }else {
					if(getResources().getString(R.string.delete).equals(text)) {
						new CommonDialogBuilder(MainActivity.this).builder()
								.setTitle(getResources().getString(R.string.app_tip))
								.setMessage("确定删除此项视频？")
								.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The database entry is always removed. The download
										// manager entry and the button label change only when a
										// downloading item with this vid exists.
										deleteVideo(aliyunVideoId);
										AliyunDownloadMediaInfo downloadingMedia = findDownloadingMedia(aliyunVideoId);
										if (downloadingMedia != null) {
											AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(MainActivity.this);
											downloadManager.removeDownloadMedia(downloadingMedia);
                                            mDownloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
                                            mDownloadButton.setTextColor(getResources().getColor(R.color.transparent));
                                            mDownloadButton.setBackground(getResources().getDrawable(R.drawable.download));
											mDownloadButton.setText(getResources().getString(R.string.download));
										}
									}
								}).setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
					}else {
						//判断是否继续下载
						if("继续".equals(mDownloadButton.getText())||"等待中".equals(mDownloadButton.getText())) {
                            String message = "是否下载该视频课程？";
                            if (NetworkTypeUtil.getNetworkType(MainActivity.this)==2 || NetworkTypeUtil.getNetworkType(MainActivity.this)==4){
                                message = "当前4G网络,是否用流量下载该视频课程？";
                            }
                            new CommonDialogBuilder(MainActivity.this).builder()
                                    .setTitle(getResources().getString(R.string.app_tip))
                                    .setMessage(message)
                                    .setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(MainActivity.this);
                                            AliyunDownloadMediaInfo downloadingMedia = findDownloadingMedia(aliyunVideoId);
                                            if (downloadingMedia != null) {
                                                downloadManager.startDownloadMedia(downloadingMedia);
                                            }
                                        }
                                    }).setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }else {
                            new CommonDialogBuilder(MainActivity.this).builder()
                                    .setTitle(getResources().getString(R.string.app_tip))
                                    .setMessage("是否暂停下载该课程？")
                                    .setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(MainActivity.this);
                                            AliyunDownloadMediaInfo downloadingMedia = findDownloadingMedia(aliyunVideoId);
                                            if (downloadingMedia != null) {
                                                downloadManager.stopDownloadMedia(downloadingMedia);
                                            }
                                        }
                                    }).setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
					}
				}

			}
		});


		startPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started pauses. Paused resumes and clears isGuidePlaying, so the trial dialog
				// can show again. Completed replays. Any other state is ignored.
				IAliyunVodPlayer.PlayerState state = vodPlayer.getPlayerState();
				if (state == IAliyunVodPlayer.PlayerState.Started) {
					vodPlayer.pause();
					startPauseButton.setImageResource(R.drawable.play);
				} else if (state == IAliyunVodPlayer.PlayerState.Paused) {
					vodPlayer.resume();
					isGuidePlaying = false;
					startPauseButton.setImageResource(R.drawable.pause);

				}else if (state == IAliyunVodPlayer.PlayerState.Completed) {
					isPlaybackCompleted = false;
					// Replay starts from the beginning; the seek restores a position the bar was dragged
					// to once the video had ended, while a bar left at the end plays from the start.
					// isPlaybackCompleted is cleared here, which lets later drags set isSeekPending again.
					vodPlayer.replay();
					if (seekBar.getProgress() < seekBar.getMax()) {
						vodPlayer.seekTo(seekBar.getProgress());
					}
					startPauseButton.setImageResource(R.drawable.pause);
					LogUtils.e("ldddd----"+state);
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				//手动调节滚动条,设置停止滑动标志
				if (vodPlayer != null) {
					LogUtils.e("---拖拽结束");
					seekThrottled(seekBar.getProgress());
					// seekThrottled sets isSeekPending only for a seek it runs. After completion isPlaybackCompleted is
					// true, so a drag then leaves isSeekPending false. onSeekComplete and onStopped
					// also reset it to false.
					if(isPlaybackCompleted) {
						isSeekPending = false;
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				//手动调节滚动条,设置开始滑动标志
				LogUtils.e("---开始拖拽");
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		vodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
			@Override
			public void onPrepared() {
				LogUtils.e("下个视频准备完成触发"+isNextVideoNoticeShown);
				// The resume handling needs a prepared player, so it waits for this callback and
				// runs as message 709.
				handler.sendEmptyMessage(709);
			}
		});

		vodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
			@Override
			public void onFirstFrameStart() {
				findViewById(R.id.progress_layout).setVisibility(View.GONE);
				//横向全屏，头和底都隐藏
				if (getScreenOrientation()==0) {
					// ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE is 0, so this is the landscape
					// branch: the top bar follows the control bar there and is hidden otherwise.
					controlLayout.setVisibility(findViewById(R.id.layout_bottoms).getVisibility());
				}else {
					controlLayout.setVisibility(View.GONE);
				}
				startPauseButton.setImageResource(R.drawable.pause);
				LogUtils.e("下个视频首帧显示触发1"+isNextVideoNoticeShown);
				// isNextVideoNoticeShown stays set from the tap until the first frame of the new video appears.
				isNextVideoNoticeShown = false;
				LogUtils.e("下个视频首帧显示触发2"+isNextVideoNoticeShown);
				// Starts the once-a-second progress ticks for the new video.
				updatePlaybackProgress();
				if (!isVideoPageActive) {
					vodPlayer.stop();
				}
			}
		});
		vodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
			@Override
			public void onError(int code, int extra, String message) {
				LogUtils.e("--播放---+"+code+",--"+extra+",,;;;"+message);
				String errorMessage = message;
				// These three codes get one generic retry message. Every other code shows the
				// player's own message unchanged.
				if (code == 4002 || code == 4017 || code == 4012) {
					errorMessage = "视频播放失败，请重新播放视频";
				}
				new CommonDialogBuilder(MainActivity.this).builder()
						.setTitle(getResources().getString(R.string.app_tip))
						.setMessage(errorMessage)
						.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();

			}
		});

		vodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
			@Override
			public void onCompletion() {          //播放完成
				LogUtils.e("--播放---+正常");
				// isPlaybackCompleted marks that playback reached the end. Only the replay branch of the play
				// button clears it. The bar goes to the end, which replay reads as "from the start".
				isPlaybackCompleted = true;
				seekBar.setProgress(seekBar.getMax());
				isSeekPending = false;
				startPauseButton.setImageResource(R.drawable.play);
				// Only a lesson video with auto-play on moves to the next video; a finished guide
				// just clears the countdown flag.
				if (isAutoPlay && !isCountdownActive) {
					handler.sendEmptyMessage(msgSendVideoId);
				}
				if (isCountdownActive) {
					isCountdownActive = false;
				}
				updatePlaybackProgress();
			}
		});
		// Clearing the pending flag lets the progress ticks move the bar again.
		vodPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete() {        //拖拽结束
				isSeekPending = false;
				LogUtils.e("---拖拽完成");
			}
		});

		// A stop resets the play icon and drops any pending seek.
		vodPlayer.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
			@Override
			public void onStopped() {

				startPauseButton.setImageResource(R.drawable.play);

				isSeekPending = false;
			}
		});

		vodPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
			@Override
			public void onChangeQualitySuccess(String finalQuality) {

			}

			@Override
			public void onChangeQualityFail(int code, String msg) {

			}

		});

		//倍速的监听
		findViewById(R.id.speed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String speedLabel = ((TextView) v).getText().toString();
				float playSpeed = 1.0f;
				// Tapping cycles the speed 1.0x, 1.25x, 1.5x, then back to 1.0x. The initial "倍速"
				// label counts as 1.0x. Any other label leaves playSpeed at 1.0 and the label
				// unchanged, so the speed falls back to 1.0.
				switch (speedLabel) {
					case "倍速":
					case "1.0x":
						((TextView) findViewById(R.id.speed)).setText("1.25x");
						playSpeed = 1.25f;
						break;
					case "1.25x":
						playSpeed = 1.5f;
						((TextView) findViewById(R.id.speed)).setText("1.5x");
						break;
					case "1.5x":
						playSpeed = 1.0f;
						((TextView) findViewById(R.id.speed)).setText("1.0x");
						break;
				}
				vodPlayer.setPlaySpeed(playSpeed);
			}
		});


	}


    /**从数据库清除本地视频
     * @param videoId 视频的ID
     */
    private void deleteVideo(String videoId) {
         // Only the database record is removed here; the delete path of the download button also
         // removes a downloading entry.
         new AliDbManager(this).deleteVideo(videoId);
    }

    /**
     * 更新播放进度，每秒定时执行
     */
    private void updatePlaybackProgress() {
        // One tick of the progress loop, and every path ends by scheduling the next tick one
        // second later. A tick shows the time and buffering, raises the next-video notice in the
        // last five seconds, enforces the trial limit and refreshes the download button. While a
        // seek is pending it only schedules the next tick.
        if(vodPlayer == null || isSeekPending) {
            scheduleProgressUpdate();
            return;
        }
        int pos = (int) vodPlayer.getCurrentPosition();//获取当前视频播放时间
        // Position and duration are in milliseconds. The seek bar uses the same scale, with its
        // max set to the duration.
        int duration = (int) vodPlayer.getDuration();//获取当前视频总时间
        totalTimeText.setText(TimeFormatter.formatTime(duration));//显示总时长

        //缓冲位置
        int bufferPercentage = vodPlayer.getBufferingPosition();

        // While isPlaybackCompleted, the shown time and the bar follow the seek bar rather than the player.
        if (isPlaybackCompleted) {
            pos = seekBar.getProgress();
            currentTimeText.setText(TimeFormatter.formatTime(pos));
        } else {
            currentTimeText.setText(TimeFormatter.formatTime(pos));
        }

        //设置进度条当前时间
        seekBar.setMax(duration);
        // The buffering position is used as the secondary progress exactly as the player reports
        // it.
        seekBar.setSecondaryProgress(bufferPercentage);
        seekBar.setProgress(pos);

        //距结束不足5秒时提示即将播放下个视频
        if (duration - pos <= 5000) {
            // With duration 600,000 and position 596,000, the remaining 4,000 ms is within 5,000.
            // If the page allowed notices through getDialogShow and no guide runs, the notice
            // shows and message 707 hides it after 4,000 ms.
            LogUtils.e("下个视频：：即将为您播放下个视频:"+(duration - pos)+"s::"+(!isNextVideoNoticeShown && isDialogShow && !isCountdownActive));
            LogUtils.e("下个视频：：即将为您播放下个视频;;;;"+(duration - pos)+"s::"+isNextVideoNoticeShown+";;;"+isDialogShow+";;;"+!isCountdownActive);
            // isNextVideoNoticeShown is set before the notice is shown, so later ticks in the last five seconds
            // do not post message 707 again.
            if (!isNextVideoNoticeShown && isDialogShow && !isCountdownActive) {
                isNextVideoNoticeShown = true;
                findViewById(R.id.layout_bottoms).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.notice_txt)).setText("即将为您播放下个视频");
                findViewById(R.id.notice_button_replay).setVisibility(View.GONE);
                findViewById(R.id.notice_button_cancel).setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(707, duration - pos);
            }
        }

        boolean isPlaying;
        //试看限制：超过5分钟暂停并提示
        if (isPaused && !isCancelled) {
            // Trial limit of Maximum_Veiwing_Time, 300,000 ms. A position of 300,500 pauses the
            // player, shows the cover and shows the trial dialog once, since showTrialDialog sets
            // isGuidePlaying. Below the limit, a player that is not playing is resumed on every
            // tick.
            if (pos > Maximum_Veiwing_Time) { // 大于5分钟暂停视频播放
                vodPlayer.pause();

                ImageView playBtn = findViewById(R.id.start_pause);
                findViewById(R.id.meng).setVisibility(View.VISIBLE);
                playBtn.setImageResource(R.drawable.play);
                if (!isGuidePlaying) {
                    showTrialDialog();
                }
            } else {
                isPlaying = vodPlayer.isPlaying();
                findViewById(R.id.meng).setVisibility(View.GONE);
                if (!isPlaying) {
                    vodPlayer.resume();
                    ImageView playBtn = findViewById(R.id.start_pause);
                    playBtn.setImageResource(R.drawable.pause);
                }
            }
        }

        //根据下载状态更新下载按钮
        AliyunDownloadMediaInfo currentMedia = findDownloadingMedia(aliyunVideoId);
        // A matching entry in the download list sets the label from its status: a percentage while
        // preparing, waiting or running, continue when stopped, delete when complete, and download
        // after an error. Unit 2 in setTextSize is TypedValue.COMPLEX_UNIT_SP, so this is the same
        // 8 sp used elsewhere.
        if (currentMedia != null) {
            AliyunDownloadMediaInfo.Status status = currentMedia.getStatus();

            int progress = currentMedia.getProgress();

            switch (status) {
                case Prepare:
                case Wait:
                case Start:
                    mDownloadButton.setTextSize(2, 8);
                    mDownloadButton.setText(progress + "%");
                    mDownloadButton.setTextColor(getResources().getColor(R.color.white));
                    mDownloadButton.setBackground(getResources().getDrawable(R.drawable.round));
                    break;
                case Stop:
                    mDownloadButton.setTextSize(2, 8);
                    mDownloadButton.setText("继续");
                    mDownloadButton.setTextColor(getResources().getColor(R.color.white));
                    mDownloadButton.setBackground(getResources().getDrawable(R.drawable.round));
                    break;
                case Complete:
                    mDownloadButton.setTextSize(2, 8);
                    mDownloadButton.setText(getResources().getString(R.string.delete));
                    mDownloadButton.setTextColor(getResources().getColor(R.color.transparent));
                    mDownloadButton.setBackground(getResources().getDrawable(R.drawable.delete));
                    break;
                case Error:
                    mDownloadButton.setText(getResources().getString(R.string.download));
                    mDownloadButton.setBackground(getResources().getDrawable(R.drawable.download));
                    mDownloadButton.setTextColor(getResources().getColor(R.color.transparent));
                    mDownloadButton.setTextSize(2, 8);
                    break;
            }
        } else if (isAliyunVideo) {
            // With no downloading entry, an Aliyun video's label comes from the download database:
            // delete when the download finished, download otherwise.
            Map<String, Object> downloadState = new AliDbManager(this).getDownloadState(aliyunVideoId);
            boolean isDone = (boolean) downloadState.get("isDon");

            if (isDone) {
                mDownloadButton.setTextSize(2, 8);
                mDownloadButton.setTextColor(getResources().getColor(R.color.transparent));
                mDownloadButton.setBackground(getResources().getDrawable(R.drawable.delete));
                mDownloadButton.setText(getResources().getString(R.string.delete));
            } else {
                mDownloadButton.setText(getResources().getString(R.string.download));
                mDownloadButton.setTextColor(getResources().getColor(R.color.transparent));
                mDownloadButton.setTextSize(2, 8);
                mDownloadButton.setBackground(getResources().getDrawable(R.drawable.download));
            }
        }

        scheduleProgressUpdate();
    }

    /**
     * 显示试看结束的弹窗
     */
    public void showTrialDialog() {
        // Marks the dialog as shown, so later ticks past the limit do not open it again until the
        // play button resumes.
        isGuidePlaying = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("非vip用户只能观看5分钟，继续观看请购买科目");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }


    /**
     * 一秒后刷新progress值
     */
    private void scheduleProgressUpdate()
    {
        // Removing first keeps a single pending tick even when several paths schedule one.
        progressHandler.removeMessages(PROGRESS_CHANGED);
        progressHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
    }

    /**
     * 清除更新progress值操作
     */
    private void cancelProgressUpdate() {
        // Stops the loop by dropping the pending tick; message 123 and onDestroy call this.
        progressHandler.removeMessages(PROGRESS_CHANGED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results are passed to Umeng first, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        //选择头像后保存并进入裁剪
        if (requestCode == mAvatarPickRequest && resultCode == RESULT_OK) {
            // A picked avatar is saved to head.jpg, then cropped square into newHead.jpg at no
            // more than 300 x 300 px, with the options from initAvatarCrop.
            ToastUtils.showShort("选择成功");
            avatarImageResults = data.getStringArrayListExtra("select_result");
            if (avatarImageResults.size() == 0) {
                ToastUtils.showShort("获取图片失败，请重新选择！");
                return;
            }
            Bitmap bitmap = ImageUtils.getBitmap(avatarImageResults.get(0));
            String headPath = AppConfig.EXTERNAL_STORAGE_PATH + "/head/head.jpg";
            String newHeadPath = AppConfig.EXTERNAL_STORAGE_PATH + "/head/newHead.jpg";
            ImageUtils.save(bitmap, headPath, Bitmap.CompressFormat.JPEG);
            UCrop.of(Uri.fromFile(new File(headPath)), Uri.fromFile(new File(newHeadPath))).withAspectRatio(1.0F, 1.0F)
                    .withMaxResultSize(300, 300).withOptions(cropOptions).start(this);
        }
        //裁剪结果
        if (resultCode == RESULT_OK && requestCode == 69) {
            // 69 is UCrop's crop request code, and the cropped file is uploaded to
            // mAvatarRemotePath; 96 is UCrop's error result.
            Uri output = UCrop.getOutput(data);
            avatarUploader.uploadAvatar(mAvatarRemotePath, output.getPath());
        } else if (resultCode == 96) {
            UCrop.getError(data);
        }
        //选择聊天图片
        if (requestCode == mImagePickRequest && resultCode == RESULT_OK) {
            // A picked chat image is saved again as JPEG and uploaded to the path the chat bridge
            // gave; an empty selection is ignored.
            chatImageResults = data.getStringArrayListExtra("select_result");
            if (chatImageResults.size() != 0) {
                Bitmap bitmap = ImageUtils.getBitmap(chatImageResults.get(0));
                String imagePath = AppConfig.EXTERNAL_STORAGE_PATH + "/zaixian/newImage.jpg";
                ImageUtils.save(bitmap, imagePath, Bitmap.CompressFormat.JPEG);
                mImageUploader.uploadImage(imagePath, chatImagePath);
            }
        }
    }

    /**
     * 拖动进度时限制定位频率，至多每秒定位一次
     * @param pos 目标播放位置
     */
    private void seekThrottled(int pos)
    {
        // With seeks requested at 0 ms, 600 ms and 1,200 ms, the first and third run and the
        // second is dropped. A gap of exactly 1,000 ms is also dropped, because the test is
        // strictly greater. Every call that gets past the checks schedules a progress tick.
        if (vodPlayer == null)
            return;

        if (isPlaybackCompleted) {
            isSeekPending = false;
            return;
        }

            if (lastSeekTime < 0) { // 首次直接定位
                lastSeekTime = System.currentTimeMillis();
                isSeekPending = true;
                vodPlayer.seekTo(pos);
            } else {
                long now = System.currentTimeMillis();
                if (now - lastSeekTime > 1000) { // 之后每秒最多定位一次
                    isSeekPending = true;
                    vodPlayer.seekTo(pos);
                    lastSeekTime = now;
                }

            }
            scheduleProgressUpdate();
        }


    /**
     * 拷贝assets文件下的静态web资源文件
     */
    public static void copyAssets(Context context, String assetDir, String dir)
    {
        // Copies an asset file, or a whole asset folder tree, to the given path. AssetManager.list
        // returns an empty array for a file, so an empty result is copied as a file. A folder is
        // created and each child copied recursively, and errors are only logged.
        LogUtils.e("===CopyAssets===");
        String[] files;
        try
        {
            files = context.getAssets().list(assetDir);
            if (files.length <= 0)
            {
                InputStream in = null;
                FileOutputStream fos = null;
                in = context.getAssets().open(assetDir);

                fos = new FileOutputStream(new File(dir));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = in.read(buffer)) != -1)
                {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
                in.close();
                fos.close();
                LogUtils.e("===CopyAssets1111===");

                return;

            }
            else
            {
                File subFile = new File(dir);
                subFile.mkdirs();
                for (String file : files)
                {
                    copyAssets(context, assetDir + "/" + file, dir + "/" + file);
                }
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
            LogUtils.e("===CopyAssets===" + e1.toString());
            LogUtils.e("0000000" + e1.toString());
        }

    }

    /**
     * 恢复播放
     */
    private void resumePlayback() {
        ((ImageView) findViewById(R.id.start_pause)).setImageResource(R.drawable.pause);
        // Any other saved state, or none, leaves the player as it is, though the icon shows pause.
        if (lastPlayerState == IAliyunVodPlayer.PlayerState.Paused) {
            vodPlayer.resume();
        } else if (lastPlayerState == IAliyunVodPlayer.PlayerState.Started) {
            vodPlayer.start();
        }
    }

    /**
     * 暂停播放并记录暂停前的状态
     */
    private void pausePlayback() {
        ((ImageView) findViewById(R.id.start_pause)).setImageResource(R.drawable.play);
        // The state is saved before pausing so resumePlayback can tell a paused video from a
        // playing one.
        lastPlayerState = vodPlayer.getPlayerState();
        if (vodPlayer.isPlaying()) {
            vodPlayer.pause();
        }
    }

    /**
     * 在正在下载的列表中查找指定视频
     * @param videoId 视频的ID
     * @return 找不到时返回null
     */
    private AliyunDownloadMediaInfo findDownloadingMedia(String videoId) {
        List<AliyunDownloadMediaInfo> downloadingMedias = AliyunDownloadManager.getInstance(this).getDownloadingMedias();
        int index = -1;
        // With no break, the last entry with a matching vid wins.
        for (int i = 0; i < downloadingMedias.size(); i++) {
            if (downloadingMedias.get(i).getVid().equals(videoId)) {
                index = i;
            }
        }
        return index != -1 && index <= downloadingMedias.size() - 1 ? downloadingMedias.get(index) : null;
    }


    /**
     * 初始化头像上传和裁剪参数
     */
    private void initAvatarCrop() {
        //「头像的路径」
        mAvatarRemotePath = "head/" + headImagePath + ".jpg";
        // The remote path is head/<headImagePath>.jpg, so a path value of 12 gives head/12.jpg.
        // Crop results are saved at quality 30 with the bottom controls hidden.
        mAvatarFile = new File(AppConfig.EXTERNAL_STORAGE_PATH + "/head/" + "lihua" + ".jpg");

        avatarUploader = new com.example.util.AvatarUploader(this, webView);

        cropOptions.setToolbarTitle("");
        cropOptions.setStatusBarColor(getResources().getColor(R.color.theme_color));
        cropOptions.setCompressionQuality(30);
        cropOptions.setHideBottomControls(true);
        cropOptions.setToolbarColor(getResources().getColor(R.color.theme_color));
    }

    /*
     * 启动QQ APP扫描二维码
     * 
     * @param key 欲跳转的群二维码后的key
     * @return true: 找到QQ并启动成功  false:未找到手机QQ APP
     */
    public boolean openQqQrCode(String key) {
        // The key is appended to a fixed encoded address. A false result means startActivity
        // threw, for example because no installed app handles the scheme.
        boolean ret = false;
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        try {
            startActivity(intent);
            ret = true;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * 列出加密目录中的视频名，以*分隔
     */
    protected String listEncryptedVideos() {
        // Returns the part of each file name before the first dot, each followed by '*', so files
        // 12.mp4 and 13.mp4 give 12*13*. A missing folder is created and an empty string returned.
        StringBuffer stringBuffer = new StringBuffer();
        boolean isDir = FileUtils.isDir(dataDirPath + "/encrypt");
        if (isDir) {
            List<File> files = FileUtils.listFilesInDir(dataDirPath + "/encrypt");
            if (EmptyUtils.isNotEmpty(files)) {
                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i);
                    String name = file.getName();
                    String[] split = name.split("\\.");
                    if (EmptyUtils.isNotEmpty(split) && split[0] != null) {
                        stringBuffer.append(split[0] + "*");
                    }
                }
            } else {
                LogUtils.e("本地无视频");
            }
        } else {
            new File(dataDirPath + "/encrypt").mkdirs();
        }
        return stringBuffer.toString();
    }

    /*** 删除文件
     * @param dir 删除目录*/
    public static void deleteDirectory(File dir) {

        // Deletes the files, recurses into subfolders, then removes the folder itself.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteDirectory(file);
                }
            }
            dir.delete();
            LogUtils.e("删除目录---" + dir);
        }
    }

    /**
     * Empties fileDir, then lists the .mp4 files in the save folder that the download database
     * knows. Each is passed to markCompleteByPath, and its result is appended with '*'. A missing
     * save folder is created and an empty string returned.
     */
    protected String listSavedVideos() {
        StringBuffer stringBuffer = new StringBuffer();
        deleteDirectory(new File(fileDir));//删除文件
        boolean isDir = FileUtils.isDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxksbdp/yingBase/save/");
        if (isDir) {
            List<File> files = FileUtils.listFilesInDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxksbdp/yingBase/save/");
            if (EmptyUtils.isNotEmpty(files)) {
                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i);
                    String name = file.getName();
                    if (name.endsWith(".mp4")) {
                        AliDbManager manager = new AliDbManager(this);
                        int savedCount = manager.countSavedFiles(name);
                        if (savedCount > 0) {
                            stringBuffer.append(manager.markCompleteByPath(name) + "*");
                        }
                    }
                }
            } else {
                LogUtils.e("本地无视频");
            }
        } else {
            new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxksbdp/yingBase/save/").mkdirs();
        }
        LogUtils.e("leee-------" + stringBuffer.toString());
        return stringBuffer.toString();

    }


    /**
     * The sensor, MediaPlayer and SurfaceHolder methods of the class itself are empty; video
     * surface events go to the callback set in initViews.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }


    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is paused on stop only while isVideoPageActive is set.
        if (isVideoPageActive) {
            if (vodPlayer != null) {
                LogUtils.e("onStop");
                pausePlayback();

            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] paramArrayOfString, int[] paramArrayOfInt)
    {
        // MPermissions routes the result to the @PermissionGrant or @PermissionDenied method with
        // the matching request code.
        MPermissions.onRequestPermissionsResult(this, requestCode, paramArrayOfString, paramArrayOfInt);
        super.onRequestPermissionsResult(requestCode, paramArrayOfString, paramArrayOfInt);
    }

    /**
     * 获得存储权限后开始下载
     */
    @PermissionGrant(3)
    public void onStoragePermissionGranted() {
        // isBatchDownload chooses a batch download (117) over a single download (555).
        if(!isBatchDownload){
            // Request 3 is asked for by the video bridge calls and by the CC video lookup once it
            // finishes.
            LogUtils.e("data:::权限：：单个");
            handler.sendEmptyMessageAtTime(555,0);
        }else {
            LogUtils.e("data:::权限：：批量下载");
            handler.sendEmptyMessage(117);
        }
    }

    @PermissionDenied(3)
    public void onStoragePermissionDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储权限。", Toast.LENGTH_SHORT).show();
    }

    @PermissionGrant(2)
    public void openImageSelector() {
        // Opens the image selector for one image with the camera option; the result comes back
        // under mImagePickRequest.
        Intent imageSelector = new Intent(this, MultiImageSelectorActivity.class);
        imageSelector.putExtra("show_camera", true);
        imageSelector.putExtra("max_select_count", 1);
        imageSelector.putExtra("select_count_mode", 1);
        imageSelector.putStringArrayListExtra("default_list", imagePaths);
        startActivityForResult(imageSelector, mImagePickRequest);
    }


    // 通知服务器更新头像索引
    protected void changeUserHead(int i) {
        // Tells the server which avatar the user now has, with headImageUrl as guid. The index is
        // 1-based from the default list, or -1 after an uploaded avatar. A status of 200 reloads
        // the page.
        RequestParams params = new RequestParams(HttpHelper.redirect("https://api.example/api/user/changeUserHead"));
        params.addParameter("guid", headImageUrl);
        params.addParameter("userHeadID", i);
        x.http().post(params, new Callback.CommonCallback<JSONObject>() {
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
            public void onCancelled(Callback.CancelledException cancelled) {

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
        // The crop settings and the uploader are built before the popup appears, so the picked
        // image is cropped and uploaded with the current headImagePath.
        initAvatarCrop();
        headPopup = new HeadPopup(MainActivity.this, mItemListener);
        headPopup.showAtLocation((View) findViewById(R.id.mWebView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
        // Shares a fixed link to WeChat, WeChat Moments, QQ and Qzone. Dismissing the board
        // records the share tag as cancelled.
        SHARE_MEDIA[] display = {
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE};
        UMImage image = new UMImage(this, R.drawable.logo);
        UMWeb web_link = new UMWeb("http://web.example");
        web_link.setTitle("【示例学堂】一站式执业职称考试平台！");
        web_link.setThumb(image);
        web_link.setDescription("提供在线题库、押题密卷、考前冲刺等服务。");
        ShareBoardConfig shareBoard = new ShareBoardConfig();
        shareBoard.d(false);
        shareBoard.d(false);
        if (!StringUtils.isEmpty(appVersion)){
            switch (appVersion){
                case "index":
                    shareBoard.setTitleVisibility(false);
                    break;
                case "tourist":
                    shareBoard.setTitleText("登录后可查看解析");
                    shareBoard.setTitleVisibility(true);
                    break;
                case "login":
                    shareBoard.setTitleVisibility(false);
                    break;
            }
        }
        shareBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
        // Teardown order: the event bus and the receiver are released, the stored position is
        // reset to 0, and the player is stopped and released. The WebView is then blanked, removed
        // from its parent and destroyed. Last, the download listener is detached and the two
        // database helpers are closed.
        LogUtils.e("----onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除注册
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        SpUtils.put(this, "VIDEOCHANGENEWPOSITION", 0);
        if (vodPlayer != null) {
            vodPlayer.stop();
            vodPlayer.release();
            cancelProgressUpdate();
        }

        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // 先从父控件中移除webview
            ((RelativeLayout) findViewById(R.id.layout_main)).removeView(webView);
            webView.destroy();
            webView = null;
        }
        AliyunDownloadManager.getInstance(this).removeDownloadInfoListener(AliyunDownloadHelper.getInstance(this).getDownloadListener());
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
        // Back never leaves directly. It opens the menu popup and consumes the key, and only the
        // popup's exit button finishes the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            exitPopup = new MainMenuPopup(MainActivity.this, menuClickListener);
            exitPopup.showAtLocation((View) findViewById(R.id.mWebView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            state = true;
        } else {
            state = super.onKeyDown(keyCode, event);
        }
        return state;
    }


    /**
     * EventBus codes from uploads, payment, login binding and video loading, checked in turn on
     * the main thread. Code 9 runs three blocks in order: the question payment result, then the
     * paysuccess call with a load of the start page, then the countdown reset. Code 4 also runs
     * two blocks: todayShare, then the upload toast with a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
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

        // Code 5 shows a reading dialog only on a video page; codes 6 and 7 dismiss it.
        if (result.getCode() == 5) {
            if (isVideoPageActive) {
                progressDialog = ProgressDialog.show(this, null, "正在读取本地视频，请稍后...");
            }
        }
        if (result.getCode() == 6) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            LogUtils.e(tempVideoPath);
            if (videoUrl == null || videoPath == null || encryptedPath == null) {
                LogUtils.e(TAG, "videoUrl or videoSavePath or videoEncryptPath为null");
            }
        }

        if (result.getCode() == 7) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtils.showShort("本地视频读取失败，正在加载网络视频");

            String videoUrl_web = "";
            // The address is the text between the first two double quotes, so in x"y"z the part y
            // is taken; without quotes the whole value is used.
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
            webView.loadUrl("https://web.example");

        }
        if (result.getCode() == 10) { //绑定OpenId
            String openId = result.getContent();
            // Binds the WeChat OpenID to the account, sending lastError, set by the login flow, as
            // guid. Status 200 reloads the page, and the server's message is shown either way.
            RequestParams params = new RequestParams(HttpHelper.redirect("https://api2.example/api/questions/bindWeChat"));
            params.addParameter("guid", lastError);
            params.addParameter("openID", openId);
            x.http().post(params, new Callback.CommonCallback<JSONObject>() {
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
                public void onCancelled(Callback.CancelledException cancelled) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
        if (result.getCode() == 11) {
            // Audio upload finished. The page gets ioslxmp3up with audioUrl and audioTime, then
            // the getLishan call that matches questionFlag, from flag1 calling getLishan() to
            // flag4 calling getLishan3().
            if (uploadLoadingDialog.isShowing()) {
                uploadLoadingDialog.dismiss();
            }
            String audioUrl = "";
            JSONObject json = new JSONObject();
            if (result.getContent() != null) {
                audioUrl = result.getContent();
                json.put("audioUrl", audioUrl);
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
            countdownLayout.setVisibility(View.GONE);
            skipButton.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChatMessage(ChatImageEvent event) {
        // An uploaded chat image URL is passed to the page's sendpic.
        if (event.getImageUrl() != null && !event.getImageUrl().equals("")) {
            String img = event.getImageUrl();
            // 将图片地址提交给webview
            webView.loadUrl("javascript:sendpic('" + img + "')");
        }
    }

    @Override
    protected void onPause() {
        // Reloads once when the page asked for it through isPlayVideo.
        if (reloadOnPause) {
            reloadOnPause = false;
            webView.reload();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isInForeground = false;
        super.onPause();
        // An active recording is stopped without being saved.
        pauseRecording();
        isActivityPaused = true;
        MobclickAgent.onPause(this);
        webView.onPause();
        // pauseTimers applies to every WebView in the process; onResume resumes the timers.
        webView.pauseTimers();
        LogUtils.e("onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        isInForeground = true;
        super.onResume();
        MobclickAgent.onResume(this);
        // On a video page the player returns to the state it had before onStop.
        webView.resumeTimers();
        webView.onResume();
        if (isVideoPageActive && vodPlayer != null) {
            resumePlayback();
        }
        isActivityPaused = false;
        LogUtils.e("onResume");
    }

    //通过设置tag实现用户行为的标签分组
    public void setPushTags(String push) {
        // Sends the parsed set to TagAliasOperatorHelper with action 2 and the incremented shared
        // sequence number. An invalid or empty list sends nothing.
        Set<String> pushTags = parseTags(push);
        if (null != pushTags) {//如果tags 不为空.
            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
            tagAliasBean.action = 2;
            TagAliasOperatorHelper.gSequence++;// 序号自增
            tagAliasBean.tags = pushTags;// 为一个set，set里是一个一个的标签
            TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.gSequence, tagAliasBean);
        }
    }

    private Set<String> parseTags(String tagText) {
        // Splits on commas. Only the first item has the listed symbols removed or turned into _,
        // and only the second has double quotes stripped, so a(b),"c" gives a_b and c. Any item
        // that fails isValidTag makes the whole result null.
        if (tagText != null && tagText.length() != 0) {
            String[] split = tagText.split(",");
            // 判断是否包含特殊字符
            if (split[0].contains(":") || split[0].contains("：") || split[0].contains("(") || split[0].contains(")") || split[0].contains("\"") || split[0].contains("+") ||
                    split[0].contains("[") || split[0].contains("]") || split[0].contains("［") || split[0].contains("］")) {
                split[0] = split[0].replace("(", "_").replace(")", "").replace("+", "_").replace("[", "_").replace("]", "").replace(":", "").replace("［", "_").replace("］", "").replace("：", "").replace("（", "_").replace("）", "").replace("\"", "");
            }
            // 滤除多余双引号
            if (split.length > 1) {
                split[1] = split[1].replace("\"", "");
            }
            Set<String> result = new LinkedHashSet<>();
            for (String str : split) {
                LogUtils.e("zzz", str);
                if (TagUtils.isValidTag(str)) {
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
        // After a payment, if a return address was stored, the page loads it and the stored
        // address is cleared.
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
        // Appends the device id, user name and password with && separators, giving
        // <url>&&imei=<id>&&username=<name>&&pwd=<password>.
        DeviceInfo deviceInfo = new DeviceInfo(this);
        //从SP中获取账号密码

        String mUsername = (String) SpUtils.get(this, "USERNAME", "");
        String mPass = (String) SpUtils.get(this, "PASSWORD", "");
        return url + "&&imei=" + deviceInfo.getDeviceId() + "&&username=" + mUsername + "&&pwd=" + mPass;
    }

    //保存cookie
    private void saveCookieCredentials() {
        // Reads the cookies of the web origin after each page load. USERNAME and USERPWD are
        // stored for message 99, but only when the password is not empty.
        String cookie, mUsername, mPass;
        CookieManager cookieManager = CookieManager.getInstance();
        try {
            cookie = cookieManager.getCookie("https://web.example");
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
        // Returns the text between the first and second '=' of the first pair whose trimmed name
        // matches, so in A=1; USERNAME=bob the value for USERNAME is bob. A name that is not
        // present gives an empty string.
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
        // Stops both wave animations and hides the recording overlay and its two buttons. Every
        // view is null-checked.
        if (leftAnimation != null) {
            leftAnimation.stop();
        }
        if (rightAnimation != null) {
            rightAnimation.stop();
        }
        if (animContainer != null) {
            animContainer.setVisibility(View.GONE);
        }
        if (cancelView != null) {
            cancelView.setVisibility(View.GONE);
        }
        if (confirmView != null) {
            confirmView.setVisibility(View.GONE);
        }
    }


    // 开始执行动画
    protected void startRecordAnimation() {
        // Starts the wave animations, stamps recordStartTime, shows the overlay buttons and
        // schedules recordTimerTask 1000 ms later.
        animContainer.setVisibility(View.VISIBLE);

        // 初始化动画
        leftWaveImage.setBackgroundResource(com.yingedu.yxksbao.Activity.R.drawable.chat_voice_send_anim_left);
        rightWaveImage.setBackgroundResource(com.yingedu.yxksbao.Activity.R.drawable.chat_voice_send_anim_right);
        leftAnimation = (AnimationDrawable) leftWaveImage.getBackground();
        rightAnimation = (AnimationDrawable) rightWaveImage.getBackground();
        leftWaveImage.setVisibility(View.VISIBLE);

        rightWaveImage.setVisibility(View.VISIBLE);

        leftAnimation.start();
        rightAnimation.start();

        try {
            recordStartTime = System.currentTimeMillis();
            cancelView.setVisibility(View.VISIBLE);
            confirmView.setVisibility(View.VISIBLE);
            timerText.setText("0\"");
            handler.postDelayed(recordTimerTask, 1000);
        } catch (Exception e) {
            Log.i("recoder", "prepare() failed-Exception-" + e.toString());
        }
    }


    // 点击录音结束
    public void finishRecording() {
        // Ends an audio-mode recording started through getParamsAudioshow. The length is whole
        // seconds since audioModeStartTime, so 65,400 ms gives 65. After saving, message 1200
        // hides the overlay.
        try {
            // Despite the name this holds a timestamp; the duration is its difference from
            // audioModeStartTime, which the audio-mode branch of onRecordPermissionGranted sets.
            audioModeStopTime = System.currentTimeMillis();
            audioRecorder.stopRecording();
            handler.removeCallbacks(recordTimerTask);

            audioRecordHelper.setDuration((int) (audioModeStopTime - audioModeStartTime) / 1000);
            recordedFilePath = audioRecorder.getFile().getAbsolutePath();
            audioRecordHelper.setFilePath(recordedFilePath);
            audioRecordHelper.save();
            handler.sendEmptyMessage(1200);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void stopRecording() {
        // hide animation views
        hideAnimationViews();

        // The length is whole seconds of endTime - recordStartTime, so callers must set endTime
        // first. Under 1 s, such as 800 ms, counts as too short and is not added to the list; 180
        // s or more shows a warning and is kept; anything else is kept.
        try {
            audioRecorder.stopRecording();
            int record_time_seconds = (int) (endTime - recordStartTime) / 1000;

            if (record_time_seconds < 1) {
                //录音时长小于1秒
                hasRecording = false;
                recordedFilePath = audioRecorder.getFile().getAbsolutePath();
                Toast.makeText(MainActivity.this, "录音时间太短或操作错误!", Toast.LENGTH_SHORT).show();
            } else if (record_time_seconds >= maxRecordSeconds) {
                Toast.makeText(MainActivity.this, "单条语音只能录制180秒!", Toast.LENGTH_SHORT).show();
                onRecordFinished(record_time_seconds);
            } else {
                onRecordFinished(record_time_seconds);
            }

            LogUtils.e(record_time_seconds);
        } catch (IOException e) {
            Log.i("recoder", "stop() failed");
            timerText.setText("");
            Toast.makeText(MainActivity.this, "录音发生错误,请重新录音", Toast.LENGTH_SHORT).show();
            Log.i("record_test", "录音发生错误");
        } finally {
            handler.removeCallbacks(recordTimerTask);
        }
    }

    public void onRecordFinished(int duration) {
        // Adds the recording to the list, sizes the list view to show all items, and scrolls the
        // panel so the newest recording shows.
        hasRecording = true;
        timerText.setText(duration + "");
        audioRecordHelper.setDuration((int) (endTime - recordStartTime) / 1000);

        currentAudio = new AudioBean();
        recordedFilePath = audioRecorder.getFile().getAbsolutePath();
        audioRecordHelper.setFilePath(recordedFilePath);
        audioRecordHelper.save();
        currentAudio.setPath(recordedFilePath);
        currentAudio.setAudioLenInList("" + duration);
        currentAudio.setLength(endTime - recordStartTime);
        audioList.add(currentAudio);

        audioListView.setVisibility(View.VISIBLE);

        audioListView.setAdapter(audioAdapter);
        listHelper.setListHeight(audioListView);
        audioAdapter.notifyDataSetChanged();

        handler.post(scrollBottomRunnable);
    }

    private void resetAdapter() {
        // Stops playback of any recording in the list, before a new recording starts or the panel
        // hides.
        if (audioAdapter != null) {
            audioAdapter.stopPlayback();
        }
    }

    private void pauseRecording() {
        // Used by onPause. It stops the recorder without stamping endTime or saving, and resets
        // the button and animation.
        if (isRecording && audioRecorder != null) {
            try {
                audioRecorder.stopRecording();
                isRecording = false;
                recordButton.setBackgroundResource(com.yingedu.yxksbao.Activity.R.drawable.startrecord);
                if (leftAnimation != null && leftAnimation.isRunning()) {
                    hideAnimationViews();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The value 4 must match the request code passed to AppActions.requestPermission.
     */
    @PermissionGrant(4)
    public void onRecordPermissionGranted() {
        // Request 4 is asked for by the record button and by getParamsAudioshow on Android 6.0 and
        // later; below that, the button calls this method directly.
        LogUtils.e("-----开始录音requestAudioSuccess+TopOrDown：" + isAudioMode);
        if (isAudioMode) {
            LogUtils.e(isAudioMode);
            // Audio mode: the start time is stamped and message 1100 starts the overlay and timer.
            // getParamsAudioshow has already started the recorder.
            audioModeStartTime = System.currentTimeMillis();
            Message m = Message.obtain();
            m.obj = true;
            m.what = 1100;
            handler.sendMessage(m);

        } else {
            // When isRecording is false this call starts a recording, and when it is true it
            // stops one.
            if (!isRecording) {
                resetAdapter();
                isRecording = true;
                hasRecording = false;
                recordButton.setBackgroundResource(com.yingedu.yxksbao.Activity.R.drawable.stoprecord);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (Build.VERSION.SDK_INT >= 17) {
                    params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                }
                animContainer.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);
                confirmView.setVisibility(View.VISIBLE);
                // start animation
                try {
                    startRecordAnimation();
                    timerText.setText("0\"");
                } catch (Exception e) {
                    Log.i("recoder", "prepare() failed-Exception-" + e.toString());
                }
            } else {
                resetAdapter();
                isRecording = false;
                cancelView.setVisibility(View.GONE);
                confirmView.setVisibility(View.GONE);
                recordButton.setBackgroundResource(com.yingedu.yxksbao.Activity.R.drawable.startrecord);
                if (!isMuted) {
                    endTime = System.currentTimeMillis();
                    stopRecording();
                } else {
                    animContainer.setVisibility(View.VISIBLE);
                    cancelView.setVisibility(View.VISIBLE);
                    confirmView.setVisibility(View.VISIBLE);
                    timerText.setText("0");
                }
            }
        }

    }

    @PermissionDenied(4)
    public void onRecordPermissionDenied() {
        LogUtils.e("录音权限-----");
        Toast.makeText(getApplicationContext(), "权限不足,请到设置-应用程序-权限中开启录音及存储权限。", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        // Record button. A new recorder file is made unless one is recording, and recording starts
        // before the permission check. The granted callback then shows or stops the question
        // recording.
        switch (view.getId()) {
            case com.yingedu.yxksbao.Activity.R.id.btn_record:
                try {
                    if (audioRecorder == null || !audioRecorder.isRecording) audioRecorder = new Mp3Recorder(audioRecordDir + "/" + System.currentTimeMillis() + ".mp3");
                    audioRecorder.startRecording();
                    // Below Android 6.0 there are no runtime permission prompts, so the granted
                    // handler is called directly when audioRecorder.isRecording is true.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        if (audioRecorder.isRecording) {
                            onRecordPermissionGranted();
                        } else {
                            Toast.makeText(getApplicationContext(), "权限不足,请到设置-应用程序-权限中开启录音及存储权限。", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        AppActions.requestPermission(this, 4);//权限判断
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("录音--onClick--" + e.toString());
                }
                break;
        }
    }

    /**
     * 拷贝本地视频
     */
    private void copyGuideVideo() {
        // Copies the bundled guide video out of assets once; later calls find the file and do
        // nothing. switchVideo plays it from the same path.
        File file = new File(AppConfig.EXTERNAL_STORAGE_PATH + "/guide.mp4");

        if (!file.exists()) {
            LogUtils.e("file.exists()---N");
            AssetManager assetManager = getAssets();
            try {
                InputStream is = assetManager.open("guide.mp4");
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                }
                is.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.e("file.exists()---Y");
        }
    }

    /**
     * js调用活动
     */
    public class RecordJsInterface {
        /**
         * Exposed to the page as voice. Each show call stores the question or audio parameters
         * here and in audioRecordHelper, then posts to handler so the views change on the main
         * thread.
         */
        private String appId;
        private String guid;
        private String questionId;
        private String rejoinId;
        private Context context;

        public RecordJsInterface(Context mContext) {
            context = mContext;
        }

        /**
         * Question recording. It reads appID, guid, questionID, RejoinID, flag, recorded and
         * question, turns audio mode off and posts 2002 at once. A missing key throws
         * JSONException and nothing is shown.
         */
        @JavascriptInterface
        public void getParamsAndshow(String str) {
            LogUtils.e(str);
            try {
                JSONObject obj = new JSONObject(str);
                appId = obj.getString("appID");
                guid = obj.getString("guid");
                questionId = obj.getString("questionID");
                rejoinId = obj.getString("RejoinID");
                questionFlag = obj.getString("flag");
                hasRecording = obj.getBoolean("recorded");
                questionText = obj.getString("question");

                audioRecordHelper.setAppId(appId);
                audioRecordHelper.setGuid(guid);
                audioRecordHelper.setQuestionId(questionId);
                audioRecordHelper.setRejoinId(rejoinId);
                audioRecordHelper.setFlag(questionFlag);
                audioRecordHelper.audioMode = false;
                isAudioMode = false;
                handler.sendEmptyMessageAtTime(2002, 0);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Like getParamsAndshow, but the text comes from content and recorded is not read. An
         * uptime of 500 ms is already past, so 2002 also runs at once.
         */
        @JavascriptInterface
        public void getSingleParamsAndshow(String str) {
            LogUtils.e("---------------------" + str);
            try {
                JSONObject obj = new JSONObject(str);
                appId = obj.getString("appID");
                guid = obj.getString("guid");
                questionId = obj.getString("questionID");
                rejoinId = obj.getString("RejoinID");
                questionFlag = obj.getString("flag");
                questionText = obj.getString("content");

                audioRecordHelper.setAppId(appId);
                audioRecordHelper.setGuid(guid);
                audioRecordHelper.setQuestionId(questionId);
                audioRecordHelper.setRejoinId(rejoinId);
                audioRecordHelper.setFlag(questionFlag);
                audioRecordHelper.audioMode = false;
                isAudioMode = false;
                handler.sendEmptyMessageAtTime(2002, 500);

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("录音---" + e);
            }
        }


        /**
         * Stops list playback and posts 2003, which stops and saves a running recording and hides
         * the panel.
         */
        @JavascriptInterface
        public void hide(String str) {
            resetAdapter();
            LogUtils.e("hide");
            handler.sendEmptyMessage(2003);
        }

        /**
         * Empties the list on the bridge thread; message 2004 then deletes the files and empties
         * the list again on the main thread.
         */
        @JavascriptInterface
        public void deleteRecordedAudio(String str) {
            LogUtils.e("delete" + str);
            Iterator iterator = audioList.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
            handler.sendEmptyMessageAtTime(2004, 0);
        }

        /**
         * Audio-mode recording. It stores the exam fields and starts the recorder at once. Below
         * Android 6.0 it then tells the page directly, with 1100 on success or 2001 on failure;
         * from 6.0 on it asks for permission 4.
         */
        @JavascriptInterface
        public void getParamsAudioshow(String str) {
            try {
                JSONObject obj = new JSONObject(str);
                appId = obj.getString("appID");
                guid = obj.getString("guid");

                String appEName = obj.getString("appEName");
                int allTestID = obj.getInt("allTestID");
                int JDTestID = obj.getInt("JDTestID");
                String StyleType = obj.getString("StyleType");
                int cptID = obj.getInt("cptID");
                int styleID = obj.getInt("styleID");

                audioRecordHelper.setAppId(appId);
                audioRecordHelper.setGuid(guid);
                audioRecordHelper.setEName(appEName);
                audioRecordHelper.setAllTestId(allTestID);
                audioRecordHelper.setJdTestId(JDTestID);
                audioRecordHelper.setStyleType(StyleType);
                audioRecordHelper.setCptId(cptID);
                audioRecordHelper.setStyleId(styleID);

                audioRecordHelper.audioMode = true;
                isAudioMode = true;
                if (audioRecorder == null || !audioRecorder.isRecording) audioRecorder = new Mp3Recorder(audioRecordDir + "/" + System.currentTimeMillis() + ".mp3");
                audioRecorder.startRecording();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (audioRecorder.isRecording) {
                        Message m = Message.obtain();
                        m.obj = audioRecorder.isRecording;
                        m.what = 1100;
                        handler.sendMessage(m);
                    } else {
                        Message m = Message.obtain();
                        m.obj = audioRecorder.isRecording;
                        m.what = 2001;
                        handler.sendMessage(m);
                    }
                } else {
                    LogUtils.e("-----录音权限");
                    AppActions.requestPermission(MainActivity.this, 4);//权限判断
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("-----录音");
            }
        }

        /**
         * 结束录音
         */
        @JavascriptInterface
        public void stopRecord() {
            finishRecording();
        }
    }


    /**
     * 版本检测线程
     */
    class VersionChecker extends Thread {
        /**
         * Fetches the version file with a timestamp query and 60 s timeouts. With a reply of
         * android:v2 and v1 stored, it shows the update dialog and stores v2; an equal version is
         * stored again. Once the reply is read msgReinitPlayer is posted, while network errors are
         * only logged and post nothing.
         */
        @Override
        public void run() {
            try {
                String storedVersion = (String) SpUtils.get(MainActivity.this, "Data", "20170325");
                LogUtils.e("----data===" + storedVersion);
                URL url = new URL("http://updates.example/ver.js?v=" + System.currentTimeMillis());
                LogUtils.e("url==" + url.toString());

                // 构造对象，设置路径，尝试连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(60 * 1000);
                conn.setReadTimeout(60 * 1000);
                InputStream in = conn.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                String versionLine = response.toString().trim();

                // 根据更新文件判断是否需要更新
                String[] split = versionLine.split(":");
                LogUtils.e("七牛更新s===" + versionLine);

                if ("android".equals(split[0])) {
                    // The stored value is compared with the raw text after the colon, but the
                    // trimmed text is what gets stored.
                    if (!storedVersion.equals(split[1])) {
                        LogUtils.e("七牛更新");
                        String newVersion = split[1].trim();

                        AppActions.showUpdateDialog(MainActivity.this);
                        SpUtils.put(MainActivity.this, "Data", newVersion);
                    } else {
                        String[] split1 = storedVersion.split(":");
                        String storedValue = "";
                        if (split1.length > 1) {
                            storedValue = split1[1];
                        } else {
                            storedValue = split1[0];
                        }
                        SpUtils.put(MainActivity.this, "Data", storedValue);
                    }
                }
                handler.sendEmptyMessage(msgReinitPlayer);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 供js调用的通用接口
     */
    private class AndroidBridge {

        /**
         * Exposed to the page as android. It serves sharing, clipboard, login and payment,
         * customer service, cache clearing and other page requests.
         */
        private Handler callbackHandler;
        private PayReq payRequest;
        private LinkedList<NameValuePair> signParams;
        private String prepayId;
        private String paySign;//用签名方式生成的sign
        private String orderId;
        private String payTitle;
        private OrderInfo orderInfo;
        private OrderInfoPlans orderInfoPlans;
        private Bitmap shareBitmap;
        private StringBuilder paramBuilder = new StringBuilder();
        /**
         * Price in yuan for the unified order, set to 1 for question orders. total_fee is this
         * value times 100, so 30 becomes 3000 fen. MainActivity.payType holds the order type
         * instead.
         */
        private int payType;


        public AndroidBridge(Context mContext) {
        }

        // 接收值
        @JavascriptInterface
        public void getJpushTag(String tag) { //js调用
            // The tag text goes to message 2006 for setPushTags.
            LogUtils.e("zzz", "push");
            Message m = Message.obtain();
            m.what = 2006;
            m.obj = tag;
            handler.sendMessage(m);
        }

        @JavascriptInterface
        public void WXwithDraw(String xml) { //js调用
            // The page's string is carried to message 4000, which starts the WeChat login and
            // keeps the string for binding.
            Message msg = new Message();
            msg.what = 4000;
            msg.obj = xml;
            handler.sendMessage(msg);
        }

        //复制文本
        @JavascriptInterface
        public void clip(String text) { //js调用
            // Empty text is ignored. Otherwise the text is copied and message 444 shows the toast.
            if (!StringUtils.isEmpty(text)) {
                ClipboardHelper.copy(text, MainActivity.this);
                Message msg = handler.obtainMessage();
                msg.what = 444;
                msg.obj = text;
                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void share(String text) {
            handler.sendEmptyMessageAtTime(7777, 0);
        }

        @JavascriptInterface
        public void share(String text, String version) {
            appVersion = version;
            handler.sendEmptyMessageAtTime(7777, 0);
        }

        @JavascriptInterface
        public void shareMDInfo(String info) {
            shareTag = info;
            LogUtils.e("dev___分享：：" + info);
        }

        // 启动页判断
        @JavascriptInterface
        public void getIsFirst() { //js调用
            handler.sendEmptyMessageAtTime(msgCheckFirstLaunch, 0);
        }

        @JavascriptInterface
        public void getPlatForm() {
            handler.sendEmptyMessageAtTime(MSG_PLATFORM, 0);
        }

        // JS包更新
        @JavascriptInterface
        public void jsUpdated(String v) {
            // Versions are compared as integers. Stored 5 with page 7 clears the cache folder and
            // stores 7; an equal or lower page version changes nothing. The default applies when
            // nothing was saved.
            String storedJsVersion = (String) SpUtils.get(MainActivity.this, "JSVersion", "20170113");
            if (!StringUtils.isEmpty(v)) {
                if (!StringUtils.isEmpty(storedJsVersion)) {
                    if (Integer.parseInt(storedJsVersion) < Integer.parseInt(v)) {
                        File file = getCacheDir();
                        AppActions.clearCacheDir(file, System.currentTimeMillis());
                        SpUtils.put(MainActivity.this, "JSVersion", v);
                    }
                } else {
                    SpUtils.put(MainActivity.this, "JSVersion", v);
                }
            }
        }


        /**
         * Created with the bridge inside initWebView on the main thread, so it runs there. A 200
         * reply carries the order signature: the signature is appended, the XML body is built into
         * accessToken, and PrepayTask posts it with the type code. Any other reply shows the
         * failure toast.
         */
        Handler payResultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                LogUtils.e("mseeage::" + msg.what);
                if (msg.what == 200) {
                    paySign = msg.obj.toString();
                    signParams.add(new BasicNameValuePair("sign", paySign));
                    String xmlstring = WxPayManager.buildSignString(signParams);
                    try {
                        accessToken = new String(xmlstring.toString().getBytes(), "utf-8");
                        new PrepayTask(MainActivity.payType).execute();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), com.yingedu.yxksbao.Activity.R.string.getting_prepayid_sign_failed, Toast.LENGTH_SHORT).show();
                }
            }
        };



        @JavascriptInterface
        public void update(String data){
            LogUtils.e("传递应用版本号 版本名给前端");
            handler.sendEmptyMessageAtTime(8888,0);
        }

        @JavascriptInterface
        public void isPlayVideo(String isPlayVideo){
            // Requests one page reload at the next onPause.
            LogUtils.e("isPlayVideo");
            reloadOnPause=true;
        }

        @JavascriptInterface
        public void isHasUserName(){
            LogUtils.e("SEND_USER_NAME::isHasUserName");
            handler.sendEmptyMessageAtTime(msgSendUserName,0);
        }

        @JavascriptInterface
        public void storageSetUserName(String userName){
            LogUtils.e("SEND_USER_NAME::storageSetUserName"+userName);
            // Only a non-empty name is stored; message msgSendUserName reads it back.
            if(userName!=null&&userName.length()>0){
                SpUtils.put(MainActivity.this,"USERNAMEMUST",userName);
            }
        }

        /**
         * Order from the page. wxPayType 1111 is a question order priced 1, and its ids are kept
         * for the appsuccess call of event code 9. 2222 uses the order's price and app name. 3333
         * pays an existing prepay id directly, while the first two need the unified order and
         * signature first.
         */
        @JavascriptInterface
        public void getParams(String json) {
            wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
            orderInfo = new Gson().fromJson(json, OrderInfo.class);
            LogUtils.e("前端JS调用；；；"+orderInfo);
            LogUtils.e("前端JS调用===="+json);
            if (EmptyUtils.isNotEmpty(orderInfo)) {
                MainActivity.payType = orderInfo.wxPayType;
                switch (MainActivity.payType) {
                    case 1111:
                        payTitle = "Ask";
                        orderId = orderInfo.orderID;
                        this.payType = 1;
                        questionId = orderInfo.questionID;
                        allTestId = orderInfo.allTestID;
                        childTableId = orderInfo.childTableID;
                        if (payManager.isWxAvailable(MainActivity.this, wxApi)) {
                            requestUnifiedOrder();
                        }
                        break;
                    case 2222:
                        try {
                            payTitle = orderInfo.appName;
                            payTitle = new String(payTitle.getBytes(),"utf-8");
                            orderId = orderInfo.orderID;
                            this.payType = orderInfo.price;
                            if (payManager.isWxAvailable(MainActivity.this, wxApi)) {
                                requestUnifiedOrder();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3333:
                        prepayId = orderInfo.prepayId;
                        if (payManager.isWxAvailable(MainActivity.this, wxApi)) {
                            payWithPrepayId(prepayId,MainActivity.payType);
                        }
                        break;
                    default:
                        break;
                }
            }
        }


        /*
         * 获取订单信息并调起微信支付
         */
        @JavascriptInterface
        public void getParamsPlans(String json) {
            // Same three types as getParams; the plan price and version are also kept, for message
            // 1110.
            LogUtils.e("前端调用此方法调起微信支付");
            wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
            orderInfoPlans = new Gson().fromJson(json, OrderInfoPlans.class);
            LogUtils.e("前端JSq调用111；；；"+orderInfoPlans);
            LogUtils.e("前端JS调用111===="+json);
            if (EmptyUtils.isNotEmpty(orderInfoPlans)) {
                MainActivity.payType = orderInfoPlans.wxPayType;
                switch (MainActivity.payType) {
                    case 1111:
                        payTitle = "Ask";
                        orderId = orderInfoPlans.orderID;
                        this.payType = 1;
                        questionId = orderInfoPlans.questionID;
                        allTestId = orderInfoPlans.allTestID;
                        childTableId = orderInfoPlans.childTableID;
                        if (payManager.isWxAvailable(MainActivity.this, wxApi)) {
                            requestUnifiedOrder();
                        }
                        break;
                    case 2222:
                        try {
                            payTitle = orderInfoPlans.appName;
                            channelName = orderInfoPlans.plans_appver;
                            planId = orderInfoPlans.plans_price;
                            payTitle = new String(payTitle.getBytes(),"utf-8");
                            orderId = orderInfoPlans.orderID;
                            this.payType = orderInfoPlans.price;
                            if (payManager.isWxAvailable(MainActivity.this, wxApi)) {
                                requestUnifiedOrder();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3333:
                        prepayId = orderInfoPlans.prepayId;
                        channelName = orderInfoPlans.plans_appver;
                        planId = orderInfoPlans.plans_price;
                        if (payManager.isWxAvailable(MainActivity.this, wxApi)) {
                            payWithPrepayId(prepayId,MainActivity.payType);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        //显示微信二维码
        @JavascriptInterface
        public void showErweima(final String key) {
            // weixin saves the bundled QR image as a PNG at qrCodePath and asks the media scanner
            // to index it; PNG ignores the quality value 50. Any other non-empty key goes to
            // message 66666.
            if (!StringUtils.isEmpty(key)) {
                if ("weixin".equals(key.trim())) {
                    ToastUtils.showShort(R.string.saving_photo);
                    final Bitmap qrCode = BitmapFactory.decodeResource(getResources(), R.drawable.wxqrcode);
                    File file = new File(qrCodePath);
                    try {
                        file.createNewFile();
                        FileOutputStream fos;
                        fos = new FileOutputStream(file);
                        qrCode.compress(Bitmap.CompressFormat.PNG, 50, fos);
                        Toast.makeText(MainActivity.this, R.string.saving_photo_success, Toast.LENGTH_SHORT).show();
                        fos.close();
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        Toast.makeText(MainActivity.this, R.string.saving_photo_failed, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    //交给主线程处理
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("KEY", key);
                    msg.what = 66666;
                    msg.setData(b);
                    handler.sendMessageAtTime(msg, 0);
                }
            }
        }

        //联系QQ客服
        @JavascriptInterface
        public void contactCustomService(String QQKey) {
            // Opens a chat through a fixed QQ link.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10000"));
            startActivity(intent);
        }


        //七鱼客服
        @JavascriptInterface
        public void qiYuService(){
            handler.sendEmptyMessage(MSG_CUSTOMER_SERVICE);
        }

        //联系客服
        @JavascriptInterface
        public void call(String num) {
            // ACTION_DIAL only fills the number into the dialer; the user still places the call.
            Uri uri = Uri.parse("tel:" + num);
            LogUtils.e("phoneNumber===" + num + ";uri:" + uri.toString());
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(it);
        }

        //关于我们
        @JavascriptInterface
        public void information(String info) {
            startActivity(new Intent(MainActivity.this, InformationActivity.class));
        }

        //关于产品
        @JavascriptInterface
        public void product(String info) {
            startActivity(new Intent(MainActivity.this, ProductActivity.class));
        }

        //清除缓存
        @JavascriptInterface
        public void cleanCacheFolder(String cacheKey) {
            // service clears the app data, posts 765 and restarts the launcher activity with
            // CLEAR_TOP. Any other key only clears the cache.
            if ("service".equals(cacheKey.trim())) {//清除应用数据并重新打开
                AppActions.clearAppData(MainActivity.this);
                //主线程运行更新界面
                handler.sendEmptyMessageAtTime(765, 0);
                Intent relaunchIntent = getBaseContext().getPackageManager().
                        getLaunchIntentForPackage(getBaseContext().getPackageName());
                relaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(relaunchIntent);
            } else {
                CacheCleaner.clearCache(MainActivity.this); //清除缓存
            }
        }

        //选择头像
        @JavascriptInterface
        public void getUserID(String headPath, String headUrl) {
            // Same as the editHead bridge: both values are kept only when both are non-empty, then
            // permission request 1 follows.
            if (!StringUtils.isEmpty(headPath) && !StringUtils.isEmpty(headUrl)) {
                headImageUrl = headUrl;
                headImagePath = headPath;
            }
            AppActions.requestPermission(MainActivity.this, 1);
        }

        //前端获取参数
        @JavascriptInterface
        public void getData() {
            LogUtils.e("前端要来拿参数了==============");
            // The page asks for device and login details, which message 99 sends back.
            handler.sendEmptyMessageAtTime(99, 0);
        }

        //打开第三方链接
        @JavascriptInterface
        public void opeanHtml(String str) {
            // Opens the address outside the app with ACTION_VIEW.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(str);
            intent.setData(content_url);
            startActivity(intent);
        }


        /**
         * Posts the signed order XML in accessToken to the WeChat Pay unified-order endpoint in
         * the background and parses the XML reply. A non-empty prepay_id continues to
         * payWithPrepayMap; otherwise the reply is only logged.
         */
        private class PrepayTask extends AsyncTask<Void, Void, Map<String, String>> {
            private Map<String, String> prepayParams;
            private int payType;
            private ProgressDialog loadingDialog;


            @Override
            protected void onPreExecute() {
                loadingDialog = ProgressDialog.show(MainActivity.this,
                        getString(R.string.app_tip), getString(R.string.getting_prepayid));
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (result.get("prepay_id") != null && !result.get("prepay_id").equals("")) {
                    prepayParams = result;
                    payWithPrepayMap(prepayParams,payType);
                } else {
                    //支付出错
                    LogUtils.e("********" + result);
                }
            }


            public PrepayTask(int payType) {
                this.payType = payType;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }


            @Override
            protected Map<String, String> doInBackground(Void... params) {
                String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");

                Log.i("Map", "doInBackground");

                byte[] buf = HttpClient.post(url, accessToken);
                String content = new String(buf);
                Map<String, String> xml = parseXmlToMap(content);
                LogUtils.e(xml);
                return xml;
            }
        }



        /**
         * Builds the unified-order fields in ascending key order, as WeChat Pay signing expects,
         * and sends them to payManager for a signature that comes back in payResultHandler.
         * Question orders, type 1111, use their own notify address. The trade number is the order
         * id plus App, so A100 becomes A100App.
         */
        private void requestUnifiedOrder(){
            String nonceStr = WxPayManager.generateNonceStr();
            signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
            signParams.add(new BasicNameValuePair("body",payTitle));
            signParams.add(new BasicNameValuePair("mch_id", "YOUR_MCH_ID"));
            signParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            if (MainActivity.payType == 1111) {
                signParams.add(new BasicNameValuePair("notify_url", "https://api.shop.example/api/questions/payQuestionResult"));
            } else {
                signParams.add(new BasicNameValuePair("notify_url", "https://pay.shop.example:8878/WxNotify.aspx"));
            }
            signParams.add(new BasicNameValuePair("out_trade_no", orderId + "App"));
            signParams.add(new BasicNameValuePair("spbill_create_ip", payManager.getSpbillCreateIp()));
            signParams.add(new BasicNameValuePair("total_fee", "" +this.payType * 100));//微信使用分为单位
            signParams.add(new BasicNameValuePair("trade_type", "APP"));       //	给微信客户端调起用的
            progressDialog = ProgressDialog.show(MainActivity.this, null, "正在获取相关数据，请稍后...");
            payManager.sendPayRequest(payResultHandler, signParams, progressDialog, MainActivity.payType);
        }


        /**
         * Second signing step. The client PayReq gets its own nonce and a timestamp in seconds,
         * and the six fields are signed in key order. A 200 reply sets the sign and opens WeChat.
         */
        private void payWithPrepayMap(Map<String,String> prepayParams,int payType) {
            SpUtils.put(MainActivity.this, "WXPayType", MainActivity.payType);
            // 吊起微信支付
            payRequest = new PayReq();
            payRequest.partnerId = "YOUR_MCH_ID";
            payRequest.appId = "YOUR_WX_APP_ID";
            payRequest.prepayId = prepayParams.get("prepay_id");
            payRequest.packageValue = "Sign=WXPay";
            payRequest.nonceStr = WxPayManager.generateNonceStr();
            payRequest.timeStamp = String.valueOf(currentTimestamp());
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", payRequest.appId));
            signParams.add(new BasicNameValuePair("noncestr", payRequest.nonceStr));
            signParams.add(new BasicNameValuePair("package", payRequest.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", payRequest.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", payRequest.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", payRequest.timeStamp));
            LogUtils.e("微信支付：：：req.partnerId:"+payRequest.partnerId+";req.appId:"+payRequest.appId+";req.prepayId:"+payRequest.prepayId
            +";req.packageValue:"+payRequest.packageValue+";req.nonceStr:"+payRequest.nonceStr+";req.timeStamp:"+payRequest.timeStamp);

            callbackHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 200:
                            payRequest.sign = msg.obj.toString();

                            wxApi.sendReq(payRequest);
                            Toast.makeText(MainActivity.this,
                                    R.string.jump_to_wx,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(getApplicationContext(),
                                    "获取appSign失败！", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };
            payManager.sendPayRequest(callbackHandler, signParams, progressDialog,payType);
        }

        /**
         * Same as payWithPrepayMap, for a prepay id supplied by the page, with no unified order.
         */
        private void payWithPrepayId(String prepayId,int payType) {
            SpUtils.put(MainActivity.this, "WXPayType", MainActivity.payType);
            // 吊起微信支付
            payRequest = new PayReq();
            payRequest.partnerId = "YOUR_MCH_ID";
            payRequest.appId = "YOUR_WX_APP_ID";
            payRequest.prepayId = prepayId;
            payRequest.packageValue = "Sign=WXPay";
            payRequest.nonceStr = WxPayManager.generateNonceStr();
            payRequest.timeStamp = String.valueOf(currentTimestamp());
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", payRequest.appId));
            signParams.add(new BasicNameValuePair("noncestr", payRequest.nonceStr));
            signParams.add(new BasicNameValuePair("package", payRequest.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", payRequest.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", payRequest.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", payRequest.timeStamp));
            LogUtils.e("补差价支付：" + payRequest.toString());

            callbackHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 200:
                            payRequest.sign = msg.obj.toString();

                            wxApi.sendReq(payRequest);
                            Toast.makeText(MainActivity.this,
                                    R.string.jump_to_wx,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(getApplicationContext(),
                                    "获取appSign失败！", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };
            payManager.sendPayRequest(callbackHandler, signParams, progressDialog,payType);
        }

        /**
         * Seconds since the epoch, as PayReq.timeStamp expects; 12,345 ms becomes 12.
         */
        private long currentTimestamp() {
            return System.currentTimeMillis() / 1000;
        }

        // 将返回的XML解析为键值对
        private Map<String, String> parseXmlToMap(String xml) {
            // Turns each child element of the xml root into a map entry, so a reply whose children
            // are return_code SUCCESS and prepay_id p1 gives those two entries. A parse error
            // keeps what was read so far.
            Map<String, String> map = null;
            try {
                map = new HashMap<String, String>();
                XmlPullParser pullParser = Xml.newPullParser();
                pullParser.setInput(new StringReader(xml));
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    String key = null;
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            key = pullParser.getName();
                            if (key.equals("xml"))
                                break;
                            String value = pullParser.nextText();
                            map.put(key, value);
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    event = pullParser.next();
                }
            } catch (Exception e) {
                Log.e("orion", e.toString());
            }
            return map;
        }
    }

    /**
     * Checks, after resolving the path, that the id names a file directly in dataDirPath and
     * directly in its encrypt folder. 12 passes, while ../12 or a/12 resolves to another parent
     * and fails, and so does any IO error.
     */
    private boolean isInDataDir(String name) {
        try {
            File base = new File(dataDirPath).getCanonicalFile();
            File encryptBase = new File(base, "encrypt").getCanonicalFile();
            return base.equals(new File(base, name + ".mp4").getCanonicalFile().getParentFile())
                    && encryptBase.equals(new File(encryptBase, name + ".mp4").getCanonicalFile().getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Exposed to the page as video. It starts and stops videos, records their progress, and passes
     * download and live-room requests on.
     */
    private class VideoBridge {
        private Context context;
        public VideoBridge(Context context) {
            this.context = context;
        }
        @JavascriptInterface
        public void playVideo(String videoInfo, String videoDirName, String handback, String cleckCount) {
            LogUtils.e("----------------\u83b7\u53d6\u8003\u70b9\u7cbe\u8bb2\u89c6\u9891\u4fe1\u606f \u89c6\u9891\u6765\u6e90\u4e3a\u963f\u91cc\u4e91\u6216cc\u89c6\u9891");
            isPaused = false;
            isVideoPageActive = true;
            isAliyunVideo = false;
            isBatchDownload = false;
            LogUtils.e(videoInfo + "--" + videoDirName + "--" + handback + "--" + cleckCount);
            String videoID = "";
            String ccID = "";
            dataDir = videoDirName;
            try {
                JSONObject object = new JSONObject(videoInfo);
                ccID = object.getString("ccid");
                String url = object.getString("url");
                videoID = "";
                if (object.has("knowledgeID")) {
                    videoID = object.getString("knowledgeID");
                }
                if (!StringUtils.isEmpty(videoID) && isInDataDir(videoID)) {
                    currentVideoId = videoID;
                    videoPath = dataDirPath + "/" + currentVideoId + ".mp4";
                    encryptedPath = dataDirPath + "/encrypt/" + currentVideoId + ".mp4";
                    ccVideoId = ccID;
                    if ("undefined".equals(ccVideoId) || ccVideoId.equals("null") || TextUtils.isEmpty(ccVideoId)) {
                        if (!StringUtils.isEmpty(videoID)) {
                            if (!url.equals("")) {
                                if (url.contains("http://") || url.contains("https://")) {
                                    videoUrl = url;
                                } else {
                                    videoUrl = "http:" + url;
                                }
                            }else{
                                ToastUtils.showShort("\u89c6\u9891\u4e0d\u5b58\u5728\uff01");
                            }
                        }
                        AppActions.requestPermission(MainActivity.this, 3);
                    } else {
                        getCCVideoInfo(ccVideoId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The page closes the video: the next-video notice is turned off and message 123 tears
         * down the player.
         */
        @JavascriptInterface
        public void stopVideo() {
            LogUtils.e("stopVideo");
            isCompressed = false;
            isDialogShow = false;
            handler.sendEmptyMessageAtTime(123, 0L);
        }

        /**
         * Opens the live room only when room id, nickname and uid are all non-empty.
         */
        @JavascriptInterface
        public void startLiveVideo(String dbRoomID, String dbNickName, String dbUid, String dbTitle) {
            if (!StringUtils.isEmpty(dbRoomID) && !StringUtils.isEmpty(dbNickName) && !StringUtils.isEmpty(dbUid)) {
                Intent intent = new Intent(MainActivity.this, CustomizedLiveActivity.class);
                intent.putExtra("dbRoomID", dbRoomID);
                intent.putExtra("dbNickName", dbNickName);
                intent.putExtra("dbUid", dbUid);
                intent.putExtra("dbTitle", dbTitle);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void sendVideoList(String aliyunVideoBeanL) {
            handler.sendEmptyMessageAtTime(789, 0L);
        }

        /**
         * Saves the current video's progress before closing. That is UnCompleted with the seek bar
         * position, or Completed with 0 after completion.
         */
        @JavascriptInterface
        public void hideVideo(String aliyunVideoBean) {
            isCompressed = false;
            if (!isCountdownActive) {
            }
            AliyunDbHelper db = new AliyunDbHelper(MainActivity.this);
            LogUtils.e("isCompleted::" + isPlaybackCompleted + "videoID==" + currentVideoId + "=====" + seekBar.getProgress());
            String progressStatus = "Completed";
            int progress;
            if (!isPlaybackCompleted) {
                progressStatus = "UnCompleted";
                progress = seekBar.getProgress();
            } else {
                progress = 0;
            }
            VideoProgressRecord info = new VideoProgressRecord(currentVideoId, progressStatus, progress);
            LogUtils.e("VideoProgressBean::" + info.toString());
            db.save(info, 3);

            handler.sendEmptyMessageAtTime(123, 0L);
        }

        @JavascriptInterface
        public void getDBPlayerInfo(String dbRoomID, String dbNickName, String dbUid, String dbTitle) {
            LogUtils.e(TAG, dbRoomID + "\uff1b" + dbNickName + ";" + dbUid);
            if (!StringUtils.isEmpty(dbRoomID) && !StringUtils.isEmpty(dbNickName) && !StringUtils.isEmpty(dbUid)) {
                Intent intent = new Intent(MainActivity.this, CustomizedLiveActivity.class);
                intent.putExtra("dbRoomID", dbRoomID);
                intent.putExtra("dbNickName", dbNickName);
                intent.putExtra("dbUid", dbUid);
                intent.putExtra("dbTitle", dbTitle);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void getVideoInfo(String videoID, String url, String videoDirName, String ccID) {
            isPaused = false;
            isVideoPageActive = true;
            isAliyunVideo = false;
            isBatchDownload = false;
            AliyunDbHelper db = new AliyunDbHelper(MainActivity.this);
            LogUtils.e("isCompleted::" + isPlaybackCompleted + "videoID==" + currentVideoId + "=====" + seekBar.getProgress());
            String progressStatus = "Completed";
            int progress;
            if (!isPlaybackCompleted) {
                progressStatus = "UnCompleted";
                progress = seekBar.getProgress();
            } else {
                progress = 0;
            }
            // A record is saved only when a previous id exists and is not the text null.
            if (currentVideoId != ""
                    && currentVideoId.length() > 0
                    && !currentVideoId.equals("null")
                    && currentVideoId != null) {
                VideoProgressRecord info = new VideoProgressRecord(currentVideoId, progressStatus, progress);
                LogUtils.e("VideoProgressBean::" + info.toString());
                db.save(info, 3);
            }
            LogUtils.e(videoID + "--" + url + "--" + videoDirName + "--" + ccID);
            if (!StringUtils.isEmpty(videoID) && !StringUtils.isEmpty(url) && isInDataDir(videoID)) {
                currentVideoId = videoID;
                videoPath = dataDirPath + "/" + currentVideoId + ".mp4";
                encryptedPath = dataDirPath + "/encrypt/" + currentVideoId + ".mp4";
                ccVideoId = ccID;
                dataDir = videoDirName;
                if ("undefined".equals(ccVideoId) || ccVideoId.equals("null")) {
                    if (!StringUtils.isEmpty(videoID)) {
                        if (url.contains("http://") || url.contains("https://")) {
                            // The page passes the address wrapped in quotes
                            videoUrl = url.substring(1,url.length()-1);
                            LogUtils.e("---"+videoUrl);
                        } else {
                            ToastUtils.showShort("\u89c6\u9891\u4e0d\u5b58\u5728\uff01");
                            LogUtils.e("---\u89c6\u9891\u4e0d\u5b58\u5728");
                        }
                    } else {
                        LogUtils.e(videoID+"---2222\u89c6\u9891\u4e0d\u5b58\u5728");
                    }
                    AppActions.requestPermission(MainActivity.this, 3);
                } else {
                    getCCVideoInfo(ccID);
                }
            }else{
                LogUtils.e("\u64ad\u653e\u65e0\u6548");
            }
        }

        /**
         * Aliyun video. It saves the previous video's progress, then reads videoID,
         * dataCloud.PlayAuth and dataCloud.VideoMeta.VideoId. Playback starts through permission 3
         * only when all three are non-empty.
         */
        @JavascriptInterface
        public void getVideoInfo(String videoInfo) {
            LogUtils.e("lddd-----\u89c6\u9891\u4e91\u70b9\u64ad" + videoInfo);
            isPaused = false;
            isVideoPageActive = true;
            isAliyunVideo = true;
            isBatchDownload = false;
            AliyunDbHelper db = new AliyunDbHelper(MainActivity.this);
            LogUtils.e("isCompleted::" + isPlaybackCompleted + "videoID==" + currentVideoId + "=====" + seekBar.getProgress());
            String progressStatus = "Completed";
            int progress;
            if (!isPlaybackCompleted) {
                progressStatus = "UnCompleted";
                progress = seekBar.getProgress();
            } else {
                progress = 0;
            }
            if (currentVideoId != ""
                    && currentVideoId.length() > 0
                    && !currentVideoId.equals("null")
                    && currentVideoId != null) {
                VideoProgressRecord info = new VideoProgressRecord(currentVideoId, progressStatus, progress);
                LogUtils.e("VideoProgressBean::" + info.toString());
                db.save(info, 3);
            }
            String videoID = "";
            String aliyunVid = "";
            String aliyunPlayAuth = "";
            try {
                JSONObject object = new JSONObject(videoInfo);
                videoID = object.getString("videoID");
                playingVideoId = videoID;
                JSONObject dataCloud = object.getJSONObject("dataCloud");
                aliyunPlayAuth = dataCloud.getString("PlayAuth");
                aliyunVid = dataCloud.getJSONObject("VideoMeta").getString("VideoId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!StringUtils.isEmpty(videoID) && !StringUtils.isEmpty(aliyunVid) && !StringUtils.isEmpty(aliyunPlayAuth)) {
                currentVideoId = videoID;
                aliyunVideoId = aliyunVid;
                MainActivity.this.aliyunPlayAuth = aliyunPlayAuth;
                AppActions.requestPermission(MainActivity.this, 3);
            }else{
                LogUtils.e("\u64ad\u653e\u65e0\u6548");
            }
        }

        /**
         * Only the exact texts true and false change the flag; any other text leaves it as it was.
         */
        @JavascriptInterface
        public void getDialogShow(String showDialog) {
            if (showDialog.equals("true")) {
                isDialogShow = true;
            } else {
                if (showDialog.equals("false")) {
                    isDialogShow = false;
                }
            }
            LogUtils.e("\u89c6\u9891\u5f39\u6846---" + showDialog);
        }

        /**
         * Single-download data for the current video. isBatchDownload stays false, so the
         * permission leads to 555.
         */
        @JavascriptInterface
        public void batchDownloadVideoInfo(String data) {
            LogUtils.e("data----:" + data);
            isBatchDownload = false;
            batchDownloadData = data;
        }

        /**
         * Batch caching: the permission callback sends 117 with this data.
         */
        @JavascriptInterface
        public void moreVideoDownloadInfo(String data) {
            LogUtils.e("data111\u6279\u91cf:" + data);
            isBatchDownload = true;
            batchCacheData = data;
            AppActions.requestPermission(MainActivity.this, 3);
        }

        @JavascriptInterface
        public void jumpDownLoadManager(String data) {
            LogUtils.e("data111\u8df3\u8f6c\u754c\u9762:" + data);
            Message msg = new Message();
            // 0x77 is 119, the handler case that opens the download manager screen.
            msg.what = 0x77;
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        /**
         * Stores the page's viewing-statistics fields in memory and in preferences.
         */
        @JavascriptInterface
        public void getVideoMaiDian(String getUrl, String app_id, String cpt_id, String video_id, String userId) {
            LogUtils.e("--getUrl:" + getUrl + "--app_id:" + app_id + "--cpt_id:" + cpt_id + "--video_id:" + video_id + "--userId:" + userId);
            maiDianGetUrl = getUrl;
            maiDianAppId = app_id;
            maiDianCptId = cpt_id;
            playingVideoId = video_id;
            maiDianUserId = userId;
            LogUtils.e("11111userId:::" + maiDianUserId);
            SpUtils.put(MainActivity.this, "GETVIDEOURL", getUrl);
            SpUtils.put(MainActivity.this, "VIDEOAPPID", app_id);
            SpUtils.put(MainActivity.this, "VIDEOCPTID", cpt_id);
            SpUtils.put(MainActivity.this, "VIDEO_ID", video_id);
            SpUtils.put(MainActivity.this, "VIDEOUSERID", maiDianUserId);
        }

        /**
         * Trial-mode video. isPaused turns on the guide and the five-minute limit; cancel 0 keeps
         * the limit and any other value lifts it. An empty url posts MSG_VIDEO_URL_FAILED.
         */
        @JavascriptInterface
        public void getVideoUrl(final String videoUrl, int cancel) {
            LogUtils.e("\u9762\u5ba1\u7b54\u8fa9\uff1a\u64ad\u653e\u89c6\u9891");
            isPaused = true;
            isVideoPageActive = true;
            isAliyunVideo = false;
            dataDir = "";
            isBatchDownload = false;
            LogUtils.e(TAG, cancel);
            if (EmptyUtils.isNotEmpty(videoUrl) && EmptyUtils.isNotEmpty(cancel)) {
                if (cancel == 0) {
                    isCancelled = false;
                } else {
                    isCancelled = true;
                }
                MainActivity.this.videoUrl = videoUrl;
                LogUtils.e("url====" + videoUrl);
                AppActions.requestPermission(MainActivity.this, 3);
            } else {
                handler.sendEmptyMessageAtTime(MSG_VIDEO_URL_FAILED, 0L);
            }
        }

        /**
         * Looks up a CC video's play address from the calling bridge thread, with the query signed
         * using a timestamp in seconds. Among several copies it picks quality 20, and the last
         * match wins; a single copy is used as it is. The success paths, the error-field path and
         * onError all end in permission request 3, so playback then uses whatever videoUrl holds.
         */
        public void getCCVideoInfo(String videoID) {
                isPaused = false;
                // The page calls in on its own thread; the dialog is made and shown on the main one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog = new ProgressDialog(MainActivity.this);
                        progressDialog.setMessage("\u89c6\u9891\u8bfb\u53d6\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
                        LogUtils.e("\u6839\u636ecc\u89c6\u9891id\u83b7\u53d6cc\u89c6\u9891\u5730\u5740");
                        progressDialog.show();
                    }
                });
                String ccUserId = "YOUR_CC_USER_ID";
                String SALT = "YOUR_CC_API_KEY";
                // Seconds since the epoch, as text.
                String timestamp = System.currentTimeMillis() / 1000L + "";
                String params = "format=json" + "&userid=" + ccUserId +
                        "&videoid=" + videoID + "&time=" + timestamp;
                LogUtils.e("videoid" + videoID);
                // The CC video API expects an MD5 hash of the query joined with the account salt
                String hash = MD5.md5(params + "&salt=" + SALT);
                RequestParams requestParams = new RequestParams(HttpHelper.redirect("http://p.bokecc.com/api/mobile?" + params + "&hash=" + hash));
                x.http().get(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onCancelled(Callback.CancelledException cancelled) {
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                            progressDialog.dismiss();
                            isPaused = false;
                            AppActions.requestPermission(MainActivity.this, 3);
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onSuccess(String responseText) {
                        LogUtils.e("cc\u89c6\u9891\u8bf7\u6c42\uff1a===\uff1a" + responseText);
                        if (EmptyUtils.isNotEmpty(responseText)) {
                            try {
                                if(!responseText.contains("error")){
                                    CCVideoBean bean = new Gson().fromJson(responseText, CCVideoBean.class);
                                    if(bean.video != null && bean.video.copy != null && bean.video.copy.size() != 0) {
                                        if(bean.video.copy.size() > 1) {
                                            for (int i = 0; i < bean.video.copy.size(); i++) {
                                                if (bean.video.copy.get(i).quality.equals("20")) {
                                                    ccPlayUrl = bean.video.copy.get(i).playurl;
                                                    if (ccPlayUrl.contains("http://")||
                                                            ccPlayUrl.contains("https://")
                                                            ){
                                                        videoUrl = ccPlayUrl;
                                                    }else{
                                                        ToastUtils.showShort("\u89c6\u9891\u4e0d\u5b58\u5728\uff01");
                                                    }
                                                }
                                            }
                                            progressDialog.dismiss();
                                            AppActions.requestPermission(MainActivity.this, 3);
                                        }else if(bean.video.copy.size() == 1){
                                            ccPlayUrl = bean.video.copy.get(0).playurl;
                                            videoUrl = ccPlayUrl;
                                            progressDialog.dismiss();
                                            AppActions.requestPermission(MainActivity.this, 3);
                                        }else{
                                            progressDialog.dismiss();
                                            AppActions.requestPermission(MainActivity.this, 3);
                                        }
                                    }else{
                                        progressDialog.dismiss();
                                        AppActions.requestPermission(MainActivity.this, 3);
                                        LogUtils.e("cc\u89c6\u9891url\u4e3a\u7a7a");
                                    }
                                }else{
                                    JSONObject object = new JSONObject(responseText);
                                    String err = object.getString("error");
                                    progressDialog.dismiss();
                                    AppActions.requestPermission(MainActivity.this, 3);
                                    LogUtils.e("cc\u89c6\u9891url\u4e3a\u7a7a");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtils.e("cc\u89c6\u9891\u51fa\u9519===\uff1a\uff1a" + e.toString());
                            }
                        }
                    }
                });
            }
        }

    /**
     * Exposed to the page as forJS. It offers a refresh reminder and a second WeChat payment path
     * with its own fields. Its payType is MainActivity.payType, because the class declares none.
     */
    public class ForJsBridge {
        private Handler resultHandler;

        public ForJsBridge(Context context) {

        }

        /**
         * Posts 2010, which shows a refresh warning toast.
         */
        @JavascriptInterface
        public void remindUserForRefresh(String s) {
            LogUtils.e("refresh" + s);
            handler.sendEmptyMessageAtTime(2010,0);
        }
        private OrderInfo orderInfo;
        private String sign;
        private String prepayId;

        /**
         * wxPayType 0 is handled like 2222: the order's app name with spaces removed, and its
         * price. Question orders, 1111, are priced 1. 3333 pays a prepay id from the page.
         */
        @JavascriptInterface
        public void getWXParams(String json) {
            LogUtils.e("getjson====" + json);
            wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
            Gson converter = new Gson();
            orderInfo = converter.fromJson(json, OrderInfo.class);
            LogUtils.e("前端调用；；；" + orderInfo);
            if (EmptyUtils.isNotEmpty(orderInfo)) {
                payType = orderInfo.wxPayType;
                switch (payType) {
                    case 0:
                    case 2222:
                        try {
                            appName = orderInfo.appName;
                            String gbsk = new String(appName.getBytes(), "utf-8");
                            appName = gbsk.replace(" ", "");
                            orderId = orderInfo.orderID;
                            price = orderInfo.price;
                            if (payManager.isWxAvailable(MainActivity.this, wxApi)) {
                                requestPrepay();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1111:
                        appName = "Ask";
                        orderId = orderInfo.orderID;
                        // A price of 1 gives a total_fee of 100 fen.
                        price = 1;
                        questionId = orderInfo.questionID;
                        allTestId = orderInfo.allTestID;
                        childTableId = orderInfo.childTableID;
                        if (payManager.isWxAvailable(MainActivity.this, wxApi)) {
                            requestPrepay();
                        }
                        break;
                    case 3333:
                        prepayId = orderInfo.prepayId;
                        if (payManager.isWxAvailable(MainActivity.this, wxApi)) {
                            launchWxPayWithPrepayId(prepayId, payType);
                        }
                        break;
                }

            }
        }

        private StringBuilder builder = new StringBuilder();
        private Bitmap bitmap;
        private String appName;
        private String orderId;
        private int price;

        /**
         * Same unified-order fields as AndroidBridge.requestUnifiedOrder, in ascending key order,
         * with total_fee as price times 100, so 30 becomes 3000. The signature comes back in
         * signHandler.
         */
        private void requestPrepay() {
            String nonceStr = WxPayManager.generateNonceStr();
            params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
            params.add(new BasicNameValuePair("body", appName));
            params.add(new BasicNameValuePair("mch_id", "YOUR_MCH_ID"));
            params.add(new BasicNameValuePair("nonce_str", nonceStr));
            if (payType == 1111) {
                params.add(new BasicNameValuePair("notify_url", "https://api.shop.example/api/questions/payQuestionResult"));
            } else {
                params.add(new BasicNameValuePair("notify_url", "https://pay.shop.example:8878/WxNotify.aspx"));
            }
            params.add(new BasicNameValuePair("out_trade_no", orderId+"App"));
            params.add(new BasicNameValuePair("spbill_create_ip", payManager.getSpbillCreateIp()));
            params.add(new BasicNameValuePair("total_fee", price * 100 + ""));
            params.add(new BasicNameValuePair("trade_type", "APP"));
            progressDialog = ProgressDialog.show(MainActivity.this,
                    null, "正在获取相关数据，请稍后...");
            payManager.sendPayRequest(signHandler, params, progressDialog, payType);
        }

        private LinkedList<NameValuePair> params;

        // Receives the signature of the unified order and starts the prepay request
        Handler signHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                LogUtils.e("mseeage::" + msg.what);
                // A 200 reply appends the signature, builds the XML body into accessToken and
                // starts this class's PrepayTask with the shared type code.
                if (msg.what == 200) {
                    sign = msg.obj.toString();
                    params.add(new BasicNameValuePair("sign", sign));
                    String packageSign = WxPayManager.buildSignString(params);
                    try {
                        accessToken = new String(packageSign.toString().getBytes(), "utf-8");
                        new PrepayTask(payType).execute();
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.getting_prepayid_sign_failed, Toast.LENGTH_SHORT).show();
                }
            }
        };

        /**
         * Same unified-order request as AndroidBridge.PrepayTask. onPrepayResult closes the dialog
         * and continues to launchWxPay when prepay_id is present.
         */
        private class PrepayTask extends AsyncTask<Void, Void, Map<String, String>> {
            private ProgressDialog dialog;
            private Map<String, String> result;
            private int payType;

            public PrepayTask(int payType) {
                this.payType = payType;
            }

            @Override
            protected void onPreExecute() {
                dialog = ProgressDialog.show(MainActivity.this, getString(R.string.app_tip), getString(R.string.getting_prepayid));
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onPostExecute(Map<String, String> map3) {
                onPrepayResult(map3);
            }

            protected void onPrepayResult(Map<String, String> res) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (res.get("prepay_id") != null && !res.get("prepay_id").equals("")) {
                    result = res;
                    launchWxPay(result, payType);
                } else {
                    LogUtils.e(res);
                }
            }

            @Override
            protected Map<String, String> doInBackground(Void... params) {

                String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
                Log.i("Map", "doInBackground");
                byte[] buf = HttpClient.post(url, accessToken);
                String content = new String(buf);
                Map<String, String> xml = parseXmlResponse(content);
                LogUtils.e(xml);
                return xml;
            }

        }

        private PayReq req;

        /**
         * Builds and signs the client PayReq for the prepay id; a 200 reply sets the sign and
         * opens WeChat.
         */
        private void launchWxPay(Map<String, String> result, int payType) {
            SpUtils.put(MainActivity.this, "WXPayType", Integer.valueOf(MainActivity.payType));
            req = new PayReq();
            req.partnerId = "YOUR_MCH_ID";
            req.appId = "YOUR_WX_APP_ID";
            req.prepayId = result.get("prepay_id");
            req.packageValue = "Sign=WXPay";
            req.nonceStr = WxPayManager.generateNonceStr();
            req.timeStamp = String.valueOf(currentTimestamp());

            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", req.appId));
            signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
            signParams.add(new BasicNameValuePair("package", req.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
            LogUtils.e("微信支付：：：req.partnerId:" + req.partnerId + ";req.appId:" + req.appId
                    + ";req.prepayId:" + req.prepayId + ";req.packageValue:" + req.packageValue
                    + ";req.nonceStr:" + req.nonceStr + ";req.timeStamp:" + req.timeStamp);
            resultHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 200:
                            String appSign = msg.obj.toString();
                            req.sign = appSign;
                            wxApi.sendReq(req);//调起微信支付
                            Toast.makeText(MainActivity.this, R.string.jump_to_wx, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(getApplicationContext(), "获取appSign失败！", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };

            payManager.sendPayRequest(resultHandler, signParams, progressDialog, payType);
        }
        /**
         * Same as launchWxPay, with a prepay id from the page.
         */
        private void launchWxPayWithPrepayId(String result, int payType) {
            SpUtils.put(MainActivity.this, "WXPayType", Integer.valueOf(MainActivity.payType));
            req = new PayReq();
            req.partnerId = "YOUR_MCH_ID";
            req.appId = "YOUR_WX_APP_ID";
            req.prepayId = result;
            req.packageValue = "Sign=WXPay";
            req.nonceStr = WxPayManager.generateNonceStr();
            req.timeStamp = String.valueOf(currentTimestamp());

            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", req.appId));
            signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
            signParams.add(new BasicNameValuePair("package", req.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
            LogUtils.e("补差价支付："+req.toString());
            resultHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 200:
                            String appSign = msg.obj.toString();
                            req.sign = appSign;
                            wxApi.sendReq(req);//调起微信支付
                            Toast.makeText(MainActivity.this, R.string.jump_to_wx, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(getApplicationContext(), "获取appSign失败！", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };

            payManager.sendPayRequest(resultHandler, signParams, progressDialog, payType);
        }

        private long currentTimestamp() {
            return System.currentTimeMillis() / 1000;
        }

        // Flattens the child elements of the <xml> response into a map
        private Map<String, String> parseXmlResponse(String content) {
            Map<String, String> xml = null;
            try {
                xml = new HashMap<String, String>();
                XmlPullParser xmlParser = Xml.newPullParser();
                xmlParser.setInput(new StringReader(content));
                int event = xmlParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {

                    // The element name is read before the switch, so START_TAG entries use it, and
                    // the root xml element is skipped.
                    String nodeName = xmlParser.getName();
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:

                            break;
                        case XmlPullParser.START_TAG:

                            if ("xml".equals(nodeName) == false) {
                                xml.put(nodeName, xmlParser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    event = xmlParser.next();
                }

            } catch (Exception e) {
                Log.e("orion", e.toString());
            }
            return xml;
        }
    }
}
