/*
 * Sends share requests to QQ and QZone through the Tencent object obtained from QQManager for the
 * current game id. Callers fill one of the ShareStructQQ subclasses and pass it to share().
 * share() picks a method from shareType, checks that the struct has the matching subclass,
 * registers the struct's listener on QQManager and calls that method. Each method copies the
 * struct's fields into a Bundle and hands it, with the same listener, to shareToQQ or
 * shareToQzone.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 分享到QQ好友，QQ空间
 */
public class ShareQQ {

    /**
     * Base for all QQ share payloads. shareType drives the routing in share() and is also sent as
     * req_type by every method except the QZone one.
     */
    public static class ShareStructQQ extends Share.ShareStruct {
        /**
         * 分享类型
         */
        public int shareType = 1;

        /**
         * Sent as appName by the three QQ methods; the QZone bundle has no appName.
         */
        public final String source = "测试应用222222";

        /**
         * 分享标识，默认值0x02
         */
        public int ext = 2;

        /**
         * Stays null if setShareListener is never called, and that null is then registered on
         * QQManager and passed to Tencent.
         */
        private IUiListener mListener;

        public void setShareListener(IUiListener listener) {
            mListener = listener;
        }

        public IUiListener getShareListener() {
            return mListener;
        }
    }

    public static class DefaultShareStructQQ extends ShareStructQQ {
        public String title;
        public String summary;
        public String imageUrl;
        public String targetUrl;

        public DefaultShareStructQQ() {
        }
    }

    /**
     * Reuses the default fields and adds the audio address, sent as audio_url. shareType must be 2
     * for share() to pick shareAudio.
     */
    public static class AudioShareStructQQ extends DefaultShareStructQQ {
        public String audioUrl;
    }

    /**
     * Carries only a local image path; share() routes it only when shareType is 5.
     */
    public static class LocalImageShareStructQQ extends ShareStructQQ {
        public String localImageUrl;
    }

    private static final String TAG = "ShareQQ";
    private Activity mActivity;
    private Tencent mTencent;

    /**
     * mTencent is fetched once here, with the application context and the game id current at
     * construction, and is not refreshed later.
     */
    public ShareQQ(Activity act) {
        mActivity = act;
        mTencent = QQManager.getInstance(act.getApplicationContext(), LiveBroadcastManager.instance().getGameId()).getTencent();
    }

    /**
     * Structs that are not ShareStructQQ, and unknown shareType values, are ignored silently. A
     * known type with the wrong subclass only logs an error. Example: a plain DefaultShareStructQQ
     * with shareType 2 fails the AudioShareStructQQ check, so nothing is shared.
     */
    public void share(Share.ShareStruct struct) {
        if (!(struct instanceof ShareStructQQ)) {
            return;
        }
        int shareType = ((ShareStructQQ) struct).shareType;
        switch (shareType) {
            // Types 1 and 6 take the same default path, and the type value itself is passed on as
            // req_type.
            case 1:
            case 6:
                if (struct instanceof DefaultShareStructQQ) {
                    //设置默认分享的回调listener
                    QQManager.getInstance(mActivity, LiveBroadcastManager.instance().getGameId()).
                            setQQListener(((ShareStructQQ) struct).getShareListener());
                    shareDefault((DefaultShareStructQQ) struct);
                } else {
                    LiveLog.e(TAG, "shareToQQDefault struct ClassType Error");
                }
                break;
            case 2:
                if (struct instanceof AudioShareStructQQ) {
                    //设置音频分享的回调listener
                    QQManager.getInstance(mActivity, LiveBroadcastManager.instance().getGameId()).
                            setQQListener(((ShareStructQQ) struct).getShareListener());
                    shareAudio((AudioShareStructQQ) struct);
                } else {
                    LiveLog.e(TAG, "shareAudio struct ClassType Error");
                }
                break;
            // 1000 only selects QZone here; shareToQZone always sends req_type 1.
            case 1000:
                if (struct instanceof DefaultShareStructQQ) {
                    //设置默认分享到空间的回调listener
                    QQManager.getInstance(mActivity, LiveBroadcastManager.instance().getGameId()).
                            setQQListener(((ShareStructQQ) struct).getShareListener());
                    shareToQZone((DefaultShareStructQQ) struct);
                } else {
                    LiveLog.e(TAG, "shareToQZone struct ClassType Error");
                }
                break;
            case 5:
                if (struct instanceof LocalImageShareStructQQ) {
                    //设置本地图分享的回调listener
                    QQManager.getInstance(mActivity, LiveBroadcastManager.instance().getGameId()).
                            setQQListener(((ShareStructQQ) struct).getShareListener());
                    shareLocalImage((LocalImageShareStructQQ) struct);
                } else {
                    LiveLog.e(TAG, "shareLocalImage struct ClassType Error");
                }
                break;
            default:
        }
    }

    /**
     * A null struct is ignored. targetUrl is added only when non-null, while title, summary and
     * imageUrl are put even when null. cflag comes from ext, which is 2 unless the caller changed
     * it.
     */
    public void shareDefault(DefaultShareStructQQ structQQ) {
        if (structQQ != null) {
            final Bundle params = new Bundle();
            params.putInt("req_type", structQQ.shareType);
            params.putString("title", structQQ.title);
            params.putString("summary", structQQ.summary);
            if (structQQ.targetUrl != null) {
                params.putString("targetUrl", structQQ.targetUrl);
            }
            params.putString("imageUrl", structQQ.imageUrl);
            params.putString("appName", structQQ.source);
            params.putInt("cflag", structQQ.ext);
            mTencent.shareToQQ(mActivity, params, structQQ.getShareListener());
        }
    }

    /**
     * Sends only the image path, appName, req_type and cflag; there is no title, summary or link.
     */
    public void shareLocalImage(LocalImageShareStructQQ structQQ) {
        if (structQQ != null) {
            final Bundle params = new Bundle();
            params.putString("imageLocalUrl", structQQ.localImageUrl);
            params.putString("appName", structQQ.source);
            params.putInt("req_type", structQQ.shareType);
            params.putInt("cflag", structQQ.ext);
            mTencent.shareToQQ(mActivity, params, structQQ.getShareListener());
        }
    }

    public void shareAudio(AudioShareStructQQ structQQ) {
        if (structQQ != null) {
            final Bundle params = new Bundle();
            params.putInt("req_type", structQQ.shareType);
            params.putString("title", structQQ.title);
            params.putString("summary", structQQ.summary);
            params.putString("targetUrl", structQQ.targetUrl);
            params.putString("imageUrl", structQQ.imageUrl);
            params.putString("audio_url", structQQ.audioUrl);
            params.putString("appName", structQQ.source);
            params.putInt("cflag", structQQ.ext);
            mTencent.shareToQQ(mActivity, params, structQQ.getShareListener());
        }
    }

    /**
     * Unlike the QQ methods, this bundle has no appName or cflag, and the image goes in as a list.
     */
    public void shareToQZone(DefaultShareStructQQ structQQ) {
        if (structQQ != null) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", structQQ.title);
            params.putString("summary", structQQ.summary);
            params.putString("targetUrl", structQQ.targetUrl);
            ArrayList<String> imageUrls = new ArrayList<String>();
            // A null imageUrl still yields a one-element list holding null.
            imageUrls.add(structQQ.imageUrl);
            params.putStringArrayList("imageUrl", imageUrls);
            mTencent.shareToQzone(mActivity, params, structQQ.getShareListener());
        }
    }
}
