/*
 * A Robolectric shadow for WebView that Page relies on. Every evaluated script is appended to the
 * static SCRIPTS list, which Page parses for replies and events. Layout frames are passed to
 * View's own setFrame, so a layout call gives the WebView a real width and height.
 */
package com.ixrovia.h5x;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's WebView keeps only the last evaluated script, and its engine-less layout never sets
 * the view's frame; this one keeps every script and takes its frame as any view does.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /**
     * Scripts are appended in call order, and nothing here ever trims the list, so Page clears it
     * for each test.
     */
    public static final List<String> SCRIPTS = new ArrayList<>();

    @RealObject
    private WebView realWebView;

    @ForType(View.class)
    interface ViewFrame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // Forwarding the frame is what lets Device.getBar read 300 by 400 after layout(0, 0, 300,
        // 400).
        return reflector(ViewFrame.class, realWebView).setFrame(left, top, right, bottom);
    }

    @Override
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        SCRIPTS.add(script);
        // The superclass is still called so its own last-script tracking and callback handling are
        // kept.
        super.evaluateJavascript(script, callback);
    }
}
