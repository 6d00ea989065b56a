/*
 * Stand-in for the outside page-cache SDK's session (com.tencent.sonic.sdk), which no registry
 * serves. With no cache it takes over no load, serves no resource and has no diff data for the
 * page: the web view loads everything itself.
 */
package com.tencent.sonic.sdk;

public class SonicSession {
    private final String mUrl;

    SonicSession(String url) {
        mUrl = url;
    }

    public boolean isMatchCurrentUrl(String url) {
        return mUrl.equals(url);
    }

    public boolean onClientReady() {
        return false;
    }

    public Object onClientRequestResource(String url) {
        return null;
    }

    public void onClientPageFinished(String url) {
    }

    public void onWebReady(String jsCallback, Object diffData) {
    }
}
