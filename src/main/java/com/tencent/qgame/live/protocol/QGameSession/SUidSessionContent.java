/*
 * Wraps a SUidSession at tag 0 and a SUidSessionExt at tag 1. Either may be null, in which case
 * writeTo omits it.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SUidSessionContent extends JceStruct
{

    public SUidSession session = null;
    public SUidSessionExt session_ext = null;


    public SUidSessionContent()
    {
    }

    public SUidSessionContent(SUidSession session, SUidSessionExt session_ext)
    {
        this.session = session;
        this.session_ext = session_ext;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        if (null != session)
        {
            _os.write(session, 0);
        }
        if (null != session_ext)
        {
            _os.write(session_ext, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // The static cache instances act as templates telling the reader which struct type to
        // decode at each tag; the results are cast back to the field types.
        session = (SUidSession) _is.read(cache_session, 0, false);
        session_ext = (SUidSessionExt) _is.read(cache_session_ext, 1, false);
    }

    static SUidSession cache_session = new SUidSession();
    static SUidSessionExt cache_session_ext = new SUidSessionExt();
}
