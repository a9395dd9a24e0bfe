/*
 * Bridge handler for "FusionAd.loadRewardVideo" that passes the page's parameters to
 * FusionAdPlugin.loadAd, which returns the new ad id through the callback.
 */
package fusion.handler;

import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import h5x.web.bridge.api.JsBridgeTypes.JsHandler;

import org.json.JSONObject;

public class LoadRewardVideoHandler implements JsHandler {
    public final FusionAdPlugin plugin;

    public LoadRewardVideoHandler(FusionAdPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void handle(Object params, JsCallback callback) {
        JSONObject object = (JSONObject)params;
        plugin.loadAd(object, "FusionAd.loadRewardVideo", callback);
    }
}
