/*
 * Both lookups ask PackageManager about this app's own package and swallow every exception, so
 * callers get null or an empty list, never a failure.
 */
package app.device.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the app's own manifest: its meta-data values and the permissions it declares.
 */
public class AppConfig {

    /**
     * The application meta-data value under name as text, or null when it is absent.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest has no meta-data at all; String.valueOf turns
            // number or boolean values into text, e.g. an integer 7 becomes "7".
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The uses-permission names of the manifest; empty when there are none.
     */
    public static List<String> getDeclaredPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                // Copied into an ArrayList so callers may add or remove entries; the list from
                // Arrays.asList alone is fixed-size.
                return new ArrayList<>(Arrays.asList(info.requestedPermissions));
            }
        } catch (Exception ignored) {
        }
        // Reached both when the array is null and when the lookup throws, with a new list each
        // time.
        return new ArrayList<>();
    }
}
