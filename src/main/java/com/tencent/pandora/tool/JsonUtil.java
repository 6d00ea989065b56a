/*
 * Serializes a type and an integer content into JSON through a UnityCallBackModel and fastjson,
 * and returns an empty string if serialization fails.
 */
package com.tencent.pandora.tool;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.pandora.model.UnityCallBackModel;

public class JsonUtil {

	public static String generateJsonString(final String type,final int content) {
		String targetsString = "";
		// an empty type is only logged, the JSON is still built
		if (TextUtils.isEmpty(type)) {
			try {
				// Throwing and catching at once only prints a stack trace, which shows which
				// caller passed the empty type.
				Throwable throwable = new Throwable(
						"click type is null");
				throw throwable;
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
		try {
			UnityCallBackModel material = new UnityCallBackModel();
			material.type = type;
			material.content = content;
			targetsString = JSON.toJSONString(material);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return targetsString;
	}
}
