/*
 * Adds a string-keyed map of extra values to OAuthInfo, with EXTRA_BUSI_BUFF and EXTRA_BUSI_CODE
 * as key names; putting an existing key replaces its value, a missing key reads as null, and the
 * inherited toString leaves the map out.
 */
package com.tencent.wns.client.login.data;

import com.tencent.wns.client.login.inte.WnsLoginService;

import java.util.HashMap;
import java.util.Map;

public class ConcreteOAuthInfo extends OAuthInfo {
    public static final String EXTRA_BUSI_BUFF = "extraBusiBuff";
    public static final String EXTRA_BUSI_CODE = "extraBusiCode";
    private Map<String, Object> extra = new HashMap<String, Object>(2);

    public ConcreteOAuthInfo(WnsLoginService.OauthType loginType) {
        super(loginType);
    }

    public void addExtra(String key, Object value) {
        extra.put(key, value);
    }

    public Object getExtra(String key) {
        return extra.get(key);
    }
}
