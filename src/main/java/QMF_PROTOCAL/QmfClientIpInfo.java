/*
 * QmfClientIpInfo packs a byte, a short, an int and a byte array into JCE tags 0 to 3, and
 * QmfUpstream nests it at its tag 7.
 */
package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_PROTOCAL struct; fields are written by their tags in this order. */
public final class QmfClientIpInfo extends JceStruct {
	public byte IpType = 0;
	public short ClientPort = 0;
	public int ClientIpv4 = 0;
	public byte[] ClientIpv6 = null;

	public QmfClientIpInfo() {
	}

	public QmfClientIpInfo(byte IpType, short ClientPort, int ClientIpv4, byte[] ClientIpv6) {
		this.IpType = IpType;
		this.ClientPort = ClientPort;
		this.ClientIpv4 = ClientIpv4;
		this.ClientIpv6 = ClientIpv6;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		// The byte, short and int are written every time, but ClientIpv6 is written only when
		// non-null.
		os.write(IpType, 0);
		os.write(ClientPort, 1);
		os.write(ClientIpv4, 2);
		if (ClientIpv6 != null) {
			os.write(ClientIpv6, 3);
		}
	}

	@Override
	public void readFrom(JceInputStream is) {
		IpType = is.read(IpType, 0, false);
		ClientPort = is.read(ClientPort, 1, false);
		ClientIpv4 = is.read(ClientIpv4, 2, false);
		// The empty array sets the type that tag 3 is decoded as.
		ClientIpv6 = (byte[]) is.read(new byte[0], 3, false);
	}
}
