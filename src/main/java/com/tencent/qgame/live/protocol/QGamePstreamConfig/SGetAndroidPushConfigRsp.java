/*
 * Response struct holding a single configuration string, written to and read from Jce tag 0 as a
 * field that is not required.
 */
package com.tencent.qgame.live.protocol.QGamePstreamConfig;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetAndroidPushConfigRsp extends JceStruct {
	
	public SGetAndroidPushConfigRsp()
	{
		configure="";
	}
	public SGetAndroidPushConfigRsp(String configure)
	{
		this.configure=configure;
	}
	public void writeTo(JceOutputStream _os)
	{
		// A null configure writes nothing at all, so the encoded struct is then empty.
		if (null != configure)
		{
			_os.write(configure, 0);
		}
	}

	public void readFrom(JceInputStream _is)
	{
		configure = _is.readString(0, false);
	}

	public String configure;
}
