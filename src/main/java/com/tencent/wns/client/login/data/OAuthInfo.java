/*
 * Describes a third-party login by type, uid, openId and refresh token, and converts it to and
 * from a pipe-separated text form. toString writes the type ordinal, uid, openId, token text and
 * VERSION. clientFactory takes those fields already split into an array, reads the last item as
 * the version and rebuilds a ConcreteOAuthInfo. It returns null when the version is unreadable or
 * unknown, or when any field fails to parse.
 */
package com.tencent.wns.client.login.data;

import com.tencent.wns.client.login.inte.WnsLoginService;
import com.tencent.wns.debug.WnsLog;

/**
 * 一些通用信息
 */
public abstract class OAuthInfo {

    public static final int VERSION = 1;
    public static final String TAG = "OAuthInfo";

    public WnsLoginService.OauthType loginType;
    public OAuthToken refToken;
    public String uid;
    public String openId;

    public OAuthInfo(WnsLoginService.OauthType loginType) {
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        // Writes the ordinal so clientFactory can map it back with fromOrdinal, and writes a null
        // token as an empty field, for example "0|u1|o1||1" for a QQ_OAUTH login.
        return "" + loginType.ordinal() + "|" + uid + "|" + openId + "|" + (refToken == null ? "" : refToken.toString())
                + "|" + VERSION;
    }

    public String toSimpleString(){
        return "" + loginType + "|" + uid + "|" + openId + "|" + (refToken == null ? "" : refToken.toSimpleString()) + "|" + VERSION;
    }
    
    public static OAuthInfo clientFactory(String[] items) {
        OAuthInfo info = null;

        if (items == null) {
            return null;
        }

        String versionStr = items[items.length - 1];

        int version = -1;
        try {
            version = Integer.parseInt(versionStr);
        } catch (NumberFormatException e1) {
        }

        // -1 covers both a non-numeric version and a literal -1, and either one returns null.
        if (version == -1) {
            return null;
        }

        switch (version) {
        case 1:
            try {
                info = new ConcreteOAuthInfo(WnsLoginService.OauthType.fromOrdinal(Integer.parseInt(items[0].trim())));
                info.setUid(items[1].trim());
                info.setOpenId(items[2].trim());
                // An empty token field, as written for a null token, gives an OAuthToken with a
                // null token and zero times, because "" splits into a single item.
                info.setRefToken(new OAuthToken(items[3].trim()));
            } catch (Exception e) {
                WnsLog.e(TAG, "clientFactory failed", e);
                info = null;
            }
            break;

        default:
            return null;
        }

        return info;
    }

    public OAuthToken getRefToken() {
        return refToken;
    }

    public void setRefToken(OAuthToken refToken) {
        this.refToken = refToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public WnsLoginService.OauthType getLoginType() {
        return loginType;
    }

    public void setLoginType(WnsLoginService.OauthType loginType) {
        this.loginType = loginType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
