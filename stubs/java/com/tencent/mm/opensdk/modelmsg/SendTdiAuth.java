/* Stand-in for the chat SDK's video-channel sign-in response (com.tencent.mm.opensdk, type 36): the fields its callers use. */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendTdiAuth {
    public static final int TYPE = 36;

    public static class Resp extends BaseResp {
        public byte[] tdiAuthBuffer;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void fromBundle(Bundle extras) {
            super.fromBundle(extras);
            tdiAuthBuffer = extras.getByteArray("_wxapi_tdi_auth_buffer");
        }
    }
}
