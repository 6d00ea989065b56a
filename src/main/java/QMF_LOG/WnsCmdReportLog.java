/*
 * WnsCmdReportLog is a JCE struct of eleven fields at tags 0 to 10, and its tag 4 holds a list of
 * LogInfo records that LogInfo's own methods encode. writeTo skips every null reference field and
 * always writes the int and long fields. readFrom reads the tags in the same order and swaps a
 * null list for an empty one.
 */
package QMF_LOG;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/** A QMF_LOG struct; fields are written by their tags in this order. */
public final class WnsCmdReportLog extends JceStruct {
	public byte[] UID = null;
	public String sUID = "";
	public int plat = 0;
	public int size = 0;
	public ArrayList<LogInfo> loglist = null;
	public String sFeedbackTitle = "";
	public String sFeedback = "";
	public String category = "";
	public int total_size = 0;
	public String attach_info = "";
	public long batchid = 0;

	public WnsCmdReportLog() {
	}

	public WnsCmdReportLog(byte[] UID, String sUID, int plat, int size, ArrayList<LogInfo> loglist, String sFeedbackTitle, String sFeedback, String category, int total_size, String attach_info, long batchid) {
		this.UID = UID;
		this.sUID = sUID;
		this.plat = plat;
		this.size = size;
		this.loglist = loglist;
		this.sFeedbackTitle = sFeedbackTitle;
		this.sFeedback = sFeedback;
		this.category = category;
		this.total_size = total_size;
		this.attach_info = attach_info;
		this.batchid = batchid;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		if (UID != null) {
			os.write(UID, 0);
		}
		if (sUID != null) {
			os.write(sUID, 1);
		}
		os.write(plat, 2);
		// size and total_size are written as given; nothing here checks them against loglist.
		os.write(size, 3);
		if (loglist != null) {
			os.write(loglist, 4);
		}
		if (sFeedbackTitle != null) {
			os.write(sFeedbackTitle, 5);
		}
		if (sFeedback != null) {
			os.write(sFeedback, 6);
		}
		if (category != null) {
			os.write(category, 7);
		}
		os.write(total_size, 8);
		if (attach_info != null) {
			os.write(attach_info, 9);
		}
		os.write(batchid, 10);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void readFrom(JceInputStream is) {
		UID = (byte[]) is.read(new byte[0], 0, false);
		sUID = is.readString(1, false);
		plat = is.read(plat, 2, false);
		size = is.read(size, 3, false);
		// The single LogInfo element tells the stream which struct type to decode each list entry
		// as.
		ArrayList<LogInfo> proto4 = new ArrayList<LogInfo>();
		proto4.add(new LogInfo());
		loglist = (ArrayList<LogInfo>) is.read(proto4, 4, false);
		// After this step loglist is never null, even when tag 4 is absent.
		if (loglist == null) {
			loglist = new ArrayList<LogInfo>();
		}
		sFeedbackTitle = is.readString(5, false);
		sFeedback = is.readString(6, false);
		category = is.readString(7, false);
		total_size = is.read(total_size, 8, false);
		attach_info = is.readString(9, false);
		batchid = is.read(batchid, 10, false);
	}
}
