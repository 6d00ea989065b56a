/*
 * Stand-in for the outside web view engine's ValueCallback (com.tencent.smtt.sdk), which no
 * registry serves: a value handed back, as android.webkit.ValueCallback.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
