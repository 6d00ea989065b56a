/*
 * QmfBusiControl holds two ints, written unconditionally at tags 0 and 1 and read back with their
 * current values as defaults, so decoding into a new instance with neither tag present leaves both
 * at 0.
 */
package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_PROTOCAL struct; fields are written by their tags in this order. */
public final class QmfBusiControl extends JceStruct {
	public int compFlag = 0;
	public int lenBeforeComp = 0;

	public QmfBusiControl() {
	}

	public QmfBusiControl(int compFlag, int lenBeforeComp) {
		this.compFlag = compFlag;
		this.lenBeforeComp = lenBeforeComp;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(compFlag, 0);
		os.write(lenBeforeComp, 1);
	}

	@Override
	public void readFrom(JceInputStream is) {
		compFlag = is.read(compFlag, 0, false);
		lenBeforeComp = is.read(lenBeforeComp, 1, false);
	}
}
