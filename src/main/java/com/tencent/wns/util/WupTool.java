/*
 * Converts JCE structures to and from byte arrays using UTF-8 for strings, and extracts one named
 * value from a UniAttribute-encoded packet. The decoding paths log failures and return null
 * instead of throwing, so callers must check for null.
 */
package com.tencent.wns.util;

import android.text.TextUtils;

import com.qq.jce.wup.UniAttribute;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.wns.debug.WnsLog;

public class WupTool {
	
	private static final String ENCODE_CODE = "UTF-8";

	/**
	 * Message handed out once by getLastError, which clears it under the class lock.
	 */
	private static String lastError = null;
	
	public static byte[] encodeWup(JceStruct jcestruct) {
		byte[] bytes = null;
		if (jcestruct != null) {
			JceOutputStream outStream = new JceOutputStream();
			outStream.setServerEncoding(ENCODE_CODE);
			jcestruct.writeTo(outStream);
			bytes = outStream.toByteArray();
		}
		return bytes;
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends JceStruct> T decodeWup(final Class<T> clazz, byte[] datas) {
		if(datas != null && datas.length > 0) {
			try {
				T ret = clazz.newInstance();
				JceInputStream inputStream = new JceInputStream(datas);
				inputStream.setServerEncoding(ENCODE_CODE);
				ret.readFrom(inputStream);
				return ret;
			} catch (Exception ex ){
				WnsLog.e("WupTool", "decodeWup error, class[" 
						+ clazz.getSimpleName() 
						+ "], err : "
						+ ex.getMessage());
			}
		}
		
		return null;
	}
	
	/**
	 * Read and clear happen under one lock, so each message is returned once; with none stored, a
	 * single space comes back instead of null.
	 */
	public static String getLastError() {
		synchronized (WupTool.class) {
			String tmp = lastError;
			lastError = null;
			return tmp == null ? " " : tmp;
		}
	}
	
	/**
	 * Returns null when data is null, when key is null or empty, or when decoding throws.
	 */
	public static final Object unpackAttribute(String key, byte[] data) {

		Object obj = null;
		if (data != null && !TextUtils.isEmpty(key)) {
			UniAttribute uinAttribute = new UniAttribute();
			uinAttribute.setEncodeName(ENCODE_CODE);
			try {
				uinAttribute.decode(data);
				obj = uinAttribute.get(key);
			} catch (Exception e) {
				WnsLog.e("WupTool", "unpackAttribute() " + e.getMessage());
			}
		}

		return obj;
	}

}
