package com.tencent.game.VXDGame.wxapi;

import android.os.Bundle;

import com.tencent.msdk.weixin.BaseWXEntryActivity;
import com.tencent.qgame.livesdk.share.WeiXinManager;

/**
 * Behaviour comes from BaseWXEntryActivity; this class provides the expected package path, and
 * first hands the chat app's answer to the live SDK's handler too, for the live SDK's own shares.
 */
public class WXEntryActivity extends BaseWXEntryActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WeiXinManager weiXin = WeiXinManager.getInstance(getApplicationContext());
		weiXin.getWeiXinApi().handleIntent(getIntent(), weiXin.getWeiXinHandler());
		super.onCreate(savedInstanceState);
	}
}
