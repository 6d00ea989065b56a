/*
 * UserAgent is a JCE struct nested in QmfUpstream at tag 13, with three strings and an int
 * platform at tags 0 to 3.
 */
package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_PROTOCAL struct; fields are written by their tags in this order. */
public final class UserAgent extends JceStruct {
	public String version = "";
	public String channel = "";
	public int platform = 0;
	public String sdk_version = "";

	public UserAgent() {
	}

	public UserAgent(String version, String channel, int platform, String sdk_version) {
		this.version = version;
		this.channel = channel;
		this.platform = platform;
		this.sdk_version = sdk_version;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		// Each string is skipped when null, but platform is always written, so tag 2 is present in
		// every encoding.
		if (version != null) {
			os.write(version, 0);
		}
		if (channel != null) {
			os.write(channel, 1);
		}
		os.write(platform, 2);
		if (sdk_version != null) {
			os.write(sdk_version, 3);
		}
	}

	@Override
	public void readFrom(JceInputStream is) {
		version = is.readString(0, false);
		channel = is.readString(1, false);
		// platform keeps its current value when tag 2 is absent.
		platform = is.read(platform, 2, false);
		sdk_version = is.readString(3, false);
	}
}
