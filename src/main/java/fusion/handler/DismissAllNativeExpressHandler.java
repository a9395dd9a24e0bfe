package fusion.handler;

import app.ads.fusion.AdItem;
import app.ads.fusion.NativeAdHandler;
import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import h5x.web.bridge.api.JsBridgeTypes.JsHandler;

import java.util.Iterator;
import java.util.Map;

public class DismissAllNativeExpressHandler implements JsHandler {
    public final FusionAdPlugin plugin;

    public DismissAllNativeExpressHandler(FusionAdPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void handle(Object params, JsCallback callback) {
        // Removing through the iterator avoids ConcurrentModificationException. Only native items
        // already shown are dismissed: each gets dismiss(null) and leaves adItems, while the
        // others stay.
        Iterator<Map.Entry<String, AdItem>> iterator = plugin.adItems.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, AdItem> entry = iterator.next();
            if (entry.getValue() instanceof NativeAdHandler) {
                NativeAdHandler adItem = (NativeAdHandler)entry.getValue();
                if (adItem.shown) {
                    adItem.dismiss(null);
                    iterator.remove();
                }
            }
        }

    }
}
