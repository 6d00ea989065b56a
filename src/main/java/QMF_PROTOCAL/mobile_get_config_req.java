/*
 * mobile_get_config_req carries appid and scene, always written at tags 0 and 1, and a cookies
 * string at tag 2 that is left out when null.
 */
package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_PROTOCAL struct; fields are written by their tags in this order. */
public final class mobile_get_config_req extends JceStruct {
	public int appid = 0;
	public int scene = 0;
	public String cookies = "";

	public mobile_get_config_req() {
	}

	public mobile_get_config_req(int appid, int scene, String cookies) {
		this.appid = appid;
		this.scene = scene;
		this.cookies = cookies;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(appid, 0);
		os.write(scene, 1);
		if (cookies != null) {
			os.write(cookies, 2);
		}
	}

	@Override
	public void readFrom(JceInputStream is) {
		// Reads follow the write order, and false marks each tag as optional.
		appid = is.read(appid, 0, false);
		scene = is.read(scene, 1, false);
		cookies = is.readString(2, false);
	}
}
