/*
 * Exposes one process-wide embedded web view to the game and passes lifecycle, open, close and
 * send calls straight through to a single EmbeddedWebView. Events coming back from the web view go
 * through innerObserver. It passes each event first to an optional game observer and then to a
 * native callback. The singleton is created lazily, and the private constructor binds the web
 * view's observer once.
 */
package com.tencent.msdk.emweb.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.msdk.api.WGEmbeddedWebViewObserver;
import com.tencent.msdk.emweb.core.EmbeddedWebView;

public class EmWebApi {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance.
     */
    private static volatile EmWebApi instance = null;

    public static EmWebApi getInstance()
    {
        if (instance == null)
        {
            // The lock is the EmbeddedWebView class object, not EmWebApi. The second null check
            // stops two threads that both saw null from building two instances.
            synchronized (EmbeddedWebView.class)
            {
                if (instance == null)
                {
                    instance = new EmWebApi();
                }
            }
        }
        return instance;
    }

    private EmWebApi()
    {
        emWeb = new EmbeddedWebView();
        // innerObserver is already assigned here, because field initializers run before the
        // constructor body.
        emWeb.setObserver(innerObserver);
    }

    private EmbeddedWebView emWeb = null;

    /**
     * Hands the hosting activity to the web view.
     */
    public void init(Activity activity)
    {
        emWeb.setActivity(activity);
    }

    public void onResume()
    {
        emWeb.onResume();
    }

    public void onStop()
    {
        emWeb.onStop();
    }

    public void onDestroy()
    {
        emWeb.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        emWeb.onActivityResult(requestCode, resultCode, data);
    }

    private WGEmbeddedWebViewObserver gameObserver = null;
    /**
     * A new or null observer takes effect on the next event, and the native callbacks are made
     * whether or not one is set.
     */
    public void setEmbeddedWebviewObserver(
            WGEmbeddedWebViewObserver observer) {
        gameObserver = observer;
    }

    private WGEmbeddedWebViewObserver innerObserver = new WGEmbeddedWebViewObserver() {
        public void OnJsCallback(String popupJsonParams) {
            if (gameObserver != null) {
                gameObserver.OnJsCallback(popupJsonParams);
            }
            // The native side is told after the game observer returns, and this happens for every
            // event.
            EmWebApi.EmWebOnJsCallback(popupJsonParams);
        }

        public void OnWebProgressChanged(String url, float progress) {
            if (gameObserver != null) {
                gameObserver.OnWebProgressChanged(url, progress);
            }
            EmWebApi.EmWebOnWebProgressChanged(url, progress);
        }

        public void OnWebClose() {
            if (gameObserver != null) {
                gameObserver.OnWebClose();
            }
            EmWebApi.EmWebOnWebClose();
        }
    };

    /**
     * Returns the web view's int status unchanged.
     */
    public int openWeb(String args)
    {
        return emWeb.openWeb(args);
    }

    public int openWebWithData(String args, byte[] data){
        return emWeb.openWebWithData(args, data);
    }


    public int closeWeb()
    {
        return emWeb.closeWeb();
    }

    public void sendToWebJs(String args)
    {
        emWeb.sendToWebJs(args);
    }

    public boolean setWebViewBackground(byte[] data){
        return emWeb.setWebViewBackground(data);
    }

    /**
     * These are implemented in native code, so the library that defines them must be loaded before
     * any web view event arrives, or the call throws UnsatisfiedLinkError.
     */
    private static native void EmWebOnJsCallback(String args);
    private static native void EmWebOnWebProgressChanged(String url, float progress);
    private static native void EmWebOnWebClose();
}
