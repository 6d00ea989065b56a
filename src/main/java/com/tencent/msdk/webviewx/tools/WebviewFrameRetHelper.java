/*
 * Builds a WebveiwFrameRet (url, title-bar flags and buttons) from a JSON string. Also has two
 * reflective helpers: one reads a notch system property, the other adds extra flags to a Window.
 * Every reflective or parse failure is swallowed.
 */
package com.tencent.msdk.webviewx.tools;

import android.view.Window;

import com.tencent.msdk.realnameauth.model.ButtonInfo;
import com.tencent.msdk.realnameauth.model.WebveiwFrameRet;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebviewFrameRetHelper {
	
	/**
	 * Returns null for invalid JSON. show_titlebar defaults to true and show_title to false when
	 * absent, and any value other than "1", including "true", reads as false.
	 */
	public static WebveiwFrameRet json2WebveiwFrameRet(String webJsonStr){
		WebveiwFrameRet frameRet = null;
		try {
			JSONObject webviewJson = new JSONObject(webJsonStr);
			if(null != webviewJson){
				frameRet = new WebveiwFrameRet();
				frameRet.openurl = webviewJson.optString("url");
				frameRet.showTitleBar = boolFromString(webviewJson.optString("show_titlebar"),true);
				frameRet.showTitle = boolFromString(webviewJson.optString("show_title"),false);
				
				JSONArray array = webviewJson.optJSONArray("buttons");
				// 清除掉默认的按钮
				frameRet.buttons.clear();
				
				for(int i =0; array != null && i < array.length(); i++){
					JSONObject obj = array.optJSONObject(i);
					if(null != obj){
						// A missing or non-numeric buttonId or action throws
						// NumberFormatException, which ends the loop. The object is still
						// returned, holding only the buttons added before the failure.
						int buttonId = Integer.valueOf(obj.optString("buttonId"));
						int action = Integer.valueOf(obj.optString("action"));
						String name= obj.optString("name");
						frameRet.buttons.add(new ButtonInfo(name,action,buttonId));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return frameRet;
	}
	
	private static boolean boolFromString(String strValue, boolean defaultValue) {
		if (null == strValue || strValue.length() == 0) {
			return defaultValue;
		}

		if ("1".equals(strValue)) {
			return true;
		}
		return false;
	}
	
	/*
	 * check whether is notch device
	 */
	public static boolean isNotch () {
		boolean notch = false;
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("android.os.SystemProperties");
			@SuppressWarnings("unchecked")
			Method get = c.getMethod("getInt", String.class, int.class);
			// Calls the hidden SystemProperties.getInt with a default of 0. The result is true
			// only when the property equals 1, and any reflection failure gives false.
			notch = (Integer) get.invoke(null, "ro.miui.notch", 0) == 1;
		} catch (Throwable e) {}

		return notch;
	}

	/*
	  * set activity display in notch area
	  */
	public static void setDisplayInNotch(Window window) {
		try {
			// addExtraFlags is looked up by reflection; if it is absent or the call fails, the
			// window is left unchanged.
			Method method = Window.class.getMethod("addExtraFlags", int.class);
			method.invoke(window, 0x00000200 | 0x00000100 | 0x00000400);
		} catch (Exception e) {
		}	 
	}
}
