/*
 * Stand-in for the ad-mediation SDK, which no registry serves: its log, written to Android's log.
 */
package com.bytedance.msdk.adapter.util;

import android.util.Log;

public class Logger {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
