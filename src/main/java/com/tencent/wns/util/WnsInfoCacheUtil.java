/*
 * Saves one Client object by Java serialization to a fixed file in the app's private files
 * directory, overwriting any earlier copy, and reads it back.
 */
package com.tencent.wns.util;

import android.content.Context;

import com.tencent.wns.data.Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class WnsInfoCacheUtil
{
	private  final String TAG = "WnsInfoCacheUtil";
	private static final String CATCH_FILE_NAME = "wnsInfo.txt";

	/**
	 * Errors are printed and swallowed, including a Client that is not Serializable, so the caller
	 * gets no signal that saving failed.
	 */
	public static void saveWnsInfoToFile(Context context, Client mWnsInfo)
	{
		File mFile = context.getFilesDir();
		try
		{
			ObjectOutputStream mOutputStream = new ObjectOutputStream(new FileOutputStream(mFile.getAbsolutePath() + File.separator + CATCH_FILE_NAME));
			mOutputStream.writeObject(mWnsInfo);
			mOutputStream.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file is missing or unreadable, or when it holds something other than a
	 * Client, because the failed cast is caught too.
	 */
	public static Client readWnsInfoToFile(Context context)
	{
		Client temp = null;
		try
		{
			File mFile = context.getFilesDir();
			ObjectInputStream mIs = new ObjectInputStream(new FileInputStream(mFile.getAbsolutePath() + File.separator + CATCH_FILE_NAME));
			temp = (Client) mIs.readObject();
			mIs.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return temp;
	}
}
