package com.tencent.qgame.component.webview.cookie;

import android.text.TextUtils;

/**
 * A login cookie that the page gets before it loads.
 */
public class WebCookie {
    public final String name;
    public final String value;
    public final String path;
    public final String domain;

    public WebCookie(String name, String value, String path, String domain) {
        this.name = name;
        this.value = value;
        this.path = path;
        this.domain = domain;
    }

    /**
     * The Set-Cookie value: "name=value", then the path and the domain where they are given.
     */
    @Override
    public String toString() {
        // An empty or null path or domain leaves its attribute out: name "uin", value "7", path
        // "/", no domain gives "uin=7; path=/".
        return name + "=" + value + (TextUtils.isEmpty(path) ? "" : "; path=" + path)
                + (TextUtils.isEmpty(domain) ? "" : "; domain=" + domain);
    }
}
