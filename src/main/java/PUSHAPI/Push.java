/*
 * Push converts to and from the JCE tag-value format: writeTo emits tags 0 to 3 and readFrom reads
 * the same tags back, so the two methods must keep matching tag numbers. Its message list holds
 * STMsg structs, and STMsg's own writeTo and readFrom encode each one.
 */
package PUSHAPI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/** A PUSHAPI struct; fields are written by their tags in this order. */
public final class Push extends JceStruct {
	public long ptime = 0;
	public ArrayList<STMsg> vecMsg = null;
	public String Mark = "";
	public String sUID = "";

	public Push() {
	}

	public Push(long ptime, ArrayList<STMsg> vecMsg, String Mark, String sUID) {
		this.ptime = ptime;
		this.vecMsg = vecMsg;
		this.Mark = Mark;
		this.sUID = sUID;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(ptime, 0);
		if (vecMsg != null) {
			os.write(vecMsg, 1);
		}
		if (Mark != null) {
			os.write(Mark, 2);
		}
		if (sUID != null) {
			os.write(sUID, 3);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void readFrom(JceInputStream is) {
		ptime = is.read(ptime, 0, false);
		// The one-element list tells the stream to decode each list element as an STMsg.
		ArrayList<STMsg> proto1 = new ArrayList<STMsg>();
		proto1.add(new STMsg());
		vecMsg = (ArrayList<STMsg>) is.read(proto1, 1, false);
		// A null result becomes an empty list, so after readFrom callers can iterate vecMsg
		// without a null check.
		if (vecMsg == null) {
			vecMsg = new ArrayList<STMsg>();
		}
		Mark = is.readString(2, false);
		sUID = is.readString(3, false);
	}
}
