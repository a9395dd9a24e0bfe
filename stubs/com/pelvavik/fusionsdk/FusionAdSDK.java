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

    public static void loadInterstitialAd(Activity activity, final AdCode code, final InterstitialAdListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(code.getCodeId())) {
                listener.onError(ERROR_TYPE_LOAD, ERROR_NO_SLOT, NO_SLOT);
            } else {
                listener.onInterstitialAdLoad(new InterstitialAd(listener));
            }
        });
    }

    public static void loadRewardVideoAd(Activity activity, final AdCode code, final RewardVideoAdListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(code.getCodeId())) {
                listener.onError(ERROR_TYPE_LOAD, ERROR_NO_SLOT, NO_SLOT);
            } else {
                listener.onRewardVideoAdLoad(new RewardVideoAd(listener));
            }
        });
    }

    public static void loadSplashAd2(Activity activity, final AdCode code, final SplashAd2Listener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(code.getCodeId())) {
                listener.onError(ERROR_TYPE_LOAD, ERROR_NO_SLOT, NO_SLOT);
            } else {
                listener.onSplashAdLoad(new SplashAd2(listener));
            }
        });
    }

    public static void loadNativeExpressAd(final Activity activity, final AdCode code, final NativeExpressAdListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(code.getCodeId())) {
                listener.onError(ERROR_TYPE_LOAD, ERROR_NO_SLOT, NO_SLOT);
            } else {
                List<NativeExpressAd> ads = new ArrayList<>();
                for (int n = 0; n < code.getAdCount(); n++) {
                    ads.add(new NativeExpressAd(activity, listener));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }
}
