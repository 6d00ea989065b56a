package com.tencent.wns.util.crypt;

/** Frames of encryption method 0 travel as they are. */
public class NoneCryptor extends Cryptor {
	public NoneCryptor() {
		// Method 0 needs no key; both directions return the input array itself.
		super((byte) 0, null);
	}

	@Override
	public byte[] encrypt(byte[] in) {
		return in;
	}

	@Override
	public byte[] decrypt(byte[] in) {
		return in;
	}
}
