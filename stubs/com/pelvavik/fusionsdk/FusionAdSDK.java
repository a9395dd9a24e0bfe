/*
 * Stand-in for the fusion ad SDK, which no registry serves. Loads answer on the main thread, as the SDK's
 * network answers would: a request with a slot id gets placeholder ads (see AdPlaceholder), one
 * without gets onError(1, 40001, ...).
 */
package com.pelvavik.fusionsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAd;
import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAdListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAd;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAdListener;
import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAd;
import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2Listener;
import com.pelvavik.fusionsdk.model.AdCode;

import java.util.ArrayList;
import java.util.List;

public class FusionAdSDK {
    public static final int ERROR_TYPE_LOAD = 1;
    public static final int ERROR_NO_SLOT = 40001;
    private static final String NO_SLOT = "no slot id";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static String appId;

    public static void init(Application application, String appId) {
        FusionAdSDK.appId = appId;
    }

    /** The SDK's answer to a load, on the main thread: onLoad with a slot id, else onError. */
    private interface Failure {
        void onError(int type, int code, String msg);
    }

    private static void answer(final AdCode code, final Failure failure, final Runnable onLoad) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(code.getCodeId())) {
                failure.onError(ERROR_TYPE_LOAD, ERROR_NO_SLOT, NO_SLOT);
            } else {
                onLoad.run();
            }
        });
    }

    public static void loadInterstitialAd(Activity activity, AdCode code, InterstitialAdListener listener) {
        answer(code, listener::onError, () -> listener.onInterstitialAdLoad(new InterstitialAd(listener)));
    }

    public static void loadRewardVideoAd(Activity activity, AdCode code, RewardVideoAdListener listener) {
        answer(code, listener::onError, () -> listener.onRewardVideoAdLoad(new RewardVideoAd(listener)));
    }

    public static void loadSplashAd2(Activity activity, AdCode code, SplashAd2Listener listener) {
        answer(code, listener::onError, () -> listener.onSplashAdLoad(new SplashAd2(listener)));
    }

    public static void loadNativeExpressAd(Activity activity, AdCode code, NativeExpressAdListener listener) {
        answer(code, listener::onError, () -> {
            List<NativeExpressAd> ads = new ArrayList<>();
            for (int n = 0; n < code.getAdCount(); n++) {
                ads.add(new NativeExpressAd(activity, listener));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }
}
