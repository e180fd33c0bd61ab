/*
 * Exercises the cached-video screens over rows AliyunDownloadHelper writes. cache starts downloads
 * for subject 3 and idles the looper so they complete. Tests then open each screen from the intent
 * the previous screen started and check deletions through AliDbManager. setUp clears both download
 * singletons and drops the download database, so every test begins with nothing cached.
 */
package com.example.aliyunplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.example.Activity.MainActivity;
import com.example.Bean.ChildrenItem;
import com.example.Bean.GroupItem;
import com.example.MyApplication;
import com.example.aliyunplayer.AliyunDownloadHelper;
import com.example.aliyunplayer.adapter.KnowledgeExpandAdapter;
import com.example.aliyunplayer.database.AliDbManager;
import com.example.aliyunplayer.database.AliyunDbHelper;
import com.yingedu.yxksbao.Activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** The cached-videos screens, over videos the downloader has really saved. */
@RunWith(RobolectricTestRunner.class)
public class CachedVideosTest {

    MyApplication app;
    /**
     * Queries the same rows the screens list.
     */
    AliDbManager db;

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance fields makes getInstance build fresh objects bound to this
        // test's application instead of one left by an earlier test.
        for (Class<?> c : new Class<?>[]{AliyunDownloadManager.class, AliyunDownloadHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Dropping the download database removes rows cached by earlier tests.
        x.getDb(app.getDownloadDbConfig()).dropDb();
        db = new AliDbManager(app);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Downloads the videos as a batch does (subject 3); each {vid, videoID, type, one, two, three}. */
    void cache(String[]... videos) {
        AliyunDownloadHelper helper = AliyunDownloadHelper.getInstance(app);
        for (String[] v : videos) {
            // The level is the number of non-empty titles: VA has all three and gets 3, a row with
            // only two would get 2, and VE with two empty titles gets 1.
            int hierarchy = v[5].length() > 0 ? 3 : v[4].length() > 0 ? 2 : 1;
            // Besides the vid, an auth derived from it, the videoID, the type and the titles,
            // every download is filed under subject 3, the objectID the screens are opened with
            // below.
            helper.startDownload(v[0], "auth-" + v[0], v[1], v[2], v[3], v[4], v[5], "内科", 3, 0, hierarchy);
        }
        // Gives each download 1.5 s of looper time.
        idle(1500L * videos.length);
    }

    /**
     * VA and VB share a chapter and section, VC is a second section of that chapter, and VD sits
     * in a second chapter, which gives the 2-and-1 grouping checked below.
     */
    static final String[] VA = {"va", "1", "0", "第一章", "第一节", "考点1"};
    static final String[] VB = {"vb", "2", "0", "第一章", "第一节", "考点2"};
    static final String[] VC = {"vc", "3", "0", "第一章", "第二节", "考点3"};
    static final String[] VD = {"vd", "4", "0", "第二章", "第三节", "考点4"};
    /**
     * Type 1 with a single title: error-paper videos at level 1.
     */
    static final String[] VE = {"ve", "5", "1", "错题卷一", "", ""};
    static final String[] VF = {"vf", "6", "1", "错题卷一", "", ""};

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * type 0 lists chapters and type 1 error papers; per 0 is refused playback, as
     * unpaidUsersMayNotPlayAndMissingFilesAreDropped shows.
     */
    static Intent titles(int type, int per) {
        return new Intent(RuntimeEnvironment.getApplication(), KnowledgeDownloadingActivity.class)
                .putExtra("objectID", 3).putExtra("type", type).putExtra("per", per);
    }

    /**
     * Opens one chapter's screen directly, skipping the titles list.
     */
    static KnowledgeNextActivity chapter(String oneBook, int per) {
        return open(KnowledgeNextActivity.class, new Intent().putExtra("oneBook", oneBook)
                .putExtra("objectID", 3).putExtra("type", 0).putExtra("per", per));
    }

    static KnowledgeExpandAdapter groups(Activity a) {
        return (KnowledgeExpandAdapter) ((ExpandableListView) a.findViewById(R.id.show_lists)).getExpandableListAdapter();
    }

    /**
     * Builds a fresh child view through the adapter with no view to reuse, and returns its
     * clickable row layout.
     */
    static View child(Activity a, int g, int c) {
        ExpandableListView list = a.findViewById(R.id.show_lists);
        return groups(a).getChildView(g, c, false, null, list).findViewById(R.id.layout_child);
    }

    /**
     * Presses the positive button of the latest dialog, then idles briefly so the confirmed action
     * runs.
     */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_common_dialog_positive).performClick();
        idle(10);
    }

    @Test
    public void cachedVideoIsFoundByChapterAndPlayed() {
        cache(VA, VB, VC, VD);
        KnowledgeDownloadingActivity titles = open(KnowledgeDownloadingActivity.class, titles(0, 1));
        ListView list = titles.findViewById(R.id.downloading_list0);
        // VA to VD span two chapters, one row each.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("第一章", list.getAdapter().getItem(0));
        assertEquals("第二章", list.getAdapter().getItem(1));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(titles).getNextStartedActivity();
        assertEquals(KnowledgeNextActivity.class.getName(), next.getComponent().getClassName());

        KnowledgeNextActivity chapter = open(KnowledgeNextActivity.class, next);
        KnowledgeExpandAdapter groups = groups(chapter);
        // The first chapter has two sections: VA and VB in the first, VC in the second.
        assertEquals(2, groups.getGroupCount());
        assertEquals(2, groups.getChildrenCount(0));
        assertEquals(1, groups.getChildrenCount(1));
        // Group 0, child 1 is VB.
        child(chapter, 0, 1).performClick();
        Intent play = shadowOf(chapter).getNextStartedActivity();
        assertEquals(PlayerVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("考点2", play.getStringExtra("name"));

        PlayerVideoActivity player = open(PlayerVideoActivity.class, play);
        idle(100);
        // The bar's maximum equals the download manager's SERVICE_DURATION_MS, so the player
        // opened the cached file.
        assertEquals(AliyunDownloadManager.SERVICE_DURATION_MS, ((SeekBar) player.findViewById(R.id.progress)).getMax());
    }

    @Test
    public void unpaidUsersMayNotPlayAndMissingFilesAreDropped() {
        cache(VA, VB);
        // per 0: the user has not paid.
        KnowledgeNextActivity chapter = chapter("第一章", 0);
        child(chapter, 0, 0).performClick();
        assertEquals("充值后才能观看缓存视频", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chapter).getNextStartedActivity());

        // Deletes VB's file, the second row of the chapter query, matching child 1.
        assertTrue(new File(db.queryBooksByOneBook(3, 0, "第一章").get(1).getVideoEncryptPath()).delete());
        // Even with per 0, the missing file gives the path notice instead of the payment one, and
        // the row is removed from the database.
        child(chapter, 0, 1).performClick();
        assertEquals("视频路径失效", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.queryBooksByOneBook(3, 0, "第一章").size());
    }

    @Test
    public void chapterEditDeletesSelectedRenumbersAndClosesWhenEmpty() {
        cache(VA, VB, VC);
        KnowledgeNextActivity chapter = chapter("第一章", 1);
        // Edit mode shows a checkbox on each child.
        chapter.findViewById(R.id.edit).performClick();
        View box = groups(chapter).getChildView(0, 0, false, null, chapter.findViewById(R.id.show_lists)).findViewById(R.id.child_checkbox);
        box.performClick();                                          // 考点1 ("0*0")
        chapter.findViewById(R.id.delete_ktv).performClick();
        confirm();
        assertEquals(2, db.queryBooksByOneBook(3, 0, "第一章").size());
        // The first remaining row's file no longer belongs to va.
        assertFalse(new File(db.queryBooksByOneBook(3, 0, "第一章").get(0).getVideoEncryptPath()).getName().startsWith("va"));
        ChildrenItem first = ((GroupItem) groups(chapter).getGroup(0)).getChildrenItems().get(0);
        assertEquals("考点2", first.getName());
        assertEquals("0*0", first.getId());                          // renumbered

        chapter.findViewById(R.id.edit).performClick();
        // Selecting all ticks both remaining rows, and the delete label shows the count.
        chapter.findViewById(R.id.select_kall).performClick();
        assertEquals("删除(2)", ((TextView) chapter.findViewById(R.id.delete_ktv)).getText().toString());
        chapter.findViewById(R.id.delete_ktv).performClick();
        confirm();
        // Deleting the last rows finishes the chapter screen.
        assertTrue(chapter.isFinishing());
        assertTrue(db.queryBooksByOneBook(3, 0, "第一章").isEmpty());
    }

    @Test
    public void errorVideosListEditSelectAllDelete() {
        cache(VE, VF);
        KnowledgeDownloadingActivity titles = open(KnowledgeDownloadingActivity.class, titles(1, 1));
        assertEquals(2, ((ListView) titles.findViewById(R.id.downloading_list0)).getAdapter().getCount()); // level 1: a row each
        ((ListView) titles.findViewById(R.id.downloading_list0)).performItemClick(null, 0, 0);
        Intent next = shadowOf(titles).getNextStartedActivity();
        assertEquals(ErrorNextVideoActivity.class.getName(), next.getComponent().getClassName());
        ErrorNextVideoActivity videos = open(ErrorNextVideoActivity.class, next);
        ListView list = videos.findViewById(R.id.show_list);
        assertEquals(2, list.getAdapter().getCount());
        // Tapping a row's layout opens the player.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_error).performClick();
        assertEquals(PlayerVideoActivity.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());

        videos.findViewById(R.id.edit).performClick();
        videos.findViewById(R.id.select_all).performClick();
        idle(100);
        videos.findViewById(R.id.delete_tv).performClick();
        confirm();
        assertTrue(videos.isFinishing());
        assertTrue(db.queryBooksByOneBook(3, 1, "错题卷一").isEmpty());
    }

    @Test
    public void errorVideosKeepTicksOnRedrawAndSelectAllReachesRowsOffScreen() {
        // Twelve error videos, w0 to w11 with videoIDs 10 to 21, all in one paper.
        String[][] many = new String[12][];
        for (int i = 0; i < many.length; i++) {
            many[i] = new String[]{"w" + i, "" + (10 + i), "1", "错题卷二", "", ""};
        }
        cache(many);
        ErrorNextVideoActivity videos = open(ErrorNextVideoActivity.class, new Intent().putExtra("oneBook", "错题卷二")
                .putExtra("objectID", 3).putExtra("type", 1).putExtra("per", 1));
        ListView list = videos.findViewById(R.id.show_list);
        View edit = videos.findViewById(R.id.edit);
        edit.performClick();
        idle(100);
        // Ticks w0 through the row on screen.
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();     // w0
        edit.performClick();                                                // cancel
        list.getAdapter().getView(2, list.getChildAt(0), list);            // w0's row drawn again for w2
        edit.performClick();
        idle(100);
        // A count of one shows that only w0 is ticked after the cancel and the row reuse: the tick
        // followed the video, not the view.
        assertEquals("删除(1)", ((TextView) videos.findViewById(R.id.delete_tv)).getText().toString());

        // Select all, then untick w0, and redraw every row before deleting.
        videos.findViewById(R.id.select_all).performClick();
        idle(100);
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();     // all but w0
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        idle(100);
        videos.findViewById(R.id.delete_tv).performClick();
        confirm();
        // Only w0 remains, so select all also covered rows that were never drawn.
        assertEquals(1, db.queryBooksByOneBook(3, 1, "错题卷二").size());
        assertEquals("w0", db.queryBooksByOneBook(3, 1, "错题卷二").get(0).getVId());
    }

    @Test
    public void lookupsByUnknownFileNameGiveEmpty() {
        cache(VA);
        // All three lookups answer an unknown file name with an empty string.
        assertEquals("", db.markCompleteByPath("none.mp4"));
        assertEquals("", db.getVidByPath("none.mp4"));
        assertEquals("", new AliyunDbHelper(app).markAndGetVideoId("none.mp4"));
    }

    @Test
    public void playerNextOpensCachedVideosWhichCloseWhenEmpty() {
        // setUp dropped the database, so nothing is cached.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.next).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(KnowledgeDownloadingActivity.class.getName(), intent.getComponent().getClassName());
        KnowledgeDownloadingActivity titles = open(KnowledgeDownloadingActivity.class, intent);
        assertEquals("没有找到您缓存的视频哦", ShadowToast.getTextOfLatestToast());
        // With nothing cached the titles screen shows its notice and finishes at once.
        assertTrue(titles.isFinishing());
    }
}
