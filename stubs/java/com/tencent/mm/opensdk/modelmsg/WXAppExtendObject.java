/* Stand-in for the chat SDK's app data object (com.tencent.mm.opensdk), with the fields its callers set. */
package com.tencent.mm.opensdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
