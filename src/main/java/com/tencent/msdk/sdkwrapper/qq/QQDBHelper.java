/*
 * Stores and loads QQ login results through QQLoginModel. getLoginRecord turns the most recent
 * stored record into a LoginRet. saveLoginRecord copies a LoginRet onto that same record, or onto
 * a new model when none exists. deleteAllLoginRecord clears every record. Records written here
 * never have an empty pf or pf_key.
 */
package com.tencent.msdk.sdkwrapper.qq;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.db.QQLoginModel;
import com.tencent.msdk.framework.mlog.MLog;

public class QQDBHelper {

	public static LoginRet getLoginRecord() {
		// This object is returned as is when no record exists, so callers get an empty LoginRet
		// rather than null.
		LoginRet ret = new LoginRet();
		QQLoginModel model = new QQLoginModel().getLastQQLoginUserinfo();
		if (model != null) {
			ret = model.convertToLoginRet();
		}
		MLog.i(ret.toLogStr());
		return ret;
	}

	public static boolean saveLoginRecord(LoginRet ret) {

		// A null or empty pf or pf_key is overwritten on the caller's object too, so the caller
		// sees "MSDKFakeData" after the call.
		if ((ret.pf == null) || "".equals(ret.pf)) {
			ret.pf = "MSDKFakeData";
		}
		if ((ret.pf_key == null) || "".equals(ret.pf_key)) {
			ret.pf_key = "MSDKFakeData";
		}

		// The last stored record is reused, so its fields are overwritten; a fresh model is made
		// only when none is found.
		QQLoginModel model = new QQLoginModel().getLastQQLoginUserinfo();

		if (model == null) {
			model = new QQLoginModel();
		}
		model.open_id = ret.open_id;
		// token type 1: access token, 2: pay token
		model.access_token = ret.getTokenByType(1);
		model.access_token_expire = ret
				.getTokenExpireByType(1);
		model.pay_token = ret.getTokenByType(2);
		model.pay_token_expire = ret
				.getTokenExpireByType(2);
		model.pf = ret.pf;
		model.pf_key = ret.pf_key;
		model.user_id = ret.user_id;
		MLog.i(ret.toLogStr());
		return model.save();
	}

	public static void deleteAllLoginRecord() {
		QQLoginModel model = new QQLoginModel();
		model.deleteAll();
	}
}
