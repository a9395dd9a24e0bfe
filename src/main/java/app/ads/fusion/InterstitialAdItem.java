/*
 * Interstitial ad item that loads through FusionAdSDK and also acts as its own listener. The SDK
 * callbacks update state, start or cancel the reload timer, and forward each callback to the page
 * as an event. Closing or an error unregisters the item, and showing preloads a spare one for the
 * same slot.
 */
package app.ads.fusion;

import fusion.handler.FusionAdPlugin;
import com.pelvavik.fusionsdk.FusionAdSDK;
import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAd;
import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAdListener;
import com.pelvavik.fusionsdk.model.AdCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InterstitialAdItem extends AdItem implements InterstitialAdListener {
    public InterstitialAd interstitialAd;

    public InterstitialAdItem(String action, String adId, FusionAdPlugin plugin) {
        super(action, adId, plugin);
    }

    @Override
    public void load(JSONObject params) {
        // If the ad is already loaded, the load event is sent again at once. If a load is in
        // flight (state 1), nothing happens. Any other state starts a new SDK load.
        if (this.state == 2) {
            this.sendEvent("onInterstitialAdLoad", null);
        } else if (this.state != 1) {
            this.state = 1;
            String codeId = params.optString("slot_id");
            String userId = params.optString("user_id");
            // Sound is muted unless the page passes "mute": false.
            boolean mute = params.optBoolean("mute", true);
            String ext = params.optString("ext");
            AdCode code = (new AdCode.Builder()).setCodeId(codeId).setUserId(userId).setMute(mute).setExt(ext).build();
            FusionAdSDK.loadInterstitialAd(this.plugin.activity, code, this);
        }

    }

    @Override
    public void show(JSONObject data) {
        // The state becomes 3 and the reload timer is cancelled even when no ad object was
        // received, in which case nothing is displayed.
        this.state = 3;
        this.cancelTimeout();
        if (this.interstitialAd != null) {
            this.interstitialAd.show(this.plugin.activity);
        }

    }

    @Override
    public void onAdClicked() {
        this.sendEvent("onAdClicked", null);
    }

    @Override
    public void onAdClosed() {
        this.sendEvent("onAdClosed", null);
        this.remove();
    }

    @Override
    public void onAdShow() {
        this.sendEvent("onAdShow", null);
        // After display, a spare ad is queued for the same slot if caching was requested.
        this.preload();
    }

    @Override
    public void onError(int type, int code, String msg) {
        // On failure the item is reset and dropped from adItems, so the page must load again to
        // get a new id.
        this.state = 0;
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("code", code);
        data.put("msg", msg);
        this.sendEvent("onError", data);
        this.remove();
    }

    @Override
    public void onInterstitialAdLoad(InterstitialAd interstitialAd) {
        this.state = 2;
        // The 30-minute reload timer starts once an ad is ready; show cancels it.
        this.startTimeout();
        this.interstitialAd = interstitialAd;
        this.sendEvent("onInterstitialAdLoad", null);
    }
}
