/*
 * Checks that launching MainActivity loads the home page URL and registers each JavaScript bridge
 * name the page calls.
 */
package com.example.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.webkit.WebView;
import com.yingedu.yxksbao.Activity.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchLoadsHomePageAndRegistersBridges() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView webView = Shadows.shadowOf((WebView) activity.findViewById(R.id.mWebView));
        assertEquals("https://home.exam-app.example", webView.getLastLoadedUrl());
        // getJavascriptInterface returns null for a name that was never registered, and the name
        // is the assertion message.
        for (String name : new String[] {"KFPhone", "NewWXPay", "android", "chat", "video", "voice",
                "hybridInterface", "editHead", "screenApi", "Screen", "forJS"}) {
            assertNotNull(name, webView.getJavascriptInterface(name));
        }
    }
}
