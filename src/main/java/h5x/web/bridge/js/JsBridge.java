/*
 * Connects the page and native code over one JavaScript interface. Messages from the page are
 * parsed on the main looper and routed either to a handler registered by name or to a callback
 * waiting for an answer. Everything sent to the page is a single script calling
 * window.H5XBridge.receive. callHandler files its callback under a generated id in
 * pendingResponses, and postMessage removes it when the page answers. evaluate posts the script to
 * the main looper, so evaluateJavascript always runs on the main thread.
 */
package h5x.web.bridge.js;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import h5x.web.bridge.api.JsBridgeTypes.JsHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The native side of the page bridge. The page calls window.H5XNative.postMessage(json) with
 * {"handler": name, "data": value, "callbackId": id}; the handler runs on the main thread, and its
 * answer comes back as window.H5XBridge.receive({"callbackId": id, "data": value}). An event goes
 * to the page as window.H5XBridge.receive({"handler": name, "data": value}), with a "callbackId"
 * when it expects an answer, which the page posts back as {"responseId": id, "data": value}.
 */
public class JsBridge {
    public static final String INTERFACE_NAME = "H5XNative";

    public static class Registry {
        /**
         * A plain HashMap: a later put under the same name replaces the earlier handler.
         */
        public final Map<String, JsHandler> handlers = new HashMap<>();
    }

    public final Registry registry = new Registry();
    public final WebView webView;
    /**
     * Bound to the main looper; postMessage and evaluate both post through it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the id callHandler generated; an entry stays until the page answers it, and an
     * answer never comes for some of them.
     */
    public final Map<String, JsCallback> pendingResponses = new HashMap<>();
    /**
     * Counts events that expect an answer; it is pre-incremented, so the first id is h5x_event_1.
     */
    public long eventCounter = 0L;

    public JsBridge(WebView webView) {
        this.webView = webView;
        // WebView exposes the interface to page scripts only after the next page load, so the
        // bridge must exist before the page is loaded.
        webView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    @JavascriptInterface
    public void postMessage(final String message) {
        // JavascriptInterface methods run on a WebView background thread, so all the work moves to
        // the main looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(message);
                    // isNull covers both a missing "data" and an explicit JSON null, giving Java
                    // null instead of JSONObject.NULL.
                    Object data = json.isNull("data") ? null : json.opt("data");
                    // A message with responseId is the page answering an event, not a call; it is
                    // matched and consumed before any handler lookup.
                    if (json.has("responseId")) {
                        // remove makes each answer single-use; a second answer with the same id,
                        // or an unknown id, finds nothing and is dropped.
                        JsCallback callback = pendingResponses.remove(json.optString("responseId"));
                        if (callback != null) {
                            callback.invoke(data);
                        }
                        return;
                    }
                    // An unknown handler name drops the message, and the page gets no answer.
                    JsHandler handler = registry.handlers.get(json.optString("handler"));
                    if (handler != null) {
                        // Kept as the raw value (number, string, or null when absent) and echoed
                        // back unchanged, so the page can match it with its own type.
                        final Object callbackId = json.opt("callbackId");
                        // The handler may invoke this callback later or more than once; each
                        // invoke sends one reply carrying the same callbackId.
                        handler.handle(data, new JsCallback() {
                            @Override
                            public void invoke(Object value) {
                                Map<String, Object> reply = new HashMap<>();
                                reply.put("callbackId", callbackId);
                                reply.put("data", value);
                                evaluate(reply);
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Sends an event to the page. A non-null callback receives the page's answer.
     */
    public void callHandler(String name, Object data, JsCallback callback) {
        Map<String, Object> event = new HashMap<>();
        event.put("handler", name);
        event.put("data", data);
        if (callback != null) {
            // After two earlier events with callbacks, for example, this id is h5x_event_3.
            String id = String.format("h5x_event_%s", ++eventCounter);
            pendingResponses.put(id, callback);
            // Only events with a callback carry an id, which tells the page whether to answer.
            event.put("callbackId", id);
        }
        evaluate(event);
    }

    public void evaluate(Map<String, Object> message) {
        // new JSONObject(map) serializes the message. The window.H5XBridge&& guard makes the
        // script do nothing while the page has not defined the receiver.
        final String script = String.format("window.H5XBridge&&window.H5XBridge.receive(%s)", new JSONObject(message));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null second argument means the script's result is not used.
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
