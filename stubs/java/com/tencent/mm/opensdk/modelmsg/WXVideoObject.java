/* Stand-in for the chat SDK's video link object (com.tencent.mm.opensdk), with the field its callers set. */
package com.tencent.mm.opensdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
