/*
 * WnsCmdHandShakeRsp is a JCE struct whose tag 0 is a list of WnsIpInfo entries, each encoded by
 * WnsIpInfo's own methods, followed by a string and two bytes at tags 1 to 3. readFrom turns a
 * null list into an empty one.
 */
package QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/** A QMF_SERVICE struct; fields are written by their tags in this order. */
public final class WnsCmdHandShakeRsp extends JceStruct {
	public ArrayList<WnsIpInfo> redirect = null;
	public String clientinfo = "";
	public byte cross_opr = 0;
	public byte uprinciple = 0;

	public WnsCmdHandShakeRsp() {
	}

	public WnsCmdHandShakeRsp(ArrayList<WnsIpInfo> redirect, String clientinfo, byte cross_opr, byte uprinciple) {
		this.redirect = redirect;
		this.clientinfo = clientinfo;
		this.cross_opr = cross_opr;
		this.uprinciple = uprinciple;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		if (redirect != null) {
			os.write(redirect, 0);
		}
		if (clientinfo != null) {
			os.write(clientinfo, 1);
		}
		// The two bytes are written every time, but the list and the string only when non-null.
		os.write(cross_opr, 2);
		os.write(uprinciple, 3);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void readFrom(JceInputStream is) {
		// The single WnsIpInfo element tells the stream the type of each entry.
		ArrayList<WnsIpInfo> proto0 = new ArrayList<WnsIpInfo>();
		proto0.add(new WnsIpInfo());
		redirect = (ArrayList<WnsIpInfo>) is.read(proto0, 0, false);
		if (redirect == null) {
			redirect = new ArrayList<WnsIpInfo>();
		}
		clientinfo = is.readString(1, false);
		cross_opr = is.read(cross_opr, 2, false);
		uprinciple = is.read(uprinciple, 3, false);
	}
}
