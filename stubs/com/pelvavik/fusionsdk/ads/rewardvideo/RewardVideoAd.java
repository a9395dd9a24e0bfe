/*
 * Stand-in for the fusion ad SDK, which no registry serves: a loaded reward video; show lays the placeholder over the
 * activity, and its "video" completes and rewards at once.
 */
package com.pelvavik.fusionsdk.ads.rewardvideo;

import android.app.Activity;

import com.pelvavik.fusionsdk.AdPlaceholder;

import java.util.UUID;

public class RewardVideoAd {
    private final RewardVideoAdListener listener;

    public RewardVideoAd(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        AdPlaceholder.cover(activity, AdPlaceholder.create(activity, listener::onAdClicked, listener::onAdClosed));
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onReward(UUID.randomUUID().toString());
    }
}
