/*
 * Adds no behavior of its own; the code that answers reads the public callback field and invokes
 * it.
 */
package fusion.handler;

import app.ads.fusion.NativeAdHandler;
import h5x.web.bridge.api.JsBridgeTypes.JsCallback;

/**
 * Carries the page's showNativeExpress callback to the native ad item, which answers it with the
 * rendered size.
 */
public class SizeCallbackAdapter implements NativeAdHandler.SizeCallback {
    public final JsCallback callback;

    public SizeCallbackAdapter(JsCallback callback) {
        this.callback = callback;
    }
}
