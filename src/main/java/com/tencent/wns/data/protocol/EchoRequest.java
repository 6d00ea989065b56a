/*
 * Sends a "wnscloud.echo" request whose body is a zero-filled buffer of the requested size.
 * Replies and failures are only logged, and no callback is ever invoked.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.debug.WnsLog;

public class EchoRequest extends Request {
    private static final String TAG = "EchoRequest";
    /**
     * The default of 128 is always replaced by the constructor argument.
     */
    private int mBufSize = 128;


    public EchoRequest(long uin, int bufSize) {
        super(uin);
        setCommand("wnscloud.echo");
        mBufSize = bufSize;

    }

    @Override
    void requestSuccess(QmfDownstream downStream) {
        WnsLog.i(TAG,
                String.format("[Session No:%d] ", mSessionNO)
                        + String.format("[S:%d] ", getSeqNo())
                        + "EchoRequest success");
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG,
                String.format("[Session No:%d] ", mSessionNO)
                        + String.format("[S:%d] ", getSeqNo())
                        + "EchoRequest Failed errCode = " + errCode);
    }

    @Override
    byte[] getBusiData() {
        WnsLog.i(TAG,
                String.format("[Session No:%d] ", mSessionNO)
                        + String.format("[S:%d] ", getSeqNo())
                        + "EchoRequest buildBusiData mBufSize = " + mBufSize);

        // Java zero-fills new arrays, so the body is bufSize zero bytes; a negative bufSize throws
        // NegativeArraySizeException here.
        byte[] byBuffer = new byte[mBufSize];

        return byBuffer;
    }

}
