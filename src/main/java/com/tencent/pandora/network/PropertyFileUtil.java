/*
 * Reads values from Java properties files: the app's bundled configuration asset, a named asset,
 * or a file on disk. The two list readers load a file, look up one key and turn its
 * comma-separated value into integers through getIntListFromString. Each public reader catches
 * every exception, logs it and returns null.
 */
package com.tencent.pandora.network;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.pandora.tool.Logger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class PropertyFileUtil {

	/**
	 * Returns the key's string value, or null when the config asset is absent, the key is missing
	 * or reading fails.
	 */
	public static String readProperties(Context context, String key) {
		Logger.d("PropertyFileUtil", "readProperties(),key is " + key);
		InputStream in = null;
		Properties props = new Properties();
		String value = null;
		try {
			// list("") enumerates only the top level of the assets folder, so a config file placed
			// in a subfolder is not found.
			String[] files = context.getResources().getAssets().list("");
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					if (Config.APP_CONFIGURATION_FILE.equals(files[i])) {
						in = context.getResources().getAssets().open(Config.APP_CONFIGURATION_FILE);
					}
				}
			} else {
				Logger.w("PropertyFileUtil", "readProperties(),files is null");
			}

			if (in != null) {
				props.load(in);
				value = props.getProperty(key);
			} else {
				Logger.w("PropertyFileUtil", "readProperties(),in is null");
			}

			Logger.d("PropertyFileUtil", "readProperties(),value is " + value);
		} catch (Exception e) {
			Logger.e("PropertyFileUtil", e);
			value = null;
		}
		return value;
	}

	/**
	 * Returns null, not an empty list, when fileName is empty, the key is missing, the asset
	 * cannot be opened or a value is not an integer.
	 */
	public static List<Integer> readAssetsProperties(Context context, String key, String fileName) {
		Logger.d("PropertyFileUtil", "readAssetsProperties(),key is " + key + ",flieName is " + fileName);
		InputStream in = null;
		Properties props = new Properties();
		List<Integer> list = new ArrayList<Integer>();
		try {
			if (!TextUtils.isEmpty(fileName)) {
				in = context.getAssets().open(fileName);

				if (in != null) {
					props.load(in);
					String value = props.getProperty(key);
					Logger.i("PropertyFileUtil", "readAssetsProperties(),value is " + value);
					list = getIntListFromString(value);
				} else {
					Logger.w("PropertyFileUtil", "readAssetsProperties(),in is null");
				}
			} else {
				list = null;
				Logger.w("PropertyFileUtil", "readAssetsProperties(),fileName is null");
			}
		} catch (Exception e) {
			Logger.e("PropertyFileUtil", e);
			list = null;
		}
		return list;
	}

	/**
	 * 从配置中读取key的value
	 * 
	 * @param key
	 *            key
	 * @param fileName
	 *            配置文件路径
	 * @return 由逗号分隔的整数列表
	 */
	public static List<Integer> readProperties(String key, String fileName) {
		// Works like readAssetsProperties, except that fileName is a filesystem path opened with
		// FileInputStream.
		Logger.d("PropertyFileUtil", "readProperties(),key is " + key + ",flieName is " + fileName);
		InputStream in = null;
		Properties props = new Properties();
		List<Integer> list = new ArrayList<Integer>();
		try {
			if (!TextUtils.isEmpty(fileName)) {
				in = new FileInputStream(fileName);

				if (in != null) {
					props.load(in);
					String value = props.getProperty(key);
					Logger.i("PropertyFileUtil", "readProperties(),value is " + value);
					list = getIntListFromString(value);
				}
			} else {
				list = null;
				Logger.w("PropertyFileUtil", "readProperties(),fileName is null");
			}
		} catch (Exception e) {
			Logger.e("PropertyFileUtil", e);
			list = null;
		}
		return list;
	}

	/**
	 * Splits on commas and parses each piece, so "1,5,9" gives [1, 5, 9] and "1,2," gives [1, 2]
	 * because split drops trailing empty strings. Null or empty content returns null.
	 */
	private static List<Integer> getIntListFromString(String content) {
		Logger.d("PropertyFileUtil", "getIntListFromString(),content is " + content);
		if (!TextUtils.isEmpty(content)) {
			List<String> list = new ArrayList<String>();
			list = Arrays.asList(content.split(","));

			List<Integer> intList = new ArrayList<Integer>();
			for (String temp : list) {
				// Pieces are not trimmed, so "1, 5" or "1,,2" throws NumberFormatException, which
				// the calling reader catches and turns into null.
				int tempInt = Integer.parseInt(temp);
				Logger.d("PropertyFileUtil", "getIntListFromString(),temp=" + tempInt);
				intList.add(Integer.valueOf(tempInt));
			}
			return intList;
		} else {
			Logger.w("PropertyFileUtil", "getIntListFromString(),content is null");
			return null;
		}
	}
}
