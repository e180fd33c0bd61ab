package com.example.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.Bean.AudioBean;
import com.example.Bean.OrderInfo;
import com.example.Bean.OrderInfoPlans;
import com.example.Constants;
import com.example.Views.MyBaseListView;
import com.example.adapter.AudioAdapter;
import com.example.audio.record.AudioRecordHelper;
import com.example.util.AppActions;
import com.example.util.ClipboardHelper;
import com.example.util.DownloadHelper;
import com.example.util.SpUtils;
import com.example.util.WxPayManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the recording, version-check and JS bridge code; the JS-facing inner classes hand their
 * work to handler by message code rather than touching views themselves.
 */
public class MainActivity extends FragmentActivity implements SensorEventListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {
    public static final int RESULT_OK_CODE = 0;
    public static final int REQUEST_CODE = 1111;
    private static final int MSG_MAINTENANCE = 987;
    private LinearLayout contentLayout;
    private FrameLayout videoContainer;
    private Button actionButton;
    private ProgressDialog progressDialog;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final int DEFAULT_LIMIT = 800;
    public static boolean isDebug = false;
    public static List<String> pendingMessages = new ArrayList<>();
    // 分享
    private String appVersion;
    private String shareTag;
    private String videoPath = this.dataDirPath + "/" + this.currentVideoId + ".mp4";
    // 音视频录制
    private String audioTitle;
    private String audioPath;
    private int maxRecordSeconds;
    private String audioTag;
    private AudioRecordHelper audioRecordHelper;
    private com.buihha.audiorecorder.c_2 audioRecorder;
    private boolean isRecording2;
    private boolean isDownloading;
    private boolean isMuted;
    private long recordStartTime;
    private long endTime;
    private AudioBean currentAudio;
    private List<AudioBean> audioList;
    private AudioAdapter audioAdapter;
    private DownloadHelper listHelper;
    private MyBaseListView audioListView;
    private String questionFlag;
    private ImageView leftWaveImage;
    private ImageView pauseIcon;
    private AnimationDrawable leftAnimation;
    private AnimationDrawable playAnimation;
    private TextView timerText;
    private long elapsedTime;
    private long durationMillis;
    private LinearLayout animContainer;
    private Button coverBottomButton;
    private Button confirmButton;
    private Button nextButton;
    private Runnable resumeRunnable;
    Runnable pendingTask;
    Runnable recordTimerTask;
    private Handler handler;
    private String accessToken;
    private boolean isAudioMode;
    private static int payType;


    // 开始执行动画
    protected void startRecordAnimation() {
        animContainer.setVisibility(View.VISIBLE);

        // 初始化动画
        leftWaveImage.setBackgroundResource(com.yingedu.yxksbao.Activity.R.drawable.chat_voice_send_anim_left);
        pauseIcon.setBackgroundResource(com.yingedu.yxksbao.Activity.R.drawable.chat_voice_send_anim_right);
        // getBackground must be read after setBackgroundResource, and the cast only holds while
        // these drawables are animation lists.
        leftAnimation = (AnimationDrawable) leftWaveImage.getBackground();
        playAnimation = (AnimationDrawable) pauseIcon.getBackground();
        leftWaveImage.setVisibility(View.VISIBLE);

        pauseIcon.setVisibility(View.VISIBLE);

        leftAnimation.start();
        playAnimation.start();

        try {
            recordStartTime = System.currentTimeMillis();
            coverBottomButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            timerText.setText("0\"");
            // The first timer tick comes one second after start, so the label is preset to 0
            // seconds here.
            handler.postDelayed(recordTimerTask, 1000);
        } catch (Exception e) {
            Log.i("recoder", "prepare() failed-Exception-" + e.toString());
        }
    }


    // 点击录音结束
    public void finishRecording() {
        try {
            // Despite the name this holds a timestamp; the duration is its difference from
            // elapsedTime, which the audio-mode branch of onRecordPermissionGranted sets.
            durationMillis = System.currentTimeMillis();
            audioRecorder.c();
            handler.removeCallbacks(recordTimerTask);

            // The cast applies to the millisecond difference before dividing, and integer division
            // truncates: 7400 ms gives 7 seconds.
            audioRecordHelper.setDuration((int) (durationMillis - elapsedTime) / 1000);
            audioTitle = audioRecorder.a().getAbsolutePath().toString();
            audioRecordHelper.setFilePath(audioTitle);
            audioRecordHelper.save();
            handler.sendEmptyMessage(1200);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void stopRecording() {
        // hide animation views
        hideAnimationViews();

        try {
            audioRecorder.c();
            // Whole seconds, truncated: 900 ms gives 0 and counts as too short, while 1999 ms
            // gives 1 and is kept.
            int record_time_seconds = (int) (endTime - recordStartTime) / 1000;

            if (record_time_seconds < 1) {
                //录音时长小于1秒
                isDownloading = false;
                audioTitle = audioRecorder.a().getAbsolutePath().toString();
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
            // Runs on both the success and IOException paths, so the timer never keeps ticking
            // after a stop attempt.
            handler.removeCallbacks(recordTimerTask);
        }
    }

    /**
     * The label shows the truncated seconds passed in, while setLength stores the exact
     * milliseconds.
     */
    public void onRecordFinished(int duration) {
        isDownloading = true;
        timerText.setText(duration + "");
        audioRecordHelper.setDuration((int) (endTime - recordStartTime) / 1000);

        currentAudio = new AudioBean();
        audioTitle = audioRecorder.a().getAbsolutePath().toString();
        audioRecordHelper.setFilePath(audioTitle);
        audioRecordHelper.save();
        currentAudio.setPath(audioTitle);
        currentAudio.setAudioLenInList("" + duration);
        currentAudio.setLength(endTime - recordStartTime);
        audioList.add(currentAudio);

        audioListView.setVisibility(View.VISIBLE);

        // The list height is recomputed after the new entry is added and before notifying, so the
        // enlarged list is measured with it.
        audioListView.setAdapter(audioAdapter);
        listHelper.setListHeight(audioListView);
        audioAdapter.notifyDataSetChanged();

        handler.post(resumeRunnable);
    }

    private void resetAdapter() {
        if (audioAdapter != null) {
            audioAdapter.stopPlayback();
        }
    }

    private void pauseRecording() {
        // Does nothing unless a recording is marked active and the recorder exists; the animation
        // views are hidden only while the left animation is running.
        if (isRecording2 && audioRecorder != null) {
            try {
                audioRecorder.c();
                isRecording2 = false;
                nextButton.setBackgroundResource(com.yingedu.yxksbao.Activity.R.drawable.startrecord);
                if (leftAnimation != null && leftAnimation.isRunning()) {
                    hideAnimationViews();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The value 2 must match the request code passed to AppActions.requestPermission.
     */
    @PermissionGrant(2)
    public void onRecordPermissionGranted() {
        LogUtils.e("-----开始录音requestAudioSuccess+TopOrDown：" + isAudioMode);
        // Audio mode records the start time and posts 1100; otherwise the same call toggles
        // between starting and stopping.
        if (isAudioMode) {
            LogUtils.e(isAudioMode);
            elapsedTime = System.currentTimeMillis();
            Message m = Message.obtain();
            m.obj = true;
            m.what = 1100;
            handler.sendMessage(m);

        } else {
            // When isRecording2 is false this call starts a recording, and when it is true it
            // stops one.
            if (!isRecording2) {
                resetAdapter();
                isRecording2 = true;
                isDownloading = false;
                nextButton.setBackgroundResource(com.yingedu.yxksbao.Activity.R.drawable.stoprecord);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (Build.VERSION.SDK_INT >= 17) {
                    params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                }
                animContainer.setVisibility(View.VISIBLE);
                coverBottomButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                // start animation
                try {
                    startRecordAnimation();
                    timerText.setText("0\"");
                } catch (Exception e) {
                    Log.i("recoder", "prepare() failed-Exception-" + e.toString());
                }
            } else {
                resetAdapter();
                isRecording2 = false;
                coverBottomButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                nextButton.setBackgroundResource(com.yingedu.yxksbao.Activity.R.drawable.startrecord);
                // endTime must be set before stopRecording, which derives the length from endTime
                // minus recordStartTime.
                if (!isMuted) {
                    endTime = System.currentTimeMillis();
                    stopRecording();
                } else {
                    animContainer.setVisibility(View.VISIBLE);
                    coverBottomButton.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                    timerText.setText("0");
                }
            }
        }

    }

    @PermissionDenied(2)
    public void onRecordPermissionDenied() {
        LogUtils.e("录音权限-----");
        Toast.makeText(getApplicationContext(), "权限不足,请到设置-应用程序-权限中开启录音及存储权限。", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.yingedu.yxksbao.Activity.R.id.btn_record:
                try {
                    audioRecorder.b();
                    // Below Android 6.0 there are no runtime permission prompts, so the granted
                    // handler is called directly when audioRecorder.a is true.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        if (audioRecorder.a) {
                            onRecordPermissionGranted();
                        } else {
                            Toast.makeText(getApplicationContext(), "权限不足,请到设置-应用程序-权限中开启录音及存储权限。", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        AppActions.requestPermission(this, 2);//权限判断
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
        // The copy runs only when no file exists at this path; an existing file is left as it is.
        File file = new File(Constants.EXTERNAL_STORAGE_PATH + "/guide.mp4");

        if (!file.exists()) {
            LogUtils.e("file.exists()---N");
            AssetManager assetManager = getAssets();
            try {
                InputStream is = assetManager.open("guide.mp4");
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int bytesRead;
                // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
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
        private String appId;
        private String guid;
        private String questionId;
        private String rejoinId;
        private Context context;

        public RecordJsInterface(Context mContext) {
            context = mContext;
        }

        @JavascriptInterface
        public void getParamsAndshow(String str) {
            LogUtils.e(str);
            try {
                // getString and getBoolean throw when a key is missing, so every listed key is
                // required; fields assigned before the missing key keep their new values.
                JSONObject obj = new JSONObject(str);
                appId = obj.getString("appID");
                guid = obj.getString("guid");
                questionId = obj.getString("questionID");
                rejoinId = obj.getString("RejoinID");
                questionFlag = obj.getString("flag");
                isDownloading = obj.getBoolean("recorded");
                audioPath = obj.getString("question");

                audioRecordHelper.setAppId(appId);
                audioRecordHelper.setGuid(guid);
                audioRecordHelper.setQuestionId(questionId);
                audioRecordHelper.setRejoinId(rejoinId);
                audioRecordHelper.setFlag(questionFlag);
                audioRecordHelper.audioMode = false;
                isAudioMode = false;
                // The time is absolute uptime, so 0 is always in the past and the message is
                // queued ahead of those with later times.
                handler.sendEmptyMessageAtTime(2002, 0);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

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
                audioPath = obj.getString("content");

                audioRecordHelper.setAppId(appId);
                audioRecordHelper.setGuid(guid);
                audioRecordHelper.setQuestionId(questionId);
                audioRecordHelper.setRejoinId(rejoinId);
                audioRecordHelper.setFlag(questionFlag);
                audioRecordHelper.audioMode = false;
                isAudioMode = false;
                // 500 is also an absolute uptime, one that has normally long passed, so delivery
                // is immediate rather than half a second later.
                handler.sendEmptyMessageAtTime(2002, 500);

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("录音---" + e);
            }
        }


        @JavascriptInterface
        public void hide(String str) {
            resetAdapter();
            LogUtils.e("hide");
            handler.sendEmptyMessage(2003);
        }

        @JavascriptInterface
        public void deleteRecordedAudio(String str) {
            LogUtils.e("delete" + str);
            // Removes every entry, so one call empties the whole recorded list whatever str holds.
            Iterator iterator = audioList.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
            handler.sendEmptyMessageAtTime(2004, 0);
        }

        @JavascriptInterface
        public void getParamsAudioshow(String str) {
            try {
                JSONObject obj = new JSONObject(str);
                appId = obj.getString("appID");
                guid = obj.getString("guid");

                String appEName = obj.getString("appEName");
                // getInt also accepts numeric strings, and any missing or non-numeric value ends
                // in the Exception handler below.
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
                audioRecorder.b();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (audioRecorder.a) {
                        Message m = Message.obtain();
                        m.obj = audioRecorder.a;
                        m.what = 2000;
                        handler.sendMessage(m);
                    } else {
                        Message m = Message.obtain();
                        m.obj = audioRecorder.a;
                        m.what = 2001;
                        handler.sendMessage(m);
                    }
                } else {
                    LogUtils.e("-----录音权限");
                    AppActions.requestPermission(MainActivity.this, 2);//权限判断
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


    // 上传头像js调用
    class HeadJsBridge {

        public HeadJsBridge(Context mContext) {
        }

        @JavascriptInterface
        public void editHeadOnAndroid(String callbackName, String imgData) {
            // Both values are stored only when both are non-empty, yet the picker opens either
            // way; callbackName goes into headImagePath and imgData into headImageUrl.
            if (!StringUtils.isEmpty(callbackName) && !StringUtils.isEmpty(imgData)) {
                headImageUrl = imgData;
                headImagePath = callbackName;
            }
            AppActions.openImagePicker(MainActivity.this, 1);
        }
    }

    private String headImagePath;
    private String headImageUrl;

    /**
     * 版本检测线程
     */
    class VersionChecker extends Thread {
        @Override
        public void run() {
            try {
                // "20170325" is returned when nothing has been stored under "Data" yet.
                String data = (String) SpUtils.get(MainActivity.this, "Data", "20170325");
                LogUtils.e("----data===" + data);
                // The current time in the query makes each request URL distinct.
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
                // Lines are joined without separators, so the response is read as one string of
                // the form "android:<value>".
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                String xmlString = response.toString();
                String trim = xmlString.trim();

                // 根据更新文件判断是否需要更新
                String[] split = trim.split(":");
                LogUtils.e("七牛更新s===" + trim);

                if ("android".equals(split[0])) {
                    // A different remote value shows the update dialog and stores the trimmed
                    // value, so the same value does not prompt again.
                    if (!data.equals(split[1])) {
                        LogUtils.e("七牛更新");
                        String substring = split[1].toString().trim();

                        AppActions.showUpdateDialog(MainActivity.this);
                        SpUtils.put(MainActivity.this, "Data", substring);
                    } else {
                        // Keeps only the part after the first colon: a stored "android:20170401"
                        // becomes "20170401"; a value without a colon is kept whole.
                        String[] split1 = data.split(":");
                        String substring = "";
                        if (split1.length > 1) {
                            substring = split1[1];
                        } else {
                            substring = split1[0];
                        }
                        SpUtils.put(MainActivity.this, "Data", substring);
                    }
                }
                // Sent whether or not an update was offered, but not after an IOException.
                handler.sendEmptyMessage(1101);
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
        private int payType;


        public AndroidBridge(Context mContext) {
        }

        // 接收值
        @JavascriptInterface
        public void getJpushTag(String tag) { //js调用
            LogUtils.e("zzz", "push");
            Message m = Message.obtain();
            m.what = 2006;
            m.obj = tag;
            handler.sendMessage(m);
        }

        @JavascriptInterface
        public void WXwithDraw(String xml) { //js调用
            Message msg = new Message();
            msg.what = 4000;
            msg.obj = xml;
            handler.sendMessage(msg);
        }

        //复制文本
        @JavascriptInterface
        public void clip(String text) { //js调用
            // Null or empty text is ignored: nothing is copied and no message is sent.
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
            handler.sendEmptyMessageAtTime(1206, 0);
        }

        @JavascriptInterface
        public void getPlatForm() {
            handler.sendEmptyMessageAtTime(1234, 0);
        }

        // JS包更新
        @JavascriptInterface
        public void jsUpdated(String v) {
            // "20170113" is the default when no JS version has been stored yet.
            String js_v = (String) SpUtils.get(MainActivity.this, "JSVersion", "20170113");
            if (!StringUtils.isEmpty(v)) {
                if (!StringUtils.isEmpty(js_v)) {
                    // Versions are compared as integers: stored 20170113 against "20170201" clears
                    // the cache dir and stores the new value, while an equal or lower value
                    // changes nothing. Non-numeric text throws NumberFormatException.
                    if (Integer.parseInt(js_v) < Integer.parseInt(v)) {
                        File file = getCacheDir();
                        AppActions.clearCacheDir(file, System.currentTimeMillis());
                        SpUtils.put(MainActivity.this, "JSVersion", v);
                    }
                } else {
                    // An empty stored version is replaced without clearing the cache.
                    SpUtils.put(MainActivity.this, "JSVersion", v);
                }
            }
        }


        Handler payResultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The progress dialog is closed before the result is checked, so it goes away on
                // failure too.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                LogUtils.e("mseeage::" + msg.what);
                if (msg.what == 200) {
                    paySign = msg.obj.toString();
                    // The sign is appended last, after the other parameters already in signParams,
                    // before the string is built.
                    signParams.add(new BasicNameValuePair("sign", paySign));
                    String xmlstring = WxPayManager.buildSignString(signParams);
                    try {
                        accessToken = new String(xmlstring.toString().getBytes(), "utf-8");
                        // MainActivity.payType is the static outer field, not this class's own
                        // payType.
                        new PrepayTask(MainActivity.payType).execute();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), com.yingedu.yxksbao.Activity.R.string.getting_prepayid_sign_failed, Toast.LENGTH_SHORT).show();
                }
            }
        };


    }

}
