/*
 * LogInfo is the element type of WnsCmdReportLog's log list and converts one log record to and
 * from JCE bytes under tags 0 to 6. writeTo and readFrom walk the tags in the same ascending
 * order.
 */
package QMF_LOG;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A QMF_LOG struct; fields are written by their tags in this order. */
public final class LogInfo extends JceStruct {
	public long time = 0;
	public int hint1 = 0;
	public int hint2 = 0;
	public int loglevel = 0;
	public String log_detail = "";
	public byte[] log_binary_detail = null;
	public int offset = 0;

	public LogInfo() {
	}

	public LogInfo(long time, int hint1, int hint2, int loglevel, String log_detail, byte[] log_binary_detail, int offset) {
		this.time = time;
		this.hint1 = hint1;
		this.hint2 = hint2;
		this.loglevel = loglevel;
		this.log_detail = log_detail;
		this.log_binary_detail = log_binary_detail;
		this.offset = offset;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		// The numeric fields are always written, even when zero; only log_detail and
		// log_binary_detail are left out, and only when null.
		os.write(time, 0);
		os.write(hint1, 1);
		os.write(hint2, 2);
		os.write(loglevel, 3);
		if (log_detail != null) {
			os.write(log_detail, 4);
		}
		if (log_binary_detail != null) {
			os.write(log_binary_detail, 5);
		}
		os.write(offset, 6);
	}

	@Override
	public void readFrom(JceInputStream is) {
		time = is.read(time, 0, false);
		hint1 = is.read(hint1, 1, false);
		hint2 = is.read(hint2, 2, false);
		loglevel = is.read(loglevel, 3, false);
		log_detail = is.readString(4, false);
		// The empty array only tells the stream to decode tag 5 as bytes.
		log_binary_detail = (byte[]) is.read(new byte[0], 5, false);
		offset = is.read(offset, 6, false);
	}
}
