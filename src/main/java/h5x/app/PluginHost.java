/*
 * H5XWebView implements it, taking both methods from android.view.View.
 */
package h5x.app;

/**
 * The view that shows the page, as plugins see it: its size in pixels.
 */
public interface PluginHost {
    int getWidth();

    int getHeight();
}
