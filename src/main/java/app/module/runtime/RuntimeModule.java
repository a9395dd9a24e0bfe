/*
 * Gives JavaScript basic app-level calls: closing the activity, reading the CHANNEL metadata and
 * the package version, reading and writing plain-text clipboard content, and recording privacy
 * consent. Consent is kept in the default SharedPreferences under agree_privacy. The first
 * agreement also starts the WebView process setup and then notifies every plugin the application
 * holds through onAgreePrivacy, which is how the push and statistics modules start their SDKs
 * after consent. Every handler works on the activity this plugin is attached to.
 */
package app.module.runtime;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import h5x.app.H5XApplication;
import h5x.app.plugin.H5XPlugin;
import app.device.util.AppConfig;
import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import h5x.web.bridge.api.JsBridgeTypes.JsHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
  该模块的功能包括:
  1.提供一个桥方法Runtime.quit，
    当被调用时会执行activity.finish()，即结束当前的Activity。
  2.提供一个桥方法Runtime.getChannel，
    返回应用配置的CHANNEL值。
  3.提供Runtime.agreePrivacy处理用户同意隐私政策的动作。
    如果用户已经同意过隐私政策（通过SharedPreferences判断），则直接回调 true。
    否则,表示用户首次同意,标记为同意并应用(不是commit),
    然后调用 H5XApplication.initWebViewProcess(),
    并且遍历 ((H5XApplication) activity.getApplication()).plugins 中的所有插件，调用它们的 onAgreePrivacy 方法。
  4.提供Runtime.getInfo，返回应用的渠道、版本名（app_ver_name）和版本代码（app_ver_code）。
  5.提供Runtime.setClipboardData，
    允许将从 JavaScript 传递过来的数据写入设备剪贴板，
    成功时回调 true，失败时回调 false。
  6.提供Runtime.getClipboardData获取剪贴板内容，失败时回调 false。
 */

public class RuntimeModule extends H5XPlugin
{
	@Override
	public void registerBridgeHandlers(boolean privacy)
	{
		bridge.registry.handlers.put("Runtime.quit", new JsHandler() {
		    @Override
		    public void handle(final Object params, final JsCallback jsCallback) {
		        // Finishes the activity without invoking the callback, so the JavaScript side
		        // receives no reply.
		        activity.finish();
			}
		});

		bridge.registry.handlers.put("Runtime.getChannel", new JsHandler() {
		    @Override
		    public void handle(final Object params, final JsCallback jsCallback) {
		        // Passes the CHANNEL metadata value straight through, whatever
		        // AppConfig.getMetaData returns for it.
		        jsCallback.invoke(AppConfig.getMetaData(activity, "CHANNEL"));
			}
		});

		bridge.registry.handlers.put("Runtime.agreePrivacy", new JsHandler() {
		    @Override
		    public void handle(final Object params, final JsCallback jsCallback) {
		        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		        // The stored flag makes this one-shot: a second call skips initialization and
		        // plugin notification but still answers true.
		        if (!preferences.getBoolean("agree_privacy", false)) {
		            // apply writes to disk in the background, but the in-memory value changes at
		            // once, so a repeated call in the same process already sees true.
		            preferences.edit().putBoolean("agree_privacy", true).apply();
                    final H5XApplication xapp = (H5XApplication) activity.getApplication();
		            // WebView process setup runs before any plugin is told of consent.
		            xapp.initWebViewProcess();
		            // Every plugin the application holds, this one included, receives
		            // onAgreePrivacy.
		            for (final H5XPlugin module : xapp.plugins) {
			            module.onAgreePrivacy();
					}
				}
		        jsCallback.invoke(true);
			}
		});

        bridge.registry.handlers.put("Runtime.getInfo", new JsHandler() {
		    @Override
		    public void handle(final Object params, final JsCallback callback) {
		        final String channel = AppConfig.getMetaData(activity, "CHANNEL");
		        String versionName = "";
		        // These defaults of "" and 0 are what gets sent when the package lookup throws.
		        int versionCode = 0;
				
		        try {
		            PackageInfo packageInfo = 
						activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		            versionName = packageInfo.versionName;
		            versionCode = packageInfo.versionCode;
		        } catch (final Exception ignored) {}
				
		        final Map<String, Object> info = new HashMap<String, Object>();
		        info.put("channel", channel);
		        info.put("app_ver_name", versionName);
		        info.put("app_ver_code", versionCode);
		        callback.invoke(new JSONObject(info));
			}
		});

		bridge.registry.handlers.put("Runtime.setClipboardData", new JsHandler() {
		    @Override
		    public void handle(Object params, JsCallback callback) {
		        try {
		            final JSONObject jsObj = (JSONObject)params;
		            ClipboardManager cm = 
						(ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		            // The clip label is empty, and a missing data key is written as an empty
		            // string by optString. Params that are not a JSONObject fail the cast and are
		            // answered with false.
		            cm.setPrimaryClip(ClipData.newPlainText("", jsObj.optString("data")));
		            callback.invoke(true);
				}catch(final Exception e) {
		            callback.invoke(false);
				}
			}
		});

		bridge.registry.handlers.put("Runtime.getClipboardData", new JsHandler() {
		    @Override
		    public void handle(Object params, JsCallback callback) {
		        try {
		            ClipboardManager cm = 
						(ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		            // An empty clipboard makes getPrimaryClip return null, and a non-text item can
		            // have null text; either one throws and is answered with false, so JavaScript
		            // receives either a string or false.
		            callback.invoke(cm.getPrimaryClip().getItemAt(0).getText().toString());
				}catch(final Exception e) {
		            callback.invoke(false);
				}
			}
		});
	}
	
	@Override
	public String getName() {
        return "runtime";
    }
}
