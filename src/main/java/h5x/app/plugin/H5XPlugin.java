/*
 * Base for app plugins. H5XApplication calls initialize at startup with the plugin's settings and
 * consent flag, and every other hook has an empty body, so subclasses override only what they
 * need.
 */
package h5x.app.plugin;

import android.app.Application;
import android.content.Intent;

import h5x.app.PluginHost;
import h5x.web.bridge.js.JsBridge;

import com.ixrovia.h5x.H5XActivity;

import org.json.JSONObject;

public abstract class H5XPlugin {
    public H5XActivity activity;
    public JsBridge bridge;
    public PluginHost host;

    public void initialize(Application application, JSONObject settings, boolean privacy) {
    }

    public void registerBridgeHandlers(boolean privacy) {
    }

    /**
     * Key used to look up this plugin's settings in the manifest "plugins" object.
     */
    abstract public String getName();

    public void onResume() {
    }

    /**
     * The consent hook: Runtime.agreePrivacy calls it once, when the user agrees to the privacy
     * terms.
     */
    public void onAgreePrivacy() {
    }

    public void onStop() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }
}
