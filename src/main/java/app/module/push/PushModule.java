/*
 * Connects JPushInterface notifications to the web page. Push starts only after privacy consent,
 * either in initialize when consent was already given or later through onAgreePrivacy. Bridge
 * handlers report the registration id, clear or remove notifications, list pending messages and
 * open the system notification settings. pendingMessages maps a notification id to its message
 * fields and is shared by those handlers and by handleOpenedMessage. An intent carrying an "extra"
 * string, whether it launched the activity or arrived later, is forwarded to JavaScript as
 * Push.onNotifyMessageOpened.
 */
package app.module.push;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import h5x.app.plugin.H5XPlugin;
import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import h5x.web.bridge.api.JsBridgeTypes.JsHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushModule extends H5XPlugin
{
	/**
	 * Set by every constructor call, so it points at the most recently created module. Being weak,
	 * it does not keep that module alive, and get() can return null.
	 */
	public static WeakReference<PushModule> instance;
	
	public PushModule() {
		instance = new WeakReference<PushModule>(this);
	}
	
	
	
	//用户同意隐私政策后启用并初始化推送
	@Override
	public void onAgreePrivacy() {
		// The flag is set along with init, so onBackPressed starts resetting the badge once
		// consent is given.
		pushEnabled = true;
		JPushInterface.init(activity.getApplication());
	}
	
	/**
	 * Read only by onBackPressed. It holds the latest privacy value passed to initialize or
	 * registerBridgeHandlers, or true after onAgreePrivacy.
	 */
	public boolean pushEnabled;
	
	//通知 id -> 消息信息
	public final Map<Integer, Map<String, Object>> pendingMessages = new HashMap<Integer, Map<String, Object>>();
	
	
	
	@Override
	public void initialize(Application app, JSONObject params, boolean privacy) {
		pushEnabled = privacy;
        // With consent already given, init runs here on the Application; otherwise it waits for
        // onAgreePrivacy.
        if (pushEnabled) JPushInterface.init(app);
	}
	
	
	
	@Override
	public void registerBridgeHandlers(boolean privacy)
	{
        // Overwrites the flag again with the privacy value seen at bridge registration.
        pushEnabled = privacy;
		
		bridge.registry.handlers.put("Push.getClientInfo", new JsHandler() {
		    @Override
		    public void handle(final Object params, final JsCallback callback) {
		        final Map<String, String> clientInfo = new HashMap<String, String>();
		        // id is a fixed label, and reg_id is whatever JPushInterface.getRegistrationID
		        // returns for this activity.
		        clientInfo.put("id", "jiguang");
		        clientInfo.put("reg_id", JPushInterface.getRegistrationID(activity));
		        callback.invoke(new JSONObject(clientInfo));
			}
		});

		bridge.registry.handlers.put("Push.clear", new JsHandler() {
		    @Override
		    public void handle(final Object params, final JsCallback callback) {
		        pendingMessages.clear();
		        JPushInterface.clearAllNotifications(activity);
		        callback.invoke(true);
			}
		});

		bridge.registry.handlers.put("Push.remove", new JsHandler() {
		    @Override
		    public void handle(final Object params, final JsCallback callback) {
		        final JSONObject jsObj = (JSONObject)params;
		        final int nid = jsObj.optInt("id");
		        // An id of 0 or below, including a missing id that optInt turns into 0, is
		        // ignored, yet the callback still reports true.
		        if (nid > 0) {
		            pendingMessages.remove(nid);
		            JPushInterface.clearNotificationById(activity, nid);
				}
		        callback.invoke(true);
			}
		});

		bridge.registry.handlers.put("Push.getAllMessage", new JsHandler() {
		    @Override
		    public void handle(final Object params, final JsCallback callback) {
				final JSONArray messages = new JSONArray();
				// Each pending message map becomes one JSON object; HashMap iteration means the
				// array order is not stable.
				for (final Map<String, Object> pms :
					pendingMessages.values()) {
					messages.put(new JSONObject(pms));
				}
		        callback.invoke(messages);
			}
		});

		bridge.registry.handlers.put("Push.isNotificationEnabled", new JsHandler() {
		    @Override
		    public void handle(final Object params, final JsCallback callback) {
		        callback.invoke(JPushInterface.isNotificationEnabled(activity));
			}
		});

		bridge.registry.handlers.put("Push.goToAppNotificationSettings", new JsHandler() {
		    @Override
		    public void handle(final Object params, final JsCallback callback) {
		        JPushInterface.goToAppNotificationSettings(activity);
		        callback.invoke(true);
			}
		});
		
		// The launching intent's "extra" is forwarded only after all handlers above are
		// registered; onNewIntent does the same for intents delivered later.
		final String extra = activity.getIntent().getStringExtra("extra");
        if (extra != null) {
            handleOpenedMessage(extra);
        }
	}
	
    @Override
    public void onNewIntent(final Intent intent) {
        final String extra = intent.getStringExtra("extra");
        if (extra != null) {
            handleOpenedMessage(extra);
        }
    }

    @Override
    public void onBackPressed() {
        if (pushEnabled) {
            // The badge reset is skipped until push is enabled, because JPushInterface.init has
            // not run before consent.
            JPushInterface.setBadgeNumber(activity, 0);
        }
    }
	
    /**
     * Builds {id:0, payload} and sends it to the JavaScript handler Push.onNotifyMessageOpened
     * with no reply callback. When extra parses as JSON with a non-empty messageId, that key is
     * dropped from the payload, and every pending entry whose message_id equals it is removed
     * through the iterator, which avoids a ConcurrentModificationException. If extra is not valid
     * JSON, the raw string is sent instead. Example: "hi" gives payload "hi", while
     * {"messageId":"m1","k":1} gives payload {"k":1} and removes pending entries with message_id
     * "m1".
     */
    public void handleOpenedMessage(final String extra) {
        final Map<String, Object> messageInfo = new HashMap<String, Object>();
        messageInfo.put("id", 0);
        try {
            final JSONObject jsObj = new JSONObject(extra);
            final String msgId = jsObj.optString("messageId");
            if (msgId.length() > 0) {
                jsObj.remove("messageId");
                for (final Iterator<Map.Entry<Integer, Map<String, Object>>> pmIter = 
                         pendingMessages.entrySet().iterator();pmIter.hasNext();) {
                    final Map<String, Object> pm = pmIter.next().getValue();
                    if (msgId.equals(pm.get("message_id"))) {
                        pmIter.remove();
					}
				}
			}
            messageInfo.put("payload", jsObj);
        } catch (final Exception ignored) {
            messageInfo.put("payload", extra);
        }
        bridge.callHandler("Push.onNotifyMessageOpened", new JSONObject(messageInfo), null);
	}
	
	@Override
	public String getName() {
        return "push";
    }
}
