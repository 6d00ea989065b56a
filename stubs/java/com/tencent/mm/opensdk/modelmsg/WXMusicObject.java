/* Stand-in for the chat SDK's music object (com.tencent.mm.opensdk), with the fields its callers set. */
package com.tencent.mm.opensdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicDataUrl;
}
