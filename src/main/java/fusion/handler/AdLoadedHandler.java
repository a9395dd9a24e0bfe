package fusion.handler;

import app.ads.fusion.AdItem;
import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import h5x.web.bridge.api.JsBridgeTypes.JsHandler;

import org.json.JSONObject;

public class AdLoadedHandler implements JsHandler {
    public final FusionAdPlugin plugin;

    public AdLoadedHandler(FusionAdPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void handle(Object params, JsCallback callback) {
        JSONObject json = (JSONObject)params;
        String id = json.optString("id");
        AdItem adItem = plugin.adItems.get(id);
        if (adItem != null) {
            JSONObject ad = json.optJSONObject("ad");
            // A missing or non-object "ad" becomes an empty object, so dismiss never gets null
            // here. Unknown ids are ignored.
            if (ad == null) {
                ad = new JSONObject();
            }
            adItem.dismiss(ad);
        }
    }
}
