package com.tencent.qgame.component.webview.build;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qgame.component.webview.parser.JsApiParserFactory;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.webviewplugin.WebAccelerateHelper;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPluginEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds an H5 page in an activity: the page of the intent's "url" extra, with the plugins of the
 * factories, and hands it the activity's lifecycle. A subclass lays the page out (buildLayout,
 * composeView).
 */
public class WebViewBaseBuilder extends AbsWebView {
    protected final Intent mIntent;
    private final JsApiParserFactory mParserFactory;
    private final WebAccelerateHelper.CommonJsPluginFactory mPluginFactory;

    public WebViewBaseBuilder(Activity inActivity, Intent intent, JsApiParserFactory parserFactory,
                              WebAccelerateHelper.CommonJsPluginFactory pluginFactory) {
        super(inActivity);
        mIntent = intent;
        mParserFactory = parserFactory;
        mPluginFactory = pluginFactory;
        // getStringExtra gives null when the intent has no "url" extra.
        setUrl(intent.getStringExtra("url"));
    }

    /**
     * Runs the first steps of five: create, lay out, make the web view, compose, load the URL.
     */
    public WebViewBaseBuilder build(int steps) {
        // Steps are cumulative and run in this order: build(3) creates, lays out and makes the web
        // view. Zero or less does nothing; over 5 acts as 5.
        if (steps >= 1) {
            onCreate();
        }
        if (steps >= 2) {
            buildLayout();
        }
        if (steps >= 3) {
            initWebView();
        }
        if (steps >= 4) {
            composeView();
        }
        if (steps >= 5) {
            loadUrl();
        }
        return this;
    }

    public void buildLayout() {
    }

    public void initWebView() {
        // The web view is made only here; loadUrl, onActivityResult and onLogout need it.
        webView = new CustomWebView(mInActivity);
        webView.setIntent(mIntent);
        buildBaseWebView(mParserFactory, mPluginFactory);
    }

    public void composeView() {
    }

    public void setUrl(String url) {
        setWebUrl(url);
    }

    public void loadUrl() {
        // Loads whatever setUrl last set, so a subclass can change the URL before step 5.
        webView.loadUrl(getWebUrl());
    }

    public void onCreate() {
        doOnCreate(mIntent);
    }

    public void onResume() {
        doOnResume();
    }

    public void onPause() {
        doOnPause();
    }

    public void onDestroy() {
        doOnDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The plugin engine is null-checked here before the result is passed on.
        WebViewPluginEngine engine = webView.getPluginEngine();
        if (engine != null) {
            engine.onActivityResult(webView, requestCode, resultCode, data);
        }
    }

    /**
     * Tells the plugins (WebViewPlugin.EVENT_LOGIN) how a login that the page asked for ended.
     */
    public void onLoginFinished(CustomWebView view, int result) {
        Map<String, Object> info = new HashMap<>();
        info.put("result", result);
        // Goes to the given view's engine and URL, not to this builder's webView.
        view.getPluginEngine().handleEvent(view, view.getUrl(), 14, info);
    }

    public void onLogout() {
        webView.getPluginEngine().handleEvent(webView, webView.getUrl(), 15, null);
    }
}
