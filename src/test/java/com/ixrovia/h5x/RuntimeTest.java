/*
 * Checks Runtime bridge handlers. Channel and version info come from the app manifest, the
 * clipboard round-trips text, and quit finishes the activity. agreePrivacy stores consent in the
 * default shared preferences. It calls each plugin's onAgreePrivacy hook once, however many times
 * it is called.
 */
package com.ixrovia.h5x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import h5x.app.plugin.H5XPlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuntimeTest {

    @Test
    public void channelAndInfoComeFromTheManifest() throws Exception {
        Page page = new Page();
        page.call("Runtime.getChannel", null, "cb_1");
        page.call("Runtime.getInfo", null, "cb_2");

        assertEquals("official", page.reply("cb_1"));
        JSONObject info = (JSONObject) page.reply("cb_2");
        assertEquals("official", info.getString("channel"));
        assertEquals("1.0", info.getString("app_ver_name"));
        assertEquals(1, info.getInt("app_ver_code"));
    }

    @Test
    public void clipboardIsWrittenAndReadAndAnEmptyOneAnswersFalse() throws Exception {
        Page page = new Page();
        // Read before any write, the empty clipboard answers false rather than an empty string.
        page.call("Runtime.getClipboardData", null, "cb_1");
        page.call("Runtime.setClipboardData", new JSONObject().put("data", "copied"), "cb_2");
        page.call("Runtime.getClipboardData", null, "cb_3");

        assertEquals(false, page.reply("cb_1"));
        assertEquals(true, page.reply("cb_2"));
        assertEquals("copied", page.reply("cb_3"));
    }

    @Test
    public void quitFinishesTheActivity() throws Exception {
        Page page = new Page();
        page.call("Runtime.quit", null, "cb_1");
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void theConsentHookReachesThePluginsOnceAndOnlyOnConsent() throws Exception {
        H5XApp app = (H5XApp) RuntimeEnvironment.getApplication();
        // A one-element array, so the anonymous plugin can count calls from inside its method.
        final int[] hooks = {0};
        // The probe is added to the application's plugin list before the Page is built, so it is
        // already registered when the activity starts.
        app.plugins.add(new H5XPlugin() {
            @Override
            public void onAgreePrivacy() {
                hooks[0]++;
            }

            @Override
            public String getName() {
                return "probe";
            }
        });
        Page page = new Page();
        // Pausing and resuming without consent must not run the hook.
        page.controller.pause().resume().pause();
        assertEquals(0, hooks[0]);

        page.call("Runtime.agreePrivacy", null, "cb_1");
        // The second agreePrivacy still answers true, but the hook count stays at 1.
        page.call("Runtime.agreePrivacy", null, "cb_2");

        assertEquals(true, page.reply("cb_1"));
        assertEquals(true, page.reply("cb_2"));
        assertEquals(1, hooks[0]);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("agree_privacy", false));
    }
}
