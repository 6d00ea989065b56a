/*
 * QmfDownstream is a nine-field JCE struct with tags 0 to 8. Four numbers come first and are
 * always written, then strings and byte arrays that are written only when non-null. readFrom reads
 * the same tags in the same ascending order, so a new field needs the same tag in both methods.
 */
package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_PROTOCAL struct; fields are written by their tags in this order. */
public final class QmfDownstream extends JceStruct {
	public int Seq = 0;
	public long Uin = 0;
	public int WnsCode = 0;
	public int BizCode = 0;
	public String ServiceCmd = "";
	public byte[] BusiBuff = null;
	public byte[] Extra = null;
	public String BizErrorMsg = "";
	public String Uid = "";

	public QmfDownstream() {
	}

	public QmfDownstream(int Seq, long Uin, int WnsCode, int BizCode, String ServiceCmd, byte[] BusiBuff, byte[] Extra, String BizErrorMsg, String Uid) {
		this.Seq = Seq;
		this.Uin = Uin;
		this.WnsCode = WnsCode;
		this.BizCode = BizCode;
		this.ServiceCmd = ServiceCmd;
		this.BusiBuff = BusiBuff;
		this.Extra = Extra;
		this.BizErrorMsg = BizErrorMsg;
		this.Uid = Uid;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(Seq, 0);
		os.write(Uin, 1);
		os.write(WnsCode, 2);
		os.write(BizCode, 3);
		// From tag 4 on, a null field writes nothing, so the peer sees that tag as absent.
		if (ServiceCmd != null) {
			os.write(ServiceCmd, 4);
		}
		if (BusiBuff != null) {
			os.write(BusiBuff, 5);
		}
		if (Extra != null) {
			os.write(Extra, 6);
		}
		if (BizErrorMsg != null) {
			os.write(BizErrorMsg, 7);
		}
		if (Uid != null) {
			os.write(Uid, 8);
		}
	}

	@Override
	public void readFrom(JceInputStream is) {
		Seq = is.read(Seq, 0, false);
		Uin = is.read(Uin, 1, false);
		WnsCode = is.read(WnsCode, 2, false);
		BizCode = is.read(BizCode, 3, false);
		ServiceCmd = is.readString(4, false);
		// BusiBuff and Extra are decoded as raw bytes; the empty arrays only mark the type.
		BusiBuff = (byte[]) is.read(new byte[0], 5, false);
		Extra = (byte[]) is.read(new byte[0], 6, false);
		BizErrorMsg = is.readString(7, false);
		Uid = is.readString(8, false);
	}
}
