/*
 * Stand-in for the WeChat OpenSDK (sign-in and share), which no registry serves: a web page link.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public void toBundle(Bundle extras) {
        extras.putString("wx_webpage_url", webpageUrl);
    }
}
