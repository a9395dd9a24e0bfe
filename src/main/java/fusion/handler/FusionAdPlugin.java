/*
 * Plugin that connects the web page's "FusionAd.*" bridge calls to the ad item classes. initialize
 * reads the app and splash ids, and the SDK starts either there or in onAgreePrivacy, depending on
 * privacy consent. registerBridgeHandlers maps each action name to a handler. loadAd creates an ad
 * item or reuses a preloaded one, registers it by id and starts its load. adItems and slotQueues
 * are shared with the handlers and with AdItem.
 */
package fusion.handler;

import android.app.Application;
import android.content.Intent;

import h5x.app.plugin.H5XPlugin;
import app.ads.fusion.AdHostHolder;
import app.ads.fusion.AdItem;
import app.ads.fusion.InterstitialAdItem;
import app.ads.fusion.NativeAdHandler;
import app.ads.fusion.RewardVideoAdHandler;
import app.ads.fusion.SplashAdHandler;
import com.ixrovia.h5x.plugins.fusion.ads.H5XSplashAd2Activity;
import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import com.pelvavik.fusionsdk.FusionAdSDK;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class FusionAdPlugin extends H5XPlugin {
    /**
     * The counter is shared by loadAd, AdItem.preload and LoadAndShowSplashHandler. Because it is
     * incremented before use, the first id is "h5x_ad_1".
     */
    public long requestCounter = 0L;
    /**
     * Maps ad id to item; the show and dismiss handlers look items up here.
     */
    public final HashMap<String, AdItem> adItems = new HashMap<>();
    /**
     * Maps slot_id to the preloaded items that are waiting to be reused.
     */
    public final Map<String, LinkedList<AdItem>> slotQueues = new HashMap<>();
    public String appId;
    public String splashId;
    /**
     * This static reference is overwritten by each new instance, so it points at the most recently
     * constructed plugin.
     */
    public static WeakReference<FusionAdPlugin> instanceRef;

    public FusionAdPlugin() {
        instanceRef = new WeakReference<>(this);
    }

    @Override
    public void onAgreePrivacy() {
        // The consent hook: the SDK is initialized with the stored appId, and the startup splash is
        // shown, once the user agrees to the privacy terms.
        FusionAdSDK.init(this.activity.getApplication(), this.appId);

        showStartupSplash();
    }

    @Override
    public void initialize(Application application, JSONObject params, boolean privacy) {
        this.appId = params.optString("app_id");
        // splashId stays null when the key is absent, and showStartupSplash then does nothing.
        if (params.has("splash_id")) {
            this.splashId = params.optString("splash_id");
        }

        // The SDK is initialized here only when privacy is true.
        if (privacy) {
            FusionAdSDK.init(application, this.appId);
        }

    }

    @Override
    public void registerBridgeHandlers(boolean privacy) {
        AdHostHolder.activity = this.activity;
        AdHostHolder.webView = this.activity.webView;
        // If consent is already given, the startup splash is shown here; otherwise onAgreePrivacy
        // shows it later.
        if (privacy) {
            showStartupSplash();
        }

        this.bridge.registry.handlers.put("FusionAd.loadSplash", new LoadSplashHandler(this));
        this.bridge.registry.handlers.put("FusionAd.showSplash", new ShowSplashHandler(this));
        this.bridge.registry.handlers.put("FusionAd.loadAndShowSplash", new LoadAndShowSplashHandler(this));
        this.bridge.registry.handlers.put("FusionAd.loadRewardVideo", new LoadRewardVideoHandler(this));
        this.bridge.registry.handlers.put("FusionAd.showRewardVideo", new ShowRewardVideoHandler(this));
        this.bridge.registry.handlers.put("FusionAd.loadInterstitial", new LoadInterstitialHandler(this));
        this.bridge.registry.handlers.put("FusionAd.showInterstitial", new ShowInterstitialHandler(this));
        this.bridge.registry.handlers.put("FusionAd.loadNativeExpress", new LoadNativeExpressHandler(this));
        this.bridge.registry.handlers.put("FusionAd.showNativeExpress", new ShowNativeExpressHandler(this));
        // dismissNativeExpress is served by AdLoadedHandler, which calls dismiss with the page's
        // "ad" object.
        this.bridge.registry.handlers.put("FusionAd.dismissNativeExpress", new AdLoadedHandler(this));
        this.bridge.registry.handlers.put("FusionAd.dismissAllNativeExpress", new DismissAllNativeExpressHandler(this));
    }

    public void loadAd(JSONObject params, String action, JsCallback callback) {
        String slotId = params.optString("slot_id");
        LinkedList<AdItem> queue = this.slotQueues.get(slotId);
        if (queue == null) {
            queue = new LinkedList<>();
            this.slotQueues.put(slotId, queue);
        }

        // A preloaded item for the same slot is reused first. It may already be loaded (state 2),
        // in which case its load only re-sends the load event.
        AdItem item = queue.poll();
        if (item == null) {
            String id = String.format("h5x_ad_%s", this.requestCounter += 1L);
            if ("FusionAd.loadSplash".equals(action)) {
                item = new SplashAdHandler(action, id, this);
            } else if ("FusionAd.loadInterstitial".equals(action)) {
                item = new InterstitialAdItem(action, id, this);
            } else if ("FusionAd.loadNativeExpress".equals(action)) {
                item = new NativeAdHandler(action, id, this);
            } else if ("FusionAd.loadRewardVideo".equals(action)) {
                item = new RewardVideoAdHandler(action, id, this);
            }
        }

        // An unrecognized action leaves item null, and the callback is never invoked.
        if (item != null) {
            // The id reaches the page before loading starts, so the page can match events that
            // arrive later.
            callback.invoke(item.adId);
            item.loadWithPermissions(params);
            this.adItems.put(item.adId, item);
        }

    }

    public final void showStartupSplash() {
        String splashId = this.splashId;
        // The startup splash is launched only when a non-empty splash id was configured.
        if (splashId != null && splashId.length() > 0) {
            Intent intent = new Intent(this.activity, H5XSplashAd2Activity.class);
            // The startup splash uses a fixed id rather than one from requestCounter.
            intent.putExtra("id", "h5x_ad_startup_splash");
            intent.putExtra("handler_name", "FusionAd.loadSplash");
            intent.putExtra("splash_id", this.splashId);
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(H5XSplashAd2Activity.NO_ANIMATION, H5XSplashAd2Activity.NO_ANIMATION);
        }

    }

    @Override
    public String getName() {
        return "fusion";
    }

}
