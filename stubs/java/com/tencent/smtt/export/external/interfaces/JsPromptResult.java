/*
 * Stand-in for the outside web view engine's JsPromptResult
 * (com.tencent.smtt.export.external.interfaces), which no registry serves: a page's prompt,
 * answered through the wrapped android.webkit.JsPromptResult.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
