package com.example.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.SeekBar;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.AppConfig;
import com.example.Bean.CCVideoBean;
import com.example.aliyunplayer.database.bean.AliInfoRecord;
import com.example.aliyunplayer.database.AliyunDbHelper;
import com.example.utils.AppActions;
import com.example.utils.SpUtils;

import org.a.f.f_2;
import org.a.g_2;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class MainActivity extends FragmentActivity implements SensorEventListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener{

    private final static String TAG = MainActivity.class.getName();

    private boolean isAnimating;
    public static final int DEFAULT_LIMIT = 800;
    private boolean isCompressed = false;
    public static final int REQUEST_CODE = 1111;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    private boolean isCancelled = false;
    private static boolean isPaused = false;
    private static boolean isDialogShowing = false;
    private boolean isAliyunVideo = false;

    private String maiDianGetUrl;
    private String audioTag;
    private String maiDianCptId;
    private String avatarUrl;
    private String maiDianUserId;

    class HeadJsBridge {
        public HeadJsBridge(Context context) {
        }
        @JavascriptInterface
        public void editHeadOnAndroid(String headUrl, String imageUrl) {
            if (!StringUtils.isEmpty(headUrl) && !StringUtils.isEmpty(imageUrl)) {
                headImageUrl = imageUrl;
                headImagePath = headUrl;
            }
            AppActions.startImageSelect(MainActivity.this, 1);
        }
    }

    private boolean isDialogShow;

    private String aliyunVideoId;
    private String aliyunPlayAuth;

    private boolean isLocked;

    private SeekBar seekBar;
    private String currentVideoId = "";
    private String videoUrl;
    private String ccPlayUrl;
    private String ccVideoId;
    private String dataDir;
    private String dataDirPath = AppConfig.EXTERNAL_STORAGE_PATH + "/yxksbdp/yingBase/file/data";
    private String videoPath = dataDirPath + "/" + currentVideoId + ".mp4";
    private String encryptedPath = dataDirPath + "/encrypt/" + currentVideoId + ".mp4";

    private boolean isCountdownActive;
    private ProgressDialog progressDialog;
    private String batchDownloadData;
    private String cacheVideoId;
    private Handler handler;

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

    private class VideoBridge {
        private Context context;
        public VideoBridge(Context context) {
            this.context = context;
        }
        @JavascriptInterface
        public void playVideo(String videoInfo, String videoDirName, String handback, String cleckCount) {
            LogUtils.e("----------------\u83b7\u53d6\u8003\u70b9\u7cbe\u8bb2\u89c6\u9891\u4fe1\u606f \u89c6\u9891\u6765\u6e90\u4e3a\u963f\u91cc\u4e91\u6216cc\u89c6\u9891");
            isPaused = false;
            isDialogShowing = true;
            isAliyunVideo = false;
            isAnimating = false;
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
                    videoPath = videoPath = dataDirPath + "/" + currentVideoId + ".mp4";
                    encryptedPath = encryptedPath = dataDirPath + "/encrypt/" + currentVideoId + ".mp4";
                    ccVideoId = ccID;
                    if ("undefined".equals(ccVideoId) || ccVideoId.equals(String.valueOf("null")) || TextUtils.isEmpty(ccVideoId)) {
                        if (!StringUtils.isEmpty(videoID)) {
                            if (!url.equals("")) {
                                if (url.contains("http://")) {
                                    videoUrl = url;
                                } else {
                                    videoUrl = "http:" + url;
                                }
                            }else{
                                ToastUtils.showShort("\u89c6\u9891\u4e0d\u5b58\u5728\uff01");
                            }
                        }
                        AppActions.notifyPage(MainActivity.this, 3);
                    } else {
                        getCCVideoInfo(ccVideoId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void stopVideo() {
            LogUtils.e("stopVideo");
            isCompressed = false;
            isDialogShow = false;
            handler.sendEmptyMessageAtTime(123, 0L);
        }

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

        @JavascriptInterface
        public void hideVideo(String aliyunVideoBean) {
            isCompressed = false;
            if (!isCountdownActive) {
            }
            AliyunDbHelper db = new AliyunDbHelper(MainActivity.this);
            LogUtils.e("isCompleted::" + isLocked + "videoID==" + currentVideoId + "=====" + seekBar.getProgress());
            String isCompleted = "Completed";
            int progress;
            if (!isLocked) {
                isCompleted = "UnCompleted";
                progress = seekBar.getProgress();
            } else {
                progress = 0;
            }
            AliInfoRecord info = new AliInfoRecord(currentVideoId, isCompleted, progress);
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
            isDialogShowing = true;
            isAliyunVideo = false;
            isAnimating = false;
            AliyunDbHelper db = new AliyunDbHelper(MainActivity.this);
            LogUtils.e("isCompleted::" + isLocked + "videoID==" + currentVideoId + "=====" + seekBar.getProgress());
            String isCompleted = "Completed";
            int progress;
            if (!isLocked) {
                isCompleted = "UnCompleted";
                progress = seekBar.getProgress();
            } else {
                progress = 0;
            }
            if (currentVideoId != ""
                    && currentVideoId.length() > 0
                    && !currentVideoId.equals("null")
                    && currentVideoId != null) {
                AliInfoRecord info = new AliInfoRecord(currentVideoId, isCompleted, progress);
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
                if ("undefined".equals(ccVideoId) || ccVideoId.equals(String.valueOf("null"))) {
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
                    AppActions.notifyPage(MainActivity.this, 3);
                } else {
                    getCCVideoInfo(ccID);
                }
            }else{
                LogUtils.e("\u64ad\u653e\u65e0\u6548");
            }
        }

        @JavascriptInterface
        public void getVideoInfo(String videoInfo) {
            LogUtils.e("lddd-----\u89c6\u9891\u4e91\u70b9\u64ad" + videoInfo);
            isPaused = false;
            isDialogShowing = true;
            isAliyunVideo = true;
            isAnimating = false;
            AliyunDbHelper db = new AliyunDbHelper(MainActivity.this);
            LogUtils.e("isCompleted::" + isLocked + "videoID==" + currentVideoId + "=====" + seekBar.getProgress());
            String isCompleted = "Completed";
            int progress;
            if (!isLocked) {
                isCompleted = "UnCompleted";
                progress = seekBar.getProgress();
            } else {
                progress = 0;
            }
            if (currentVideoId != ""
                    && currentVideoId.length() > 0
                    && !currentVideoId.equals("null")
                    && currentVideoId != null) {
                AliInfoRecord info = new AliInfoRecord(currentVideoId, isCompleted, progress);
                LogUtils.e("VideoProgressBean::" + info.toString());
                db.save(info, 3);
            }
            String videoID = "";
            String id = "";
            String aliyunPlayAuth = "";
            try {
                JSONObject object = new JSONObject(videoInfo);
                videoID = object.getString("videoID");
                avatarUrl = videoID;
                JSONObject dataCloud = object.getJSONObject("dataCloud");
                aliyunPlayAuth = dataCloud.getString("PlayAuth");
                id = dataCloud.getJSONObject("VideoMeta").getString("VideoId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!StringUtils.isEmpty(videoID) && !StringUtils.isEmpty(id) && !StringUtils.isEmpty(aliyunPlayAuth)) {
                currentVideoId = videoID;
                aliyunVideoId = id;
                MainActivity.this.aliyunPlayAuth = aliyunPlayAuth;
                AppActions.notifyPage(MainActivity.this, 3);
            }else{
                LogUtils.e("\u64ad\u653e\u65e0\u6548");
            }
        }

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

        @JavascriptInterface
        public void batchDownloadVideoInfo(String data) {
            LogUtils.e("data----:" + data);
            isAnimating = false;
            batchDownloadData = data;
        }

        @JavascriptInterface
        public void moreVideoDownloadInfo(String data) {
            LogUtils.e("data111\u6279\u91cf:" + data);
            isAnimating = true;
            cacheVideoId = data;
            AppActions.notifyPage(MainActivity.this, 3);
        }

        @JavascriptInterface
        public void jumpDownLoadManager(String data) {
            LogUtils.e("data111\u8df3\u8f6c\u754c\u9762:" + data);
            Message msg = new Message();
            msg.what = 0x77;
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void getVideoMaiDian(String getUrl, String app_id, String cpt_id, String video_id, String userId) {
            LogUtils.e("--getUrl:" + getUrl + "--app_id:" + app_id + "--cpt_id:" + cpt_id + "--video_id:" + video_id + "--userId:" + userId);
            maiDianGetUrl = getUrl;
            audioTag = app_id;
            maiDianCptId = cpt_id;
            avatarUrl = video_id;
            maiDianUserId = userId;
            LogUtils.e("11111userId:::" + maiDianUserId);
            SpUtils.put(MainActivity.this, "GETVIDEOURL", getUrl);
            SpUtils.put(MainActivity.this, "VIDEOAPPID", app_id);
            SpUtils.put(MainActivity.this, "VIDEOCPTID", cpt_id);
            SpUtils.put(MainActivity.this, "VIDEO_ID", video_id);
            SpUtils.put(MainActivity.this, "VIDEOUSERID", maiDianUserId);
        }

        @JavascriptInterface
        public void getVideoUrl(final String videoUrl, int cancel) {
            LogUtils.e("\u9762\u5ba1\u7b54\u8fa9\uff1a\u64ad\u653e\u89c6\u9891");
            isPaused = true;
            isDialogShowing = true;
            isAliyunVideo = false;
            dataDir = "";
            isAnimating = false;
            LogUtils.e(TAG, cancel);
            if (EmptyUtils.isNotEmpty(videoUrl) && EmptyUtils.isNotEmpty(cancel)) {
                if (cancel == 0) {
                    isCancelled = false;
                } else {
                    isCancelled = true;
                }
                MainActivity.this.videoUrl = videoUrl;
                LogUtils.e("url====" + videoUrl + "");
                AppActions.notifyPage(MainActivity.this, 3);
            } else {
                handler.sendEmptyMessageAtTime(DEFAULT_LIMIT, 0L);
            }
        }

        public void getCCVideoInfo(String videoID) {
                isPaused = false;
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setMessage("\u89c6\u9891\u8bfb\u53d6\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
                LogUtils.e("\u6839\u636ecc\u89c6\u9891id\u83b7\u53d6cc\u89c6\u9891\u5730\u5740");
                progressDialog.show();
                String ENCRYPTED_USER_ID = "YOUR_CC_USER_ID";
                String SALT = "YOUR_CC_API_KEY";
                String timestamp = System.currentTimeMillis() / 1000L + "";
                String params = "format=json" + "&userid=" + ENCRYPTED_USER_ID +
                        "&videoid=" + videoID + "&time=" + timestamp;
                LogUtils.e("videoid" + videoID);
                // The CC video API expects an MD5 hash of the query joined with the account salt
                String hash = org.a.b.b.g.a(params + "&salt=" + SALT);
                f_2 requestParams = new f_2("http://p.bokecc.com/api/mobile?" + params + "&hash=" + hash);
                g_2.d().a(requestParams, new org.a.b.a_2.e<String>() {
                    @Override
                    public void onCancelled(org.a.b.a_2.d_2 arg0) {
                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                            progressDialog.dismiss();
                            isPaused = false;
                            AppActions.notifyPage(MainActivity.this, 3);
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        LogUtils.e("cc\u89c6\u9891\u8bf7\u6c42\uff1a===\uff1a" + arg0);
                        if (EmptyUtils.isNotEmpty(arg0)) {
                            try {
                                if(!arg0.contains("error")){
                                    CCVideoBean bean = new com.b.a.f().a(arg0, CCVideoBean.class);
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
                                            AppActions.notifyPage(MainActivity.this, 3);
                                        }else if(bean.video.copy.size() == 1){
                                            ccPlayUrl = bean.video.copy.get(0).playurl;
                                            videoUrl = ccPlayUrl;
                                            progressDialog.dismiss();
                                            AppActions.notifyPage(MainActivity.this, 3);
                                        }else{
                                            progressDialog.dismiss();
                                            AppActions.notifyPage(MainActivity.this, 3);
                                        }
                                    }else{
                                        progressDialog.dismiss();
                                        AppActions.notifyPage(MainActivity.this, 3);
                                        LogUtils.e("cc\u89c6\u9891url\u4e3a\u7a7a");
                                    }
                                }else{
                                    JSONObject object = new JSONObject(arg0);
                                    String err = object.getString("error");
                                    progressDialog.dismiss();
                                    AppActions.notifyPage(MainActivity.this, 3);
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


    private class ChatImageJsBridge {
        public ChatImageJsBridge(Context context) {
        }
        @JavascriptInterface
        public void chatImage(String chatPath) {
            chatImagePath = chatPath;
            AppActions.startImageSelect(MainActivity.this, 2);
        }
    }

}
