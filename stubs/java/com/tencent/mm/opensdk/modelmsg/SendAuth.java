/* Stand-in for the chat SDK's sign-in request (com.tencent.mm.opensdk, type 1): the fields its callers use. */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String country;
        public String lang;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void fromBundle(Bundle extras) {
            super.fromBundle(extras);
            // These keys belong to this stub; the SDK's Resp reads the code from
            // "_wxapi_sendauth_resp_token", and the other fields from keys with the same prefix.
            code = extras.getString("_wxapi_code");
            state = extras.getString("_wxapi_state");
            country = extras.getString("_wxapi_country");
            lang = extras.getString("_wxapi_lang");
        }
    }
}
