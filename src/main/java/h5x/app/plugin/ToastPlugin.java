/*
 * Adds a "Toast.show" bridge handler that shows an Android toast, under the plugin name "toast".
 */
package h5x.app.plugin;

import android.widget.Toast;

import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import h5x.web.bridge.api.JsBridgeTypes.JsHandler;

import org.json.JSONObject;

public class ToastPlugin extends H5XPlugin {

    @Override
    public void registerBridgeHandlers(boolean privacy) {
        // Needs bridge and activity set beforehand. data must be a JSONObject; a missing text
        // shows an empty toast, and a missing duration uses LENGTH_SHORT.
        bridge.registry.handlers.put("Toast.show", new JsHandler() {
            @Override
            public void handle(Object data, JsCallback callback) {
                JSONObject json = (JSONObject) data;
                final String text = json.optString("text");
                final int duration = json.optInt("duration", Toast.LENGTH_SHORT);
                // The toast is created on the UI thread, whatever thread runs the handler.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, text, duration).show();
                    }
                });

            }
        });
    }

    @Override
    public String getName() {
        return "toast";
    }
}
