/*
 * A request numbers itself when it is constructed. executeRequest then fills the shared UpStream
 * header, asks the subclass for its business bytes and cryptor, and wraps them with the token,
 * device info and session id. It encrypts the result and returns the packed frame. Subclasses
 * supply getBusiData, requestSuccess and requestFailed, and may override the cryptor, the extra
 * data and session-id support. The sender records the server address and the queue, send and
 * receive times through setters, and onRequestComplete turns them into one statistic.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;
import QMF_PROTOCAL.QmfTokenInfo;

import com.qq.jce.wup.UniAttribute;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.util.DeviceInfos;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One command to the WNS server: it packs its business bytes into a frame (executeRequest) and
 * gets the server's reply or an error back (requestSuccess / requestFailed).
 */
public abstract class Request {
	/**
	 * Shared by all requests in the process, so the first request gets seqNo 1 and each later one
	 * gets the next number, whatever its type.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();
	private static final String TAG = "Request";

	protected UpStream stream = new UpStream();
	protected OnDataSendListener mCallback;
	protected int mSessionNO;
	/**
	 * Milliseconds; the same value serves as the overall, send and receive timeout.
	 */
	protected int timeOut = 60 * 1000;
	protected byte[] tokenInfo;
	protected int flag;
	protected boolean mHasTlv;
	protected A2Ticket a2ticket;
	protected B2Ticket b2ticket;
	protected String appUid;
	protected String anonymousId;

	private final long uin;
	/**
	 * Fixed at construction, so resending the same object reuses the number.
	 */
	private final int seqNo = SEQ.incrementAndGet();
	private final long initTime = System.currentTimeMillis();
	private String command = "";
	private long responseUin;
	private boolean needResponse = true;
	private boolean needCompress;
	private boolean https;
	private byte priority;
	private int protocol;
	private String serverIP;
	private int serverPort;
	private long addedTimeOut;
	private boolean hasAddTimeOut;
	private boolean sent;
	private int tlvLength;
	private QmfDownstream response;
	private long pushQueueTime, sendBeginTime, sendEndTime, recvBeginTime, recvTime, recvEndTime;

	public Request(long uin) {
		this.uin = uin;
		// Replies and progress are reported under responseUin, which equals the sending uin until
		// setResponseUin changes it.
		this.responseUin = uin;
	}

	public static String getQUA() {
		return Stream.getQUA();
	}

	public static int getAppID() {
		return Stream.getAppID();
	}

	abstract byte[] getBusiData();

	abstract void requestSuccess(QmfDownstream downStream);

	abstract void requestFailed(int errCode, String errMsg);

	/** Frames without a cryptor of their own go with TEA under the zero key. */
	protected Cryptor getCryptor() {
		return new EmptyCryptor();
	}

	protected void buildExtraData(UniAttribute extra) {
	}

	protected boolean requestSessionIdSupported() {
		return true;
	}

	/** The frame: header, ticket and the encrypted upstream; null when it cannot be packed. */
	public byte[] executeRequest(long sessionId, boolean sessionIdChanged) {
		// The header is rewritten on every call, so a resend after setCommand or a flag change
		// packs the new values.
		stream.setSeqNo(seqNo);
		stream.setUin(uin);
		stream.setCommand(command);
		stream.setVersion((char) 3);
		stream.setFlag(flag);
		byte[] busi = getBusiData();
		// With no business bytes, no cryptor is asked for; if either is null the call logs and
		// returns null before any ticket or body is set.
		Cryptor cryptor = busi == null ? null : getCryptor();
		if (cryptor == null) {
			WnsLog.e(TAG, "cannot pack " + command);
			return null;
		}
		stream.setCryptor(cryptor.getEncryptMethod());
		// Method 1 frames carry a B2 ticket: the request's own if one is set, else the stored one
		// for this uin; with neither, the ticket is set to null.
		if (cryptor.getEncryptMethod() == 1) {
			B2Ticket b2 = b2ticket != null ? b2ticket : TicketDB.getLocalB2Ticket(uin);
			stream.setTicket(b2 == null ? null : b2.getB2());
		}
		UniAttribute extra = new UniAttribute();
		buildExtraData(extra);
		// With tokenInfo set, the token is typed A2 and carries those bytes; without it, the token
		// is typed EMPTY with a zero-length array.
		QmfTokenInfo token = new QmfTokenInfo(tokenInfo == null ? TokenType.EMPTY.value() : TokenType.A2.value(),
				tokenInfo == null ? new byte[0] : tokenInfo, new HashMap<Integer, byte[]>());
		// The session id goes in only when the subclass supports it; otherwise 0 goes in its
		// place.
		byte[] up = stream.createUpStream(busi, needCompress, extra, DeviceInfos.getInstance().getSimpleDeviceInfos(false),
				requestSessionIdSupported() ? sessionId : 0, sessionIdChanged, token, appUid, anonymousId, https);
		// If either building the upstream or encrypting it fails, the call returns null and the
		// stream body keeps whatever an earlier call put there.
		byte[] sealed = up == null ? null : cryptor.encrypt(up);
		if (sealed == null) {
			return null;
		}
		stream.setStream(sealed);
		return stream.toByteArray();
	}

	public void notifyError(int errCode, String errMsg) {
		requestFailed(errCode, errMsg);
	}

	public void onRequestComplete(int errCode) {
		statistic(command, errCode, getRequestTimeLine());
	}

	public void onRequestComplete(QmfDownstream ds) {
		statistic(command, ds, getRequestTimeLine());
	}

	/** Hands a part of a TLV reply on; the last part ends the request. */
	void requestTlvSuccess(boolean isEnd, byte[] data) {
		if (mCallback != null) {
			// hasNext is the inverse of isEnd, so the final part reaches the listener with hasNext
			// false.
			mCallback.onDataSendProgress(responseUin, !isEnd, data);
		}
	}

	protected void statistic(String cmd, QmfDownstream ds, String detail) {
		// A missing downstream is recorded as code 0.
		statistic(cmd, ds == null ? 0 : ds.WnsCode, detail);
	}

	protected void statistic(String cmd, int code, String detail) {
		// Records the uin, command, code, milliseconds since construction, server IP, port and the
		// detail string in one statistic.
		Statistic s = AccessCollector.getInstance().create();
		s.setValue(9, uin);
		s.setValue(10, cmd);
		s.setValue(11, code);
		s.setValue(12, System.currentTimeMillis() - initTime);
		s.setValue(15, serverIP);
		s.setValue(16, serverPort);
		s.setValue(17, detail);
		AccessCollector.getInstance().collect(s);
	}

	public String getRequestTimeLine() {
		// recvTime is not part of the line; tlv is the sum of addTlvLengthAndStatistic calls since
		// the last resetTlvInfo.
		return "queue=" + pushQueueTime + ",send=" + sendBeginTime + "-" + sendEndTime + ",recv=" + recvBeginTime + "-"
				+ recvEndTime + ",tlv=" + tlvLength;
	}

	public boolean isRequestTimeout() {
		// Example: timeOut 60000 with addTimeOut(5000) called once gives 65000, so the request
		// counts as timed out once more than 65000 ms have passed since construction.
		return System.currentTimeMillis() - initTime > timeOut + addedTimeOut;
	}

	public int getSeqNo() { return seqNo; }
	public long getUIN() { return uin; }
	public String getCommand() { return command; }
	public void setCommand(String command) { this.command = command; }
	public void setCallback(OnDataSendListener callback) { mCallback = callback; }
	public long getResponseUin() { return responseUin; }
	public void setResponseUin(long uin) { responseUin = uin; }
	public QmfDownstream getStream() { return response; }
	public void setStream(QmfDownstream ds) { response = ds; }
	public byte[] getTokenInfo() { return tokenInfo; }
	public boolean isNeedResponse() { return needResponse; }
	public void setNeedResponse(boolean need) { needResponse = need; }
	public void setNeedCompress(boolean compress) { needCompress = compress; }
	public void setHttps(boolean https) { this.https = https; }
	public void setPriority(byte priority) { this.priority = priority; }
	public int getProtocol() { return protocol; }
	public void setProtocol(int protocol) { this.protocol = protocol; }
	public void setServerIP(String ip) { serverIP = ip; }
	public void setServerPort(int port) { serverPort = port; }
	public void setSessionNo(int no) { mSessionNO = no; }
	public int getReqeustTimeOut() { return timeOut; }
	public void setReqeustTimeOut(int timeOut) { this.timeOut = timeOut; }
	public int getSendTimeout() { return timeOut; }
	public int getRecvTimeout() { return timeOut; }
	public long getInitTime() { return initTime; }
	public boolean hasAddTimeOut() { return hasAddTimeOut; }
	public void setHasAddTimeout(boolean added) { hasAddTimeOut = added; }
	public void addTimeOut(long ms) { addedTimeOut += ms; }
	public boolean getHasTlv() { return mHasTlv; }
	public void setHasTlv(boolean hasTlv) { mHasTlv = hasTlv; }
	public void addTlvLengthAndStatistic(int len) { tlvLength += len; }
	public void resetTlvInfo() { tlvLength = 0; }
	public boolean isSent() { return sent; }
	public void sent(boolean sent) { this.sent = sent; }
	public void setPushQueueTime(long t) { pushQueueTime = t; }
	public void setSendBeginTime(long t) { sendBeginTime = t; }
	public void setSendEndTime(long t) { sendEndTime = t; }
	public void setRecvBeginTime(long t) { recvBeginTime = t; }
	public void setRecvTime(long t) { recvTime = t; }
	public void setRecvEndTime(long t) { recvEndTime = t; }
}
