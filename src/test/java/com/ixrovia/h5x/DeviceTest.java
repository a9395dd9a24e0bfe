/*
 * Checks the Device bridge handlers through a Page. Device.getAll reports app, OS, network and
 * identifier fields. Device.getBar reports the WebView's laid-out size and the system bar heights,
 * and Device.setBar applies bar settings to the window. Each test builds a fresh Page, posts one
 * message and reads the reply by its callback id. Any permission, setting or network state the
 * handler reads must therefore be in place before the call is posted.
 */
package com.ixrovia.h5x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void getAllAnswersThisDevicesIdsAppOsAndNetworkWithoutAnOaid() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Setup order matters here: the permission, the ANDROID_ID value and the active network
        // are all set before the Page is built and the message is posted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // The expected uuid is the name-based UUID of these same ANDROID_ID bytes, so changing
        // this value changes two assertions.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Page page = new Page();

        page.call("Device.getAll", null, "cb_1");

        JSONObject all = (JSONObject) page.reply("cb_1");
        assertEquals("com.ixrovia.h5x", all.getString("app_pkg"));
        assertEquals("1.0", all.getString("app_ver"));
        assertEquals(1, all.getInt("app_ver_code"));
        // The connected Wi-Fi network set above is expected to be reported as 100.
        assertEquals(100, all.getInt("net_type"));
        assertEquals("a1b2c3", all.getString("android_id"));
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes()).toString(), all.getString("uuid"));
        assertEquals("02:00:00:00:00:00", all.getString("wifi_mac"));
        assertEquals(35, all.getInt("os_ver_code"));
        // The key must be absent altogether, not present with an empty value.
        assertFalse(all.has("oaid"));
    }

    @Test
    public void getBarAnswersTheWebViewAndBarSizes() throws Exception {
        Page page = new Page();
        // RecordingWebView lets setFrame run, so this layout gives the WebView a real 300 by 400
        // frame that wv_width and wv_height can be checked against.
        page.activity.webView.layout(0, 0, 300, 400);
        page.call("Device.getBar", null, "cb_1");

        JSONObject bar = (JSONObject) page.reply("cb_1");
        assertEquals(300, bar.getInt("wv_width"));
        assertEquals(400, bar.getInt("wv_height"));
        // Bar heights are compared with the library's own readings for this activity, not with
        // fixed numbers, so the test holds whatever the emulated screen is.
        assertEquals(ImmersionBar.getStatusBarHeight(page.activity), bar.getInt("status_bar_height"));
        assertEquals(ImmersionBar.getNavigationBarHeight(page.activity), bar.getInt("navigation_bar_height"));
    }

    @Test
    public void setBarHidingTheStatusBarGoesFullscreen() throws Exception {
        Page page = new Page();
        page.call("Device.setBar", new JSONObject("{\"status\":{\"hide\":true}}"), "cb_1");

        // Hiding the status bar sets FLAG_FULLSCREEN on the window and records statusHide in this
        // activity's uiConfig. The application-wide statusBarConfig stays false, so the change
        // applies to this page only.
        int flags = page.activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(page.activity.uiConfig.statusHide);
        assertFalse(((H5XApp) page.activity.getApplication()).statusBarConfig.statusHide);
    }
}
