/*
 * Drives MainActivity as a user would under Robolectric. It calls the WebView's "video" JavaScript
 * bridge by reflection, then checks the AliyunVodPlayer read from the activity's private vodPlayer
 * field together with the visible views. Each test starts with a fresh activity on Wi-Fi from
 * launch, and close stops playback afterwards. Time passes only when a test idles the main looper:
 * idle runs posted work, and idleFor moves playback on by that many milliseconds. Media length
 * comes from the kind of source, or from small text files whose duration_ms line the player is
 * expected to report.
 */
package com.example.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;
import com.example.AppConfig;
import com.example.aliyunplayer.database.AliyunDbHelper;
import com.example.aliyunplayer.database.entity.AliInfo;
import com.example.util.SpUtils;
import com.yingedu.yxksbao.Activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;

/** The video jobs run as a user does: the page's part through the "video" bridge, the player stand-in as renderer. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    /**
     * The value carries its own double quotes as part of the string, and every getVideoInfo call
     * here passes it in that form and still reaches playback of a 60-second video.
     */
    private static final String URL = "\"http://media.example/a.mp4\"";
    /**
     * Kept so rotate can deliver configuration changes to the same activity instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Its shadow holds the "video" bridge object and records the last javascript: URL the activity
     * loads.
     */
    private WebView webView;

    @Before
    public void launch() {
        // Wi-Fi by default keeps playback from waiting behind the mobile-data reminder;
        // onMobileNetworkThePlayerWaitsForContinue switches the network before it plays.
        network(ConnectivityManager.TYPE_WIFI);
        // The storage folder must exist before tests write downloaded or trial files into it.
        new File(AppConfig.EXTERNAL_STORAGE_PATH).mkdirs();
        // Removes any guide.mp4 an earlier test left in the shared storage folder, so each guide
        // test starts from the same state.
        new File(AppConfig.EXTERNAL_STORAGE_PATH + "/guide.mp4").delete();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.mWebView);
        // Runs the work the activity posted while it was starting.
        idle();
    }

    @After
    public void close() {
        // Stopping and then idling lets the player's pending callbacks run now instead of leaking
        // into the next test's activity.
        js("stopVideo");
        idle();
    }

    // ---- 1. play from the page ----

    @Test
    public void getVideoInfoWithUrlAsksStorageThenPlaysTheUrl() {
        // The four-argument form takes id, URL, dir and a CC id; "null" as CC id plays the URL
        // directly, while ccIdFetchesTheHighDefinitionUrlThenPlays passes a real one.
        js("getVideoInfo", "101", URL, "dir", "null");
        // Storage was not granted yet, so the call asks for it instead of playing, with request
        // code 3.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3, asked.requestCode);
        shadowOf(activity).grantPermissions(asked.requestedPermissions);
        // Robolectric records the request but never answers it, so the test delivers the result
        // itself; 0 is PERMISSION_GRANTED for both permissions.
        activity.onRequestPermissionsResult(3, asked.requestedPermissions, new int[] {0, 0});
        idle();
        assertEquals(View.VISIBLE, view(R.id.layout_video).getVisibility());
        assertEquals(PlayerState.Started, player().getPlayerState());
        assertEquals("01:00", text(R.id.total)); // a streamed URL, not a local file or play auth
    }

    @Test
    public void aliyunVideoPlaysByPlayAuthOrItsDownloadedFile() throws Exception {
        // Granting first means no permission request interrupts the bridge call.
        grant();
        // The one-argument overload takes the Aliyun JSON built by aliyun.
        js("getVideoInfo", aliyun("55", "vid1"));
        idle();
        assertEquals(View.VISIBLE, view(R.id.layout_video).getVisibility());
        assertEquals(PlayerState.Started, player().getPlayerState());
        assertEquals("10:00", text(R.id.total)); // the video service's play auth
        // The download button appears for a video played by play auth.
        assertEquals(View.VISIBLE, view(R.id.btn_download_video).getVisibility());
        String saved = AppConfig.EXTERNAL_STORAGE_PATH + "/vid2.mp4";
        // A 90_000 ms file, which the later total of "01:30" (90 s) comes from.
        file(saved, 90_000);
        // Registers vid2 for videoID "56" in the download database with this file's path, so the
        // next call finds a cached copy.
        new AliyunDbHelper(activity).save(new AliInfo(saved, "vid2", "app", 1, "a", "b", "c", "1", "56", 0, 1, "t"), 2);
        js("getVideoInfo", aliyun("56", "vid2"));
        idle();
        assertTrue(ShadowToast.showedToast("视频已缓存,播放本地文件"));
        // The total comes from the local file, not the "10:00" of the play-auth source.
        assertEquals("01:30", text(R.id.total));
    }

    /**
     * Builds the JSON shape getVideoInfo reads: videoID, and under dataCloud the PlayAuth and
     * VideoMeta.VideoId; the id is what the download database is matched on.
     */
    private static String aliyun(String id, String vid) {
        return "{\"videoID\":\"" + id + "\",\"dataCloud\":{\"PlayAuth\":\"auth\",\"VideoMeta\":{\"VideoId\":\"" + vid + "\"}}}";
    }

    @Test
    public void playVideoTakesTheSchemelessAndTheSecureUrl() {
        grant();
        // A schemeless "//" URL, with ccid "null" so no CC lookup happens; the three trailing
        // strings are passed as the page passes them.
        js("playVideo", "{\"ccid\":\"null\",\"url\":\"//media.example/b.mp4\",\"knowledgeID\":\"102\"}", "dir", "h", "1");
        idle();
        assertEquals(PlayerState.Started, player().getPlayerState());
        assertEquals("01:00", text(R.id.total));
        js("playVideo", "{\"ccid\":\"null\",\"url\":\"https://media.example/c.mp4\",\"knowledgeID\":\"103\"}", "dir", "h", "1");
        idle();
        assertEquals(PlayerState.Started, player().getPlayerState());
    }

    @Test
    public void idOutsideTheDataFolderIsRefused() {
        grant();
        // Both ids climb out of the data folder with "..", so both calls are refused before the
        // player is touched: the layout stays hidden and the state stays Idle.
        js("getVideoInfo", "../../x", URL, "dir", "null");
        js("playVideo", "{\"ccid\":\"null\",\"url\":\"//m.example/b.mp4\",\"knowledgeID\":\"../y\"}", "d", "h", "1");
        idle();
        assertEquals(View.GONE, view(R.id.layout_video).getVisibility());
        assertEquals(PlayerState.Idle, player().getPlayerState());
    }

    @Test
    public void badAddressShowsNoticeAndPlayerErrorDialog() {
        grant();
        // The ftp scheme is not a playable address, so the toast shows, the player enters Error
        // and its error dialog opens.
        js("getVideoInfo", "104", "ftp://x", "dir", "null");
        idle();
        assertTrue(ShadowToast.showedToast("视频不存在！"));
        assertEquals(PlayerState.Error, player().getPlayerState());
        // The latest dialog is the player's error dialog; its message is read from the common
        // dialog layout.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("播放地址为空", ((TextView) d.findViewById(R.id.tv_common_dialog_message)).getText().toString());
    }

    // ---- 2. guide and countdown ----

    @Test
    public void guidePlaysWithCountdownThenSkipGoesToTheVideo() throws Exception {
        grant();
        // getVideoUrl plays a guide before the given URL; a second argument of 1 plays without the
        // trial limit, while the trial tests pass 0.
        js("getVideoUrl", "http://media.example/g.mp4", 1);
        // 1.2 s lets the guide start and the countdown begin ticking.
        idleFor(1_200);
        assertEquals(160_000, player().getDuration()); // the shipped guide
        assertEquals(View.VISIBLE, view(R.id.layout_countdown_jump).getVisibility());
        assertEquals("152s", text(R.id.tv_countdown));
        view(R.id.btn_video_jump).performClick();
        idle();
        assertEquals(View.GONE, view(R.id.layout_countdown_jump).getVisibility());
        // 60_000 ms is the length of the URL video, so the player has moved on from the guide.
        assertEquals(60_000, player().getDuration());
        assertEquals(PlayerState.Started, player().getPlayerState());
    }

    @Test
    public void countdownRunningOutGoesToTheVideo() throws Exception {
        grant();
        js("getVideoUrl", "http://media.example/g.mp4", 1);
        // At 150 s the guide, 160 s long, is still playing.
        idleFor(150_000);
        assertEquals(160_000, player().getDuration());
        // Five more seconds end the countdown, and the player switches to the video without a tap.
        idleFor(5_000);
        assertEquals(60_000, player().getDuration());
        assertEquals(PlayerState.Started, player().getPlayerState());
        assertEquals(View.GONE, view(R.id.btn_video_jump).getVisibility());
    }

    // ---- 3. controls ----

    @Test
    public void playPauseReplayByState() {
        playUrl("105");
        View button = view(R.id.start_pause);
        // Each tap toggles by state: Started goes to Paused, and Paused back to Started.
        button.performClick();
        assertEquals(PlayerState.Paused, player().getPlayerState());
        button.performClick();
        assertEquals(PlayerState.Started, player().getPlayerState());
        // 61 s is past the 60 s end, so the state is Completed.
        idleFor(61_000);
        assertEquals(PlayerState.Completed, player().getPlayerState());
        // Dragging after completion sets where a replay starts: 10_000 ms.
        drag(10_000);
        button.performClick();
        assertEquals(PlayerState.Started, player().getPlayerState());
        assertEquals(10_000, player().getCurrentPosition());
        // 10_000 + 51_000 = 61_000 ms passes the end again, this time leaving the bar at its end.
        idleFor(51_000);
        assertEquals(PlayerState.Completed, player().getPlayerState());
        button.performClick(); // the bar left at the end: from the start
        assertEquals(PlayerState.Started, player().getPlayerState());
        assertEquals(0, player().getCurrentPosition());
    }

    @Test
    public void seekIsThrottledToOncePerSecondAndTheBarFollows() throws Exception {
        playUrl("106");
        // The first drag seeks to 20_000; 100 ms later a second drag within the same wall-clock
        // second is ignored, and another 100 ms brings the player to 20_000 + 100 + 100 = 20_200.
        drag(20_000);
        idleFor(100);
        drag(40_000); // within the second: dropped
        idleFor(100);
        assertEquals(20_200, player().getCurrentPosition());
        idleFor(2_000);
        // 20_200 + 2_000 = 22_200 ms; the 1_000 ms tolerance allows for the bar updating in steps.
        assertEquals(22_200, seekBar().getProgress(), 1_000); // the bar still follows the player
        // 1_050 ms of real time puts the next drag more than one second after the first seek.
        Thread.sleep(1_050); // the throttle reads the wall clock
        drag(40_000);
        idle();
        assertEquals(40_000, player().getCurrentPosition());
    }

    @Test
    public void speedCyclesAndFullscreenKeepsThePlayer() {
        playUrl("107");
        TextView speed = (TextView) view(R.id.speed);
        String seen = "";
        // Each tap moves the speed one step, 1.0x to 1.25x to 1.5x and back to 1.0x, and the label
        // shows the new value.
        for (int i = 0; i < 3; i++) {
            speed.performClick();
            seen += speed.getText() + " ";
        }
        assertEquals("1.25x 1.5x 1.0x ", seen);
        // A fourth tap returns to 1.25x, so 2_000 ms of looper time advance playback by 2_000 ×
        // 1.25 = 2_500 ms.
        speed.performClick();
        long at = player().getCurrentPosition();
        idleFor(2_000);
        assertEquals(at + 2_500, player().getCurrentPosition());

        // Fullscreen only requests landscape; rotate then delivers the matching configuration.
        view(R.id.fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        rotate("+land");
        assertSame(activity, controller.get()); // the activity handles the turn itself; the video stays
        // The speed label shows only in landscape; in portrait it is GONE again.
        assertEquals(View.VISIBLE, speed.getVisibility());
        assertEquals(PlayerState.Started, player().getPlayerState());
        view(R.id.back_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        rotate("+port");
        assertEquals(View.GONE, speed.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.layout_video).getVisibility());
    }

    @Test
    public void tapTogglesTheBars() {
        playUrl("108");
        View bottom = view(R.id.layout_bottoms);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // Each tap on the surface toggles the bottom bar.
        view(R.id.surfaceView).performClick();
        assertEquals(View.GONE, bottom.getVisibility());
        view(R.id.surfaceView).performClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }

    @Test
    public void onMobileNetworkThePlayerWaitsForContinue() {
        // Replaces the Wi-Fi set in launch before anything plays.
        network(ConnectivityManager.TYPE_MOBILE);
        playUrl("109");
        assertEquals(View.VISIBLE, view(R.id.layout_wifi_remind).getVisibility());
        // After 3 s the player is still only Prepared: it waits for the user instead of starting.
        idleFor(3_000);
        assertEquals(PlayerState.Prepared, player().getPlayerState());
        view(R.id.tv_continue_play).performClick();
        idle();
        assertEquals(View.GONE, view(R.id.layout_wifi_remind).getVisibility());
        assertEquals(PlayerState.Started, player().getPlayerState());
    }

    // ---- 4. progress ----

    @Test
    public void progressIsSavedAndPlayingAgainResumesThere() {
        playUrl("110");
        // Playing 110 for 20 s leaves the bar near 20_000 ms.
        idleFor(20_000);
        playUrl("111"); // saves 110 UnCompleted at the bar's position
        idleFor(61_000); // 111 completes
        js("hideVideo", "");
        idle();
        assertEquals(View.GONE, view(R.id.layout_video).getVisibility());
        playUrl("110");
        // The notice gives the resume point, 20_000 ms shown as 00:20.
        assertEquals("正在为您继续播放：00:20", text(R.id.notice_txt));
        assertEquals(View.VISIBLE, view(R.id.notice_rev).getVisibility());
        // The 1_000 ms tolerance allows for the bar position the progress was saved from.
        assertEquals(20_000, player().getCurrentPosition(), 1_000);
        // The resume notice hides itself within 3 s.
        idleFor(3_000);
        assertEquals(View.GONE, view(R.id.notice_rev).getVisibility());
        playUrl("111"); // saved Completed: starts from 0 without the notice
        assertEquals(0, player().getCurrentPosition(), 100);
        assertEquals(View.GONE, view(R.id.notice_rev).getVisibility());
    }

    @Test
    public void nearTheEndTheNextNoticeShowsThenThePageGoesOn() {
        // Turns on the next-video notice.
        js("getDialogShow", "true");
        // The fourth argument is stored as the video id; it keeps its quotes here, yet the page
        // call below carries 77 without them.
        js("getVideoMaiDian", "u", "a", "c", "\"77\"", "9");
        playUrl("112");
        // At 56 s into the 60 s video the next-video notice is showing.
        idleFor(56_000);
        assertEquals(View.VISIBLE, view(R.id.notice_rev).getVisibility());
        assertEquals("即将为您播放下个视频", text(R.id.notice_txt));
        // Five seconds on the video has ended and the activity calls the page's clickShowNextVideo
        // with the stored id.
        idleFor(5_000);
        assertEquals("javascript:clickShowNextVideo('77,phone')", shadowOf(webView).getLastLoadedUrl());
        js("stopVideo");
        idle();
        assertEquals(View.GONE, view(R.id.layout_video).getVisibility());
        assertEquals(PlayerState.Stopped, player().getPlayerState());
    }

    // ---- 5. trial limit ----

    @Test
    public void trialPausesAfterFiveMinutesWithOneVipDialog() throws Exception {
        // The trial file lasts 600_000 ms, so the five-minute limit (300_000 ms) comes before the
        // video ends.
        String path = trialFile();
        grant();
        // Second argument 0 plays under the trial limit.
        js("getVideoUrl", path, 0);
        idleFor(1_200);
        // Skips the guide so the trial video starts at once.
        view(R.id.btn_video_jump).performClick();
        // At 299 s of playback the video is still under the 300 s limit.
        idleFor(299_000);
        assertEquals(PlayerState.Started, player().getPlayerState());
        // Three more seconds pass 300 s: the player pauses, the "meng" overlay shows and the alert
        // appears.
        idleFor(3_000);
        assertEquals(PlayerState.Paused, player().getPlayerState());
        assertEquals(View.VISIBLE, view(R.id.meng).getVisibility());
        assertEquals("非vip用户只能观看5分钟，继续观看请购买科目", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Five more seconds bring no second alert: exactly one AlertDialog has been shown.
        idleFor(5_000);
        assertEquals(1, ShadowAlertDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
    }

    @Test
    public void trialLimitHoldsForSpeedSeekAndEveryStart() throws Exception {
        String path = trialFile();
        grant();
        js("getVideoUrl", path, 0);
        idleFor(1_200);
        view(R.id.btn_video_jump).performClick();
        idle();
        // One tap sets 1.25x, so the limit must be counted in playback time, not in wall time.
        view(R.id.speed).performClick();
        // Seek to 280_000 ms; the drag to 290_000 ms 50 ms later is dropped.
        drag(280_000);
        idleFor(50);
        drag(290_000); // dropped by the throttle
        // 20 s at 1.25x advance playback about 25_000 ms, from 280_000 to about 305_000, past the
        // 300_000 limit, so the player pauses.
        idleFor(20_000);
        assertEquals(PlayerState.Paused, player().getPlayerState());
        // Neither the play button nor the continue button can resume past the limit; each leaves
        // the player Paused.
        view(R.id.start_pause).performClick();
        idleFor(1_100);
        assertEquals(PlayerState.Paused, player().getPlayerState());
        view(R.id.tv_continue_play).performClick();
        idleFor(1_100);
        assertEquals(PlayerState.Paused, player().getPlayerState());
    }

    @Test
    public void withinTheLimitOrUnlockedItPlaysOn() throws Exception {
        String path = trialFile();
        grant();
        // Second argument 1 plays without the limit: 360 s pass with no pause and no alert.
        js("getVideoUrl", path, 1);
        idleFor(1_200);
        view(R.id.btn_video_jump).performClick();
        idleFor(360_000);
        assertEquals(PlayerState.Started, player().getPlayerState());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- 6, 7. live class, stored values ----

    @Test
    public void liveClassOpensWithAllIdsAndNothingWhenOneIsMissing() {
        // The four strings arrive as the extras dbRoomID, dbNickName, dbUid and dbTitle.
        js("startLiveVideo", "room", "nick", "uid", "title");
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomizedLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("room nick uid title", live.getStringExtra("dbRoomID") + " " + live.getStringExtra("dbNickName")
                + " " + live.getStringExtra("dbUid") + " " + live.getStringExtra("dbTitle"));
        // getDBPlayerInfo opens the same live screen with the same extras.
        js("getDBPlayerInfo", "room", "nick", "uid", "t");
        assertEquals("uid", shadowOf(activity).getNextStartedActivity().getStringExtra("dbUid"));
        // An empty uid or room id starts nothing; getNextStartedActivity consumes intents as it
        // reads them, so the null proves neither of these calls started one.
        js("startLiveVideo", "room", "nick", "", "title");
        js("getDBPlayerInfo", "", "nick", "uid", "title");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void maiDianStoresFiveValuesAndDialogShowSwitchesTheNotice() {
        // The five arguments are stored in order under the keys read back in the loop below.
        js("getVideoMaiDian", "http://m.example/get", "app", "cpt", "vid", "user");
        String stored = "";
        for (String key : new String[] {"GETVIDEOURL", "VIDEOAPPID", "VIDEOCPTID", "VIDEO_ID", "VIDEOUSERID"}) {
            stored += SpUtils.get(activity, key, "") + " ";
        }
        assertEquals("http://m.example/get app cpt vid user ", stored);
        // The last value wins: false after true turns the notice off.
        js("getDialogShow", "true");
        js("getDialogShow", "false");
        playUrl("113");
        // 57 s is after the point where the notice showed in
        // nearTheEndTheNextNoticeShowsThenThePageGoesOn, yet here it stays hidden.
        idleFor(57_000);
        assertEquals(View.GONE, view(R.id.notice_rev).getVisibility());
    }

    // ---- 1 (CC). through the server stand-in ----

    @Test
    public void ccIdFetchesTheHighDefinitionUrlThenPlays() throws Exception {
        // The app.server property points the app at this server for the CC lookup.
        AppServer server = AppServer.start(0);
        System.setProperty("app.server", server.url());
        try {
            grant();
            // join waits only for the bridge call itself; the fetched URL reaches the player
            // later.
            Thread page = new Thread(() -> js("getVideoInfo", "114", URL, "dir", "cc42")); // the page's own thread
            page.start();
            page.join();
            // Polls up to 50 × 100 ms = 5 s of real time, idling the main looper each time so
            // results posted back from the fetch can run.
            for (int i = 0; i < 50 && player().getPlayerState() != PlayerState.Started; i++) {
                Thread.sleep(100);
                idle();
            }
            // On failure the message lists every request the server saw.
            assertTrue(server.requests().toString(), server.requests().get(0).startsWith("GET /api/mobile"));
            assertEquals(PlayerState.Started, player().getPlayerState());
            assertEquals(60_000, player().getDuration());
        } finally {
            // Runs even when an assertion fails, so later tests neither see the property nor find
            // the server running.
            System.clearProperty("app.server");
            server.stop();
        }
    }

    // ---- helpers ----

    private void playUrl(String id) {
        grant();
        js("getVideoInfo", id, URL, "dir", "null");
        idle();
    }

    private void grant() {
        shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Progress is in milliseconds, the same unit as the player position; setProgress alone does
     * not call onStopTrackingTouch, so the test calls the listener as if the thumb were released.
     */
    private void drag(int ms) {
        seekBar().setProgress(ms);
        shadowOf(seekBar()).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar());
    }

    /**
     * Changes the qualifiers, then hands the new configuration to the running activity through the
     * controller.
     */
    private void rotate(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        controller.configurationChange(activity.getResources().getConfiguration());
        idle();
    }

    /**
     * Makes a connected network of the given type the active one on the shadow
     * ConnectivityManager.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /**
     * Writes a 600_000 ms trial file at a fixed path and returns that path.
     */
    private String trialFile() throws Exception {
        String path = AppConfig.EXTERNAL_STORAGE_PATH + "/trial.mp4";
        file(path, 600_000);
        return path;
    }

    /**
     * Writes one ASCII line "duration_ms=N", replacing any earlier file at that path.
     */
    private static void file(String path, long durationMs) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(("duration_ms=" + durationMs + "\n").getBytes(StandardCharsets.US_ASCII));
        }
    }

    /**
     * Finds the bridge method by name and argument count only, so overloads such as the one- and
     * four-argument getVideoInfo are told apart by arity; the first match is invoked, and an
     * unknown name or arity, or a failed call, fails the test.
     */
    private void js(String name, Object... args) {
        Object bridge = shadowOf(webView).getJavascriptInterface("video");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    m.invoke(bridge, args);
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    /**
     * Reads the private vodPlayer field on every call, so tests always see the player the activity
     * currently holds.
     */
    private AliyunVodPlayer player() {
        try {
            Field f = MainActivity.class.getDeclaredField("vodPlayer");
            f.setAccessible(true);
            return (AliyunVodPlayer) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private SeekBar seekBar() {
        return (SeekBar) view(R.id.progress);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Runs everything queued on the main looper without moving the clock past it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by ms, running every task due along the way.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
