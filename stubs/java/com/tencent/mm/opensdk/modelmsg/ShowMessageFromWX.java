/*
 * Stand-in for the chat SDK's show-message request (com.tencent.mm.opensdk, type 4): the fields its callers
 * read. From the intent's extras: "_wxapi_country", "_wxapi_lang", and the message, whose messageExt is
 * "_wxapi_message_ext" and whose app data object's extInfo is "_wxapi_ext_info".
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class ShowMessageFromWX {
    public static final int TYPE = 4;

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public String country;
        public String lang;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void fromBundle(Bundle extras) {
            super.fromBundle(extras);
            country = extras.getString("_wxapi_country");
            lang = extras.getString("_wxapi_lang");
            WXAppExtendObject appData = new WXAppExtendObject();
            appData.extInfo = extras.getString("_wxapi_ext_info");
            message = new WXMediaMessage();
            message.messageExt = extras.getString("_wxapi_message_ext");
            message.mediaObject = appData;
        }
    }
}
