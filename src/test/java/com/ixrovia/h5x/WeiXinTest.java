/*
 * Drives the WeiXin bridge handlers against a WeChat package installed in Robolectric's
 * PackageManager, and checks what is sent to WeChat and what the page is answered. Each test
 * follows one order: call a handler through Page, read the outgoing intent with sentToWeChat, then
 * play WeChat's answer with weChatReturns and read the page's reply by its callback id. Every
 * answer arrives through a newly built WXEntryActivity, so the pending callbacks it answers are
 * kept outside that activity. In these tests, command 1 answers an auth and command 2 answers a
 * share.
 */
package com.ixrovia.h5x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import com.ixrovia.h5x.wxapi.WXEntryActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WeiXinTest {

    /** Installs WeChat with a share API level that takes FileProvider uris, and consents. */
    private static Page start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.setLongVersionCode(0x27000D00);
        // Installing the package in Robolectric's PackageManager is what makes WeChat present to
        // the code under test, and setLongVersionCode gives it the share API level.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        Page page = new Page();
        // Consent goes through the bridge like the page's own call, and its reply under "consent"
        // is never read.
        page.call("Runtime.agreePrivacy", null, "consent");
        return page;
    }

    /** The next request handed to WeChat. */
    private static Intent sentToWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes each intent it returns, so intents for other packages are
        // dropped along the way and a later call finds only newer ones.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if ("com.tencent.mm".equals(intent.getPackage())) {
                return intent;
            }
        }
        throw new AssertionError("nothing sent to WeChat");
    }

    /** WeChat returns to the app's entry activity. */
    private static void weChatReturns(int command, int errCode, String code) {
        // A new WXEntryActivity is started with the answer in wx_* extras, and setup takes it
        // through its lifecycle just as WeChat's return would.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("wx_command", command)
                .putExtra("wx_err_code", errCode).putExtra("wx_code", code).putExtra("wx_state", "s1")).setup();
        Page.idle();
    }

    private static String pngBase64() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 ARGB_8888 bitmap gives a small valid PNG, and NO_WRAP keeps the Base64 on one line
        // for the JSON argument.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void sendAuthIsAnsweredFromWeChatsReturnTheFirstPendingGetsTheResultTheRestMinusOne() throws Exception {
        Page page = start();
        page.call("WeiXin.sendAuth", new JSONObject().put("scope", "snsapi_userinfo").put("state", "s1"), "cb_1");
        assertEquals("snsapi_userinfo", sentToWeChat().getStringExtra("wx_scope"));
        // Command 1 with errCode 0 and code c0de is an auth answer. The reply's state is "s1"
        // because weChatReturns always sets wx_state to s1.
        weChatReturns(1, 0, "c0de");
        JSONObject ok = (JSONObject) page.reply("cb_1");
        assertEquals(0, ok.getInt("errCode"));
        assertEquals("c0de", ok.getString("code"));
        assertEquals("s1", ok.getString("state"));

        // Two sendAuth calls wait at the same time, and a single return answers both of them.
        page.call("WeiXin.sendAuth", new JSONObject(), "cb_2");
        page.call("WeiXin.sendAuth", new JSONObject(), "cb_3");
        // WeChat answers errCode -4 with no code: the first pending call, cb_2, gets -4, and the
        // later cb_3 gets -1.
        weChatReturns(1, -4, null);
        assertEquals(-4, ((JSONObject) page.reply("cb_2")).getInt("errCode"));
        assertEquals(-1, ((JSONObject) page.reply("cb_3")).getInt("errCode"));
    }

    @Test
    public void sendAuthWithoutAnAnswerTimesOutWithMinus9999() throws Exception {
        // Before consent nothing can be sent, and the timeout still answers.
        Page beforeConsent = new Page();
        // With a 1000 ms timeout, idling the main looper for one second runs it, and the
        // unanswered call gets errCode -9999.
        beforeConsent.call("WeiXin.sendAuth", new JSONObject().put("timeout", 1000), "cb_0");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-9999, ((JSONObject) beforeConsent.reply("cb_0")).getInt("errCode"));

        Page page = start();
        // After consent the request is sent to WeChat, yet with no weChatReturns the same timeout
        // still answers.
        page.call("WeiXin.sendAuth", new JSONObject().put("timeout", 1000), "cb_1");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-9999, ((JSONObject) page.reply("cb_1")).getInt("errCode"));
    }

    @Test
    public void shareImageWithPermissionSharesAFileProviderUri() throws Exception {
        // Granting the storage permission before the call means no permission request is made, and
        // the image is shared as a content uri from the app's FileProvider under share/img.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Page page = start();
        page.call("WeiXin.shareImage", new JSONObject().put("base64Image", pngBase64()), "cb_1");

        assertTrue(sentToWeChat().getStringExtra("wx_image_path").startsWith("content://com.ixrovia.h5x.fileprovider/share/img"));
        // Command 2 is a share answer, and errCode 0 makes the reply true.
        weChatReturns(2, 0, null);
        assertEquals(true, page.reply("cb_1"));
    }

    @Test
    public void shareImageWithoutPermissionSendsTheBitmapAndAFailedShareAnswersFalse() throws Exception {
        Page page = start();
        page.call("WeiXin.shareImage", new JSONObject().put("base64Image", pngBase64()), "cb_1");
        // Without the grant, the call asks for WRITE_EXTERNAL_STORAGE.
        ShadowActivity.PermissionsRequest asked = shadowOf(page.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // On a denial the image goes as bytes in wx_image_data, with no file path.
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        Intent sent = sentToWeChat();
        assertNull(sent.getStringExtra("wx_image_path"));
        assertNotNull(sent.getByteArrayExtra("wx_image_data"));
        // errCode -2 from WeChat makes the reply false.
        weChatReturns(2, -2, null);
        assertEquals(false, page.reply("cb_1"));
    }

    @Test
    public void shareWebpageSendsThePageWithTheAppIconAsThumbnail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // copy with isMutable false gives an immutable bitmap for the icon.
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        // The icon is set in Robolectric's PackageManager, so the handler finds it as the app icon
        // for the thumbnail.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new BitmapDrawable(app.getResources(), icon));
        Page page = start();
        page.call("WeiXin.shareWebpage", new JSONObject().put("url", "https://example.test/a").put("title", "A").put("desc", "d"), "cb_1");

        Intent sent = sentToWeChat();
        assertEquals("https://example.test/a", sent.getStringExtra("wx_webpage_url"));
        assertEquals("A", sent.getStringExtra("wx_title"));
        // wx_thumb_data holds thumbnail bytes made from the icon, and the test only asks that they
        // are not empty.
        assertTrue(sent.getByteArrayExtra("wx_thumb_data").length > 0);
        weChatReturns(2, 0, null);
        assertEquals(true, page.reply("cb_1"));
        // The thumbnail is made without recycling the icon's bitmap, which the drawable still
        // holds.
        assertFalse(icon.isRecycled());
    }
}
