/*
 * Cryptor, with method code 6 by default, that encrypts and decrypts with cryptor using a key
 * chosen on every call. The key is the one held by the base class, otherwise the ANDROID_ID bytes,
 * otherwise 16 zero bytes, and it is always cut or padded to 16 bytes.
 */
package com.tencent.wns.util.crypt;

import android.provider.Settings;

import com.tencent.base.Global;
import com.tencent.wns.debug.WnsLog;

import oicq.wns_sdk.tools.cryptor;

public class TeaCryptor extends Cryptor {

    public TeaCryptor(byte encryptMethod, byte[] secretKey) {
        super(encryptMethod, secretKey);
    }

    /**
     * A null key makes every call fall back to the device key.
     */
    public TeaCryptor() {
        super((byte) 6, null);
    }

    public TeaCryptor(byte[] secretKey) {
        super((byte) 6, secretKey);
    }

    @Override
    public byte[] encrypt(byte[] buffer) {
        if (buffer == null)
            return null;
        return cryptor.encrypt(buffer, 0, buffer.length, getSecretKey());
    }

    @Override
    public byte[] decrypt(byte[] buffer) {
        if (buffer == null)
            return null;
        return cryptor.decrypt(buffer, 0, buffer.length, getSecretKey());
    }
    
    
    private static final int KEY_LEN = 16;
    private static final byte[] EMPTY_BYTES = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * A 10-byte key gets six zero bytes appended, and a 20-byte ANDROID_ID keeps its first 16
     * bytes. Any exception returns EMPTY_BYTES.
     */
    private byte[] getSecretKey() {
    	byte[] ret = null;
		try {
			// if a session key is presented, return it
			ret = getKey();
			if (ret == null)
				ret = getDeviceKey();
			
			if (ret == null)
				ret = EMPTY_BYTES;
			
			if (ret.length != KEY_LEN)
			{
				byte[] tmp = new byte[KEY_LEN];
				for (int i = 0; i < KEY_LEN; i++)
				{
					if (i < ret.length)
						tmp[i] = ret[i];
					else
						tmp[i] = 0;
				}
				
				ret = tmp;
			}
		} catch (Exception ex) {
			WnsLog.e("cryptor", "getSecretKey failed,do something", ex);
			ret = EMPTY_BYTES;
		}
		
		return ret;
    }
    
    /**
     * Uses the platform default charset and returns null if the id is null or the lookup throws.
     */
    private byte[] getDeviceKey() {
    	byte[] deviceKey = null;
		try {			
			android.content.ContentResolver cr = Global.getContext().getContentResolver();  
			String android_id = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
			if(android_id != null)
				deviceKey = android_id.getBytes();
		} catch (Exception ex) {
            WnsLog.e("cryptor", "getDeviceKey failed,do something", ex);
		}

		return deviceKey;
	}

}
