package com.tencent.msdk.realnameauth.network;

/** Told a real-name request's answer: the body and status code, or the error and its code. */
public interface NetworkLisenter {
    /**
     * Success carries the body and its status code; failure carries the error text instead.
     */
    void onSuccess(String strContent, int nCode);

    void onFailure(String strError, int nCode);
}
