/*
 * Reply to ending a broadcast; its one String field, empty, travels at JCE tag 0.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 *
 * 主播结束直播
 */
public final class SLiveEndRsp extends JceStruct {

    public String empty = "";

    public SLiveEndRsp() {
    }

    public SLiveEndRsp(String empty) {
        this.empty = empty;
    }

    public void writeTo(JceOutputStream _os) {
        if (empty != null) {
            _os.write(empty, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        // A missing tag 0 decodes to null rather than to the initializer, so callers should
        // null-check the field.
        empty = _is.readString(0, false);
    }

}
