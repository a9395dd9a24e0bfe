/*
 * Stand-in for the fusion ad SDK, which no registry serves: reward video events.
 */
package com.pelvavik.fusionsdk.ads.rewardvideo;

public interface RewardVideoAdListener {
    void onAdClicked();

    void onAdClosed();

    void onAdShow();

    void onError(int type, int code, String msg);

    void onReward(String trackUid);

    void onRewardVideoAdLoad(RewardVideoAd ad);

    void onVideoComplete();
}
