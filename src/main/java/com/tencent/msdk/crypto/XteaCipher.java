/*
 * Encrypts and decrypts byte arrays with a 16-byte key, using 16-round TEA block operations in a
 * chained mode with random padding. encryptData lays out a header byte, random pad bytes, two
 * random salt bytes, the data and seven zero bytes, and hands each full 8-byte block to
 * encryptBlock. decryptData walks the blocks through advanceDecrypt, checks the zero tail and
 * returns null on a bad length or format. The position and chain fields are shared across these
 * helpers and reset at the start of each call, so one instance serves one call at a time.
 */
package com.tencent.msdk.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

public class XteaCipher {
	private static Random rng = new SecureRandom();

	private int pos;
	private int prevOffset;
	private int outOffset;
	private int decodedLen;
	private int padCount;
	private byte[] iv;
	private byte[] block;
	private byte[] output;
	private boolean firstBlock;
	private byte[] key;
	
	public XteaCipher(byte[] key) {
		if (key == null || key.length != 16) {
			throw new IllegalArgumentException("Key length must be 16!");
		}
		firstBlock = true;
		this.key = key;
	}

	private String encryptToString(byte[] b) {
		return TextCodec.encode(encrypt(b));
	}
	
	/**
	 * The block is XORed with the previous ciphertext block (the zero iv for the first block),
	 * enciphered, then XORed with the previous pre-encipher value; iv then keeps this block's
	 * pre-encipher value for the next call.
	 */
	private void encryptBlock() {
		for (pos = 0; pos < 8; pos++) {
			if (firstBlock) {
				block[pos] ^= iv[pos];
			} else {
				block[pos] ^= output[prevOffset + pos];
			}
		}
		System.arraycopy(encipherBlock(block), 0, output, outOffset, 8);
		for (pos = 0; pos < 8; pos++) {
			output[outOffset + pos] ^= iv[pos];
		}
		System.arraycopy(block, 0, iv, 0, 8);
		prevOffset = outOffset;
		outOffset += 8;
		pos = 0;
		firstBlock = false;
	}
	
	private byte[] decryptFromString(String s) {
		return decrypt(TextCodec.decode(s));
	}

	/**
	 * Reads up to 8 bytes big-endian; for len 4 or less the result is the unsigned value, e.g.
	 * bytes 01 02 03 04 give 0x01020304. Callers in this class pass 4.
	 */
	public static long getUnsignedInt(byte[] src, int pos, int len) {
		long ret = 0;
		int end = 0;

		if (len > 8) {
			end = pos + 8;
		} else {
			end = pos + len;
		}

		for (; pos < end; pos++) {
			ret = (ret << 8) | (src[pos] & 0xff);
		}
		return (ret & 0xffffffffl) | (ret >>> 32);
	}

	private byte[] decipherBlockAt(byte[] data, int pos) {
		try {
			long v0 = getUnsignedInt(data, pos, 4);
			long v1 = getUnsignedInt(data, pos + 4, 4);

			long k0 = getUnsignedInt(key, 0, 4);
			long k1 = getUnsignedInt(key, 4, 4);
			long k2 = getUnsignedInt(key, 8, 4);
			long k3 = getUnsignedInt(key, 12, 4);

			long delta = 0x9e3779b9l;
			// delta * 16 rounds
			long sum = 0xE3779B90l;
			sum &= 0xffffffffl;
			delta &= 0xffffffffl;

			int round = 16;

			for (int i = round; i > 0; --i) {
				v1 -= (((v0 << 4) + k2) ^ (v0 + sum)) ^ ((v0 >>> 5) + k3);
				v1 &= 0xffffffffl;
				v0 -= (((v1 << 4) + k0) ^ (v1 + sum)) ^ ((v1 >>> 5) + k1);
				v0 &= 0xffffffffl;
				sum -= delta;
				sum &= 0xffffffffl;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream(8);
			DataOutputStream pdos = new DataOutputStream(baos);
			pdos.writeInt((int) v0);
			pdos.writeInt((int) v1);
			pdos.close();
			return baos.toByteArray();

		} catch (IOException e) {

		}
		return null;
	}

	private byte[] encryptData(byte[] buffer, int offset, int len) {
		block = new byte[8];
		iv = new byte[8];

		pos = 1;
		padCount = 0;;
		prevOffset = 0;
		outOffset = 0;
		firstBlock = true;

		
		// pos becomes the pad length that makes len + 10 a multiple of 8; e.g. len 5 gives 15 % 8
		// = 7, so pos is 1 and the output is 16 bytes.
		pos = (len + 10) % 8;
		if (pos != 0) {
			pos = 8 - pos;
		}
		output = new byte[len + pos + 10];

		// The low 3 bits of the first byte record the pad length for decryptData, and the high 5
		// bits are random.
		block[0] = (byte) ((nextRandom() & 0xf8) | pos);

		for (int i = 1; i <= pos; i++) {
			block[i] = (byte) (nextRandom() & 0xff);
		}
		pos++;

		for (int i = 0; i < 8; i++) {
			iv[i] = 0;
		}

		for (padCount = 1; padCount <= 2;) {
			if (pos < 8) {
				block[pos++] = (byte) (nextRandom() & 0xff);
				padCount++;
			}

			if (pos == 8) {
				encryptBlock();
			}
		}

		while (len > 0) {
			if (pos < 8) {
				block[pos++] = buffer[offset++];
				len--;
			}

			if (pos == 8) {
				encryptBlock();
			}
		}

		// Seven zero bytes close the stream; decryptData rejects the input if any of them decrypts
		// to non-zero.
		for (padCount = 1; padCount <= 7;) {
			if (pos < 8) {
				block[pos++] = 0;
				padCount++;
			}
			if (pos == 8) {
				encryptBlock();
			}
		}

		return output;
	}

	private int nextRandom() {
		return rng.nextInt();
	} 

	private byte[] encipherBlock(byte[] v) {
		try {
			long v0 = getUnsignedInt(v, 0, 4);
			long v1 = getUnsignedInt(v, 4, 4);

			long k0 = getUnsignedInt(key, 0, 4);
			long k1 = getUnsignedInt(key, 4, 4);
			long k2 = getUnsignedInt(key, 8, 4);
			long k3 = getUnsignedInt(key, 12, 4);

			long delta = 0x9e3779b9l;
			long sum = 0;

			sum &= 0xffffffffl;
			delta &= 0xffffffffl;

			int round = 16;

			for (int i = round; i > 0; --i) {
				sum += delta;
				sum &= 0xffffffffl;
				v0 += (((v1 << 4) + k0) ^ (v1 + sum)) ^ ((v1 >>> 5) + k1);
				v0 &= 0xffffffffl;
				v1 += (((v0 << 4) + k2) ^ (v0 + sum)) ^ ((v0 >>> 5) + k3);
				v1 &= 0xffffffffl;

			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream(8);
			DataOutputStream pdos = new DataOutputStream(baos);
			pdos.writeInt((int) v0);
			pdos.writeInt((int) v1);
			pdos.close();
			return baos.toByteArray();

		} catch (IOException e) {

		}
		return null;
	}

	private byte[] decryptData(byte[] b, int off, int len) {
		
		prevOffset = 0;
		outOffset = 0;
		// The zeroed dst stands for the all-zero chain value of block 0, so bytes read before the
		// first advance are just iv. Once advanceDecrypt has run, dst becomes b and each byte is
		// XORed with the prior ciphertext block.
		byte[] dst = new byte[off+8];
		
		int k;
		int c;

		// The input must be a multiple of 8 and at least 16 bytes, which is the smallest output
		// encryptData makes, e.g. for empty data.
		if (len % 8 != 0 || len < 16) {
			return null;
		}

		iv = decipherBlockAt(b, off);
		if (iv == null) {
			return null;
		}
		pos = iv[0] & 0x7;
		// The plaintext length is what remains after the header, pad, salt and zero tail; e.g. 16
		// bytes with pad 1 give 5.
		int outLen = len - pos - 10;
		if (outLen < 0) {
			return null;
		}
		
		for (k = off; k < dst.length; k++) {
			dst[k] = 0;
		}
		output = new byte[outLen];
		prevOffset = 0;
		outOffset = 8;
		decodedLen = 8;

		pos++;

		for (padCount = 1; padCount <= 2;) {
			if (pos < 8) {
				pos++;
				padCount++;
			}
			if (pos == 8) {
				if (advanceDecrypt(b, off, len)) {
					dst = b;
				} else {
					return null;
				}
			}
		}
		k = 0;
		while (outLen != 0) {
			if (this.pos < 8) {
				output[k] = (byte) (dst[prevOffset + off + pos] ^ iv[pos]);
				k++;
				pos++;
				outLen--;
			}

			if (pos == 8) {
				prevOffset = outOffset - 8;
				if (advanceDecrypt(b, off, len)) {
					dst = b;
				} else {
					return null;
				}
			}
		}
		for (padCount = 1; padCount < 8;) {
			if (pos < 8) {
				c = dst[prevOffset + off + pos] ^ iv[pos];
				if (c != 0) {
					return null;
				}
				pos++;
			}
			if (pos == 8) {
				prevOffset = outOffset;
				if (advanceDecrypt(b, off, len)) {
					dst = b;
				} else {
					return null;
				}
			}
			padCount++;
		}
		return output;
	}

	private boolean advanceDecrypt(byte[] b, int off, int len) {
		for (pos = 0; pos < 8; pos++) {
			// Returns true without deciphering once all len bytes have been consumed, so reaching
			// the end of the last block is not an error.
			if ((decodedLen + pos) >= len) {
				return true;
			}
			iv[pos] ^= b[(outOffset + off) + pos];
		}
		// Deciphering the next ciphertext block XORed into the previous chain value gives the next
		// chain value; a null result fails the whole decrypt.
		iv = decipherFirstBlock(iv);
		if (iv == null) {
			return false;
		}
		decodedLen += 8;
		outOffset += 8;
		pos = 0;

		return true;
	}
	 
	   private byte[] decipherFirstBlock(byte[] b) 
	   { 
	       return decipherBlockAt(b, 0); 
	   } 
	   
	public String encryptToBase64(byte[] buffer) {
		// Flag 0 is Base64.DEFAULT, which wraps long output into lines; decryptFromBase64 decodes
		// with the same flag.
		return Base64.encodeToString(encrypt(buffer), 0);
	}
	
	public byte[] decryptFromBase64(String cypher) {
		return decrypt(Base64.decode(cypher, 0));
	}
	
	public byte[] encrypt(byte[] b) {
		return encryptData(b, 0, b.length);
	}

	public byte[] decrypt(byte[] b) {
		return decryptData(b, 0, b.length);
	}
	

}
