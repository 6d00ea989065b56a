/* Stand-in for the chat SDK's status jump link (com.tencent.mm.opensdk), with the fields its callers set. */
package com.tencent.mm.opensdk.modelmsg;

public class WXStateJumpUrlInfo {
    public String jumpUrl;
}
