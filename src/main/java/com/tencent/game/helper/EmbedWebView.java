/*
 * Shows one web page at a time inside a rectangle of the game screen, on top of a RelativeLayout.
 * Init must run first to store the activity and parent layout that every later call uses. showView
 * and hideView may be called from any thread: they record the latest request in a static flag and
 * post the real work to the UI thread, which checks the flag again so that the most recent request
 * wins. Page start, finish, failure and back-key close are reported to native code, and each
 * loaded page and JavaScript alert also goes through the Midas payment SDK.
 */
package com.tencent.game.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.comm.APLog;

public class EmbedWebView
{
    /**
     * Set only by Init; every static method reads them, so calling show or hide before Init fails
     * on a null activity.
     */
    private static Activity sContext = null;
    private static RelativeLayout sParentLayout = null;
    private static EmbedWebView sInstance = null;
    /**
     * Written on the calling thread and read later inside UI-thread runnables, so it holds
     * whichever of show or hide was requested last.
     */
    private static boolean s_bShowWebView = false;

    private WebView mWebView = null;
    /**
     * Same units as the display size, because myInflate subtracts them from it to get the right
     * and bottom margins.
     */
    private float left = 0;
    private float top = 0;
    private float width = 0;
    private float height = 0;
    private String urlString = "";

    private EmbedWebView()
    {
    }

    /**
     * Runs on the UI thread from showView's runnable, after the rectangle and URL fields have been
     * filled in.
     */
    public void myInflate()
    {
        Log.d("myInflate", "Start");
        mWebView = new WebView(sContext);
        mWebView.setBackgroundColor(Color.rgb(255, 255, 255));

        RelativeLayout.LayoutParams rlPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        rlPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlPara.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        WindowManager wm = (WindowManager) sContext.getSystemService(sContext.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // The view is placed by margins inside a full-parent layout. For a 1920-wide screen with
        // left 100 and width 800, the right margin is 1920 - 900 = 1020.
        rlPara.setMargins((int) left, (int) top, screenWidth - (int) (left + width), screenHeight - (int) (top + height));

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(false);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
            	// Loads every link in this same view, and returning true tells the WebView the
            	// navigation is already handled.
            	view.loadUrl(url);
            	return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                APLog.e("sContext", "onPageFinished url:" + url);
                // The payment SDK is attached to each finished page before native code is told the
                // load is done.
                APMidasPayAPI.h5PayInit(sContext, view);

                nativeWebDidFinishLoaded();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                nativeWebDidStartLoaded();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                nativeWebDidFailLoad();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView webView, String url, String msg,JsResult result){

                // When the hook returns 0, the alert is cancelled and true is returned, so no
                // dialog appears. Any other value falls back to the default alert handling.
                int ret = APMidasPayAPI.h5PayHook(sContext, webView, url, msg, result);

                if (ret == 0){
                    result.cancel();
                    return true;
                }

                return super.onJsAlert(webView, url, msg, result);
            }
        });
        // Loading starts before the view is attached to the parent layout.
        mWebView.loadUrl(urlString);

        sParentLayout.addView(mWebView, rlPara);

        // removeJavascriptInterface exists only from API level 11, hence the version check.
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        Log.d("myInflate", "End");
    }

    /**
     * Callers also clear sInstance, because this leaves the instance without a WebView.
     */
    public void removeFromParent()
    {
        sParentLayout.removeView(mWebView);
        mWebView = null;
    }

    public static void Init(Activity context, RelativeLayout layout)
    {
        sContext = context;
        sParentLayout = layout;
    }

    public static void showView(final float left, final float top, final float width, final float height, final String url)
    {
        // The flag is set before posting. If hideView runs before the runnable does, the runnable
        // sees false and shows nothing.
        s_bShowWebView = true;
        sContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Any view already shown is removed first, so a second showView replaces the first
				// rather than stacking a new view on it.
				if(sInstance != null)
		        {
		        	Log.d("EmbedWebView","showView, sInstance is not null, call removeFromParent");
		        	sInstance.removeFromParent();
		        	sInstance = null;
		        }
		        if(!s_bShowWebView)
		        {
		        	Log.d("EmbedWebView","hideView had called");
		        }
		        else
		        {
			        sInstance = new EmbedWebView();
			        sInstance.left = left;
			        sInstance.top = top;
			        sInstance.width = width;
			        sInstance.height = height;
			        sInstance.urlString = url;
			        sInstance.myInflate();
			        // myInflate has created mWebView by this point, so it can be made focusable
			        // here.
			        sInstance.mWebView.setFocusable(true);
			        
			        Log.d("EmbedWebView","showView");
		        }
			}
		});
        
    }

    public static void hideView()
    {
    	s_bShowWebView = false;
        // If no view exists when this is called, nothing is posted. The flag still stops a pending
        // showView runnable from creating one.
        if(sInstance != null){
        	sContext.runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				// A showView issued after this hide, but before this runnable runs, takes
    				// priority and the view is kept.
    				if(true == s_bShowWebView)
    		        {
    		        	Log.d("EmbedWebView","showView had called");
    		        }
    		        else
    		        {
    		        	if(sInstance != null){
    			            sInstance.removeFromParent();
    			            sInstance = null;
    		        	}
    			        Log.d("EmbedWebView","hideView");
    		        }
    			}
    		});
        }
    }

    public static void hideViewByBackKey()
    {
        if(sInstance != null){
            // Native code is told of the close before the view is hidden, and only when a view
            // exists.
            sInstance.nativeWebDidClose();
        }
        hideView();
    }

    /**
     * Reflects only the UI-thread instance, so it stays false between a showView call and its
     * runnable.
     */
    public static boolean webviewWasShow() {
        return sInstance != null;
    }

    /**
     * Implemented in native code and called on the UI thread from the WebViewClient callbacks
     * above.
     */
    private native void nativeWebDidStartLoaded();
    private native void nativeWebDidFinishLoaded();
    private native void nativeWebDidFailLoad();
    private native void nativeWebDidClose();
}
