/*
 * WnsIpInfo is the element type of WnsCmdHandShakeRsp's redirect list, with an int ip, a short
 * port, a byte apn and a string remark at tags 0 to 3.
 */
package QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_SERVICE struct; fields are written by their tags in this order. */
public final class WnsIpInfo extends JceStruct {
	public int ip = 0;
	public short port = 0;
	public byte apn = 0;
	public String remark = "";

	public WnsIpInfo() {
	}

	public WnsIpInfo(int ip, short port, byte apn, String remark) {
		this.ip = ip;
		this.port = port;
		this.apn = apn;
		this.remark = remark;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		// The three numbers are always written, and remark is skipped when null.
		os.write(ip, 0);
		os.write(port, 1);
		os.write(apn, 2);
		if (remark != null) {
			os.write(remark, 3);
		}
	}

	@Override
	public void readFrom(JceInputStream is) {
		ip = is.read(ip, 0, false);
		port = is.read(port, 1, false);
		apn = is.read(apn, 2, false);
		remark = is.readString(3, false);
	}
}
