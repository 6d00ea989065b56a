package com.tencent.wns.network;

import com.tencent.wns.session.MsgProc;

/**
 * A link to the WNS server with a thread of its own that runs posted messages, sends and connects.
 */
public interface IConnection {
	boolean start();

	boolean stop();

	boolean connect(String ip, int port, String proxyIp, int proxyPort, int timeout, int type);

	boolean disconnect();

	boolean SendData(byte[] data, int seqNo, int sendTimeout, int recvTimeout);

	/**
	 * TcpConnection runs proc on its own thread and answers false when it is not started.
	 */
	boolean PostMessage(int uMsg, Object lParam, int wParam, MsgProc proc);

	/**
	 * TcpConnection does nothing here.
	 */
	void wakeUp();

	/**
	 * True once the data for seqNo was fully written; TcpConnection forgets it on close.
	 */
	boolean isSendDone(int seqNo);

	String getServerIP();

	int getServerPort();

	/** 1 TCP, 2 HTTP. */
	int getConnectionType();
}
