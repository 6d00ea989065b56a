/* Stand-in for the chat SDK's business view request (com.tencent.mm.opensdk, type 26): the fields its callers use. */
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Resp.fromBundle fills the base fields first, then businessType and extMsg from their own extras;
 * Req reads nothing.
 */
public class WXOpenBusinessView {
    public static final int TYPE = 26;

    public static class Req extends BaseReq {
        public String businessType;
        public String query;
        public String extInfo;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public String businessType;
        public String extMsg;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void fromBundle(Bundle extras) {
            super.fromBundle(extras);
            businessType = extras.getString("_wxapi_business_type");
            extMsg = extras.getString("_wxapi_ext_msg");
        }
    }
}
