/*
 * Holds the log file names under ExceptionalLogCollect.getFilePath() and uploads those files
 * through the shared HttpManager m. Each upload method first renames a write file to its upload
 * name, so later writes start a new write file. It then sends the renamed file to upLoadFile with
 * the url if getFileSize is above 0, and deletes it. An empty file path skips the file work, and
 * any exception is printed and ends the call.
 */
package com.tencent.pandora.logcollect.util;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.pandora.logcollect.ExceptionalLogCollect;
import com.tencent.pandora.logcollect.upload.HttpManager;

import java.io.File;

public class SDKFileName {
	public static final String TYPE_SDK = "sdk";
	public static final String TYPE_LUA = "lua";

	/**
	 * FileHelper appends to these write names; the New and new names are what they are renamed to
	 * before upload.
	 */
	public static String oldNameA = "writeLogA.txt";
	public static String oldNameB = "writeLogB.txt";
	public static String NewNameA = "uploadLogA.txt";
	public static String NewNameB = "uploadLogB.txt";
	public static String oldCrash = "crashLog.txt";
	public static String newCrash = "uploadCrash.txt";
	public static String oldLuaException = "luaexception.txt";
	public static String newLuaException = "uploadLuaexception.txt";
	public static HttpManager m = new HttpManager();

	public static void uploadHttpData(String url) {
		try {
			Log.e("LogCollect", "uploadHttpData");
			if (!TextUtils.isEmpty(ExceptionalLogCollect.getFilePath())) {
				File oldfileA = new File(ExceptionalLogCollect.getFilePath()
						+ "/" + oldNameA);
				File oldfileB = new File(ExceptionalLogCollect.getFilePath()
						+ "/" + oldNameB);
				File newfileA = new File(ExceptionalLogCollect.getFilePath()
						+ "/" + NewNameA);
				File newfileB = new File(ExceptionalLogCollect.getFilePath()
						+ "/" + NewNameB);
				if (oldfileA != null || oldfileB != null) {
					// Both renames run unconditionally; if a write file is missing, getFileSize
					// below creates an empty upload file and reports 0.
					oldfileA.renameTo(newfileA);
					oldfileB.renameTo(newfileB);

					long sizeA = FileHelper.getFileSize(newfileA);
					long sizeB = FileHelper.getFileSize(newfileB);
					// Only non-empty files are sent, each with flag "0". When both are empty
					// nothing is uploaded, yet the deletes below still run.
					if (sizeA > 0 && sizeB > 0) {
						m.upLoadFile(url, newfileA, "0");
						m.upLoadFile(url, newfileB, "0");
						Log.e("LogCollect", "upload local log A and B done");
					} else if (sizeA == 0 && sizeB > 0) {
						m.upLoadFile(url, newfileB, "0");
						Log.e("LogCollect", "upload local log B done");
					} else if (sizeB == 0 && sizeA > 0) {
						m.upLoadFile(url, newfileA, "0");
						Log.e("LogCollect", "upload local log A done");
					}
					Log.e("LogCollect", "upload local log done");
					// The deletes run only after the upload calls return; if upLoadFile throws,
					// the catch skips them and the upload files remain.
					newfileA.delete();
					newfileB.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void uploadCrashLog(String url) {
		try {
			Log.e("LogCollect", "uploadCrashLog");
			if (!TextUtils.isEmpty(ExceptionalLogCollect.getFilePath())) {
				File oldfile = new File(ExceptionalLogCollect.getFilePath()
						+ "/" + oldCrash);
				File newfile = new File(ExceptionalLogCollect.getFilePath()
						+ "/" + newCrash);
				// getFileSize creates the crash log if it is missing, so an absent log and an
				// empty log both take the size == 0 branch and nothing is renamed.
				long size = FileHelper.getFileSize(oldfile);
				if (size == 0) {
					Log.e("LogCollect", "crash log in empty!");
				} else {
					oldfile.renameTo(newfile);
					long nsize = FileHelper.getFileSize(newfile);
					// The renamed file is sent with flag "1" and deleted only after that upload
					// call returns.
					if (nsize > 0) {
						m.upLoadFile(url, newfile, "1");
						Log.e("LogCollect", "upload crash log done");
						newfile.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same steps as uploadCrashLog, on the Lua exception files.
	 */
	public static void uploadLuaExceptionLog(String url) {
		try {
			Log.e("LogCollect", "uploadLuaExceptionLog");
			if (!TextUtils.isEmpty(ExceptionalLogCollect.getFilePath())) {
				File oldfile = new File(ExceptionalLogCollect.getFilePath()
						+ "/" + oldLuaException);
				File newfile = new File(ExceptionalLogCollect.getFilePath()
						+ "/" + newLuaException);
				long size = FileHelper.getFileSize(oldfile);
				if (size == 0) {
					Log.e("LogCollect", "lua exception log in empty!");
				} else {
					oldfile.renameTo(newfile);
					long nsize = FileHelper.getFileSize(newfile);
					if (nsize > 0) {
						m.upLoadFile(url, newfile, "1");
						Log.e("LogCollect", "upload lua exception log done");
						newfile.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
