package com.tencent.msdk.realnameauth.network;

/** A request to the real-name server: the action path with the user, a body, and a send that answers the listener. */
public interface NetworkInterface {
    /**
     * Set before send; platform and openid name the user in the path.
     */
    void setUrl(String action, int platform, String openid);

    void setBody(String body);

    void send(NetworkLisenter networkLisenter);
}
