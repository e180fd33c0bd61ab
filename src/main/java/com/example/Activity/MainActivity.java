package com.example.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.example.AppConfig;
import com.example.Bean.AudioBean;
import com.example.Views.AvatarUploader;
import com.example.Views.HeadPopup;
import com.example.Views.IconFontTextView;
import com.example.Views.ListPopup;
import com.example.Views.LoadingDialog;
import com.example.Views.MyBaseListView;
import com.example.adapter.AudioAdapter;
import com.example.data.local.AudioStore;
import com.example.utils.DownloadHelper;
import com.example.utils.Downloader;
import com.example.utils.RecordHelper;
import com.example.utils.WxPayManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.UMShareListener;
import com.yalantis.ucrop.UCrop;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements SensorEventListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {
    private static int sMode;
    /**
     * Request codes in this class must stay distinct from one another, since activity results and
     * permission callbacks are told apart only by this number.
     */
    public static final int REQUEST_SELECT_PHOTO = 800;
    private static final int REQUEST_QR_CODE = 66666;
    /**
     * 推送消息广播
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    private static final int REQUEST_AUDIO_PERMISSION = 707;
    private static final int REQUEST_PICK_IMAGES = 99;
    public static final int REQUEST_TAKE_PHOTO = 1111;
    public static final int REQUEST_CROP_PHOTO = 2222;
    public static final int REQUEST_SCAN_CODE = 3333;
    public static final int REQUEST_FILE_CHOOSER = 4000;
    public static final int STATE_IDLE = 0;
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private static final int REQUEST_CAMERA_PERMISSION = 987;
    private static final int REQUEST_STORAGE_PERMISSION = 765;
    private static final int REQUEST_VIDEO_PICK = 9;
    private static final int REQUEST_RECORD_PERMISSION = 321;
    private static final int REQUEST_PHONE_PERMISSION = 1110;
    private static final int REQUEST_INSTALL_PERMISSION = 1234;
    private static final int REQUEST_LOCATION_PERMISSION = 1222;
    private static final int REQUEST_SETTINGS = 8327;
    public static boolean isForeground = false;
    /**
     * This is static, like the other static fields here, so it outlives a single MainActivity. A
     * recreated activity sees the value left by the previous one until some code resets it.
     */
    public static MainActivity instance = null;
    private static final String TAG = MainActivity.class.getName();
    /**
     * One list is shared by every instance of the activity rather than kept per activity.
     */
    public static List<String> sPathList = new ArrayList<>();
    /**
     * These flags are static, so destroying and recreating the activity does not return them to
     * false.
     */
    private static boolean sIsRecorderReady = false;
    private static boolean sIsLoginChecked = false;
    private static boolean sIsShareShowing = false;
    private String fileName;
    private WebView webView;
    private LoadingDialog loadingDialog;
    private TextView titleText;
    private LinearLayout titleBarLayout;
    private FrameLayout videoContainer;
    private Button backButton;
    private RelativeLayout videoLayout;
    private ImageView coverImage;
    private String videoUrl;
    private String videoTitle;
    private String videoCover;
    private boolean isFullScreen;
    private Button downloadButton;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private ProgressDialog progressDialog;
    private boolean isPrepared;
    private boolean isSeeking;
    private boolean isPaused;
    private boolean isCompleted;
    private AliyunVodPlayer vodPlayer;
    private String aliyunVideoId;
    private String aliyunPlayAuth;
    private SurfaceView surfaceView;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private IconFontTextView playIcon;
    private RelativeLayout controlLayout;
    private AvatarUploader avatarUploader;
    private ProgressDialog uploadDialog;
    private String shareTitle;
    private String shareUrl;
    private String shareImage;
    private Downloader downloader;
    private HeadPopup headPopup;
    private ListPopup listPopup;
    private File cameraFile;
    private Uri cameraUri;
    private int cropType;
    private String orderId;
    private IWXAPI wxApi;
    private WxPayManager wxPayManager;
    private String qrCodeUrl;
    private int videoWidth;
    private int videoHeight;
    private int screenWidth;
    private int audioDurationMs;
    private IAliyunVodPlayer.PlayerState playerState;
    private long audioStartTime;
    private long audioPauseTime;
    private long lastClickTime;
    private long lastBackTime;
    private AudioBean currentAudio;
    private String currentAudioId;
    private String currentAudioUrl;
    private RelativeLayout audioTitleLayout;
    private RelativeLayout recordLayout;
    private Button recordButton;
    private String recordName;
    private TextView recordTimeText;
    private String audioPath;
    private String audioTitle;
    private String audioUrl;
    private String audioCover;
    private String audioAuthor;
    private AlertDialog alertDialog;
    private AudioAdapter audioAdapter;
    private com.buihha.audiorecorder.c_2 recorder;
    private boolean isRecordStarted;
    private boolean isRecordPlaying;
    private ScrollView audioScrollView;
    private MyBaseListView audioListView;
    private ImageView recordAnimImage;
    private ImageView playAnimImage;
    private AnimationDrawable recordAnim;
    private AnimationDrawable playAnim;
    private TextView audioTitleText;
    private TextView audioTimeText;
    private TextView audioStatusText;
    private Button previousButton;
    private Button playButton;
    private Button nextButton;
    private LinearLayout audioControlLayout;
    private RelativeLayout audioPlayerLayout;
    public String currentUrl;
    private int currentPage = 1;
    private int pageSize = 6;
    /**
     * This is resolved from AppConfig.STORAGE_ROOT when the instance is created, so a later change
     * to that root does not reach an existing activity.
     */
    private String downloadDir = AppConfig.STORAGE_ROOT + "/acmeapps/file";
    private String videoName = "";
    private String dataDir = AppConfig.STORAGE_ROOT + "/yxksbdp/acmeBase/file/data";
    /**
     * Field initializers run top to bottom, so dataDir and videoName must stay declared above
     * these paths. The paths are built once, when the instance is created, and do not follow later
     * changes to videoName or dataDir.
     */
    private String videoPath = dataDir + "/" + videoName + ".mp4";
    private String encryptedVideoPath = dataDir + "/encrypt/" + videoName + ".mp4";
    /**
     * This path is also fixed at construction and is the same string in every instance, so two
     * live instances would point at the same temporary file.
     */
    private String tempVideoPath = dataDir + "/Temporary.mp4";
    private boolean isVideoPlaying = false;
    private boolean isVideoReady = false;
    /**
     * One options object per activity is reused for every crop started from it, so settings
     * changed for one crop carry over to the next.
     */
    private UCrop.Options cropOptions = new UCrop.Options();
    /**
     * This runs during field initialization, before onCreate, so the helper receives this activity
     * before any view or window has been set up.
     */
    private DownloadHelper downloadHelper = new DownloadHelper(this);
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ArrayList<String> imageNames = new ArrayList<>();
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<String> uploadedPaths = new ArrayList<>();
    /**
     * The QR image path is also fixed at construction from AppConfig.STORAGE_ROOT.
     */
    private String qrCodePath = AppConfig.STORAGE_ROOT + "/QRCode.png";
    private boolean isDownloading = false;
    private boolean isDownloaded = false;
    private int overlayAlpha = 153;
    private boolean isLocalVideo = false;
    private boolean isTracking = false;
    private boolean isBuffering = false;
    private long seekPosition = -1L;
    private boolean isControllerShown = false;
    /**
     * This field is final without an initializer, so every constructor must assign each of these
     * message ids exactly once.
     */
    private final int msgUpdateProgress;
    private final int msgHideController;
    private boolean isEncrypted;
    private String encryptSourcePath;
    private String decryptTargetPath;
    private boolean isDecrypting;
    private final int msgDecryptDone;
    private boolean isPlayingLocal;
    private Handler decryptHandler;
    private boolean isRecording;
    private String recordPath;
    private Handler recordHandler;
    private String payType;
    private String payAmount;
    private String payOrderInfo;
    private String payResult;
    private final int msgAudioPrepared;
    private final int msgAudioProgress;
    private final int msgAudioComplete;
    private boolean isAudioPrepared;
    Runnable progressRunnable;
    private Handler audioHandler;
    private UMShareListener shareListener;
    private BroadcastReceiver messageReceiver;
    private boolean isReceiverRegistered;
    private final int msgShowMessage;
    private View.OnClickListener popupClickListener;
    int[] viewLocation;
    private AdapterView.OnItemClickListener audioItemClickListener;
    private View.OnClickListener audioClickListener;
    private boolean isAudioPlaying;
    private boolean isAudioPaused;
    private String audioListJson;
    private List<AudioBean> audioList;
    private AudioStore audioStore;
    private RecordHelper recordHelper;
    private File recordFile;
    private int recordSeconds;
    private Runnable recordTimerRunnable;
    private Runnable audioProgressRunnable;
    Runnable hideControllerRunnable;
}
