/*
 * Stand-in for the runtime-permission helper library, which no registry serves. It asks through
 * Android's runtime-permission API: what is already granted answers onGranted at once; otherwise
 * the activity shows the system request and its answer reaches the callback, a denial through the
 * interceptor when one is set. Without an activity to ask from, the missing permissions count as
 * denied.
 */
package com.permissions.request;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionRequest {
    private static int requestCounter = 0;

    public final Activity activity;
    public final List<String> permissions = new ArrayList<>();
    public PermissionInterceptor interceptor;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public void permission(String permission) {
        permissions.add(permission);
    }

    public void addPermissions(List<String> permissions) {
        this.permissions.addAll(permissions);
    }

    public void request(final PermissionCallback callback) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity == null || !PermissionChecker.isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
        } else if (!(activity instanceof ComponentActivity)) {
            answer(missing, false, callback);
        } else {
            final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
            ActivityResultLauncher<String[]> ask = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "com.permissions.request." + (++requestCounter),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        launcher[0].unregister();
                        List<String> denied = new ArrayList<>();
                        boolean never = false;
                        for (String permission : missing) {
                            if (!Boolean.TRUE.equals(result.get(permission))) {
                                denied.add(permission);
                                never |= !activity.shouldShowRequestPermissionRationale(permission);
                            }
                        }
                        answer(denied, never, callback);
                    });
            launcher[0] = ask;
            ask.launch(missing.toArray(new String[0]));
        }
    }

    private void answer(List<String> denied, boolean never, PermissionCallback callback) {
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
        } else if (interceptor != null) {
            interceptor.onPermissionsDenied(activity, new ArrayList<>(permissions), denied, never, callback);
        } else {
            if (!granted.isEmpty()) {
                callback.onGranted(granted, false);
            }
            callback.onDenied(denied, never);
        }
    }
}
