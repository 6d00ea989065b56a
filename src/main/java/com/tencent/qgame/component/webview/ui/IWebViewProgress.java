package com.tencent.qgame.component.webview.ui;

/**
 * A page's loading indicator, which a page host may show.
 */
public interface IWebViewProgress {
}
