/*
 * Stand-in for the fusion ad SDK, which no registry serves: interstitial events.
 */
package com.pelvavik.fusionsdk.ads.interstitial;

public interface InterstitialAdListener {
    void onAdClicked();

    void onAdClosed();

    void onAdShow();

    void onError(int type, int code, String msg);

    void onInterstitialAdLoad(InterstitialAd ad);
}
