/*
 * QmfTokenInfo is a JCE struct of an int type, a byte key and a map from int to bytes at tags 0 to
 * 2, and QmfUpstream nests it at its tag 6.
 */
package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/** A QMF_PROTOCAL struct; fields are written by their tags in this order. */
public final class QmfTokenInfo extends JceStruct {
	public int Type = 0;
	public byte[] Key = null;
	public Map<Integer,byte[]> ext_key = null;

	public QmfTokenInfo() {
	}

	public QmfTokenInfo(int Type, byte[] Key, Map<Integer,byte[]> ext_key) {
		this.Type = Type;
		this.Key = Key;
		this.ext_key = ext_key;
	}

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(Type, 0);
		if (Key != null) {
			os.write(Key, 1);
		}
		if (ext_key != null) {
			os.write(ext_key, 2);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void readFrom(JceInputStream is) {
		Type = is.read(Type, 0, false);
		Key = (byte[]) is.read(new byte[0], 1, false);
		// The single entry, with an int key and a byte array value, tells the stream the map's key
		// and value types, and the decoded map is stored exactly as returned.
		Map<Integer, byte[]> proto2 = new HashMap<Integer, byte[]>();
		proto2.put(0, new byte[0]);
		ext_key = (Map<Integer,byte[]>) is.read(proto2, 2, false);
	}
}
