/*
 * WnsCloudCmdGetB2Rsp carries two byte arrays at tags 0 and 1. writeTo leaves out either one that
 * is null, and readFrom decodes each as bytes.
 */
package QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_SERVICE struct; fields are written by their tags in this order. */
public final class WnsCloudCmdGetB2Rsp extends JceStruct {
	public byte[] B2 = null;
	public byte[] GTKEY_B2 = null;

	public WnsCloudCmdGetB2Rsp() {
	}

	public WnsCloudCmdGetB2Rsp(byte[] B2, byte[] GTKEY_B2) {
		this.B2 = B2;
		this.GTKEY_B2 = GTKEY_B2;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		if (B2 != null) {
			os.write(B2, 0);
		}
		if (GTKEY_B2 != null) {
			os.write(GTKEY_B2, 1);
		}
	}

	@Override
	public void readFrom(JceInputStream is) {
		// The empty arrays only set the type to decode into.
		B2 = (byte[]) is.read(new byte[0], 0, false);
		GTKEY_B2 = (byte[]) is.read(new byte[0], 1, false);
	}
}
