/*
 * Opens the splash activity directly for the page's slot_id, without creating an AdItem, and
 * returns a fresh id to the page.
 */
package fusion.handler;

import android.content.Intent;

import com.ixrovia.h5x.plugins.fusion.ads.H5XSplashAd2Activity;
import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import h5x.web.bridge.api.JsBridgeTypes.JsHandler;

import org.json.JSONObject;

public class LoadAndShowSplashHandler implements JsHandler {
    public final FusionAdPlugin plugin;

    public LoadAndShowSplashHandler(FusionAdPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void handle(Object params, JsCallback callback) {
        JSONObject object = (JSONObject)params;
        // Uses the shared counter with its own prefix; with the counter at 2, the id becomes
        // "h5x_ad_load_and_show_3".
        String id = String.format("h5x_ad_load_and_show_%s", plugin.requestCounter += 1L);
        String splashId = object.optString("slot_id");
        Intent intent = new Intent(plugin.activity, H5XSplashAd2Activity.class);
        intent.putExtra("id", id);
        intent.putExtra("handler_name", "FusionAd.loadSplash");
        intent.putExtra("splash_id", splashId);
        plugin.activity.startActivity(intent);
        plugin.activity.overridePendingTransition(H5XSplashAd2Activity.NO_ANIMATION, H5XSplashAd2Activity.NO_ANIMATION);
        // The id is returned after the activity launch has been requested.
        callback.invoke(id);
    }
}
