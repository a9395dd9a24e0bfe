package app.bridge.douyin;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import h5x.app.plugin.H5XPlugin;
import fusion.uri.UriCallback;
import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import h5x.web.bridge.api.JsBridgeTypes.JsHandler;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DouyinLoginModule extends H5XPlugin implements UriCallback {
    public static final String TAG = DouyinLoginModule.class.getSimpleName();

    /**
     * All timeouts are posted here, and removeCallbacksAndMessages(null) cancels every one of them
     * at once rather than one per request.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ArrayList<JsCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Each constructor overwrites this with itself; the weak reference does not keep the plugin
     * alive.
     */
    public static WeakReference<DouyinLoginModule> instance;
    public DouyinLoginModule() {
        instance = new WeakReference<>(this);
    }

    @Override
    public String getName() {
        return "douyin";
    }

    @Override
    public void handleUri(final Uri uri) {
        if (uri == null) return;

        final String scheme = uri.getScheme();
        final String host = uri.getHost();
        final String path = uri.getPath();

        // Other URIs, and any URI arriving with nothing queued, are ignored, so a timeout that
        // fires after a result was delivered does nothing.
        if (!"h5x".equals(scheme) ||
                !"douyin".equals(host) ||
                !"/web/login".equals(path) ||
                this.pendingCallbacks.size() <= 0) {
            return;
        }

        mainHandler.removeCallbacksAndMessages(null);

        int errCode;

        // A missing or non-numeric errCode makes parseInt throw, which is reported as -100.
        try {
            String errCodeStr = uri.getQueryParameter("errCode");
            errCode = Integer.parseInt(errCodeStr);
        } catch (Exception e) {
            errCode = -100;
        }

        // Every callback gets the same state and code. Example with three queued: errCode 0
        // answers only the first and breaks, and the other two are cleared without a reply;
        // errCode 5 gives the first 5 and the next two -1.
        for (JsCallback callback : pendingCallbacks) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("errCode", errCode);
            map.put("state", uri.getQueryParameter("state"));
            map.put("code", uri.getQueryParameter("code"));
            callback.invoke(new JSONObject(map));

            if (errCode == 0) break;
            else errCode = -1;
        }

        this.pendingCallbacks.clear();
    }

    @Override
    public void registerBridgeHandlers(boolean privacy) {
        bridge.registry.handlers.put("DouYin.loginFromWeb", new JsHandler() {
            @Override
            public void handle(Object data, JsCallback callback) {
                JSONObject params = (JSONObject) data;
                String clientKey = params.optString("client_key");
                String scope = params.optString("scope");
                String redirectUri = params.optString("redirect_uri");
                String state = params.optString("state");
                // The default wait is 1,800,000 ms (30 minutes); on expiry the page receives
                // errCode -9999.
                long timeout = params.optLong("timeout", 30 * 60 * 1000);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleUri(Uri.parse("h5x://douyin/web/login?errCode=-9999"));
                    }
                }, timeout);

                StringBuilder finalUriBuilder = new StringBuilder();
                // State is appended raw to redirect_uri: redirect_uri "r" with state "s" becomes
                // "r?state=s". Only the whole connect URL is encoded, once, below.
                finalUriBuilder.append(redirectUri).append("?state=").append(state);

                String originUrl = String.format(
                        "https://open.douyin.com/platform/oauth/connect?client_key=%s&response_type=code&scope=%s&redirect_uri=%s",
                        clientKey, scope, finalUriBuilder.toString());
                String urlEncoded;
                try {
                    // UTF-8 is always supported, so the fallback overload runs only if encode
                    // throws for another reason.
                    urlEncoded = URLEncoder.encode(originUrl, "UTF-8");
                } catch (Exception e) {
                    urlEncoded = URLEncoder.encode(originUrl);
                }
                String finalUrl = String.format(
                        "snssdk1128://webview?url=%s&from=webview&refer=web",
                        urlEncoded);
                // Queued before startActivity so that the -3 failure path finds a pending
                // callback; handleUri returns early when the list is empty.
                pendingCallbacks.add(callback);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    handleUri(Uri.parse("h5x://douyin/web/login?errCode=-3"));
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Only the timeouts are cancelled; queued callbacks stay pending until a result URI
        // arrives.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
