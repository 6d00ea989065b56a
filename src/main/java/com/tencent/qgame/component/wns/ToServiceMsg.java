/*
 * Describes one outgoing WNS request. The Builder fixes the command, the timeout and an extra
 * Intent, while the request packet is attached after build through setRequestPacket. WnsClient
 * reads the command to pick a protocol coder, passes the timeout to the transport, and copies the
 * Intent onto the response.
 */
package com.tencent.qgame.component.wns;

import android.content.Intent;

public class ToServiceMsg<T> {
    private final String cmd;
    private final int timeout;

    private T requestPacket;
    private final Intent reqExtraIntent;

    private ToServiceMsg(Builder builder) {
        this.cmd = builder.cmd;
        this.timeout = builder.timeout;
        this.reqExtraIntent = builder.reqExtraIntent;
    }

    public String getServiceCmd() {
        return cmd;
    }

    public int getTimeout() {
        return timeout;
    }

    public T getRequestPacket() {
        return requestPacket;
    }

    public Intent getReqExtraIntent() {
        return reqExtraIntent;
    }

    public void setRequestPacket(T packet) {
        this.requestPacket = packet;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String cmd;
        /**
         * Defaults to 60 * 1000 = 60000 when setTimeout is not called; the value goes unchanged to
         * the WNS sendRequest call.
         */
        private int timeout = 60 * 1000;

        private Intent reqExtraIntent;

        private Builder() {
        }

        public Builder setCmd(String cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setExtraIntent(Intent intent) {
            this.reqExtraIntent = intent;
            return this;
        }

        public ToServiceMsg build() {
            return new ToServiceMsg(this);
        }
    }

}
