package com.tencent.wns.network;

/**
 * What a connection tells its session, always on the connection's own thread.
 */
public interface IConnectionCallback {
	boolean onStart();

	boolean OnConnect(boolean isSuccess, int errorCode);

	/**
	 * After a lost read, TcpConnection follows this with onError(514).
	 */
	boolean OnDisconnect();

	boolean onError(int socketStatus);

	/** reason: 514 connection lost, 515 and 527 read timeout, 530 send took long. */
	boolean OnTimeOut(int seqNo, int reason);

	boolean OnRecv(byte[] data);

	boolean onSendBegin(int seqNo);

	/**
	 * A failed write reports onError instead, and this is not called.
	 */
	boolean onSendEnd(int seqNo);
}
