/*
 * Builds the binary upstream packet in two steps. createUpStream wraps business data, command,
 * token and client info into a QmfUpstream, encodes it with WupTool and records the encoded length
 * in compLen. toByteArray then writes the fixed header and the stream bytes, so it must run after
 * createUpStream or compLen is written as 0. Device info and tokens are sent only for a new or
 * changed session.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfClientIpInfo;
import QMF_PROTOCAL.QmfTokenInfo;
import QMF_PROTOCAL.QmfUpstream;
import QMF_PROTOCAL.UserAgent;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.data.Convert;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.WnsCmdMap;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.compress.ICompression;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 上行包
 */
public class UpStream extends com.tencent.wns.data.protocol.Stream {

	private static String TAG = "UpStream";
	private static final int HTTPS_MASK = 0x01;

	/** 编码后的上行包长度 */
	private int compLen = 0;

	/**
	 * 协议包打包，不包含业务报文打包
	 */
	byte[] toByteArray() {
		// Returns null when no stream bytes are set or a write fails.
		try {
			if (null == stream) {
				WnsLog.i(TAG, "null == upstream || null == crt");
				return null;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			baos.write(WNS);

			// 累积的包长度
			baos.write(new byte[] { 0, 0, 0, 0 });

			// version is a char, but write(int) keeps only its low byte, so it takes one byte.
			baos.write(version);
			baos.write(cryptor);
			baos.write(Convert.intToBytes(flag));
			baos.write(Convert.intToBytes(AppID));
			baos.write(Convert.longToBytes(uin));

			if (null != ticket) {
				baos.write(Convert.shortToBytes((short) ticket.length));
				baos.write(ticket);
			} else {
				baos.write(Convert.shortToBytes((short) 0));
			}

			// Version 2 adds compLen; versions 3 and 4 add compLen and the sequence number; other
			// versions add nothing here.
			switch (version) {
			case 0x02:
				baos.write(Convert.intToBytes(compLen));
				break;
			case 0x03:
				baos.write(Convert.intToBytes(compLen));
				baos.write(Convert.intToBytes(getSeqNo()));
				break;
			case 0x04:
				baos.write(Convert.intToBytes(compLen));
				baos.write(Convert.intToBytes(getSeqNo()));
				break;
			}
			if (null != stream) {
				baos.write(stream);
			}

			// The length counts the whole packet, header included: version 3, no ticket and a
			// 100-byte stream give 4+4+1+1+4+4+8+2+8+100 = 136, written into bytes 4 to 7.
			byte[] tRet = baos.toByteArray();
			byte[] tLenBt = Convert.intToBytes(tRet.length);

			// 重写的是描述该包的长度
			tRet[4] = tLenBt[0];
			tRet[5] = tLenBt[1];
			tRet[6] = tLenBt[2];
			tRet[7] = tLenBt[3];

			return tRet;
		} catch (IOException ex) {
			WnsLog.e(TAG, "pack : pack failed", ex);
		}
		return null;
	}

	public byte[] createUpStream(byte[] busiData, boolean toCompress,
			UniAttribute data, String reserve, long sessionId,
			boolean hasNewWS_TLV, QmfTokenInfo tokenInfo, String appUid,
			String anonymousIdentity, boolean isHttpsChannel) {
		if (busiData == null) {
			WnsLog.e(TAG, "NO BUSI DATA BYE!");
			return null;
		}
		
		// data must not be null; it is encoded as UTF-8 into the upstream.
		data.setEncodeName("UTF-8");

		String qua = "";
		UserAgent tCUA = new UserAgent();

		// A changed session or a sessionId of 0 sends QUA and, if a client exists, its channel,
		// version, platform 2 and SDK version.
		if (hasNewWS_TLV || sessionId == 0) {

			WnsLog.w(TAG, "sessionIdChanged=" + hasNewWS_TLV + ", sessionId="
					+ sessionId);

			Client client = WnsGlobal.getClient();
			if (client != null) {

				tCUA.channel = client.getChannelId();
				tCUA.version = client.getVersion();

				tCUA.platform = 2;
				tCUA.sdk_version = "2.6.0.0";
			}

			qua = Request.getQUA();
		} else {
			// 会话未变化时不再携带设备信息和令牌
			reserve = "";
			tokenInfo = new QmfTokenInfo(
					TokenType.EMPTY.value(), new byte[2], new HashMap<Integer,byte[]>(0));

		}

		String tCmd = command;

		// When enabled, the long command is swapped for its short form from WnsCmdMap.
		if (WnsCmdMap.instance().enableShortCommand()) {
			tCmd = WnsCmdMap.instance().getShortCommand(command);
		}

		// A missing ZIP codec or a failed compression aborts with null.
		if (toCompress) {
			ICompression cmp = CompressionFactory
					.createCompression(CompressionFactory.METHOD.ZIP);

			if (cmp == null) {
				WnsLog.e(TAG, "NO COMPRESS METHOD!");
				return null;
			}

			busiData = cmp.compress(busiData);

			if (busiData == null) {
				WnsLog.e(TAG, "I AM SO SORRY,MAY BE NO MEMORY!");
				return null;
			}
		}

		long tHttpsMask = 0;

		// Bit 0x01 of this upstream mask marks an HTTPS channel.
		if (isHttpsChannel) {
			tHttpsMask |= HTTPS_MASK;
		}

		QmfUpstream sdkUp = new QmfUpstream(getSeqNo(), Request.getAppID(),
				uin, qua, tCmd, reserve,
				tokenInfo,
				new QmfClientIpInfo((byte) 0, (short) 0, 0, null), busiData,
				data.encode(), 
				tHttpsMask, 
				sessionId, appUid, tCUA);

		byte[] encUpstream = null;

		try {
			encUpstream = WupTool.encodeWup(sdkUp);
			compLen = (encUpstream != null) ? encUpstream.length : 0;

		} catch (Exception ex) {
			// On encode failure the upstream is dumped to the log and null is returned; compLen
			// keeps its previous value.
			StringBuilder s = new StringBuilder();
			sdkUp.display(s, 1);
			WnsLog.e(TAG, "encode wup fail = " + s.toString(), ex);
		}

		return encUpstream;
	}

}
