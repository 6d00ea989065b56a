package QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_SERVICE struct; fields are written by their tags in this order. */
public final class WnsCmdPushRegisterRsp extends JceStruct {
	public String sUID = "";

	public WnsCmdPushRegisterRsp() {
	}

	public WnsCmdPushRegisterRsp(String sUID) {
		this.sUID = sUID;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		// The whole struct is one optional string, so a null sUID writes nothing at all.
		if (sUID != null) {
			os.write(sUID, 0);
		}
	}

	@Override
	public void readFrom(JceInputStream is) {
		sUID = is.readString(0, false);
	}
}
