/* Stand-in for the chat SDK's group creation request (com.tencent.mm.opensdk, type 14): the fields its callers use. */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class CreateChatroom {
    public static final int TYPE = 14;

    public static class Req extends BaseReq {
        public String groupId;
        public String chatroomName;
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
