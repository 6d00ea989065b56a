/*
 * Stand-in for the outside web view engine's IX5WebViewExtension
 * (com.tencent.smtt.export.external.extension.interfaces), which no registry serves: the engine
 * core's own view calls. The system core has none, so WebView.getX5WebViewExtension() returns null.
 */
package com.tencent.smtt.export.external.extension.interfaces;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;

public interface IX5WebViewExtension {
    void setWebViewClientExtension(ProxyWebViewClientExtension extension);
}
