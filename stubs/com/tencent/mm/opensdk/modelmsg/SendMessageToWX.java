/*
 * Stand-in for the WeChat OpenSDK (sign-in and share), which no registry serves: sharing a message to a chat.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendMessageToWX {

    public static class Req extends BaseReq {
        /**
         * Only the chat scene is named here; the real SDK also names the timeline (1) and
         * favorites (2) scenes.
         */
        public static final int WXSceneSession = 0;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }

        @Override
        public void toBundle(Bundle extras) {
            extras.putInt("wx_scene", scene);
            extras.putString("wx_title", message.title);
            extras.putString("wx_description", message.description);
            extras.putByteArray("wx_thumb_data", message.thumbData);
            message.mediaObject.toBundle(extras);
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }
    }
}
