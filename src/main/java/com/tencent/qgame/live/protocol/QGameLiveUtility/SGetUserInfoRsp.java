/*
 * Response wrapping a single SUserInfo struct at JCE tag 0, omitted from the output when null.
 * readFrom passes the static cache_user_info instance so the stream knows which struct type to
 * decode, then casts the result to SUserInfo.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetUserInfoRsp extends JceStruct
{
    public SUserInfo user_info = null;

    public SGetUserInfoRsp()
    {
    }

    public SGetUserInfoRsp(SUserInfo user_info)
    {
        this.user_info = user_info;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        if (null != this.user_info) {
            _os.write(this.user_info, 0);
        }
    }

    static SUserInfo cache_user_info;
    static {
        cache_user_info = new SUserInfo();
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.user_info = (SUserInfo)_is.read(cache_user_info, 0, false);
    }

}
