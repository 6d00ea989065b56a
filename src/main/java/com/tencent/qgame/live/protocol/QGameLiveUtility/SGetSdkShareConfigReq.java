/*
 * Single-field request that encodes its section string as JCE tag 0 and reads it back from the
 * same tag; a null section produces an empty encoding.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetSdkShareConfigReq extends JceStruct
{
    public String section = "";

    public SGetSdkShareConfigReq()
    {
    }

    public SGetSdkShareConfigReq(String section)
    {
        this.section = section;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        if (null != this.section) {
            _os.write(this.section, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.section = _is.readString(0, false);
    }

}
