/*
 * Keeps the requests that wait for a reply, keyed by sequence number. It encodes outgoing requests
 * and routes each parsed downstream packet either to its matching request through SessionManager
 * or to a push handler chosen by command. handleRequest registers a request in requestMap, and
 * OnRecv parses a buffer with the shared Parser before calling handleResponse. onTlvRecv then
 * reuses the sequence number and cryptor that this parser kept from the last header, so TLV body
 * chunks must arrive after their header. The timeout, forced-failure and reconnect paths drain
 * requestMap and a second pending map, either failing each request or caching it again.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import android.text.TextUtils;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.data.Convert;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.client.data.WnsError;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.push.BusinessPush;
import com.tencent.wns.data.push.IPush;
import com.tencent.wns.data.push.LogUploadPush;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.session.TlvResponse;
import com.tencent.wns.util.DeviceInfos;
import com.tencent.wns.util.Parser;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.compress.ICompression;
import com.tencent.wns.util.crypt.Cryptor;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Request管理类
 * 
 * 1. 维护一份正在等待应答的Request列表
 * 2. 收到网络下推的消息后,再重新找回Request
 * 3. 收到reponse时通过SessionManager回调,push消息交给对应的IPush处理
 */
public class RequestManager
{
	private static final String TAG = "RequestManager";
	
	// Request收发回调接口对象
	private RequestManagerSink	mSink			= null;

	// reponse解析器，此解析器在调用解析QmfDownstream包头后若成功，将保存当前数据域，后继将填充BusiBuf进行多次tlv响应
	private Parser				parser			= new Parser();

	// 以Request序列号为键的Request HashMap
	private ConcurrentHashMap<Integer, Request>		requestMap		= new ConcurrentHashMap<Integer, Request>();

	// 以push cmd为键的IPush HashMap
	private ConcurrentHashMap<String, IPush>		pushMap			= new ConcurrentHashMap<String, IPush>();

	// QmfDownstream应答包头携带的应用下载地址字段名
	private final String KEY_EXTRA_APP_DOWNLOAD = "app_dl_url";
	//业务push消息在QmfDownstream应答包头携带PUSH ACK属性的字段名
	private final String KEY_EXTRA_PUSHACK = "PUSH_ATTACH";

	/**
	 * Added to each chunk's payload length for statistics in onTlvRecv, because pcBuf holds only
	 * the body and not the TLV header bytes.
	 */
	private static final int TLV_HEADER_LENGTH = 9;
	/**
	 * Kept apart from requestMap and filled only through addPendingRequest; forceAllTimeout fails
	 * its entries and remainRequest caches them again.
	 */
	private ConcurrentHashMap<Integer, Request>     allPendingRequestMap = new ConcurrentHashMap<Integer, Request>();
	/**
	 * True only when the EnableSessionId setting is 1 and the last parsed packet reported support;
	 * while false, handleRequest skips hashing.
	 */
	private boolean mIsSessionIdSupported = false;
	/**
	 * Last session hash sent; reset to 0 by codes 1053 and 1065 or when support is turned off, so
	 * the next hash always counts as a change unless it is itself 0.
	 */
	private long mSessionId = 0;
	private static final String SETTINGS_ENABLE_SESSION_ID = "EnableSessionId";

	/**
	 * Registers two built-in push handlers; any other command reaches BusinessPush only when the
	 * parser flags the packet as push.
	 */
	public RequestManager(RequestManagerSink sink)
	{
		pushMap.put("wns.logupload", LogUploadPush.Instance());
		pushMap.put("wns.push", BusinessPush.Instance());
		mSink = sink;
	}
	
	/**
	 * 根据票据、设备信息、QUA和客户端信息生成session id
	 */
    private long generateSessionId(Request req) {
        // Concatenates the ticket bytes as ASCII, device info, QUA and, if a client exists, its
        // ids, key and version, then takes String.hashCode, so equal inputs give an equal id and
        // the value always lies in int range.
        byte[] token = req.getTokenInfo();
        String deviceInfos = DeviceInfos.getInstance().getSimpleDeviceInfos(false);
        String qua = Request.getQUA();
        Client client = WnsGlobal.getClient();
        StringBuilder sb = new StringBuilder();
        sb.append(Convert.bytesToASCIIString(token));
        sb.append(deviceInfos);
        sb.append(qua);
        if(null != client) {
        	sb.append(client.getAppId() + client.getChannelId());
        	sb.append(client.getAppKey());
        	sb.append(client.getVersion());        	
        }        
        
        return sb.toString().hashCode();
    }

	/**
	 * Returns null for a null request or a failed encode, and such a request is never registered,
	 * so nothing here will time it out.
	 */
	public byte[] handleRequest(Request request) {
		byte[] sendBuf = null;
		if (null != request) {
			boolean sessionChanged = true;
			// With support off, sessionChanged stays true and the stored id, normally 0, is sent
			// unchanged.
			if (mIsSessionIdSupported) {
				long sessionid = generateSessionId(request);
				// Example: two requests built from the same ticket and client hash alike, so the
				// second goes out with sessionChanged false; a new ticket gives a new hash, which
				// is stored and flagged as changed.
				if (sessionid == mSessionId) {
					sessionChanged = false;
				} else {
					mSessionId = sessionid;
				}
			}

			sendBuf = request.executeRequest(mSessionId, sessionChanged);
			if (null != sendBuf) {
				// Requests that need no response stay out of requestMap, so no reply or timeout is
				// tracked for them.
				if (request.isNeedResponse())
					requestMap.put(request.getSeqNo(), request);
			} else {
				WnsLog.e(TAG, "sendBuf is NULL handle Request fail");
			}
		}
		return sendBuf;
	}

	public void handleResponse(long uin, boolean hasTlv, boolean isNeedPushAck, QmfDownstream stream, final long recvBeginTime, boolean isPushCmd) {
		if(stream != null)
		{
			WnsLog.i(TAG, 
					String.format("[Session No:%d] ", (mSink != null ? mSink.getSessionNo() : 0)) + 
					String.format("[S:%d] ", stream.Seq) + 
					String.format("[C:%s] ", stream.ServiceCmd) + 
					"handleResponse [WnsCode = " + stream.WnsCode + "]" );
	
			Request request = requestMap.get(stream.Seq);
	
			// A match needs the same seq, a command equal ignoring case or an empty one, and no
			// push flag; anything else falls to the push branch below.
			if (null != request && (request.getCommand().equalsIgnoreCase(stream.ServiceCmd)
					|| TextUtils.isEmpty(stream.ServiceCmd)) && !isPushCmd) {
				// A TLV reply keeps its entry, because body chunks still arrive through onTlvRecv,
				// which removes it on the last chunk.
				if(!hasTlv)
					requestMap.remove(stream.Seq);
	
				request.setHasTlv(hasTlv);
				request.setRecvBeginTime(recvBeginTime);
				request.setRecvTime(System.currentTimeMillis());
	
				if (hasTlv == false)
					request.setRecvEndTime(System.currentTimeMillis());
	
				// Reads the download address from Extra and uses the server message or a fixed
				// default; it does not return, so the request is still delivered by the else
				// branch below.
				if (stream.WnsCode == 1915) 
				{
					String download = null;
					UniAttribute attr = new UniAttribute();
					attr.decode(stream.Extra);
					if (!attr.isEmpty()) 
					{
						if(attr.containsKey(KEY_EXTRA_APP_DOWNLOAD)) 
						{
							download = (String) attr.get(KEY_EXTRA_APP_DOWNLOAD);
						}
					}
					
					String errMsg = "对不起，您的QQ号码没有获得内测资格，请下载外网正式版使用。";
					if(stream.BizErrorMsg != null)
					{
						errMsg = stream.BizErrorMsg;
					}
					
					SessionManager.Instance().onDataReponseError(stream.WnsCode, errMsg, download);
				}
				
				// Clears the session id so the next handleRequest marks it changed, then asks the
				// sink to resend; this request is not passed to onDataResponse.
				if(stream.WnsCode == 1053) 
				{
					WnsLog.e(TAG,  "handleResponse WnsCode == Error.WNS_CODE_ACC_INVALID_SESSIONHASH");
					setSessionId(0);
	
					if (null != mSink)
					{
					    //请求SSOID不正确时，提供通知上层重试方法
						mSink.reSend(request);
					}
				}
				else 
				{
					// Codes 1062 and 1065 run their side effect and still deliver the response
					// below.
					if (stream.WnsCode == 1062)
					{
						WnsLog.w(TAG, "handleResponse WnsCode == " + stream.WnsCode + ", reconnect");
	
						if (null != mSink) 
						{
							mSink.onSessionError(stream.WnsCode);
						}
					}
					else if (stream.WnsCode == 1065)
					{
						// b2 签名过期了
						setSessionId(0);
						// Besides clearing the session id, removes the stored B2 ticket for this
						// uin.
						TicketDB.deleteB2Ticket(uin);
					}
	
					if(request.isNeedResponse()) 
					{
						request.setResponseUin(uin);
						request.setStream(stream);
						// Type 0 marks a whole response; onTlvRecv passes type 1 for a TLV chunk.
						SessionManager.Instance().onDataResponse(request, 0);
					}
				}
			} else 
			{
				// Also reached when the seq matches but the command differs or the packet is
				// flagged push.
				String pushCmd = stream.ServiceCmd;
	
				if (null != pushCmd && pushCmd.length() > 0) 
				{
					IPush push = pushMap.get(pushCmd);
					if (push == null && isPushCmd) {
						push = BusinessPush.Instance();
					}
	
					if (null != push) 
					{
						WnsLog.w(TAG, "is push message coming");					            
						// An ack is sent only when the handler returns true and the packet asked
						// for one.
						if (push.handlePush(stream) && isNeedPushAck)
						{
							sendPushAck(stream);
						}
	
					} else 
					{
						WnsLog.e(TAG, " got a unknown message1: cmd=" + stream.ServiceCmd + ", seqNo=" + stream.Seq);
					}
				} else 
				{
					WnsLog.e(TAG, " got a unknown message2: cmd=" + stream.ServiceCmd + ", seqNo=" + stream.Seq);
				}
			}
		}
		else
		{
			WnsLog.w(TAG, "handleResponse : null QmfDownstream.");
		}
	}

	/**
	 * Reads the ack attachment string from Extra, leaving it null if absent, and stamps the ack
	 * with the time in seconds.
	 */
	private void sendPushAck(QmfDownstream stream) {
		String extra = null;
		UniAttribute attr = new UniAttribute();
		attr.decode(stream.Extra);
		if (!attr.isEmpty()) {
			if (attr.containsKey(KEY_EXTRA_PUSHACK)) {
				extra = (String) attr.get(KEY_EXTRA_PUSHACK);
			}
		}

		SessionManager.Instance().pushAck(stream.Uin, stream.ServiceCmd, stream.Seq, System.currentTimeMillis() / 1000, extra);
	}

	public void notifyReadTimeout(int packetId)
	{
		// Removing before failing means a late reply for this seq finds no request and takes the
		// push branch.
		Request request = requestMap.remove(packetId);
		if (null != request) {
			request.requestFailed(515,
					"read time out");
		}
	}

	/**
	 * At most once per request, extends the deadline so the remaining time is at least half of the
	 * configured RequestTimeout.
	 */
	public void addReadTimeout(int packetId) {
		Request request = requestMap.get(packetId);
		if (null != request && !request.hasAddTimeOut()) {
			int reqTimeout = request.getReqeustTimeOut()
					- (int) (System.currentTimeMillis() - request.getInitTime());

			long halfTimeOut = ConfigManager
					.getInstance()
					.getSetting()
					.getLong("RequestTimeout") / 2;

			// Example: RequestTimeout 60000 gives 30000; a 40000 ms request begun 25000 ms ago has
			// 15000 left, so 15000 is added. An overdue request has a negative remainder and gets
			// a larger extension.
			if (reqTimeout < halfTimeOut) {
				request.addTimeOut(halfTimeOut - reqTimeout);
				request.setHasAddTimeout(true);
			}
		}
	}

	/**
	 * Called from OnRecv with the server's flag for each parsed header; the server flag counts
	 * only when the setting equals 1.
	 */
	public void setSessionIdSupported(boolean supportSessionId) {
		long value = ConfigManager.getInstance().getSetting().getLong(SETTINGS_ENABLE_SESSION_ID, 0);
		if (value == 1) {
			mIsSessionIdSupported = supportSessionId;
		} else {
			mIsSessionIdSupported = false;
		}
		
		if (!mIsSessionIdSupported) {
			setSessionId(0);
		}
	}

	public void setSessionId(long sessionId){
		mSessionId = sessionId;
	}
	
	public long getSessionId(){
		return mSessionId;
	}

	/**
	 * Returns true only when a full header was parsed; the parser keeps its state for the
	 * onTlvRecv calls that follow.
	 */
	public boolean OnRecv(byte[] pcBuf) 
	{
		boolean ret = false;
		if(null == pcBuf)
		{
			ret = false;
		}
		else
		{
			parser.setDatas(pcBuf);
			try {
				final long recvBeginTime = System.currentTimeMillis();
				QmfDownstream stream = parser.parse();
				if(null == stream)
				{
				    //协议解析失败，需要通知Request应答结果，否则就是在处理超时就回调
				    if(parser.isPing())
                    {
                        Set<Integer> keys = requestMap.keySet();
                        for(Iterator<Integer> iterator = keys.iterator(); iterator.hasNext();)
                        {
                            Integer key = iterator.next();
                            Request req = requestMap.get(key);
                            if(req != null && TextUtils.equals(req.getCommand(), "wnscloud.ping"))
                            {
                                requestMap.remove(key);
                                break;
                            }
                        }

    
                    } else
                    {
                        // Any other parse failure builds a downstream with code 601 and the
                        // parser's seq, so the waiting request fails through the normal path
                        // instead of waiting for its timeout.
                        QmfDownstream empty = new QmfDownstream();
                        empty.Seq = parser.getSeqNo();
                        empty.WnsCode = 601;
                        empty.BizErrorMsg = WnsError.getErrorMessage(601);
                        handleResponse(parser.getUin(), parser.isTlvPack(), parser.isNeedPushAck(), empty, recvBeginTime, parser.isPushCmd());
                    }
					ret = false;
				}
				else
				{
					// Runs before handleResponse, so turning support off resets the id before any
					// code in the response acts on it.
					setSessionIdSupported(parser.IsSessionIdSupported());

					if (parser.isOverload()) {
						SessionManager.Instance().onServerOverload(stream.ServiceCmd);
					}

					handleResponse(parser.getUin(), parser.isTlvPack(),parser.isNeedPushAck(), stream, recvBeginTime, parser.isPushCmd());
					ret = true;
				}
			} catch (IOException e) {
				// No request is told of the failure here; it is left to checkRequestsTimeout.
				WnsLog.d(TAG, "OnRecv IOException");
				ret = false;
			}
		}
		
		return ret;
	}

	/**
	 * Decrypts the chunk, decompresses it with ZIP if flagged and checks the size, then delivers
	 * it as a type 1 TlvResponse to the request matched by the parser's last seq.
	 */
	public boolean onTlvRecv(boolean hasCompressed, boolean isEnd,
			int uncompressLen, byte[] pcBuf) {

		Request request = requestMap.get(parser.getSeqNo());

		if (null == request) {
			WnsLog.e(TAG, "onTlvRecv request == null");
			return false;
		}

		// The entry is removed on the last chunk before any processing, so a failure below still
		// leaves the map clean.
		if (isEnd) {
			requestMap.remove(parser.getSeqNo());
			request.setRecvEndTime(System.currentTimeMillis());
		}

		// For a request that needs no response the chunk is dropped, but the method still returns
		// true.
		if (request.isNeedResponse()) {
			request.addTlvLengthAndStatistic(TLV_HEADER_LENGTH
					+ pcBuf.length);

			byte[] decryptBuf = null;

			if (null != parser) {
				Cryptor cryptor = parser.createCryptor();
				if (null == cryptor) {
					WnsLog.e(TAG, "onTlvRecv createCryptor fail");
					return false;
				}

				decryptBuf = cryptor.decrypt(pcBuf);

				// Decrypt failure removes the entry, records completion with 554 and notifies the
				// error.
				if (null == decryptBuf) {
					requestMap.remove(parser.getSeqNo());
					request.onRequestComplete(554);
					request.notifyError(554, "onTlvRecv decrypt fail!");
					return false;
				}
			}

			byte[] uncompressBuf = null;

			TlvResponse response;

			if (null != decryptBuf && hasCompressed) {

				ICompression compression = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP);
				if (null == compression) {
					WnsLog.e(TAG, "onTlvRecv createCompression fail");
					return false;
				}

				uncompressBuf = compression.decompress(decryptBuf);

				if (null == uncompressBuf) {
					requestMap.remove(parser.getSeqNo());
					request.onRequestComplete(555);
					request.notifyError(555, "onTlvRecv decompress fail uncompressBuf = null!");
					return false;
				}

				// Example: a header that declares 1024 bytes while the unzipped data has 1000
				// fails with 556.
				if (uncompressLen != uncompressBuf.length) {
					requestMap.remove(parser.getSeqNo());
					request.onRequestComplete(556);
					request.notifyError(556, "onTlvRecv decompress fail uncompressLen["
							+ uncompressLen
							+ "]  != uncompressBuf.length["
							+ uncompressBuf.length + "]");
					return false;
				}

				response = new TlvResponse(request, isEnd, uncompressBuf);
			}
			// 只有解密
			else {
				response = new TlvResponse(request, isEnd, decryptBuf != null ? decryptBuf : pcBuf);
			}

			// Tlv info is reset before dispatch, so the next chunk starts its statistics afresh.
			request.resetTlvInfo();
			SessionManager.Instance().onDataResponse(response, 1);
		}
		return true;
	}

	/**
	 * The weight is the number of requests still waiting for a reply.
	 */
	public int getWeight() {
		return requestMap.size();
	}

	/**
	 * Collects the timed-out requests first and fails them after the loop, so callbacks run only
	 * once the entries are gone; returns how many failed with 515.
	 */
	public int checkRequestsTimeout() {
		int ret = 0;
		ConcurrentLinkedQueue<Request> timeOutQueue = new ConcurrentLinkedQueue<Request>();
		Set<Integer> keys = requestMap.keySet();
		for (Iterator<Integer> i = keys.iterator(); i.hasNext();) {
			Integer key = i.next();
			Request request = requestMap.get(key);
			if (null != request && request.isRequestTimeout()) 
			{
                requestMap.remove(key);
                timeOutQueue.add(request);
			}
		}

		for (Request request : timeOutQueue) {
			WnsLog.e(TAG, "Request read time out command = "
					+ request.getCommand() + " seqNo = " + request.getSeqNo());
			if (null != request) {
				request.onRequestComplete(515);
				request.notifyError(515, "read time out");
				++ret;
			}
		}

		timeOutQueue.clear();
		return ret;
	}

	/**
	 * Fails every waiting and pending request with the caller's code; the first pass also removes
	 * each request from the pending map, so a request held in both maps fails only once.
	 */
	public void forceAllTimeout(int errorCode, String errorMsg) {
		ConcurrentLinkedQueue<Request> timeOutQueue = new ConcurrentLinkedQueue<Request>();
		Set<Integer> keys = requestMap.keySet();
		for (Iterator<Integer> i = keys.iterator(); i.hasNext();) {
			Integer key = i.next();
			if (key != null) {
                Request request = requestMap.remove(key);
                if (null != request) {
                    timeOutQueue.add(request);

                    removePendingRequest(request);
                }
			}
		}

		// ConcurrentHashMap iterators are weakly consistent, so removing entries while iterating
		// throws no ConcurrentModificationException.
		for (Iterator<Map.Entry<Integer, Request>> iterator = allPendingRequestMap.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry<Integer, Request> entry = iterator.next();
            Request req = entry.getValue();
            if(req != null)
            {
                removePendingRequest(req);
                timeOutQueue.add(req);
            }
        }

		for (Request request : timeOutQueue) {
			if (null != request) {
				WnsLog.e(TAG, "forceAllTimeout requestMap request = "
						+ request.getCommand() + " error code = " + errorCode);
				request.requestFailed(errorCode, errorMsg);
			}
		}

		timeOutQueue.clear();
		return;
	}

	public boolean isEmpty() {
		return requestMap.isEmpty();
	}

	public ConcurrentHashMap<Integer, Request> getRequestMap() {
		return requestMap;
	}

	/**
	 * On a lost connection, requests the sink reports as not fully sent are cached for resending,
	 * while sent ones fail with 532 since their reply can no longer arrive; every pending request
	 * is cached as well.
	 */
	public void remainRequest() {
		Set<Integer> keys = requestMap.keySet();
		for (Iterator<Integer> i = keys.iterator(); i.hasNext();) {
			Integer key = i.next();
			Request request = requestMap.remove(key);
			if (request != null) {
				if (null != mSink && !mSink.isSendDone(key)) {
					WnsLog.e(TAG, "remainRequest remain  request = "
							+ request.getCommand() + ",seqNo = "
							+ request.getSeqNo());
					SessionManager.Instance().addCacheRequest(request);
				}else{
					WnsLog.e(TAG, "remainRequest timeout  request = "
							+ request.getCommand() + ",seqNo = "
							+ request.getSeqNo());
					request.requestFailed(532, "send done but network broken");
				}

				removePendingRequest(request);
			}
		}

		for (Map.Entry<Integer, Request> entry : allPendingRequestMap.entrySet()) {
			removePendingRequest(entry.getValue());
			SessionManager.Instance().addCacheRequest(entry.getValue());
		}
	}

	/**
	 * Also true when no request is waiting.
	 */
	public boolean isAllSendDone() {
		Set<Integer> keys = requestMap.keySet();
		for (Iterator<Integer> i = keys.iterator(); i.hasNext();) {
			Integer key = i.next();
			Request request = requestMap.get(key);
			if (null != request) {
				if (!request.isSent())
					return false;
			}
		}
		return true;
	}

	/**
	 * Returns false for untracked ids, which includes every request that needs no response.
	 */
	public boolean onSendBegin(int packetId) {
		boolean ret = false;
		if (requestMap.containsKey(packetId)) {
			Request request = requestMap.get(packetId);
			if (null != request)
				request.setSendBeginTime(System.currentTimeMillis());
			ret = true;
		}

		return ret;
	}

	/**
	 * Records the end time and marks the request sent, which isAllSendDone reads.
	 */
	public boolean onSendEnd(int packetId) {
		boolean ret = false;

		if (requestMap.containsKey(packetId)) {
			Request request = requestMap.get(packetId);
			if (null != request) {
				request.setSendEndTime(System.currentTimeMillis());
				request.sent(true);
			}
			ret = true;
		}

		return ret;
	}

	/**
	 * Drops the first waiting handshake request with no callback.
	 */
	public void removeHandshakeRequest() {
		Set<Integer> keys = requestMap.keySet();
		for (Iterator<Integer> i = keys.iterator(); i.hasNext();) {
		    Integer key = i.next();
		    Request req = requestMap.get(key);
		    if(req != null && TextUtils.equals(req.getCommand(), "wnscloud.handshake"))
            {
                requestMap.remove(key);
                break;
            }

		}
	}

	/**
	 * Keyed by seq, so a second request with the same seq replaces the first.
	 */
	public void addPendingRequest(Request req) {
		if (req != null)
			allPendingRequestMap.put(req.getSeqNo(), req);
	}

	public Request removePendingRequest(Request req) {
		Request ret = null;
		if (req != null)
			ret = allPendingRequestMap.remove(req.getSeqNo());
		return ret;
	}

	public Request getPendingRequest(Request req) {
		Request ret = null;
		if (req != null)
			ret = allPendingRequestMap.get(req.getSeqNo());
		return ret;
	}
}
