/*
 * Appends log records to files under ExceptionalLogCollect.getFilePath(), skipping all writes when
 * that path is empty. setToCycle rotates between two write files and writeLuaFile restarts a
 * single file. Each compares getFileSize against max before appending through writeFile. The
 * String writeFile stores each record as a writeUTF block followed by CRLF, and intToByte4
 * supplies the 4-byte length header used for message frames.
 */
package com.tencent.pandora.logcollect.util;

import android.text.TextUtils;

import com.tencent.pandora.logcollect.ExceptionalLogCollect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UTFDataFormatException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileHelper {
	private static String backs = "\r\n";
	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes; a file at or above this size counts as full.
	 */
	private static long max = 2 *1024 *1024 ;
	private static FileInputStream fis;

	/**
	 * Big-endian: 300 (0x12C) gives {0, 0, 1, 0x2C}, and SDKNumberUtil.byte4ToInt reverses it.
	 */
	public static byte[] intToByte4(int i)  {
		byte[] targets = new byte[4];
		targets[3] = (byte) (i & 0xFF);
		targets[2] = (byte) (i >> 8 & 0xFF);
		targets[1] = (byte) (i >> 16 & 0xFF);
		targets[0] = (byte) (i >> 24 & 0xFF);
		return targets;
	}

	/**
	 * 获取当前系统时间，转换为字符串，格式为 yyyyMMdd-HHmmss
	 *
	 * @return 系统时间的字符串形式
	 */
	public static String getNormalTime() {
		String str = "";
		try {
			// 现在的标化时间
			long currentTimeMillis = System.currentTimeMillis();
			Date date = new Date(currentTimeMillis);
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyyMMdd-HHmmss", Locale.getDefault());
			str = format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Appends the raw bytes and then CRLF, with no length prefix and without creating missing
	 * parent directories.
	 */
	public static void writeFile(String fileName, byte[] b) {
		try {
			if (!TextUtils.isEmpty(ExceptionalLogCollect.getFilePath())) {
				try {
					File file = new File(ExceptionalLogCollect.getFilePath()
							+ "/" + fileName);
					if (!file.exists()) {
						file.createNewFile();
					}
					RandomAccessFile raf = new RandomAccessFile(file, "rw");
					// Seeking to the current length makes the "rw" file append instead of
					// overwriting from the start.
					raf.seek(file.length());
					raf.write(b);
					raf.write(backs.getBytes());
					raf.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void writeFile(String fileName, String data) {
		try {
			if (!TextUtils.isEmpty(ExceptionalLogCollect.getFilePath())) {
				try {
					File file = new File(ExceptionalLogCollect.getFilePath()
							+ "/" + fileName);
					if (!file.exists()) {
						File dir = file.getParentFile();
						if (dir != null && !dir.exists()) {
							dir.mkdirs();
						}
						file.createNewFile();
					}
					RandomAccessFile raf = new RandomAccessFile(file, "rw");
					raf.seek(file.length());
					// writeUTF rejects encodings over 65535 bytes. The cut counts the bytes
					// writeUTF uses for each char.
					int end = 0;
					// Stops at the first char that would push the total past 65535, so end is the
					// count that fits: 70,000 ASCII chars reach 65,536 at index 65,535, so 65,535
					// chars are kept.
					for (int len = 0; end < data.length(); end++) {
						char c = data.charAt(end);
						len += (c >= 0x0001 && c <= 0x007F) ? 1 : (c > 0x07FF ? 3 : 2);
						if (len > 65535) {
							break;
						}
					}
					if (end < data.length()) {
						// Dropping a trailing high surrogate keeps a surrogate pair from being
						// split by the cut.
						if (end > 0 && Character.isHighSurrogate(data.charAt(end - 1))) {
							end--;
						}
						raf.writeUTF(data.substring(0, end));
					} else {
						raf.writeUTF(data);
					}
					raf.write(backs.getBytes());
					raf.close();
				} catch (UTFDataFormatException e) {
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Size comes from available() on a new stream. A missing path gets an empty file created and 0
	 * returned, so size checks alone create the log files.
	 */
	public static long getFileSize(File file) {
		long size = 0;
		try {
			if (file.exists() && file.isFile()) {
				fis = new FileInputStream(file);
				size = fis.available();
				fis.close();
			} else {
				file.createNewFile();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return size;
	}

	/**
	 * Writes to A until it reaches max, then to B. Once both are full, A is deleted and rewritten
	 * if its lastModified is not later than B's; otherwise B is. For example, A at 2.1 MB and B at
	 * 0.5 MB sends the record to B.
	 */
	public static void setToCycle(String data) {
		try {
			if (!TextUtils.isEmpty(ExceptionalLogCollect.getFilePath())) {
				File fileA = new File(ExceptionalLogCollect.getFilePath() + "/" + SDKFileName.oldNameA);
				File fileB = new File(ExceptionalLogCollect.getFilePath() + "/" + SDKFileName.oldNameB);
				long sizeA = FileHelper.getFileSize(fileA);
				long sizeB = FileHelper.getFileSize(fileB);
				if (fileA != null && sizeA >= max) {
					if (fileB != null && sizeB >= max) {
						long tA = fileA.lastModified();
						long tB = fileB.lastModified();
						if (tA <= tB) {
							fileA.delete();
							FileHelper.writeFile(SDKFileName.oldNameA, data);
						} else {
							fileB.delete();
							FileHelper.writeFile(SDKFileName.oldNameB,
									data);
						}
					} else {
						FileHelper.writeFile(SDKFileName.oldNameB, data);
					}
				} else {
					FileHelper.writeFile(SDKFileName.oldNameA, data);
				}
			}
		} catch (Exception e) {
		}
	}

	public static void writeLuaFile(String data) {
		try {
			if (!TextUtils.isEmpty(ExceptionalLogCollect.getFilePath())) {
				File fileA = new File(ExceptionalLogCollect.getFilePath() + "/" + SDKFileName.oldLuaException);
				long sizeA = FileHelper.getFileSize(fileA);

				// Deleting a full file first makes the write start a new one.
				if (fileA != null && sizeA >= max) {
					fileA.delete();
					FileHelper.writeFile(SDKFileName.oldLuaException, data);
				} else {
					FileHelper.writeFile(SDKFileName.oldLuaException, data);
				}
			}
		} catch (Exception e) {
		}
	}
}
