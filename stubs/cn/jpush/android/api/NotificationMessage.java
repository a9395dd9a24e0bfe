/*
 * Stand-in for the push SDK, which no registry serves: one delivered notification.
 */
package cn.jpush.android.api;

public class NotificationMessage {
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    /** The sender's extras as a JSON text. */
    public String notificationExtras;
}
