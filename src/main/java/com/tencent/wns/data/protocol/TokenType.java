/*
 * Lists token types with their integer codes; UpStream sends EMPTY (0x00) when the session is
 * unchanged.
 */
package com.tencent.wns.data.protocol;

/**
 * 令牌类型
 */
public enum TokenType {

	A2(0x40), SID(0x80),

	// QQ令牌
	REFRESHTOKEN_QQ(0xE0),

	// Wechat微信Token
	REFRESHTOKEN_WECHAT(0xC0),

	// 空令牌
	EMPTY(0x00);

	int tokenType;

	private TokenType(int type) {
		this.tokenType = type;
	}

	public int value() {
		return this.tokenType;
	}

}
