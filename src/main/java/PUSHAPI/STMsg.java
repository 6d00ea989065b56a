/*
 * STMsg is the element type of Push's message list and is encoded as a nested JCE struct with tags
 * 0 to 3.
 */
package PUSHAPI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A PUSHAPI struct; fields are written by their tags in this order. */
public final class STMsg extends JceStruct {
	public byte[] Data = null;
	public String MsgTag = "";
	public int Flag = 0;
	public long AddTime = 0;

	public STMsg() {
	}

	public STMsg(byte[] Data, String MsgTag, int Flag, long AddTime) {
		this.Data = Data;
		this.MsgTag = MsgTag;
		this.Flag = Flag;
		this.AddTime = AddTime;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		// Null references are left out of the output rather than written as empty, so the reader
		// finds tag 0 or tag 1 absent.
		if (Data != null) {
			os.write(Data, 0);
		}
		if (MsgTag != null) {
			os.write(MsgTag, 1);
		}
		os.write(Flag, 2);
		os.write(AddTime, 3);
	}

	@Override
	public void readFrom(JceInputStream is) {
		Data = (byte[]) is.read(new byte[0], 0, false);
		MsgTag = is.readString(1, false);
		Flag = is.read(Flag, 2, false);
		AddTime = is.read(AddTime, 3, false);
	}
}
