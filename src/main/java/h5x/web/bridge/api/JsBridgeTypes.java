/*
 * Only a namespace for two single-method interfaces, so handlers and callbacks can be written as
 * lambdas.
 */
package h5x.web.bridge.api;

/**
 * The two sides of a bridge call: a handler registered under a name, and the callback that
 * answers the page.
 */
public final class JsBridgeTypes {

    @FunctionalInterface
    public interface JsHandler {
        /**
         * data is the message's "data": a JSONObject, JSONArray, String, Number, Boolean or null.
         */
        void handle(Object data, JsCallback callback);
    }

    @FunctionalInterface
    public interface JsCallback {
        /**
         * data may be any value JSONObject can serialize, since JsBridge puts it into a reply map
         * that becomes JSON.
         */
        void invoke(Object data);
    }
}
