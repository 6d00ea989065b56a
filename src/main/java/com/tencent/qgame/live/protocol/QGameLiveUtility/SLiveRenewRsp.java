/*
 * Reply to a renewal, carrying a new push_url, the granted allot_duration and expire_ts as JCE
 * tags 0–2. These are the same kinds of fields that SLiveApplyRsp holds at tags 2, 4 and 5.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 主播续播
 */
public final class SLiveRenewRsp extends JceStruct {

    public String push_url = "";

    public int allot_duration = 0;

    public long expire_ts = 0;

    public SLiveRenewRsp() {
    }

    public SLiveRenewRsp(String push_url, int allot_duration, long expire_ts) {
        this.push_url = push_url;
        this.allot_duration = allot_duration;
        this.expire_ts = expire_ts;
    }

    public void writeTo(JceOutputStream _os) {
        if (push_url != null) {
            _os.write(push_url, 0);
        }
        // Both numbers are always written; only push_url is dropped, and only when it is null.
        _os.write(allot_duration, 1);
        _os.write(expire_ts, 2);
    }


    public void readFrom(JceInputStream _is) {
        push_url = _is.readString(0, false);
        allot_duration = _is.read(allot_duration, 1, false);
        // Each missing tag has its own effect: a missing tag 0 leaves push_url null, while a
        // missing tag 1 or 2 keeps the prior numeric value.
        expire_ts = _is.read(expire_ts, 2, false);
    }

}
