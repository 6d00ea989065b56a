/*
 * WnsCloudCmdGetWidRsp is a JCE struct of a long wid at tag 0 and two byte arrays at tags 1 and 2.
 * Like WnsCloudCmdGetWidReq, it puts wid at tag 0.
 */
package QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_SERVICE struct; fields are written by their tags in this order. */
public final class WnsCloudCmdGetWidRsp extends JceStruct {
	public long wid = 0;
	public byte[] public_serverkey = null;
	public byte[] encode_B2 = null;

	public WnsCloudCmdGetWidRsp() {
	}

	public WnsCloudCmdGetWidRsp(long wid, byte[] public_serverkey, byte[] encode_B2) {
		this.wid = wid;
		this.public_serverkey = public_serverkey;
		this.encode_B2 = encode_B2;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		// wid is written even when 0, and each array is skipped when null.
		os.write(wid, 0);
		if (public_serverkey != null) {
			os.write(public_serverkey, 1);
		}
		if (encode_B2 != null) {
			os.write(encode_B2, 2);
		}
	}

	@Override
	public void readFrom(JceInputStream is) {
		wid = is.read(wid, 0, false);
		public_serverkey = (byte[]) is.read(new byte[0], 1, false);
		encode_B2 = (byte[]) is.read(new byte[0], 2, false);
	}
}
