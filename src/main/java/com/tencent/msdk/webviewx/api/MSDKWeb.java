package com.tencent.msdk.webviewx.api;

import android.app.Activity;

import com.tencent.msdk.realnameauth.model.WebveiwFrameRet;
import com.tencent.msdk.webviewx.core.WebViewX;

/** The front of the H5 dialog (WebViewX) that the real-name flow opens over the game. */
public class MSDKWeb {

    /** What the dialog tells its opener. */
    public interface WebEventLisenter {
        /** A title bar button was pressed; id is the button's id from the config. */
        void OnClick(int id);

        /** The dialog closed, with the close message that the page or the opener set ("" for none). */
        void OnClose(String msg);
    }

    /**
     * Must run before openWebWithConfig, which does nothing while no activity is set.
     */
    public static void init(Activity activity) {
        WebViewX.getInstance().mActivity = activity;
    }

    /**
     * An open dialog closes first, and its listener hears OnClose before this listener takes over.
     */
    public static void openWebWithConfig(String url, WebveiwFrameRet config, WebEventLisenter listener) {
        WebViewX.getInstance().openWebWithConfig(url, config, listener);
    }

    public static String getCloseMsg() {
        return WebViewX.getInstance().getCloseMsg();
    }

    /**
     * A null message is stored as "".
     */
    public static void setCloseMsg(String msg) {
        WebViewX.getInstance().setCloseMsg(msg);
    }

    public static void closeWeb() {
        WebViewX.getInstance().closeWeb();
    }
}
