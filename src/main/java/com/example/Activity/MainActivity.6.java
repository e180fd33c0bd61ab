package com.example.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.AppConfig;
import com.example.Views.IconFontTextView;
import com.example.Views.ImageLoader;
import com.example.aliyunplayer.database.AliDbManager;
import com.example.util.TimeFormatter;
import com.umeng.socialize.UMShareAPI;
import com.yalantis.ucrop.UCrop;
import com.yingedu.yxksbao.Activity.R;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class MainActivity extends FragmentActivity implements SensorEventListener,
                                                              MediaPlayer.OnCompletionListener,
                                                              MediaPlayer.OnVideoSizeChangedListener,
                                                              SurfaceHolder.Callback,
                                                              View.OnClickListener
{
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final int DEFAULT_LIMIT = 800;
    public static final int REQUEST_CODE = 1111;

    public static boolean isDebug = false;
    private static final String TAG = MainActivity.class.getName();
    private static final int PROGRESS_CHANGED = 0;
    /**
     * 非会员可观看的最大时长5分钟
     */
    private static final int Maximum_Veiwing_Time = 5 * 60 * 1000;
    private static int payType;
    /**
     * Static, so this state is shared by every instance of this activity.
     */
    private static boolean isPaused = false; //为true时限制试看时长
    private static boolean isCacheDialogShowing = false;//为true时onStop中暂停播放

    private String audioTag;
    private String extraTag;

    /* 关于WebView */
    private WebView webView;
    private ImageLoader exitPopup;

    private AliyunVodPlayer vodPlayer;
    private IAliyunVodPlayer.PlayerState lastPlayerState;//暂停前的播放状态
    private String aliyunVideoId; //阿里云视频ID
    private SeekBar seekBar;    // 播放进度条、当前时间、总时间
    private TextView currentTimeText;
    private TextView totalTimeText;

    private IconFontTextView mDownloadButton; // 下载按钮

    private com.example.util.AvatarUploader fileHelper;

    private com.example.util.ImageUploader mImageUploader;
    private String chatImagePath;

    private RelativeLayout noticeLayout;//即将播放下个视频的提示布局

    private File mAvatarFile;
    private UCrop.Options cropOptions = new UCrop.Options();//头像裁剪参数

    private boolean isCountdownActive;
    private long lastUpdateTime = -1;  //上次拖动定位的时间
    private boolean isConnected = false;  //正在定位时暂停刷新进度

    /**
     * 定时刷新播放进度的handler
     */
    private Handler mProgressHandler;

    /**从数据库清除本地视频
     * @param videoId 视频的ID
     */
    private void deleteVideo(String videoId) {
         new AliDbManager(this).deleteVideo(videoId);
    }

    /**
     * 更新播放进度，每秒定时执行
     */
    private void updatePlaybackProgress() {
        // With no player or a seek pending, the refresh is skipped but the one-second loop stays
        // alive. Every path of this method ends by rescheduling it.
        if(vodPlayer == null || isConnected) {
            scheduleProgressUpdate();
            return;
        }
        int pos = (int) vodPlayer.getCurrentPosition();//获取当前视频播放时间
        int duration = (int) vodPlayer.getDuration();//获取当前视频总时间
        totalTimeText.setText(TimeFormatter.formatTime(duration));//显示总时长

        //缓冲位置
        int bufferPercentage = vodPlayer.getBufferingPosition();

        // While isLocked, the shown time and the bar follow the seek bar rather than the player.
        if (isLocked) {
            pos = seekBar.getProgress();
            currentTimeText.setText(TimeFormatter.formatTime(pos));
        } else {
            currentTimeText.setText(TimeFormatter.formatTime(pos));
        }

        //设置进度条当前时间
        seekBar.setMax(duration);
        seekBar.setSecondaryProgress(bufferPercentage);
        seekBar.setProgress(pos);

        //距结束不足5秒时提示即将播放下个视频
        if (duration - pos <= 5000) {
            LogUtils.e("下个视频：：即将为您播放下个视频:"+(duration - pos)+"s::"+(!isClicked && isDialogShow && !isCountdownActive));
            LogUtils.e("下个视频：：即将为您播放下个视频;;;;"+(duration - pos)+"s::"+isClicked+";;;"+isDialogShow+";;;"+!isCountdownActive);
            // isClicked is set before the notice is shown, so later ticks in the last five seconds
            // do not post message 707 again.
            if (!isClicked && isDialogShow && !isCountdownActive) {
                isClicked = true;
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
            if (pos > Maximum_Veiwing_Time) { // 大于5分钟暂停视频播放
                vodPlayer.pause();

                ImageView playBtn = (ImageView) findViewById(R.id.start_pause);
                findViewById(R.id.meng).setVisibility(View.VISIBLE);
                playBtn.setImageResource(R.drawable.play);
                // showTrialDialog sets isGuidePlaying, so the dialog appears once even though this
                // branch runs every second.
                if (!isGuidePlaying) {
                    showTrialDialog();
                }
            } else {
                // Within the limit, a player that is not playing is resumed on the next tick and
                // the pause icon is restored.
                isPlaying = vodPlayer.isPlaying();
                findViewById(R.id.meng).setVisibility(View.GONE);
                if (!isPlaying) {
                    vodPlayer.resume();
                    ImageView playBtn = (ImageView) findViewById(R.id.start_pause);
                    playBtn.setImageResource(R.drawable.pause);
                }
            }
        }

        //根据下载状态更新下载按钮
        AliyunDownloadMediaInfo currentMedia = findDownloadingMedia(aliyunVideoId);
        if (currentMedia != null) {
            AliyunDownloadMediaInfo.Status status = currentMedia.getStatus();

            int progress = currentMedia.getProgress();

            switch (status) {
                case Prepare:
                case Wait:
                case Start:
                    // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the label is 8sp.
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
            Map<String, Object> downloadState = new AliDbManager(this).getDownloadState(aliyunVideoId);
            // The state map must hold a Boolean under "isDon"; a missing key throws on unboxing.
            boolean isDone = (boolean) downloadState.get("isDon");
            String filePath = (String) downloadState.get("url");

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

    private boolean isGuidePlaying;//试看提示弹窗是否已显示

    /**
     * 显示试看结束的弹窗
     */
    public void showTrialDialog() {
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
        // Removing first keeps at most one PROGRESS_CHANGED pending, so calls from seeking and
        // from the loop itself never start parallel refresh loops.
        mProgressHandler.removeMessages(PROGRESS_CHANGED);
        mProgressHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
    }

    /**
     * 清除更新progress值操作
     */
    private void cancelProgressUpdate() {
        mProgressHandler.removeMessages(PROGRESS_CHANGED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed on first, so share and login results reach UMShareAPI whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        //选择头像后保存并进入裁剪
        if (requestCode == mAvatarPickRequest && resultCode == RESULT_OK) {
            ToastUtils.showShort("选择成功");
            avatarImageResults = data.getStringArrayListExtra("select_result");
            // An empty selection returns here, which also skips the crop and chat branches below.
            if (avatarImageResults.size() == 0) {
                ToastUtils.showShort("获取图片失败，请重新选择！");
                return;
            }
            Bitmap bitmap = ImageUtils.getBitmap(avatarImageResults.get(0));
            String headPath = AppConfig.EXTERNAL_STORAGE_PATH + "/head/head.jpg";
            String newHeadPath = AppConfig.EXTERNAL_STORAGE_PATH + "/head/newHead.jpg";
            // The pick is re-saved as JPEG at a fixed path, overwriting the previous one, so UCrop
            // always gets a local file URI.
            ImageUtils.save(bitmap, headPath, Bitmap.CompressFormat.JPEG);
            // Crops to a square of at most 300 x 300 into newHead.jpg. The result comes back under
            // UCrop's request code 69.
            UCrop.of(Uri.fromFile(new File(headPath)), Uri.fromFile(new File(newHeadPath))).withAspectRatio(1.0F, 1.0F)
                    .withMaxResultSize(300, 300).withOptions(cropOptions).start(this);
        }
        //裁剪结果
        if (resultCode == RESULT_OK && requestCode == 69) {
            Uri output = UCrop.getOutput(data);
            fileHelper.uploadAvatar(mAvatarRemotePath, output.getPath());
        } else if (resultCode == 96) {
            UCrop.getError(data);
        }
        //选择聊天图片
        if (requestCode == mImagePickRequest && resultCode == RESULT_OK) {
            chatImageResults = data.getStringArrayListExtra("select_result");
            // An empty chat selection is ignored without a message.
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
        if (vodPlayer == null)
            return;

        if (isLocked) {
            isConnected = false;
            return;
        }

            // The first seek runs at once. Later ones run only if more than 1000 ms have passed
            // since the last seek. Positions dropped in between are not replayed, so the player
            // may stop short of where dragging ended.
            if (lastUpdateTime < 0) { // 首次直接定位
                lastUpdateTime = System.currentTimeMillis();
                // Marks a seek as pending, so updatePlaybackProgress stops overwriting the seek
                // bar with the old player position.
                isConnected = true;
                vodPlayer.seekTo(pos);
            } else {
                long now = System.currentTimeMillis();
                if (now - lastUpdateTime > 1000) { // 之后每秒最多定位一次
                    isConnected = true;
                    vodPlayer.seekTo(pos);
                    lastUpdateTime = now;
                }

            }
            // Each call pushes the next progress refresh a full second away.
            scheduleProgressUpdate();
        }

    private ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<String> chatImageResults = new ArrayList<>();
    private ArrayList<String> avatarImageResults = new ArrayList<>();

    private String headImagePath;

    private String fileDir = AppConfig.EXTERNAL_STORAGE_PATH + "/acmesoft/file";
    private String dataDirPath = AppConfig.EXTERNAL_STORAGE_PATH + "/yxksbdp/acmeBase/file/data";

    /**
     * 拷贝assets文件下的静态web资源文件
     */
    public static void copyAssets(Context context, String assetDir, String dir)
    {
        LogUtils.e("===CopyAssets===");
        String[] files;
        try
        {
            // AssetManager.list returns an empty array for a plain file, so an empty result is
            // copied as a file. Anything else is a directory to recreate and walk.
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
                    // Example: assetDir "web" with dir "/sdcard/x/web" copies "web/index.html" to
                    // "/sdcard/x/web/index.html".
                    copyAssets(context, assetDir + "/" + file, dir + "/" + file);
                }
            }
        }
        catch (Exception e1)
        {
            // Each recursive call catches its own failure, so one bad entry is logged and its
            // siblings are still copied. Files already written stay in place.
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
        // Only Paused and Started are restored. In any other saved state only the icon changes.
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
        // The state is captured before pausing, so resumePlayback can tell a video that was
        // playing (Started) from one already Paused.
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
        // With no break, the last entry with a matching vid wins. A null videoId throws.
        for (int i = 0; i < downloadingMedias.size(); i++) {
            if (videoId.equals(downloadingMedias.get(i).getVid())) {
                index = i;
            }
        }
        return index != -1 && index <= downloadingMedias.size() - 1 ? downloadingMedias.get(index) : null;
    }

    private int mImagePickRequest = 1;
    private int mAvatarPickRequest = 6;

    private String mAvatarRemotePath; //头像上传路径
    private boolean isCancelled = false;
    private boolean isAliyunVideo = false;
    private boolean isLocked = false;

    /**
     * 初始化头像上传和裁剪参数
     */
    private void initAvatarCrop() {
        //「头像的路径」
        mAvatarRemotePath = "head/" + headImagePath + ".jpg";
        mAvatarFile = new File(AppConfig.EXTERNAL_STORAGE_PATH + "/head/" + "lihua" + ".jpg");

        fileHelper = new com.example.util.AvatarUploader(this, webView);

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
        boolean ret = false;
        Intent intent = new Intent();
        // The key is appended as is to a URL that is already percent-encoded.
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        // startActivity throws when no installed app handles the scheme, and that is reported as
        // false.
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
        StringBuffer stringBuffer = new StringBuffer();
        boolean isDir = FileUtils.isDir(dataDirPath + "/encrypt");
        if (isDir) {
            List<File> dirs = FileUtils.listFilesInDir(dataDirPath + "/encrypt");
            if (EmptyUtils.isNotEmpty(dirs)) {
                for (int i = 0; i < dirs.size(); i++) {
                    File file = dirs.get(i);
                    String name = file.getName();
                    // Only the part before the first dot is kept. Example: "a.mp4" and "b.enc"
                    // give "a*b*". An empty or missing directory gives an empty string, and a
                    // missing one is created.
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

        if (dir != null && dir.exists() && dir.isDirectory()) {
            // Children are removed first because File.delete fails on a non-empty directory.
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

    protected String listSavedVideos() {
        StringBuffer stringBuffer = new StringBuffer();
        // Every call wipes fileDir entirely before listing.
        deleteDirectory(new File(fileDir));//删除文件
        boolean isDir = FileUtils.isDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxksbdp/acmeBase/save/");
        if (isDir) {
            List<File> dirs = FileUtils.listFilesInDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxksbdp/acmeBase/save/");
            if (EmptyUtils.isNotEmpty(dirs)) {
                for (int i = 0; i < dirs.size(); i++) {
                    File file = dirs.get(i);
                    String name = file.getName();
                    // Only .mp4 files with at least one database record are listed, each as
                    // markCompleteByPath's result followed by "*".
                    if (name.endsWith(".mp4")) {
                        AliDbManager manager = new AliDbManager(this);
                        int i1 = manager.countSavedFiles(name);
                        if (i1 > 0) {
                            stringBuffer.append(manager.markCompleteByPath(name) + "*");
                        }
                    }
                }
            } else {
                LogUtils.e("本地无视频");
            }
        } else {
            new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxksbdp/acmeBase/save/").mkdirs();
        }
        LogUtils.e("leee-------" + stringBuffer.toString());
        return stringBuffer.toString();

    }

    private boolean isDialogShow;
    private boolean isClicked;//是否已提示即将播放下个视频
    private boolean isAnimating; //为true时批量下载
    private Handler handler;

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
        // Playback is paused on stop only while isCacheDialogShowing is set.
        if (isCacheDialogShowing) {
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
        // the same request code.
        MPermissions.onRequestPermissionsResult(this, requestCode, paramArrayOfString, paramArrayOfInt);
        super.onRequestPermissionsResult(requestCode, paramArrayOfString, paramArrayOfInt);
    }

    /**
     * 获得存储权限后开始下载
     */
    @PermissionGrant(3)
    public void onStoragePermissionGranted() {
        // isAnimating chooses a batch download (117) over a single download (555).
        if(!isAnimating){
            LogUtils.e("data:::权限：：单个");
            // Uptime 0 is already past, so 555 is delivered as soon as the queue reaches it.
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
        // One image may be picked, with the camera offered. The result returns under
        // mImagePickRequest and is uploaded by the chat branch of onActivityResult.
        Intent imageSelector = new Intent(this, MultiImageSelectorActivity.class);
        imageSelector.putExtra("show_camera", true);
        imageSelector.putExtra("max_select_count", 1);
        imageSelector.putExtra("select_count_mode", 1);
        imageSelector.putStringArrayListExtra("default_list", imagePaths);
        startActivityForResult(imageSelector, mImagePickRequest);
    }

}
