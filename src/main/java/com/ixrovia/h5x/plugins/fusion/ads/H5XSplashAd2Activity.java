/*
 * Shows a full-screen FusionAdSDK splash ad and reports its lifecycle to a web bridge. onCreate
 * reads the ad id, handler name and splash id from the intent and hides the system bars. It then
 * loads the ad at once, or first requests whichever of the two listed permissions are declared but
 * not yet granted. The SDK calls back into this activity's listener methods, which show the ad and
 * pass each event through dispatchEvent. An error or a close finishes the activity without a
 * transition animation.
 */
package com.ixrovia.h5x.plugins.fusion.ads;

import android.Manifest;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.permissions.request.PermissionChecker;
import com.permissions.request.PermissionRequest;

import fusion.handler.FusionAdPlugin;
import app.ads.fusion.SplashPermissionCallback;
import app.ads.fusion.SplashPermissionRequester;
import app.device.util.AppConfig;

import com.pelvavik.fusionsdk.FusionAdSDK;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2Listener;
import com.pelvavik.fusionsdk.model.AdCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class H5XSplashAd2Activity extends AppCompatActivity implements SplashAd2Listener {

    /**
     * Passing 0 for both enter and exit to overridePendingTransition turns off the transition
     * animation.
     */
    public static final int NO_ANIMATION = 0;

    /**
     * Sent as "id" in every event payload; it is null if the intent has no "id" extra.
     */
    public String adId;
    /**
     * Name of the bridge handler that receives every event. It is read once in onCreate.
     */
    public String handlerName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adId = getIntent().getStringExtra("id");
        handlerName = getIntent().getStringExtra("handler_name");
        String splashId = getIntent().getStringExtra("splash_id");

        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.hideBar(BarHide.FLAG_HIDE_BAR);
        statusBar.transparentStatusBar();
        statusBar.init();

        // The list is copied into an ArrayList because Arrays.asList returns a fixed-size list,
        // and its iterator cannot remove elements.
        List<String> requestPermissions = new ArrayList<>(
                Arrays.asList(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                )
        );

        // Only request permissions that the app declares
        List<String> permissions = AppConfig.getDeclaredPermissions(this);
        // For example, if the declared list holds only READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE is
        // removed, and only READ_PHONE_STATE is checked below.
        for (Iterator<String> iterator = requestPermissions.iterator(); iterator.hasNext(); ) {
            String permission = iterator.next();
            if (!permissions.contains(permission)) {
                iterator.remove();
            }
        }

        // With nothing left to ask for, the ad loads immediately.
        if (requestPermissions.isEmpty()) {
            loadSplashAd(splashId);
        } else {
            if (PermissionChecker.isGranted(this, requestPermissions)) {
                loadSplashAd(splashId);
            } else {
                PermissionRequest builder = new PermissionRequest(this);
                builder.addPermissions(requestPermissions);
                // On this path onCreate does not load the ad itself. Loading is left to the
                // callback, which receives this activity and the splash id.
                builder.interceptor = new SplashPermissionRequester(this);
                builder.request(new SplashPermissionCallback(this, splashId));
            }
        }
    }

    /**
     * Requests a splash ad sized to the whole physical display. getRealSize includes the areas
     * used by system bars, so a screen reporting 1080 x 2400 asks for 1080 x 2400 rather than the
     * smaller app area. Results arrive through this activity's SplashAd2Listener methods.
     */
    public final void loadSplashAd(String splashId) {
        Display display = getWindowManager().getDefaultDisplay();

        Point point = new Point();
        display.getRealSize(point);

        FusionAdSDK.loadSplashAd2(
                this,
                new AdCode.Builder()
                        .setCodeId(splashId)
                        .setImgAcceptedSize(point.x, point.y)
                        .build(),
                this);
    }

    /**
     * Back does not close the splash. Among the methods shown here, only onError and onAdClosed
     * finish it.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回键
    }

    @Override
    public void onError(int type, int code, String message) {
        // For example, type 2, code 5 and message "x" are sent alongside id and event as "type":2,
        // "code":5, "msg":"x".
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("code", code);
        params.put("msg", message);

        dispatchEvent("onError", params);
        finish();
        // This must follow finish to replace the closing animation. Passing NO_ANIMATION for both
        // enter and exit removes it.
        overridePendingTransition(NO_ANIMATION, NO_ANIMATION);
    }

    @Override
    public void onSplashAdLoad(SplashAd2 splashAd) {
        // The ad is drawn into the activity's root content frame, since this activity never sets a
        // layout of its own.
        View container = findViewById(android.R.id.content);
        splashAd.showAd((ViewGroup) container);

        dispatchEvent("onSplashAdLoad", null);
    }

    @Override
    public void onAdShow() {
        dispatchEvent("onAdShow", null);
    }

    @Override
    public void onAdClicked() {
        dispatchEvent("onAdClicked", null);
    }

    @Override
    public void onAdClosed() {
        dispatchEvent("onAdClosed", null);
        finish();
        overridePendingTransition(NO_ANIMATION, NO_ANIMATION);
    }

    /**
     * Builds a payload of "id" and "event" and merges in any extra params, whose keys would
     * overwrite those two if they matched. It then calls handlerName on the plugin's bridge with
     * no response callback. It does nothing when no FusionAdPlugin instance is alive.
     */
    public final void dispatchEvent(String event, Map<String, Object> params) {
        WeakReference<FusionAdPlugin> instanceRef = FusionAdPlugin.instanceRef;
        FusionAdPlugin fusionAdPlugin = instanceRef == null ? null : instanceRef.get();
        if (fusionAdPlugin != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("id", adId);
            hashMap.put("event", event);

            if (params != null) {
                hashMap.putAll(params);
            }

            fusionAdPlugin.bridge.callHandler(handlerName, new JSONObject(hashMap), null);
        }
    }

}
