/*
 * Encodes extra session data under JCE tags 0 to 3. uin and token_type are always written, while
 * token and g_tk are written only when non-null, and readFrom reads each field back from the same
 * tag.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SUidSessionExt extends JceStruct
{

    //用户标识
    public long uin = 0L;

    //token类型
    public int token_type = 0;

    //token内容
    public String token = "";

    public String g_tk = "";


    public SUidSessionExt()
    {
    }

    public SUidSessionExt(long uin, int token_type, String token, String g_tk)
    {
        this.uin = uin;
        this.token_type = token_type;
        this.token = token;
        this.g_tk = g_tk;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        _os.write(uin, 0);
        _os.write(token_type, 1);
        if (null != token)
        {
            _os.write(token, 2);
        }
        if (null != g_tk)
        {
            _os.write(g_tk, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // Numeric reads pass the current value as the fallback for a missing tag; the string reads
        // pass no fallback.
        uin = _is.read(uin, 0, false);
        token_type = _is.read(token_type, 1, false);
        token = _is.readString(2, false);
        g_tk = _is.readString(3, false);
    }
}
