/*
 * Decides for each URL whether a request goes through the WNS channel, using two regex maps loaded
 * from a configuration map. initConfig must run before isThroughWnsConnect sees any rules. Until
 * then both maps are null and every URL gets false. The single eagerly created instance holds the
 * lists and is shared by all callers.
 */
package com.tencent.wns.http;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlackWhiteListHelper {

	public static final String WNSURL_BLACKLIST = "CLOUD_WNSURL_BLKLIST";

	public static final String WNSURL_WHITELIST = "CLOUD_WNSURL_WITLIST";

	private static final BlackWhiteListHelper instance = new BlackWhiteListHelper();
	public static final String TAG = "BlackWhiteListHelper";
	private Map<String, Object> mBlackList;
	private Map<String, Object> mWhiteList;
	private long wnsInitSystemTime = 0;

	private BlackWhiteListHelper() {
	}

	public static BlackWhiteListHelper getInstance() {
		return instance;
	}

	public long getWnsInitSystemTime() {
		return wnsInitSystemTime;
	}

	public void setWnsInitSystemTime(long wnsInitSystemTime) {
		this.wnsInitSystemTime = wnsInitSystemTime;
	}

	/**
	 * Replaces a list only when its key is present, so a config without the whitelist key keeps
	 * the earlier whitelist. A null config changes nothing.
	 */
	public void initConfig(Map<String, Map<String, Object>> config) {
		if (null != config && config.containsKey(WNSURL_BLACKLIST)) {
			mBlackList = config.get(WNSURL_BLACKLIST);
		}

		if (null != config && config.containsKey(WNSURL_WHITELIST)) {
			mWhiteList = config.get(WNSURL_WHITELIST);
		}
		
	}

	/**
	 * 命中黑名单返回false，命中白名单返回true，都未命中返回false
	 */
	public boolean isThroughWnsConnect(String url) {
		boolean isThroughWns = false;
		Iterator<Map.Entry<String, Object>> iterator;
		Map.Entry<String, Object> entry;
		// The blacklist is checked first, so a URL matching both lists is refused. Only map values
		// serve as patterns; the keys are ignored.
		if (mBlackList != null) {
			iterator = mBlackList.entrySet().iterator();
			while (iterator.hasNext()) {
				entry = iterator.next();
				Object val = entry.getValue();
				Pattern p = Pattern.compile(val.toString());
				Matcher matcher = p.matcher(url);
				// find() matches anywhere in the URL, so a pattern "abc" hits any URL containing
				// "abc" unless it is anchored with ^ or $.
				if (matcher.find()) {
					isThroughWns = false;
					return isThroughWns;
				}
			}
		}
		if (mWhiteList != null) {
			iterator = mWhiteList.entrySet().iterator();
			while (iterator.hasNext()) {
				entry = iterator.next();
				Object val = entry.getValue();
				Pattern p = Pattern.compile(val.toString());
				Matcher matcher = p.matcher(url);
				if (matcher.find()) {
					isThroughWns = true;
					return isThroughWns;
				}
			}
		}

		return isThroughWns;
	}
}
