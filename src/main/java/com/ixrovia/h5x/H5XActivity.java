/*
 * Hosts a full-screen WebView that loads the application's start URL. It passes Android lifecycle
 * and back-key events to every plugin held by H5XApplication. onCreate hides the system bars,
 * builds the WebView and JsBridge, and gives the activity, view and bridge to each plugin before
 * registering its handlers and loading the page. The view stays hidden until
 * WebProgressChromeClient sees 80% progress and applies the per-activity StatusBarConfig.
 * UrlOverrideWebViewClient keeps web and file URLs in the view and sends other schemes to external
 * apps, and finishing the activity ends the whole process.
 */
package com.ixrovia.h5x;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import h5x.app.H5XApplication;
import h5x.app.core.H5XWebView;
import h5x.app.StatusBarConfig;
import h5x.app.plugin.H5XPlugin;
import h5x.web.bridge.js.JsBridge;

import java.util.Objects;

public class H5XActivity extends AppCompatActivity {

  public static final String TAG = H5XActivity.class.getSimpleName();

  public H5XWebView webView;
  public JsBridge jsBridge;
  /**
   * -1 means no back press has been recorded yet; otherwise it holds the wall-clock milliseconds
   * of the press that showed the exit toast.
   */
  public long lastBackPressTime = -1L;
  /**
   * Per-activity copy of the application's status bar settings, read by WebProgressChromeClient
   * when the page is first shown.
   */
  public StatusBarConfig uiConfig;

  @Override
  public void finish() {
    super.finish();
    for(H5XPlugin plugin : ((H5XApplication) getApplication()).plugins) {
      plugin.onStop();
    }
    // Kills the app's own process right after the plugins are stopped, so nothing later in the
    // lifecycle, including onDestroy, can be counted on to run.
    Process.killProcess(Process.myPid());
  }

  @Override
  public void onBackPressed() {
    // Plugins hear about every back press, even when the WebView consumes it by going back in its
    // history.
    for(H5XPlugin plugin : ((H5XApplication) getApplication()).plugins) {
      plugin.onBackPressed();
    }
    if(webView.canGoBack()) {
      webView.goBack();
    } else {
      // Exit only on a second back press within two seconds
      long currentTimeMillis = System.currentTimeMillis();
      // Example: a first press at 10000 ms shows the toast and stores 10000. A press at 11500
      // gives 1500 < 2000 and exits, while one at 12500 gives 2500, shows the toast again and
      // restarts the window.
      if(lastBackPressTime == -1 || currentTimeMillis - lastBackPressTime >= 2000) {
        Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        lastBackPressTime = currentTimeMillis;
      } else {
        // The default handling finishes the activity, which leads into the finish override above
        // and so ends the process.
        super.onBackPressed();
      }
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Taken before the WebView exists, so the chrome client always finds a config when progress
    // first passes 80.
    uiConfig = ((H5XApplication) getApplication()).statusBarConfig.copy();

    ImmersionBar manager = ImmersionBar.with(this);
    manager.hideBar(BarHide.FLAG_HIDE_BAR);
    manager.transparentStatusBar();
    manager.init();

    webView = new H5XWebView(this);
    setContentView(webView);
    // Kept invisible until WebProgressChromeClient reveals it, so a blank or half-drawn page is
    // never shown.
    webView.setVisibility(View.INVISIBLE);
    webView.setInitialScale(100);
    webView.setWebViewClient(new UrlOverrideWebViewClient());
    webView.setWebChromeClient(new WebProgressChromeClient());

    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setAllowContentAccess(true);
    settings.setAllowFileAccess(true);
    settings.setDatabaseEnabled(true);
    settings.setDomStorageEnabled(true);
    // Pages may read local files and content URIs, but scripts in file URLs get no access to other
    // files or cross-origin content.
    settings.setAllowFileAccessFromFileURLs(false);
    settings.setAllowUniversalAccessFromFileURLs(false);
    jsBridge = new JsBridge(webView);

    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    // Defaults to false when the key has never been written, so on a first run plugins receive
    // false.
    boolean agreedPp = sharedPref.getBoolean("agree_privacy", false);
    for(H5XPlugin plugin : ((H5XApplication) getApplication()).plugins) {
      // Each plugin must have activity, host and bridge set before registerBridgeHandlers runs
      // with the stored privacy flag.
      plugin.activity = this;
      plugin.host = webView;
      plugin.bridge = jsBridge;
      plugin.registerBridgeHandlers(agreedPp);
    }

    String startUrl = ((H5XApplication) getApplication()).startUrl;
    // Loaded last, so every plugin's bridge handlers are registered before the first page starts.
    webView.loadUrl(startUrl);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    for(H5XPlugin plugin : ((H5XApplication) getApplication()).plugins) {
      // Plugins are destroyed while the WebView still exists, and the view is torn down
      // afterwards.
      plugin.onDestroy();
    }
    webView.destroy();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    for(H5XPlugin plugin : ((H5XApplication) getApplication()).plugins) {
      plugin.onNewIntent(intent);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Only the WebView is paused here; plugins get no pause callback, unlike in onResume.
    webView.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    for(H5XPlugin plugin : ((H5XApplication) getApplication()).plugins) {
      plugin.onResume();
    }
    webView.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
    for(H5XPlugin plugin : ((H5XApplication) getApplication()).plugins) {
      // Plugins receive no start callback; this loop only throws NullPointerException if the list
      // holds a null entry.
      Objects.requireNonNull(plugin);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    for(H5XPlugin plugin : ((H5XApplication) getApplication()).plugins) {
      Objects.requireNonNull(plugin);
    }
  }

  public static class UrlOverrideWebViewClient extends WebViewClient {

    public static final String TAG = UrlOverrideWebViewClient.class.getSimpleName();

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if(url.startsWith("http") || url.startsWith("file:///")) {
        return super.shouldOverrideUrlLoading(view, url);
      }
      // Hand other schemes to an external app
      try {
        // Other schemes, such as tel: or mailto:, become a view intent for whichever app handles
        // them.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Context context = view.getContext();
        context.startActivity(intent);
      } catch(Exception e) {
        // When no app can take the intent, returning false lets the WebView try to load the URL
        // itself.
        return false;
      }
      // True tells the WebView the URL was handled outside and must not be loaded.
      return true;
    }
  }

  public static class WebProgressChromeClient extends WebChromeClient {

    public static final String TAG = WebProgressChromeClient.class.getSimpleName();

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // Reveal the page once it has mostly loaded and apply the bar style
      if(newProgress >= 80 && view.getVisibility() == View.INVISIBLE) {
        // Once the view is made visible the INVISIBLE test fails, so this block runs only once for
        // each view.
        view.setVisibility(View.VISIBLE);

        Context context = view.getContext();
        // The view is built with the activity as its context, so this cast holds for the view
        // created in onCreate.
        if (context instanceof H5XActivity) {
          H5XActivity activity = (H5XActivity) context;

          StatusBarConfig config = activity.uiConfig;

          // Color.parseColor throws IllegalArgumentException if statusColor is not a colour string
          // it accepts, such as "#RRGGBB".
          activity.getWindow().getDecorView().setBackgroundColor(Color.parseColor(config.statusColor));
          config.apply(activity, true);
        }
      }
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    }
  }
}
