/*
 * Downloads a file from sourceUrl into the app cache, copies it into shared media storage and
 * tells the page true or false through callback. "image/jpeg" goes to Pictures in the image
 * collection; any other mimeType is handled as video, going to Movies in the video collection on
 * Android 10 and later. The temp file is named from the MD5 of the URL and deleted on every exit
 * path. AssetsHandler runs it on its single-thread executor.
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

import ads.mediation.util.AdUtils;
import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import app.device.util.FileUtil;
import app.device.util.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaDownloadSaver implements Runnable {

    private static final String MIME_TYPE_JPEG = "image/jpeg";

    public final String sourceUrl, mimeType;
    public final JsCallback callback;
    public final AssetsHandler handler;

    public MediaDownloadSaver(AssetsHandler handler, String source, String mimeType, JsCallback callback) {
        this.handler = handler;
        this.sourceUrl = source;
        this.mimeType = mimeType;
        this.callback = callback;
    }

    @Override
    public void run() {
        String md5Url = Md5Util.md5(sourceUrl);
        // Two saves of the same URL share this temp name; the single-thread executor runs them one
        // after another, so they do not overlap.
        File targetTmp = new File(handler.activity.getCacheDir(), String.format("h5x_tmp_%s.tmp", md5Url));

        // No progress marker is passed, so the page gets only the final result.
        if (AdUtils.downloadFile(sourceUrl, targetTmp, null)) {
            String timestamp = String.format("%s_%s", handler.activity.getPackageName(), System.currentTimeMillis());
            boolean saved = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, timestamp);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
                // Any mimeType other than "image/jpeg" lands in Movies and in the video collection
                // below.
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, MIME_TYPE_JPEG.equals(mimeType) ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);

                ContentResolver cr = handler.activity.getContentResolver();
                Uri uri = cr.insert(MIME_TYPE_JPEG.equals(mimeType) ?
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // The temp file is removed here because this early return skips the delete at the
                // end.
                if (uri == null) {
                    callback.invoke(false);
                    FileUtil.delete(targetTmp);
                    return;
                }

                try (OutputStream os = cr.openOutputStream(uri);
                     InputStream is = new FileInputStream(targetTmp)) {
                    FileUtils.copy(is, os);//android 10
                } catch (Exception e) {
                    // The empty or partial entry goes, and the page hears of the failure.
                    saved = false;
                    cr.delete(uri, null, null);
                }
            } else {
                // The extension follows mimeType, ".jpg" or ".mp4", and in this branch both are
                // written into the public Pictures directory.
                String fileName = String.format(MIME_TYPE_JPEG.equals(mimeType) ? "%s.jpg" : "%s.mp4", timestamp);
                File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);

                try (FileOutputStream fos = new FileOutputStream(target);
                     InputStream is = new FileInputStream(targetTmp)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    // Copies in 8 KB chunks; a partial write throws and the half-written target is
                    // deleted below.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    fos.flush();
                } catch (Exception e) {
                    saved = false;
                    target.delete();
                }

                if (saved) {
                    // The real mimeType is passed so the scanner indexes a video as video.
                    MediaScannerConnection.scanFile(handler.activity, new String[]{target.getAbsolutePath()}, new String[]{mimeType}, null);
                }
            }

            callback.invoke(saved);

        } else {
            callback.invoke(false);
        }

        // Runs after success, a failed copy and a failed download alike, so the cache never keeps
        // the download.
        FileUtil.delete(targetTmp);
    }
}
