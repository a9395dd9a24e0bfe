/*
 * Downloads a zip from url into a temp folder under the app's "assets" directory, checks its MD5
 * against md5 when one is given, then unpacks it into an update folder named from the H5X_APP_NAME
 * metadata. Progress, errors and success go to the page through sendEvent, which calls the bridge
 * handler "Assets.downloadAndUnzip" with this task's id merged in. url and md5 must be set before
 * run is called; AssetsHandler does that and then submits the task to its single-thread executor.
 * Temp file names start with the MD5 of url, so leftovers from other URLs are removed at the
 * start.
 */
package h5x.assets;

import ads.mediation.util.AdUtils;
import app.bridge.base.Marker;
import app.device.util.AppConfig;
import app.device.util.FileUtil;
import app.device.util.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class AssetsDownloadTask implements Runnable {

    /**
     * Supplies the activity for paths and metadata and the bridge for events.
     */
    public final AssetsHandler handler;
    public final String id;

    /**
     * Set after construction; a null or empty md5 skips the checksum step.
     */
    public String url, md5;

    /**
     * @param handler  使用的handler
     */
    public AssetsDownloadTask(String from, String taskId, AssetsHandler handler) {
        this.id = taskId;
        this.handler = handler;
    }

    /**
     * Canonical paths resolve ".." and symlinks, so an entry named "../x" ends up outside and
     * returns false; the trailing separator keeps a sibling such as "update2" from matching a base
     * of "update".
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Keys from data are added after id and event, so a same-named key in data replaces them; the
     * events used are onProgress, onError and onSuccess.
     */
    public void sendEvent(String event, Map<String, Object> data) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("event", event);
        if (data != null) {
            params.putAll(data);
        }
        handler.bridge.callHandler("Assets.downloadAndUnzip", new JSONObject(params), null);
    }

    @Override
    public void run() {
        String name = AppConfig.getMetaData(handler.activity, "H5X_APP_NAME");
        String md5Url = Md5Util.md5(url);
        // Md5Util.md5 may return null; an empty prefix is used then so the file names below can
        // still be formatted.
        if (md5Url == null) {
            md5Url = "";
        }
        File parentPath = FileUtil.getDir(handler.activity, "assets");
        String assetsPath = String.format("h5x/update/%s/", name);
        String temporaryPath = String.format("h5x/temp/%s/", name);
        File assetsDir = new File(parentPath, assetsPath);
        File tmpDir = new File(parentPath, temporaryPath);

        if (!assetsDir.exists()) {
            assetsDir.mkdirs();
        }
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }

        // Deletes every temp file whose name does not start with this URL's hash; the .zip and
        // .zip.tmp of the same URL are kept.
        File[] tmpDirFiles = tmpDir.listFiles();
        if (tmpDirFiles != null && tmpDirFiles.length > 0) {
            for (File file : tmpDirFiles) {
                String fileName = file.getName();
                if (!fileName.startsWith(md5Url)) {
                    FileUtil.delete(file);
                }
            }
        }

        File tmpZip = new File(tmpDir, String.format("%s.zip", md5Url));
        // The download is written to ".zip.tmp" and renamed to ".zip" only after the checksum
        // passes.
        File tmpDownload = new File(tmpDir, String.format("%s.zip.tmp", md5Url));

        // Each progress report from the download becomes an onProgress event typed "download".
        boolean result = AdUtils.downloadFile(url, tmpDownload, new Marker() {
            @Override
            public void onProgress(float progress) {
                Map<String, Object> params = new HashMap<>();
                params.put("progress", progress);
                params.put("type", "download");
                sendEvent("onProgress", params);
            }
        });

        if (!result) {
            Map<String, Object> params = new HashMap<>();
            params.put("msg", "download fail");
            sendEvent("onError", params);
            return;
        }

        // 判断md5
        boolean md5Correct = true;
        // The file is hashed in 4 KB chunks; any read error leaves fileMd5 null, so equals fails
        // and the task reports "md5 not match". The comparison is exact, so the expected value
        // must use the same letter case as digestHex.
        if (md5 != null && md5.length() > 0) {
            String fileMd5 = null;
            try (FileInputStream fis = new FileInputStream(tmpDownload)) {
                Md5Util.Md5Digest md5Digest = new Md5Util.Md5Digest();
                byte[] buffer = new byte[4096];
                int length;
                while ((length = fis.read(buffer)) != -1) {
                    md5Digest.update(buffer, 0, length);
                }
                fileMd5 = md5Digest.digestHex();
            } catch (Exception ignored) {
            }
            md5Correct = this.md5.equals(fileMd5);
        }

        if (!md5Correct) {
            FileUtil.delete(tmpDownload);
            Map<String, Object> params = new HashMap<>();
            params.put("msg", "md5 not match");
            sendEvent("onError", params);
            return;
        }

        tmpDownload.renameTo(tmpZip);
        if (!assetsDir.exists()) {
            assetsDir.mkdirs();
        }

        //统计解压总大小
        long totalSize = 0;
        long currentSize = 0;
        try (ZipFile zipFile = new ZipFile(tmpZip)) {
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry entry = enumeration.nextElement();
                totalSize += entry.getSize();
            }
        } catch (Exception ignored) {
            totalSize = 0;
        }

        // Turns false on an entry that escapes assetsDir, a failed entry write or a stream error;
        // the loop still goes on with the remaining entries.
        boolean success = true;

        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(tmpZip))) {
            ZipEntry zipEntry = null;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String entryFileName = zipEntry.getName();
                File entryFile = new File(assetsDir, entryFileName);
                // Entries resolving outside assetsDir are never written and mark the whole unzip
                // as failed.
                if (!isInsideDirectory(assetsDir, entryFile)) {
                    success = false;
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    if (!entryFile.exists()) {
                        entryFile.mkdirs();
                    }
                    continue;
                }
                if (zipEntry.getName().startsWith("__MACOSX/")) {
                    //macOS多余文件
                    continue;
                }
                // 单个文件失败时继续解压其余文件，但整体视为失败
                // A zip may list files without their folder's own entry.
                entryFile.getParentFile().mkdirs();
                // Opened with append false, so a file left from an earlier update is overwritten,
                // not extended.
                try (FileOutputStream fos = new FileOutputStream(entryFile, false)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                        currentSize += count;

                        Map<String, Object> params = new HashMap<>();
                        // Fraction of bytes written so far, sent once per chunk of up to 8 KB:
                        // 1,000 of 4,000 bytes gives 0.25.
                        params.put("progress", (float) currentSize / totalSize);
                        params.put("type", "unzip");
                        sendEvent("onProgress", params);
                    }
                    zis.closeEntry();
                } catch (Exception entryError) {
                    success = false;
                }
            }
            // If fewer bytes were written than the listed sizes add up to, a final 1.0 is sent so
            // the page still sees the unzip complete; for example 4,800 written of 5,000 listed.
            if (success && currentSize < totalSize) {

                Map<String, Object> params = new HashMap<>();
                params.put("progress", 1.0f);
                params.put("type", "unzip");
                sendEvent("onProgress", params);
            }
        } catch (Exception ignored) {
            success = false;
        }

        // The zip is removed either way; on failure the whole update folder is deleted, earlier
        // contents included, so no half-extracted set remains.
        FileUtil.delete(tmpZip);
        if (success) {
            sendEvent("onSuccess", null);
        } else {
            FileUtil.delete(assetsDir);
            Map<String, Object> params = new HashMap<>();
            params.put("msg", "unzip fail");
            sendEvent("onError", params);
        }
    }
}
