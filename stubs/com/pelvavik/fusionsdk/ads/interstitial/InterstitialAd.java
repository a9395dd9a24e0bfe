/*
 * Stand-in for the fusion ad SDK, which no registry serves: a loaded interstitial; show lays the placeholder over the activity.
 */
package com.pelvavik.fusionsdk.ads.interstitial;

import android.app.Activity;

import com.pelvavik.fusionsdk.AdPlaceholder;

public class InterstitialAd {
    private final InterstitialAdListener listener;

    public InterstitialAd(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        AdPlaceholder.cover(activity, AdPlaceholder.create(activity, listener::onAdClicked, listener::onAdClosed));
        listener.onAdShow();
    }
}
