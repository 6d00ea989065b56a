/*
 * Request to extend a running broadcast, carrying the pid to renew and the requested
 * expect_duration as JCE tags 0 and 1.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 主播续播
 */
public final class SLiveRenewReq extends JceStruct {

    public String pid = "";

    public int expect_duration = 0;

    public SLiveRenewReq() {
    }

    public SLiveRenewReq(String pid, int expect_duration) {
        this.pid = pid;
        this.expect_duration = expect_duration;
    }

    public void writeTo(JceOutputStream _os) {
        if (pid != null) {
            _os.write(pid, 0);
        }
        _os.write(expect_duration, 1);
    }


    public void readFrom(JceInputStream _is) {
        pid = _is.readString(0, false);
        // If tag 1 is absent, expect_duration keeps its existing value, so a reused object may
        // still carry an earlier request's number.
        expect_duration = _is.read(expect_duration, 1, false);
    }

}
