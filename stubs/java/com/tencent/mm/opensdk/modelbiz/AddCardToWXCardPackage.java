/* Stand-in for the chat SDK's card package request (com.tencent.mm.opensdk, type 9): the fields its callers use. */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.List;

public class AddCardToWXCardPackage {
    public static final int TYPE = 9;

    public static class WXCardItem {
        public String cardId;
        public String cardExtMsg;
    }

    public static class Req extends BaseReq {
        public List<WXCardItem> cardArrary;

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
