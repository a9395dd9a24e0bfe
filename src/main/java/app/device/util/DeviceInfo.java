/*
 * Reads two device identifiers, each gated on a permission check with every exception swallowed.
 * The IMEI comes back null on any failure, while the Wi-Fi MAC is always an uppercase
 * colon-separated hex string, falling back to a fixed placeholder.
 */
package app.device.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

public class DeviceInfo {

    public static String getImei(Context context){
        String imei = null;
        if(context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            try{
                TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                if(tm != null){
                    // API 26 and later use getImei, older releases getDeviceId; a throw from
                    // either leaves imei null.
                    imei = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? tm.getImei() : tm.getDeviceId();
                }
            }catch(Exception exc){
            }
        }
        return imei;
    }

    public static String getWifiMacAddress(Context context){
        String macAddress = null;
        if(context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED){
            try{
                NetworkInterface iface = NetworkInterface.getByName("wlan0");
                if(iface != null){
                    byte[] addr = iface.getHardwareAddress();
                    if(addr != null && addr.length > 0){
                        StringBuilder buf = new StringBuilder();
                        for(int i = 0; i < addr.length; i ++){
                            if(i != 0){
                                buf.append(':');
                            }
                            // Masking with 0xFF turns a signed byte into 0..255, and single digits
                            // get a leading zero, so bytes 0x0A and -1 give "0a:ff".
                            String b = Integer.toHexString(addr[i] & 0xFF);
                            b = (b.length() == 1) ? "0" + b : b;
                            buf.append(b);
                        }
                        macAddress = buf.toString();
                    }
                }
            }catch(Exception exc){
            }
        }
        // No permission, no wlan0 interface, an empty address or an exception all give the
        // placeholder; "0a:ff" is returned as "0A:FF".
        macAddress = (macAddress != null) ? macAddress : "02:00:00:00:00:00";
        return macAddress.toUpperCase();
    }
}
