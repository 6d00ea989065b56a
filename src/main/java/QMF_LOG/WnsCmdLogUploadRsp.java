/*
 * WnsCmdLogUploadRsp carries two ints as JCE tags 0 and 1. Both are always written, and readFrom
 * keeps a field's current value when its tag is absent.
 */
package QMF_LOG;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_LOG struct; fields are written by their tags in this order. */
public final class WnsCmdLogUploadRsp extends JceStruct {
	public int time = 0;
	public int status = 0;

	public WnsCmdLogUploadRsp() {
	}

	public WnsCmdLogUploadRsp(int time, int status) {
		this.time = time;
		this.status = status;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(time, 0);
		os.write(status, 1);
	}

	@Override
	public void readFrom(JceInputStream is) {
		time = is.read(time, 0, false);
		status = is.read(status, 1, false);
	}
}
