/*
 * Cryptor built with method code 2 and a fixed 16-byte key that it hands straight to the shared
 * cryptor routine for both directions. Null input yields null.
 */
package com.tencent.wns.util.crypt;

import oicq.wns_sdk.tools.cryptor;

public class EmptyCryptor extends Cryptor {

	public EmptyCryptor() {
		super((byte) 2, new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0});
	}

	@Override
	public byte[] encrypt(byte[] buffer) {
		if (buffer == null)
			return null;
		// Reads the key field directly, with no fallback or padding as in TeaCryptor.
		return cryptor.encrypt(buffer, 0, buffer.length, key);
	}

	@Override
	public byte[] decrypt(byte[] buffer)
	{
		if (buffer == null)
			return null;
		return cryptor.decrypt(buffer, 0, buffer.length, key);
	}
}
