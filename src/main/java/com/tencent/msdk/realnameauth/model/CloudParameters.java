/*
 * Holds the display settings the server returns for the real-name step and fills them from JSON.
 * parseJson reads an envelope of ret, msg and a Base64 body, decodes the body as UTF-8 and parses
 * it. parseJsonOnlyBody takes a body that is already decoded and maps the same fields. Both fill
 * the image URLs and keys and, when a webview_frame object is present, build a WebveiwFrameRet
 * with its URL, title flags and buttons. Parse errors are printed and swallowed, so fields set
 * before the error keep their values and later ones stay at their defaults.
 */
package com.tencent.msdk.realnameauth.model;

import android.util.Base64;

import com.tencent.msdk.realnameauth.tool.PluginUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudParameters {
	public int    ret;
	public String msg;
	public int    showType;
	public String imageVerticalUrl;
	public String imageVerticalKey;
	public String imageHorizontalUrl;
	public String imageHorizontalKey;

	public WebveiwFrameRet webveiwFrameRet = null;

	public void parseJsonOnlyBody(String bodyStr) {
		try {
			JSONObject bodyJson = new JSONObject(bodyStr);

			// "type" is read as a string and then converted; a missing key yields "" from
			// optString, which makes Integer.valueOf throw NumberFormatException, so the image and
			// webview fields after it are never set.
			showType = Integer.valueOf(bodyJson.optString("type"));

			imageVerticalUrl = bodyJson.optString("image_vertical_url");
			imageVerticalKey = bodyJson.optString("image_vertical_md5");
			imageHorizontalUrl = bodyJson.optString("image_horizontal_url");
			imageHorizontalKey = bodyJson.optString("image_horizontal_md5");

			JSONObject webviewFrameJson = bodyJson.optJSONObject("webview_frame");

			if (webviewFrameJson != null) {
				webveiwFrameRet = new WebveiwFrameRet();

				webveiwFrameRet.openurl = webviewFrameJson.optString("url");
				// boolFromString falls back to the default only for an empty value, so a missing
				// show_titlebar means the bar is shown and a missing show_title means the title is
				// hidden.
				webveiwFrameRet.showTitleBar = boolFromString(webviewFrameJson.optString("show_titlebar"), true);
				webveiwFrameRet.showTitle = boolFromString(webviewFrameJson.optString("show_title"), false);

				JSONArray buttonsArray = webviewFrameJson.optJSONArray("buttons");
				// The button list is cleared and refilled only when the array has at least one
				// entry; entries that are not objects are skipped, and a non-numeric buttonId or
				// action ends the whole parse through the NumberFormatException handler.
				if (buttonsArray != null && buttonsArray.length() > 0) {
					webveiwFrameRet.buttons.clear();
					for (int i = 0; i < buttonsArray.length(); i++) {
						JSONObject buttonObject = buttonsArray.optJSONObject(i);
						if (buttonObject != null) {
							int id = Integer.valueOf(buttonObject.optString("buttonId"));
							int action = Integer.valueOf(buttonObject.optString("action"));
							String name = buttonObject.optString("name");
							webveiwFrameRet.buttons.add(new ButtonInfo(name, action, id));
						}
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public void parseJson(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			// A missing ret gives 0, which ConfigRequest.onSuccess treats as success.
			this.ret = json.optInt("ret");
			this.msg = json.optString("msg");
			String bodyBase64Code = json.optString("body");
			// The body travels Base64-encoded inside the envelope; an empty or missing body
			// decodes to an empty string, and the JSONObject constructor then throws, ending the
			// parse after ret and msg.
			String bodyJsonStr = new String(Base64.decode(bodyBase64Code, Base64.DEFAULT), "UTF-8");

			PluginUtil.logDebug("decode base64 body:" + bodyJsonStr);

			JSONObject bodyJson = new JSONObject(bodyJsonStr);
			this.showType = Integer.valueOf(bodyJson.optString("type"));

			this.imageVerticalUrl = bodyJson.optString("image_vertical_url");
			this.imageVerticalKey = bodyJson.optString("image_vertical_md5");
			this.imageHorizontalUrl = bodyJson.optString("image_horizontal_url");
			this.imageHorizontalKey = bodyJson.optString("image_horizontal_md5");

			JSONObject webviewFrameJson = bodyJson.optJSONObject("webview_frame");
			if (null != webviewFrameJson) {
				webveiwFrameRet = new WebveiwFrameRet();

				webveiwFrameRet.openurl = webviewFrameJson.optString("url");
				webveiwFrameRet.showTitleBar = boolFromString(webviewFrameJson.optString("show_titlebar"), true);
				webveiwFrameRet.showTitle = boolFromString(webviewFrameJson.optString("show_title"), false);

				JSONArray buttonsArray = webviewFrameJson.optJSONArray("buttons");
				webveiwFrameRet.buttons.clear();
				for (int i = 0; i < buttonsArray.length(); i++) {
					JSONObject buttonObject = buttonsArray.optJSONObject(i);
					if (null != buttonObject) {
						int id = Integer.valueOf(buttonObject.optString("buttonId"));
						int action = Integer.valueOf(buttonObject.optString("action"));
						String name = buttonObject.optString("name");
						webveiwFrameRet.buttons.add(new ButtonInfo(name, action, id));
					}
				}

			}

		} catch (Exception e) {
			// The single handler also covers the NumberFormatException from type and button ids
			// and the encoding exception from the decode step.
			e.printStackTrace();
		}

	}

	/**
	 * Maps "1" to true, any other non-empty string to false, and null or empty to defValue; for
	 * example ("0", true) gives false and ("", true) gives true.
	 */
	private boolean boolFromString(String stringValue, boolean defValue) {
		boolean ret = defValue;
		if (stringValue != null && stringValue.length() != 0) {
			ret = "1".equals(stringValue) ? true : false;
		}
		return ret;
	}

}
