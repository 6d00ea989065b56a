/*
 * Stand-in for the chat SDK's API factory (com.tencent.mm.opensdk), which no registry serves. Its API signs
 * nobody in and shares nothing: it records what it was asked (registered, sent). The chat app counts as not
 * installed, and sendReq answers false, unless a test sets wxAppInstalled.
 * handleIntent reads what the chat app hands back in an intent's extras: "_wxapi_type" (int) names the
 * request (LaunchFromWX, ShowMessageFromWX) or response (the other types' TYPE); each class's fromBundle
 * reads the rest. It hands that to the handler and answers true; an intent without one answers false.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.AddCardToWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.CreateChatroom;
import com.tencent.mm.opensdk.modelbiz.JoinChatroom;
import com.tencent.mm.opensdk.modelbiz.WXChannelShareVideo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.SendTdiAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    /** For a test only: whether the chat app counts as installed, and the API level it then reports. */
    public static boolean wxAppInstalled = false;
    public static int wxAppSupportAPI = 0;
    /** What the stand-in was asked: the app ids registered and the requests sent, in order. */
    public static final List<String> registered = new ArrayList<>();
    public static final List<BaseReq> sent = new ArrayList<>();

    /**
     * The context, app id and other options are ignored here; the SDK builds its API around the
     * app id it is given.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandIn();
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandIn();
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature, int launchMode) {
        return new StandIn();
    }

    private static class StandIn implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            registered.add(appId);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Every request is kept and the answer rests only on wxAppInstalled; the SDK's sendReq
            // first checks the request's own arguments and answers false when they fail.
            sent.add(req);
            return wxAppInstalled;
        }

        @Override
        public boolean isWXAppInstalled() {
            return wxAppInstalled;
        }

        @Override
        public int getWXAppSupportAPI() {
            return wxAppInstalled ? wxAppSupportAPI : 0;
        }

        /** The installed app supports the API when it reports a level above 0. */
        @Override
        public boolean isWXAppSupportAPI() {
            return getWXAppSupportAPI() > 0;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey("_wxapi_type")) {
                return false;
            }
            int type = extras.getInt("_wxapi_type");
            BaseReq req = type == LaunchFromWX.TYPE ? new LaunchFromWX.Req()
                    : type == ShowMessageFromWX.TYPE ? new ShowMessageFromWX.Req() : null;
            if (req != null) {
                req.fromBundle(extras);
                handler.onReq(req);
                return true;
            }
            BaseResp resp = response(type);
            if (resp == null) {
                return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }

        private static BaseResp response(int type) {
            switch (type) {
                case SendAuth.TYPE: return new SendAuth.Resp();
                case SendMessageToWX.TYPE: return new SendMessageToWX.Resp();
                case SendTdiAuth.TYPE: return new SendTdiAuth.Resp();
                case WXLaunchMiniProgram.TYPE: return new WXLaunchMiniProgram.Resp();
                case WXOpenBusinessView.TYPE: return new WXOpenBusinessView.Resp();
                case WXChannelShareVideo.TYPE: return new WXChannelShareVideo.Resp();
                case CreateChatroom.TYPE: return new CreateChatroom.Resp();
                case JoinChatroom.TYPE: return new JoinChatroom.Resp();
                case AddCardToWXCardPackage.TYPE: return new AddCardToWXCardPackage.Resp();
                default: return null;
            }
        }
    }
}
