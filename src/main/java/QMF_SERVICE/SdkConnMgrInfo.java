/*
 * SdkConnMgrInfo holds three bytes at tags 0 to 2, all always written, and WnsCmdHandShakeReq and
 * WnsCmdHeartBeatReq both nest it at their tag 1.
 */
package QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_SERVICE struct; fields are written by their tags in this order. */
public final class SdkConnMgrInfo extends JceStruct {
	public byte ipPrinciple = 0;
	public byte apnType = 0;
	public byte isBackground = 0;

	public SdkConnMgrInfo() {
	}

	public SdkConnMgrInfo(byte ipPrinciple, byte apnType, byte isBackground) {
		this.ipPrinciple = ipPrinciple;
		this.apnType = apnType;
		this.isBackground = isBackground;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(ipPrinciple, 0);
		os.write(apnType, 1);
		os.write(isBackground, 2);
	}

	@Override
	public void readFrom(JceInputStream is) {
		// Each read keeps the field's current byte when its tag is absent.
		ipPrinciple = is.read(ipPrinciple, 0, false);
		apnType = is.read(apnType, 1, false);
		isBackground = is.read(isBackground, 2, false);
	}
}
