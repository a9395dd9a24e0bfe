/*
 * Starts the hybrid app. It finds the web app named by the H5X_APP_NAME manifest meta-data, first
 * moving a pending update into place, then reads its manifest.json from the on-disk apps directory
 * or, failing that, from the packaged assets, and picks the matching index.html as startUrl. The
 * manifest's "bar" section fills the shared statusBarConfig, and its "plugins" section supplies
 * per-plugin settings. Plugins are collected, ToastPlugin first and then whatever createPlugins
 * returns, and each is initialized in that order with the stored privacy consent.
 */
package h5x.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import app.device.util.AppConfig;
import app.device.util.FileUtil;
import h5x.app.plugin.H5XPlugin;
import h5x.app.plugin.ToastPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class H5XApplication extends Application {
    public static final String TAG = H5XApplication.class.getSimpleName();
    /**
     * Initialized in list order by onCreate; ToastPlugin is always at index 0.
     */
    public final List<H5XPlugin> plugins = new ArrayList<>();
    /**
     * Left null until onCreate; a "url" string in the manifest overrides the computed index.html
     * address.
     */
    public String startUrl;
    public StatusBarConfig statusBarConfig = new StatusBarConfig();

    /**
     * onCreate calls this only after consent is stored; the suffix must be set before the process
     * first uses a WebView, because the platform rejects it afterwards.
     */
    public void initWebViewProcess() {
        // Give each non-main process its own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String applicationName = AppConfig.getMetaData(this, "H5X_APP_NAME");

        String manifest = null;
        File rootDir = FileUtil.getDir(this, "assets");
        File appsDir = new File(rootDir, "h5x/apps");
        // The parent must exist for the rename below to succeed.
        if (!appsDir.exists()) {
            appsDir.mkdirs();
        }
        // A pending update replaces the installed app directory
        String manifestRelative = String.format("h5x/update/%s/manifest.json", applicationName);
        File manifestFile = new File(rootDir, manifestRelative);
        // The update is promoted only when its manifest.json is present; for example, for the name
        // demo, h5x/update/demo replaces h5x/apps/demo.
        if (manifestFile.exists()) {
            File destinationDir = new File(rootDir, String.format("h5x/apps/%s", applicationName));
            File sourceDir = new File(rootDir, String.format("h5x/update/%s", applicationName));
            // The old directory is removed first because renameTo does not move onto an existing
            // non-empty directory.
            FileUtil.delete(destinationDir);
            sourceDir.renameTo(destinationDir);
        }
        // This relative path is reused below as the asset path when no installed copy exists.
        manifestRelative = String.format("h5x/apps/%s/manifest.json", applicationName);
        manifestFile = new File(rootDir, manifestRelative);
        if (manifestFile.exists()) {
            BufferedReader reader = null;
            try {
                StringBuilder builder = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(manifestFile), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks; the JSON still parses because whitespace between
                    // tokens is optional.
                    builder.append(line);
                }
                manifest = builder.toString();
            } catch (Exception ex) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ex) {
                    }
                }
            }
            String indexRelative = String.format("h5x/apps/%s/www/index.html", applicationName);
            File indexFile = new File(rootDir, indexRelative);
            startUrl = String.format("file:///%s", indexFile.getAbsoluteFile());
        } else {
            BufferedReader reader = null;
            try {
                StringBuilder builder = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(getAssets().open(manifestRelative), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                manifest = builder.toString();
            } catch (Exception ex) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ex) {
                    }
                }
            }
            startUrl = String.format("file:///android_asset/h5x/apps/%s/www/index.html", applicationName);
        }
        JSONObject jsonManifest = null;
        // A null or empty manifest leaves jsonManifest null, so bar and plugin settings are
        // skipped.
        if (manifest != null && manifest.length() > 0) {
            try {
                jsonManifest = new JSONObject(manifest);
                if (jsonManifest.has("url")) {
                    startUrl = jsonManifest.optString("url");
                }
            } catch (Exception ex) {
            }
        }

        // A present status or navigation object sets every field of its group, using these
        // defaults for absent keys; for example, "status": {} sets statusDark to true although the
        // field itself starts false.
        if (jsonManifest != null) {
            JSONObject bar = jsonManifest.optJSONObject("bar");
            StatusBarConfig config = statusBarConfig;
            if (bar != null) {
                JSONObject status = bar.optJSONObject("status");
                if (status != null) {
                    config.statusHide = status.optBoolean("hide", false);
                    config.statusTransparent = status.optBoolean("transparent", false);
                    config.statusColor = status.optString("color", "#FFFFFFFF");
                    config.statusDark = status.optBoolean("dark", true);
                    config.statusAlpha = (float) status.optDouble("alpha", 0.0);
                }
                JSONObject navigation = bar.optJSONObject("navigation");
                if (navigation != null) {
                    config.navigationHide = navigation.optBoolean("hide", false);
                    config.navigationTransparent = navigation.optBoolean("transparent", false);
                    config.navigationColor = navigation.optString("color", "#FF000000");
                    config.navigationDark = navigation.optBoolean("dark", false);
                    config.navigationAlpha = (float) navigation.optDouble("alpha", 0.0);
                }
            }
        }

        plugins.add(new ToastPlugin());
        List<H5XPlugin> others = createPlugins();
        // A null or empty result adds nothing.
        if (others != null && !others.isEmpty()) {
            plugins.addAll(others);
        }

        JSONObject pluginSettings = null;
        if (jsonManifest != null) {
            pluginSettings = jsonManifest.optJSONObject("plugins");
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as false, so before consent the WebView suffix is not set and
        // plugins receive privacy=false.
        boolean agree = preferences.getBoolean("agree_privacy", false);
        if (agree) {
            initWebViewProcess();
        }
        for (H5XPlugin h5XPlugin : plugins) {
            JSONObject settings = null;
            if (pluginSettings != null) {
                // Settings are found by getName(), and an "android" sub-object wins when present:
                // {"toast": {"android": {"a": 1}}} yields {"a": 1}. A non-object "android" value
                // yields null and so an empty object.
                settings = pluginSettings.optJSONObject(h5XPlugin.getName());
                if (settings != null) {
                    if (settings.has("android")) {
                        settings = settings.optJSONObject("android");
                    }
                }
            }
            if (settings == null) {
                settings = new JSONObject();
            }
            h5XPlugin.initialize(this, settings, agree);
        }
    }

    /**
     * Override to add plugins; onCreate calls it once, after ToastPlugin is added and before any
     * plugin is initialized.
     */
    public List<H5XPlugin> createPlugins() {
        return null;
    }

}
