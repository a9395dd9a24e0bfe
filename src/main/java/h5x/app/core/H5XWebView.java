/*
 * Adds one removal helper to WebView and meets PluginHost through View's own getWidth and
 * getHeight.
 */
package h5x.app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import h5x.app.PluginHost;

/**
 * The page's WebView. Ad views are laid inside it or on its parent, and removeAdView takes one off
 * wherever it was put.
 */
public class H5XWebView extends WebView implements PluginHost {

    public H5XWebView(Context context) {
        super(context);
    }

    public void removeAdView(View view) {
        // Going through the view's current parent lets one call serve every placement; a null
        // view, or one not attached to a ViewGroup, is ignored.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
