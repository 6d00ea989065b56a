/*
 * PushRsp converts to and from JCE tag-value bytes, and pairs each of its four fields with a fixed
 * tag that writeTo and readFrom must share.
 */
package PUSHAPI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A PUSHAPI struct; fields are written by their tags in this order. */
public final class PushRsp extends JceStruct {
	public long ptime = 0;
	public String Mark = "";
	public byte flag = 0;
	public String sUID = "";

	public PushRsp() {
	}

	public PushRsp(long ptime, String Mark, byte flag, String sUID) {
		this.ptime = ptime;
		this.Mark = Mark;
		this.flag = flag;
		this.sUID = sUID;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		// ptime and flag are primitives and are always written, while the two strings are skipped
		// when null.
		os.write(ptime, 0);
		if (Mark != null) {
			os.write(Mark, 1);
		}
		os.write(flag, 2);
		if (sUID != null) {
			os.write(sUID, 3);
		}
	}

	@Override
	public void readFrom(JceInputStream is) {
		ptime = is.read(ptime, 0, false);
		Mark = is.readString(1, false);
		flag = is.read(flag, 2, false);
		sUID = is.readString(3, false);
	}
}
