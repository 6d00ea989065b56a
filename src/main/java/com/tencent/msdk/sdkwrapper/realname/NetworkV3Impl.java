/*
 * Implements the real-name network interface by handing requests to RealNameWrapper.sendRequest.
 * setUrl and setBody store the request parts, and send then forwards them. The static response
 * method delivers the outcome to the listener that send registered.
 */
package com.tencent.msdk.sdkwrapper.realname;

import com.tencent.msdk.realnameauth.network.NetworkInterface;
import com.tencent.msdk.realnameauth.network.NetworkLisenter;

public class NetworkV3Impl implements NetworkInterface {
    private String action;
    private int platform;
    private String openid;
    private String body;
    /**
     * Static, so only the listener from the most recent send gets the outcome, whichever instance
     * made that call.
     */
    private static NetworkLisenter networkLisenter;

    public NetworkV3Impl() {
    }

    /**
     * A ret of 0 becomes onSuccess(errMsg, 200). Any other value, for example 3, becomes
     * onFailure(errMsg, -1).
     */
    public static void response(String errMsg, int ret) {
        if (ret == 0) {
            NetworkV3Impl.networkLisenter.onSuccess(errMsg, 200);
        } else {
            NetworkV3Impl.networkLisenter.onFailure(errMsg, -1);
        }

    }


    @Override
    public void setUrl(String action, int platform, String openid) {
        this.action = action;
        this.platform = platform;
        this.openid = openid;
    }

    @Override
    public void setBody(String body) {
        this.body = body;
    }


    @Override
    public void send(NetworkLisenter networkLisenter) {
        // The listener is stored before the request goes out, so it is ready for the response
        // call.
        NetworkV3Impl.networkLisenter = networkLisenter;
        RealNameWrapper.sendRequest(action, platform, openid, body);
    }
}
