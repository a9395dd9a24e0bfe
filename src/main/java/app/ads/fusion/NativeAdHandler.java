/*
 * Drives native express ads from a web page: load asks FusionAdSDK for a batch,
 * onNativeExpressAdLoad stores each ad under a generated key and reports the keys, and show places
 * one ad's view over or inside the web view, renders it and reports its measured size back in page
 * units. The inherited state field gates the flow: 1 while a request is pending, 2 once ads
 * arrived, 3 after show, 0 after an error. SDK callbacks find an ad's key by scanning the map and
 * forward events to the page; close or a failed render removes that ad, and remove() runs once the
 * map is empty.
 */
package app.ads.fusion;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.pelvavik.fusionsdk.FusionAdSDK;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAd;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAdListener;
import com.pelvavik.fusionsdk.model.AdCode;

import fusion.handler.FusionAdPlugin;
import fusion.handler.SizeCallbackAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NativeAdHandler extends AdItem implements NativeExpressAdListener {
    public interface SizeCallback {

    }

    /**
     * Must be a SizeCallbackAdapter when set, because show casts it to reach its callback; when
     * null, no size is reported.
     */
    public SizeCallback sizeCallback;

    /**
     * Only grows, so keys from later loads never repeat earlier ones within this handler.
     */
    public long adCounter = 0;

    /**
     * Ads from the latest load, keyed by the ids sent to the page; show, dismiss and the SDK
     * events look ads up here.
     */
    public final Map<String, NativeExpressAd> ads = new HashMap<>();

    public boolean shown = false;

    public NativeAdHandler(String type, String adId, FusionAdPlugin plugin) {
        super(type, adId, plugin);
    }

    @Override
    public void dismiss(JSONObject data) {
        // Without data every ad view is taken off the web view and dropped; unlike removeAd, this
        // path does not call remove().
        if (data == null) {
            Iterator<Map.Entry<String, NativeExpressAd>> iterator = ads.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, NativeExpressAd> adEntry = iterator.next();
                AdHostHolder.webView.removeAdView(adEntry.getValue().getNativeExpressView());
                iterator.remove();
            }
        } else
            removeAd(data.optString("id"));
    }


    @Override
    public void load(JSONObject data) {
        // Ads already loaded: report the cached keys again instead of requesting new ones.
        if (state == 2) {
            List<String> lst = new ArrayList<>();
            for (Map.Entry<String, NativeExpressAd> adEntry : ads.entrySet())
                lst.add(adEntry.getKey());
            Map<String, Object> ret = new HashMap<>();
            ret.put("ads", lst);
            sendEvent("onNativeExpressAdLoad", ret);
            return;
        }
        //正在加载中，不能重复请求
        if (state == 1) {
            return;
        }
        // Marks the request as pending so repeated calls are ignored until onNativeExpressAdLoad
        // or onError changes the state.
        state = 1;
        String slotId = data.optString("slot_id");
        int count = data.optInt("count", 1);
        AdCode adCode = new AdCode.Builder()
                .setCodeId(slotId).setAdCount(count).build();
        FusionAdSDK.loadNativeExpressAd(AdHostHolder.activity, adCode, this);
    }

    @Override
    public void show(JSONObject data) {
        // State, timeout and the shown flag change before the lookup, so they change even when the
        // id is unknown.
        state = 3;
        cancelTimeout();
        shown = true;
        String adId = data.optString("id");
        NativeExpressAd ad = ads.get(adId);
        if (ad == null)
            return;

        int x = data.optInt("x");
        int y = data.optInt("y");
        int w = data.optInt("w");
        int h = data.optInt("h");
        int innerWidth = data.optInt("inner_w");
        int innerHeight = data.optInt("inner_h");
        //根据相对H5的宽高计算真实的需要展示的宽高
        int realWidth = AdHostHolder.webView.getWidth();
        int realHeight = AdHostHolder.webView.getHeight();
        // Scale maps page units to pixels: a 1080-pixel-wide web view with inner_w 360 gives
        // scaleX 3, so x 20 and w 300 become a 60-pixel margin and a 900-pixel width.
        float scaleX = realWidth / (float) innerWidth;
        float scaleY = realHeight / (float) innerHeight;


        boolean fixed = data.optBoolean("fixed", false);
        // A height of 0 lets the ad size its own height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (w * scaleX),
                h == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (h * scaleY));
        params.leftMargin = (int) (x * scaleX);
        params.topMargin = (int) (y * scaleY);
        WebView webView = AdHostHolder.webView;
        // Fixed ads go into the web view's parent, outside the web content; others go into the web
        // view itself at the same offsets as AbsoluteLayout coordinates. If the parent is not a
        // ViewGroup the view is never attached.
        if (fixed) {
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup)
                ((ViewGroup) parent).addView(ad.getNativeExpressView(), params);

        } else {
            AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(params);
            params2.x = params.leftMargin;
            params2.y = params.topMargin;
            webView.addView(ad.getNativeExpressView(), params2);
        }

        ad.render();

        ad.getNativeExpressView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sizeCallback != null) {
                    int w = ad.getNativeExpressView().getWidth();
                    int h = ad.getNativeExpressView().getHeight();
                    // Height 0 means not laid out yet: retry with a delay equal to the try count
                    // in milliseconds, kept in the view's tag, up to 100 retries (about 5 seconds
                    // in all).
                    if (h == 0) {
                        int tryCount = ad.getNativeExpressView().getTag() instanceof Integer ? (Integer) ad.getNativeExpressView().getTag() : 0;
                        if (tryCount < 100) {
                            tryCount++;
                            ad.getNativeExpressView().setTag(tryCount);
                            ad.getNativeExpressView().postDelayed(this, tryCount);
                        }
                    } else {
                        // Pixels go back to page units, so the 900-pixel width above is reported
                        // as 300.
                        Map<String, Object> size = new HashMap<>();
                        size.put("w", (int) (w / scaleX));
                        size.put("h", (int) (h / scaleY));
                        ((SizeCallbackAdapter) sizeCallback).callback.invoke(new JSONObject(size));
                    }
                }
            }
        }, 1);
    }

    /**
     * Linear scan by equals; returns null for an ad not in the map.
     */
    public final String findAdKey(NativeExpressAd ad) {
        for (Map.Entry<String, NativeExpressAd> adEntry : ads.entrySet())
            if (ad.equals(adEntry.getValue()))
                return adEntry.getKey();
        return null;
    }

    public final void removeAd(String adKey) {

        NativeExpressAd ad = ads.get(adKey);
        if (ad != null) {
            AdHostHolder.webView.removeAdView(ad.getNativeExpressView());
            ads.remove(adKey);
        }
        // Runs even when the key was absent, so a null key from findAdKey still triggers remove()
        // once nothing is left.
        if (ads.isEmpty())
            remove();
    }

    @Override
    public void onAdClicked(NativeExpressAd nativeExpressAd, View view) {
        Map<String, Object> ret = new HashMap<>();
        ret.put("ad", findAdKey(nativeExpressAd));
        sendEvent("onAdClicked", ret);
    }

    @Override
    public void onAdClosed(NativeExpressAd nativeExpressAd) {
        Map<String, Object> ret = new HashMap<>();
        String adId = findAdKey(nativeExpressAd);
        ret.put("ad", adId);
        sendEvent("onAdClosed", ret);
        removeAd(adId);
    }

    @Override
    public void onAdShow(NativeExpressAd nativeExpressAd) {
        Map<String, Object> ret = new HashMap<>();
        ret.put("ad", findAdKey(nativeExpressAd));
        sendEvent("onAdShow", ret);
        preload();
    }

    @Override
    public void onError(int type, int code, String msg) {
        // State 0 lets the next load send a fresh request.
        state = 0;
        Map<String, Object> ret = new HashMap<>();
        ret.put("type", type);
        ret.put("code", code);
        ret.put("msg", msg);
        sendEvent("onError", ret);
        remove();
    }

    @Override
    public void onNativeExpressAdLoad(List<NativeExpressAd> list) {
        state = 2;
        startTimeout();
        // Replaces earlier ads without detaching their views; ids are h5x_ad_nae_ plus the
        // pre-incremented counter, so the first is h5x_ad_nae_1.
        ads.clear();
        List<String> lst = new ArrayList<>();
        for (NativeExpressAd ad : list) {
            String adId = String.format("h5x_ad_nae_%s", ++adCounter);
            ads.put(adId, ad);
            lst.add(adId);
        }
        Map<String, Object> ret = new HashMap<>();
        ret.put("ads", lst);
        sendEvent("onNativeExpressAdLoad", ret);
    }

    @Override
    public void onRenderFail(NativeExpressAd nativeExpressAd) {
        Map<String, Object> ret = new HashMap<>();
        String adId = findAdKey(nativeExpressAd);
        ret.put("ad", adId);
        sendEvent("onRenderFail", ret);
        removeAd(adId);
    }

    @Override
    public void onRenderSuccess(NativeExpressAd nativeExpressAd) {
        Map<String, Object> ret = new HashMap<>();
        ret.put("ad", findAdKey(nativeExpressAd));
        sendEvent("onRenderSuccess", ret);
    }
}
