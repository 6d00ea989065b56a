/*
 * Carries one response from the WNS channel back to the caller. A Builder, reachable only through
 * newBuilder, fixes the command, the raw response bytes, the request's extra Intent, the sequence
 * number and the response time. The decoded payload is attached afterwards with setData. WnsClient
 * builds one of these per successful transfer and hands it to a protocol coder before emitting it.
 */
package com.tencent.qgame.component.wns;

import android.content.Intent;

public class FromServiceMsg<T> {
    private final String cmd;
    private final byte[] responseBuffer;

    private final Intent reqExtraIntent;
    private int seqNo;
    private final long responseTime;

    /**
     * The only mutable field; it stays null until setData is called, which WnsClient does only
     * after the decoded object passes the responseClss instance check.
     */
    private T data;

    private FromServiceMsg(Builder builder) {
        this.cmd = builder.cmd;
        this.responseBuffer = builder.responseBuffer;
        this.reqExtraIntent = builder.reqExtraIntent;
        this.seqNo = builder.seqNo;
        this.responseTime = builder.responseTime;
    }

    public String getServiceCmd() {
        return cmd;
    }

    public byte[] getResponseBuffer() {
        return responseBuffer;
    }

    /**
     * Reads the array length directly, so a message built without a buffer throws
     * NullPointerException here.
     */
    public long getResponseSize() {
        return responseBuffer.length;
    }

    public Intent getReqExtraIntent() {
        return reqExtraIntent;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String cmd;
        private byte[] responseBuffer;

        private Intent reqExtraIntent;
        private int seqNo;
        private long responseTime;

        private Builder() {
        }

        public Builder setCmd(String cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder setRequestBuffer(byte[] buffer) {
            this.responseBuffer = buffer;
            return this;
        }

        public Builder setExtraIntent(Intent intent) {
            this.reqExtraIntent = intent;
            return this;
        }

        public Builder setSeqNo(int seqNo) {
            this.seqNo = seqNo;
            return this;
        }

        public Builder setResponseTime(long time) {
            this.responseTime = time;
            return this;
        }

        public FromServiceMsg build() {
            return new FromServiceMsg(this);
        }
    }

}
