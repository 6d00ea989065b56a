package com.tencent.qgame.livesdk.share;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Holds the QQ open SDK instance that the QQ and QZone shares go through, made for the app id of
 * the first call, and the listener of the share under way.
 */
public class QQManager {
    private static QQManager sInstance;

    private final Tencent mTencent;
    /**
     * One listener at a time: each share's listener replaces the previous one.
     */
    private IUiListener mQQListener;

    private QQManager(Context context, String appId) {
        // The app's file provider, through which QQ reads shared files, has the package name as
        // its authority.
        mTencent = Tencent.createInstance(appId, context.getApplicationContext(), context.getPackageName());
    }

    /**
     * Synchronized so two threads cannot make two instances. Once one exists, the appId of later
     * calls is ignored.
     */
    public static synchronized QQManager getInstance(Context context, String appId) {
        if (sInstance == null) {
            sInstance = new QQManager(context, appId);
        }
        return sInstance;
    }

    public Tencent getTencent() {
        return mTencent;
    }

    public void setQQListener(IUiListener listener) {
        mQQListener = listener;
    }
}
