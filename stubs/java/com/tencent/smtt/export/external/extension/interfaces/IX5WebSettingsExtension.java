/*
 * Stand-in for the outside web view engine's IX5WebSettingsExtension
 * (com.tencent.smtt.export.external.extension.interfaces), which no registry serves: the engine
 * core's own settings. The system core has none, so WebView.getSettingsExtension() returns null.
 */
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebSettingsExtension {
    void setRecordRequestEnabled(boolean enabled);
}
