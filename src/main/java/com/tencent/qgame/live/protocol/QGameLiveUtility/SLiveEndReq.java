/*
 * Request an anchor sends to end a broadcast, identified only by pid at JCE tag 0.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 主播结束直播
 */
public final class SLiveEndReq extends JceStruct {

    public String pid = "";
    public SLiveEndReq() {
    }

    public SLiveEndReq(String pid) {
        this.pid = pid;
    }

    public void writeTo(JceOutputStream _os) {
        // When pid is null, nothing is written at all, and the encoded struct has no fields.
        if (pid != null) {
            _os.write(pid, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        pid = _is.readString(0, false);
    }

}
