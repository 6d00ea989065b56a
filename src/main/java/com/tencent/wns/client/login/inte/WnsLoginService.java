package com.tencent.wns.client.login.inte;

import com.tencent.wns.client.inte.IWnsCallback;

/**
 * 登录接口管理器
 */
public interface WnsLoginService {

    public enum OauthType {
        /**
         * QQ OAUTH
         */
        QQ_OAUTH,
        /**
         * Wechat OAUTH
         */
        WECHAT_OAUTH;

        /**
         * Only values 0 to length-1 are accepted; anything else throws IllegalArgumentException
         * and never returns null. The ordinal is the stored form used by OAuthInfo.toString(), so
         * new constants must go at the end.
         */
        public static OauthType fromOrdinal(int ordinal) {
            OauthType[] types = OauthType.values();

            if (ordinal < 0 || ordinal >= types.length) {
                throw new IllegalArgumentException();
            }

            return types[ordinal];
        }
    }

    /**
     * 获取某个用户的登录方式
     * 
     * @param uid
     * @return QQ_OAUTH/WECHAT_OAUTH
     */
    public OauthType getLoginType(String uid);

    /**
     * 
     * @param uid
     * @return token
     */
    public String getToken(String uid);

    /**
     * 获取某个第三方用户的openid.
     * 
     * @param uid
     * @return openid
     */
    public String getOpenId(String uid);

    /**
     * 登出
     * 
     * @param uid
     * @param logoffCallback
     */
    void logoff(String uid, IWnsCallback.WnsLogoffCallback logoffCallback);

    /**
     * 登录
     * 指定uid对应的用户登录.
     * 
     * @param uid
     * @param type
     * @param loginCallback
     */
    void login(String uid, OauthType type, IWnsCallback.WnsLoginCallback loginCallback);

    /**
     * 登录
     * 
     * @param type
     * @param callback
     */
    void login(OauthType type, IWnsCallback.WnsLoginCallback callback);

    public static interface IBizFunction {

        public void getUid(OauthType authType, String token, String openId, long ttl, InternalWnsCallback.WnsGetUidCallback callback);

        public void getUid(OauthType authType, String openId, InternalWnsCallback.WnsGetUidCallback callback);

        public void getQQOauthInfo(InternalWnsCallback.WnsQQOauthCallback callback);

        public void getWechatOauthInfo(InternalWnsCallback.WnsWechatOauthCallback callback);

    }
}
