/*
 * Stand-in for the WeChat OpenSDK (sign-in and share), which no registry serves: an image, by path or uri, or as the PNG bytes of a bitmap.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
    public byte[] imageData;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        imageData = bytes.toByteArray();
    }

    @Override
    public void toBundle(Bundle extras) {
        extras.putString("wx_image_path", imagePath);
        extras.putByteArray("wx_image_data", imageData);
    }
}
