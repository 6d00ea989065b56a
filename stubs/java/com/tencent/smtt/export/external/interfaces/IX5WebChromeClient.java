/*
 * Stand-in for the outside web view engine's IX5WebChromeClient
 * (com.tencent.smtt.export.external.interfaces), which no registry serves: it holds the callback
 * that ends a page's full-screen view.
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
