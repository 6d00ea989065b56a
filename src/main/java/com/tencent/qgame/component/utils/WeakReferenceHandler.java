package com.tencent.qgame.component.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A handler that holds its callback weakly, so that pending messages don't keep the callback's
 * owner alive; once the owner is gone its messages are dropped.
 */
public class WeakReferenceHandler extends Handler {
    private final WeakReference<Handler.Callback> mCallback;

    public WeakReferenceHandler(Looper looper, Handler.Callback callback) {
        super(looper);
        // Nothing else here holds the callback, so the caller must keep it strongly or its
        // messages are dropped.
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback callback = mCallback.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
