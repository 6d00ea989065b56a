/*
 * Encrypts and decrypts with DES in ECB mode with PKCS5 padding, under method byte 8. The key is
 * the MD5 of the device's ANDROID_ID plus a salt: empty here, and "|" plus the user id in
 * DesCryptorV9. Data therefore decrypts only with the same device id and salt.
 */
package com.tencent.wns.util.crypt;

import android.content.Context;
import android.provider.Settings;

import com.tencent.base.util.DataUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES for table rows of version 8: the key is the MD5 of the device's ANDROID_ID. Fails give null.
 */
public class DesCryptor extends Cryptor {
	public DesCryptor(Context context) {
		this(context, "");
	}

	DesCryptor(Context context, String salt) {
		super((byte) 8, DataUtils.bytesToMd5((Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + salt).getBytes()));
	}

	private byte[] run(int mode, byte[] in) {
		// Null input and any cipher error, such as bad padding on decrypt, both give null.
		if (in == null) {
			return null;
		}
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// Only the first 8 bytes of the digest form the DES key.
			c.init(mode, new SecretKeySpec(key, 0, 8, "DES"));
			return c.doFinal(in);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public byte[] encrypt(byte[] in) {
		return run(Cipher.ENCRYPT_MODE, in);
	}

	@Override
	public byte[] decrypt(byte[] in) {
		return run(Cipher.DECRYPT_MODE, in);
	}
}
