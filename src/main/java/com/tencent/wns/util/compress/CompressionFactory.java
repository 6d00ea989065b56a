/*
 * Builds an ICompression for one method. NONE hands back the very same array, SNAPPY uses the
 * Snappy library, ZIP a zlib deflate stream and GZIP a gzip stream. In either direction any
 * exception comes back as null instead of being thrown.
 */
package com.tencent.wns.util.compress;

import org.iq80.snappy.Snappy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * The body compressions that a frame may carry: none, ZIP (zlib deflate), GZIP and Snappy.
 */
public class CompressionFactory {
	public enum METHOD { NONE, ZIP, GZIP, SNAPPY }

	public static ICompression createCompression(final METHOD method) {
		return new ICompression() {
			@Override
			public byte[] compress(byte[] in) {
				try {
					ByteArrayOutputStream b = new ByteArrayOutputStream();
					switch (method) {
						case NONE: return in;
						case SNAPPY: return Snappy.compress(in);
						default:
							// The try-with-resources block closes the stream before toByteArray.
							// Closing writes the final deflate block and, for GZIP, the trailer,
							// so reading b any earlier would give cut-off data.
							try (OutputStream out = method == METHOD.ZIP ? new DeflaterOutputStream(b) : new GZIPOutputStream(b)) {
								out.write(in);
							}
							return b.toByteArray();
					}
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			public byte[] decompress(byte[] in) {
				try {
					switch (method) {
						case NONE: return in;
						case SNAPPY: return Snappy.uncompress(in, 0, in.length);
						default:
							// Input in the wrong format makes the inflating stream throw, which
							// the outer catch turns into null.
							ByteArrayInputStream b = new ByteArrayInputStream(in);
							try (InputStream s = method == METHOD.ZIP ? new InflaterInputStream(b) : new GZIPInputStream(b)) {
								return s.readAllBytes();
							}
					}
				} catch (Exception e) {
					return null;
				}
			}
		};
	}
}
