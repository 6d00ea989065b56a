/*
 * Stand-in for the outside web view engine's JsResult
 * (com.tencent.smtt.export.external.interfaces), which no registry serves: a page's alert, answered
 * through the wrapped android.webkit.JsResult.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
