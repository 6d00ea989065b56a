/* Stand-in for the chat SDK's image object (com.tencent.mm.opensdk): an image by path or as a bitmap. */
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
    public Bitmap bitmap;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImagePath(String path) {
        imagePath = path;
    }
}
