// Stand-in for the Aliyun VOD player (com.aliyun.vodplayer.media.AliyunVodPlayer; the SDK is not
// served anywhere). A renderer plus a video service, so this is a plain player model written from
// the callers in MainActivity: it keeps a PlayerState, a position clock that runs with
// SystemClock.uptimeMillis() (times the play speed) while Started, and calls the listeners the
// app sets, always posted on the main Looper. It draws no frames and streams nothing.
//
// Durations: a vid + play-auth source is a video of the stand-in video service and lasts
// SERVICE_DURATION_MS (10 min). A local file written by the stand-in downloader carries its length
// in its header ("duration_ms=" tag); any other local file is asked of MediaMetadataRetriever and
// otherwise lasts UNKNOWN_DURATION_MS (60 s). An http(s)/rtmp URL lasts UNKNOWN_DURATION_MS.
// Errors (onError): ERROR_NO_SOURCE for an empty or missing file, ERROR_NO_AUTH for a play-auth
// source without vid or credential. The loading and quality listeners are kept but never called:
// nothing buffers and the quality never changes here.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AliyunVodPlayer implements IAliyunVodPlayer {

    public static final long SERVICE_DURATION_MS = 10 * 60 * 1000L;
    public static final long UNKNOWN_DURATION_MS = 60 * 1000L;
    public static final int ERROR_NO_SOURCE = 4003;
    public static final int ERROR_NO_AUTH = 4004;

    /** The tag the stand-in downloader writes into the head of every file it saves. */
    private static final String DURATION_TAG = "duration_ms=";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PlayerState state = PlayerState.Idle;
    private boolean autoPlay;
    private float speed = 1.0f;
    private boolean hasSource;
    private boolean firstFrameShown;
    private long durationMs;
    /** Position at anchorUptime; while not Started it is the position itself. */
    private long positionMs;
    private long anchorUptime;

    private SurfaceHolder display;
    private boolean cacheEnabled;
    private String cacheDir;
    private int cacheMaxDurationSec;
    private long cacheMaxSizeMb;

    private OnPreparedListener onPreparedListener;
    private OnFirstFrameStartListener onFirstFrameStartListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnStoppedListener onStoppedListener;
    private OnLoadingListener onLoadingListener;
    private OnChangeQualityListener onChangeQualityListener;

    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            if (state != PlayerState.Started) {
                return;
            }
            positionMs = durationMs;
            state = PlayerState.Completed;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }
    };

    public AliyunVodPlayer(Context context) {
        this.context = context;
    }

    // ---- listeners ----

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) {
        onFirstFrameStartListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    /** Spelled as the callers call it. */
    public void setOnStoppedListner(OnStoppedListener l) {
        onStoppedListener = l;
    }

    public void setOnLoadingListener(OnLoadingListener l) {
        onLoadingListener = l;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener l) {
        onChangeQualityListener = l;
    }

    // ---- settings ----

    public void setDisplay(SurfaceHolder holder) {
        // Only the holder is kept here and nothing is ever drawn on it, unlike the SDK player,
        // which renders the video frames onto the surface it is given.
        display = holder;
    }

    /** The surface changed size; there is nothing drawn to lay out again. */
    public void surfaceChanged() {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Cache settings for streamed videos; kept only, since nothing is streamed. */
    public void setPlayingCache(boolean enable, String dir, int maxDurationSec, long maxSizeMb) {
        cacheEnabled = enable;
        cacheDir = dir;
        cacheMaxDurationSec = maxDurationSec;
        cacheMaxSizeMb = maxSizeMb;
    }

    public void setPlaySpeed(float newSpeed) {
        if (newSpeed <= 0) {
            return;
        }
        if (state == PlayerState.Started) {
            positionMs = getCurrentPosition();
            anchorUptime = SystemClock.uptimeMillis();
            speed = newSpeed;
            scheduleCompletion();
        } else {
            speed = newSpeed;
        }
    }

    // ---- sources ----

    public void prepareAsync(AliyunLocalSource source) {
        String path = source == null ? null : source.getSource();
        long duration = -1;
        String error = null;
        if (path == null || path.length() == 0) {
            error = "播放地址为空";
        } else if (isUrl(path)) {
            duration = UNKNOWN_DURATION_MS;
        } else {
            File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
            if (!file.isFile()) {
                error = "视频文件不存在: " + path;
            } else {
                duration = readDuration(file);
            }
        }
        prepare(duration, ERROR_NO_SOURCE, error);
    }

    public void prepareAsync(AliyunPlayAuth auth) {
        if (auth == null || isEmpty(auth.getVid()) || isEmpty(auth.getPlayAuth())) {
            prepare(-1, ERROR_NO_AUTH, "播放凭证无效");
        } else {
            // Any non-empty vid and credential pass here with the fixed SERVICE_DURATION_MS and no
            // request is made, unlike the SDK player, which asks the VOD service for the video and
            // takes its real length.
            prepare(SERVICE_DURATION_MS, 0, null);
        }
    }

    private void prepare(final long duration, final int errorCode, final String error) {
        mainHandler.removeCallbacksAndMessages(null);
        state = PlayerState.Idle;
        hasSource = error == null;
        firstFrameShown = false;
        positionMs = 0;
        durationMs = 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    state = PlayerState.Error;
                    if (onErrorListener != null) {
                        onErrorListener.onError(errorCode, 0, error);
                    }
                    return;
                }
                durationMs = duration;
                state = PlayerState.Prepared;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (autoPlay && state == PlayerState.Prepared) {
                    play();
                }
            }
        });
    }

    // ---- transport ----

    public void start() {
        if (state == PlayerState.Prepared || state == PlayerState.Paused) {
            play();
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        if (state == PlayerState.Started) {
            positionMs = getCurrentPosition();
            mainHandler.removeCallbacks(completionTask);
            state = PlayerState.Paused;
        }
    }

    public void stop() {
        PlayerState before = state;
        mainHandler.removeCallbacksAndMessages(null);
        if (before == PlayerState.Idle && !hasSource) {
            return;
        }
        positionMs = 0;
        state = PlayerState.Stopped;
        if (before != PlayerState.Stopped && before != PlayerState.Released) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onStoppedListener != null) {
                        onStoppedListener.onStopped();
                    }
                }
            });
        }
    }

    /** Plays the current source again from the start. */
    public void replay() {
        if (!hasSource || durationMs <= 0 || state == PlayerState.Released) {
            return;
        }
        mainHandler.removeCallbacksAndMessages(null);
        positionMs = 0;
        firstFrameShown = false;
        play();
    }

    public void seekTo(int ms) {
        if (state != PlayerState.Prepared && state != PlayerState.Started
                && state != PlayerState.Paused && state != PlayerState.Completed) {
            return;
        }
        positionMs = Math.max(0, Math.min(ms, durationMs));
        if (state == PlayerState.Started) {
            anchorUptime = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        state = PlayerState.Released;
        hasSource = false;
        display = null;
    }

    // ---- queries ----

    public PlayerState getPlayerState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    /** Milliseconds. */
    public long getCurrentPosition() {
        if (state == PlayerState.Started) {
            long elapsed = SystemClock.uptimeMillis() - anchorUptime;
            return Math.min(durationMs, positionMs + (long) (elapsed * speed));
        }
        return positionMs;
    }

    /** Milliseconds; 0 until prepared. */
    public long getDuration() {
        return durationMs;
    }

    /** Everything is at hand, so a prepared source is buffered to its end (milliseconds). */
    public int getBufferingPosition() {
        if (state == PlayerState.Prepared || state == PlayerState.Started
                || state == PlayerState.Paused || state == PlayerState.Completed) {
            return (int) durationMs;
        }
        return 0;
    }

    // ---- internals ----

    private void play() {
        anchorUptime = SystemClock.uptimeMillis();
        state = PlayerState.Started;
        scheduleCompletion();
        if (!firstFrameShown) {
            firstFrameShown = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onFirstFrameStartListener != null && state == PlayerState.Started) {
                        onFirstFrameStartListener.onFirstFrameStart();
                    }
                }
            });
        }
    }

    private void scheduleCompletion() {
        mainHandler.removeCallbacks(completionTask);
        long remaining = Math.max(0, durationMs - positionMs);
        mainHandler.postDelayed(completionTask, (long) Math.ceil(remaining / speed));
    }

    private static boolean isUrl(String path) {
        String p = path.toLowerCase();
        return p.startsWith("http://") || p.startsWith("https://") || p.startsWith("rtmp://");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static long readDuration(File file) {
        byte[] head = new byte[512];
        int n = 0;
        try (InputStream in = new FileInputStream(file)) {
            int r;
            while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
                n += r;
            }
        } catch (IOException e) {
            n = 0;
        }
        String text = new String(head, 0, n, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(DURATION_TAG);
        if (at >= 0) {
            int i = at + DURATION_TAG.length();
            int j = i;
            while (j < text.length() && Character.isDigit(text.charAt(j))) {
                j++;
            }
            if (j > i) {
                return Long.parseLong(text.substring(i, j));
            }
        }
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getAbsolutePath());
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (d != null && Long.parseLong(d) > 0) {
                return Long.parseLong(d);
            }
        } catch (RuntimeException e) {
            // not a media file the platform can read
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing to free
                }
            }
        }
        return UNKNOWN_DURATION_MS;
    }
}
