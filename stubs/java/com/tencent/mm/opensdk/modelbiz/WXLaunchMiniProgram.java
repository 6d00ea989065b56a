/* Stand-in for the chat SDK's mini program launch (com.tencent.mm.opensdk, type 19): the fields its callers use. */
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Resp.fromBundle fills the base fields first, then extMsg from "_wxapi_ext_msg"; Req reads
 * nothing.
 */
public class WXLaunchMiniProgram {
    public static final int TYPE = 19;

    public static class Req extends BaseReq {
        public String userName;
        public String path;
        public int miniprogramType;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public String extMsg;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void fromBundle(Bundle extras) {
            super.fromBundle(extras);
            extMsg = extras.getString("_wxapi_ext_msg");
        }
    }
}
