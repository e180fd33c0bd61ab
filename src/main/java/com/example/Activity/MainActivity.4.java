package com.example.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.AppConfig;
import com.example.Bean.AudioBean;
import com.example.Views.LoadingDialog;
import com.example.Views.MyBaseListView;
import com.example.adapter.AudioAdapter;
import com.example.aliyunplayer.ui.DownloadedActivity;
import com.example.util.AppActions;
import com.example.util.ImageUploader;
import com.yingedu.yxksbao.Activity.R;
import java.util.List;

public class MainActivity extends FragmentActivity implements SensorEventListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {

    private Handler handler;
    private String videoPath = dataDirPath + "/" + currentVideoId + ".mp4";

    public static final int DEFAULT_LIMIT = 800;

    public static boolean isActive = false;

    private boolean isLocked = false;

    private boolean isConnected = false;

    private boolean isAutoPlay;

    private boolean isClicked;

    private static final int MSG_CODE = 8327;

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    public static final int REQUEST_CODE = 1111;

    private ImageView leftWaveImage, pauseIcon;

    /**
     * 录音时长
     */
    private TextView timerText;

    private LinearLayout contentLayout;

    private ScrollView scrollView;

    private static final String TAG = MainActivity.class.getName();
    private FrameLayout videoContainer;
    private AliyunVodPlayer vodPlayer;
    private RelativeLayout controlLayout;
    private SurfaceView surfaceView;
    private RelativeLayout loadingLayout;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView errorText;

    private boolean isCountdownActive;


    /**
     * Static, so the value is shared by every instance of this activity.
     */
    private static boolean isPaused = false;

    private boolean isGuidePlaying;

    private TextView countdownText;

    private Button actionButton;

    private TextView adviceText;

    private Button retryButton;

    private WebView webView;

    private boolean hasPermission;

    private boolean isAdPlaying;

    private ImageView popImage;

    private String videoUrl;

    private RelativeLayout errorLayout;

    private LoadingDialog loadingDialog2;

    private ImageUploader mImageUploader;

    private RelativeLayout noticeLayout;

    private Button checkButton;

    private AudioAdapter audioAdapter;

    private MyBaseListView audioListView;

    private TextView questionTitleText;

    private TextView remindText;

    private Button cancelView;

    private Button confirmView;

    private Button recordButton;

    private LinearLayout recordAnimLayout;

    private RelativeLayout audioTitleLayout;

    Runnable runnable;

    private List<AudioBean> audioList;

    class HeadJsBridge {
        /**
         * 与js交互时用到的方法，在js里直接调用的
         */
        @JavascriptInterface
        public void editHeadOnAndroid(String headOld, String headImageUrl) {
            if (!StringUtils.isEmpty(headOld) && !StringUtils.isEmpty(headImageUrl)) {
                MainActivity.this.headImageUrl = headImageUrl;
                MainActivity.this.headImagePath = headOld;
            }
            AppActions.runAction(MainActivity.this, 1);
        }

        /**
         * The context argument is ignored; the outer activity is reached through
         * MainActivity.this.
         */
        public HeadJsBridge(Context context) {

        }

    }

    private class ChatImageJsBridge {
        /**
         * 与js交互时用到的方法，在js里直接调用的
         */
        @JavascriptInterface
        public void chatImage(String path) {
            chatImagePath = path;
            AppActions.runAction(MainActivity.this, 2);
        }

        public ChatImageJsBridge(Context context) {

        }
    }


    protected void initViews() {
        loadingDialog2 = new LoadingDialog(this);
        loadingDialog2.setCanceledOnTouchOutside(false);
        errorLayout = findViewById(R.id.show_error);
        retryButton = findViewById(R.id.btn_reload);
        adviceText = findViewById(R.id.show_advice);
        checkButton = findViewById(R.id.btn_check);
        errorText = findViewById(R.id.tv_internet_info);

        mImageUploader = new ImageUploader(this, webView);
        loadingLayout = findViewById(R.id.layout_video);
        actionButton = findViewById(R.id.btn_video_jump);
        countdownText = findViewById(R.id.tv_countdown);
        contentLayout = findViewById(R.id.layout_countdown_jump);
        videoContainer = findViewById(R.id.full_screen);
        audioListView = findViewById(R.id.lv_audios);
        timerText = findViewById(R.id.tv_recording_voice_length);
        recordButton = findViewById(R.id.btn_record);
        recordAnimLayout = findViewById(R.id.layout_recording_anim);
        cancelView = findViewById(R.id.layout_cover_bottom);
        confirmView = findViewById(R.id.layout_cover_top);
        leftWaveImage = findViewById(R.id.iv_recording_voice_left);
        pauseIcon = findViewById(R.id.iv_recording_voice_right);
        recordButton.setOnClickListener(this);
        audioAdapter = new AudioAdapter(this, R.layout.list_audio_item, audioList);
        audioTitleLayout = findViewById(R.id.layout_title_audios);
        questionTitleText = findViewById(R.id.tv_question_title);
        remindText = findViewById(R.id.tv_remind);
        scrollView = findViewById(R.id.sv_text_and_audios);
        popImage = findViewById(R.id.show_pop);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the countdown state and the pending runnable before switching, so the
                // countdown cannot fire against the main video.
                isCountdownActive = false;
                contentLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);

                handler.removeCallbacks(runnable);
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
        ImageView fullscreenButton = findViewById(R.id.fullscreen);
        RelativeLayout bottomLayout = findViewById(R.id.layout_bottoms);
        vodPlayer = new AliyunVodPlayer(this);


        //全屏
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only SCREEN_ORIENTATION_LANDSCAPE counts as landscape. Reverse landscape takes
                // the else branch and requests landscape again.
                if (getScreenRotation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    controlLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
                    // The 40dp top margin in portrait must match the one set in
                    // onConfigurationChanged and in the back_full handler.
                    layoutParams.setMargins(0, dp2px(MainActivity.this, 40), 0, 0);
                    loadingLayout.setLayoutParams(layoutParams);
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.enlarge));
                } else {
                    controlLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    loadingLayout.setLayoutParams(layoutParams);
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.shrink));
                }
            }
        });
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d(TAG, "surfaceCreated");
                // The player must be bound to the surface's holder before frames can be drawn.
                // This repeats each time the surface is created again.
                vodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d(TAG, "surfaceChanged");
                // Lets the player adjust to the surface's new size, for example after a rotation.
                vodPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(TAG, "surfaceDestroyed");
            }
        });
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While paused with the countdown running, a tap only hides the bottom bar.
                // Otherwise each tap toggles it, and showing it also dismisses the notice.
                if (isPaused && isCountdownActive) {
                    bottomLayout.setVisibility(View.GONE);
                } else if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    // noticeLayout is assigned further down in initViews. The field is read at
                    // click time, so it is set before any tap can arrive.
                    noticeLayout.setVisibility(View.GONE);
                }
                // In landscape the top bar always mirrors the bottom bar's visibility.
                if (getScreenRotation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    controlLayout.setVisibility(bottomLayout.getVisibility());
                }

            }
        });
        seekBar = findViewById(R.id.progress);
        currentTimeText = findViewById(R.id.current);
        totalTimeText = findViewById(R.id.total);
        Button next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, DownloadedActivity.class);
                startActivity(intent);
            }
        });
        noticeLayout = findViewById(R.id.notice_rev);
        noticeLayout.setVisibility(View.GONE);
        TextView cancle = findViewById(R.id.notice_button_cancel);
        cancle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancle.getPaint().setAntiAlias(true);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling turns off auto-play. In landscape the bottom bar is then restored to
                // match the top bar.
                isAutoPlay = false;
                noticeLayout.setVisibility(View.GONE);
                if (getScreenRotation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    findViewById(R.id.layout_bottoms).setVisibility(controlLayout.getVisibility());
                }
            }
        });
        TextView replay = findViewById(R.id.notice_button_replay);
        replay.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        replay.getPaint().setAntiAlias(true);
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing if the player is null, apart from the landscape bar sync below.
                if (vodPlayer != null) {
                    vodPlayer.replay();
                    noticeLayout.setVisibility(View.GONE);
                    isClicked = false;
                    isAutoPlay = true;

                }
                if (getScreenRotation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    findViewById(R.id.layout_bottoms).setVisibility(controlLayout.getVisibility());
                }
            }
        });


    }

    /**
     * 返回当前屏幕方向，取值为 ActivityInfo.SCREEN_ORIENTATION_* 常量
     */
    private int getScreenRotation() {
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        int orientation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Decides which way the device naturally faces. The first branch runs when the rotation
        // and the screen size fit a device that is landscape at ROTATION_0. A phone held upright
        // reports ROTATION_0 with height > width, so it skips to the else branch and gets
        // PORTRAIT. Square metrics at ROTATION_0 count as naturally landscape.
        if ((orientation != Surface.ROTATION_0 && orientation != Surface.ROTATION_180 || screenHeight <= screenWidth)
                && (orientation != Surface.ROTATION_90 && orientation != Surface.ROTATION_270 || screenWidth <= screenHeight)) {
            // 设备自然方向为横屏
            switch (orientation) {
                case Surface.ROTATION_0:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                // On a naturally landscape device, ROTATION_90 keeps the PORTRAIT default set
                // above.
                case Surface.ROTATION_90:
                    break;
                case Surface.ROTATION_180:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                // An unknown rotation value maps to LANDSCAPE here, but stays PORTRAIT in the else
                // branch.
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
        // Reads the configuration's orientation, not getScreenRotation, so reverse landscape also
        // takes the landscape branch. This method is called only when the activity handles
        // orientation changes itself; otherwise Android recreates it.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
            layoutParams.setMargins(0, dp2px(this, 40), 0, 0);
            loadingLayout.setLayoutParams(layoutParams);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            findViewById(R.id.speed).setVisibility(View.GONE);
            // The surface and the three overlays share the same 200dp portrait height so the
            // overlays cover the video exactly. Keep all four in step.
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
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            loadingLayout.setLayoutParams(layoutParams);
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
            // The top bar reappears in landscape only if the bottom bar is visible.
            controlLayout.setVisibility(findViewById(R.id.layout_bottoms).getVisibility());
        }
        if (hasPermission && !isAdPlaying) {
        }
    }

    private int dp2px(Context context, float dp) {
        // The result is truncated toward zero. For example, 40dp at density 1.33 gives 53.2, which
        // becomes 53 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 切换视频步骤
     */
    private void switchVideo(boolean guide, String url) {
        ToastUtils.showShort("切换视频");
        noticeLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // In landscape the top bar follows the bottom bar; in portrait it is always hidden.
        if (getScreenRotation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            controlLayout.setVisibility((findViewById(R.id.layout_bottoms).getVisibility()));
        } else {
            controlLayout.setVisibility(View.GONE);
        }
        // Resets the per-video flags so the next video starts with auto-play on and no
        // carried-over click, lock or connection state.
        isAutoPlay = true;
        isClicked = false;
        isLocked = false;
        isConnected = false;
        LogUtils.e("下个视频initAliPlayer(1,2):isClicked" + isClicked);
        View progressLayout = findViewById(R.id.progress_layout);
        findViewById(R.id.meng).setVisibility(View.GONE);
        progressLayout.setBackgroundColor(getResources().getColor(R.color.balck));
        progressLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.test_pro)).setText("");
        ((TextView) findViewById(R.id.video_title)).setText("");
        View backFull = findViewById(R.id.back_full);
        ImageView fullscreenButton = findViewById(R.id.fullscreen);
        fullscreenButton.setVisibility(View.VISIBLE);
        // A view holds a single click listener, so each switch replaces the previous one. It only
        // acts in landscape and returns to portrait with the 40dp margin.
        backFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getScreenRotation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    controlLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
                    layoutParams.setMargins(0, dp2px(MainActivity.this, 40), 0, 0);
                    loadingLayout.setLayoutParams(layoutParams);
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreenButton.setVisibility(View.VISIBLE);

                    fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.enlarge));
                }
            }
        });
        // The current playback is stopped before the cache, auto-play and speed are reconfigured
        // for the next source.
        if (vodPlayer != null) {
            vodPlayer.stop();
        }
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
        }
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/exampleBase/save_cache";
        // Cache limits are 60 * 60 = 3600 seconds and 300 MB, under the external storage root.
        vodPlayer.setPlayingCache(true, absolutePath, 60 * 60 /*时长, s */, 300L /*大小，MB*/);
        vodPlayer.setAutoPlay(true);
        // Speed goes back to 1.0 and the label to its default for every new video.
        vodPlayer.setPlaySpeed(1.0f);
        ((TextView) findViewById(R.id.speed)).setText("倍速");
        // The speed control is hidden in portrait and shown in landscape, the same rule
        // onConfigurationChanged applies.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.speed).setVisibility(View.GONE);
        } else {
            findViewById(R.id.speed).setVisibility(View.VISIBLE);
        }

        // The guide video is only prepared while isPaused is true. With guide true and isPaused
        // false, no source is prepared, because the !guide block below is skipped too.
        if (isPaused) {
            if (guide) {           // 播放引导视频
                isGuidePlaying = false;
                findViewById(R.id.progress_layout).setVisibility(View.GONE);
                findViewById(R.id.layout_bottoms).setVisibility(View.GONE);

                AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
                alsb.setSource(AppConfig.EXTERNAL_STORAGE_PATH + "/guide.mp4");
                AliyunLocalSource localSource = alsb.build();
                vodPlayer.prepareAsync(localSource);
                // The runnable runs after 1000 ms and message 700 after 1100 ms. The skip button
                // and the non-guide branch both remove the runnable, so it never fires once the
                // main video is chosen.
                handler.postDelayed(runnable, 1000);
                actionButton.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(700, 1100);
            } else {
                // A non-guide switch while paused cancels a runnable still pending from an earlier
                // guide run.
                handler.removeCallbacks(runnable);
            }

        }
        // Only this path plays url. The countdown and skip button are hidden so they do not linger
        // from a guide run.
        if (!guide) {    //非播放引导视频时直接播放
            contentLayout.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            playVideo2(url);
        }

    }


}
