// Stand-in for the WeChat SDK's WXImageObject: an image as PNG bytes or a URL; not the real SDK.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.MediaObject {
    public byte[] imageData;
    public String imageUrl;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        imageData = WXMediaMessage.toPng(bitmap);
    }
}
