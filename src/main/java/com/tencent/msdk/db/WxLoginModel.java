package com.tencent.msdk.db;

import android.content.ContentValues;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.consts.EPlatform;

/** The chat app's login record (WXDBHelper); token types 3 (access) and 5 (refresh). */
public class WxLoginModel extends LoginModel {
	public String refresh_token = "";
	public long refresh_token_expire;

	public WxLoginModel() {
		super("wx_login_info", "refresh_token", EPlatform.ePlatform_Weixin, 3, 5);
	}

	/** The newest stored record, or null when there is none. */
	public WxLoginModel getLastWxLoginUserinfo() {
		WxLoginModel model = new WxLoginModel();
		ContentValues row = model.readLast();
		if (row == null) {
			return null;
		}
		model.refresh_token = row.getAsString("refresh_token");
		model.refresh_token_expire = row.getAsLong("refresh_token_expire");
		return model;
	}

	public LoginRet convertToLoginRet() {
		return toLoginRet(refresh_token, refresh_token_expire);
	}

	public boolean save() {
		return save(refresh_token, refresh_token_expire);
	}
}
