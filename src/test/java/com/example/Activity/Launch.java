/*
 * Builds MainActivity under Robolectric from a plain main method. It prints the application class,
 * the first URL the WebView loaded and whether five key views are visible, each line prefixed
 * "MAIN:". The test is run through JUnitCore so Robolectric's runner sets up the Android
 * environment.
 */
package com.example.Activity;

import android.view.View;
import android.webkit.WebView;
import com.yingedu.yxksbao.Activity.R;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The start: launches MainActivity as Android would, under Robolectric, and prints what the screen holds. */
public class Launch {
    /**
     * A nested test class, so that JUnitCore can run it with the Robolectric runner while main
     * stays on the outer class.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            WebView webView = a.findViewById(R.id.mWebView);
            System.out.println("MAIN: application=" + a.getApplication().getClass().getName());
            System.out.println("MAIN: loaded url=" + Shadows.shadowOf(webView).getLastLoadedUrl());
            // Each of these ids must exist in the layout; a missing view would throw a
            // NullPointerException at getVisibility.
            int[] parts = {R.id.mWebView, R.id.show_error, R.id.layout_video, R.id.sv_text_and_audios, R.id.btn_record};
            for (int id : parts) {
                View v = a.findViewById(id);
                System.out.println("MAIN: " + a.getResources().getResourceEntryName(id) + " "
                        + (v.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
            }
            if (System.getProperty("app.server") != null) {
                // The start-up report runs on a background thread: give it time to reach the
                // server stand-in, then run its answer on the main thread.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ignored) {
                }
                // Runs every task already due on the paused main looper.
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        }
    }

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Run.class);
        for (Failure f : r.getFailures()) {
            System.out.println("MAIN FAILURE: " + f.getTrace());
        }
        // ok is false when any failure was printed above.
        System.out.println("MAIN: ok=" + r.wasSuccessful());
        // Robolectric leaves a non-daemon "SDK 35 Main Thread"; exec:java would wait on it forever.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
