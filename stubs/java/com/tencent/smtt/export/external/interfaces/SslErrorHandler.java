/*
 * Stand-in for the outside web view engine's SslErrorHandler
 * (com.tencent.smtt.export.external.interfaces), which no registry serves: it answers the wrapped
 * android.webkit.SslErrorHandler.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
