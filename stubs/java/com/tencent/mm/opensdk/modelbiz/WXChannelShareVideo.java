/* Stand-in for the chat SDK's channel video share (com.tencent.mm.opensdk, type 33): the fields its callers use. */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXChannelShareVideo {
    public static final int TYPE = 33;

    public static class Req extends BaseReq {
        public String videoPath;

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
