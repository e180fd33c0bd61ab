/*
 * Coordinates offline video downloads through the Aliyun VOD download manager and a local
 * database. Callers first go through getInstance, which sets the static appContext and dbHelper
 * that every static callback uses. They then record metadata via startDownload or
 * startDownloadFromJson. startDownload also files the play auth under its vid in PlayAuthStore and
 * asks the manager to prepare. The static listener then picks an entry, queues it and writes a
 * DownloadInfoRecord snapshot on each state change, and refreshCallback answers the manager's auth
 * refreshes from PlayAuthStore.
 */
package com.example.aliyunplayer;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunRefreshPlayAuthCallback;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.Views.CommonDialogBuilder;
import com.example.aliyunplayer.auth.PlayAuthStore;
import com.example.aliyunplayer.database.entity.AliInfo;
import com.example.aliyunplayer.database.entity.DownloadInfoRecord;
import com.example.aliyunplayer.database.AliDbManager;
import com.example.video.util.NetworkTypeUtil;
import com.yingedu.yxksbao.Activity.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton around the download manager. appContext, dbHelper and the listener registration are
 * renewed on every getInstance call (MainActivity.onDestroy closes the database and removes it).
 */
public class AliyunDownloadHelper {

    private static AliyunDownloadHelper instance;
    /**
     * Replaced on every getInstance call. The static callbacks write through it, so they need
     * getInstance to have run first.
     */
    private static AliDbManager dbHelper;
    private static Context appContext;
    /**
     * Written only by startDownloadFromJson: false for the literal data "null", and true once
     * parsing starts.
     */
    private static boolean hasData = false;
    public AliyunDownloadInfoListener getDownloadListener() {
        return downloadListener;
    }

    /**
     * Replaces only the static field. The manager keeps the listener registered before until the
     * next getInstance or setPlayAuth adds the current one.
     */
    public void setDownloadListener(AliyunDownloadInfoListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Static, so every registration shares this one object; each callback writes through whatever
     * dbHelper the latest getInstance created.
     */
    private static AliyunDownloadInfoListener downloadListener = new AliyunDownloadInfoListener() {
        public void onPrepared(List<AliyunDownloadMediaInfo> infoList) {
            //根据准备返回的信息，开始下载，这里不做过多操作。
            //infoList是同一视频，不同清晰度的集合。
            LogUtils.e("------准备下载：");
            // Picks the last entry whose quality equals "LD", or index 0 if none does. For
            // example, qualities [FD, LD, SD] give 1, and [FD, SD] give 0.
            int position=0;
            for (int i=0;i<infoList.size();i++){
                LogUtils.e("------准备下载："+i+","+infoList.get(i).getSavePath()+"--------"+infoList.get(i).getTitle()+";;;;"+infoList.get(i).getQuality());
                if (infoList.get(i).getQuality().equals("LD")){
                    position=i;//默认下载低清
                }
            }
            if (infoList != null) {
                AliyunDownloadMediaInfo info = infoList.get(position);
                LogUtils.e("------准备下载："+position+"-----"+info.getTitle());
                // A vid already in the manager's downloading list is only restarted, and the user
                // is told it is queued. Otherwise the chosen media is added, started and saved
                // with type 1, and its save path is written into the aliInfo row for that vid.
                AliyunDownloadMediaInfo downloadingMedia = findDownloadingMedia(info.getVid());
                if (downloadingMedia==null) {
                    AliyunDownloadManager.getInstance(appContext).addDownloadMedia(info);
                    AliyunDownloadManager.getInstance(appContext).startDownloadMedia(info);//添加到下载队列
                    DownloadInfoRecord downloadInfoRecord=new DownloadInfoRecord(info);
                    dbHelper.saveEntity(downloadInfoRecord, 1);//保存到数据库

                    dbHelper.updateStringField(info.getVid(),"aliInfo","videoSavePath",info.getSavePath());
                }else {
                    LogUtils.e("------准备下载1111：");
                    AliyunDownloadManager.getInstance(appContext).startDownloadMedia(downloadingMedia);
                    ToastUtils.showShort("您选择的视频已在下载队列，请勿重复添加");
                }
            } else {
                LogUtils.e("------准备下载2222：");
                ToastUtils.showShort("添加视频下载失败");
            }
        }

        // onStart, onProgress, onStop and onWait each save a fresh DownloadInfoRecord snapshot of
        // the media info, so the database follows the manager's latest reported state.
        public void onStart(AliyunDownloadMediaInfo info) {
            DownloadInfoRecord downloadInfoRecord=new DownloadInfoRecord(info);
            dbHelper.saveDownloadMedia(downloadInfoRecord);//保存到数据库
            LogUtils.e("------开始下载：");
        }

        public void onProgress(AliyunDownloadMediaInfo info, int progress) {
            LogUtils.e("------下载进度："+info.getTitle()+"----"+progress);
            DownloadInfoRecord downloadInfoRecord=new DownloadInfoRecord(info);
            dbHelper.saveDownloadMedia(downloadInfoRecord);
        }

        public void onStop(AliyunDownloadMediaInfo info) {
            LogUtils.e("------下载停止："+info.getVid()+"----");
            DownloadInfoRecord downloadInfoRecord=new DownloadInfoRecord(info);
            dbHelper.saveDownloadMedia(downloadInfoRecord);
        }

        // Saves the final snapshot, then marks the aliInfo row for this vid with isSave 1.
        public void onCompletion(AliyunDownloadMediaInfo info) {
            LogUtils.e("------下载完成："+info.getVid()+"----");
            DownloadInfoRecord downloadInfoRecord=new DownloadInfoRecord(info);
            dbHelper.saveDownloadMedia(downloadInfoRecord);

            dbHelper.updateIntField(info.getVid(),"aliInfo","isSave",1);
        }

        // Every error first saves a snapshot, then branches on the code. Code 107 with
        // getNetworkType returning 1 shows a toast. Code 4023 or 4110 shows a dialog whose buttons
        // have empty handlers. Any other case except code 4114, including 107 when the type is not
        // 1, removes the media from the manager and deletes its database row; 4114 keeps both.
        public void onError(AliyunDownloadMediaInfo info, int code, String msg, String requestId) {
            LogUtils.e("------onError："+info.getVid()+"----");
            LogUtils.e("下载失败：："+info.getTitle()+";;;"+code+"sss:"+msg+";;sw:"+requestId);
            DownloadInfoRecord downloadInfoRecord=new DownloadInfoRecord(info);
            dbHelper.saveDownloadMedia(downloadInfoRecord);
            if (code==107&&NetworkTypeUtil.getNetworkType(appContext)==1)
            {
                Toast.makeText(appContext,"网络已断开",Toast.LENGTH_LONG).show();
            }else if (code==4023||code==4110){//磁盘存储空间满
                // The dialog is built on appContext, which is whatever context the last
                // getInstance call passed.
                CommonDialogBuilder builder=new CommonDialogBuilder(appContext);
                builder.builder().setTitle(appContext.getResources().getString(R.string.app_tip))
                        .setMessage("手机存储空间不足，视频下载暂停")
                        .setPositiveButton(appContext.getResources().getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }else {
                //移除downloadMedia
                AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(appContext);
                if (code!=4114){//其他错误移除下载列表
                    downloadManager.removeDownloadMedia(info);
                    dbHelper.deleteVideo(info.getVid());
                }
            }
        }

        public void onWait(AliyunDownloadMediaInfo info) {
            LogUtils.e("------下载等待中："+info.getVid()+"----");
            DownloadInfoRecord downloadInfoRecord=new DownloadInfoRecord(info);
            dbHelper.saveDownloadMedia(downloadInfoRecord);
        }

        @Override
        public void onM3u8IndexUpdate(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int i) {

        }
    };
    //根据vid取得播放凭证，刷新下载授权
    private static AliyunRefreshPlayAuthCallback refreshCallback = new AliyunRefreshPlayAuthCallback() {
        @Override
        public AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean isEncripted) {
            // Returns null when PlayAuthStore holds no auth for this vid. Otherwise it builds an
            // auth from the stored value plus the quality, format and title the manager supplies,
            // with the encryption flag mapped to 1 or 0.
            AliyunPlayAuth auth = null;
            String playAuth = PlayAuthStore.getPlayAuth(vid);


        if (playAuth != null && playAuth.length() >= 0) {
            LogUtils.e("下载play:::");
            LogUtils.e("视频id:"+vid+";quality:"+"当前清晰度:"+quality+";format："+"格式"+format+"title："+"标题:"+title);

            AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
            builder.setPlayAuth(playAuth);
            builder.setVid(vid);
            builder.setTitle(title);
            builder.setQuality(quality);
            builder.setFormat(format);
            builder.setIsEncripted(isEncripted ? 1 : 0);
            auth = builder.build();
        }
        return auth;
        }
    };
    /**
     * Needs appContext from an earlier getInstance. It replaces the refresh callback, so the
     * manager then receives this same playAuth for every vid; getInstance sets refreshCallback
     * only on first creation and so does not restore it. It also adds downloadListener again.
     */
    public static void setPlayAuth(final String playAuth){

        AliyunDownloadManager aliyunDownloadManager = AliyunDownloadManager.getInstance(appContext);
        aliyunDownloadManager.setRefreshAuthCallBack(new AliyunRefreshPlayAuthCallback() {
            @Override
            public AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean encripted) {
                    LogUtils.e("下载222play---;====");

                    LogUtils.e("下载视频id:"+vid+";quality:"+"当前清晰度:"+quality+";format："+"格式"+format+"title："+"标题:"+title);

                    AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                    builder.setPlayAuth(playAuth);
                    builder.setVid(vid);
                    builder.setTitle(title);
                    builder.setQuality(quality);
                    builder.setFormat(format);
                    builder.setIsEncripted(encripted ? 1 : 0);

                    return builder.build();
            }
        });

        aliyunDownloadManager.addDownloadInfoListener(downloadListener);


    }




    private AliyunDownloadHelper() {

    }

    /**
     * Lazy double-checked creation; the refresh callback is set only on first creation.
     */
    public static AliyunDownloadHelper getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            // 同步加锁，防止多线程访问时发生并发问题
            synchronized (AliyunDownloadHelper.class) {
                if (instance == null) {
                    instance = new AliyunDownloadHelper();
                    //将点播播放凭证刷新回调设置给下载SDK

                    AliyunDownloadManager.getInstance(appContext).setRefreshAuthCallBack(refreshCallback);
                }
            }
        }
        dbHelper = new AliDbManager(appContext);
        AliyunDownloadManager.getInstance(appContext).addDownloadInfoListener(downloadListener);
        return instance;
    }

    /**
     * Records only metadata: it saves an AliInfo row with type 2 built from the parsed fields, but
     * stores no play auth and starts no download.
     */
    public void startDownloadFromJson(String vid, String playAuth, String rawVideoId, String data){

        String appCname = "";
        int objectID = 0;
        String videoType = "";
        String one = "";
        String two = "";
        String three = "";
        int isFree = 0;
        int hierarchy = -1;
        String videoId = rawVideoId;
        // Strips every double quote; a null rawVideoId becomes "".
        if (videoId != null){
            videoId = videoId.replace("\"","");
        } else {
            videoId = "";
        }

        // The literal text "null" stands for no data and keeps the defaults: videoType "-1",
        // hierarchy -1, objectID 0 and empty strings.
        if (data.equals("null")){
            hasData = false;
            isFree = 0;
            videoType = "-1";
            hierarchy = -1;
            objectID = 0;
            appCname = "";
            one = "";
            three = "";
        } else {
            // On a JSONException, the fields read before the failing key keep their values and the
            // rest keep their defaults. The row is still saved below.
            try {
                hasData = true;
                JSONObject jsonObject = new JSONObject(data);
                appCname = jsonObject.getString("appCname");
                // Read and discarded; a missing guid still throws here and ends the parsing.
                jsonObject.getString("guid");
                String levelJson = jsonObject.getString("level");
                videoType = jsonObject.getInt("videoType")+"";
                // hierarchy records the deepest key that a substring test finds in the level text.
                // For example, {"one":"A","three":"C"} gives hierarchy 3 and leaves two as "". An
                // empty level string keeps hierarchy -1 and sets one to "".
                if (levelJson.length() > 0) {
                    JSONObject levels = new JSONObject(levelJson);
                    hierarchy = 1;
                    one = levels.getString("one").replace("\"", "");
                    if (levelJson.contains("two")) {
                        hierarchy = 2;
                        two = levels.getString("two").replace("\"", "");
                    } else {
                        two = "";
                    }
                    if (levelJson.contains("three")) {
                        hierarchy = 3;
                        three = levels.getString("three").replace("\"", "");
                    } else {
                        three = "";
                    }
                    LogUtils.e("data层级1111：" + "1" + "ppp:" + one + ";层级2：" + two + ";层级3：" + three);
                } else {
                    one = levelJson.replace("\"", "");
                }
                objectID = jsonObject.getInt("appID");
                isFree = jsonObject.getInt("isFree");
                LogUtils.e("data：" + "object:" + appCname + ";objectID:" + objectID + ";type:" + videoType);

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("eeeee"+e);
            }

        }



        //存储这个视频信息到数据库
        AliInfo aliVideoInfo = new AliInfo("",vid,appCname,objectID,one,two,three,hierarchy+"",videoId,isFree,-1,videoType);
        dbHelper.saveEntity(aliVideoInfo, 2);
        LogUtils.e("下载download");
    }
    /**
     * Saves the metadata row, then files playAuth under vid so that refreshCallback can find it
     * later. It then asks the manager to prepare with quality FD; the registered
     * downloadListener's onPrepared chooses the entry actually downloaded.
     */
    public void startDownload(String vid, String playAuth, String videoId, String videoType, String one, String two, String three, String appCname, int objectID, int isFree,int hierarchy){
        //存储这个视频信息到数据库
        AliInfo aliVideoInfo = new AliInfo("",vid,appCname,objectID,one,two,three,hierarchy+"",videoId,isFree,-1,videoType);
        dbHelper.saveEntity(aliVideoInfo, 2);
        PlayAuthStore.putPlayAuth(vid, playAuth);
        LogUtils.e("download");
        AliyunDownloadManager aliyunDownloadManager = AliyunDownloadManager.getInstance(appContext);
        LogUtils.e("云点播下载");
        AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        builder.setVid(vid);
        builder.setPlayAuth(playAuth);
        builder.setQuality("FD");
        AliyunPlayAuth aliyunPlayAuth = builder.build();
        new AliyunDataSource.AliyunDataSourceBuilder(appContext).setVideoId(vid);
        aliyunDownloadManager.prepareDownloadMedia(aliyunPlayAuth);
    }
    /**
     * Scans the manager's downloading list and returns the last entry whose vid equals the
     * argument. It returns null when nothing matches or the list is empty.
     */
    private static AliyunDownloadMediaInfo findDownloadingMedia(String vid) {
        int pos = -1;
        List<AliyunDownloadMediaInfo> downloadingMedias = AliyunDownloadManager.getInstance(appContext).getDownloadingMedias();
        for (int i=0;i<downloadingMedias.size();i++){
            if (vid.equals(downloadingMedias.get(i).getVid())){
                pos=i;
            }
        }
        if (pos!=-1&&pos<=downloadingMedias.size()-1) {
            return downloadingMedias.get(pos);
        }
       return null;
    }
}
