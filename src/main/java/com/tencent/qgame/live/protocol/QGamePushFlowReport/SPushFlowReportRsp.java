/*
 * Encodes and decodes a single int, gap_sec, at JCE tag 0.
 */
package com.tencent.qgame.live.protocol.QGamePushFlowReport;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SPushFlowReportRsp extends JceStruct
{
    public int gap_sec = 0;

    public SPushFlowReportRsp() {
    }

    public SPushFlowReportRsp(int gap_sec) {
		this.gap_sec = gap_sec;
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.gap_sec, 0);
    }
    
    @Override
    public void readFrom(JceInputStream _is) {
        // If tag 0 is missing, gap_sec keeps its current value, 0 on a fresh instance, because
        // that value is passed as the fallback.
        this.gap_sec = _is.read(this.gap_sec, 0, false);
    }

}
