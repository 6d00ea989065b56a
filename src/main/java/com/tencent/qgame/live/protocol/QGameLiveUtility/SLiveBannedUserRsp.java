/*
 * Response to the ban request, holding a single int field carried as JCE tag 0.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 封禁用户
 */
public final class SLiveBannedUserRsp extends JceStruct {

    public int empty = 0;
    public SLiveBannedUserRsp() {
    }

    public SLiveBannedUserRsp(int empty) {
        this.empty = empty;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(empty, 0);
    }

    public void readFrom(JceInputStream _is) {
        // If tag 0 is missing, the current value is passed back, so empty stays 0 on a fresh
        // object.
        empty = _is.read(empty, 0, false);
    }

}
