/* Stand-in for the chat SDK's game live object (com.tencent.mm.opensdk), with the fields its callers set. */
package com.tencent.mm.opensdk.modelmsg;

import java.util.HashMap;

public class WXGameLiveObject implements WXMediaMessage.IMediaObject {
    public HashMap<String, String> extraInfoMap;
}
