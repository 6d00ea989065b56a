/*
 * Carries one layout entry (name, id, type, style, result code, raw data bytes and error message)
 * as a Jce struct. writeTo and readFrom use the same fixed tag numbers, so both peers must agree
 * on them.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLayoutItem extends JceStruct {
	/**
	 * A one-byte sample that tells the Jce reader to decode tag 11 as a byte array.
	 */
	static byte[] cache_data;

	public String name;

	public String layout_id;

	public int type;

	/**
	 * 样式
	 */
	public int style;

	/**
	 * 错误码
	 */
	public int code;

	/**
	 * 数据
	 */
	public byte[] data;

	/**
	 * 错误消息
	 */
	public String errmsg;

	public SLayoutItem() {
		this.name = "";
		this.layout_id = "";
		this.type = 0;
		this.style = 0;
		this.code = 0;
		this.data = null;
		this.errmsg = "";
	}

	public SLayoutItem(String name, String layout_id, int type, int style, int code, byte[] data, String errmsg) {
		this.name = name;
		this.layout_id = layout_id;
		this.type = type;
		this.style = style;
		this.code = code;
		this.data = data;
		this.errmsg = errmsg;
	}

	/**
	 * Null object fields are skipped, so a default-constructed item writes no tag 11. The int
	 * fields are always written.
	 */
	public void writeTo(JceOutputStream _os) {
		if (null != name) {
			_os.write(name, 0);
		}
		if (null != layout_id) {
			_os.write(layout_id, 1);
		}
		_os.write(type, 2);
		_os.write(style, 3);
		_os.write(code, 10);
		if (null != data) {
			_os.write(data, 11);
		}
		if (null != errmsg) {
			_os.write(errmsg, 12);
		}
	}

	static {
		cache_data = (byte[]) new byte[1];
		((byte[]) cache_data)[0] = (byte) 0;
	}

	/**
	 * Every tag is read as not required, so an absent field is not treated as an error.
	 */
	public void readFrom(JceInputStream _is) {
		this.name = _is.readString(0, false);
		this.layout_id = _is.readString(1, false);
		this.type = _is.read(type, 2, false);
		this.style = _is.read(style, 3, false);
		this.code = _is.read(code, 10, false);
		this.data = (byte[]) _is.read(cache_data, 11, false);
		this.errmsg = _is.readString(12, false);
	}
}
