/*
 * Stand-in for the chat SDK's launch-from-chat request (com.tencent.mm.opensdk, type 6): the fields its
 * callers read, filled from the intent's extras "_wxapi_message_ext", "_wxapi_country", "_wxapi_lang".
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class LaunchFromWX {
    public static final int TYPE = 6;

    public static class Req extends BaseReq {
        public String messageExt;
        public String country;
        public String lang;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void fromBundle(Bundle extras) {
            super.fromBundle(extras);
            messageExt = extras.getString("_wxapi_message_ext");
            country = extras.getString("_wxapi_country");
            lang = extras.getString("_wxapi_lang");
        }
    }
}
