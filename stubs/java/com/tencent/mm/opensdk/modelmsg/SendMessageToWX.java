/* Stand-in for the chat SDK's share request (com.tencent.mm.opensdk, type 2): the fields its callers use. */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendMessageToWX {
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public String userOpenId;
        public WXMediaMessage message;
        public int scene;
        public WXStateSceneDataObject sceneDataObject;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
