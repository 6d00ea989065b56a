/*
 * Keeps one network connection and one request manager for a server, and moves the session through
 * handshake states while queuing, sending, timing out and receiving requests. openSession builds a
 * TCP or HTTP connection from the profile's protocol, sets the state to INITING and posts
 * MSG_CONNECT. OnMsgProc runs posted messages on the session thread: it resolves the address and
 * connects, and it serializes and sends each queued request. When the connection succeeds,
 * OnConnect sends a handshake. HandShakeListener then moves the state to INITED, or back to
 * NO_INIT on failure. Received bytes go through WupBuffer and mWBSink into the request manager,
 * and results and errors are reported to SessionManager.
 */
package com.tencent.wns.session;

import QMF_PROTOCAL.QmfDownstream;

import QMF_SERVICE.WnsCmdHandShakeRsp;

import com.tencent.base.Global;
import com.tencent.base.os.info.AccessPoint;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.IpInfo;
import com.tencent.wns.config.IpInfoManager;
import com.tencent.wns.config.Operator;
import com.tencent.wns.data.protocol.HandShakeRequest;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.data.protocol.Request;
import com.tencent.wns.data.protocol.RequestManager;
import com.tencent.wns.data.protocol.RequestManagerSink;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.debug.WnsRuntimeInfo;
import com.tencent.wns.network.DomainManager;
import com.tencent.wns.network.HttpConnection;
import com.tencent.wns.network.IConnection;
import com.tencent.wns.network.IConnectionCallback;
import com.tencent.wns.network.TcpConnection;
import com.tencent.wns.service.WakeLockManager;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.WupTool;

import java.util.regex.PatternSyntaxException;

/*
 * 注：维护IConnection和RequestManager，管理请求的发送、超时和握手
 */
public class Session implements IConnectionCallback, MsgProc {
    private static final String TAG = "Session";

    /**
     * The state changes from NO_INIT to INITING in openSession and to INITED when the handshake
     * succeeds. It returns to NO_INIT on open failure, on an error after init, and on timeout
     * reason 514. isIdle, isWaiting and isAvailable all read it.
     */
    private static final int HANDSHAKE_NO_INIT_STATE = 0;	//	没有初始化
    private static final int HANDSHAKE_INITING_STATE = 1;	//	正在初始化
    private static final int HANDSHAKE_INITED_STATE = 2;	//	初始化完成
    
    /**
     * Message ids passed to postMessage and dispatched by OnMsgProc on the session thread.
     */
    private static final int MSG_CONNECT = 1;//连接
    private static final int MSG_HANDLE_REQUEST = 2;//处理请求
    private static final int MSG_CHECK_TIMEOUT = 3;//超时检测
    private static final int MSG_DISCONNECT = 4;//断开连接
    
    /**
     * Stays null until openSession creates a connection for protocol 1 or 2, and close sets it
     * back to null. While it is null, postMessage fails, so nothing can be queued.
     */
    private IConnection mConn = null;

    private ServerProfile mServerProfile = null;
    /**
     * Set only when the handshake answer redirects to a different IP. It is built with server type
     * 2 and keeps the current proxy and protocol.
     */
    private ServerProfile mRedictServerProfile  = null;  //redict server profile, if the HandShake service command
    /**
     * Passed into each handshake request, and forced to false for server types 7 and 8 in
     * openSession.
     */
    private boolean misAllowRedict = true;
    private RequestManager mReqMgr = null;
    private WupBuffer mWupBuffer = null;
    private long mUin = 0;      //用户帐号
    /**
     * Reset by every downstream packet or TLV, by openSession, and after checkIsReadTimeOutTooMany
     * forces a reconnect. It grows on timeout reasons 527 and 515 and by the count
     * MSG_CHECK_TIMEOUT returns.
     */
    private int mReadTimeoutCount = 0;      //读回包超时的计数
    /**
     * Set just before connect in MSG_CONNECT. Both the connect statistic and
     * getOpenSessionTimecost measure from here.
     */
    private long mConnectStartTime = 0;     //session开始连接的时间, 用在统计中
    private String mConnectIp;      //session连接到的ip

    private int mCurState = HANDSHAKE_NO_INIT_STATE;
    private int mSessionNO = 0;     //session编号，方便阅读log
    /**
     * getOpenSessionTimecost subtracts mConnectStartTime from this value.
     */
    private long mOpenSessionDoneTime = 0;      //session打开成功，或者失败了的时候，保存当时的时间，为了算出打开session耗时
    /**
     * Covers the span from the start of MSG_CONNECT handling to just before connect, including any
     * domain lookup.
     */
    private long mDnsWaitTime = 0; //dns的等待时间
    private boolean mCrossOpr = false;  // 是否支持跨运营商
    
    /**
     * getLastNetworkCommunicationTime returns whichever of these two times is later.
     */
    private long lastReqTime;
    private long lastRspTime;
    private boolean firstHBBack; // 是否第一个心跳包返回了数据

    // 收到完整数据包时交给RequestManager处理
    private WupBufferSink mWBSink = new WupBufferSink() {
        @Override
        public boolean OnRecvDownStream(byte[] pcBuf) {
            mReadTimeoutCount = 0;
            return mReqMgr.OnRecv(pcBuf);
        }

        @Override
        public boolean OnRecvTlv(boolean isCompressed, boolean isLast, int uncompressLen, byte[] pcBuf) {
            mReadTimeoutCount = 0;
            return mReqMgr.onTlvRecv(isCompressed, isLast, uncompressLen, pcBuf);
        }

        @Override
        public boolean OnAddTimeOut(int seqNo) {
            // Timeouts raised by the buffer arrive as reason 530. OnTimeOut records that reason
            // with addReadTimeout and does not add it to the read-timeout counter.
            return OnTimeOut(seqNo, 530);
        }
    };

    /**
     * Gives RequestManager a way back into the session: resends go through handleRequest again,
     * session errors go to onError, and send-done checks ask the connection (false when there is
     * none).
     */
    private RequestManagerSink mRMSink = new RequestManagerSink() {
        @Override
        public boolean isSendDone(int seqNo) {
            return mConn != null ? mConn.isSendDone(seqNo) : false;
        }

        @Override
        public boolean reSend(Request request) {
            return handleRequest(request);
        }

        @Override
        public int getSessionNo() {
            return mSessionNO;
        }

        @Override
        public void onSessionError(int error) {
            onError(error);
        }
    };

    /**
     * No connection exists yet, so postMessage fails until openSession creates one. The buffer is
     * wired to mWBSink, so parsed packets reach mReqMgr.
     */
    public Session() {
        mConn = null;
        mServerProfile = null;
        mReadTimeoutCount = 0;
        mSessionNO = SessionConst.generateSessionNO();
        mReqMgr = new RequestManager(mRMSink);
        mWupBuffer = new WupBuffer(mWBSink, 65536);
        mCurState = HANDSHAKE_NO_INIT_STATE;
    }
    
    public String getConnectIp() {
    	return mConnectIp;
    }

    /**
     * 建立连接，连服务器之后，会发握手包进行初始化。其间发送的所有请求都被缓存下来等待发。
     * 从HANDSHAKE_NO_INIT_STATE变到INITING
     * @param isAllowRedict 是否允许服务器进行重定向.
     */
    public boolean openSession(long uin, ServerProfile serverprofile, boolean isAllowRedict) {
    	boolean bRet = false;

        // Returns false only for a null profile or protocol 0. Otherwise it returns true even if
        // the connection later fails to start or connect.
        if (serverprofile != null && serverprofile.getProtocol() != 0) {
        	bRet = true;
        	boolean started = false;
        	mUin = uin;
            misAllowRedict = isAllowRedict;
            mReadTimeoutCount = 0;
            
        	//	old session
            if (mServerProfile != null) {
                if (mServerProfile.getProtocol() != serverprofile.getProtocol()) {
                    if (null != mConn) {
                        mConn.stop();
                    }

                    if (serverprofile.getProtocol() == 1)          // TCP
                    	mConn = new TcpConnection(this);
                    else if (serverprofile.getProtocol() == 2)     // HTTP
                    	mConn = new HttpConnection(this);

                    mServerProfile = serverprofile;
                    
                    try {
                    	mConn.start();
    	            } catch (Throwable e) {
    	            	WnsLog.e(TAG, "connection start failed", e);
    	            }
                }
            } else {
            	//	create session
                if (serverprofile.getProtocol() == 1)          // TCP
                	mConn = new TcpConnection(this);
                else if (serverprofile.getProtocol() == 2)     // HTTP
                	mConn = new HttpConnection(this);

                mServerProfile = serverprofile;

                try {
                	started = mConn.start();
	            } catch (Throwable e) {
	            	WnsLog.e(TAG, "connection start failed", e);
	            }
                
                // Start failure is checked only when the session has no previous profile, and it
                // is reported as 562. MSG_CONNECT is still posted below.
                if (!started) {
                    SessionManager.Instance().onSessionError(this, 562);
                }
            }

            // Assigned again so that every path, including an unchanged protocol, ends up holding
            // the new profile.
            mServerProfile = serverprofile;
            if (mServerProfile.getServerType() == 7 || 
                    mServerProfile.getServerType() == 8) {
                misAllowRedict = false; //	这两类服务器不允许重定向
            }
            // The state is set before posting, so isIdle and isWaiting report false while
            // connecting.
            mCurState = HANDSHAKE_INITING_STATE;
            postMessage(MSG_CONNECT,null,0);
        }
        
        return bRet;
    }

    /**
     * Removes the handshake request first, then forces all remaining requests to time out with
     * reason 515. The connection stays open.
     */
    public void forceAllTImeout() {
        if (null != mReqMgr) {
            mReqMgr.removeHandshakeRequest();
            mReqMgr.forceAllTimeout(515, "forceAllTImeout");
        }
    }
    
    /**
     * close connection and clear the pending list
     */
    public void close() {
        // Same clearing as forceAllTImeout, after which the connection is stopped and dropped.
        if (null != mReqMgr) {
            mReqMgr.removeHandshakeRequest();
            mReqMgr.forceAllTimeout(515, "close session");
        }
        
        // With mConn null, later handleRequest calls fail in postMessage and report error 520 to
        // their request.
        if (mConn != null) {
            mConn.stop();
            mConn = null;
        }
    }
    
    /**
     * close connection and clear the pending list
     */
    public void close(int nReasson) {
        if (null != mReqMgr) {
            mReqMgr.removeHandshakeRequest();
            mReqMgr.forceAllTimeout(nReasson, "close session");
        }
        
        // After this the session has no connection until openSession runs again.
        if (mConn != null) {
            mConn.stop();
            mConn = null;
        }
    }
    /**
     * 在session线程中关闭连接
     */
    public void disConnect() {
        // Runs mConn.disconnect on the session thread through MSG_DISCONNECT rather than on the
        // caller's thread.
        postMessage(MSG_DISCONNECT,null,0);
    }

    public ServerProfile getServerProfile() {
        return mServerProfile;
    }

    public ServerProfile getRedictServerProfile() {
        return mRedictServerProfile;
    }

    /**
     * 检测请求是否超时
     * check if the requests are timeout
     * @return true if there is no request or the check was posted, or false
     */
    public boolean checkRequestsTimeout() {
        // An empty manager returns true without posting anything.
        return mReqMgr.isEmpty() ?  true : postMessage(MSG_CHECK_TIMEOUT, null, 0);
    }

    private boolean sendHandShake() {
    	// The timeout setting is a long narrowed to int for the request.
    	long handShakeTimeOut = ConfigManager.getInstance().getSetting().getLong("HandshakeTimeout");
       
//    	handle handshake
        byte operator = Operator.Unknown.operatorCode();
        if (NetworkDash.isMobile()) {
            AccessPoint accessPoint = NetworkDash.getAccessPoint();
            ServiceProvider serviceProvider = accessPoint.getProvider();
            operator = Operator.getProviderCode(serviceProvider.getName()); 
        } else if (NetworkDash.isWifi()) {
            operator = Operator.WIFI.operatorCode();
        }
        
        HandShakeRequest handshakeReq = new HandShakeRequest(mUin, misAllowRedict, new HandShakeListener(), (byte)mServerProfile.getServerType(), operator, (byte)0);
        handshakeReq.setReqeustTimeOut((int)handShakeTimeOut);
        // Priority 1 is set here only. The handshake rebuilt in OnMsgProc does not set it.
        handshakeReq.setPriority((byte)1);

        if (null != mReqMgr) {
            // The session id is cleared so the handshake is not sent under a previous session's
            // id.
            mReqMgr.setSessionId(0);
        }
        
        WnsRuntimeInfo.getInstance().addSessionInfo("[会话][握手][" + mServerProfile.getSimpleString() + "]");
        // The handshake takes the same queue-and-send path as ordinary requests.
        return handleRequest(handshakeReq);
    }

    /**
     * 处理请求
     * handle a request and send to server
     * @return return false if handle request failed
     */
    public boolean handleRequest(Request request) {

        boolean bRet = false;

        if (request == null) {
            WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "handleRequest request == null");
        } else {
        	WnsLog.d(TAG, String.format("[Session No:%d] ", mSessionNO) + 
        			String.format("[S:%d] ", request.getSeqNo()) + 
					String.format("[C:%s] ", request.getCommand()) + 
        			"handleRequest, SvrIp = " + mConnectIp);
        	
        	lastReqTime = System.currentTimeMillis();

        	// The request is added to the pending list before it is posted. MSG_HANDLE_REQUEST
        	// removes it from the list and skips it if it is already gone.
        	mReqMgr.addPendingRequest(request);

        	request.setSessionNo(mSessionNO);
           	// The post fails when mConn is null or its queue refuses, and the request is then told
           	// error 520.
           	bRet = postMessage(MSG_HANDLE_REQUEST, request, 0);

            if (!bRet) {
                request.notifyError(520, "wns not ready");
            }

            // Wakes the network layer so it picks up the newly posted message.
            if (mConn != null) {
                //向网络层发送唤醒信号
               	mConn.wakeUp();
            }
        }

        return bRet;
    }

    /**
     * 检测该session是否没有请求
     */
    public boolean isNoRequest() {
        return mReqMgr.isEmpty();
    }

    /**
     * 取session权重
     */
    public int getWeight() {
        return mReqMgr.getWeight();
    }

    /**
     * 返回Session是否当前空闲(指不在等待应用层的请求)
     * @return 未初始化时为true，正在握手时为false，握手完成后没有排队的请求时为true
     */
    public boolean isIdle() {
    	boolean bRet = false;

        switch(mCurState) {
        case HANDSHAKE_NO_INIT_STATE:
        default:
        	bRet = true;
            break;
        case HANDSHAKE_INITING_STATE:
        	bRet = false;
            break;
        case HANDSHAKE_INITED_STATE:
            // Once the handshake is done, the session is idle only when the request manager's
            // weight is zero.
            bRet = mReqMgr.getWeight() == 0;
            break;
        }

        return bRet;
    }

    /**
     * 返回Session是否当前空闲(指已经发到网络层，对方没回包，所以要等待对方回包)
     * @return 未初始化时为true，正在握手时为false，握手完成后所有请求都发送完时为true
     */
    public boolean isWaiting() {
    	boolean bRet = false;

        switch(mCurState) {
        case HANDSHAKE_NO_INIT_STATE:
        default:
        	bRet = true;
            break;
        case HANDSHAKE_INITING_STATE:
        	bRet = false;
            break;
        case HANDSHAKE_INITED_STATE:
            // Once the handshake is done, the session is waiting only when the manager says every
            // request has been sent.
            bRet = mReqMgr.isAllSendDone();
            break;
        }

        return bRet;
    }

    /**
     * 返回Session是否可用
     * @return true是已经可用
     */
    public boolean isAvailable() {
    	boolean bRet = false;

    	switch(mCurState) {
    	case HANDSHAKE_NO_INIT_STATE:
    		break;
    	case HANDSHAKE_INITING_STATE:
    		break;
    	case HANDSHAKE_INITED_STATE:
    		bRet = true;
    		break;
    	}

    	return bRet;
    }

    public boolean isCrossOpr() {
        return mCrossOpr;
    }
    
    public long getOpenSessionTimecost() {
        // Returns 0 before any connect or finish time is recorded. It can be negative between the
        // connect start and the open result.
        return mOpenSessionDoneTime - mConnectStartTime;
    }
    
    /**
     * 打开session前dns域名解析消耗的时间
     */
    public long getDnsWaitTime() {
        return mDnsWaitTime;
    }
    
    /**
     * needRedict is 1 when the handshake stored a redirect profile to another IP, and 0 otherwise.
     * The state is INITED before SessionManager is told.
     */
    public void onOpenSessionSuccess(int needRedict) {
        mOpenSessionDoneTime = System.currentTimeMillis();
        mCurState = HANDSHAKE_INITED_STATE;
        WnsRuntimeInfo.getInstance().addSessionInfo("[会话][成功][" + mServerProfile.getSimpleString() + "] 重定向:" + needRedict + " 耗时:" + getOpenSessionTimecost() + "ms");
        SessionManager.Instance().onOpenSessionSuccess(this,needRedict);
    }

    /**
     * Failure reasons used here: 1 for connect failure or no usable profile or IP, 2 for handshake
     * or decode errors, and 3 for socket status 526 during the handshake.
     */
    public void onOpenSessionFail(int failReason) {
        mOpenSessionDoneTime = System.currentTimeMillis();
        mCurState = HANDSHAKE_NO_INIT_STATE;
        WnsRuntimeInfo.getInstance().addSessionInfo("[会话][失败][" + mServerProfile.getSimpleString() + "] 信息:" + SessionConst.getSessionReason(failReason) + ", 耗时:" + getOpenSessionTimecost() + "ms");
        SessionManager.Instance().onOpenSessionFail(this,failReason);
    }

    @Override
    public boolean onStart() {
        // Names the session thread by protocol. Any other protocol leaves the thread name
        // unchanged.
        if (mServerProfile != null && mServerProfile.getProtocol() == 1) {
            Thread.currentThread().setName("TcpSession");
        } else if (mServerProfile != null && mServerProfile.getProtocol() == 2) {
            Thread.currentThread().setName("HttpSession");
        }
        
    	return true;
    }

    @Override
    public boolean OnConnect(boolean isSuccess, int errorCode) {
        // The statistic is recorded for both outcomes, using mConnectStartTime set in MSG_CONNECT.
        if (isSuccess) {
        	connectStatistic(errorCode);
        	sendHandShake();
        }
        else {
        	connectStatistic(errorCode);
        	onOpenSessionFail(1);
        }

        return true;
    }

    @Override
    public boolean OnDisconnect() {            
    	WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + 
    			"OnDisconnect");

        // Drops any partial packet so the next connection starts parsing from an empty buffer.
        mWupBuffer.reset();

    	if (mReqMgr != null) {
        	mReqMgr.removeHandshakeRequest();
        	mReqMgr.remainRequest();
    	}

    	return true;
    }

    @Override
    public boolean onError(int socketStatus) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "onError socketStatus " + socketStatus);
        // During the handshake, status 526 maps to open failure 3 and anything else to 2. After
        // init, the state drops to NO_INIT and the raw status goes to SessionManager. In NO_INIT
        // the error is only logged.
        switch (mCurState) {
        case HANDSHAKE_INITING_STATE:
            mReqMgr.removeHandshakeRequest();
            if (socketStatus == 526) {
                onOpenSessionFail(3);
            } else {
                onOpenSessionFail(2);
            }
            break;
        case HANDSHAKE_INITED_STATE:
            mCurState = HANDSHAKE_NO_INIT_STATE;
            mReqMgr.remainRequest();
            SessionManager.Instance().onSessionError(this, socketStatus);
            break;
        default:
            WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "onError wrong state = " + mCurState);
            break;
        }

        return true;
    }

    @Override
	public boolean OnTimeOut(int dwSeqNo, int nReason) {
    	WnsLog.d(TAG, String.format("[Session No:%d] ", mSessionNO) 
                + "OnTimeOut seqNo = " + dwSeqNo + ",reason = " + nReason);
        // Reason 514 tears the session down. Reasons 527 and 515 count toward the reconnect
        // threshold, 530 is only recorded, and any other reason is ignored.
        if (nReason == 514) {
            mCurState = HANDSHAKE_NO_INIT_STATE;
        	disConnect();
        	SessionManager.Instance().onSessionError(this,514);
        } else if (nReason == 527 || nReason == 515) {
            //设置读超时
            mReqMgr.notifyReadTimeout(dwSeqNo);
            ++mReadTimeoutCount;
            
            // 检测读超时太多了怎么办
            checkIsReadTimeOutTooMany();
        }else if (nReason == 530) {
            mReqMgr.addReadTimeout(dwSeqNo);
        }

        return true;
    }

    @Override
    public boolean OnRecv(byte[] pcBuf) {
    	boolean bRet = true;
    	
    	if (mWupBuffer != null) {
            int wakeLockSeq = -1;

            // Set on every receive call, even if parsing then fails.
            lastRspTime = System.currentTimeMillis();
            
    		try {
    			// A wake lock is held only in the background, with a lifetime from
    			// WakeLockOnRecvLife (default 1000). The finally block releases seq -1 when no
    			// lock was taken.
    			if (!WnsGlobal.isForeground()) {
    				// 后台收到数据时持有唤醒锁，直到处理完成
    				wakeLockSeq = WakeLockManager.getInstance().acquire(
    						Global.getContext(), ConfigManager.getInstance().getSetting().getLong("WakeLockOnRecvLife", 1000L));
    			}
    			
    			mWupBuffer.append(pcBuf);
    		}catch (WnsSocketExecption e) {
	        	WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "OnRecv", e);
	        	disConnect();
	            onError(e.errCode);
	            bRet = false;
	        }catch (Exception e) {
	            WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "OnRecv", e);
	            bRet = false;
	        } finally {
	            WakeLockManager.getInstance().release(wakeLockSeq);
	        }
    	}

        return bRet;
    }

    @Override
    public boolean onSendBegin(int dwSeqNo) {
    	boolean bRet = false;

        bRet = mReqMgr.onSendBegin(dwSeqNo);

        return bRet;
    }

    @Override
    public boolean onSendEnd(int dwSeqNo) {
    	boolean bRet = false;

        bRet = mReqMgr.onSendEnd(dwSeqNo);

        // After each send completes, SessionManager is told when isWaiting holds, which includes
        // the NO_INIT state.
        if (isWaiting()) {
            SessionManager.Instance().onIdle();
        }

        return bRet;
    }

    @Override
    public void OnMsgProc(int uMsg, Object lParam, int wParam) {
        switch (uMsg) {
        case MSG_HANDLE_REQUEST:
        	Request request = (Request)lParam;

        	//	if the request has been canceled, the request is removed
            Request req = request != null ? mReqMgr.removePendingRequest(request) : null;
            
            //  检查请求是否正在发送中或者已经被取消
            if (null == req) {
                break;
            }

            // HTTP connections turn off session-id support before serialization.
            if (mServerProfile != null && mServerProfile.getProtocol() == 2) {
                // Http 不需要session ID
                mReqMgr.setSessionIdSupported(false);
            }

            byte[] wupBuf = mReqMgr.handleRequest(request);

            // A null buffer means serialization failed. Non-handshake requests fail with 526. A
            // handshake is rebuilt once with a fresh request and serialized again.
            if (null == wupBuf) {
                if (!"wnscloud.handshake".equals(request.getCommand())) {
                	request.notifyError(526,"wns package error");  //  序列化错误
                    break;
                }

                // 握手包打包失败时重新生成握手包
                long handShakeTimeOut = ConfigManager.getInstance().getSetting().getLong("HandshakeTimeout");
                byte operator = Operator.Unknown.operatorCode();
                if (NetworkDash.isMobile()) {
                    AccessPoint accessPoint = NetworkDash.getAccessPoint();
                    ServiceProvider serviceProvider = accessPoint.getProvider();
                    operator = Operator.getProviderCode(serviceProvider.getName()); 
                } else if (NetworkDash.isWifi()) {
                    operator = Operator.WIFI.operatorCode();
                }
                HandShakeRequest handshakeReq = new HandShakeRequest(mUin, misAllowRedict, new HandShakeListener(), (byte)mServerProfile.getServerType(), operator, (byte)0);
                handshakeReq.setReqeustTimeOut((int)handShakeTimeOut);
                if (null != mReqMgr) {
                    mReqMgr.setSessionId(0);
                }

                // The rebuilt buffer is sent under the original request's sequence number and
                // timeouts.
                wupBuf = mReqMgr.handleRequest(handshakeReq);
                if (null == wupBuf) {
                    request.notifyError(526,"wns package error");  //  重新handleRequest序列化错误
                    break;
                }
         	}

            // The current server endpoint, queue time and protocol are recorded on the request
            // before the data is handed to the connection.
            request.setServerIP(mConn.getServerIP());
            request.setServerPort(mConn.getServerPort());
            request.setPushQueueTime(System.currentTimeMillis());
            request.setProtocol(mConn.getConnectionType());

            mConn.SendData(wupBuf, request.getSeqNo(), request.getSendTimeout(), request.getRecvTimeout());
        	break;
        case MSG_CONNECT:
        	if (mServerProfile == null) {
        		WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "OnMsgProc mServerProfile == null!!!");
                onOpenSessionFail(1);
        		break;
        	}
        	
            String strIP = null;
            long ndsStartTime = System.currentTimeMillis();
            // A profile IP that is neither the default nor the optional DNS name is used as the
            // address directly. Either DNS name is resolved through DomainManager, and a null
            // result fails the open with reason 1.
            if (!IpInfoManager.getDefaultDns().equals(mServerProfile.getServerIP()) 
                    && !IpInfoManager.getOptDns().equals(mServerProfile.getServerIP())) {
                strIP = mServerProfile.getServerIP();
                WnsRuntimeInfo.getInstance().addSessionInfo("[会话][开始][" + mServerProfile.getSimpleString() + "]");
            } else {
                strIP = DomainManager.Instance().getDomainIP(mServerProfile.getServerIP());
                WnsRuntimeInfo.getInstance().addSessionInfo("[会话][开始][" + mServerProfile.getSimpleString() + "] [域名解析:" + strIP + "]");
                if (strIP == null) {
                    onOpenSessionFail(1);
                    break;
                }
            }
            
            WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + "connect " + mServerProfile + ", ip = " + strIP);
            mConnectStartTime = System.currentTimeMillis();
            // Near zero for a direct IP, and covers the lookup time when a domain was resolved.
            mDnsWaitTime = mConnectStartTime - ndsStartTime;
            long connectTimeout = ConfigManager.getInstance().getSetting().getLong("ConnectTimeout");
            if (mConn != null) {
                // mConnectIp is set only when a connection exists. HandShakeListener compares
                // redirect IPs against it.
                mConnectIp = strIP;
                mConn.connect(strIP, mServerProfile.getServerPort(),
                        mServerProfile.getProxyIP(), mServerProfile.getPorxyPort(), (int)connectTimeout, 0);
            }

        	break;
        case MSG_CHECK_TIMEOUT:
            // Adds the number of newly timed-out requests reported by the manager, then checks the
            // reconnect threshold.
            mReadTimeoutCount += mReqMgr.checkRequestsTimeout();
            checkIsReadTimeOutTooMany();
        	break;
        case MSG_DISCONNECT:
            if (null != mConn) {
                mConn.disconnect();
            }
            break;
        default:
            WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "OnMsgProc unknow uMsgID = " + uMsg);
            break;
        }
    }

    /**
     * Returns false when mConn is null, when its queue refuses the message, or when PostMessage
     * throws NullPointerException. The exception is swallowed without logging.
     */
    private boolean postMessage(int uMsg, Object lParam, int wParam) {
        boolean ret = false;
        if (null == mConn) {
            WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "postMessage " + uMsg + " mConn == null!!!!");
        } else {
            try {
            	ret = mConn.PostMessage(uMsg, lParam, wParam, this);
            }
            catch (NullPointerException e) {
            	return ret;
            }
            if (!ret) {
            	WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + "mMessage must be full!!!!uMsg = " + uMsg);
            }
        }

        return ret;
    }

    /**
     * Decides the handshake outcome. A null result leaves the state unchanged, an empty business
     * buffer counts as success with no redirect, and a decode failure is reason 2.
     */
    private class HandShakeListener implements OnDataSendListener {
        @Override
        public void onDataSendSuccess(long uin, int errCode, Object obj, boolean hasNextFrame)
        {
            if (null == obj) {
                return;
            }
            
            QmfDownstream qmfDownStream = (QmfDownstream)obj;
            if (qmfDownStream.BusiBuff == null || qmfDownStream.BusiBuff.length == 0) {
                onOpenSessionSuccess(0);
                return;
            }
            
            WnsCmdHandShakeRsp rsp = WupTool.decodeWup(WnsCmdHandShakeRsp.class, qmfDownStream.BusiBuff);
            if (null == rsp) {  //  解包错误
                onOpenSessionFail(2);
                return;
            }

            // 设置运营商信息
            if (rsp.clientinfo != null && rsp.clientinfo.length() >= 1) {
                setWifiOperator(rsp.clientinfo);
            }

            // True only when the server sends exactly 1.
            mCrossOpr = (rsp.cross_opr == 1);

            WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO)
                            + String.format("[S:%d] ", qmfDownStream.Seq)
                            + "HandShake success [clientinfo = " + rsp.clientinfo + ",uprinciple = "
                            + rsp.uprinciple + ",cross_opr = " + rsp.cross_opr + "]");

            // Only the first redirect entry is used, and the list is cleared afterwards.
            if (rsp.redirect.size() > 0) {
                IpInfo info = IpInfoManager.toIpInfo(rsp.redirect.get(0),0);
                rsp.redirect.clear();
                // Compared by IP only, so a redirect to the same IP on another port still counts
                // as success without redirect.
                if (mConnectIp.equals(info.ip)) {
                    WnsLog.w(TAG, "HandShake need redirect ip = " + info.ip + ", port = "
                                    + info.port + ", but the same with current IP, so return success.");
                    onOpenSessionSuccess(0);
                } else {
                    WnsLog.w(TAG, "HandShake need redirect ip = " + info.ip + ", port = " + info.port);
                    mRedictServerProfile = new ServerProfile(info.ip, info.port,
                            mServerProfile.getProxyIP(), mServerProfile.getPorxyPort(),
                            mServerProfile.getProtocol(), 2);
                    onOpenSessionSuccess(1);
                }
            } else {
                onOpenSessionSuccess(0);
            }
        }

        @Override
        public void onDataSendFailed(long uin, int errCode, String errorMsg)
        {
            // Any handshake send failure is reported as open failure 2.
            onOpenSessionFail(2);
        }

		@Override
		public void onDataSendProgress(long uin,boolean volumePercent,byte[] volumeProgress)
		{
		}

    }

    private void checkIsReadTimeOutTooMany() {
        // Uses >=, so with a threshold of 3 the counter reaching 3 triggers a disconnect, the
        // remainRequest handling, a reset to 0, and error 515 to SessionManager.
        long maxReadTimeOutAllow = ConfigManager.getInstance().getSetting().getLong("TimeoutRetryThreshold");
        if (mReadTimeoutCount >= maxReadTimeOutAllow) {
            WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) 
                + "checkIsReadTimeOutTooMany mReadTimeoutCount = " + mReadTimeoutCount + ",force reconnect");
            disConnect();
            mReqMgr.remainRequest();
            mReadTimeoutCount = 0;
            SessionManager.Instance().onSessionError(this, 515);
        }
    }

    /**
     * 上报连接耗时和连接结果
     * @param errorCode 错误码
     */
    private void connectStatistic(int errorCode) {
        // Nothing is reported when the network is unavailable, or when an HTTP profile reports a
        // nonzero error. HTTP connect failures are therefore not recorded here.
        if (NetworkDash.isAvailable() && 
        ((mServerProfile == null || mServerProfile.getProtocol() != 2) || errorCode == 0)) {
        	String signalStrength = "";
            if (NetworkDash.isMobile()) {
            	signalStrength += "signalStrength = " + NetworkDash.getCellLevel();
            } else {
            	signalStrength += "signalStrength = " + WifiDash.getSignalLevel();
            }
            
            String detail = "connect result:[" + mServerProfile + ", " + signalStrength;
            long timeCost = System.currentTimeMillis() - mConnectStartTime;
            //  按服务器类型区分上报的错误码
            if (errorCode == 0) {
                switch (mServerProfile.getServerType()) {
                case 1:
                    errorCode = 541;
                    break;
                case 2:
                    errorCode = 542;
                    break;
                case 3:
                    errorCode = 543;
                    break;
                case 4:
                    errorCode = 544;
                    break;
                case 5:
                    errorCode = 545;
                    break;
                case 6:
                    errorCode = 546;
                    break;
                case 8:
                    errorCode = 572;
                    break;
                default:
                    errorCode = 0;
                }
            } else {    //  本地错误码需要依赖前后台状态来区分
                // A failure code is replaced by the foreground, background or power-saving code.
                // Any other state keeps the original code. Example: a failure in the background
                // reports 565.
                WnsGlobal.RuntimeState runtimeState = WnsGlobal.getRuntimeState();
                if (runtimeState == WnsGlobal.RuntimeState.Foreground) {
                    errorCode = 564;
                } else if (runtimeState == WnsGlobal.RuntimeState.Background) {
                    errorCode = 565;
                } else if (runtimeState == WnsGlobal.RuntimeState.PowerSaving) {
                    errorCode = 566;
                }
            }
            String ip;
            // Without a connection, the record uses an empty IP and port 0.
            if (mConn != null) {
                ip = mConn.getServerIP();
            } else {
                ip = "";
            }
            int port;
            if (mConn != null) {
                port = mConn.getServerPort();
            } else {
                port = 0;
            }

            // 10:命令字 15:ip 16:端口 9:uin 12:耗时 11:返回码 17:详情
            Statistic statisticData = AccessCollector.getInstance().create();
            statisticData.setValue(10, "wnscloud.internal.connect");
            statisticData.setValue(15, ip);
            statisticData.setValue(16, port);
            statisticData.setValue(9, mUin);
            statisticData.setValue(12, timeCost);
            statisticData.setValue(11, errorCode);
            statisticData.setValue(17, detail);
            AccessCollector.getInstance().collect(statisticData);
            
            // The same values are also recorded under a second command name when
            // SessionConst.isNewApn() is true.
            if (SessionConst.isNewApn()) {
                Statistic statisticData1 = AccessCollector.getInstance().create();
                statisticData1.setValue(10, "wnscloud.internal.connect.first");
                statisticData1.setValue(15, ip);
                statisticData1.setValue(16, port);
                statisticData1.setValue(9, mUin);
                statisticData1.setValue(12, timeCost);
                statisticData1.setValue(11, errorCode);
                statisticData1.setValue(17, detail);
                AccessCollector.getInstance().collect(statisticData1);
            }
            
            WnsLog.w(TAG, String.format("[Session No:%d] ", mSessionNO) + detail + ",timecost = " + timeCost + "ms,errorCode = " + errorCode + "]");
        }
    }
    
    private void setWifiOperator(String clientInfo) {
        IpInfoManager mgr = ConfigManager.getInstance().getIpInfoManager();
        if (null == mgr) 
            return;        
        
        String[] itemList = null;
        try {
            // An empty clientInfo never reaches here, because the caller requires length >= 1.
            itemList = clientInfo.split("/");
        } catch (PatternSyntaxException e) {
            return;
        }
        
        if (null == itemList || itemList.length < 1) {
            return;
        }
        
        // 以/分隔，第一项为客户端ip，最后一项为运营商编号
        AccessCollector.getInstance().setClientIP(itemList[0]);       
        String strOperatorString = itemList[itemList.length - 1];
        int operator = 0;
        try {
            // A non-numeric last item returns before the operator is set or the match statistic is
            // sent. The client IP has already been recorded by then.
            operator = Integer.parseInt(strOperatorString);
        }
        catch (NumberFormatException e) {
                return ;
        }
        mgr.setOperator(operator);
        doNetMatchStatistic(operator);
    }
    
    private void doNetMatchStatistic(int ispFromClientInfo) {
        // Only mobile networks are compared.
        if (NetworkDash.isWifi())
            return;        
        
        int ispFromWns = 0;
        // Client-info codes 3, 5 and 8 map to Operator codes. Any other value stays 0.
        if (ispFromClientInfo == 3) {
            ispFromWns = com.tencent.wns.config.Operator.CMCT.operatorCode();
        }
        else if (ispFromClientInfo == 5) {
            ispFromWns = com.tencent.wns.config.Operator.Unicom.operatorCode();
        }
        else if (ispFromClientInfo == 8) {
            ispFromWns = com.tencent.wns.config.Operator.CMCC.operatorCode();
        }
        
        int ispFromAPN = convertToIsp(NetworkDash.getProvider());
        int ispFromMCC = convertToIsp(NetworkDash.getProvider(true));
        
        int matchcode = 0;
        
        // Bit 0 is set when APN and MCC differ, bit 1 when the server value and MCC differ, and
        // bit 2 when the server value and APN differ. Example: all three differing gives 7, and
        // only the APN disagreeing gives 5.
        matchcode |= (ispFromWns == ispFromMCC ? 0 : 1) << 1;
        matchcode |= (ispFromWns == ispFromAPN ? 0 : 1) << 2;
        matchcode |= (ispFromAPN == ispFromMCC ? 0 : 1);
        
        String mcc = NetworkDash.getIMSI();
        Statistic statisticData = AccessCollector.getInstance().create();
        statisticData.setValue(10, "wnscloud.internal.netmatchinfo");
        statisticData.setValue(11, matchcode);
        statisticData.setValue(17, ispFromWns + "|" + NetworkDash.getApnName() + "|" + mcc);
        statisticData.setValue(9, mUin);
        AccessCollector.getInstance().collect(statisticData);
    }
    
    /**
     * Maps the three listed providers to 1, 2 and 3. Null or any other provider gives 0.
     */
    private int convertToIsp(ServiceProvider p) {
        int ispValue = 0;
        
        if (p != null) {
            if (p == ServiceProvider.CHINA_MOBILE) {
                ispValue = 1;
            }
            else if (p == ServiceProvider.CHINA_UNICOM) {
                ispValue = 2;
            }
            else if (p == ServiceProvider.CHINA_TELECOM) {
                ispValue = 3;
            }
        }
        
        return ispValue;
    }

    public int getSessionNO() {
        return mSessionNO;
    }

    /**
     * Overrides the generated number. The RequestManager sink reads the field live, so it sees the
     * new value.
     */
    public void setSessionNO(int mSessionNO) {
        this.mSessionNO = mSessionNO;
    }

    public boolean isFirstHBBack() {
        return firstHBBack;
    }

    /**
     * Only stored here, for callers that track heartbeats.
     */
    public void setFirstHBBack(boolean firstHBBack) {
        this.firstHBBack = firstHBBack;
    }
    
    public long getLastReqTime() {
        return lastReqTime;
    }
    
    public long getLastRspTime() {
        return lastRspTime;
    }
    
    public long getLastNetworkCommunicationTime() {
        // Both times start at 0 and are set by handleRequest and OnRecv, so this stays 0 until
        // either has run.
        long lastCommunicationTime = (getLastReqTime() > getLastRspTime()) ? getLastReqTime() : getLastRspTime();
        
        return lastCommunicationTime;
    }
}
