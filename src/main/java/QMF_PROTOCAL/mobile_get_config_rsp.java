/*
 * mobile_get_config_rsp is a JCE struct of a cookies string, an int flag and a map from string
 * keys to byte values, at tags 0 to 2.
 */
package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/** A QMF_PROTOCAL struct; fields are written by their tags in this order. */
public final class mobile_get_config_rsp extends JceStruct {
	public String cookies = "";
	public int flag = 0;
	public Map<String,byte[]> config = null;

	public mobile_get_config_rsp() {
	}

	public mobile_get_config_rsp(String cookies, int flag, Map<String,byte[]> config) {
		this.cookies = cookies;
		this.flag = flag;
		this.config = config;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		if (cookies != null) {
			os.write(cookies, 0);
		}
		os.write(flag, 1);
		if (config != null) {
			os.write(config, 2);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void readFrom(JceInputStream is) {
		cookies = is.readString(0, false);
		flag = is.read(flag, 1, false);
		// The sample entry only tells the stream to decode keys as strings and values as bytes,
		// and config is stored exactly as returned.
		Map<String, byte[]> proto2 = new HashMap<String, byte[]>();
		proto2.put("", new byte[0]);
		config = (Map<String,byte[]>) is.read(proto2, 2, false);
	}
}
