/*
 * Turns launch data from TencentVideo into the JSON string {"extinfo":{...}} and hands it to the
 * native platformEvent. The Bundle overload acts only when the fromShemeActivity marker is
 * present. The Intent overload checks the URI scheme and converts the query parameters. Any
 * exception is logged and no event is sent.
 */
package com.tencent.msdk.sdkwrapper.tencentVideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.tools.T;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentVideoSdk {

	/**
	 * Only handles bundles marked with fromShemeActivity; others are ignored. The marker key is
	 * removed so it does not appear in extinfo. Every other value is stringified.
	 */
	public static void handelIntent(Bundle extra) {
		// extra数据转化为Json格式：{"extinfo":{...}}
		try {
			if (extra != null) {
				String fromShemeActivity = extra
						.getString("fromShemeActivity");
				if (T.ckIsEmpty(fromShemeActivity)) {
					return;
				} else {
					// 只获取需要的extinfo
					extra.remove("fromShemeActivity");
				}

				JSONObject jo = new JSONObject();
				JSONObject extinfoJson = new JSONObject();

				Set<String> sets = extra.keySet();

				for (String key : sets) {
					// String.valueOf stringifies every value: an int 5 becomes "5" and a null
					// value becomes "null".
					String value = String.valueOf(extra.get(key));
					extinfoJson.put(key, value);
				}
				jo.put("extinfo", extinfoJson);
				platformEvent(jo.toString());
			}
		} catch (Exception e) {
			MLog.e(e);
			return;
		}
	}

	public static void handelIntent(Intent intent) {
		// A null intent or an intent without data does nothing.
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri == null) {
				return;
			}

			String scheme = uri.getScheme();

			// A URI without a scheme skips this check and is still processed.
			if (scheme != null) {
				// For example, qqAppId "1000" requires the scheme "tencentvideo1000"; any other
				// scheme is logged and dropped.
				String checkScheme = "tencentvideo"
						+ MSDKEnv.getInstance().gameInfo.qqAppId;
				if (!scheme.equals(checkScheme)) {
					MLog.e("Launch is not from TencentVideo scheme:" + scheme
							+ ",checkScheme:" + checkScheme);
					return;
				}
			}

			// A null or empty query still produces an event, with an empty extinfo object, because
			// getParameters then returns an empty map.
			String query = uri.getQuery();

			JSONObject jo = null;
			try {
				jo = new JSONObject();
				JSONObject extinfoJson = new JSONObject();

				Map<String, String> params = getParameters(query);

				Iterator<Map.Entry<String, String>> iter = params.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					String key = entry.getKey();
					String value = entry.getValue();
					extinfoJson.put(key, value);
				}
				jo.put("extinfo", extinfoJson);
				platformEvent(jo.toString());
			} catch (JSONException e) {
				MLog.e(e);
				return;
			}
		}
	}

	public static native void platformEvent(final String jsonStr);

	/**
	 * Splits the query on & and then on =, URL-decoding each key and value as UTF-8. For example,
	 * "a=1&b" gives {a:"1", b:""}, and a part with no = keeps its key undecoded. "k=x=y" keeps
	 * only "x". A repeated key keeps its last value. A decoding error stops the loop and returns
	 * the pairs read so far.
	 */
	private static Map<String, String> getParameters(String url) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			if (url != null && !url.isEmpty()) {
				String[] urlParts = url.split("[&]");
				for (String p : urlParts) {
					String[] param = p.split("[=]");
					if (param.length > 1)
						params.put(URLDecoder.decode(param[0], "UTF-8"),
								URLDecoder.decode(param[1], "UTF-8"));
					else
						params.put(param[0], "");
				}
			} else {
				MLog.e("url has no params");
			}
		} catch (Exception e) {
			MLog.e(e.toString());
		}

		return params;
	}
}
