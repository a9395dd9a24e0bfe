/*
 * Wraps one reward video ad: load requests it from FusionAdSDK with slot, user id and ext from the
 * page, onRewardVideoAdLoad keeps it and reports readiness, and show plays it on the host
 * activity. Each SDK callback is forwarded to the page as an event of the same name; close and
 * error both end in remove(), which also drops the stored ad.
 */
package app.ads.fusion;

import fusion.handler.FusionAdPlugin;

import com.pelvavik.fusionsdk.FusionAdSDK;
import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAd;
import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.pelvavik.fusionsdk.model.AdCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RewardVideoAdHandler extends AdItem implements RewardVideoAdListener {

    public RewardVideoAd rewardVideoAd;

    public RewardVideoAdHandler(String type, String adId, FusionAdPlugin plugin) {
        super(type, adId, plugin);
    }


    @Override
    public void remove() {
        super.remove();
        // Cleared after the base cleanup so a later show does nothing until a new load arrives.
        rewardVideoAd = null;
    }

    @Override
    public void load(JSONObject data) {
        // Already loaded: repeat the load event without asking the SDK again; while state is 1,
        // calls return silently.
        if (state == 2) {
            sendEvent("onRewardVideoAdLoad", null);
            return;
        }
        //正在加载中，不能重复请求
        if (state == 1) {
            return;
        }
        state = 1;
        String slotId = data.optString("slot_id");
        String userId = data.optString("user_id");
        String ext = data.optString("ext");
        AdCode adCode = new AdCode.Builder()
                .setCodeId(slotId)
                .setUserId(userId)
                .setExt(ext)
                .build();
        FusionAdSDK.loadRewardVideoAd(AdHostHolder.activity, adCode, this);
    }

    @Override
    public void show(JSONObject data) {
        state = 3;
        cancelTimeout();
        // A show before the load finishes only updates state and the timeout.
        if (rewardVideoAd != null)
            rewardVideoAd.show(AdHostHolder.activity);
    }

    @Override
    public void onAdClicked() {
        sendEvent("onAdClicked", null);
    }

    @Override
    public void onAdClosed() {
        sendEvent("onAdClosed", null);
        remove();
    }

    @Override
    public void onAdShow() {
        sendEvent("onAdShow", null);
        preload();
    }

    @Override
    public void onError(int type, int code, String msg) {
        // State 0 lets the next load send a new request.
        state = 0;
        Map<String, Object> ret = new HashMap<>();
        ret.put("type", type);
        ret.put("code", code);
        ret.put("msg", msg);
        sendEvent("onError", ret);
        remove();
    }

    @Override
    public void onReward(String trackUid) {
        Map<String, Object> ret = new HashMap<>();
        ret.put("track_uid", trackUid);
        sendEvent("onReward", ret);
    }

    @Override
    public void onRewardVideoAdLoad(RewardVideoAd rewardVideoAd) {
        state = 2;
        startTimeout();
        this.rewardVideoAd = rewardVideoAd;
        sendEvent("onRewardVideoAdLoad", null);
    }

    @Override
    public void onVideoComplete() {
        sendEvent("onVideoComplete", null);
    }
}
