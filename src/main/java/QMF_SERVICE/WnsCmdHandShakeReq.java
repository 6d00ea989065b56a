/*
 * WnsCmdHandShakeReq is a JCE struct of a type byte at tag 0 and a nested SdkConnMgrInfo at tag 1,
 * which SdkConnMgrInfo's own methods encode.
 */
package QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_SERVICE struct; fields are written by their tags in this order. */
public final class WnsCmdHandShakeReq extends JceStruct {
	public byte type = 0;
	public SdkConnMgrInfo mgrInfo = null;

	public WnsCmdHandShakeReq() {
	}

	public WnsCmdHandShakeReq(byte type, SdkConnMgrInfo mgrInfo) {
		this.type = type;
		this.mgrInfo = mgrInfo;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(type, 0);
		if (mgrInfo != null) {
			os.write(mgrInfo, 1);
		}
	}

	@Override
	public void readFrom(JceInputStream is) {
		type = is.read(type, 0, false);
		// A new SdkConnMgrInfo tells the stream which struct to decode tag 1 into.
		mgrInfo = (SdkConnMgrInfo) is.read(new SdkConnMgrInfo(), 1, false);
	}
}
