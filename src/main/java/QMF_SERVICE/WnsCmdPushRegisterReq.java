/*
 * WnsCmdPushRegisterReq is a JCE struct of thirteen fields at tags 0 to 12: two byte arrays, two
 * booleans, three shorts, an int and five strings. writeTo writes the byte arrays and strings only
 * when non-null and every primitive unconditionally. readFrom reads the same tags in ascending
 * order, and each tag is optional.
 */
package QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_SERVICE struct; fields are written by their tags in this order. */
public final class WnsCmdPushRegisterReq extends JceStruct {
	public byte[] UID = null;
	public byte[] token = null;
	public boolean on = false;
	public boolean bSilent = false;
	/**
	 * begin and end are shorts written as given; nothing here checks that begin comes before end.
	 */
	public short begin = 0;
	public short end = 0;
	public String sUID = "";
	public int flag = 0;
	public String sDeviceInfo = "";
	public short scene = 0;
	public String sReserve = "";
	public String xiaomiId = "";
	public String huaweiId = "";

	public WnsCmdPushRegisterReq() {
	}

	public WnsCmdPushRegisterReq(byte[] UID, byte[] token, boolean on, boolean bSilent, short begin, short end, String sUID, int flag, String sDeviceInfo, short scene, String sReserve, String xiaomiId, String huaweiId) {
		this.UID = UID;
		this.token = token;
		this.on = on;
		this.bSilent = bSilent;
		this.begin = begin;
		this.end = end;
		this.sUID = sUID;
		this.flag = flag;
		this.sDeviceInfo = sDeviceInfo;
		this.scene = scene;
		this.sReserve = sReserve;
		this.xiaomiId = xiaomiId;
		this.huaweiId = huaweiId;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		if (UID != null) {
			os.write(UID, 0);
		}
		if (token != null) {
			os.write(token, 1);
		}
		// on and bSilent are written as JCE booleans at tags 2 and 3, even when false.
		os.write(on, 2);
		os.write(bSilent, 3);
		os.write(begin, 4);
		os.write(end, 5);
		if (sUID != null) {
			os.write(sUID, 6);
		}
		os.write(flag, 7);
		if (sDeviceInfo != null) {
			os.write(sDeviceInfo, 8);
		}
		os.write(scene, 9);
		if (sReserve != null) {
			os.write(sReserve, 10);
		}
		if (xiaomiId != null) {
			os.write(xiaomiId, 11);
		}
		if (huaweiId != null) {
			os.write(huaweiId, 12);
		}
	}

	@Override
	public void readFrom(JceInputStream is) {
		UID = (byte[]) is.read(new byte[0], 0, false);
		token = (byte[]) is.read(new byte[0], 1, false);
		// Boolean and short reads keep the field's current value when the tag is absent, so a
		// fresh instance reads false or 0.
		on = is.read(on, 2, false);
		bSilent = is.read(bSilent, 3, false);
		begin = is.read(begin, 4, false);
		end = is.read(end, 5, false);
		sUID = is.readString(6, false);
		flag = is.read(flag, 7, false);
		sDeviceInfo = is.readString(8, false);
		scene = is.read(scene, 9, false);
		sReserve = is.readString(10, false);
		xiaomiId = is.readString(11, false);
		huaweiId = is.readString(12, false);
	}
}
