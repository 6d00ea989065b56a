package com.tencent.msdk.api;

/** The game's listener for the embedded web view (EmWebApi). */
public interface WGEmbeddedWebViewObserver {
    void OnJsCallback(String jsonParams);

    void OnWebProgressChanged(String url, float progress);

    void OnWebClose();
}
