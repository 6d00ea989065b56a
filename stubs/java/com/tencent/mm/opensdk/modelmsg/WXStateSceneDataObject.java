/* Stand-in for the chat SDK's status scene data (com.tencent.mm.opensdk), with the fields its callers set. */
package com.tencent.mm.opensdk.modelmsg;

public class WXStateSceneDataObject {
    public String stateTitle;
    public String stateId;
    public String token;
    public WXStateJumpUrlInfo stateJumpInfo;
}
