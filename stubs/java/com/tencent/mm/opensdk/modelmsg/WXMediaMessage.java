/* Stand-in for the chat SDK's shared message (com.tencent.mm.opensdk): the fields its callers set and read. */
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
    public String title;
    public String description;
    public String mediaTagName;
    public byte[] thumbData;
    public String messageExt;
    public String messageAction;
    public IMediaObject mediaObject;

    /** The thumbnail as the JPEG bytes in thumbData; none for null (a share whose thumbnail could not be had). */
    public void setThumbImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }

    /** The content of a message: one of the WX...Object classes. */
    public interface IMediaObject {
    }
}
