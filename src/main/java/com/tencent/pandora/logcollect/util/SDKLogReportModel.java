/*
 * Serializable data holder for one SDK log report, whose fields SDKLogReportParser.getBody copies
 * one-to-one into a Pushface.SDKLogReport. The constructor fills every field, taking the
 * hardware/OS string from android.os.Build and the report time from the clock; the remaining
 * fields come from its arguments. The accessors read and write each field with no checks.
 */
package com.tencent.pandora.logcollect.util;

import android.os.Build;

import java.io.Serializable;

public class SDKLogReportModel implements Serializable {
	private static final long serialVersionUID = -6871130459042643582L;
	/**LOG级别*/
	public long uintLogLevel;
	/**sdk 版本*/
	public String strSdkVersion;
	/**硬件上报的系统版本号*/
	public String strHardwareOs;
	/**openid*/
	public String strOpenid;
	/**用户ip*/
	public String strUserip;
	/**上报类型*/
	public long uintReportType;
	/**返回码*/
	public long uintToreturncode;
	/**上报参数*/
	public String strRespara;
	/**上报时间*/
	public long uintSerialtime;
	
	public SDKLogReportModel(long uintLogLevel, String strSdkVersion,
			String strOpenid, String strUserip, long uintReportType,
			long uintToreturncode,String strRespara) {
		this.uintLogLevel = uintLogLevel;
		this.strSdkVersion = strSdkVersion;
		// Joins brand and model with no separator, then "--" and the release: brand "abc", model
		// "X1" and release "12" give "abcX1--12".
		this.strHardwareOs = Build.BRAND + Build.MODEL + "--" + Build.VERSION.RELEASE;
		this.strOpenid = strOpenid;
		this.strUserip = strUserip;
		this.uintReportType = uintReportType;
		this.uintToreturncode = uintToreturncode;
		this.strRespara = strRespara;
		// Milliseconds since the epoch at construction, not at send time; setUintSerialtime can
		// overwrite it.
		this.uintSerialtime = System.currentTimeMillis();
	}
	public long getUintLogLevel() {
		return uintLogLevel;
	}
	public void setUintLogLevel(long uintLogLevel) {
		this.uintLogLevel = uintLogLevel;
	}
	public String getStrSdkVersion() {
		return strSdkVersion;
	}
	public void setStrSdkVersion(String strSdkVersion) {
		this.strSdkVersion = strSdkVersion;
	}
	public String getStrHardwareOs() {
		return strHardwareOs;
	}
	public void setStrHardwareOs(String strHardwareOs) {
		this.strHardwareOs = strHardwareOs;
	}
	public String getStrOpenid() {
		return strOpenid;
	}
	public void setStrOpenid(String strOpenid) {
		this.strOpenid = strOpenid;
	}
	public String getStrUserip() {
		return strUserip;
	}
	public void setStrUserip(String strUserip) {
		this.strUserip = strUserip;
	}
	public long getUintReportType() {
		return uintReportType;
	}
	public void setUintReportType(long uintReportType) {
		this.uintReportType = uintReportType;
	}
	public long getUintToreturncode() {
		return uintToreturncode;
	}
	public void setUintToreturncode(long uintToreturncode) {
		this.uintToreturncode = uintToreturncode;
	}
	public String getStrRespara() {
		return strRespara;
	}
	public void setStrRespara(String strRespara) {
		this.strRespara = strRespara;
	}
	public long getUintSerialtime() {
		return uintSerialtime;
	}
	public void setUintSerialtime(long uintSerialtime) {
		this.uintSerialtime = uintSerialtime;
	}
}
