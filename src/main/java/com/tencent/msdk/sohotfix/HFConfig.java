/*
 * Stores hotfix state for the whole process in one private SharedPreferences file. It keeps the
 * target library to fetch, the library currently in use, and two int flags, a release switch and a
 * load-state marker. The singleton looks up its Context once. If HFTool.getApplication() returns
 * null at that moment, every setter does nothing for the life of the process and getters fall back
 * to defaults. getSPConfigString is the exception and returns null in that case.
 */
package com.tencent.msdk.sohotfix;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.msdk.sohotfix.model.TargetSoInfo;
import com.tencent.msdk.tools.Logger;

public class HFConfig {
	private static String TAG = "HFConfig";
	// sp name
	private static final String SP_NAME = "hotfix";
	// sp key
	private static final String TARGET_SO_VERSION = "target_so_version";
	private static final String CURRENT_SO_VERSION = "current_so_version";
	private static final String TARGET_SO_MD5 = "target_so_md5";
	private static final String CURRENT_SO_MD5 = "current_so_md5";
	private static final String TARGET_SO_NAME = "target_so_name";
	public static final String MSDK_VERSION = "msdk_version";
	private static final String HF_ENABLE_IN_RELEASE = "hf_enable_in_release";
	private static final String HF_SO_CRASH_AFTER_LOAD = "hf_so_crash_after_load";

	public static final String ROLL_BACK = "rollback";

	private SharedPreferences sharedPreferences;

	/**
	 * Field initializers run before the constructor body, so the constructor can test mContext; a
	 * null application leaves sharedPreferences null.
	 */
	private Context mContext = HFTool.getApplication();

	private HFConfig() {
		if (mContext != null) {
			sharedPreferences = mContext.getSharedPreferences(SP_NAME,
					Context.MODE_PRIVATE);
		}
	}

	private static volatile HFConfig hfConfigInstance;

	/**
	 * Double-checked locking: the volatile field keeps a thread from seeing a half-built instance,
	 * and the lock ensures that only one instance is created.
	 */
	public static HFConfig getInstance() {
		if (null == hfConfigInstance) {
			synchronized (HFConfig.class) {
				if (null == hfConfigInstance) {
					hfConfigInstance = new HFConfig();
				}
			}
		}
		return hfConfigInstance;
	}

	public void setSPConfigString(String key, String value) {
		if (null == sharedPreferences || TextUtils.isEmpty(key)) {
			return;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit() writes to disk synchronously on the calling thread, so a value is stored before
		// this method returns.
		editor.commit();
	}

	public String getSPConfigString(String key, String defaultValue) {
		if (null == sharedPreferences || TextUtils.isEmpty(key)) {
			// Unlike getSPConfigInt, this returns null rather than defaultValue when there is no
			// preferences file or the key is empty.
			return null;
		}
		return sharedPreferences.getString(key, defaultValue);
	}

	public void setSPConfigInt(String key, int value) {
		if (null == sharedPreferences || TextUtils.isEmpty(key)) {
			return;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public int getSPConfigInt(String key, int defaultValue) {
		if (null == sharedPreferences || TextUtils.isEmpty(key)) {
			return defaultValue;
		}
		return sharedPreferences.getInt(key, defaultValue);
	}

	// stores the info of the target so to download
	public void updateSPTargetInfo(TargetSoInfo targetSoInfo) {
		if (null == sharedPreferences || null == targetSoInfo) {
			return;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(TARGET_SO_VERSION, targetSoInfo.getSoVersion());
		editor.putString(TARGET_SO_MD5, targetSoInfo.getSoMD5());
		editor.putString(TARGET_SO_NAME, targetSoInfo.getSoName());
		// Rollback is stored under the public ROLL_BACK key, so other classes can read or change
		// it directly through the generic int accessors.
		editor.putInt(ROLL_BACK, targetSoInfo.getRollback());
		editor.commit();
	}

	// stores the info of the current so
	public void updateSPCurrentInfo(int version, String MD5, String msdkVersion) {
		Logger.d(TAG, "<updateSPCurrentInfo>version:" + version + "md5:" + MD5);
		if(sharedPreferences != null){
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(CURRENT_SO_VERSION, version);
			editor.putString(CURRENT_SO_MD5, MD5);
			// MSDK_VERSION is a public key, so this value can be read back with
			// getSPConfigString(HFConfig.MSDK_VERSION, ...).
			editor.putString(MSDK_VERSION, msdkVersion);
			editor.commit();
		}
	}

	public TargetSoInfo getTargetInfoFromSP() {
		TargetSoInfo targetSoInfo = new TargetSoInfo();
		if (sharedPreferences == null) {
			return targetSoInfo;
		}
		// A target that was never stored comes back with version and rollback -1 and a null name
		// and MD5. Without preferences, an untouched TargetSoInfo is returned.
		int soVersion = sharedPreferences.getInt(TARGET_SO_VERSION, -1);
		int rollback = sharedPreferences.getInt(ROLL_BACK, -1);
		String soName = sharedPreferences.getString(TARGET_SO_NAME, null);
		String soMD5 = sharedPreferences.getString(TARGET_SO_MD5, null);

		targetSoInfo.setSoVersion(soVersion);
		targetSoInfo.setSoName(soName);
		targetSoInfo.setSoMD5(soMD5);
		targetSoInfo.setRollback(rollback);
		return targetSoInfo;
	}

	/**
	 * hotfix switch for developers
	 */
	public void setIsHotfixEnableInRelease(int isHFEnableInRelease) {
		setSPConfigInt(HF_ENABLE_IN_RELEASE, isHFEnableInRelease);
	}

	public int getIsHotfixEnableInRelease() {
		// Hotfix counts as enabled (1) until 0 or another value has been stored.
		return getSPConfigInt(HF_ENABLE_IN_RELEASE, 1);
	}

	/**
	 * marks the so state around loading, 0: init, 1: after load
	 */
	public void setIsSoCrashAfterLoad(int isSoCrashAfterLoad) {
		setSPConfigInt(HF_SO_CRASH_AFTER_LOAD, isSoCrashAfterLoad);
	}

	public int getIsSoCrashAfterLoad() {
		// Defaults to 0, the init state, when no marker has been written.
		return getSPConfigInt(HF_SO_CRASH_AFTER_LOAD, 0);
	}
}
