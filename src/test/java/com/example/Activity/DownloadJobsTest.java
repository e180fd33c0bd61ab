/*
 * Drives MainActivity's video download feature end to end under Robolectric. Tests call the
 * WebView's "video" JavaScript bridge by reflection with the JSON the page would send, answer the
 * storage permission request, and tap the download button and the confirmation dialogs. They then
 * check the downloader's media list, the rows in the download database and the saved file on disk.
 * setUp clears the AliyunDownloadManager and AliyunDownloadHelper singletons and drops the xUtils
 * download database, so each test starts from nothing. Time only moves when the paused main looper
 * is idled, so every wait is a bounded idle loop.
 */
package com.example.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.example.MyApplication;
import com.example.aliyunplayer.AliyunDownloadHelper;
import com.example.aliyunplayer.database.AliDbManager;
import com.example.aliyunplayer.database.entity.AliInfo;
import com.example.aliyunplayer.database.entity.VideoProgressRecord;
import com.example.aliyunplayer.ui.DownloadManagerActivity;
import com.yingedu.yxksbao.Activity.R;

import org.junit.Before;
import org.xutils.x;
import standin.AppServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The download jobs of the player page, run as the user and the page run them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /**
     * Player-side input to getVideoInfo. "42" is the page's own video id, which later turns up in
     * the database and in sendVideoList. PlayAuth and VideoMeta.VideoId "vid1" are what the
     * downloader receives, and state("vid1") reads them back.
     */
    static final String VIDEO = "{\"videoID\":\"42\",\"dataCloud\":{\"PlayAuth\":\"auth-1\",\"VideoMeta\":{\"VideoId\":\"vid1\"}}}";
    /**
     * Catalogue input to batchDownloadVideoInfo. The level field is itself a JSON string, so its
     * quotes are escaped twice. appID 3, videoType 0 and level one "第一章" are exactly the keys
     * queryBooksByOneBook uses in the first test.
     */
    static final String INFO = "{\"appCname\":\"内科\",\"guid\":\"g1\",\"videoType\":0,\"appID\":3,\"isFree\":0,"
            + "\"level\":\"{\\\"one\\\":\\\"第一章\\\",\\\"two\\\":\\\"第一节\\\",\\\"three\\\":\\\"考点1\\\"}\"}";

    /**
     * Kept as a field so a test can destroy this activity and build a new one while the
     * process-wide singletons live on.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * Singletons are reset before the activity is built so the new activity cannot reach the
     * previous test's instances. The database is dropped after the build because its config comes
     * from the running application.
     */
    @Before
    public void setUp() throws Exception {
        // The downloader stand-in and the helper are process-wide singletons; every test starts them afresh.
        setStatic(AliyunDownloadManager.class, "instance", null);
        setStatic(AliyunDownloadHelper.class, "instance", null);
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.setup().get();
        // xUtils keeps one open database per configuration for the whole JVM: start from empty tables.
        x.getDb(((MyApplication) activity.getApplication()).getDownloadDbConfig()).dropDb();
    }

    /**
     * Writes a static field by reflection, including private ones; passing null is how setUp
     * clears the singletons. It throws NoSuchFieldException if the class declares no field of that
     * name.
     */
    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Returns the object the activity registered under this name with addJavascriptInterface, as
     * recorded by ShadowWebView.
     */
    Object bridge(String name) {
        return shadowOf((WebView) activity.findViewById(R.id.mWebView)).getJavascriptInterface(name);
    }

    /**
     * Finds a bridge method by name and argument count among the declared methods only, so
     * inherited methods are never found. Every argument is passed as a String. When several
     * overloads share the count, the first in reflection order wins. An exception thrown by the
     * method arrives wrapped in InvocationTargetException.
     */
    static void call(Object target, String method, String... args) throws Exception {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(target, (Object[]) args);
                return;
            }
        }
        throw new NoSuchMethodException(method);
    }

    /**
     * Advances the main looper's clock by ms and runs every task due within that window; tasks
     * posted for later stay queued.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The user allows storage when asked (once granted, the app is not asked again). */
    void grantStorage() {
        // Only the write permission is checked to decide whether the dialog was already answered.
        // When it is granted, the method still idles so any work posted after the earlier grant
        // gets to run.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (activity.checkSelfPermission(perms[1]) == PackageManager.PERMISSION_GRANTED) {
            idle(100);
            return;
        }
        // The shadow grant comes before the callback so the activity's permission state and the
        // result array agree. Request code 3 is the one the activity uses, as the batch test
        // asserts.
        shadowOf(activity).grantPermissions(perms);
        activity.onRequestPermissionsResult(3, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(100);
    }

    /** Taps the positive (right) button of the latest CommonDialogBuilder dialog. */
    static void confirm() {
        // Fails with an assertion if the latest dialog is not showing, and with a
        // NullPointerException if no dialog was ever shown. The 10 ms idle runs whatever the click
        // posted.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_common_dialog_positive).performClick();
        idle(10);
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_message)).getText().toString();
    }

    TextView button() {
        return activity.findViewById(R.id.btn_download_video);
    }

    /**
     * A negative type leaves no active network, which the app sees as offline. Any other value
     * installs a connected network of that ConnectivityManager type, for example TYPE_WIFI.
     */
    void network(int type) {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Wi-Fi is set before the bridge calls so the app sees a connected network. getVideoInfo
     * supplies the auth and vid, batchDownloadVideoInfo supplies the catalogue data, and
     * grantStorage answers the storage request if one was made.
     */
    void openVideo() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        call(bridge("video"), "getVideoInfo", VIDEO);
        call(bridge("video"), "batchDownloadVideoInfo", INFO);
        grantStorage();
    }

    AliyunDownloadManager manager() {
        return AliyunDownloadManager.getInstance(activity);
    }

    /**
     * Reads the download row for a vid as a map; the tests use its "isDon" and "url" keys.
     */
    Map<String, Object> state(String vid) {
        return new AliDbManager(activity).getDownloadState(vid);
    }

    /** Idles in small steps until the download button shows a label that ends with the suffix. */
    void waitForLabel(String suffix) {
        // At most 40 steps of 100 ms, so 4 s of looper time. The assertion message is the label
        // actually shown, which makes a timeout readable.
        for (int t = 0; t < 40 && !button().getText().toString().endsWith(suffix); t++) {
            idle(100);
        }
        assertTrue(button().getText().toString(), button().getText().toString().endsWith(suffix));
    }

    /** Plays the video, taps the download button and confirms; returns the media the player downloads. */
    AliyunDownloadMediaInfo startFromPlayer() throws Exception {
        // The button must show the plain download label before the tap. After the confirmation,
        // exactly one media must be queued, and that media is returned.
        openVideo();
        assertEquals(activity.getString(R.string.download), button().getText().toString());
        button().performClick();
        assertTrue(dialogMessage().endsWith("下载该视频课程？"));
        confirm();
        idle(100);
        assertEquals(1, manager().getDownloadingMedias().size());
        return manager().getDownloadingMedias().get(0);
    }

    @Test
    public void downloadOneVideoFromThePlayer() throws Exception {
        AliyunDownloadMediaInfo media = startFromPlayer();
        // The player path queues the LD quality.
        assertEquals("LD", media.getQuality());
        waitForLabel("%");                                       // progress on the button
        button().performClick();                                 // pause
        assertEquals("是否暂停下载该课程？", dialogMessage());
        confirm();
        assertEquals(AliyunDownloadMediaInfo.Status.Stop, media.getStatus());
        waitForLabel("继续");
        // After a confirmed pause, a further second of looper time must not move the progress.
        int stoppedAt = media.getProgress();
        idle(1000);
        assertEquals(stoppedAt, media.getProgress());
        button().performClick();                                 // resume
        confirm();
        waitForLabel(activity.getString(R.string.delete));
        assertEquals(AliyunDownloadMediaInfo.Status.Complete, media.getStatus());
        // On completion the row is flagged done. Its url is the downloader's save path, and the
        // file's length equals the media size.
        assertEquals(Boolean.TRUE, state("vid1").get("isDon"));
        File file = new File((String) state("vid1").get("url"));
        assertEquals(media.getSavePath(), file.getPath());
        assertEquals(media.getSize(), file.length());
        assertEquals("42", new AliDbManager(activity).queryBooksByOneBook(3, 0, "第一章").get(0).getVideoID()); // the page's info

        // The same button now deletes. That removes the file, the queued media and the listed
        // video, and clears the done flag, after which the label returns to download.
        button().performClick();                                 // delete
        assertEquals("确定删除此项视频？", dialogMessage());
        confirm();
        assertFalse(file.exists());
        assertTrue(manager().getDownloadingMedias().isEmpty());
        assertEquals(Boolean.FALSE, state("vid1").get("isDon"));
        assertTrue(((List<?>) new AliDbManager(activity).loadAllVideos(2)).isEmpty());
        waitForLabel(activity.getString(R.string.download));
    }

    @Test
    public void downloadErrorsFollowOnErrorPolicy() throws Exception {
        AliyunDownloadMediaInfo media = startFromPlayer();
        // Stopped first so that progress ticks do not interleave with the errors injected below.
        manager().stopDownloadMedia(media);
        idle(10);
        // Calls onError on the listener the helper registered, exactly as the downloader would
        // report an error.
        AliyunDownloadInfoListener service = AliyunDownloadHelper.getInstance(activity).getDownloadListener();

        // 4023 shows the storage dialog and keeps the task. 4114 has no assertion of its own, but
        // the counts below show it did not remove the task either.
        service.onError(media, 4023, "storage full", "r1");      // storage dialog, the task stays
        assertEquals("手机存储空间不足，视频下载暂停", dialogMessage());
        service.onError(media, 4114, "ignored", "r2");
        // With no network, code 107 only shows the disconnected toast; the task stays in both the
        // downloader list and the database list.
        network(-1);
        service.onError(media, 107, "offline", "r3");            // offline: a toast only
        assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
        assertEquals(1, manager().getDownloadingMedias().size());
        assertEquals(1, ((List<?>) new AliDbManager(activity).loadAllVideos(2)).size());

        network(ConnectivityManager.TYPE_WIFI);
        service.onError(media, 107, "timeout", "r4");            // 107 online, like every other code, removes
        assertTrue(manager().getDownloadingMedias().isEmpty());
        assertTrue(((List<?>) new AliDbManager(activity).loadAllVideos(2)).isEmpty());
    }

    /**
     * Builds one batch element. The vid also forms the auth as "auth-" + vid. The subject fields
     * sit flat in the same object, unlike the player path where they arrive separately, and level
     * carries only "one".
     */
    static String video(String videoID, String vid, String one) {
        return "{\"videoID\":\"" + videoID + "\",\"dataCloud\":{\"PlayAuth\":\"auth-" + vid + "\",\"VideoMeta\":{\"VideoId\":\"" + vid
                + "\"}},\"appCname\":\"内科\",\"appID\":3,\"isFree\":0,\"videoType\":0,\"level\":\"{\\\"one\\\":\\\"" + one + "\\\"}\"}";
    }

    void batch(String json) throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        call(bridge("video"), "moreVideoDownloadInfo", json);
        grantStorage();
    }

    @Test
    public void batchDownloadAsksStorageThenOffersTheCacheList() throws Exception {
        // Marks a video as open ("77") so the test can check that a batch download does not move
        // the page to the next video.
        call(bridge("video"), "getVideoMaiDian", "u", "a", "c", "\"77\"", "9"); // a video is open
        call(bridge("video"), "moreVideoDownloadInfo", "[" + video("1", "va", "第一章") + "," + video("2", "vb", "第二章") + "]");
        // The storage request is made before any download is queued, with request code 3.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        grantStorage();
        assertEquals(2, manager().getDownloadingMedias().size());
        // The "tasks added" dialog appears only after about a second of looper time.
        idle(1000);
        assertEquals("缓存任务添加成功", dialogMessage());
        assertFalse("the page stays on the open video",
                shadowOf((WebView) activity.findViewById(R.id.mWebView)).getLastLoadedUrl().contains("clickShowNextVideo"));
        // A batch download writes no VideoProgressRecord rows.
        assertEquals(0, x.getDb(((MyApplication) activity.getApplication()).getDownloadDbConfig()).selector(VideoProgressRecord.class).count());
        // The negative button sends the page to its video management view through
        // javascript:getVideoManage().
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_negative).performClick();
        idle(10);
        assertEquals("javascript:getVideoManage()", shadowOf((WebView) activity.findViewById(R.id.mWebView)).getLastLoadedUrl());
        // Three more seconds are enough for both batch videos to finish.
        idle(3000);
        assertEquals(Boolean.TRUE, state("va").get("isDon"));
        assertEquals(Boolean.TRUE, state("vb").get("isDon"));
    }

    @Test
    public void batchSkipsCachedVideosAndAddsAVideoOnce() throws Exception {
        batch("[" + video("1", "va", "第一章") + "]");
        idle(2000);
        assertEquals(Boolean.TRUE, state("va").get("isDon"));
        // This batch uses the {"data":[...]} wrapper form and holds an already cached va plus vb
        // twice. Only one vb is appended after va, and the duplicate is reported with a toast.
        batch("{\"data\":[" + video("1", "va", "第一章") + "," + video("2", "vb", "第二章") + "," + video("2", "vb", "第二章") + "]}");
        List<AliyunDownloadMediaInfo> medias = manager().getDownloadingMedias();
        assertEquals(2, medias.size());                         // va (done) and vb once
        assertEquals("vb", medias.get(1).getVid());
        assertEquals("您选择的视频已在下载队列，请勿重复添加", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadManagerListsStopsAndRemoves() throws Exception {
        batch("[" + video("1", "va", "第一章") + "," + video("2", "vb", "第二章") + "]");
        // Robolectric records the started activity without launching it, so the screen is built by
        // hand from that intent.
        call(bridge("video"), "jumpDownLoadManager", "{}");
        idle(10);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadManagerActivity.class.getName(), intent.getComponent().getClassName());
        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.download_list);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are bound with a null convertView each time, so the status is read from a freshly
        // bound view after every change.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("下载中", ((TextView) row.findViewById(R.id.status)).getText().toString());
        // Before any progress, a row shows downloaded/total as "0K/200K".
        assertEquals("0K/200K", ((TextView) row.findViewById(R.id.data)).getText().toString());

        row.findViewById(R.id.stop).performClick();
        idle(10);
        AliyunDownloadMediaInfo va = (AliyunDownloadMediaInfo) list.getAdapter().getItem(0);
        assertEquals(AliyunDownloadMediaInfo.Status.Stop, va.getStatus());
        row = list.getAdapter().getView(0, null, list);
        assertEquals("已暂停", ((TextView) row.findViewById(R.id.status)).getText().toString());

        // Removing a row shrinks the list. Removing the last row finishes the screen and empties
        // both the downloader queue and the listed videos.
        row.findViewById(R.id.remove).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(screen.isFinishing());
        list.getAdapter().getView(0, null, list).findViewById(R.id.remove).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(manager().getDownloadingMedias().isEmpty());
        assertTrue(((List<?>) new AliDbManager(activity).loadAllVideos(2)).isEmpty());
    }

    @Test
    public void emptyLevelStillSavesSubjectAndFreeFlag() throws Exception {
        // The level is an empty string. The AliInfo row is counted straight after the call with no
        // idle, so it must be written synchronously, with objectID taken from appID 3 and isFree
        // 1.
        AliyunDownloadHelper.getInstance(activity).startDownloadFromJson("vid1", "auth-1", "42",
                "{\"appCname\":\"内科\",\"guid\":\"g1\",\"videoType\":0,\"appID\":3,\"isFree\":1,\"level\":\"\"}");
        assertEquals(1, x.getDb(((MyApplication) activity.getApplication()).getDownloadDbConfig()).selector(AliInfo.class)
                .where("objectID", "=", 3).and("isFree", "=", 1).count());
    }

    @Test
    public void savedVideosAreSentToThePage() throws Exception {
        startFromPlayer();
        waitForLabel(activity.getString(R.string.delete));
        // The page receives the saved page ids, each followed by '*'; one saved video "42" gives
        // apprecieve('42*').
        call(bridge("video"), "sendVideoList", "");
        idle(10);
        assertEquals("javascript:apprecieve('42*')", shadowOf((WebView) activity.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    @Test
    public void downloadManagerStartAsksTheServerForAFreshAuth() throws Exception {
        // Port 0 takes any free port. The app.server property points the app at this server and is
        // cleared in finally so later tests use the default address.
        AppServer server = AppServer.start(0);
        System.setProperty("app.server", server.url());
        try {
            batch("[" + video("1", "va", "第一章") + "]");
            // The download is stopped here so that the screen's start button must fetch a new auth
            // from singVideoUrl before it can resume.
            manager().stopDownloadMedia(manager().getDownloadingMedias().get(0));
            idle(10);
            DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.download_list);
            AliyunDownloadMediaInfo va = (AliyunDownloadMediaInfo) list.getAdapter().getItem(0);
            list.getAdapter().getView(0, null, list).findViewById(R.id.start).performClick();
            // Real sleeps let the HTTP thread answer, and idles run its callback on the main
            // thread; at most 100 rounds.
            for (int t = 0; t < 100 && va.getStatus() == AliyunDownloadMediaInfo.Status.Stop; t++) {
                Thread.sleep(20);
                idle(10);
            }
            assertTrue(server.requests().contains("POST /api/cacheVideo/singVideoUrl"));
            idle(2000);
            assertEquals(AliyunDownloadMediaInfo.Status.Complete, va.getStatus());
            assertEquals(Boolean.TRUE, state("va").get("isDon"));
        } finally {
            System.clearProperty("app.server");
            server.stop();
        }
    }

    @Test
    public void downloadStillStartsAfterThePlayerPageWasReopened() throws Exception {
        // Only the activity is destroyed. The downloader and helper singletons survive, and the
        // rebuilt activity must still be able to start a download.
        controller.pause().stop().destroy();                      // the user leaves the app, the process lives on
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.setup().get();
        AliyunDownloadMediaInfo media = startFromPlayer();
        idle(1500);
        assertEquals(AliyunDownloadMediaInfo.Status.Complete, media.getStatus());
    }
}
