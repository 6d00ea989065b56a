/* Stand-in for the chat SDK's text object (com.tencent.mm.opensdk), with the field its callers set. */
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
