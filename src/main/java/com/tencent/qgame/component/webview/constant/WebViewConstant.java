/*
 * Gathers string keys for webview page options, integer network type codes, keys for timing
 * reports, keys naming how a webview page was entered, and the PGGWV bit flags that combine
 * several page behaviours into one long.
 */
package com.tencent.qgame.component.webview.constant;

/**
 *  Webview相关配置项
 */
public class WebViewConstant {
    /**
     * Keys for passing page options; a constant's name can differ from its string, e.g.
     * WEBVIEW_URL maps to "url", so look keys up by constant rather than retyping the text.
     */
    public static final String WEBVIEW_LEFT_NAME = "webview_left_name";
    public static final String WEBVIEW_TITLE = "webview_title";
    public static final String WEBVIEW_URL = "url";
    public static final String WEBVIEW_IMMERSIVE = "webview_immersive";
    public static final String WEBVIEW_HIDE_PROGRESS = "webview_hide_progress";
    public static final String WEBVIEW_SHOW_LOADING = "webview_show_loading";

    public static final String WINDOW_NO_TITLE = "window_no_title";

    // 网络类型
    public static int NONE = 0;
    /**
     * These codes are plain static ints, not final, so they are not compile-time constants and
     * cannot be used as switch case labels.
     */
    public static int WIFI = 1; // wifi
    public static int G2 = 2; // 2g
    public static int G3 = 3; //3g
    public static int G4 = 4; //4g
    public static int CABLE = 5; //wifi+cable

    // 打点上报KEY值
    public static final String KEY_PRE_INIT_TIME = "webViewPreInitTime";
    public static final String KEY_INIT_WEBVIEW_TIME = "initWebViewTime";
    public static final String KEY_BUILD_WEBVIEW_TIME = "buildWebViewTime";
    public static final String KEY_ACTIVITY_ONCREATE_TIME = "webViewActivityOnCreateTime";
    public static final String KEY_BIND_WEBVIEW_CLIENT_TIME = "bindWebViewClientTime";
    public static final String KEY_BIND_WEBCHROME_CLIENT_TIME = "bindWebChromeClientTime";
    public static final String KEY_BUILD_LAYOUT_TIME = "buildLayoutTime";
    public static final String KEY_COMPOSE_VIEW_TIME = "composeViewTime";
    public static final String KEY_CREATE_BUILDER_TIME = "createBuilderTime";
    public static final String KEY_INIT_PLUGIN_ENGINE_TIME = "initPluginEngineTime";
    public static final String KEY_LOAD_URL_TIME = "startLoadUrlTime";
    public static final String KEY_GET_KEY_TIME = "webViewGetKeyTime";
    public static final String KEY_PAGE_START_TIME = "pageStartTime";
    public static final String KEY_PAGE_END_TIME = "pageEndTime";
    public static final String KEY_PAGE_CLICK_TIME = "pageClickTime";
    public static  final String KEY_PAGE_FINISH_TIME = "pageFinishTime";

    /**
     * A separate set of keys with a web prefix; their string values differ from the page keys
     * above, so both sets can be reported side by side without clashing.
     */
    public static final String KEY_WEB_PAGE_START_TIME = "webPageStartTime";
    public static final String KEY_WEB_PAGE_END_TIME = "webPageEndTime";
    public static final String KEY_WEB_CREATE_BUILDER_TIME = "webCreateBuilderTime";
    public static final String KEY_PAGE_WEB_CLICK_TIME = "webPageClickTime";
    public static final String KEY_WEB_LOAD_URL_TIME = "webStartLoadUrlTime";


    // 进入webview页面的来源key值
    public static final String PRE_GET_KET = "pre_get_key";
    public static final String PRE_INIT_WEBVIEW_PLUGIN = "pre_init_webview_plugin";

    /**
     * Fields of an interface are implicitly public static final. Each flag holds one bit, so flags
     * are combined with | and tested with &, e.g. HIDE_TITLEBAR | SHOW_SHARE = 16 | 64 = 80, and
     * (80 & SHOW_SHARE) != 0 confirms sharing.
     */
    public interface PGGWV {
        /**
         * 不显示左边View，带关闭按钮的View
         */
        public static final long HIDE_LEFT_VIEW = 1;

        /**
         * 点击手机Back时，直接退出webview
         */
        public static final long PRESS_BACK_TO_CLOSE = 1L << 1;

        /**
         * 状态栏透明，沉浸模式，
         */
        public static final long STATUS_IMMERSIVE = 1L << 2;

        /**
         * 状态栏透明，导航栏沉浸
         */
        public static final long TITLE_IMMERSIVE = 1L << 3;

        /**
         * 隐藏标题栏
         */
        public static final long HIDE_TITLEBAR = 1L << 4;

        /**
         * 须横屏，竖屏则旋转屏幕
         */
        public static final long SCREEN_LANDSCAPE = 1L << 5;

        /**
         * 页面需要显示分享icon
         */
        public static final long SHOW_SHARE = 1L << 6;


        /**
         * 页面需要切换横竖屏，可进行强制竖展示
         */
        public static final long SCREEN_NEED_SWITCH= 1L << 7;


        /**
         * 页面需要刷新提示框
         */
        public static final long SHOW_REFRESH_TIPS= 1L << 8;

        /**
         * 页面需要竖屏显示
         */
        public static final long SCREEN_PORTRAIT = 1L << 10;


    }
}
