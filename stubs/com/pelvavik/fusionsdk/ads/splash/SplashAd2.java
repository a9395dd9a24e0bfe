/*
 * Stand-in for the fusion ad SDK, which no registry serves: a loaded splash; showAd fills the container with the placeholder.
 */
package com.pelvavik.fusionsdk.ads.splash;

import android.view.ViewGroup;

import com.pelvavik.fusionsdk.AdPlaceholder;

public class SplashAd2 {
    private final SplashAd2Listener listener;

    public SplashAd2(SplashAd2Listener listener) {
        this.listener = listener;
    }

    public void showAd(ViewGroup container) {
        container.addView(AdPlaceholder.create(container.getContext(), listener::onAdClicked, listener::onAdClosed), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
    }
}
