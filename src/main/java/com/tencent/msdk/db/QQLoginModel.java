package com.tencent.msdk.db;

import android.content.ContentValues;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.consts.EPlatform;

/** The QQ login record (QQDBHelper); token types 1 (access) and 2 (pay). */
public class QQLoginModel extends LoginModel {
	public String pay_token = "";
	public long pay_token_expire;

	public QQLoginModel() {
		super("qq_login_info", "pay_token", EPlatform.ePlatform_QQ, 1, 2);
	}

	/** The newest stored record, or null when there is none. */
	public QQLoginModel getLastQQLoginUserinfo() {
		QQLoginModel model = new QQLoginModel();
		ContentValues row = model.readLast();
		if (row == null) {
			return null;
		}
		model.pay_token = row.getAsString("pay_token");
		model.pay_token_expire = row.getAsLong("pay_token_expire");
		return model;
	}

	public LoginRet convertToLoginRet() {
		return toLoginRet(pay_token, pay_token_expire);
	}

	public boolean save() {
		return save(pay_token, pay_token_expire);
	}
}
