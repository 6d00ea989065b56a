/*
 * Names the keys of a token map, each tied to a fixed integer code returned by value().
 */
package com.tencent.wns.data.protocol;

/**
 * 令牌类型
 */
public enum TokenMapKey {
	// 不能随意变动 上层设置时会根据以下值定相应的token
	TOKEN_MAP_OPENID_KEY(1), TOKEN_MAP_LOGIN_TYPE_KEY(2);

	int value;

	private TokenMapKey(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}
}
