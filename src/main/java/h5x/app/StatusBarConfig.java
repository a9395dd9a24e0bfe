/*
 * Holds the wanted status-bar and navigation-bar look and applies it to an Activity through the
 * ImmersionBar builder. update merges a JSON "bar" object key by key and counts in changeCount how
 * many values really changed. apply does nothing when that count is zero unless forced. copy gives
 * a separate field-by-field copy, which is enough since every field is a primitive or an immutable
 * String.
 */
package h5x.app;

import android.app.Activity;
import android.view.WindowManager;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONObject;

public class StatusBarConfig implements Cloneable {
    public boolean statusHide = false;
    public boolean statusTransparent = false;
    public String statusColor = "#FFFFFFFF";
    public boolean statusDark = false;
    public float statusAlpha = 0f;
    public boolean navigationHide = false;
    public boolean navigationTransparent = false;
    public String navigationColor = "#FFFFFFFF";
    public boolean navigationDark = false;
    public float navigationAlpha = 0f;

    /**
     * Set by update to the number of fields whose value differed; apply reads it but never resets
     * it, so it stays until the next update.
     */
    public int changeCount = 0;

    /**
     * A null activity is ignored. For example, after an update whose color equals the current one,
     * changeCount is 0 and apply(activity, false) returns without touching the window.
     */
    public void apply(Activity activity, boolean force) {
        if (activity == null) {
            return;
        }
        if (changeCount <= 0 && !force) {
            return;
        }
        ImmersionBar manager = ImmersionBar.with(activity);
        // Clears earlier builder settings so only this config takes effect.
        manager.reset();
        // With the status bar hidden, statusTransparent, statusColor and statusDark are not
        // consulted; hiding the navigation bar as well hides both bars.
        if (statusHide) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (navigationHide) {
                manager.hideBar(BarHide.FLAG_HIDE_BAR);
                manager.transparentStatusBar();
            } else {
                manager.navigationBarColor(navigationColor);
                manager.navigationBarDarkIcon(navigationDark, navigationAlpha);
                if (navigationTransparent) {
                    manager.transparentNavigationBar();
                }
            }
        } else {
            // Clearing the flag undoes a fullscreen set by an earlier apply with statusHide.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (navigationHide) {
                manager.statusBarColor(statusColor);
                manager.statusBarDarkFont(statusDark, statusAlpha);
                manager.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
            } else {
                manager.statusBarColor(statusColor);
                manager.statusBarDarkFont(statusDark, statusAlpha);
                manager.navigationBarColor(navigationColor);
                manager.navigationBarDarkIcon(navigationDark, navigationAlpha);
                if (navigationTransparent) {
                    manager.transparentNavigationBar();
                }
            }
            // A transparent status bar lets content draw beneath it, so the system-window padding
            // is turned off; otherwise content is padded clear of the bars.
            if (statusTransparent) {
                manager.transparentStatusBar();
                manager.fitsSystemWindows(false);
            } else {
                manager.fitsSystemWindows(true);
            }
        }
        // Nothing above reaches the window until init commits the builder.
        manager.init();
    }

    /**
     * The class implements Cloneable, so super.clone does not throw here; the default instance is
     * only a fallback.
     */
    public StatusBarConfig copy() {
        try {
            return (StatusBarConfig) super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return new StatusBarConfig();
    }

    /**
     * Public so callers outside the class can clone; behaves like copy but returns Object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return new StatusBarConfig();
    }

    /**
     * Only keys present in the JSON change a field, and absent keys keep their value. For example,
     * with statusDark false and statusColor "#FFFFFFFF", {"status": {"dark": false, "color":
     * "#FF000000"}} gives changeCount 1.
     */
    public void update(JSONObject bar) {
        changeCount = 0;
        if (bar == null) {
            return;
        }
        JSONObject status = bar.optJSONObject("status");
        if (status != null) {
            if (status.has("hide")) {
                // optBoolean without a default gives false for values that are neither booleans
                // nor "true"/"false" strings.
                boolean value = status.optBoolean("hide");
                if (this.statusHide != value) {
                    changeCount++;
                }
                this.statusHide = value;
            }
            if (status.has("transparent")) {
                boolean value = status.optBoolean("transparent");
                if (this.statusTransparent != value) {
                    changeCount++;
                }
                this.statusTransparent = value;
            }
            if (status.has("color")) {
                String value = status.optString("color");
                if (!this.statusColor.equals(value)) {
                    changeCount++;
                }
                this.statusColor = value;
            }
            if (status.has("dark")) {
                boolean value = status.optBoolean("dark");
                if (this.statusDark != value) {
                    changeCount++;
                }
                this.statusDark = value;
            }
            if (status.has("alpha")) {
                // Alpha is narrowed to float before comparing, so 0.5 from JSON matches a stored
                // 0.5f.
                float value = (float) status.optDouble("alpha");
                if (this.statusAlpha != value) {
                    changeCount++;
                }
                this.statusAlpha = value;
            }
        }
        JSONObject navigation = bar.optJSONObject("navigation");
        if (navigation != null) {
            if (navigation.has("hide")) {
                boolean value = navigation.optBoolean("hide");
                if (this.navigationHide != value) {
                    changeCount++;
                }
                this.navigationHide = value;
            }
            if (navigation.has("transparent")) {
                boolean value = navigation.optBoolean("transparent");
                if (this.navigationTransparent != value) {
                    changeCount++;
                }
                this.navigationTransparent = value;
            }
            if (navigation.has("color")) {
                String value = navigation.optString("color");
                if (!this.navigationColor.equals(value)) {
                    changeCount++;
                }
                this.navigationColor = value;
            }
            if (navigation.has("dark")) {
                boolean value = navigation.optBoolean("dark");
                if (this.navigationDark != value) {
                    changeCount++;
                }
                this.navigationDark = value;
            }
            if (navigation.has("alpha")) {
                float value = (float) navigation.optDouble("alpha");
                if (this.navigationAlpha != value) {
                    changeCount++;
                }
                this.navigationAlpha = value;
            }
        }
    }
}
