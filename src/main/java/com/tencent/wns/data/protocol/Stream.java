/*
 * Holds the packet header fields shared by protocol streams: sequence number, version, cryptor
 * byte, flag bits, uin, ticket, payload bytes and command. AppID and QUA are static and are read
 * from WnsGlobal when the class is first initialized, so every instance shares them and the static
 * setters change them for all. UpStream extends this class and serializes these fields.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.service.WnsGlobal;

public class Stream {
	private static String TAG = "Stream";

	public static final String BUSI_COMP_CONTROL = "busiCompCtl";

	protected int seqNo = 0;
	protected char version = 0;

	/**
	 * Cryptor byte defaults to 2 and is written as one header byte by UpStream.toByteArray.
	 */
	protected byte cryptor = 2;

	protected int flag = 0;

	protected long uin = 0;

	protected byte[] ticket = null;

	protected byte[] stream = null;

	public static int AppID = WnsGlobal.getClient().getAppId();
	/**
	 * Four-byte magic written first in each packed upstream.
	 */
	public static final byte[] WNS = { 'w', 'n', 's', 0 };

	protected String command = "";
	protected static String QUA = WnsGlobal.getAppQua();;


	public int getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(int seqNo) {

		this.seqNo = seqNo;
	}

	public char getVersion() {
		return version;
	}

	public void setVersion(char version) {
		this.version = version;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public static int getAppID() {
		return AppID;
	}

	public static void setAppID(int appID) {
		AppID = appID;
	}

	public long getUin() {
		return uin;
	}

	public void setUin(long uin) {
    
		this.uin = uin;
	}

	public static String getQUA() {
		return QUA;
	}

	public static void setQUA(String qUA) {
		QUA = qUA;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public byte[] getStream() {
		return stream;
	}

	public void setStream(byte[] stream) {
		this.stream = stream;
	}

	public byte[] getTicket() {
		return ticket;
	}

	public void setTicket(byte[] ticket) {
		this.ticket = ticket;
	}

	public byte getCryptor() {
		return cryptor;
	}

	public void setCryptor(byte cryptor) {
		this.cryptor = cryptor;
	}

}
