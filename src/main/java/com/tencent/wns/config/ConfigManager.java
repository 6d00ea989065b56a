/*
 * Keeps two persisted config trees, a core set and a business set, in app-private files. Each tree
 * maps a section name to a key/value map. The single instance loads the core tree when it is built
 * and hands a copy to Settings and IpInfoManager. The business tree is loaded only when first
 * needed. Server pushes come in through onConfigUpdate, which decodes the sections on a pool
 * thread, stores selected sections in the core tree and all sections in the business tree, saves
 * both files, then notifies. Each tree has its own lock object.
 */
package com.tencent.wns.config;

import android.content.Context;
import android.util.Log;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.Global;
import com.tencent.base.debug.PerfLog;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.util.Maps;
import com.tencent.wns.debug.WnsLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Observable;

/**
 * Extends Observable so other code can register for the decoded business tree after each server
 * push.
 */
public class ConfigManager extends java.util.Observable {
	private static final String TAG = "ConfigManager";

	/**
	 * Returns the instance that is built eagerly when this class is initialized.
	 */
	public static ConfigManager getInstance() {
		return configMgr;
	}

	// =======================================================
	private ConfigManager() {
		// Construction time, including the synchronous read of the core file, is logged as a
		// performance metric.
		long begin = System.currentTimeMillis();
		this.settings = new Settings();
		this.ipManager = new IpInfoManager();
		// settings and ipManager must exist before this call, because loadWns pushes the loaded
		// tree into both. The lock objects are instance field initializers, so they are already
		// set by this point.
		onInitialize();
		long end = System.currentTimeMillis();
		PerfLog.w("ConfigManager init=" + (end - begin));
	}

	/**
	 * Calling this again re-reads the core file, replaces cfgWns and resends its contents to
	 * settings and ipManager.
	 */
	public void onInitialize() {
		this.context = Global.getContext();
		loadWns();
	}

	private void loadWns() {
		Map<String, Map<String, Object>> temp = null;
		// The copy is taken under the lock, but configUpdate runs after the lock is released, so
		// listener code never runs while cfgWnsLock is held.
		synchronized (cfgWnsLock) {
			//1.从本地加载cfg信息

			cfgWns = loadConfig(configWnsPath, this.context);
			if (cfgWns != null) {
				temp = deepCopy(cfgWns.value);
				WnsLog.i(TAG, "config file exists!");
			} else {
				// A missing, unreadable or version-mismatched file yields an empty Config. cfgWns
				// is then non-null, and temp stays null, so configUpdate does nothing.
				cfgWns = new Config();
				WnsLog.e(TAG, "config file not exists!");
			}
		}
		 //2.通知loadwns完成
		configUpdate(temp);
	}

	/**
	 * Loads the business tree lazily on first use. Callers already hold cfgBusiLock, and Java
	 * monitors are reentrant, so the nested synchronized cannot block.
	 */
	private void waitForAllCfgLoaded() {
		synchronized (cfgBusiLock) {
			if (cfgBusi == null) {
				loadAllCfg();
			}
		}
	}

	/**
	 * Afterwards cfgBusi is always non-null: it holds either the file's contents or an empty
	 * Config.
	 */
	private void loadAllCfg() {
		synchronized (cfgBusiLock) {
			cfgBusi = loadConfig(configBusiPath, this.context);
			if (cfgBusi != null) {
				WnsLog.i(TAG, "busi config file exists!");
			} else {
				cfgBusi = new Config();
				WnsLog.e(TAG, "busi config file not exists!");
			}
		}
	}

	// 外部调用来获取cookies
	public String getConfigCookies() {
		synchronized (cfgWnsLock) {
			return cfgWns.Cookies;
		}
	}

	//场景接入比特位
	public int getConfigCookiesSceneFlag(){
		synchronized (cfgWnsLock){
			return cfgWns.mSceneFlag;
		}
	}
	// =================================内部加载函数=====================================
	public Config loadConfig(String fileName, Context context) {
		// Returns null for null arguments, a missing file, any read exception or a saved version
		// other than VERSION_CODE. Callers treat null as "start empty".
		if (fileName == null || context == null) {
			return null;
		}
		FileInputStream bins = null;
		try {
			File fileDir = context.getFilesDir();
			// Builds the same path under the files directory that openFileInput opens, so a
			// missing file returns quietly instead of through an exception.
			File file = new File(fileDir.getAbsolutePath() + java.io.File.separator + fileName);
			if (!file.exists()) {
				return null;
			}

			bins = context.openFileInput(fileName);
			if (bins == null) {
				return null;
			}

			Config iConfig = new Config();
			iConfig.readExternal(new ObjectInputStream(new BufferedInputStream(bins)));
			try {
				// The version is checked only after the whole stream has been read. For example, a
				// file saved with version 1 parses and is then discarded, because VERSION_CODE is
				// 2.
				if (iConfig.version != Config.VERSION_CODE) {
					WnsLog.w(TAG, "config versionCode not match, savedCode=" + iConfig.version + ", expected versionCode=" + Config.VERSION_CODE);
					return null;
				}
			} catch (Exception e) {
				WnsLog.w(TAG, "read config version code fail");
				return null;
			}
			return iConfig;

		} catch (Exception e) {
			Log.e(TAG, "loadConfig fail", e);
		} finally {
			if (bins != null) {
				try {
					bins.close();
				} catch (IOException e) {
					WnsLog.e(TAG, "loadConfig fail", e);
				}
			}
		}
		return null;
	}



	// ===============================内部存储函数========================================
	public void onConfigUpdate(final String cookies, final int flag, final Map<String, byte[]> config) {
		// A null or empty push changes nothing, not even the cookies or the flag.
		if (config == null || config.isEmpty()) {
			return;
		}

		// 异步执行
		WnsThreadPool.getInstance().execute(new Runnable() {
			@Override

			public void run() {
				// 1.解析从服务器下发的配置
				final Map<String, Map<String, Object>> cfgMap = decodeRawCfg(config);
				// 2.存储WNS special配置文件
				synchronized (cfgWnsLock) {
					// Cookies and flag are set in both trees. If decoding yields no sections, the
					// core tree still gets them but is not saved, because updateWnsConfig skips
					// empty maps.
					cfgWns.mSceneFlag = flag;
					cfgWns.Cookies = cookies;
					updateWnsConfig(cfgMap);
				}

				// 3.存储特定业务很少改变的配置文件
				final Map<String, Map<String, Object>> temp;
				synchronized (cfgBusiLock) {
					// The two locks are taken one after the other and never nested, so their order
					// cannot deadlock.
					waitForAllCfgLoaded();
					cfgBusi.mSceneFlag = flag;
					cfgBusi.Cookies = cookies;
					// Each decoded section overwrites the section of the same name. Sections
					// missing from this push are kept.
					saveConfig(cfgMap, configBusiPath, cfgBusi);
					temp = deepCopy(cfgBusi.value);
				}
				// 4.配置更新通知
				configUpdate(temp);

				// 5.配置更新，提供给特定业务使用
				notifyUpdateConfig(temp);
			}
		});

	}

	// =====================================特定配置存储函数================================
	private void updateWnsConfig(Map<String, Map<String, Object>> cfgMap) {
		// Only five named sections go into the core tree; every other section lives only in the
		// business tree. A named section missing from the push keeps its stored value, because
		// addConfigItem ignores null.
		if (cfgMap != null && !cfgMap.isEmpty()) {
			String key = "LoginState";
			addConfigItem(key, cfgMap.get(key), cfgWns);

			key = "WNSSettting";
			addConfigItem(key, cfgMap.get(key), cfgWns);

			key = "TraceLog";
			addConfigItem(key, cfgMap.get(key), cfgWns);
			addConfigItem(key, cfgMap.get(key), cfgWns);

			key = "WNSServerList";
			addConfigItem(key, cfgMap.get(key), cfgWns);

			key = "WifiOptimalSer";
			addConfigItem(key, cfgMap.get(key), cfgWns);
			// The core file is rewritten whenever the push had any section, even if none of the
			// five was present.
			saveConfig(configWnsPath, cfgWns);
		}
	}

	private Map<String, Map<String, Object>> decodeRawCfg(Map<String, byte[]> cfg) {
		if (cfg == null || cfg.size() == 0) {
			return null;
		}
		// A capacity of size/0.75+1 avoids rehashing at the default load factor. For 3 sections,
		// 3/0.75 is 4, plus 1 gives 5.
		Map<String, Map<String, Object>> map = new HashMap<String, Map<String, Object>>((int) (cfg.size() / 0.75) + 1);
		Iterator<String> it = cfg.keySet().iterator();
		while (it.hasNext()) {
			String mainKey = it.next();
			// A new UniAttribute is made for each section, so keys from one blob never carry into
			// the next.
			UniAttribute body = new UniAttribute();
			body.setEncodeName("UTF-8");

			byte[] temp = cfg.get(mainKey);
			body.decode(temp);

			// Entries with null values are dropped, and so are sections that decode to nothing.
			if (!body.isEmpty()) {
				Map<String, Object> value = new HashMap<String, Object>((int) (body.size() / 0.75) + 1);
				for (Iterator<String> it2 = body.getKeySet().iterator(); it2.hasNext();) {
					String secKey = it2.next();
					if (body.get(secKey) != null) {
						value.put(secKey, body.get(secKey));
					}
				}
				if (!value.isEmpty()) {
					map.put(mainKey, value);
				}
			}
		}
		return map;
	}

	/**
	 * Null or empty trees are ignored. Settings is updated before IpInfoManager.
	 */
	private void configUpdate(Map<String, Map<String, Object>> config) {
		if (config != null && !config.isEmpty()) {
			this.settings.onConfigUpdate(config);
			this.ipManager.onConfigUpdate(config);
		}
	}

	// =======================================================
	public void saveConfig(Map<String, Map<String, Object>> tree, String fileName, Config target) {
		// The file is written only when at least one section was copied into target.
		if (tree != null && addConfigItem(tree, target)) {
			saveConfig(fileName, target);
		}
	}

	/**
	 * Errors are logged and swallowed, so after a failed save the in-memory tree still holds the
	 * change.
	 */
	private void saveConfig(String fileName, Externalizable target) {
		FileOutputStream fout = null;
		ObjectOutputStream bw = null;
		try {
			WnsLog.i(TAG, "saving cfg to file " + fileName); 
			if (context == null) { 
				return;
			}

			// MODE_PRIVATE replaces the whole file rather than appending to it.
			fout = context.openFileOutput(fileName, android.content.Context.MODE_PRIVATE);
			bw = new ObjectOutputStream(new BufferedOutputStream(fout));
			target.writeExternal(bw);

		} catch (Exception e) {
			WnsLog.e(TAG, "saveConfig fail", e);
		} finally {
			// Closing the object stream also flushes its buffer and closes the underlying file
			// stream.
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					WnsLog.e(TAG, "saveConfig fail", e);
				}
			}
		}
	}

	// ============================for wnsService==========================================
	private boolean addConfigItem(Map<String, Map<String, Object>> src, Config dest) {
		// Returns true when any section was stored. That result decides whether saveConfig writes
		// the file.
		boolean modified = false;
		if (dest.value != null && src != null) {
			for (Iterator<String> it = src.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				if (addConfigItem(key, src.get(key), dest)) {
					modified = true;
				}
			}
		}
		return modified;
	}

	/**
	 * Replaces the whole stored section with a shallow copy instead of merging keys. For example,
	 * a stored {a,b} and a pushed {b,c} leave {b,c}.
	 */
	private boolean addConfigItem(String key, Map<String, Object> value, Config dest) {
		if (dest.value != null && value != null && !value.isEmpty()) {
			Map<String, Object> destValue = new HashMap<String, Object>((int) (value.size() / 0.75) + 1);
			destValue.putAll(value);
			dest.value.put(key, destValue);

			return true;
		}
		return false;
	}

	// =============================================================================
	private static final class Config implements java.io.Externalizable {

		private static final long serialVersionUID = 7089438007967540671L;
		int mSceneFlag = 0;//为scency添加标志区分场景
		String Cookies = null;
		/**
		 * Written as the second int and compared against VERSION_CODE by loadConfig.
		 */
		int version = VERSION_CODE;// 版本
		Map<String, Map<String, Object>> value = null;

		Config() {
			this.value = new HashMap<String, Map<String, Object>>();
			this.Cookies = "";

			mSceneFlag = 0;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
			// The read order must match writeExternal: flag, version, cookies, section count, then
			// for each section its name, entry count and name/object pairs.
			mSceneFlag=input.readInt();
			version = input.readInt();
			Cookies = input.readUTF();

			int size = input.readInt();
			int counter = 0;
			// A top-level count outside 1 to 999 leaves the tree empty.
			if (size > 0 && size < 1000) {
				Map<String, Object> temp = null;
				while (size-- > 0) {
					String key = input.readUTF();
					int inSize = input.readInt();
					if (inSize > 0 && inSize < 1000) {
						temp = Maps.newHashMap();
						while (inSize-- > 0) {
							temp.put(input.readUTF(), input.readObject());
							counter++;
						}
					}
					if (key != null && temp != null) {
						this.value.put(key, temp);
					}
				}
			}
			WnsLog.i(TAG, "read cfg.size " + counter);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void writeExternal(ObjectOutput output) throws IOException {
			output.writeInt(mSceneFlag);
			output.writeInt(version);
			// writeUTF rejects null, so Cookies must be non-null when saving.
			output.writeUTF(Cookies);
			int size = value.size();
			output.writeInt(size);
			int counter = 0;
			if (size > 0) {
				for (Map.Entry<String, Map<String, Object>> entry : value.entrySet()) {
					String key = entry.getKey();
					Map<String, Object> value = entry.getValue();

					output.writeUTF(key);
					if (value != null) {
						output.writeInt(value.size());
						for (Map.Entry<String, Object> entry2 : value.entrySet()) {
							output.writeUTF(entry2.getKey());
							// Values go through Java serialization, so each value must be
							// Serializable to save, and its class must be present to load.
							output.writeObject(entry2.getValue());
							counter++;
						}
					} else {
						// A null section still writes its name, followed by a count of 0.
						output.writeInt(0);
					}
				}
			}
			WnsLog.i(TAG, "save cfg.size " + counter);
		}

		private static final int VERSION_CODE = 2;
	}

	// =============================================================================
	private static ConfigManager configMgr = new ConfigManager();
	Settings settings = null;
	IpInfoManager ipManager = null;
	private Config cfgWns;
	private Config cfgBusi;
	String configBusiPath = "wns_configBusiV1";
	String configWnsPath = "wns_configWnsV1";
	Context context = null;

	private Object cfgWnsLock = new Object();
	private Object cfgBusiLock = new Object();



	/**
	 * java.util.Observable notifies only after setChanged and then clears the flag, so this order
	 * is required on every call.
	 */
	public void notifyUpdateConfig(Map<String, Map<String, Object>> temp) {
		try {
			setChanged();
			notifyObservers(temp);
		} catch (Exception e) {
			WnsLog.e(TAG, "notifyUpdateConfig fail!", e);
		}
	}

	// =============================以下接口提供给连接管理模块于与业务层=======================
	public Settings getSetting() {
		return this.settings;
	}
	public IpInfoManager getIpInfoManager() {
		return this.ipManager;
	}

	/**
	 * Loads the business file on the first call, then returns a copy, or null when the tree is
	 * empty.
	 */
	public Map<String, Map<String, Object>> getConfig() {
		synchronized (cfgBusiLock) {
			waitForAllCfgLoaded();
			return deepCopy(cfgBusi.value);
		}
	}

	/**
	 * Copies the outer and inner maps but not the value objects. Null or empty sections are
	 * dropped, and empty input returns null rather than an empty map.
	 */
	private Map<String, Map<String, Object>> deepCopy(Map<String, Map<String, Object>> value) {
		Map<String, Map<String, Object>> temp = null;
		if (value != null && !value.isEmpty()) {
			temp = new HashMap<String, Map<String, Object>>();
			Iterator<Entry<String, Map<String, Object>>> iter = value.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, Map<String, Object>> entry = iter.next();
				Map<String, Object> secValue = entry.getValue();
				if (secValue != null && !secValue.isEmpty()) {
					Map<String, Object> secTemp = new HashMap<String, Object>();
					secTemp.putAll(secValue);
					temp.put(entry.getKey(), secTemp);
				}
			}
		}
		return temp;
	}

	private void printConfigItem(Map<String, Map<String, Object>> value, String key) {
		if (value != null && !value.isEmpty()) {
			Map<String, Object> valueMap = value.get(key);
			if (valueMap != null && !valueMap.isEmpty()) {
				WnsLog.i(TAG, "cfg for key:" + key + "{ " + valueMap + "}");
			}
		}
	}

	/**
	 * Logs four named sections and the total entry count on a pool thread, so the caller is not
	 * slowed by logging.
	 */
	private void printConfigItem(final Map<String, Map<String, Object>> map) {
		if (map != null && !map.isEmpty()) {
			WnsThreadPool.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					long begin = System.currentTimeMillis();
					printConfigItem(map, "WNSSettting");
					printConfigItem(map, "ReportSetting");
					printConfigItem(map, "TraceLog");
					printConfigItem(map, "SafeModeSetting");

					int count = 0;
					Iterator<Entry<String, Map<String, Object>>> iter = map.entrySet().iterator();
					while (iter.hasNext()) {
						Entry<String, Map<String, Object>> entry = iter.next();
						if (entry.getValue() != null) {
							count += entry.getValue().size();
						}
					}
					PerfLog.w("cfg size is " + count);
					long end = System.currentTimeMillis();
					PerfLog.w("configManager print log=" + (end - begin));
				}
			});
		}
	}

}
