/*
 * Extracts every entry of a zip file into a folder and reports to native code. A first pass over
 * the entries counts them, and a second pass writes them out, sending a percentage to
 * unZipProgress after each file and a result code to unZipComplete at the end. The GameApp native
 * library is loaded when the class initializes, so those callbacks can resolve.
 */
package com.example.wegame.tools;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipHelper {
	static {
		System.loadLibrary("GameApp");
	}
	
	private static final int BUFF_SIZE = 1024 * 1024;

	/**
	 * Returns 0 on success, -2 when the zip file does not exist and -1 when any exception is
	 * thrown, and unZipComplete receives the same code in each case.
	 */
	public static int unZipFile(String unZipfilePath, String unZipFolderPath) {
		int resultCode = 0;
		try {
			Log.v("zip", "unZipFile path:" + unZipfilePath);
			File zipFilePath = new File(unZipfilePath);
			if (!zipFilePath.exists()) {
				resultCode = -2;
				unZipComplete(resultCode);
				return resultCode;
			}

			File unZipFolder = new File(unZipFolderPath);
			if (!unZipFolder.exists()) {
				unZipFolder.mkdirs();
			}
			String canonicalFolder = unZipFolder.getCanonicalPath() + File.separator;

			ZipFile zipFile = new ZipFile(zipFilePath);
			Enumeration<?> emu = zipFile.entries();
			// sum includes directory entries as well as files, and it is the denominator for
			// progress.
			int sum = 0;
			while (emu.hasMoreElements()) {
				ZipEntry entry1 = (ZipEntry) emu.nextElement();
				Log.v("zip", "entry name:" + entry1.getName());
				sum++;
			}
			int index = 0;
			emu = zipFile.entries();
			while (emu.hasMoreElements()) {
				index++;
				ZipEntry entry = (ZipEntry) emu.nextElement();
				Log.v("zip", "entry name:" + entry.getName());
				File destFile = new File(unZipFolderPath, entry.getName());
				// Reject entries that would be written outside the target folder
				if (!destFile.getCanonicalPath().startsWith(canonicalFolder)) {
					throw new IOException("Zip entry outside target folder: " + entry.getName());
				}
				// A name ending in the separator is taken as a directory: an existing one is
				// deleted and recreated, and no progress is sent for it.
				if (entry.getName().endsWith(File.separator)) {
					if(!destFile.exists()) {
						destFile.mkdirs();
					} else {
						destFile.delete();
						destFile.mkdirs();
					}
					
					continue;
				}

				// For a file entry, missing parents are created first, and an existing file is
				// deleted so the stream below writes it fresh.
				if (!destFile.exists())
					destFile.getParentFile().mkdirs();
				else {
					destFile.delete();
				}

				InputStream is = zipFile.getInputStream(entry);
				FileOutputStream fos = new FileOutputStream(destFile);
				int realLength;
				byte[] buff = new byte[BUFF_SIZE];
				while ((realLength = is.read(buff)) > 0) {
					fos.write(buff, 0, realLength);
				}
	
				if(sum!=0) {
					// Example: the 3rd of 4 entries gives 3 * 100 / 4 = 75, with integer division
					// truncating.
					int progress = index * 100 / sum;
					unZipProgress(progress);
				}
				is.close();
				fos.close();
			}

			unZipComplete(0);
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = -1;
			unZipComplete(resultCode);
		}
		return resultCode;
	}

	private native static void unZipProgress(int progress);
	private native static void unZipComplete(int resultCode);
}
