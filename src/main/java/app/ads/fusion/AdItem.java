/*
 * Base for one ad request that is bridged to a web page. It holds the action name, a unique id,
 * the owning FusionAdPlugin, and a numeric state that subclasses move through loading, loaded and
 * shown. Loading goes through loadWithPermissions, which asks for the listed runtime permissions
 * before it calls the subclass's load. Events go back to the page through sendEvent. A main-thread
 * timer reloads stale ads, and preload puts a spare item in the slot's queue for later reuse.
 */
package app.ads.fusion;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import fusion.handler.FusionAdPlugin;
import app.device.util.AppConfig;
import com.permissions.request.PermissionCallback;
import com.permissions.request.PermissionChecker;
import com.permissions.request.PermissionInterceptor;
import com.permissions.request.PermissionRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class AdItem {
    public final String action;
    public final String adId;
    public final FusionAdPlugin plugin;
    public final Handler handler;
    /**
     * 0 means idle; subclasses such as InterstitialAdItem set 1 while loading, 2 once loaded and 3
     * once shown.
     */
    public int state;
    /**
     * Kept so that the permission callback, the reload timer and preload can reuse the last load
     * parameters.
     */
    public JSONObject params;
    /**
     * Set after the first preload so each item queues at most one spare item.
     */
    public boolean cached;

    public AdItem(String action, String adId, FusionAdPlugin plugin) {
        // The handler is bound to the main looper, so the reload timer runs on the UI thread, and
        // cancelTimeout can clear it.
        this.handler = new Handler(Looper.getMainLooper());
        this.action = action;
        this.adId = adId;
        this.plugin = plugin;
        this.state = 0;
    }

    public void dismiss(JSONObject ad) {
    }

    public void sendEvent(String event, Map<String, Object> data) {
        // Because putAll runs after "id" and "event" are set, keys in data with those names
        // override them.
        Map<String, Object> result = new HashMap<>();
        result.put("id", this.adId);
        result.put("event", event);
        if (data != null) {
            result.putAll(data);
        }

        // Sends the event to the page under this item's action name, with no reply callback.
        this.plugin.bridge.callHandler(this.action, new JSONObject(result), null);
    }

    public void cancelTimeout() {
        // A null token removes every pending runnable and message on this item's handler,
        // including the reload timer.
        this.handler.removeCallbacksAndMessages(null);
    }

    public void remove() {
        // Only unregisters the id from adItems, so later show or dismiss calls for this id find
        // nothing.
        this.plugin.adItems.remove(this.adId);
    }

    public abstract void load(JSONObject params);

    public abstract void show(JSONObject data);

    public void loadWithPermissions(JSONObject params) {
        this.params = params;
        // The candidates are narrowed to those found in AppConfig.getDeclaredPermissions. For
        // example, if only READ_PHONE_STATE is in that list, only that one is checked or
        // requested.
        List<String> permissions = new ArrayList<>(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE));
        List<String> requested = AppConfig.getDeclaredPermissions(plugin.activity);
        Iterator<String> iterator = permissions.iterator();

        String permission;
        while (iterator.hasNext()) {
            permission = iterator.next();
            if (!requested.contains(permission)) {
                iterator.remove();
            }
        }

        // If nothing is left to ask for, or everything left is already granted, loading starts at
        // once without a request.
        if (permissions.isEmpty()) {
            load(this.params);
        } else if (PermissionChecker.isGranted(plugin.activity, permissions)) {
            load(this.params);
        } else {
            PermissionRequest request = new PermissionRequest(plugin.activity);
            request.addPermissions(permissions);
            request.interceptor = new PermissionInterceptor() {
                @Override
                public void onPermissionsDenied(Activity activity, List<String> requested, List<String> denied, boolean permanently, PermissionCallback callback) {
                    if (callback != null) {
                        // when every permission was denied, loading still goes on with none granted
                        if (requested.size() == denied.size()) {
                            callback.onGranted(new ArrayList<>(), false);
                        }
                        callback.onDenied(denied, permanently);
                    }
                }
            };
            // Load runs only from onGranted, which the interceptor above also calls with an empty
            // list when every permission is denied.
            request.request(new PermissionCallback() {
                @Override
                public void onGranted(List<String> granted, boolean all) {
                    load(AdItem.this.params);
                }
            });
        }

    }

    public void preload() {
        // Preloading happens only when the page passed "cache": true, and only once per item.
        if (this.params.optBoolean("cache", false) && !this.cached) {
            this.cached = true;
            String slotId = params.optString("slot_id");
            LinkedList<AdItem> queue = plugin.slotQueues.get(slotId);
            if (queue == null) {
                queue = new LinkedList<>();
                plugin.slotQueues.put(slotId, queue);
            }

            AdItem item = null;
            // This uses the plugin's shared counter, so ids stay unique across all items; if the
            // counter is 4, the id becomes "h5x_ad_5".
            String id = String.format("h5x_ad_%s", plugin.requestCounter += 1L);
            if ("FusionAd.loadSplash".equals(action)) {
                item = new SplashAdHandler(action, id, plugin);
            } else if ("FusionAd.loadInterstitial".equals(action)) {
                item = new InterstitialAdItem(action, id, plugin);
            } else if ("FusionAd.loadNativeExpress".equals(action)) {
                item = new NativeAdHandler(action, id, plugin);
            } else if ("FusionAd.loadRewardVideo".equals(action)) {
                item = new RewardVideoAdHandler(action, id, plugin);
            }

            // The spare item starts loading now but is not put into adItems; FusionAdPlugin.loadAd
            // registers it later, when it polls the item from this queue. An unknown action leaves
            // item null, and nothing is queued.
            if (item != null) {
                item.loadWithPermissions(params);
                queue.offer(item);
            }
        }

    }

    public void startTimeout() {
        final WeakReference<AdItem> ref = new WeakReference<>(this);
        // reload the ad if it has not been shown within 30 minutes
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdItem item = ref.get();
                // A shown item is left alone. Otherwise the state is reset to 0, so the subclass's
                // state guard, for example InterstitialAdItem.load, starts a fresh load instead of
                // reporting the cached one. The weak reference lets the item be collected while
                // the timer is pending.
                if (item != null && item.state != 3) {
                    item.state = 0;
                    item.load(item.params);
                }

            }
        }, 1800000L);
    }
}
