/*
 * Turns each JPush notification arrival into a map of id, title, content, an optional message_id
 * and a payload. It stores the map in the live PushModule's pendingMessages under the notification
 * id and sends it to the "Push.onNotifyMessageArrived" bridge handler. Nothing happens when no
 * PushModule is alive.
 */
package com.ixrovia.h5x.plugins.push;

import android.content.Context;

import app.module.push.PushModule;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class H5XJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        WeakReference<PushModule> instance = PushModule.instance;
        PushModule pushModule = instance == null ? null : instance.get();
        if (pushModule != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", message.notificationId);
            params.put("title", message.notificationTitle);
            params.put("content", message.notificationContent);

            try {
                // The "messageId" value is moved out of the extras into message_id. For example,
                // {"messageId":"m1","k":1} gives message_id "m1" and payload {"k":1}. An empty or
                // absent id leaves the extras unchanged, and extras that are not valid JSON are
                // sent as the raw string.
                JSONObject extras = new JSONObject(message.notificationExtras);
                String messageId = extras.optString("messageId");
                if (messageId.length() > 0) {
                    extras.remove("messageId");
                    params.put("message_id", messageId);
                }

                params.put("payload", extras);
            } catch (Exception e) {
                // Json格式错误
                params.put("payload", message.notificationExtras);
            }

            pushModule.pendingMessages.put(message.notificationId, params);
            pushModule.bridge.callHandler("Push.onNotifyMessageArrived", new JSONObject(params), null);
        }
    }
}
