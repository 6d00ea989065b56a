/*
 * Stand-in for the outside web view engine's HttpAuthHandler
 * (com.tencent.smtt.export.external.interfaces), which no registry serves: it answers the wrapped
 * android.webkit.HttpAuthHandler.
 */
package com.tencent.smtt.export.external.interfaces;

public interface HttpAuthHandler {
    void cancel();
}
