package com.tencent.msdk.realnameauth;

/** Told how a real-name run ended: a RealNameAuthManager FLAG_* code and its message. */
public interface RealNameAuthListener {
    void onRealNameAuthFinished(int flag, String msg);
}
