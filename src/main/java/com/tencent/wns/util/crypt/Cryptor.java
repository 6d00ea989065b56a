package com.tencent.wns.util.crypt;

/**
 * A frame or table cipher: the encryption method byte that the frame carries, and its key.
 */
public abstract class Cryptor {
	protected final byte encryptMethod;
	/**
	 * Null for NoneCryptor; getKey returns this array itself, so changes by a caller change the
	 * key.
	 */
	protected byte[] key;

	public Cryptor(byte encryptMethod, byte[] key) {
		this.encryptMethod = encryptMethod;
		this.key = key;
	}

	public byte getEncryptMethod() {
		return encryptMethod;
	}

	public byte[] getKey() {
		return key;
	}

	public abstract byte[] encrypt(byte[] in);

	public abstract byte[] decrypt(byte[] in);
}
