/*
 * WnsCmdHeartBeatReq is a JCE struct of an int at tag 0, a nested SdkConnMgrInfo at tag 1 and a
 * scene byte at tag 2.
 */
package QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_SERVICE struct; fields are written by their tags in this order. */
public final class WnsCmdHeartBeatReq extends JceStruct {
	public int ptime = 0;
	public SdkConnMgrInfo mgrInfo = null;
	public byte scene = 0;

	public WnsCmdHeartBeatReq() {
	}

	public WnsCmdHeartBeatReq(int ptime, SdkConnMgrInfo mgrInfo, byte scene) {
		this.ptime = ptime;
		this.mgrInfo = mgrInfo;
		this.scene = scene;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(ptime, 0);
		// Only mgrInfo can be left out, and when it is null tag 1 is absent; ptime and scene are
		// always written.
		if (mgrInfo != null) {
			os.write(mgrInfo, 1);
		}
		os.write(scene, 2);
	}

	@Override
	public void readFrom(JceInputStream is) {
		ptime = is.read(ptime, 0, false);
		mgrInfo = (SdkConnMgrInfo) is.read(new SdkConnMgrInfo(), 1, false);
		scene = is.read(scene, 2, false);
	}
}
