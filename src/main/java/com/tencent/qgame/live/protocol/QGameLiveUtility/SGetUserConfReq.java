/*
 * Request with two strings, empty at tag 0 and section at tag 1, each written only when non-null
 * and read back with readString from the same tag.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetUserConfReq extends JceStruct
{
    public String empty = "";
    public String section = "";

    public SGetUserConfReq()
    {
    }

    public SGetUserConfReq(String empty, String section)
    {
        this.empty = empty;
        this.section = section;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        if (null != this.empty) {
            _os.write(this.empty, 0);
        }
        if (null != this.section) {
            _os.write(this.section, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.empty = _is.readString(0, false);
        this.section = _is.readString(1, false);
    }

}
