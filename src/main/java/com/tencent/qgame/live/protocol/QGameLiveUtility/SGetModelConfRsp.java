/*
 * Response holding a configure string and an int version as JCE tags 0 and 1; the tag order is the
 * reverse of SConfigItem, which stores version at 0 and configure at 1, so the two are not
 * interchangeable on the wire.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetModelConfRsp extends JceStruct
{
    public String configure = "";
    public int version = 0;

    public SGetModelConfRsp()
    {
    }

    public SGetModelConfRsp(String configure, int version)
    {
        this.configure = configure;
        this.version = version;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        if (null != this.configure) {
            _os.write(this.configure, 0);
        }
        _os.write(this.version, 1);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.configure = _is.readString(0, false);
        this.version = _is.read(this.version, 1, false);
    }

}
