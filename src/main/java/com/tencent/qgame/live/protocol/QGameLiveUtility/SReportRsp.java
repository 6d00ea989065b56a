/*
 * Reply to a report request, holding one String field carried as JCE tag 0.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SReportRsp extends JceStruct {

    public String empty = "";

    public SReportRsp() {
    }

    public SReportRsp(String empty) {
        this.empty = empty;
    }

    public void writeTo(JceOutputStream _os) {
        if (empty != null) {
            _os.write(empty, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        // A missing tag 0 decodes to null rather than to the initializer.
        empty = _is.readString(0, false);
    }

}
