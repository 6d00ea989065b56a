/*
 * Request to ban a user in an anchor's room, carrying anchor_id, banned_type, pid, the target uid
 * and a duration as JCE tags 0–4, all read back as optional.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 *
 * 封禁用户
 */
public final class SLiveBannedUserReq extends JceStruct {

    static int cache_banned_type = 0;

    public long anchor_id = 0;

    public int banned_type = 0;

    public String pid = "";

    public long uid = 0;

    public long duration = 0;

    public SLiveBannedUserReq() {
    }

    public SLiveBannedUserReq(long anchor_id, int banned_type, String pid, long uid, long duration) {
        this.anchor_id = anchor_id;
        this.banned_type = banned_type;
        this.pid = pid;
        this.uid = uid;
        this.duration = duration;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(anchor_id, 0);
        // banned_type is sent as a raw int, and nothing here checks its range.
        _os.write(banned_type, 1);
        if (pid != null) {
            _os.write(pid, 2);
        }
        // uid and duration are always written; pid is the only field that can be dropped, which
        // happens when it is null.
        _os.write(uid, 3);
        _os.write(duration, 4);
    }


    public void readFrom(JceInputStream _is) {
        anchor_id = _is.read(anchor_id, 0, false);
        banned_type = _is.read(banned_type, 1, false);
        // A missing tag 2 sets pid to null, while the numeric fields keep whatever values they
        // held before.
        pid = _is.readString(2, false);
        uid = _is.read(uid, 3, false);
        duration = _is.read(duration, 4, false);
    }

}
