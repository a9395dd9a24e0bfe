/*
 * Decodes base64 image data from the page and stores it as a JPEG in the shared Pictures
 * collection, then tells the page true or false through callback. On Android 10 and later it
 * inserts a MediaStore row and writes through the content resolver; on older versions it writes a
 * file into the public Pictures directory and asks the media scanner to index it. AssetsHandler
 * runs it on its single-thread executor.
 */
package h5x.assets;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.util.Base64;

import h5x.web.bridge.api.JsBridgeTypes.JsCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Base64ImageSaver implements Runnable {

    private static final String MIME_TYPE_JPEG = "image/jpeg";

    public final String base64data;
    public final JsCallback callback;
    public final AssetsHandler handler;

    public Base64ImageSaver(AssetsHandler handler, String base64data, JsCallback callback) {
        this.handler = handler;
        this.base64data = base64data;
        this.callback = callback;
    }

    @Override
    public void run() {
        byte[] jpg_data = null;
        byte[] b64_data = base64data.getBytes();
        if (b64_data != null) {
            try {
                // NO_WRAP decoding; Base64.decode throws IllegalArgumentException on input it
                // cannot parse.
                jpg_data = Base64.decode(b64_data, Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                // Not base64 (a data URL keeps its prefix, say): nothing to save.
                callback.invoke(false);
                return;
            }
        }

        // The name joins the package name and the current milliseconds, so two saves in the same
        // millisecond get the same name.
        String timestamp = String.format("%s_%s", handler.activity.getPackageName(), System.currentTimeMillis());
        boolean saved = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, timestamp);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, MIME_TYPE_JPEG);
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

            ContentResolver cr = handler.activity.getContentResolver();
            Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert returns null when the row cannot be created; the page then gets false and
            // nothing is written.
            if (uri == null) {
                callback.invoke(false);
                return;
            }

            try (OutputStream os = cr.openOutputStream(uri);
                 InputStream is = new ByteArrayInputStream(jpg_data)) {
                FileUtils.copy(is, os);//android 10
            } catch (Exception e) {
                // The empty or partial entry goes, and the page hears of the failure.
                saved = false;
                // Removing the row keeps an empty or partial image out of the gallery.
                cr.delete(uri, null, null);
            }

        } else {
            // Only this branch appends ".jpg"; the MediaStore branch names the row without an
            // extension and sets the MIME type instead.
            String fileName = String.format("%s.jpg", timestamp);
            File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);

            try (FileOutputStream fos = new FileOutputStream(target)) {
                fos.write(jpg_data);
                fos.flush();
            } catch (Exception e) {
                saved = false;
                target.delete();
            }

            if (saved) {
                // Indexing makes the new file appear in gallery apps; no completion callback is
                // needed because the result is already known.
                MediaScannerConnection.scanFile(handler.activity, new String[]{target.getAbsolutePath()}, new String[]{MIME_TYPE_JPEG}, null);
            }
        }

        callback.invoke(saved);
    }
}
