/* Stand-in for the chat SDK's group join request (com.tencent.mm.opensdk, type 15): the fields its callers use. */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class JoinChatroom {
    public static final int TYPE = 15;

    public static class Req extends BaseReq {
        public String groupId;
        public String chatroomNickName;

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
