/*
 * Stand-in for the outside web view engine's ProxyWebViewClientExtension
 * (com.tencent.smtt.export.external.extension.proxy), which no registry serves: the base of a
 * client for the engine core's own callbacks, which only IX5WebViewExtension takes. The system core
 * has no such extension, so nothing calls one.
 */
package com.tencent.smtt.export.external.extension.proxy;

public abstract class ProxyWebViewClientExtension {
}
