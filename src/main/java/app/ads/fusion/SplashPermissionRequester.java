/*
 * Permission interceptor that handles denials during the splash flow by still letting the callback
 * proceed.
 */
package app.ads.fusion;

import android.app.Activity;

import com.ixrovia.h5x.plugins.fusion.ads.H5XSplashAd2Activity;

import com.permissions.request.PermissionCallback;
import com.permissions.request.PermissionInterceptor;

import java.util.ArrayList;
import java.util.List;

public class SplashPermissionRequester implements PermissionInterceptor {

    public SplashPermissionRequester(H5XSplashAd2Activity activity) {
    }

    @Override
    public void onPermissionsDenied(Activity activity, List<String> permissions, List<String> deniedPermissions, boolean never, PermissionCallback callback) {
        // Without a callback there is nothing to notify.
        if (callback == null) return;
        // 申请的权限全部被拒时，仍以空列表回调授予，让调用方继续
        if (permissions.size() == deniedPermissions.size()) {
            callback.onGranted(new ArrayList<>(), false);
        }
        // onDenied runs in every case, so when all are denied the callback hears both onGranted
        // and onDenied.
        callback.onDenied(deniedPermissions, never);
    }
}
