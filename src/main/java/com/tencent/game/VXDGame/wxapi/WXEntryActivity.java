package com.tencent.game.VXDGame.wxapi;

import com.tencent.msdk.weixin.BaseWXEntryActivity;

/**
 * All behaviour comes from BaseWXEntryActivity; this class only provides the expected package
 * path.
 */
public class WXEntryActivity extends BaseWXEntryActivity {

}
