/*
 * Wraps a caller-supplied, already encoded business payload as a Request. The constructor stores
 * the payload, command, timeout, token info and encryption choice, and sets header flags.
 * getBusiData returns the payload unchanged, and getCryptor picks the encryption from encType.
 * requestSuccess and requestFailed log the outcome, append it to this sequence number's entry in
 * WnsRuntimeInfo, and forward it to the OnDataSendListener when one is set.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.account.TicketDB;
import com.tencent.wns.client.data.WnsError;
import com.tencent.wns.data.WnsCmdMap;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.debug.WnsRuntimeInfo;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;
import com.tencent.wns.util.crypt.NoneCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

public class TransferRequest extends Request {

	private final static String TAG = "TransferRequest";

	private static final int TLV_MASK = 0x00010;
	private static final int TLV_NEW_MASK = 0x80000;
	byte[] transferData = null;
	int encType = 0;

	public TransferRequest(long uin, byte[] transferData, String command,
			boolean hasTlv, boolean toCompress, int encryType, int mTimeOut,
			int httpType, OnDataSendListener receiver, byte[] tokenInfo) {

		super(uin);

		setNeedCompress(toCompress);
		setCommand(command);
		setCallback(receiver);
		this.encType = encryType;
		this.timeOut = mTimeOut;
		this.tokenInfo = tokenInfo;

		this.transferData = transferData;

		// A TLV request sets both the old (0x10) and new (0x80000) TLV bits in the header flag.
		if (hasTlv) {
			flag |= TLV_MASK;
			flag |= TLV_NEW_MASK;
		}

		// Only httpType 1 turns on HTTPS; any other value leaves the default.
		if (httpType == 1) {
			this.setHttps(true);
		}

		// Starts the runtime record for this sequence number; later calls append the timeline and
		// the result to it.
		WnsRuntimeInfo.getInstance().addReqInfo(getSeqNo(),
						"seq=" + getSeqNo() + ",cmd=" + command + ",timeout="
								+ mTimeOut + ",", true);
	}

	@Override
	public String getRequestTimeLine() {
		final String timeline = super.getRequestTimeLine();

		WnsRuntimeInfo.getInstance().addReqInfo(getSeqNo(), timeline);
		return timeline;
	}

	@Override
	void requestSuccess(QmfDownstream downstream) {
		try {

			WnsRuntimeInfo
					.getInstance()
					.addReqInfo(
							getSeqNo(),
							", Result[WnsCode="
									+ downstream.WnsCode
									+ ", bizCode="
									+ downstream.BizCode
									+ ",errMs="
									+ (downstream.BizErrorMsg) + "]");
			WnsLog.i(TAG,
					String.format("[S:%d] ", getSeqNo())
							+ String.format("[C:%s] ", getCommand())
							+ "requestSuccess");
			// Success is reported with code 0 and the full downstream.
			if (mCallback != null)
				mCallback.onDataSendSuccess(getResponseUin(),
						0, downstream, mHasTlv);
		} catch (Exception ec) {

			// Any Exception, including one thrown by the listener, is logged here and not
			// rethrown.
			WnsLog.e(TAG, "Transfer request exception", ec);
		}

	}

	@Override
	void requestFailed(int errCode, String errMsg) {

		WnsLog.e(TAG, String.format("[S:%d] ", getSeqNo())
				+ String.format("[C:%s] ", getCommand())
				+ "requestFailed errCode = "
				+ errCode
				+ WnsError.getErrorMessage((errCode)));

		WnsRuntimeInfo.getInstance().addReqInfo(
				getSeqNo(),
				", Result[requestFailed errCode ="
						+ (errCode) + ", errMsg=" + errMsg + "]");

		if (mCallback != null) {

			/**
			 * 告诉上层，服务器不支持短命令
			 */
			if (errCode == 2103 && 
					getCommand().startsWith("$") &&
					!WnsCmdMap.instance().enableShortCommand()) {
				// Reached for code 2103 on a '$' short command while short commands are disabled,
				// and then reported to the listener as 563 instead.
				errCode = 563;
				WnsLog.e(TAG,
						"The server not support short command, pls uses long command!");
			}

			mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
		}
	}

	@Override
	byte[] getBusiData() {
		return transferData;
	}

	@Override
	protected Cryptor getCryptor() {
		Cryptor cryptor = null;

		// Case 0 and unknown values send plain data and case 2 uses EmptyCryptor. Case 1 uses the
		// stored B2 ticket's B2Gt key and case 3 the A2 ticket's StKey, each falling back to
		// EmptyCryptor when the ticket or its key is missing.
		switch (encType) {
		case 0:
			cryptor = new NoneCryptor();
			break;

		case 1:
			b2ticket = TicketDB.getLocalB2Ticket(stream.getUin());

			if (b2ticket != null) {
				if (b2ticket.getB2Gt() != null) {
					cryptor = new WNSCryptor((byte) 1,
							b2ticket.getB2Gt());
				} else {
					cryptor = new EmptyCryptor();
				}

			} else {
				cryptor = new EmptyCryptor();
			}

			break;

		case 2:
			cryptor = new EmptyCryptor();
			break;

		case 3:
			a2ticket = TicketDB.getLocalA2Ticket(getUIN());
			if (a2ticket != null) {

				if (a2ticket.getStKey() != null) {
					cryptor = new WNSCryptor((byte) 3,
							a2ticket.getStKey());
				} else {
					cryptor = new EmptyCryptor();
				}

			} else {
				cryptor = new EmptyCryptor();
			}

			break;

		default:
			cryptor = new NoneCryptor();
			break;
		}
		return cryptor;
	}

}
