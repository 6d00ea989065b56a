/*
 * Static helpers for local storage: serialized objects in the app's files folder, string settings
 * in the private preferences file "shared_name", and text or paths on internal and external
 * storage. Object writes are handed off as a WriteFileTask, while reads deserialize synchronously
 * from the same files-folder path. The preference methods share one lazily created
 * SharedPreferences in sp, built from whichever context reaches them first. Failures are mostly
 * logged and turned into null, empty strings or partial results rather than thrown.
 */
package com.tencent.pandora.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.pandora.business.BussinessHandler;
import com.tencent.pandora.network.Config;
import com.tencent.pandora.task.WriteFileTask;
import com.tencent.pandora.tool.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;

/**
 * 本地文件交互的工具类
 * 
 */
public class FileUtil {
	/**
	 * Cached on first use by any preference method and never rebuilt, so contexts passed in later
	 * are ignored once it is set.
	 */
	public static SharedPreferences sp;
	public static String FILE_DIR;
	public static String fakeOpenId = "";
	public static String fakeToken = "";

	// 持久化object到本地
	public static void writeObjectToFile(Context context, Object obj,
			String fileName) {
		Logger.d("FileUtil", "writeObjectToFile(),obj=" + obj + ",fileName="
				+ fileName);

		// 写入职责交给业务处理器; the name is a file in the app's files folder
		BussinessHandler.getInstance().post(new WriteFileTask(obj, new File(context.getFilesDir(), fileName).getPath()));
	}
	
	/**
	 * Reads one object from the files-folder path that writeObjectToFile targets for the same
	 * name. Returns null when context is null, when the file is missing, or when any exception or
	 * OutOfMemoryError occurs.
	 */
	public static Object readObjectFromFile(Context context, String fileName) {
		Logger.d("FileUtil", "readObjectFromFile(),fileName=" + fileName);

		Object temp = null;
		FileInputStream in = null;
		ObjectInputStream objIn = null;

		try {
			if (context == null) {
				Logger.w("FileUtil", "readObjectFromFile() context is null");
				return null;
			}

			File file = new File(context.getFilesDir(), fileName);
			if (!file.exists()) {
				Logger.w("FileUtil", "readObjectFromFile() file-" + fileName
						+ " doesn't exist");
				return null;
			}
			in = new FileInputStream(file);
            objIn = new ObjectInputStream(in);
			temp = objIn.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logger.e("FileUtil", e.getMessage());
		} catch (OptionalDataException e) {
			e.printStackTrace();
			Logger.e("FileUtil", e.getMessage());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Logger.e("FileUtil", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Logger.e("FileUtil", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("FileUtil", e.getMessage());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			Logger.d("FileUtil", "readObjectFromFile(),finally start");
			if (objIn != null) {
				try {
					objIn.close();
				} catch (IOException e) {
					e.printStackTrace();
					Logger.e("FileUtil", e.getMessage());
				}
			} else {
				Logger.w("FileUtil", "readObjectFromFile(),objIn is null");
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					Logger.e("FileUtil", e);
				}
			} else {
				Logger.w("FileUtil", "readObjectFromFile(),in is null");
			}
		}
		return temp;
	}

	/**
	 * Takes a full path, unlike the files-folder helpers; a null or empty name gives false without
	 * touching the filesystem.
	 */
	public static boolean isFileExists(String filName) {
		boolean isExists = false;
		if (!TextUtils.isEmpty(filName)) {
			File file = new File(filName);
			if (file.exists()) {
				isExists = true;
			}
		}
		return isExists;
	}

	/**
	 * Stores the value under the caller's key, whereas getSwitch reads only Config.SWITCH_ALL, so
	 * it sees the value only when key equals that constant.
	 */
	public static void saveSwitch(Context context, String key,
			String theOnlySwitch) {
		Logger.d("FileUtil", "saveSwitch(),key=" + key + ",channel="
				+ theOnlySwitch);

		if (null == context) {
			Logger.w("FileUtil", "saveSwitch(), context is null");
			return;
		}

		try {
			if (sp == null) {
				sp = context.getSharedPreferences("shared_name",
						Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor ed = sp.edit();
			// commit writes synchronously; its boolean result is ignored and exceptions are only
			// logged.
			ed.putString(key, theOnlySwitch).commit();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("FileUtil", e);
		}
	}

	/**
	 * Returns "" both when context is null and when nothing was stored under Config.SWITCH_ALL.
	 */
	public static String getSwitch(Context context) {
		Logger.d("FileUtil", "getSwitch()");

		String result = "";

		if (null == context) {
			Logger.w("FileUtil", "getSwitch(),context is null");
			return "";
		}
		if (sp == null) {
			sp = context.getSharedPreferences("shared_name",
					Context.MODE_PRIVATE);
		}

        result = sp.getString(Config.SWITCH_ALL, "");
        Logger.i("FileUtil", "getSwitch(),result=" + result);

		return result;
	}
	
	/**
	 * Pairs with getLuaPath through the fixed key Config.LUA_PATH in the shared preferences.
	 */
	public static void saveLuaPath(Context context, String lua_path) {
		Logger.d("FileUtil", "saveLuaPath(),lua_path=" + lua_path);

		if (null == context) {
			Logger.w("FileUtil", "saveLuaPath(),context is null");
			return;
		}

		try {
			if (sp == null) {
				sp = context.getSharedPreferences("shared_name",
						Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor ed = sp.edit();
			ed.putString(Config.LUA_PATH, lua_path).commit();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("FileUtil", e);
		}
	}

	public static String getLuaPath(Context context) {
		Logger.d("FileUtil", "getLuaPath()");

		String result = "";

		if (null == context) {
			Logger.w("FileUtil", "getLuaPath(),context is null");
			return "";
		}
		if (sp == null) {
			sp = context.getSharedPreferences("shared_name",
					Context.MODE_PRIVATE);
		}

        result = sp.getString(Config.LUA_PATH, "");
        Logger.i("FileUtil", "getLuaPath(),result=" + result);

		return result;
	}
	
	/**
	 * Example: a files folder of /data/x/files gives "/data/x/files/pandora/", and a null context
	 * gives "".
	 */
	public static String getPath(Context context) {
		Logger.d("FileUtil", "getPath()");
		String result = "";

		if (null == context) {
			Logger.w("FileUtil", "getPath(),context is null");
		} else {
			result = context.getFilesDir() + "/pandora/";
			Logger.i("FileUtil", "getPath(),result=" + result);
		}
		return result;
	}

	/**
	 * Returns null unless external storage reports MEDIA_MOUNTED.
	 */
	public static String getSdkPath(){
		File filePathString = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())){
			filePathString = Environment.getExternalStorageDirectory();
		}
		return filePathString == null ? null : filePathString.toString();
	}
	
	/**
	 * Each line gets "\n" appended, so "a\r\nb" becomes "a\nb\n"; on an exception the buffer keeps
	 * the lines read so far.
	 */
	public static void readToBuffer(StringBuffer buffer, String filePath) {
		try {
			InputStream is = new FileInputStream(filePath);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = reader.readLine();
			while(line!=null){
				buffer.append(line);
				buffer.append("\n");
				line = reader.readLine();
			}
			reader.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
 
	/**
	 * readToBuffer catches its own exceptions, so a missing file yields "" rather than null.
	 */
	public static String readFile(String filePath){
		try{
			StringBuffer buffer = new StringBuffer();
			readToBuffer(buffer,filePath);
			return buffer.toString();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * With isTest the context is ignored and the path is external storage + "/pandora/" + game key
	 * + "/", which gives ".../pandora//" for an unknown appId. Otherwise it is the files folder +
	 * "/pandora/", or "" when context is null.
	 */
	public static String getPandoraFilePath(Context context, boolean isTest, String appId){
		String pandoraFilePath = "";
		if(isTest){
			String sdcard = Environment.getExternalStorageDirectory().toString();
			return sdcard + "/pandora/" + getCertainGameKeyByAppid(appId) + "/";
		}else if(context != null){
			pandoraFilePath = context.getFilesDir().getAbsolutePath()
					+ "/pandora/";
		}
		return pandoraFilePath;
	}
	
	/**
	 * Matches appId against two fixed constants per key; any other value, including null, returns
	 * "".
	 */
	public static String getCertainGameKeyByAppid(String appId){
		if("YOUR_HLDDZ_QQ_APPID".equals(appId) || "YOUR_HLDDZ_WX_APPID".equals(appId)){
			return "hlddz";
		}
		
		if("YOUR_TTXD_QQ_APPID".equals(appId) || "YOUR_TTXD_WX_APPID".equals(appId)){
			return "ttxd";
		}
		
		if("YOUR_ZHT_QQ_APPID".equals(appId) || "YOUR_ZHT_WX_APPID".equals(appId)){
			return "zht";
		}
		
		if("YOUR_PAO_QQ_APPID".equals(appId) || "YOUR_PAO_WX_APPID".equals(appId)){
			return "pao";
		}
		
		if("YOUR_FEIJI_QQ_APPID".equals(appId) || "YOUR_FEIJI_WX_APPID".equals(appId)){
			return "feiji";
		}
		
		return "";
	}
}
