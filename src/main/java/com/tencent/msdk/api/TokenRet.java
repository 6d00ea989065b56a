package com.tencent.msdk.api;

/** One token of a login: its type (1 QQ access, 2 QQ pay, 3 WX access, 5 WX refresh), value and expiry. */
public class TokenRet {
    public int type;
    public String value = "";
    /**
     * LoginRet reports 0 for the expiry when no token of a type exists.
     */
    public long expiration;

    public TokenRet(int type, String value, long expiration) {
        this.type = type;
        this.value = value;
        this.expiration = expiration;
    }
}
