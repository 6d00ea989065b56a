/*
 * Request body for removing a room admin: it carries anchor_id and uid as JCE tags 0 and 1, which
 * writeTo encodes and readFrom decodes in the same order.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 取消房管
 */
public final class SLiveCancelAdminReq extends JceStruct {

    public long anchor_id = 0;

    public long uid = 0;

    public SLiveCancelAdminReq() {
    }

    public SLiveCancelAdminReq(long anchor_id, long uid) {
        this.anchor_id = anchor_id;
        this.uid = uid;
    }

    public void writeTo(JceOutputStream _os) {
        // These tags must match readFrom and the peer; changing either number breaks decoding on
        // the other side.
        _os.write(anchor_id, 0);
        _os.write(uid, 1);
    }

    public void readFrom(JceInputStream _is) {
        anchor_id = _is.read(anchor_id, 0, false);
        uid = _is.read(uid, 1, false);
    }

}
