/*
 * Pairs an int version with a configure string and encodes them as JCE tags 0 and 1.
 * SGetGlobalConfigRsp uses it as the value type of its configures map, so these tags must stay
 * stable for that map to decode.
 */
package com.tencent.qgame.live.protocol.QGameCommInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SConfigItem extends JceStruct
{
    public int version = 0;
    public String configure = "";

    public SConfigItem()
    {
    }

    public SConfigItem(int version, String configure)
    {
        this.version = version;
        this.configure = configure;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.version, 0);
        if (null != this.configure) {
            _os.write(this.configure, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.version = _is.read(this.version, 0, false);
        this.configure = _is.readString(1, false);
    }

}
