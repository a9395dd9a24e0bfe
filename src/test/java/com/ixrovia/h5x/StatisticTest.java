/*
 * Checks three things about the analytics: that the Statistic bridge handlers reach MobclickAgent,
 * whose records list holds one text per call; that UMConfigure starts when the app is created with
 * consent already stored; and that it starts after the permission request made by the consent call
 * is answered. MobclickAgent and UMConfigure keep static state, which resetAnalytics clears before
 * every test.
 */
package com.ixrovia.h5x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StatisticTest {

    @Before
    public void resetAnalytics() {
        // Without this clear, records from an earlier test in the same JVM would come before this
        // test's events and break the exact list comparison.
        MobclickAgent.records.clear();
        // This reset lets each test see only its own start, which the consent test needs when it
        // asserts false before the permission answer.
        UMConfigure.initialized = false;
    }

    @Test
    public void eventsWithAnIdALabelOrAMapAndPagesAreTracked() throws Exception {
        Page page = new Page();
        // An event id on its own is recorded as "event open".
        page.call("Statistic.trackEvent", new JSONArray().put("open"), "cb_1");
        page.call("Statistic.trackEvent", new JSONArray().put("buy").put("gold"), "cb_2");
        // Only n and name reach the expected record "{n=3, name=x}", so the boolean flag and the
        // double ratio are left out of what the agent is given.
        page.call("Statistic.trackEvent", new JSONArray().put("level")
                .put(new JSONObject().put("n", 3).put("name", "x").put("flag", true).put("ratio", 1.5)), "cb_3");
        page.call("Statistic.trackPageStart", new JSONArray().put("home"), "cb_4");
        page.call("Statistic.trackPageEnd", new JSONArray().put("home"), "cb_5");

        // Each record is its kind and its arguments joined by spaces, in call order: a label
        // follows the id, and a map is printed in braces.
        assertEquals(Arrays.asList("event open", "event buy gold", "event level {n=3, name=x}", "pageStart home", "pageEnd home"),
                MobclickAgent.records);
    }

    @Test
    public void aStartWithConsentGivenStartsTheAnalytics() {
        H5XApp app = (H5XApp) RuntimeEnvironment.getApplication();
        // commit writes at once, so the stored consent is in place when onCreate runs right after.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("agree_privacy", true).commit();
        // onCreate runs here a second time on the application that Robolectric already created, so
        // the plugins from the first run are removed first.
        app.plugins.clear();
        app.onCreate();

        assertTrue(UMConfigure.initialized);
        assertEquals("demo-app-key", UMConfigure.appKey);
        assertEquals("official", UMConfigure.channel);
    }

    @Test
    public void consentAsksForThePhonePermissionAndADenialStillStartsTheAnalytics() throws Exception {
        Page page = new Page();
        // Runtime.agreePrivacy takes no arguments, and the assertion below shows it does not start
        // the analytics by itself.
        page.call("Runtime.agreePrivacy", null, "cb_1");
        assertFalse(UMConfigure.initialized);

        ShadowActivity.PermissionsRequest asked = shadowOf(page.activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        // The answer array matches the request's length and every entry is PERMISSION_DENIED, so
        // every requested permission is refused.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);

        assertTrue(UMConfigure.initialized);
        // Besides starting, the agent's page mode is set to MANUAL.
        assertEquals(MobclickAgent.PageMode.MANUAL, MobclickAgent.pageMode);
    }
}
