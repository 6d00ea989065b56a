/*
 * Response with two URL strings, an int status, a message string and a byte flag, encoded as JCE
 * tags 0 to 4. writeTo omits null strings but always writes status and the byte flag, and readFrom
 * passes the current field values as defaults when reading the primitives.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetShowCoverPicRsp extends JceStruct
{
    public String url = "";
    public String pending_url = "";
    public int status = 0;
    public String message = "";
    public byte can_live_start = 0;

    public SGetShowCoverPicRsp()
    {
    }

    public SGetShowCoverPicRsp(String url, String pending_url, int status, String message, byte can_live_start)
    {
        this.url = url;
        this.pending_url = pending_url;
        this.status = status;
        this.message = message;
        this.can_live_start = can_live_start;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        if (null != this.url) {
            _os.write(this.url, 0);
        }
        if (null != this.pending_url) {
            _os.write(this.pending_url, 1);
        }
        _os.write(this.status, 2);
        if (null != this.message) {
            _os.write(this.message, 3);
        }
        // The flag is encoded as a JCE byte, so only values from -128 to 127 fit.
        _os.write(this.can_live_start, 4);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.url = _is.readString(0, false);
        this.pending_url = _is.readString(1, false);
        this.status = _is.read(this.status, 2, false);
        this.message = _is.readString(3, false);
        this.can_live_start = _is.read(this.can_live_start, 4, false);
    }

}
