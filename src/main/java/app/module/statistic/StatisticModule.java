/*
 * Wires MobclickAgent analytics into the app and the bridge. Setup happens in two steps:
 * initialize stores app_key and, if consent was already given, calls initSdk; otherwise
 * onAgreePrivacy calls it later. initSdk pre-initializes UMConfigure, then runs the full
 * initAnalytics directly when the phone-state permission is undeclared or already granted, and
 * requests it first otherwise. The bridge handlers take a JSON array and forward events and manual
 * page starts and ends to MobclickAgent without invoking their callbacks. Activity lifecycle hooks
 * also call into MobclickAgent.
 */
package app.module.statistic;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.permissions.request.PermissionCallback;
import com.permissions.request.PermissionChecker;
import com.permissions.request.PermissionInterceptor;
import com.permissions.request.PermissionRequest;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import h5x.app.plugin.H5XPlugin;
import app.device.util.AppConfig;
import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import h5x.web.bridge.api.JsBridgeTypes.JsHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
  该模块的功能包括:
  1.接入友盟统计SDK
  2.提供桥方法Statistic.trackEvent用来跟踪事件
  3.提供了页面跟踪的桥方法Statistic.trackPageStart和Statistic.trackPageEnd，前端可传入页面标识符。
  4.在`onStop`, `onDestroy`, 和 `onBackPressed`方法中调用友盟SDK的onKillProcess、onPause和onResume。
 */

public class StatisticModule extends H5XPlugin
{
	/**
	 * Channel passed to both preInit and init; fixed at construction.
	 */
	public final String channel;
	public static final String TAG = StatisticModule.class.getSimpleName();
    /**
     * Null until initialize runs; initSdk and initAnalytics pass on whatever value it holds at
     * that moment.
     */
    public String appKey;
	
	
	public StatisticModule(String channel) {
		this.channel = channel; //友盟渠道
	}
	
	@Override
	public void onAgreePrivacy() {
		// Goes through the attached activity's application, so this path needs activity to be set.
		initSdk(activity.getApplication());
	}

    @Override
    public void initialize(final Application app, final JSONObject params, final boolean privacy) {
        appKey = params.optString("app_key");
        if (privacy) {
            initSdk(app);
        }
    }
	
	
	
	@Override
	public void registerBridgeHandlers(boolean privacy)
	{
		bridge.registry.handlers.put("Statistic.trackEvent", new JsHandler() {
			@Override
			public void handle(final Object params, final JsCallback callback) {
				// Params are a JSON array shaped as [eventId], [eventId, label] or [eventId, {key:
				// value}]; an empty array records nothing.
				final JSONArray jsArr = (JSONArray)params;
				if (jsArr.length() == 1) {
					final String eventId = jsArr.optString(0);
					MobclickAgent.onEvent(activity, eventId);
				} else if (jsArr.length() > 1) {
					final String eventId = jsArr.optString(0);
					final Object evtInfo = jsArr.opt(1);
					// A second element that is neither a string nor an object, for example a
					// number, drops the whole event.
					if (evtInfo instanceof String) {
						final String label = (String)evtInfo;
						MobclickAgent.onEvent(activity, eventId, label);
					} else if (evtInfo instanceof JSONObject) {
						final JSONObject jsParam = (JSONObject)evtInfo;
						final Map<String, String> mapValue = new HashMap<String, String>();
						for (final Iterator<String> paramIter = 
								 jsParam.keys();paramIter.hasNext();) {
							final String paramName = paramIter.next();
							final Object paramValue = jsParam.opt(paramName);
							// Only Integer and String values are kept. For example,
							// {"n":3,"s":"x","d":1.5,"b":true} becomes {n:"3", s:"x"}; the double,
							// the boolean and any value too large for an int are left out.
							if (paramValue instanceof Integer) {
								mapValue.put(paramName, String.valueOf(paramValue));
							} else if (paramValue instanceof String) {
								mapValue.put(paramName, (String)paramValue);
							}
						}
						MobclickAgent.onEvent(activity, eventId, mapValue);
					}
				}
			}
		});
		
		bridge.registry.handlers.put("Statistic.trackPageStart", new JsHandler() {
			@Override
			public void handle(final Object params, final JsCallback callback) {
				final JSONArray jsArr = (JSONArray)params;
				// Page collection is MANUAL, set in initAnalytics, so pages are recorded only
				// through these two calls; optString gives "" for a missing name.
				MobclickAgent.onPageStart(jsArr.optString(0));
			}
		});
		
		bridge.registry.handlers.put("Statistic.trackPageEnd", new JsHandler() {
			@Override
			public void handle(final Object params, final JsCallback callback) {
				final JSONArray jsArr = (JSONArray)params;
				MobclickAgent.onPageEnd(jsArr.optString(0));
			}
		});
	}
	
	
	
	@Override
	public void onStop() {
		//结束进程
        MobclickAgent.onKillProcess(activity);
	}
	
	@Override
	public void onDestroy() {
		MobclickAgent.onPause(activity);
	}
	
	@Override
	public void onBackPressed() {
		MobclickAgent.onResume(activity);
	}
	
	
	
	/**
	 * Full SDK init as a phone device, after which page collection is switched to manual so that
	 * only trackPageStart and trackPageEnd define pages.
	 */
	public final void initAnalytics(final Context context) {
		UMConfigure.init(context, appKey, channel , UMConfigure.DEVICE_TYPE_PHONE, "");
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
	}

    /**
     * Pre-initializes the SDK, then decides whether full initialization can run now or must wait
     * for a permission request on the current activity.
     */
    public final void initSdk(final Application app) {
		//先预初始化，所需权限已授予时再正式初始化，否则先申请权限
        UMConfigure.preInit(app, appKey, channel);

        // The list starts with READ_PHONE_STATE and drops every entry not declared by the app, so
        // a missing declaration leads straight to initAnalytics without asking.
        final List<String> neededPermissions = new ArrayList<String>(Collections.singletonList(Manifest.permission.READ_PHONE_STATE));
        final List<String> dclPermissions = AppConfig.getDeclaredPermissions(app);
		for (final Iterator<String> i = neededPermissions.iterator();i.hasNext();) {
			String needP = i.next();
			if (!dclPermissions.contains(needP)) {//清单中未声明的权限不申请
				i.remove();
			}
		}
        // An empty list and an already granted permission both go directly to initAnalytics; only
        // the remaining case builds a PermissionRequest.
        if (neededPermissions.isEmpty()) {
            initAnalytics(app);
        } else 
		if (PermissionChecker.isGranted(app,neededPermissions)) {
            initAnalytics(app);
        } else {
			final PermissionRequest request = new PermissionRequest(activity);
			request.addPermissions(neededPermissions);
			request.interceptor = new PermissionInterceptor() {
				@Override
				public void onPermissionsDenied(Activity activity
							  , List<String> allPermissions, List<String> deniedPermissions
							  , boolean quick, final PermissionCallback callback)
				{
					if (callback == null) return;
					// When every requested permission was denied, the callback's onGranted is
					// still called with an empty list before onDenied reports the denial; with the
					// single permission requested here, any denial takes this path.
					if (allPermissions.size() == deniedPermissions.size()) {
						callback.onGranted(new ArrayList<String>(), false);
					}
					callback.onDenied(deniedPermissions, quick);
				}
			};
			request.request(new PermissionCallback() {
				@Override
				public void onGranted(List<String> allGranted, boolean all) {
					// Also reached by the interceptor's empty-list call, so initAnalytics runs
					// after the request whether phone state was granted or denied.
					initAnalytics(app);
				}
			});
		}
	}
	
	@Override
	public String getName() {
        return "statistic";
    }
}
