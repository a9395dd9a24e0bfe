/*
 * Exposes device, app and network details to page script through three bridge handlers under the
 * plugin name "device". Device.getAll gathers identifiers into one map, caching most in static
 * fields of DeviceInfoCache (and c_2.a) behind a double-checked lock on the owning class, then
 * replies with a JSONObject, sometimes only after an asynchronous listener fires. Device.getBar
 * reports the host size and system bar heights, and Device.setBar feeds a JSON config into the
 * activity's StatusBarConfig and applies it. The inherited bridge field is read when the handlers
 * are registered, while activity and host are read only when a handler runs.
 */
package app.bridge.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import h5x.app.StatusBarConfig;
import h5x.app.plugin.H5XPlugin;
import app.device.util.DeviceInfo;
import app.device.util.DeviceInfoCache;
import c.c.a.a.c_2;
import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import h5x.web.bridge.api.JsBridgeTypes.JsHandler;

import com.gyf.immersionbar.ImmersionBar;
import com.ixrovia.h5x.H5XActivity;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceModule extends H5XPlugin {
    @Override
    public String getName() {
        return "device";
    }

    /**
     * Registers the three handlers into bridge.registry.handlers under fixed keys; the privacy
     * flag is not read here.
     */
    @Override
    public void registerBridgeHandlers(boolean privacy) {
        bridge.registry.handlers.put("Device.getAll", new JsHandler() {
            @Override
            public void handle(Object data, final JsCallback callback) {
                // Final because the anonymous listener near the end adds "oaid" to this same map
                // before replying.
                final HashMap<String, Object> map = new HashMap<>();
                Context context;

                context = DeviceModule.this.activity;
                // Double-checked fill: the unlocked test skips the lock once a value is cached,
                // and the locked retest stops two threads from both querying. An empty string
                // counts as unfilled, so a value normalized to "" is queried again on every call.
                if (TextUtils.isEmpty(DeviceInfoCache.androidId)) {
                    synchronized (DeviceInfoCache.class) {
                        if (TextUtils.isEmpty(DeviceInfoCache.androidId)) {
                            String androidId;
                            // Any exception from the settings lookup is treated as no value.
                            try {
                                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                            } catch (Exception e) {
                                androidId = null;
                            }
                            DeviceInfoCache.androidId = androidId;
                        }
                    }
                }
                // Null becomes "" so the reply always carries a string for this key; the same
                // normalization follows each cached field below.
                if (DeviceInfoCache.androidId == null) {
                    DeviceInfoCache.androidId = "";
                }
                map.put("android_id", DeviceInfoCache.androidId);

                // The UUID is name-based (MD5) and deterministic: the same android_id bytes give
                // the same UUID on every call. With no usable android_id it falls back to the
                // IMEI, and only with neither does it use a random UUID, which is then cached in
                // the static field.
                if (TextUtils.isEmpty(DeviceInfoCache.uuid)) {
                    synchronized (DeviceInfoCache.class) {
                        if (TextUtils.isEmpty(DeviceInfoCache.uuid)) {
                            // android_id is read again here instead of reusing
                            // DeviceInfoCache.androidId, so this block does not depend on the one
                            // above.
                            String androidId;
                            try {
                                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                            } catch (Exception e) {
                                androidId = null;
                            }
                            UUID uuid;
                            // "9774d56d682e549c" is a fixed android_id shared by many devices
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                // getBytes uses the platform default charset, so the derived UUID
                                // depends on that charset for non-ASCII ids.
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes());
                            } else {
                                String imei = DeviceInfo.getImei(context);
                                uuid = imei != null ? UUID.nameUUIDFromBytes(imei.getBytes()) : UUID.randomUUID();
                            }
                            DeviceInfoCache.uuid = uuid.toString();
                        }
                    }
                }
                if (DeviceInfoCache.uuid == null) {
                    DeviceInfoCache.uuid = "";
                }
                map.put("uuid", DeviceInfoCache.uuid);

                if (TextUtils.isEmpty(DeviceInfoCache.imei)) {
                    synchronized (DeviceInfoCache.class) {
                        if (TextUtils.isEmpty(DeviceInfoCache.imei)) {
                            // A null from getImei is turned into "" just below and retried on the
                            // next call.
                            DeviceInfoCache.imei = DeviceInfo.getImei(context);
                        }
                    }
                }
                if (DeviceInfoCache.imei == null) {
                    DeviceInfoCache.imei = "";
                }
                map.put("imei", DeviceInfoCache.imei);

                if (TextUtils.isEmpty(DeviceInfoCache.imsi)) {
                    synchronized (DeviceInfoCache.class) {
                        if (TextUtils.isEmpty(DeviceInfoCache.imsi)) {
                            String subscriberId;
                            // Without the permission the value stays "" and is tried again on
                            // the next call.
                            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                try {
                                    // A missing service or any exception leaves the IMSI null,
                                    // which is later stored as "".
                                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                    if (telephonyManager != null) {
                                        subscriberId = telephonyManager.getSubscriberId();
                                    } else {
                                        subscriberId = null;
                                    }
                                } catch (Exception e) {
                                    subscriberId = null;
                                }
                            } else {
                                subscriberId = null;
                            }
                            DeviceInfoCache.imsi = subscriberId;
                        }
                    }
                }
                if (DeviceInfoCache.imsi == null) {
                    DeviceInfoCache.imsi = "";
                }
                map.put("imsi", DeviceInfoCache.imsi);

                if (TextUtils.isEmpty(DeviceInfoCache.wifiMac)) {
                    synchronized (DeviceInfoCache.class) {
                        if (TextUtils.isEmpty(DeviceInfoCache.wifiMac)) {
                            // Uses the activity field directly; it is the same object held in
                            // context.
                            DeviceInfoCache.wifiMac = DeviceInfo.getWifiMacAddress(DeviceModule.this.activity);
                        }
                    }
                }
                if (DeviceInfoCache.wifiMac == null) {
                    DeviceInfoCache.wifiMac = "";
                }
                map.put("wifi_mac", DeviceInfoCache.wifiMac);

                if (TextUtils.isEmpty(DeviceInfoCache.simOperator)) {
                    synchronized (DeviceInfoCache.class) {
                        if (TextUtils.isEmpty(DeviceInfoCache.simOperator)) {
                            String simOperator;
                            // Same permission gate and fallback as the IMSI block: without
                            // READ_PHONE_STATE the operator stays "" and is retried on the next
                            // call.
                            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                try {
                                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                    if (telephonyManager != null) {
                                        simOperator = telephonyManager.getSimOperator();
                                    } else {
                                        simOperator = null;
                                    }
                                } catch (Exception e) {
                                    simOperator = null;
                                }
                            } else {
                                simOperator = null;
                            }
                            DeviceInfoCache.simOperator = simOperator;
                        }
                    }
                }
                if (DeviceInfoCache.simOperator == null) {
                    DeviceInfoCache.simOperator = "";
                }
                map.put("sim_operator", DeviceInfoCache.simOperator);

                // Package name, version name and version code are read fresh on every call and are
                // not cached.
                String packageName;
                try {
                    packageName = context.getPackageName();
                } catch (Exception e) {
                    packageName = null;
                }
                map.put("app_pkg", packageName);

                // Stays null when the package lookup throws.
                String versionName = null;
                try {
                    versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (Exception e) {
                }
                map.put("app_ver", versionName);

                int versionCode;
                try {
                    versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                    // Version code 0 signals that the lookup failed.
                    versionCode = 0;
                }
                map.put("app_ver_code", versionCode);

                map.put("os_ver", Build.VERSION.RELEASE);

                map.put("os_ver_code", Build.VERSION.SDK_INT);

                map.put("manufacturer", Build.MANUFACTURER);

                map.put("model", Build.MODEL);

                // 0 no connection, 100 wifi, 2..5 mobile generation by subtype, 1 other
                int netType = 0;
                // Without ACCESS_NETWORK_STATE, or if any step throws, netType keeps its last
                // value, normally 0, so "no permission" reads the same as "no connection".
                if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                                .getActiveNetworkInfo();
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            // Any other connected type reports 1.
                            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                netType = 100;
                            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                // Worked examples: a mobile network with subtype LTE gives 4, HSPA
                                // gives 3, EDGE gives 2, NR gives 5; Wi-Fi gives 100 and Ethernet
                                // falls to 1.
                                int subtype = activeNetworkInfo.getSubtype();
                                // An unlisted subtype gives 1.
                                if (subtype == TelephonyManager.NETWORK_TYPE_NR) {
                                    netType = 5;
                                } else {
                                    switch (subtype) {
                                        case TelephonyManager.NETWORK_TYPE_GPRS:
                                        case TelephonyManager.NETWORK_TYPE_EDGE:
                                        case TelephonyManager.NETWORK_TYPE_CDMA:
                                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                                        case TelephonyManager.NETWORK_TYPE_IDEN:
                                            netType = 2;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_UMTS:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                                        case TelephonyManager.NETWORK_TYPE_HSPA:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                                            netType = 3;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_LTE:
                                            netType = 4;
                                            break;
                                        default:
                                            netType = 1;
                                            break;
                                    }
                                }
                            } else {
                                netType = 1;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                map.put("net_type", netType);

                // Local copy passed to a_2.c in the seeding block below.
                H5XActivity activity = DeviceModule.this.activity;
                // Seeds c_2.a once under a lock on c_2, turning a null from a_2.b_2.a.b into "".
                // If it is still empty, a_2.c is called with a new b_2.
                if (TextUtils.isEmpty(c_2.a)) {
                    synchronized (c_2.class) {
                        if (TextUtils.isEmpty(c_2.a)) {
                            String cachedOaid = c.c.a.a.a_2.b_2.a.b;
                            c_2.a = cachedOaid == null ? "" : cachedOaid;
                            if (c_2.a == null || c_2.a.length() == 0) {
                                c.c.a.a.a_2.c(activity, new c.c.a.a.b_2());
                            }
                        }
                    }
                }
                if (c_2.a == null) {
                    c_2.a = "";
                }
                // An empty value here defers the reply: the callback is invoked from inside the
                // listener below instead of before this handler returns.
                String oaid = c_2.a;
                if (TextUtils.isEmpty(oaid)) {
                    // When the seed was empty, a_2.c is reached a second time in the same call,
                    // this time with a listener that finishes the reply.
                    c.c.a.a.a_2.c(DeviceModule.this.activity, new c.c.a.a.d_2() {
                        @Override
                        public void a(String callbackOaid) {
                            // Success path: adds "oaid" to the already filled map, then replies.
                            map.put("oaid", callbackOaid);
                            callback.invoke(new JSONObject(map));
                        }
                        @Override
                        public void b(Exception error) {
                            // Error path replies with every other key but without "oaid"; the
                            // exception is not reported to the page.
                            callback.invoke(new JSONObject(map));
                        }
                    });
                } else {
                    map.put("oaid", oaid);
                    callback.invoke(new JSONObject(map));
                }
            }
        });

        // Returns the host's width and height as reported, plus the status and navigation bar heights; no
        // unit conversion happens here.
        bridge.registry.handlers.put("Device.getBar", new JsHandler() {
            @Override
            public void handle(Object data, JsCallback callback) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("wv_width", DeviceModule.this.host.getWidth());
                map.put("wv_height", DeviceModule.this.host.getHeight());
                // Both bar heights come from ImmersionBar, measured against the activity rather
                // than the host view.
                map.put("status_bar_height", ImmersionBar.getStatusBarHeight(DeviceModule.this.activity));
                map.put("navigation_bar_height", ImmersionBar.getNavigationBarHeight(DeviceModule.this.activity));
                callback.invoke(new JSONObject(map));
            }
        });

        // Replies nothing; the page's callback is never invoked by this handler.
        bridge.registry.handlers.put("Device.setBar", new JsHandler() {
            @Override
            public void handle(Object data, JsCallback callback) {
                // The payload must be a JSONObject; any other type throws ClassCastException
                // before the config is touched.
                JSONObject config = (JSONObject) data;
                StatusBarConfig statusBarConfig = DeviceModule.this.activity.uiConfig;
                // update must run before apply so the activity sees the merged settings rather
                // than the previous ones.
                statusBarConfig.update(config);
                statusBarConfig.apply(DeviceModule.this.activity, false);
            }
        });
    }
}
