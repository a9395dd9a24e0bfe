/*
 * Stand-in for the push SDK, which no registry serves. There is no push server here: it does on
 * the device what can be done there: a registration id made at init and kept, notifications
 * cleared and their enabled state read through NotificationManager, the settings screen opened by
 * intent. The badge number has no launcher to go to and is dropped.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "push_stand_in";

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("registration_id")) {
            prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** "" until init has run. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("registration_id", "");
    }

    public static void clearAllNotifications(Context context) {
        notifications(context).cancelAll();
    }

    public static void clearNotificationById(Context context, int notificationId) {
        notifications(context).cancel(notificationId);
    }

    public static boolean isNotificationEnabled(Context context) {
        return notifications(context).areNotificationsEnabled();
    }

    public static void goToAppNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The number is ignored in this stub, unlike JPush, which sets the launcher icon's badge on
     * devices that support it.
     */
    public static void setBadgeNumber(Context context, int number) {
    }

    private static NotificationManager notifications(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
