/*
 * Stand-in for the fusion ad SDK, which no registry serves: splash events.
 */
package com.pelvavik.fusionsdk.ads.splash;

public interface SplashAd2Listener {
    void onError(int type, int code, String msg);

    void onSplashAdLoad(SplashAd2 ad);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
