/*
 * Permission callback that starts the splash load for its key once the permission library reports
 * a grant.
 */
package app.ads.fusion;

import com.ixrovia.h5x.plugins.fusion.ads.H5XSplashAd2Activity;

import com.permissions.request.PermissionCallback;

import java.util.List;

public class SplashPermissionCallback implements PermissionCallback {
    public final H5XSplashAd2Activity activity;
    public final String key;

    public SplashPermissionCallback(H5XSplashAd2Activity activity, String key) {
        this.activity=activity;
        this.key=key;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        activity.loadSplashAd(key);
    }
}
