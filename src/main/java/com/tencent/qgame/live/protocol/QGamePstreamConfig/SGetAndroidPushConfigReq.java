/*
 * Request struct carrying three device strings: writeTo serializes them under Jce tags 0, 1 and 2,
 * and readFrom reads the same tags back, each passed false so the tag is not required.
 */
package com.tencent.qgame.live.protocol.QGamePstreamConfig;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetAndroidPushConfigReq extends JceStruct {
	
	public SGetAndroidPushConfigReq()
	{
		brand="";
		model="";
		fingerprint="";
	}
	public SGetAndroidPushConfigReq(String brand,String model,String fingerprint)
	{
		this.brand=brand;
		this.model=model;
		this.fingerprint=fingerprint;
	}
	public void writeTo(JceOutputStream _os)
	{
		// A null field is skipped, so its tag is simply absent from the output; the no-argument
		// constructor starts every field as an empty string, so all three tags get written.
		if (null != brand)
		{
			_os.write(brand, 0);
		}
		if (null != model)
		{
			_os.write(model, 1);
		}
		if (null != fingerprint)
		{
			_os.write(fingerprint, 2);
		}
	}

	public void readFrom(JceInputStream _is)
	{
		brand = _is.readString(0, false);
		model = _is.readString(1, false);
		fingerprint = _is.readString(2, false);
	}

	public String brand;
	public String model;
	public String fingerprint;
}
