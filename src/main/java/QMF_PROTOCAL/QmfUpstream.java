/*
 * QmfUpstream has fourteen fields at tags 0 to 13, and three of them are nested structs:
 * QmfTokenInfo at 6, QmfClientIpInfo at 7 and UserAgent at 13, each encoded by its own writeTo and
 * readFrom. writeTo emits the numeric fields every time and the reference fields only when
 * non-null, and readFrom reads the same tags in ascending order.
 */
package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_PROTOCAL struct; fields are written by their tags in this order. */
public final class QmfUpstream extends JceStruct {
	public int Seq = 0;
	public int Appid = 0;
	public long Uin = 0;
	public String Qua = "";
	public String ServiceCmd = "";
	public String DeviceInfo = "";
	public QmfTokenInfo Token = null;
	public QmfClientIpInfo IpInfo = null;
	public byte[] BusiBuff = null;
	public byte[] Extra = null;
	public long Flag = 0;
	public long sessionID = 0;
	public String appUid = "";
	public UserAgent ua = null;

	public QmfUpstream() {
	}

	public QmfUpstream(int Seq, int Appid, long Uin, String Qua, String ServiceCmd, String DeviceInfo, QmfTokenInfo Token, QmfClientIpInfo IpInfo, byte[] BusiBuff, byte[] Extra, long Flag, long sessionID, String appUid, UserAgent ua) {
		this.Seq = Seq;
		this.Appid = Appid;
		this.Uin = Uin;
		this.Qua = Qua;
		this.ServiceCmd = ServiceCmd;
		this.DeviceInfo = DeviceInfo;
		this.Token = Token;
		this.IpInfo = IpInfo;
		this.BusiBuff = BusiBuff;
		this.Extra = Extra;
		this.Flag = Flag;
		this.sessionID = sessionID;
		this.appUid = appUid;
		this.ua = ua;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(Seq, 0);
		os.write(Appid, 1);
		os.write(Uin, 2);
		if (Qua != null) {
			os.write(Qua, 3);
		}
		if (ServiceCmd != null) {
			os.write(ServiceCmd, 4);
		}
		if (DeviceInfo != null) {
			os.write(DeviceInfo, 5);
		}
		// A null Token, IpInfo or ua writes nothing, so the nested struct's tag is absent rather
		// than encoded as empty.
		if (Token != null) {
			os.write(Token, 6);
		}
		if (IpInfo != null) {
			os.write(IpInfo, 7);
		}
		if (BusiBuff != null) {
			os.write(BusiBuff, 8);
		}
		if (Extra != null) {
			os.write(Extra, 9);
		}
		// Flag and sessionID are longs and are always written, even when zero.
		os.write(Flag, 10);
		os.write(sessionID, 11);
		if (appUid != null) {
			os.write(appUid, 12);
		}
		if (ua != null) {
			os.write(ua, 13);
		}
	}

	@Override
	public void readFrom(JceInputStream is) {
		Seq = is.read(Seq, 0, false);
		Appid = is.read(Appid, 1, false);
		Uin = is.read(Uin, 2, false);
		Qua = is.readString(3, false);
		ServiceCmd = is.readString(4, false);
		DeviceInfo = is.readString(5, false);
		// A fresh QmfTokenInfo tells the stream which struct to decode into, and the same pattern
		// fills IpInfo and ua below.
		Token = (QmfTokenInfo) is.read(new QmfTokenInfo(), 6, false);
		IpInfo = (QmfClientIpInfo) is.read(new QmfClientIpInfo(), 7, false);
		BusiBuff = (byte[]) is.read(new byte[0], 8, false);
		Extra = (byte[]) is.read(new byte[0], 9, false);
		Flag = is.read(Flag, 10, false);
		sessionID = is.read(sessionID, 11, false);
		appUid = is.readString(12, false);
		ua = (UserAgent) is.read(new UserAgent(), 13, false);
	}
}
