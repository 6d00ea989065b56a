/*
 * Stores and loads WeChat login results through WxLoginModel. Reading yields the latest record as
 * a LoginRet, or an empty LoginRet when none exists. Saving copies the tokens and ids into that
 * record or a new model. Unlike the QQ helper, pf and pf_key are stored as given, even when empty.
 */
package com.tencent.msdk.sdkwrapper.wx;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.db.WxLoginModel;

public class WXDBHelper {

	public static LoginRet getLoginRecord() {
		LoginRet ret = null;
		WxLoginModel model = new WxLoginModel().getLastWxLoginUserinfo();
		if (model != null) {
			ret = model.convertToLoginRet();
		} else {
			ret = new LoginRet();
		}
		return ret;
	}

	public static boolean saveLoginRecord(LoginRet ret) {
		WxLoginModel model = new WxLoginModel().getLastWxLoginUserinfo();
		if (model == null) {
			model = new WxLoginModel();
		}
		model.open_id = ret.open_id;
		// token type 3: wx access token, 5: wx refresh token
		model.access_token = ret.getTokenByType(3);
		model.access_token_expire = ret.getTokenExpireByType(3);
		model.refresh_token = ret.getTokenByType(5);
		model.refresh_token_expire = ret.getTokenExpireByType(5);
		model.pf = ret.pf;
		model.pf_key = ret.pf_key;
		model.user_id = ret.user_id;
		return model.save();
	}
	
	public static void deleteAllLoginRecord() {
		WxLoginModel model = new WxLoginModel();
		model.deleteAll();
	}
}
