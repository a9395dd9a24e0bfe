/*
 * Static slots shared across the process; both are null until set, so callers must check them
 * before drawing.
 */
package app.ads.fusion;

import com.ixrovia.h5x.H5XActivity;

import h5x.app.core.H5XWebView;

/**
 * The screen the ad items draw on, set when the fusion plugin gets its activity.
 */
public class AdHostHolder {
    public static H5XActivity activity;
    public static H5XWebView webView;
}
