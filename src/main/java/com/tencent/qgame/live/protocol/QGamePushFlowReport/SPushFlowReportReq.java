/*
 * Wraps one SPushFlowReportItem under tag 0, an int count at tag 1 and a long uid at tag 2, and
 * encodes them in that order. The nested item is written only when non-null, while count and uid
 * are always written.
 */
package com.tencent.qgame.live.protocol.QGamePushFlowReport;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SPushFlowReportReq extends JceStruct
{
    public SPushFlowReportItem data = null;
    public int count = 0;
    public long uid = 0;

    public SPushFlowReportReq() {
    }

    public SPushFlowReportReq(SPushFlowReportItem data, int count, long uid) {
		this.data = data;
		this.count = count;
		this.uid = uid;
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.data) {
            _os.write(this.data, 0);
        }
        _os.write(this.count, 1);
        _os.write(this.uid, 2);
    }
    
    /**
     * Type template for decoding tag 0, shared by all instances and used only in readFrom.
     */
    static SPushFlowReportItem cache_data = new SPushFlowReportItem();
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.data = (SPushFlowReportItem) _is.read(cache_data, 0, false);
        this.count = _is.read(this.count, 1, false);
        this.uid = _is.read(this.uid, 2, false);
       
    }

}
