/*
 * Host-supplied reporter for page-load timing and for errors. The integer constants 0 to 9 number
 * the stages of opening a web page, from the click that opened it through plugin and client setup
 * to page finish. They match the event-type argument of reportEventCost, which also takes the
 * stage's cost and its start and end times.
 */
package com.tencent.qgame.component.webview.interfaces;

/**
 * 1、页面加载速度相关 DC数据上报
 */
public interface ReportInterface {
    //页面加载阶段为独立事件
    String EVENT_NAME = "state";
    //页面点击到WebViewActivity#onCreate的时间
    int WEBVIEW_FROM_CLICK_TO_ONCREATE_EVENT = 0;
    //webviewActivity#onCreate到初始化完BuilderSpy时候的时间
    int WEBVIEW_FROM_ONCREATE_TO_INIT_BUILDER_EVENT = 1;
    //初始化完BuilderSpy到loadUrl的时候的时间
    int WEBVIEW_FROM_INIT_BUILDER_TO_LOAD_URL_EVENT = 2;
    //loadUrl到回调onPageStart为止
    int WEBVIEW_FROM_LOAD_URL_TO_PAGE_START_EVENT = 3;
    //pageStarted到pageFiniahed
    int WEBVIEW_FROM_PAGE_START_TO_PAGE_END_EVENT = 4;
    //页面buildLayout的耗时
    int WEBVIEW_BUILD_LAYOUT_TIME_EVENT = 5;
    //页面initPlugin的耗时
    int WEBVIEW_INIT_PLUGIN_ENGINE_EVENT = 6;
    //页面initWebView的耗时
    int WEBVIEW_INIT_WEBVIEW_EVENT = 7;
    //创建WebViewClient的耗时
    int WEBVIEW_BIND_WEBVIEW_CLIENT_EVENT = 8;
    // 创建WebViewClientExtensioin的耗时
    int WEBVIEW_BIND_WEBCHROME_CLIENT_EVENT = 9;

    void reportEventCost(String url, int fromEventType2ToEventType3, long costTime, long start_time, long end_time);

    void reportError(String url, int errorType, int code, String desc, long tag, int backup);
}
