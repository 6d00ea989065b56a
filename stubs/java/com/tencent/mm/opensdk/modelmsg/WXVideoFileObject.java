/* Stand-in for the chat SDK's video file object (com.tencent.mm.opensdk), with the fields its callers set. */
package com.tencent.mm.opensdk.modelmsg;

public class WXVideoFileObject implements WXMediaMessage.IMediaObject {
    public String filePath;
}
