/*
 * Robolectric tests for the Assets bridge handlers, called through a Page the way the web page
 * calls them. A local HttpServer serves byte bodies from the served map. MediaStoreProvider,
 * registered under the media authority, receives the inserts and file opens, so saved images and
 * videos land in cache files the tests read back. The update tests download a zip, check its md5
 * and unpack it as a pending update, then restart the app to see it installed. The album tests
 * cover granted, denied and failing storage.
 */
package com.ixrovia.h5x;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import app.device.util.Md5Util;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
    /**
     * Request path to body; a path with no entry gets a 404 with no body.
     */
    private final Map<String, byte[]> served = new HashMap<>();
    private HttpServer server;
    private String base;

    /** Stands in for the device's media provider: keeps what is inserted and opens it for writing. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the entries outlive a test until start clears them; index n in files belongs
         * to the n-th insert.
         */
        static final List<ContentValues> inserted = new ArrayList<>();
        static final List<File> files = new ArrayList<>();
        /** "insert" answers no entry; "open" fails to open the entry for writing. */
        static String refuse = "";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (refuse.equals("insert")) {
                return null;
            }
            inserted.add(values);
            // Each insert gets its own cache file named media plus its position, and the returned
            // uri ends in that position, so the second insert returns .../1.
            files.add(new File(getContext().getCacheDir(), "media" + files.size()));
            return Uri.withAppendedPath(uri, String.valueOf(files.size() - 1));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            if (refuse.equals("open")) {
                throw new java.io.FileNotFoundException("no storage");
            }
            // The uri's last segment is the index insert returned, so the file opened is the one
            // made for that insert; MODE_CREATE lets the file be written even though nothing
            // exists on disk yet.
            return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment())),
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY);
        }

        /**
         * Unused by these tests; the remaining provider methods return null or 0.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void start() throws Exception {
        // Resets the static provider state left by the previous test, then registers the provider
        // under the authority that MediaStore uris use.
        MediaStoreProvider.inserted.clear();
        MediaStoreProvider.files.clear();
        MediaStoreProvider.refuse = "";
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Port 0 picks a free port, and base records the address actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer no body follows; a path missing from served gets
            // 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                if (body != null) {
                    os.write(body);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Arguments alternate name and text; a name ending in / with empty text makes a directory
     * entry.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int n = 0; n < namesAndTexts.length; n += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[n]));
                zip.write(namesAndTexts[n + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        Md5Util.Md5Digest digest;
        try {
            // A failure to create the digest becomes an AssertionError, so the test stops at that
            // point.
            digest = new Md5Util.Md5Digest();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        digest.update(data, 0, data.length);
        return digest.digestHex();
    }

    /** Starts a download from the page and waits for its last event. */
    private JSONObject update(Page page, String path, String md5) throws Exception {
        // The callback id is the path itself, so reply(path) reads the first answer, the download
        // id; later progress and end events are matched by that id.
        page.call("Assets.downloadAndUnzip", new JSONObject().put("url", base + path).put("md5", md5), path);
        String id = (String) page.reply(path);
        // Polls for up to 10 s, every 20 ms, because the end event arrives asynchronously.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (JSONObject event : page.events("Assets.downloadAndUnzip")) {
                // Any event for this id other than onProgress ends the wait, whether it reports
                // success or an error.
                if (id.equals(event.getString("id")) && !"onProgress".equals(event.getString("event"))) {
                    return event;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no end event");
    }

    @Test
    public void aGoodZipIsInstalledOnTheNextStartAndItsPageLoads() throws Exception {
        // A folder with its own entry, and one whose files come without it.
        byte[] zip = zip("manifest.json", "{\"name\":\"demo\"}", "img/", "", "www/index.html", "<p>v2</p>");
        served.put("/app.zip", zip);
        Page page = new Page();

        // The served bytes' real md5, so the update passes the check.
        assertEquals("onSuccess", update(page, "/app.zip", md5(zip)).getString("event"));
        List<String> kinds = new ArrayList<>();
        // Progress events carry a type, and both the download and the unzip phase must have
        // reported one.
        for (JSONObject event : page.events("Assets.downloadAndUnzip")) {
            kinds.add(event.optString("type"));
        }
        assertTrue(kinds.contains("download") && kinds.contains("unzip"));

        H5XApp app = (H5XApp) RuntimeEnvironment.getApplication();
        // Repeats app start with an empty plugin list; per the update test in AppStartTest, that
        // start moves the pending update into apps/demo.
        app.plugins.clear();
        app.onCreate();
        File index = new File(app.getFilesDir(), "assets/h5x/apps/demo/www/index.html");
        assertEquals("<p>v2</p>", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        // A new Page loads the installed copy's index.html from the files dir instead of the
        // bundled asset URL.
        assertEquals("file:///" + index.getAbsolutePath(), new Page().web().getLastLoadedUrl());
    }

    @Test
    public void aWrongMd5OrAnEscapingEntryIsAnErrorAndLeavesNoUpdate() throws Exception {
        // Two bad archives: one is checked against a wrong md5, the other has an entry path that
        // climbs out of the target folder.
        served.put("/app.zip", zip("www/index.html", "x"));
        served.put("/evil.zip", zip("../../evil.txt", "x"));
        Page page = new Page();
        File update = new File(page.activity.getFilesDir(), "assets/h5x/update/demo");

        // The md5 check fails before anything is unpacked, so no index.html appears in the update
        // folder.
        assertEquals("md5 not match", update(page, "/app.zip", "0123").getString("msg"));
        assertFalse(new File(update, "www/index.html").exists());
        // With a null md5 the message names the unzip step, not the hash, and the whole update
        // folder is gone afterwards.
        assertEquals("unzip fail", update(page, "/evil.zip", null).getString("msg"));
        assertFalse(update.exists());
        // /none.zip has no entry in served, so the server answers 404 and the download step fails.
        assertEquals("download fail", update(page, "/none.zip", null).getString("msg"));
    }

    @Test
    public void imagesAndVideosAreSavedToTheAlbumWithPermission() throws Exception {
        // Granting storage permission up front lets the handlers save without asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        served.put("/clip.mp4", "video-bytes".getBytes(StandardCharsets.UTF_8));
        byte[] image = {1, 2, 3, 4};
        Page page = new Page();

        // NO_WRAP keeps the base64 on one line; the saved file must hold exactly these 4 bytes.
        page.call("Assets.saveImageToPhotosAlbum", new JSONObject().put("base64Image", Base64.encodeToString(image, Base64.NO_WRAP)), "cb_1");
        assertEquals(true, page.reply("cb_1"));
        page.call("Assets.saveVideoToPhotosAlbum", new JSONObject().put("videoUrl", base + "/clip.mp4"), "cb_2");
        assertEquals(true, page.reply("cb_2"));
        // An empty object without base64Image answers false.
        page.call("Assets.saveImageToPhotosAlbum", new JSONObject(), "cb_3");
        assertEquals(false, page.reply("cb_3"));

        // Files and inserts are indexed in call order: 0 is the image and 1 the video.
        assertArrayEquals(image, Files.readAllBytes(MediaStoreProvider.files.get(0).toPath()));
        assertEquals("image/jpeg", MediaStoreProvider.inserted.get(0).getAsString("mime_type"));
        assertEquals("video-bytes", new String(Files.readAllBytes(MediaStoreProvider.files.get(1).toPath()), StandardCharsets.UTF_8));
        assertEquals("video/mp4", MediaStoreProvider.inserted.get(1).getAsString("mime_type"));
    }

    @Test
    public void aDeniedPermissionAnswersFalse() throws Exception {
        Page page = new Page();
        // No permission is granted in this test, so the handler first asks for it, and its answer
        // waits for the result.
        page.call("Assets.saveVideoToPhotosAlbum", new JSONObject().put("videoUrl", base + "/clip.mp4"), "cb_1");

        ShadowActivity.PermissionsRequest asked = shadowOf(page.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Delivers the denial by hand, using the request code the activity recorded.
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(false, page.reply("cb_1"));
        // A denial answers false before anything reaches the media store.
        assertTrue(MediaStoreProvider.inserted.isEmpty());
    }

    @Test
    public void aMediaStoreThatCannotTakeTheVideoAnswersFalse() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        served.put("/clip.mp4", "video-bytes".getBytes(StandardCharsets.UTF_8));
        Page page = new Page();

        // refuse is read on each call, so changing it between calls covers first a failed insert
        // and then a failed open.
        MediaStoreProvider.refuse = "insert";
        page.call("Assets.saveVideoToPhotosAlbum", new JSONObject().put("videoUrl", base + "/clip.mp4"), "cb_1");
        assertEquals(false, page.reply("cb_1"));
        MediaStoreProvider.refuse = "open";
        page.call("Assets.saveVideoToPhotosAlbum", new JSONObject().put("videoUrl", base + "/clip.mp4"), "cb_2");
        assertEquals(false, page.reply("cb_2"));
    }
}
