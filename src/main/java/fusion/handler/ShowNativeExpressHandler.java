/*
 * Bridge handler for "FusionAd.showNativeExpress" that shows a registered ad with the page's "ad"
 * object, or reports a zero size when the id is unknown.
 */
package fusion.handler;

import app.ads.fusion.AdItem;
import app.ads.fusion.NativeAdHandler;
import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import h5x.web.bridge.api.JsBridgeTypes.JsHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShowNativeExpressHandler implements JsHandler {
    public final FusionAdPlugin plugin;

    public ShowNativeExpressHandler(FusionAdPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void handle(Object params, JsCallback callback) {
        JSONObject object = (JSONObject)params;
        String id = object.optString("id");
        AdItem adItem = plugin.adItems.get(id);
        if (adItem != null) {
            // For native items, the page's callback is wrapped so the item can report the rendered
            // size back.
            if (adItem instanceof NativeAdHandler) {
                ((NativeAdHandler)adItem).sizeCallback = new SizeCallbackAdapter(callback);
            }

            JSONObject ad = object.optJSONObject("ad");
            // A missing "ad" object becomes an empty one, so show never receives null from here.
            if (ad == null) {
                ad = new JSONObject();
            }

            adItem.show(ad);
        } else {
            // An unknown id still answers the page, with {"w": 0, "h": 0}.
            Map<String, Integer> map = new HashMap<>();
            map.put("w", 0);
            map.put("h", 0);
            callback.invoke(new JSONObject(map));
        }

    }
}
