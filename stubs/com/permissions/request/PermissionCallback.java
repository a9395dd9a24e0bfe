/*
 * Stand-in for the runtime-permission helper library, which no registry serves: the answer to a
 * request.
 */
package com.permissions.request;

import java.util.List;

public interface PermissionCallback {
    /** all is true when every permission asked for was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never is true when the user asked not to be asked again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
