/*
 * Plays one downloaded file, given as a path in the url extra, through the player SDK's local
 * source. onCreate reads the extras, wires the views, then creates the player and prepares it
 * asynchronously. Auto-play starts playback once the player is prepared, and onPrepared sizes the
 * seek bar and starts a loop that copies the position to the bar and time label once a second. The
 * surface callbacks attach and detach the display, and the button acts on the player's current
 * state rather than on its icon.
 */
package com.example.aliyunplayer.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.util.TimeFormatter;
import com.yingedu.yxksbao.Activity.R;

/**
 * 播放已缓存的本地视频
 * extras：url 本地文件路径，vid 视频的vid，name 视频名称（标题）。
 * 打开后自动播放；可暂停/继续、拖动进度；播放完成后点击播放从头播放。
 */
public class PlayerVideoActivity extends AppCompatActivity {

    /**
     * Because updates come once a second, the bar and label can trail the real position by up to a
     * second.
     */
    private static final int PROGRESS_INTERVAL_MS = 1000;

    private AliyunVodPlayer vodPlayer;
    private SurfaceView surfaceView;
    private ImageView startPauseButton;
    private SeekBar seekBar;
    private TextView currentText;
    private TextView totalText;
    private String url;
    private String vid;
    private String name;
    /**
     * True while the user drags the seek bar, so the loop does not pull the thumb back under the
     * finger.
     */
    private boolean isTracking = false;
    private Handler progressHandler = new Handler();
    /**
     * Reposts itself after every update and keeps running until removeCallbacks stops it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            progressHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_video);
        url = getIntent().getStringExtra("url");
        vid = getIntent().getStringExtra("vid");
        name = getIntent().getStringExtra("name");
        LogUtils.e("本地播放：" + vid + "--" + name + "--" + url);
        // bindViews runs before initPlayer, so the views the player listeners touch already exist.
        // The surface callbacks use vodPlayer, which is set before a surface can be created after
        // onCreate returns.
        bindViews();
        initPlayer();
    }

    private void bindViews() {
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_tv)).setText(name);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        startPauseButton = (ImageView) findViewById(R.id.start_pause);
        seekBar = (SeekBar) findViewById(R.id.progress);
        currentText = (TextView) findViewById(R.id.current);
        totalText = (TextView) findViewById(R.id.total);
        startPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started pauses, Paused or Prepared starts, and Completed replays from the
                // beginning; any other state leaves the button without effect.
                IAliyunVodPlayer.PlayerState state = vodPlayer.getPlayerState();
                if (state == IAliyunVodPlayer.PlayerState.Started) {
                    vodPlayer.pause();
                    startPauseButton.setImageResource(R.drawable.play);
                } else if (state == IAliyunVodPlayer.PlayerState.Paused || state == IAliyunVodPlayer.PlayerState.Prepared) {
                    vodPlayer.start();
                    startPauseButton.setImageResource(R.drawable.pause);
                } else if (state == IAliyunVodPlayer.PlayerState.Completed) {
                    vodPlayer.replay();
                    startPauseButton.setImageResource(R.drawable.pause);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user update the label here; updateProgress writes the label
                // itself when it moves the bar.
                if (fromUser) {
                    currentText.setText(TimeFormatter.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                // The seek happens once, on release, to the bar's value, which uses the same units
                // as the duration given to setMax.
                vodPlayer.seekTo(seekBar.getProgress());
            }
        });
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The display is attached whenever a surface exists and cleared when it is
                // destroyed, for example when the screen is left.
                vodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                vodPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                vodPlayer.setDisplay(null);
            }
        });
    }

    private void initPlayer() {
        vodPlayer = new AliyunVodPlayer(this);
        vodPlayer.setAutoPlay(true);
        vodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // The duration is cast to int because SeekBar ranges are int; a duration of 90000
                // gives a bar max of 90000, and TimeFormatter turns it into the total label.
                int duration = (int) vodPlayer.getDuration();
                seekBar.setMax(duration);
                totalText.setText(TimeFormatter.formatTime(duration));
                startPauseButton.setImageResource(R.drawable.pause);
                // Removing before posting keeps a single loop running even if onPrepared fires
                // more than once.
                progressHandler.removeCallbacks(progressRunnable);
                progressHandler.post(progressRunnable);
            }
        });
        vodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // One last update shows the end position; the loop itself keeps running until
                // onDestroy.
                updateProgress();
                startPauseButton.setImageResource(R.drawable.play);
            }
        });
        vodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int code, int extra, String msg) {
                LogUtils.e("本地播放失败：" + code + "--" + msg);
                ToastUtils.showShort("视频播放失败");
                startPauseButton.setImageResource(R.drawable.play);
            }
        });
        AliyunLocalSource.AliyunLocalSourceBuilder localSourceBuilder = new AliyunLocalSource.AliyunLocalSourceBuilder();
        localSourceBuilder.setSource(url);
        AliyunLocalSource localSource = localSourceBuilder.build();
        vodPlayer.prepareAsync(localSource);
    }

    private void updateProgress() {
        // The null check covers calls made before initPlayer has assigned the player.
        if (vodPlayer == null || isTracking) {
            return;
        }
        int position = (int) vodPlayer.getCurrentPosition();
        seekBar.setProgress(position);
        currentText.setText(TimeFormatter.formatTime(position));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused, and the icon switches to play so that the button resumes
        // it.
        if (vodPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started) {
            vodPlayer.pause();
            startPauseButton.setImageResource(R.drawable.play);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop is stopped first so that no update can query the player after release.
        progressHandler.removeCallbacks(progressRunnable);
        vodPlayer.stop();
        vodPlayer.release();
    }
}
