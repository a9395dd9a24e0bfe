/*
 * Tests the web login bridge. DouYin.loginFromWeb opens an app URL that wraps the OAuth connect
 * address. The answer to the page's callback comes later, from the deep-link activity that
 * receives the redirect. The callback therefore stays pending after the call returns, and the test
 * checks errCode, code and state once the deep link has been delivered.
 */
package com.ixrovia.h5x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ixrovia.h5x.plugins.douyin.douyinapi.DouYinDeeplinkActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DouYinTest {

    /**
     * These are the login parameters shared by the tests. Client key ck appears URL-encoded in the
     * opened link, and state s1 is expected back in the answer.
     */
    private static JSONObject login() throws Exception {
        return new JSONObject().put("client_key", "ck").put("scope", "user_info").put("redirect_uri", "https://r.test/cb").put("state", "s1");
    }

    /**
     * Launches the deep-link activity with the query appended to the login path, as the redirect
     * would. It then drains the main looper so the reply has reached the page before the test
     * reads it.
     */
    private static void deepLink(String query) {
        Robolectric.buildActivity(DouYinDeeplinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("h5x://douyin/web/login" + query))).setup();
        Page.idle();
    }

    @Test
    public void loginFromWebIsAnsweredFromTheDeepLink() throws Exception {
        Page page = new Page();
        page.call("DouYin.loginFromWeb", login(), "cb_1");

        String opened = shadowOf(page.activity).getNextStartedActivity().getDataString();
        assertTrue(opened.startsWith("snssdk1128://webview?url=https%3A%2F%2Fopen.douyin.com%2Fplatform%2Foauth%2Fconnect%3Fclient_key%3Dck"));
        deepLink("?errCode=0&code=abc&state=s1");

        JSONObject answer = (JSONObject) page.reply("cb_1");
        assertEquals(0, answer.getInt("errCode"));
        assertEquals("abc", answer.getString("code"));
        assertEquals("s1", answer.getString("state"));
    }

    @Test
    public void noAppForTheUrlAnswersMinus3AndAMissingErrCodeMinus100() throws Exception {
        Page page = new Page();
        // With activity checking on, starting an activity that no app resolves fails, and the
        // handler answers that with errCode -3. Checking is switched off again so the second call
        // can open its URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.call("DouYin.loginFromWeb", login(), "cb_1");
        assertEquals(-3, ((JSONObject) page.reply("cb_1")).getInt("errCode"));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        page.call("DouYin.loginFromWeb", login(), "cb_2");
        // This query carries no errCode, and that case is answered as -100.
        deepLink("?code=abc");
        assertEquals(-100, ((JSONObject) page.reply("cb_2")).getInt("errCode"));
    }
}
