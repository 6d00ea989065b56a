/*
 * Carries the result of a group-related callback by extending CallbackRet with an errorCode and
 * QQ, QQ V2 and WX group-info objects, each created non-null when the object is built. toString
 * gives a short summary and also writes the fields to the debug log through toLog. toLogString
 * builds a longer string that adds the QQGroupInfo and WXGroupInfo contents.
 */
package com.tencent.msdk.api;

import com.tencent.msdk.qq.group.QQGroupInfo;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.weixin.group.WXGroupInfo;

public class GroupRet extends CallbackRet {

	public int errorCode = 0;
	public QQGroupInfoV2 mQQGroupInfoV2 = new QQGroupInfoV2();
	public QQGroupInfo mQQGroupInfo = new QQGroupInfo();
	public WXGroupInfo mWXGroupInfo = new WXGroupInfo();

	public GroupRet() {
		super();
	}

	public GroupRet(int platform, int flag, String desc) {
		super(platform, flag, desc);
	}

	@Override
	public String toString() {
		// Every toString call also emits the toLog lines as a side effect, so logging code that
		// prints this object logs twice.
		String value = "GroupRet：" + "flag: " + flag + "；platform: " + platform
				+ "；errorCode: " + errorCode + "；desc: " + desc;
		toLog();
		return value;
	}

	public QQGroupInfo getQQGroupInfo() {
		return mQQGroupInfo;
	}

	public WXGroupInfo getWXGroupInfo() {
		return mWXGroupInfo;
	}

	public void toLog() {
		Logger.d("***********************Location Info***********************");
		Logger.d("flag: " + flag);
		Logger.d("platform: " + platform);
		Logger.d("errorCode: " + errorCode);
		Logger.d("desc: " + desc);
		Logger.d("***********************LoginInfo***********************");
	}

	public String toLogString() {
		String value = super.toString();
		value = value + "errorCode: " + errorCode + ";";
		value = "GroupRet==>" + value + mQQGroupInfo.toString()
				+ mWXGroupInfo.toString();
		return value;
	}
}
