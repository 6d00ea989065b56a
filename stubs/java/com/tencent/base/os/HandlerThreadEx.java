// Stand-in for the base library's HandlerThreadEx (outside code, not in the tree): a HandlerThread
// whose Handler hands each message to the given callback; Pandora's business package and WNS use it.
package com.tencent.base.os;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Messenger;

public class HandlerThreadEx {
    private final HandlerThread thread;
    private final Handler.Callback callback;
    private Handler handler;

    public HandlerThreadEx(String name, boolean start, int priority, Handler.Callback callback) {
        this.thread = new HandlerThread(name, priority);
        this.callback = callback;
        if (start) {
            thread.start();
        }
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            if (!thread.isAlive()) {
                thread.start();
            }
            handler = new Handler(thread.getLooper(), callback);
        }
        return handler;
    }

    public Messenger getMessenger() {
        return new Messenger(getHandler());
    }

    public Thread getThread() {
        return thread;
    }
}
