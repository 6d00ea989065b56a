/*
 * Holds state shared by the web-view UI API handlers: subscription groups for start-live, end-live
 * and keyboard events, plus callback names, each paired with a weak reference to the web view that
 * should receive it.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.lang.ref.WeakReference;

import rx.subscriptions.CompositeSubscription;

public class UIApiPluginData{
    public CompositeSubscription startLiveSubscriber = new CompositeSubscription();
    public CompositeSubscription endLiveSubscriber = new CompositeSubscription();
    public CompositeSubscription keyboardSubscriber = new CompositeSubscription();

    public WeakReference<CustomWebView> webViewWeakReference;

    public String callback;

    public String keyboardCallback;
    public WeakReference<CustomWebView> keyboardWebViewWeakReference;

    public String stopLiveCallback;
    public WeakReference<CustomWebView> stopLiveWebViewWeakReference;
}
