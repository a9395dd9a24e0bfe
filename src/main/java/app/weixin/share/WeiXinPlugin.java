/*
 * Exposes WeChat login and sharing to the web page as JS bridge handlers and routes the SDK's
 * replies back to the waiting JavaScript callbacks. Each handler sends a request through the
 * shared IWXAPI, created in initialize or in onAgreePrivacy, and queues its callback in
 * authCallbacks or shareCallbacks. onResp answers and empties the queue matching the reply type. A
 * login request also arms a main-thread timeout that feeds a synthetic reply into onResp; a later
 * login request, onResume or an auth reply cancels it.
 */
package app.weixin.share;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.permissions.request.PermissionCallback;
import com.permissions.request.PermissionChecker;
import com.permissions.request.PermissionRequest;

import h5x.app.plugin.H5XPlugin;
import h5x.web.bridge.api.JsBridgeTypes.JsCallback;
import h5x.web.bridge.api.JsBridgeTypes.JsHandler;
import app.device.util.FileUtil;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class WeiXinPlugin extends H5XPlugin implements IWXAPIEventHandler {

    public static final String TAG = WeiXinPlugin.class.getSimpleName();

    /**
     * Set by every constructor call, so it points at the most recently built instance; being weak,
     * it does not keep that instance from being collected.
     */
    public static WeakReference<WeiXinPlugin> instanceRef;

    public String appId;
    public IWXAPI api;
    /**
     * Bound to the main looper and used only for the login timeout, so clearing all its messages
     * is how that timeout is cancelled.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Callbacks waiting for a reply, in arrival order; onResp clears the list after answering, so
     * each callback is invoked at most once.
     */
    public final ArrayList<JsCallback> authCallbacks = new ArrayList<>();
    public final ArrayList<JsCallback> shareCallbacks = new ArrayList<>();

    public WeiXinPlugin(){
        instanceRef = new WeakReference<>(this);
    }

    @Override
    public String getName(){
        return "weixin";
    }

    @Override
    public void initialize(Application application, JSONObject settings, boolean privacy){
        appId = settings.optString("app_id");
        // With privacy consent the API is created and registered here. Otherwise it is first
        // created in onAgreePrivacy, the consent hook.
        if(privacy){
            api = WXAPIFactory.createWXAPI(application, appId, true);
            api.registerApp(appId);
        }
    }

    @Override
    public void registerBridgeHandlers(boolean privacy){
        bridge.registry.handlers.put("WeiXin.sendAuth", new JsHandler(){
            @Override
            public void handle(Object arg, final JsCallback callback){
                // Cancels a timeout still pending from an earlier login, so only the latest
                // request has one; earlier callbacks stay queued for the next reply.
                handler.removeCallbacksAndMessages(null);
                JSONObject param = (JSONObject) arg;
                String scope = param.optString("scope");
                String state = param.optString("state");
                // Milliseconds, defaulting to 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes.
                long timeout = param.optLong("timeout", 30 * 60 * 1000);
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        SendAuth.Resp resp = new SendAuth.Resp();
                        // The synthetic reply carries error code -9999 and the device locale as
                        // lang, for example "en_US", and goes through onResp like a real reply.
                        resp.errCode = -9999;
                        resp.country = "";
                        resp.lang = String.format("%s_%s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
                        onResp(resp);
                    }
                }, timeout);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = scope;
                req.state = state;
                // Before consent there is no API: nothing is sent, and the timeout answers.
                if(api != null) api.sendReq(req);
                // Queued even when api is null, so the timeout still answers this callback.
                authCallbacks.add(callback);
            }
        });
        bridge.registry.handlers.put("WeiXin.shareImage", new JsHandler(){
            @Override
            public void handle(Object param, final JsCallback callback){
                JSONObject json = (JSONObject) param;
                String filePath = json.optString("imageUrl");
                final String base64Image = json.optString("base64Image");
                boolean granted = PermissionChecker.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // With the permission already held the image goes out as a file at once; otherwise
                // the request result decides: granted writes a file, denied falls back to an
                // in-memory bitmap.
                if(granted){
                    sendImageMessage(WeiXinPlugin.this, base64Image, true);
                }else{
                    PermissionRequest request = new PermissionRequest(activity);
                    request.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    request.request(new PermissionCallback(){
                        @Override
                        public void onDenied(List<String> permissions, boolean all){
                            sendImageMessage(WeiXinPlugin.this, base64Image, false);
                        }
                        @Override
                        public void onGranted(List<String> permissions, boolean all){
                            sendImageMessage(WeiXinPlugin.this, base64Image, true);
                        }
                    });
                }
                // Queued right away, while a permission request may still be pending; the next
                // share reply answers it.
                shareCallbacks.add(callback);
            }
        });
        bridge.registry.handlers.put("WeiXin.shareWebpage", new JsHandler(){
            @Override
            public void handle(Object param, final JsCallback callback){
                JSONObject json = (JSONObject) param;
                String url = json.optString("url");
                String title = json.optString("title");
                String desc = json.optString("desc");
                WXWebpageObject mo = new WXWebpageObject();
                mo.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(mo);
                msg.title = title;
                msg.description = desc;
                // The app's own icon becomes the link thumbnail.
                Drawable drawable = activity.getPackageManager().getApplicationIcon(activity.getApplicationInfo());
                Bitmap bitmap;
                if(drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null){
                    // A copy of its own, since the icon's bitmap is shared and this one is recycled.
                    bitmap = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                }else{
                    // A drawable that is not a bitmap is drawn onto a canvas at its intrinsic
                    // size; with no intrinsic size it goes into a 1x1 bitmap, so createBitmap
                    // never gets a zero dimension.
                    if(drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0){
                        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    }else{
                        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    }
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 85 drops any alpha channel; the resulting bytes become the
                // message thumbnail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                bitmap.recycle();
                byte[] data = baos.toByteArray();
                try{
                    baos.close();
                }catch(Exception exc){
                    exc.printStackTrace();
                }
                msg.thumbData = data;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                if(api != null) api.sendReq(req);
                shareCallbacks.add(callback);
            }
        });
    }

    @Override
    public void onResume(){
        // A login timeout armed before the activity resumes no longer fires; its callbacks stay
        // queued for a real reply.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAgreePrivacy(){
        Application application = activity.getApplication();
        // Created and registered on consent. This covers the start without consent, where
        // initialize created nothing.
        api = WXAPIFactory.createWXAPI(application, appId, true);
        api.registerApp(appId);
    }

    @Override
    public void onReq(BaseReq req){
    }

    @Override
    public void onResp(BaseResp resp){
        // The first queued callback gets the real error code with code, state, lang and country.
        // On success (0) the loop stops; otherwise each later callback gets the same fields with
        // errCode -1. Three callbacks and errCode -2 give -2, -1, -1; errCode 0 invokes only the
        // first. The list is cleared either way.
        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
            if(authCallbacks.size() > 0){
                handler.removeCallbacksAndMessages(null);
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                int errCode = authResp.errCode;
                for(JsCallback callback : authCallbacks){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("errCode", errCode);
                    map.put("code", authResp.code);
                    map.put("state", authResp.state);
                    map.put("lang", authResp.lang);
                    map.put("country", authResp.country);
                    JSONObject json = new JSONObject(map);
                    callback.invoke(json);
                    if(errCode == 0) break;
                    errCode = -1;
                }
                authCallbacks.clear();
            }
        }else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
            // Same rule with booleans: success invokes the first callback with true and stops,
            // failure invokes every queued callback with false.
            if(shareCallbacks.size() > 0){
                int errCode = ((SendMessageToWX.Resp) resp).errCode;
                for(JsCallback callback : shareCallbacks){
                    if(errCode == 0){
                        callback.invoke(true);
                        break;
                    }else{
                        callback.invoke(false);
                        errCode = -1;
                    }
                }
                shareCallbacks.clear();
            }
        }
    }

    /**
     * Sends an image decoded from base64 to a chat. With shareApi true the bytes are written to a
     * file and shared by path or content URI; with false they become a bitmap carried in the
     * message. Invalid base64 or bytes that are no image end it without sending.
     */
    private static void sendImageMessage(WeiXinPlugin wxp, String base64Image, boolean shareApi){
        // Before consent there is no API to share through.
        if(wxp.api == null) return;
        byte[] bytes = base64Image.getBytes();
        byte[] data;
        try{
            data = (bytes != null) ? Base64.decode(bytes, Base64.NO_WRAP) : null;
        }catch(IllegalArgumentException e){
            // Not base64 (a data URL keeps its prefix, say): there is no image to share.
            return;
        }
        WXImageObject mo;
        if(shareApi){
            int api_level = wxp.api.getWXAppSupportAPI();
            // WeChat's reported support level is compared with a fixed threshold; the FileProvider
            // route needs it and Android 7.0 (API 24) or later.
            boolean wxSupported = (api_level >= 0x27000D00);
            boolean nougatOrLater = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
            File dir;
            boolean shareFP;
            // Share through a FileProvider URI when both WeChat and the OS support it
            if(wxSupported && nougatOrLater){
                // App-specific external storage, shared through a content URI; the fallback is a
                // folder under public Pictures, shared by absolute path.
                dir = new File(wxp.activity.getExternalFilesDir(null), "shareData");
                shareFP = true;
            }else{
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "h5x_share_temp");
                shareFP = false;
            }
            FileUtil.delete(dir);
            // Recreated after FileUtil.delete because the new file is written into it next; the
            // name is "img" plus the current milliseconds plus ".png".
            dir.mkdirs();
            File file = new File(dir, String.format("img%s.png", System.currentTimeMillis()));
            try{
                // Write errors are ignored; the FileProvider branch checks file.exists() and
                // leaves imagePath null when no file was made.
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data);
                fos.flush();
                fos.close();
            }catch(Exception e){
            }
            mo = new WXImageObject();
            if(shareFP){
                String path = null;
                Context context = wxp.activity;
                if(file.exists()){
                    // The authority is the package name plus ".fileprovider" and must match a
                    // provider the app declares, or getUriForFile throws; read access to the URI
                    // goes to the WeChat package so it can open the file.
                    Uri uri = FileProvider.getUriForFile(context, String.format("%s.fileprovider", wxp.activity.getPackageName()), file);
                    context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    path = uri.toString();
                }
                mo.imagePath = path;
            }else{
                mo.imagePath = file.getAbsolutePath();
            }
        }else{
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Bytes that are no image decode to null: there is nothing to share.
            if(bitmap == null) return;
            mo = new WXImageObject(bitmap);
            bitmap.recycle();
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mo;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // No callback is queued here; the bridge handler has already added one to shareCallbacks,
        // and the next share reply answers it.
        wxp.api.sendReq(req);
    }
}
