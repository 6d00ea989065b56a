package com.tencent.wns.session;

import com.tencent.base.data.Convert;
import com.tencent.wns.data.protocol.Stream;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Cuts the byte stream from the server into frames: each starts with "wns\0" and its whole length
 * (big-endian, bytes 4 to 7). A frame without the mark or longer than the limit breaks the stream.
 */
public class WupBuffer {
	private final WupBufferSink sink;
	private final int maxFrame;
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	public WupBuffer(WupBufferSink sink, int maxFrame) {
		this.sink = sink;
		this.maxFrame = maxFrame;
	}

	public synchronized void append(byte[] data) throws WnsSocketExecption {
		pending.write(data, 0, data.length);
		byte[] buf = pending.toByteArray();
		int pos = 0;
		while (buf.length - pos >= 8) {
			if (!Arrays.equals(Arrays.copyOfRange(buf, pos, pos + 4), Stream.WNS)) {
				// Frames already passed to the sink stay delivered; everything still buffered is
				// dropped.
				reset();
				throw new WnsSocketExecption("not a wns frame", 526);
			}
			int len = Convert.bytesToInt(buf, pos + 4);
			// The length includes the 8-byte header, so less than 8 cannot be a frame; e.g. 20 is
			// 8 header bytes and 12 body.
			if (len < 8 || len > maxFrame) {
				reset();
				throw new WnsSocketExecption("bad frame length " + len, 526);
			}
			// A partial frame stays buffered until more bytes arrive.
			if (buf.length - pos < len) {
				break;
			}
			sink.OnRecvDownStream(Arrays.copyOfRange(buf, pos, pos + len));
			pos += len;
		}
		// Only the unused tail is kept; e.g. 30 bytes holding one 20-byte frame leave 10.
		pending.reset();
		pending.write(buf, pos, buf.length - pos);
	}

	public synchronized void reset() {
		pending.reset();
	}
}
