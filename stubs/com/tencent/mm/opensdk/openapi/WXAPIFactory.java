/*
 * Stand-in for the WeChat OpenSDK (sign-in and share), which no registry serves. A request goes to the installed WeChat app (package com.tencent.mm) as an activity intent
 * with action com.tencent.mm.opensdk.REQUEST and extras wx_command (the ConstantsAPI type),
 * wx_app_id and the request's own wx_* fields; sendReq answers false when WeChat is not installed.
 * The supported API level is the installed app's version code, 0 without one. WeChat returns to
 * the app's wxapi.WXEntryActivity with extras wx_command, wx_err_code and, for sign-in, wx_code,
 * wx_state, wx_lang and wx_country, which handleIntent turns into the matching response.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * checkSignature is ignored in this stub, whereas the WeChat OpenSDK uses it to decide whether
     * to check the installed WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return getWXAppSupportAPI() > 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (getWXAppSupportAPI() == 0) {
                    return false;
                }
                Intent intent = new Intent("com.tencent.mm.opensdk.REQUEST").setPackage(WECHAT_PACKAGE);
                intent.putExtra("wx_command", req.getType());
                intent.putExtra("wx_app_id", registeredAppId);
                android.os.Bundle extras = new android.os.Bundle();
                req.toBundle(extras);
                intent.putExtras(extras);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public int getWXAppSupportAPI() {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return (int) info.getLongVersionCode();
                } catch (Exception e) {
                    return 0;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp;
                int command = intent.getIntExtra("wx_command", 0);
                if (command == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_code");
                    auth.state = intent.getStringExtra("wx_state");
                    auth.lang = intent.getStringExtra("wx_lang");
                    auth.country = intent.getStringExtra("wx_country");
                    resp = auth;
                } else if (command == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    resp = new SendMessageToWX.Resp();
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra("wx_err_code", -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
