/*
 * Shows a full-screen splash ad over the host activity's content. load asks FusionAdSDK for an ad
 * sized to the real display, onSplashAdLoad keeps it, and show puts it in a FrameLayout added to
 * the content view after hiding the system bars. remove(), reached on close or error, detaches
 * that container and re-applies the activity's uiConfig.
 */
package app.ads.fusion;

import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fusion.handler.FusionAdPlugin;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pelvavik.fusionsdk.FusionAdSDK;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2Listener;
import com.pelvavik.fusionsdk.model.AdCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashAdHandler extends AdItem implements SplashAd2Listener {
    public FrameLayout container;

    public SplashAd2 splashAd;

    public SplashAdHandler(String type, String adId, FusionAdPlugin plugin) {
        super(type, adId, plugin);
    }

    @Override
    public void remove() {
        super.remove();
        // The container exists only after show; the UI config is re-applied in either case.
        if (container != null) {
            ((ViewGroup) AdHostHolder.activity.findViewById(android.R.id.content)).removeView(container);
            container.removeAllViews();
            container = null;
        }
        AdHostHolder.activity.uiConfig.apply(AdHostHolder.activity, true);
    }

    @Override
    public void load(JSONObject data) {
        if (state == 2) {
            sendEvent("onSplashAdLoad", null);
            return;
        }
        //正在加载中，不能重复请求
        if (state == 1) {
            return;
        }
        state = 1;
        String slotId = data.optString("slot_id");
        Point point = new Point();
        // Real size includes the system bar areas, matching the full-screen layout set up in show.
        AdHostHolder.activity.getWindowManager().getDefaultDisplay().getRealSize(point);

        AdCode adCode = new AdCode.Builder()
                .setCodeId(slotId)
                .setImgAcceptedSize(point.x, point.y)
                .build();
        FusionAdSDK.loadSplashAd2(AdHostHolder.activity, adCode, this);
    }

    @Override
    public void show(JSONObject data) {
        state = 3;
        cancelTimeout();
        if (splashAd == null)
            return;
        // One container is created on the first show and reused, emptied, on later shows.
        if (container == null) {
            container = new FrameLayout(AdHostHolder.activity);
            ((ViewGroup) AdHostHolder.activity.findViewById(android.R.id.content)).addView(container);
        } else
            container.removeAllViews();

        ImmersionBar statusBarManager = ImmersionBar.with(AdHostHolder.activity);
        // Bars are hidden before showAd so the ad gets the whole screen; remove() re-applies
        // uiConfig afterwards.
        statusBarManager.hideBar(BarHide.FLAG_HIDE_BAR);
        statusBarManager.transparentStatusBar();
        statusBarManager.statusBarDarkFont(false);
        statusBarManager.init();

        splashAd.showAd(container);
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
        // State 0 so the next load sends a fresh request.
        state = 0;
        Map<String, Object> ret = new HashMap<>();
        ret.put("type", type);
        ret.put("code", code);
        ret.put("msg", msg);
        sendEvent("onError", ret);
        remove();
    }

    @Override
    public void onSplashAdLoad(SplashAd2 splashAd) {
        state = 2;
        startTimeout();
        this.splashAd = splashAd;
        sendEvent("onSplashAdLoad", null);
    }
}
