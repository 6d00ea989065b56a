package com.tencent.msdk.weixin;

import org.json.JSONObject;

/** A game-center message's button, a JSONObject like MsgBase: the native side gets its toString(). */
public abstract class BtnBase extends JSONObject {
}
