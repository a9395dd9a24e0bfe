/*
 * Robolectric tests of app start. The first checks what the application read from its bundled app
 * manifest and which plugins it built. The second plants an installed copy and a pending update in
 * the files dir, runs onCreate again, and checks that the update replaced the installed copy.
 */
package com.ixrovia.h5x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.weixin.share.WeiXinPlugin;

import fusion.handler.FusionAdPlugin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startReadsTheBundledManifest() {
        H5XApp app = (H5XApp) RuntimeEnvironment.getApplication();
        assertEquals("file:///android_asset/h5x/apps/demo/www/index.html", app.startUrl);
        assertEquals("#FF1976D2", app.statusBarConfig.statusColor);
        assertFalse(app.statusBarConfig.statusDark);
        // Index 0 is the toast plugin, not the first plugin createPlugins lists.
        assertEquals("toast", app.plugins.get(0).getName());
        // FusionAdPlugin keeps its instance in a static weak reference; the test checks that it is
        // the one in the app's list and that it carries the demo ids.
        FusionAdPlugin fusion = FusionAdPlugin.instanceRef.get();
        assertTrue(app.plugins.contains(fusion));
        assertEquals("demo-app", fusion.appId);
        assertEquals("demo-splash", fusion.splashId);
        assertEquals("wx-demo-app", WeiXinPlugin.instanceRef.get().appId);
    }

    @Test
    public void pendingUpdateReplacesTheInstalledCopyAndItsUrlWins() throws Exception {
        H5XApp app = (H5XApp) RuntimeEnvironment.getApplication();
        File root = new File(app.getFilesDir(), "assets/h5x");
        write(new File(root, "apps/demo/manifest.json"), "{\"url\":\"http://old.test/\"}");
        write(new File(root, "apps/demo/www/old.html"), "old");
        write(new File(root, "update/demo/manifest.json"), "{\"url\":\"http://new.test/\",\"bar\":{\"status\":{\"hide\":true}}}");

        // Clears the list the first start filled, so the second onCreate does not keep the earlier
        // plugins.
        app.plugins.clear();
        app.onCreate();

        // Values from update/demo win: both its url and its bar.status.hide flag.
        assertEquals("http://new.test/", app.startUrl);
        assertTrue(app.statusBarConfig.statusHide);
        assertFalse(new File(root, "update/demo").exists());
        assertFalse(new File(root, "apps/demo/www/old.html").exists());
    }

    /**
     * Creates missing parent folders, then writes the text as UTF-8.
     */
    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
