/*
 * Request naming a section string and an int version, encoded as JCE tags 0 and 1 in both writeTo
 * and readFrom. A null section is omitted from the output, while version is always written.
 */
package com.tencent.qgame.live.protocol.QGameCommInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetGlobalConfigReq extends JceStruct
{
    public String section = "";
    public int version = 0;

    public SGetGlobalConfigReq()
    {
    }

    public SGetGlobalConfigReq(String section, int version)
    {
        this.section = section;
        this.version = version;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        if (null != this.section) {
            _os.write(this.section, 0);
        }
        _os.write(this.version, 1);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.section = _is.readString(0, false);
        this.version = _is.read(this.version, 1, false);
    }

}
