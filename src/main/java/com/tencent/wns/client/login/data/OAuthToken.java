/*
 * Holds an access token with its creation time and lifetime, compared against
 * System.currentTimeMillis, and serialises them as token#createTime#ttl.
 */
package com.tencent.wns.client.login.data;

import com.tencent.wns.debug.WnsLog;

/**
 * Oauthtoken。
 */
public class OAuthToken implements Cloneable {

    public String token;
    public long createTime;
    public long ttl;
    /**
     * 暂时不使用
     */
    public transient long expireTime;

    /**
     * 解析 token#createTime#ttl 格式的字符串
     * 
     * @param content
     */
    public OAuthToken(String content) {

        String[] items = content.split("#");

        // Any other field count leaves the token null and both times 0, and a non-numeric time
        // throws NumberFormatException.
        if (items.length == 3) {
            token = items[0];
            createTime = Long.parseLong(items[1]);
            ttl = Long.parseLong(items[2]);
        }

    }

    public OAuthToken(String token, long ttl) {
        this(token, ttl, System.currentTimeMillis());
    }

    /**
     * 构造方法.
     * 
     * @param token
     * @param time
     * @param createTime
     */
    public OAuthToken(String token, long time, long createTime) {
        super();
        this.token = token;
        this.ttl = time;
        this.createTime = createTime;
    }

    public boolean isExpired() {
        WnsLog.v("OAuthToken", "ttl=" + ttl + ",System.currentTimeMillis()=" + System.currentTimeMillis() + ", createTime=" + createTime
                + ",ttl=" + ttl);

        // The token is expired once elapsed time reaches ttl: created at 1000 with ttl 500, it is
        // expired at 1500 but not at 1499.
        return (System.currentTimeMillis() - createTime) >= ttl;
    }
    
    public boolean isExpired(long ttl) {
        return (System.currentTimeMillis() - createTime) >= ttl;
    }

    @Override
    public String toString() {
        return token + "#" + createTime + "#" + ttl;
    }
    
    public String toSimpleString(){
        // Writes the token's length instead of its text, so "abcd" becomes "4#…", and a null token
        // becomes "0".
        return (token == null ? "0" : token.length()) + "#" + createTime + "#" + ttl;    
    }

}
