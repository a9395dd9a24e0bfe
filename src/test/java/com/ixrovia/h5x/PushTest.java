/*
 * Tests the push bridge. Notification broadcasts become Push.onNotifyMessageArrived events and
 * entries in a pending list. getAllMessage lists that pending list, and remove and clear shrink
 * it. An opening intent raises Push.onNotifyMessageOpened and takes its message off the list.
 * Arrival and opening are matched by the messageId in the extras JSON. Client info gains a
 * registration id only after consent.
 */
package com.ixrovia.h5x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import cn.jpush.android.service.JPushMessageReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Broadcasts a notification-arrived intent addressed to this app's package, with title Tn and
     * content Cn. It then idles so the receiver has run before the test reads any events.
     */
    private static void deliver(Page page, int id, String extras) {
        page.activity.sendBroadcast(new Intent(JPushMessageReceiver.NOTIFICATION_ARRIVED).setPackage(page.activity.getPackageName())
                .putExtra("id", id).putExtra("title", "T" + id).putExtra("content", "C" + id).putExtra("extras", extras));
        Page.idle();
    }

    @Test
    public void anArrivingNotificationIsAnEventAndAPendingMessageUntilRemovedOrCleared() throws Exception {
        Page page = new Page();
        deliver(page, 7, "{\"messageId\":\"m7\",\"k\":\"v\"}");
        // Extras that are not JSON are passed through as the payload string instead of being
        // parsed.
        deliver(page, 8, "not json");

        JSONObject arrived = page.events("Push.onNotifyMessageArrived").get(0);
        assertEquals(7, arrived.getInt("id"));
        assertEquals("T7", arrived.getString("title"));
        // messageId is lifted out of the extras into message_id and removed from the payload,
        // leaving only k.
        assertEquals("m7", arrived.getString("message_id"));
        assertEquals("{\"k\":\"v\"}", arrived.getJSONObject("payload").toString());
        assertEquals("not json", page.events("Push.onNotifyMessageArrived").get(1).getString("payload"));

        // The calls are handled in order, so the replies show the list at each step: 2 entries,
        // then 1 after id 7 is removed, then 0 after clear.
        page.call("Push.getAllMessage", null, "cb_1");
        page.call("Push.remove", new JSONObject().put("id", 7), "cb_2");
        page.call("Push.getAllMessage", null, "cb_3");
        page.call("Push.clear", null, "cb_4");
        page.call("Push.getAllMessage", null, "cb_5");

        assertEquals(2, ((JSONArray) page.reply("cb_1")).length());
        assertEquals(true, page.reply("cb_2"));
        JSONArray left = (JSONArray) page.reply("cb_3");
        assertEquals(1, left.length());
        assertEquals(8, left.getJSONObject(0).getInt("id"));
        assertEquals(true, page.reply("cb_4"));
        assertEquals(0, ((JSONArray) page.reply("cb_5")).length());
    }

    @Test
    public void anOpenedMessageIsAnEventAndLeavesThePendingList() throws Exception {
        Page page = new Page();
        deliver(page, 9, "{\"messageId\":\"m9\"}");

        // The opening arrives as a new intent whose extra JSON names m9. The event has id 0 and a
        // payload without messageId, and m9 leaves the pending list.
        page.controller.newIntent(new Intent().putExtra("extra", "{\"messageId\":\"m9\",\"page\":\"news\"}"));
        page.call("Push.getAllMessage", null, "cb_1");

        JSONObject opened = page.events("Push.onNotifyMessageOpened").get(0);
        assertEquals(0, opened.getInt("id"));
        assertEquals("{\"page\":\"news\"}", opened.getJSONObject("payload").toString());
        assertEquals(0, ((JSONArray) page.reply("cb_1")).length());
    }

    @Test
    public void clientInfoHasTheRegistrationIdMadeOnConsent() throws Exception {
        Page page = new Page();
        page.call("Push.getClientInfo", null, "cb_1");
        page.call("Runtime.agreePrivacy", null, "cb_2");
        page.call("Push.getClientInfo", null, "cb_3");
        page.call("Push.isNotificationEnabled", null, "cb_4");

        // Before consent, reg_id is an empty string rather than missing.
        assertEquals("", ((JSONObject) page.reply("cb_1")).getString("reg_id"));
        JSONObject info = (JSONObject) page.reply("cb_3");
        // After agreePrivacy the id names the push provider and reg_id is filled in.
        assertEquals("jiguang", info.getString("id"));
        assertFalse(info.getString("reg_id").isEmpty());
        assertEquals(true, page.reply("cb_4"));
    }
}
