/*
 * Checks H5XActivity's own WebView handling. It covers loading the start URL from assets, staying
 * hidden until load progress reaches 80, and keeping same-origin file limits. It also covers
 * routing a bridge message to a registered handler, handing non-web schemes to other apps, and
 * exiting only on a second back press.
 */
package com.ixrovia.h5x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void loadsTheStartUrlAndShowsThePageAtEightyPercent() {
        Page page = new Page();
        assertEquals("file:///android_asset/h5x/apps/demo/www/index.html", page.web().getLastLoadedUrl());
        assertEquals(View.INVISIBLE, page.activity.webView.getVisibility());

        // Progress 79 keeps the view invisible and 80 shows it, so the threshold is exactly 80
        // percent.
        page.web().getWebChromeClient().onProgressChanged(page.activity.webView, 79);
        assertEquals(View.INVISIBLE, page.activity.webView.getVisibility());
        page.web().getWebChromeClient().onProgressChanged(page.activity.webView, 80);
        assertEquals(View.VISIBLE, page.activity.webView.getVisibility());

        // A local page keeps the same-origin limits.
        assertFalse(page.activity.webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(page.activity.webView.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void pageMessageReachesItsHandlerAndTheReplyIsEvaluated() throws Exception {
        Page page = new Page();
        // The handler is put straight into the bridge's handler map, so routing is tested without
        // any plugin. It answers with the data it was given.
        page.activity.jsBridge.registry.handlers.put("Echo.back", (data, callback) -> callback.invoke(data));

        page.call("Echo.back", new JSONObject().put("text", "hi"), "cb_1");

        assertEquals("hi", ((JSONObject) page.reply("cb_1")).getString("text"));
    }

    @Test
    public void otherSchemesGoToAnotherAppAndWebLinksStay() {
        Page page = new Page();
        android.webkit.WebViewClient client = page.web().getWebViewClient();
        // Returning false keeps https links in the WebView. Returning true for tel: means the URL
        // was handed to another activity, whose intent carries it as data.
        assertFalse(client.shouldOverrideUrlLoading(page.activity.webView, "https://example.test/"));
        assertTrue(client.shouldOverrideUrlLoading(page.activity.webView, "tel:10086"));
        assertEquals("tel:10086", org.robolectric.Shadows.shadowOf(page.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backExitsOnlyOnASecondPressWithinTwoSeconds() {
        Page page = new Page();
        // After the clear, one back press is expected to leave a single resume record, and the
        // toast asking for another press.
        com.umeng.analytics.MobclickAgent.records.clear();
        page.activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertEquals(java.util.List.of("resume"), com.umeng.analytics.MobclickAgent.records);
        assertFalse(page.activity.isFinishing());

        // Moving lastBackPressTime 2.5 s into the past puts the next press outside the 2 s window,
        // so that press only re-arms the exit. The press after it falls inside the window and
        // finishes the activity.
        page.activity.lastBackPressTime -= 2500;
        page.activity.onBackPressed();
        assertFalse(page.activity.isFinishing());

        page.activity.onBackPressed();
        assertTrue(page.activity.isFinishing());
    }
}
