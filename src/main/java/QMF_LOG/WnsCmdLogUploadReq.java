/*
 * WnsCmdLogUploadReq converts a request of seven fields to and from JCE bytes. The three string
 * fields are written only when non-null, while the time span, loglevel and batchid are always
 * written. readFrom takes the tags back in the order writeTo emits them, and each read passes
 * false, so a missing tag raises no error.
 */
package QMF_LOG;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_LOG struct; fields are written by their tags in this order. */
public final class WnsCmdLogUploadReq extends JceStruct {
	public long starttime = 0;
	public long endtime = 0;
	public int loglevel = 0;
	public String serverurl = "";
	public String backupserverurl = "";
	public long batchid = 0;
	public String attachinfo = "";

	public WnsCmdLogUploadReq() {
	}

	public WnsCmdLogUploadReq(long starttime, long endtime, int loglevel, String serverurl, String backupserverurl, long batchid, String attachinfo) {
		this.starttime = starttime;
		this.endtime = endtime;
		this.loglevel = loglevel;
		this.serverurl = serverurl;
		this.backupserverurl = backupserverurl;
		this.batchid = batchid;
		this.attachinfo = attachinfo;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(starttime, 0);
		os.write(endtime, 1);
		os.write(loglevel, 2);
		if (serverurl != null) {
			os.write(serverurl, 3);
		}
		if (backupserverurl != null) {
			os.write(backupserverurl, 4);
		}
		os.write(batchid, 5);
		if (attachinfo != null) {
			os.write(attachinfo, 6);
		}
	}

	@Override
	public void readFrom(JceInputStream is) {
		// Each primitive read gets the field's current value as its default, and that value stays
		// in place when the tag is absent.
		starttime = is.read(starttime, 0, false);
		endtime = is.read(endtime, 1, false);
		loglevel = is.read(loglevel, 2, false);
		serverurl = is.readString(3, false);
		backupserverurl = is.readString(4, false);
		batchid = is.read(batchid, 5, false);
		attachinfo = is.readString(6, false);
	}
}
