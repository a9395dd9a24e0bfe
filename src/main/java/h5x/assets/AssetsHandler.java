/*
 * Plugin named "assets" that registers three page-callable handlers: download and unzip an update,
 * save an image, and save a video to the shared media store. All work runs on one single-thread
 * executor, so downloads and saves run one at a time in the order they were submitted. A download
 * answers at once with a generated id and reports later through events carrying that id; a save
 * answers once with true or false when it ends. Both save handlers check WRITE_EXTERNAL_STORAGE
 * first and ask for it when it is missing, then take the same path.
 */
package h5x.assets;

import android.Manifest;
import android.text.TextUtils;

import com.permissions.request.PermissionCallback;
import com.permissions.request.PermissionChecker;
import com.permissions.request.PermissionRequest;

import h5x.app.plugin.H5XPlugin;
import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import h5x.web.bridge.api.JsBridgeTypes.JsHandler;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 更新h5资源（下载、解压zip）
 */
public class AssetsHandler extends H5XPlugin {

    /**
     * Single thread: a long download delays any save queued after it, and tasks never overlap.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Incremented for each download request to build ids "h5x_assets_update_1",
     * "h5x_assets_update_2" and so on; it starts at 0 for each new handler instance.
     */
    public long downloadCounter = 0L;

    /**
     * Queues a MediaDownloadSaver on the shared executor; mimeType picks image or video handling
     * there.
     */
    public static void saveMediaFile(AssetsHandler assetsHandler, String source, String mimeType, JsCallback callback) {
        assetsHandler.executor.submit(new MediaDownloadSaver(assetsHandler, source, mimeType, callback));
    }

    @Override
    public String getName() {
        return "assets";
    }

    @Override
    public void registerBridgeHandlers(boolean privacy) {
        bridge.registry.handlers.put("Assets.downloadAndUnzip", new JsHandler() {
            @Override
            public void handle(Object data, JsCallback callback) {
                // optString("url") yields an empty string when the key is missing, while md5
                // defaults to null, which makes the task skip the checksum.
                JSONObject json = (JSONObject) data;
                String url = json.optString("url");
                String md5 = json.optString("md5", null);
                String id = String.format("h5x_assets_update_%s", (++downloadCounter));

                AssetsDownloadTask task = new AssetsDownloadTask("Assets.downloadAndUnzip", id, AssetsHandler.this);
                task.url = url;
                task.md5 = md5;
                // The id is returned before the task runs, so the page matches later onProgress,
                // onError and onSuccess events by id.
                executor.submit(task);

                callback.invoke(id);
            }
        });

        bridge.registry.handlers.put("Assets.saveImageToPhotosAlbum", new JsHandler() {
            @Override
            public void handle(Object data, JsCallback callback) {
                JSONObject json = (JSONObject) data;
                String source = json.optString("imageUrl");
                // When both are present, base64Image wins over imageUrl; with neither, the
                // callback receives false.
                String base64data = json.optString("base64Image");

                if (PermissionChecker.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!TextUtils.isEmpty(base64data)) {
                        executor.submit(new Base64ImageSaver(AssetsHandler.this, base64data, callback));
                    } else if (!TextUtils.isEmpty(source)) {
                        saveMediaFile(AssetsHandler.this, source, "image/jpeg", callback);
                    } else {
                        callback.invoke(false);
                    }
                } else {
                    PermissionRequest request = new PermissionRequest(activity);
                    request.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // After the user answers, a grant runs the same choice as the granted branch
                    // above and a denial reports false.
                    request.request(new PermissionCallback() {
                        @Override
                        public void onGranted(List<String> allGranted, boolean all) {
                            if (!TextUtils.isEmpty(base64data)) {
                                executor.submit(new Base64ImageSaver(AssetsHandler.this, base64data, callback));
                            } else if (!TextUtils.isEmpty(source)) {
                                saveMediaFile(AssetsHandler.this, source, "image/jpeg", callback);
                            } else {
                                callback.invoke(false);
                            }
                        }

                        @Override
                        public void onDenied(List<String> deniedList, boolean never) {
                            callback.invoke(false);
                        }
                    });
                }
            }
        });

        // Same permission flow as for images, but only a URL source is accepted and it is saved as
        // "video/mp4".
        bridge.registry.handlers.put("Assets.saveVideoToPhotosAlbum", new JsHandler() {
            @Override
            public void handle(Object data, JsCallback callback) {
                JSONObject json = (JSONObject) data;
                String source = json.optString("videoUrl");

                if (PermissionChecker.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!TextUtils.isEmpty(source)) {
                        saveMediaFile(AssetsHandler.this, source, "video/mp4", callback);
                    } else {
                        callback.invoke(false);
                    }
                } else {
                    PermissionRequest request = new PermissionRequest(activity);
                    request.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    request.request(new PermissionCallback() {
                        @Override
                        public void onGranted(List<String> allGranted, boolean all) {
                            if (!TextUtils.isEmpty(source)) {
                                saveMediaFile(AssetsHandler.this, source, "video/mp4", callback);
                            } else {
                                callback.invoke(false);
                            }
                        }

                        @Override
                        public void onDenied(List<String> deniedList, boolean never) {
                            callback.invoke(false);
                        }
                    });
                }
            }
        });
    }
}
