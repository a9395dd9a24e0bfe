/*
 * Test driver for the page side of the bridge. A call posts a JSON message into the JavaScript
 * interface and idles the main looper. Everything the app sends back is captured by
 * RecordingWebView as evaluated scripts. messages parses each captured script once into received,
 * and reply and events search that list. SCRIPTS is static and the constructor clears it, so only
 * one Page should be live in a test.
 */
package com.ixrovia.h5x;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import h5x.web.bridge.js.JsBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Drives the app as its page does: launches H5XActivity from the manifest's Application, posts
 * bridge messages into the WebView's JavaScript interface and reads back the evaluated scripts.
 */
public class Page {
    public final ActivityController<H5XActivity> controller;
    public final H5XActivity activity;
    public final List<JSONObject> received = new ArrayList<>();
    /**
     * Index of the next unparsed script in SCRIPTS. messages advances it so each script is parsed
     * only once.
     */
    private int seen;

    public Page() {
        // SCRIPTS is static and shared across tests, so it is cleared before the activity starts.
        RecordingWebView.SCRIPTS.clear();
        // setup takes the activity through create, start and resume, so the WebView and bridge
        // exist when the constructor returns.
        controller = Robolectric.buildActivity(H5XActivity.class).setup();
        activity = controller.get();
    }

    public ShadowWebView web() {
        return shadowOf(activity.webView);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts {"handler", "data", "callbackId"} as the page's script does and runs the main loop. */
    public void call(String handler, Object data, String callbackId) throws Exception {
        // JSONObject.put with a null value removes the key, so a null data leaves the message
        // without a data field.
        JSONObject message = new JSONObject().put("handler", handler).put("data", data).put("callbackId", callbackId);
        ((JsBridge) web().getJavascriptInterface(JsBridge.INTERFACE_NAME)).postMessage(message.toString());
        idle();
    }

    /** Every message that reached the page since the last look, parsed from the evaluated script. */
    public List<JSONObject> messages() throws Exception {
        idle();
        List<String> scripts = RecordingWebView.SCRIPTS;
        for (; seen < scripts.size(); seen++) {
            String script = scripts.get(seen);
            // Takes the text after receive( up to the last character, expecting scripts shaped
            // like X.receive({...}). The 8 is the length of receive(.
            received.add(new JSONObject(script.substring(script.indexOf("receive(") + 8, script.length() - 1)));
        }
        return received;
    }

    /** The data of the reply to callbackId, waiting up to 5 s for one from another thread. */
    public Object reply(String callbackId) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        do {
            for (JSONObject message : messages()) {
                // A reply carries the callbackId and no handler. Events carry a handler, so they
                // are never mistaken for replies.
                if (callbackId.equals(message.optString("callbackId")) && !message.has("handler")) {
                    return message.opt("data");
                }
            }
            // The loop sleeps between looks because a reply may be produced on a worker thread,
            // such as the one running a network request.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no reply to " + callbackId);
    }

    /** The events sent to the page under handler. */
    public List<JSONObject> events(String handler) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject message : messages()) {
            if (handler.equals(message.optString("handler"))) {
                // Event data must be a JSON object, or getJSONObject throws.
                events.add(message.getJSONObject("data"));
            }
        }
        return events;
    }
}
