package com.tencent.wns.util.compress;

public interface ICompression {
	/**
	 * May give null when compression fails, as CompressionFactory's does.
	 */
	byte[] compress(byte[] in);

	/** Null when the data does not decompress. */
	byte[] decompress(byte[] in);
}
