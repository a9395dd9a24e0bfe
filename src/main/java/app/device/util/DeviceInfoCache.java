/*
 * Static String fields shared by the whole process, with no locking around their reads or writes.
 */
package app.device.util;

/**
 * Device values read once per process and reused by Device.getAll; "" means not read yet.
 */
public class DeviceInfoCache {
    public static String androidId;
    public static String uuid;
    public static String imei;
    public static String imsi;
    public static String wifiMac;
    public static String simOperator;
}
