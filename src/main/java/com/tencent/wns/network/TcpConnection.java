/*
 * start must run before anything is posted, since PostMessage refuses work while no worker exists.
 * connect and SendData block whichever thread calls them, while received bytes and socket loss
 * come back as tasks on the worker's queue. The identity of the current socket tells a live reader
 * from a stale one.
 */
package com.tencent.wns.network;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.session.MsgProc;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The WNS link over a TCP socket. One thread runs posted messages, the connect and the sends; a
 * reader thread hands what arrives over to that thread, so the session sees one thread only.
 */
public class TcpConnection implements IConnection {
	private static final String TAG = "TcpConnection";
	private final IConnectionCallback callback;
	private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	/**
	 * Read by isSendDone from any thread and cleared by close, so a reconnect starts with no sends
	 * marked done.
	 */
	private final Set<Integer> sentSeqs = ConcurrentHashMap.newKeySet();
	private volatile Thread worker;
	private volatile Socket socket;
	private String serverIP;
	private int serverPort;

	public TcpConnection(IConnectionCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean start() {
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
				try {
					// The loop ends once stop clears worker or interrupts a blocked take; a task
					// that is already running finishes first.
					while (worker == Thread.currentThread()) {
						queue.take().run();
					}
				} catch (InterruptedException ignored) {
				}
			}
		}, "TcpConnection");
		worker.setDaemon(true);
		worker.start();
		return true;
	}

	@Override
	public boolean stop() {
		close();
		Thread t = worker;
		worker = null;
		if (t != null) {
			t.interrupt();
		}
		return true;
	}

	@Override
	public boolean PostMessage(final int uMsg, final Object lParam, final int wParam, final MsgProc proc) {
		return worker != null && queue.offer(new Runnable() {
			@Override
			public void run() {
				proc.OnMsgProc(uMsg, lParam, wParam);
			}
		});
	}

	@Override
	public boolean connect(String ip, int port, String proxyIp, int proxyPort, int timeout, int type) {
		serverIP = ip;
		serverPort = port;
		final Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(ip, port), timeout);
		} catch (IOException e) {
			WnsLog.e(TAG, "connect " + ip + ":" + port + " failed", e);
			// On failure the socket field stays as it was and no reader starts.
			callback.OnConnect(false, 514);
			return false;
		}
		// Assigned before the reader starts, so the reader's identity check matches this socket.
		socket = s;
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				read(s);
			}
		}, "TcpConnectionReader");
		reader.setDaemon(true);
		reader.start();
		callback.OnConnect(true, 0);
		return true;
	}

	private void read(Socket s) {
		byte[] buf = new byte[8192];
		try {
			InputStream in = s.getInputStream();
			for (int n; (n = in.read(buf)) > 0; ) {
				// buf is reused, so each chunk is copied; chunks are raw reads in arrival order
				// and need not line up with frames.
				final byte[] data = Arrays.copyOf(buf, n);
				queue.offer(new Runnable() {
					@Override
					public void run() {
						callback.OnRecv(data);
					}
				});
			}
		} catch (IOException e) {
			WnsLog.w(TAG, "read ended: " + e.getMessage());
		}
		// Only the reader of the current socket reports the loss; once a disconnect or a newer
		// connect has replaced the socket, the end goes unreported.
		if (socket == s) {
			queue.offer(new Runnable() {
				@Override
				public void run() {
					// Checked again on the worker, since a disconnect may have closed the socket
					// meanwhile; close returning true means this task did the closing, so
					// OnDisconnect and onError(514) fire only once.
					if (socket == s && close()) {
						callback.OnDisconnect();
						callback.onError(514);
					}
				}
			});
		}
	}

	/**
	 * Synchronized so that of two racing closes, only one sees the socket and returns true.
	 */
	private synchronized boolean close() {
		Socket s = socket;
		socket = null;
		sentSeqs.clear();
		if (s == null) {
			return false;
		}
		try {
			s.close();
		} catch (IOException ignored) {
		}
		return true;
	}

	@Override
	public boolean disconnect() {
		if (close()) {
			callback.OnDisconnect();
		}
		return true;
	}

	@Override
	public boolean SendData(byte[] data, int seqNo, int sendTimeout, int recvTimeout) {
		// onSendBegin fires even when not connected; a failed write reports onError(527) with no
		// onSendEnd, and the seqNo is not marked as sent.
		callback.onSendBegin(seqNo);
		try {
			Socket s = socket;
			if (s == null) {
				throw new IOException("not connected");
			}
			s.getOutputStream().write(data);
		} catch (IOException e) {
			WnsLog.e(TAG, "send " + seqNo + " failed", e);
			callback.onError(527);
			return false;
		}
		sentSeqs.add(seqNo);
		callback.onSendEnd(seqNo);
		return true;
	}

	@Override
	public void wakeUp() {
	}

	@Override
	public boolean isSendDone(int seqNo) {
		return sentSeqs.contains(seqNo);
	}

	@Override
	public String getServerIP() {
		return serverIP;
	}

	@Override
	public int getServerPort() {
		return serverPort;
	}

	@Override
	public int getConnectionType() {
		return 1;
	}
}
