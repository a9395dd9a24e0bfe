/*
 * Stand-in for the runtime-permission helper library, which no registry serves: decides what a
 * denial reports to the callback.
 */
package com.permissions.request;

import android.app.Activity;

import java.util.List;

public interface PermissionInterceptor {
    void onPermissionsDenied(Activity activity, List<String> requested, List<String> denied, boolean permanently, PermissionCallback callback);
}
