/*
 * Immutable per-request report that WnsClient fills through its Builder and passes to
 * IWnsEvent.onWnsSendEnd. It holds the command, an outcome category, a result code and message,
 * request and response sizes in bytes, and the cost. Unset fields keep their defaults of empty
 * strings, success and zero. On the encoding-failure path, for example, sizes and cost stay 0.
 */
package com.tencent.qgame.component.wns;

public class WnsReportParams {

    public static final int WNS_RESULT_SUCCESS = 0;

    /**
     * Used by WnsClient when the transport itself fails; resultCode then holds the WNS code.
     */
    public static final int WNS_RESULT_FAIL = 1;

    /**
     * Used for encoding failures (1000), decoding failures or a missing coder (1001), and non-zero
     * server result codes.
     */
    public static final int WNS_LOGIC_FAILURE = 2;

    private String cmd = "";

    private int result = WNS_RESULT_SUCCESS;

    private String errMsg = "";

    private int resultCode = 0;

    private long requestSize = 0;

    private long responseSize = 0;

    private long cost = 0;

    private WnsReportParams(Builder builder) {
        this.cmd = builder.cmd;
        this.result = builder.result;
        this.errMsg = builder.errMsg;
        this.resultCode = builder.resultCode;
        this.requestSize = builder.requestSize;
        this.responseSize = builder.responseSize;
        this.cost = builder.cost;
    }

    public String getCmd() {
        return cmd;
    }

    public int getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public long getRequestSize() {
        return requestSize;
    }

    public long getResponseSize() {
        return responseSize;
    }

    public long getCost() {
        return cost;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Includes errMsg, which has no getter of its own.
     */
    @Override
    public String toString() {
        StringBuilder sb =new StringBuilder();
        sb.append("cmd=").append(cmd);
        sb.append(",result=").append(result);
        sb.append(",resultCode=").append(resultCode);
        sb.append(",reqSize=").append(requestSize);
        sb.append(",rspSize=").append(responseSize);
        sb.append(",cost=").append(cost);
        sb.append(",errMsg=").append(errMsg);

        return sb.toString();
    }

    public static class Builder {
        private String cmd = "";

        private int result = WNS_RESULT_SUCCESS;

        private int resultCode = 0;

        private String errMsg = "";

        private long requestSize = 0;

        private long responseSize = 0;

        private long cost = 0;

        public Builder setCmd(String cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder setResult(int result) {
            this.result = result;
            return this;
        }

        public Builder setErrMsg(String errMsg) {
            this.errMsg = errMsg;
            return this;
        }

        public Builder setResuleCode(int resuleCode) {
            this.resultCode = resuleCode;
            return this;
        }

        /**
         * Sets outcome, code and message together; every result in WnsClient is recorded this way.
         */
        public Builder setResult(int result, int resultCode, String errMsg) {
            this.result = result;
            this.resultCode = resultCode;
            this.errMsg = errMsg;
            return this;
        }

        public Builder setRequestSize(long reqSize) {
            this.requestSize = reqSize;
            return this;
        }

        public Builder setResponseSize(long rspSize) {
            this.responseSize = rspSize;
            return this;
        }

        public Builder setCost(long timeCost) {
            this.cost = timeCost;
            return this;
        }

        /**
         * Copies the current values, so the builder can keep changing without affecting reports
         * already built.
         */
        public WnsReportParams builder() {
            return new WnsReportParams(this);
        }
    }
}
