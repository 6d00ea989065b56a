/*
 * Request with one string field, empty, encoded as JCE tag 0; when the field is null writeTo emits
 * nothing, and readFrom sets it from readString at tag 0.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetUserInfoReq extends JceStruct
{
    public String empty = "";

    public SGetUserInfoReq()
    {
    }

    public SGetUserInfoReq(String empty)
    {
        this.empty = empty;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        if (null != this.empty) {
            _os.write(this.empty, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.empty = _is.readString(0, false);
    }

}
