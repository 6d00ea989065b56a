/* Stand-in for the chat SDK's shared message (com.tencent.mm.opensdk): the fields its callers set and read. */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public String mediaTagName;
    public byte[] thumbData;
    public String messageExt;
    public String messageAction;
    public IMediaObject mediaObject;

    /** The content of a message: one of the WX...Object classes. */
    public interface IMediaObject {
    }
}
