/*
 * WnsCloudCmdGetWidReq pairs a long wid at tag 0, which is always written, with a byte array at
 * tag 1 that is written only when non-null.
 */
package QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_SERVICE struct; fields are written by their tags in this order. */
public final class WnsCloudCmdGetWidReq extends JceStruct {
	public long wid = 0;
	public byte[] public_clientkey = null;

	public WnsCloudCmdGetWidReq() {
	}

	public WnsCloudCmdGetWidReq(long wid, byte[] public_clientkey) {
		this.wid = wid;
		this.public_clientkey = public_clientkey;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(wid, 0);
		if (public_clientkey != null) {
			os.write(public_clientkey, 1);
		}
	}

	@Override
	public void readFrom(JceInputStream is) {
		wid = is.read(wid, 0, false);
		// The empty array marks tag 1 as bytes for the decoder.
		public_clientkey = (byte[]) is.read(new byte[0], 1, false);
	}
}
