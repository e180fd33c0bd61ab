package com.example.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.example.AppConfig;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yingedu.yxksbao.Activity.R;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import standin.AppServer;

/** The page's avatar, chat picture and voice-answer jobs, run through MainActivity as a user does. */
@RunWith(RobolectricTestRunner.class)
public class AvatarChatVoiceTest {
    private static final String QUESTION = "{appID:'a1',guid:'g1',questionID:'q1',RejoinID:'r1',flag:'%s',recorded:%s,%s:'%s'}";
    private AppServer server;
    private MainActivity a;
    private WebView web;

    @Before
    public void launch() {
        server = AppServer.start(0);
        System.setProperty("app.server", server.url());
        for (String dir : new String[] {"head", "zaixian", "AudioRecorder"}) {
            File[] left = new File(AppConfig.EXTERNAL_STORAGE_PATH, dir).listFiles();
            for (File f : left == null ? new File[0] : left) {
                f.delete();
            }
        }
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = a.findViewById(R.id.mWebView);
        idle();
    }

    @After
    public void stop() {
        System.clearProperty("app.server");
        server.stop();
    }

    // ---- 1. avatar ----

    @Test
    public void avatarFromGalleryIsCroppedUploadedAndReported() throws Exception {
        js("editHead", "editHeadOnAndroid", "u7", "guid-7");
        answer(1, true);
        clickInPopup(R.id.btn_head_gallery);
        ArrayList<String> picked = pick(6, true);
        File head = new File(AppConfig.EXTERNAL_STORAGE_PATH + "/head/head.jpg");
        assertEquals(40, BitmapFactory.decodeFile(head.getPath()).getWidth());

        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(head), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        assertEquals(300, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        assertEquals(300, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
        // UCropActivity's part: it writes the square crop to the output Uri and answers with it.
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        writeJpeg(new File(out.getPath()), 30, 30);
        int reloads = shadowOf(web).getReloadInvocations();
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        assertEquals("上传中，请稍后...", ShadowToast.getTextOfLatestToast());

        await(() -> "-1".equals(server.head("guid-7")) && shadowOf(web).getReloadInvocations() == reloads + 2);
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("head/u7.jpg"), server.uploads());
        assertEquals(new File(out.getPath()).length(), server.file("head/u7.jpg").length);
    }

    @Test
    public void defaultHeadRowSetsThatHeadAndReloads() throws Exception {
        js("android", "getUserID", "u7", "guid-7");
        answer(1, true);
        clickInPopup(R.id.btn_head_default);
        PopupWindow list = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(list.isShowing());
        ListView rows = list.getContentView().findViewById(R.id.lv_default_heads);
        rows.performItemClick(null, 2, 2);
        assertFalse(list.isShowing());
        await(() -> "3".equals(server.head("guid-7")) && shadowOf(web).getReloadInvocations() == 1);
    }

    @Test
    public void avatarDenialAndEmptyPickToast() throws Exception {
        js("editHead", "editHeadOnAndroid", "u7", "guid-7");
        assertEquals(Arrays.asList("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        answer(1, false);
        assertEquals("权限不足,请到设置-应用程序-权限中开启存储及相机权限。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a.getApplication()).getLatestPopupWindow());
        assertNoPickerOrCrop();

        a.onActivityResult(6, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<String>()));
        idle();
        assertEquals("获取图片失败，请重新选择！", ShadowToast.getTextOfLatestToast());
        assertNoPickerOrCrop();
    }

    // ---- 2. chat picture ----

    @Test
    public void chatPictureIsUploadedAndSentToThePage() throws Exception {
        js("chat", "chatImage", "chat/r1.jpg");
        answer(2, true);
        pick(1, true);
        File saved = new File(AppConfig.EXTERNAL_STORAGE_PATH + "/zaixian/newImage.jpg");
        assertEquals(40, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:sendpic"));
        assertEquals("javascript:sendpic('" + server.url() + "/files/chat/r1.jpg')", shadowOf(web).getLastLoadedUrl());
        assertEquals(saved.length(), server.file("chat/r1.jpg").length);
    }

    @Test
    public void chatDenialToastsAndEmptyPickDoesNothing() throws Exception {
        js("chat", "chatImage", "chat/r1.jpg");
        answer(2, false);
        assertEquals("权限不足,请到设置-应用程序-权限中开启存储及相机权限。", ShadowToast.getTextOfLatestToast());
        assertNoPickerOrCrop();

        js("chat", "chatImage", "chat/r1.jpg");
        answer(2, true);
        ShadowToast.reset();
        String page = shadowOf(web).getLastLoadedUrl();
        pick(1, false);
        Thread.sleep(200);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppConfig.EXTERNAL_STORAGE_PATH + "/zaixian/newImage.jpg").exists());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(server.uploads().isEmpty());
    }

    // ---- 3. voice answer ----

    @Test
    public void voiceAnswerRecordsPlaysUploadsAndHides() throws Exception {
        js("voice", "getParamsAndshow", String.format(QUESTION, "flag2", false, "question", "Why?"));
        assertEquals("2.Why?", text(R.id.tv_question_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sv_text_and_audios).getVisibility());
        press();
        assertEquals(Arrays.asList("android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        answer(4, true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_recording_anim).getVisibility());
        assertEquals("0\"", text(R.id.tv_recording_voice_length));
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2\"", text(R.id.tv_recording_voice_length));
        press();
        assertEquals(View.GONE, a.findViewById(R.id.layout_recording_anim).getVisibility());

        ListView list = a.findViewById(R.id.lv_audios);
        assertEquals(1, list.getCount());
        File[] files = new File(AppConfig.EXTERNAL_STORAGE_PATH + "/AudioRecorder").listFiles();
        assertEquals(1, files.length);
        await(() -> "javascript:getLishan1()".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(files[0].length(), server.file(server.uploads().get(0)).length);

        View row = list.getAdapter().getView(0, null, list);
        TextView length = row.findViewById(R.id.tv_recorded_voice_length);
        assertEquals("2", length.getText().toString());
        row.findViewById(R.id.layout_recorded).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_voice_anim).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1\"", length.getText().toString());
        row.findViewById(R.id.layout_recorded).performClick();
        idle();
        assertEquals(View.GONE, row.findViewById(R.id.iv_voice_anim).getVisibility());
        assertEquals("2", length.getText().toString());
        row.findViewById(R.id.layout_recorded).performClick(); // again within the second: one countdown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1\"", length.getText().toString());

        js("voice", "hide", "");
        for (int id : new int[] {R.id.sv_text_and_audios, R.id.btn_record, R.id.lv_audios}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
    }

    @Test
    public void audioModeRecordsUntilStopAndSendsTheUploadToThePage() throws Exception {
        js("voice", "getParamsAudioshow", "{appID:'a1',guid:'g1',appEName:'e',allTestID:5,JDTestID:6,StyleType:'s',cptID:7,styleID:8}");
        answer(4, true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_recording_anim).getVisibility());
        assertEquals("javascript:toAndroidCancelVoice(true)", shadowOf(web).getLastLoadedUrl());
        Thread.sleep(1100);
        js("voice", "stopRecord");
        assertEquals(View.GONE, a.findViewById(R.id.layout_recording_anim).getVisibility());
        await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:ioslxmp3up"));
        String url = server.url() + "/files/" + server.uploads().get(0);
        assertEquals("javascript:ioslxmp3up({\"audioUrl\":\"" + url.replace("/", "\\/") + "\",\"audioTime\":1})",
                shadowOf(web).getLastLoadedUrl());
        assertTrue(server.requests().contains("POST /api/questions/uploadTestAudio"));
    }

    @Test
    public void questionPanelNumbersByFlagAndFlag4ShowsTheHint() throws Exception {
        js("voice", "hide", "");
        js("voice", "getParamsAndshow", String.format(QUESTION, "flag1", false, "question", "abc"));
        assertEquals("1.abc", text(R.id.tv_question_title));
        assertEquals(View.GONE, a.findViewById(R.id.lv_audios).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_remind).getVisibility());
        js("voice", "getSingleParamsAndshow", String.format(QUESTION, "flag3", false, "content", "3.def"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // its panel is posted for uptime 500 ms
        assertEquals("3.def", text(R.id.tv_question_title));
        js("voice", "getParamsAndshow", String.format(QUESTION, "flag4", true, "question", "ghi"));
        assertEquals("请简述你的课题", text(R.id.tv_question_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_remind).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lv_audios).getVisibility());
    }

    @Test
    public void recordingUnderOneSecondIsTooShortAndDenialToasts() throws Exception {
        js("voice", "getParamsAndshow", String.format(QUESTION, "flag1", false, "question", "abc"));
        press();
        answer(4, false);
        assertEquals("权限不足,请到设置-应用程序-权限中开启录音及存储权限。", ShadowToast.getTextOfLatestToast());
        press();
        answer(4, true);
        press();
        assertEquals("录音时间太短或操作错误!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_audios)).getCount());
    }

    @Test
    public void recordingStopsItselfAt180SecondsAndTheNextPressStartsAnew() throws Exception {
        js("voice", "getParamsAndshow", String.format(QUESTION, "flag1", false, "question", "abc"));
        press();
        answer(4, true);
        Field start = MainActivity.class.getDeclaredField("recordStartTime");
        start.setAccessible(true);
        start.setLong(a, start.getLong(a) - 180_000); // as if three minutes had passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowToast.showedToast("单条语音只能录制180秒!"));
        assertEquals(View.GONE, a.findViewById(R.id.layout_recording_anim).getVisibility());
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_audios)).getCount());
        press();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_recording_anim).getVisibility());
    }

    @Test
    public void deleteRecordedAudioEmptiesListAndFolder() throws Exception {
        js("voice", "getParamsAndshow", String.format(QUESTION, "flag1", false, "question", "abc"));
        press();
        answer(4, true);
        Thread.sleep(1100);
        press();
        ListView list = a.findViewById(R.id.lv_audios);
        assertEquals(1, list.getCount());
        js("voice", "deleteRecordedAudio", "");
        assertEquals(0, list.getCount());
        assertEquals(0, new File(AppConfig.EXTERNAL_STORAGE_PATH + "/AudioRecorder").list().length);
    }

    // ---- helpers: the page, the user, Android's answers, the event loop ----

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for background HTTP and its main-thread callbacks. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void press() {
        a.findViewById(R.id.btn_record).performClick();
        idle();
    }

    private void js(String bridge, String method, String... args) throws Exception {
        Object b = shadowOf(web).getJavascriptInterface(bridge);
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = b.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(b, (Object[]) args);
        idle();
    }

    /** Answers the last permission request as the user does; checks it was asked under code. */
    private void answer(int code, boolean grant) {
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(code, req.requestCode);
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(a.getApplication()).grantPermissions(req.requestedPermissions);
        }
        a.onRequestPermissionsResult(code, req.requestedPermissions, results);
        idle();
    }

    private void clickInPopup(int id) {
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        assertFalse(popup.isShowing());
        idle();
    }

    /** Runs the picker MainActivity started, with a 40x30 picture in the gallery; hands back its answer. */
    private ArrayList<String> pick(int requestCode, boolean choose) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        writeJpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "p.jpg"), 40, 30);
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, started.intent).setup().get();
        if (choose) {
            find(picker.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
        }
        if (!picker.isFinishing()) {
            find(picker.getWindow().getDecorView(), Button.class).performClick();
        }
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(a).receiveResult(started.intent, shadowOf(picker).getResultCode(), result);
        idle();
        return result.getStringArrayListExtra("select_result");
    }

    /** Neither the picker nor the crop was started (the permission dialog's intent aside). */
    private void assertNoPickerOrCrop() {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            String started = i.getComponent() == null ? "" : i.getComponent().getClassName();
            assertFalse(started, started.equals(MultiImageSelectorActivity.class.getName()) || started.equals(UCropActivity.class.getName()));
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void writeJpeg(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
