/*
 * Static key-value wrappers over SettingDBModel. Each call creates a model, performs one get,
 * save, delete or update, logs the key, value and result, and returns the outcome.
 */
package com.tencent.msdk.framework.tools;

import com.tencent.msdk.db.SettingDBModel;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.tools.Logger;

public class SettingDBHelper
{
	public static String get(String key)
	{
		SettingDBModel setDB = new SettingDBModel();
		String ret = setDB.get(key);
		Logger.d("Get " + key + " from SettingTable is " + ret);
		return ret;
	}

	public static boolean save(String key, String value)
	{
		SettingDBModel setDB = new SettingDBModel();
		boolean ret = setDB.save(key, value);
		MLog.i("Save (" + key + ", " + value + ") to SettingTable is "
				+ ret);
		return ret;
	}

	public static boolean delete(String key)
	{
		SettingDBModel setDB = new SettingDBModel();
		int num = setDB.delete(key);
		// Only -1 is treated as failure. Any other count, including 0, returns true.
		if (num == -1) {
			MLog.e("Delete " + key + " from SettingTable error");
			return false;
		}
		MLog.i("Delete " + key + " from SettingTable is "
				+ num);
		return true;
	}

	public static boolean update(String key, String value)
	{
		SettingDBModel setDB = new SettingDBModel();
		boolean ret = setDB.update(key, value);
		MLog.i("Update (" + key + ", " + value + ") to SettingTable is " + ret);
		return ret;
	}
}
