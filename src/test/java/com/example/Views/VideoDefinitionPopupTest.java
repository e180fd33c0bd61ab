/*
 * Shows VideoDefinitionPopup in a bare Robolectric activity with two definitions that Gson parses.
 * It checks the row labels in list order, and that tapping a row closes the popup and hands that
 * row's position to the callback.
 */
package com.example.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Bean.VideoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yingedu.yxksbao.Activity.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class VideoDefinitionPopupTest {
    @Test
    public void listsDefinitionsByQualityAndReportsTheTappedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built as a caller would: the definitions come from the CC video API's "copy" list.
        List<VideoBean> definitions = new Gson().fromJson("[{\"quality\":\"20\"},{\"quality\":\"10\"}]",
                new TypeToken<List<VideoBean>>() { }.getType());
        // Collects each position the popup hands to its listener.
        List<Integer> picked = new ArrayList<>();
        VideoDefinitionPopup popup = new VideoDefinitionPopup(activity, definitions, picked::add);
        // Idling after showAt lets the popup attach before isShowing is checked.
        popup.showAt(activity.getWindow().getDecorView());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());

        ListView list = popup.getContentView().findViewById(R.id.lv_switch_video_definition);
        String labels = "";
        // Each row is built through the adapter with no view to reuse.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels += ((TextView) list.getAdapter().getView(i, null, list)).getText() + " ";
        }
        assertEquals("高清 标清 ", labels);

        Shadows.shadowOf(list).performItemClick(1);
        assertFalse(popup.isShowing());
        // Position 1 is the second definition, quality "10".
        assertEquals(List.of(1), picked);
    }
}
