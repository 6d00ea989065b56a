/*
 * Stand-in for the outside page-cache SDK's engine (com.tencent.sonic.sdk), which no registry
 * serves. It keeps no cache: a session has nothing of its own to serve, so every load goes to the
 * web view, and there is nothing to fetch ahead.
 */
package com.tencent.sonic.sdk;

public class SonicEngine {
    public SonicSession createSession(String url, SonicSessionConfig config) {
        return new SonicSession(url);
    }

    public boolean preCreateSession(String url, SonicSessionConfig config) {
        return false;
    }
}
