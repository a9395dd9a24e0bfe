/*
 * Exercises the ad bridge. Each load call answers its callback with an item id at once. Everything
 * after that (load, show, click, reward, close, error) arrives as events sent under the load
 * handler's name and tagged with that id. Show calls find the item by id and place ad views over
 * the activity content or inside the WebView. Closing or dismissing removes those views and drops
 * the item from FusionAdPlugin's adItems map. The helpers read the view tree and the started
 * intents, so the assertions rely on the ad view being the last child added.
 */
package com.ixrovia.h5x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovia.h5x.plugins.fusion.ads.H5XSplashAd2Activity;

import fusion.handler.FusionAdPlugin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FusionAdTest {
    private Page page;

    @Before
    public void start() {
        // These permissions are granted before the Page is built, so the plugin starts with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        page = new Page();
    }

    /** The events of one ad, by name, in order. */
    private List<String> events(String handler, String id) throws Exception {
        List<String> names = new ArrayList<>();
        for (JSONObject event : page.events(handler)) {
            // Events of every item share one handler name, so the id field is what separates one
            // ad's events from another's.
            if (id.equals(event.getString("id"))) {
                names.add(event.getString("event"));
            }
        }
        return names;
    }

    /** The placeholder last laid over the content, and its close button. */
    private ViewGroup topAd(ViewGroup parent) {
        // This relies on the ad view being added last. Any overlay added after it would be picked
        // instead.
        return (ViewGroup) parent.getChildAt(parent.getChildCount() - 1);
    }

    private ViewGroup content() {
        return page.activity.findViewById(android.R.id.content);
    }

    private static List<Intent> splashesStarted() {
        List<Intent> splashes = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // Every started intent is drained, so a later call only sees activities started since the
        // previous one. Intents for other activities are discarded.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (H5XSplashAd2Activity.class.getName().equals(intent.getComponent().getClassName())) {
                splashes.add(intent);
            }
        }
        return splashes;
    }

    @Test
    public void interstitialLoadsShowsIsClickedAndClosed() throws Exception {
        page.call("FusionAd.loadInterstitial", new JSONObject().put("slot_id", "s1"), "cb_1");
        String id = (String) page.reply("cb_1");
        page.call("FusionAd.showInterstitial", new JSONObject().put("id", id), "cb_2");
        // The shown interstitial is the newest child of content. A click on the view itself counts
        // as an ad click, and child 1 is its close button.
        ViewGroup ad = topAd(content());
        ad.performClick();
        ad.getChildAt(1).performClick();
        // Idling first makes sure anything posted by the close has run before the view tree and
        // adItems are checked.
        Page.idle();

        assertEquals(List.of("onInterstitialAdLoad", "onAdShow", "onAdClicked", "onAdClosed"), events("FusionAd.loadInterstitial", id));
        assertNull(ad.getParent());
        assertFalse(FusionAdPlugin.instanceRef.get().adItems.containsKey(id));
    }

    @Test
    public void aLoadWithoutASlotIsAnErrorAndDropsTheItem() throws Exception {
        // Without slot_id the load still answers an id. Its only event is onError with code 40001,
        // and the item is removed from adItems.
        page.call("FusionAd.loadInterstitial", new JSONObject(), "cb_1");
        String id = (String) page.reply("cb_1");

        assertEquals(List.of("onError"), events("FusionAd.loadInterstitial", id));
        assertEquals(40001, page.events("FusionAd.loadInterstitial").get(0).getInt("code"));
        assertFalse(FusionAdPlugin.instanceRef.get().adItems.containsKey(id));
    }

    @Test
    public void rewardVideoShowsAndRewards() throws Exception {
        page.call("FusionAd.loadRewardVideo", new JSONObject().put("slot_id", "r1"), "cb_1");
        String id = (String) page.reply("cb_1");
        page.call("FusionAd.showRewardVideo", new JSONObject().put("id", id), "cb_2");

        assertEquals(List.of("onRewardVideoAdLoad", "onAdShow", "onVideoComplete", "onReward"), events("FusionAd.loadRewardVideo", id));
        // Event 3 is onReward, the one expected to carry a non-empty track_uid.
        assertFalse(page.events("FusionAd.loadRewardVideo").get(3).getString("track_uid").isEmpty());
    }

    @Test
    public void nativeExpressAdsLoadShowInPageUnitsAndAreDismissed() throws Exception {
        // A count of 2 yields two ad ids in the single onNativeExpressAdLoad event, numbered from
        // 1 under the h5x_ad_nae_ prefix.
        page.call("FusionAd.loadNativeExpress", new JSONObject().put("slot_id", "n1").put("count", 2), "cb_1");
        String id = (String) page.reply("cb_1");
        JSONObject loaded = page.events("FusionAd.loadNativeExpress").get(0);
        assertEquals("[\"h5x_ad_nae_1\",\"h5x_ad_nae_2\"]", loaded.getJSONArray("ads").toString());

        // With fixed true the ad is laid over the activity content, which is why topAd finds it
        // below, and not inside the WebView.
        page.call("FusionAd.showNativeExpress", new JSONObject().put("id", id).put("ad", new JSONObject()
                .put("id", "h5x_ad_nae_1").put("x", 0).put("y", 10).put("w", 160).put("inner_w", 160).put("inner_h", 235).put("fixed", true)), "cb_2");
        // Advances 300 ms of main-looper time so that delayed rendering and layout have run before
        // any size is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View fixed = topAd(content());
        JSONObject size = (JSONObject) page.reply("cb_2");
        assertEquals(160, size.getInt("w"));
        // The answered height is the placeholder's pixel height divided by 2. For example, a
        // 470-pixel view would answer 235. The width of 160 is answered as given.
        assertEquals(fixed.getHeight() / 2, size.getInt("h"));
        assertTrue(size.getInt("h") > 0);

        // Without fixed, the ad goes inside the WebView with the given w and h, and the answer
        // echoes w as 80.
        page.call("FusionAd.showNativeExpress", new JSONObject().put("id", id).put("ad", new JSONObject()
                .put("id", "h5x_ad_nae_2").put("w", 80).put("h", 50).put("inner_w", 160).put("inner_h", 235)), "cb_3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View inPage = page.activity.webView.getChildAt(page.activity.webView.getChildCount() - 1);
        assertEquals(80, ((JSONObject) page.reply("cb_3")).getInt("w"));
        // The single load event is followed by one onRenderSuccess and one onAdShow for each show.
        assertEquals(List.of("onNativeExpressAdLoad", "onRenderSuccess", "onAdShow", "onRenderSuccess", "onAdShow"), events("FusionAd.loadNativeExpress", id));

        // Dismissing one ad removes only its own view. The in-page ad stays until
        // dismissAllNativeExpress, which also drops the item from adItems.
        page.call("FusionAd.dismissNativeExpress", new JSONObject().put("id", id).put("ad", new JSONObject().put("id", "h5x_ad_nae_1")), "cb_4");
        assertNull(fixed.getParent());
        assertTrue(inPage.getParent() != null);
        page.call("FusionAd.dismissAllNativeExpress", null, "cb_5");
        assertNull(inPage.getParent());
        assertFalse(FusionAdPlugin.instanceRef.get().adItems.containsKey(id));
    }

    @Test
    public void aSplashCoversTheContentAndItsCloseRestoresTheBars() throws Exception {
        page.call("FusionAd.loadSplash", new JSONObject().put("slot_id", "sp"), "cb_1");
        String id = (String) page.reply("cb_1");
        // Counting children before the show lets the test check that the show adds exactly one
        // view and the close removes it again.
        int children = content().getChildCount();
        page.call("FusionAd.showSplash", new JSONObject().put("id", id), "cb_2");
        assertEquals(children + 1, content().getChildCount());

        // The colour is set after the show, so the close is seen to apply the activity's current
        // uiConfig colour to the status bar, read back as 0xFF00FF00.
        page.activity.uiConfig.statusColor = "#FF00FF00";
        ViewGroup container = topAd(content());
        // The splash is a container whose last child holds the close button at index 1.
        topAd(container).getChildAt(1).performClick();
        Page.idle();

        assertEquals(List.of("onSplashAdLoad", "onAdShow", "onAdClosed"), events("FusionAd.loadSplash", id));
        assertEquals(children, content().getChildCount());
        assertEquals(0xFF00FF00, page.activity.getWindow().getStatusBarColor());
    }

    @Test
    public void loadAndShowSplashRunsTheSplashScreenWhoseEventsReachThePage() throws Exception {
        page.call("FusionAd.loadAndShowSplash", new JSONObject().put("slot_id", "sp"), "cb_1");
        String id = (String) page.reply("cb_1");
        // The splash screen's intent carries the item id in its id extra, which ties that screen's
        // events back to this page.
        Intent intent = splashesStarted().get(0);
        assertEquals(id, intent.getStringExtra("id"));

        // The splash activity is built from the captured intent, as the system would start it.
        // Closing the ad must finish it.
        ActivityController<H5XSplashAd2Activity> splash = Robolectric.buildActivity(H5XSplashAd2Activity.class, intent).setup();
        Page.idle();
        ViewGroup splashContent = splash.get().findViewById(android.R.id.content);
        topAd(splashContent).getChildAt(1).performClick();
        Page.idle();

        // Here onAdShow comes before onSplashAdLoad, unlike the in-page splash, and the events
        // still go under FusionAd.loadSplash.
        assertEquals(List.of("onAdShow", "onSplashAdLoad", "onAdClosed"), events("FusionAd.loadSplash", id));
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void theStartupSplashStartsOnceOnConsent() throws Exception {
        // A resume before consent must not start the startup splash.
        page.controller.pause().resume();
        assertTrue(splashesStarted().isEmpty());
        // Consent is given twice and the activity is resumed again, yet only one splash may start.
        page.call("Runtime.agreePrivacy", null, "cb_1");
        page.call("Runtime.agreePrivacy", null, "cb_2");
        page.controller.pause().resume();

        List<Intent> splashes = splashesStarted();
        assertEquals(1, splashes.size());
        assertEquals("h5x_ad_startup_splash", splashes.get(0).getStringExtra("id"));
        // The startup splash uses the fixed item id h5x_ad_startup_splash and carries splash_id
        // demo-splash.
        assertEquals("demo-splash", splashes.get(0).getStringExtra("splash_id"));
    }

    @Test
    public void aCachedSlotQueuesAPreloadedItemThatTheNextLoadReuses() throws Exception {
        // With cache true on the first load, another item is queued in advance. The next load of
        // slot c1 answers that item, h5x_ad_2. It has already had one onInterstitialAdLoad and
        // gets a second one on reuse.
        page.call("FusionAd.loadInterstitial", new JSONObject().put("slot_id", "c1").put("cache", true), "cb_1");
        String first = (String) page.reply("cb_1");
        page.call("FusionAd.showInterstitial", new JSONObject().put("id", first), "cb_2");
        page.call("FusionAd.loadInterstitial", new JSONObject().put("slot_id", "c1"), "cb_3");

        String reused = (String) page.reply("cb_3");
        assertEquals("h5x_ad_2", reused);
        assertEquals(List.of("onInterstitialAdLoad", "onInterstitialAdLoad"), events("FusionAd.loadInterstitial", reused));
    }
}
