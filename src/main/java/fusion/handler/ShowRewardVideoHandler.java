/*
 * Bridge handler for "FusionAd.showRewardVideo" that looks up the ad by the page's "id" and shows
 * it.
 */
package fusion.handler;

import app.ads.fusion.AdItem;
import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import h5x.web.bridge.api.JsBridgeTypes.JsHandler;

import org.json.JSONObject;

public class ShowRewardVideoHandler implements JsHandler {
    public final FusionAdPlugin plugin;

    public ShowRewardVideoHandler(FusionAdPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void handle(Object params, JsCallback callback) {
        JSONObject jsonObject = (JSONObject)params;
        String id = jsonObject.optString("id");
        AdItem adItem = plugin.adItems.get(id);
        if (adItem != null) {
            // Unknown ids are ignored, and the callback is never invoked.
            adItem.show(null);
        }
    }
}
