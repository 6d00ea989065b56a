/*
 * Embeds a web page over an activity's content area and links it to the game through an observer
 * and a JavaScript bridge. The public calls (openWeb, openWebWithData, closeWeb, sendToWebJs) only
 * post messages to a handler on the main looper, so they can be called from other threads. That
 * handler builds the view on the first open, loads pages, tears everything down on close and
 * forwards payloads to the bridge. setActivity must come before any open, because view
 * construction, settings and file choosers all use that activity. The shared state is the isInit
 * flag, the view and bridge references and the pending file-chooser callbacks; the chrome client
 * sets those callbacks and onActivityResult resolves them.
 */
package com.tencent.msdk.emweb.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.msdk.api.WGEmbeddedWebViewObserver;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Field;

public class EmbeddedWebView {
	private ViewGroup mParentLayout;

	/**
	 * Wrapper FrameLayout that holds mWebView. The wrapper, not the WebView itself, is what gets
	 * added to and removed from mParentLayout.
	 */
	private ViewGroup mCurrentView;

	private Activity mActivity;

	private WebView mWebView;

	private EmWebJsBridge mJsBridge;

	/**
	 * Pending callback from openFileChooser. It is kept until onActivityResult delivers a URI or
	 * null, and it is answered with null first if a new chooser replaces it.
	 */
	private ValueCallback<Uri> uploadFile;

	/**
	 * Array form of the pending callback, set by onShowFileChooser. On a successful result it
	 * takes precedence over uploadFile.
	 */
	private ValueCallback<Uri[]> uploadFileArray;

	private WGEmbeddedWebViewObserver observer;

	/**
	 * Background set by setWebViewBackground before opening. destoryWebview recycles its bitmap,
	 * so each new session needs the background set again.
	 */
	private BitmapDrawable mBitmapDrawable;

	/**
	 * True from the end of initView until destoryWebview. It is written on the main thread but
	 * read by the public methods on whatever thread calls them.
	 */
	public boolean isInit = false;

	/**
	 * Request code passed to startActivityForResult by both chooser paths and matched in
	 * onActivityResult.
	 */
	private static final int FILECHOOSER_REQUESTCODE = 1;

	/**
	 * Message codes dispatched by mHandler; each public entry point posts one of them.
	 */
	private static final int FUN_OPENUEL = 100;
	private static final int FUN_OPEN_DATA = 103;
	private static final int FUN_CLOSE = 101;
	private static final int FUN_SENDTOJS = 102;
	private static final int FUN_SENDTOGAME = 104;

	/**
	 * Carries the decoded page text and its charset from openWebWithData to the main-thread
	 * handler.
	 */
	public static class WebDataInfo {
		public String charset;
		public String data;
	}

	public EmbeddedWebView() {
	}

	/**
	 * Clearing isInit here means the next open runs initView again against this activity.
	 */
	public void setActivity(Activity activity) {
		MLog.i("setActivity");
		mActivity = activity;
		isInit = false;
	}

	public void setObserver(WGEmbeddedWebViewObserver observer) {
		MLog.i("set WGEmbeddedWebViewObserver");
		this.observer = observer;
	}

	public WGEmbeddedWebViewObserver getObserver() {
		return observer;
	}

	public int openWeb(String url) {
		MLog.i("openWeb:" + url);
		int result = 0;
		if (url == null || url.isEmpty()) {
			MLog.w("this api need a valid url start with "
					+ "http:// or https:// or file:// or ftp://");
		} else {
			if (!url.startsWith("http://") && !url.startsWith("https://")
					&& !url.startsWith("file://") && !url.startsWith("ftp://")) {
				MLog.w("you have not give url schema, would user default <http://>");
				url = "http://" + url;
			}
			// The view is created later on the main thread, not here, so this path works whether
			// or not a page is already open.
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = FUN_OPENUEL;
				msg.obj = url;
				mHandler.sendMessage(msg);
				result = 1;
			}
		}
		return result;
	}

	public int closeWeb() {
		MLog.i("closeWebView");
		int result = 0;
		// Returns 0 without posting when nothing is open. A return of 1 means the close is queued,
		// not that it has finished.
		if (!isInit) {
			MLog.w("EmWeb have not been init!");
		} else {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = FUN_CLOSE;
				mHandler.sendMessage(msg);
				result = 1;
			}
		}
		return result;
	}

	public int openWebWithData(String charset, byte[] data) {
		MLog.i("openWebWithData");
		int result = 0;
		if (data != null && data.length > 0) {
			if (TextUtils.isEmpty(charset)) {
				charset = "UTF-8";
			}
			MLog.i("charset is " + charset);
			// The bytes are decoded on the calling thread. An unsupported charset name throws
			// here, is logged, and the method returns 0.
			try {
				String data_str = new String(data, charset);
				WebDataInfo webInfo = new WebDataInfo();
				webInfo.charset = charset;
				webInfo.data = data_str;
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = FUN_OPEN_DATA;
					msg.obj = webInfo;
					mHandler.sendMessage(msg);
					result = 1;
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		} else {
			MLog.w("data is null");
		}
		return result;
	}

	public boolean setWebViewBackground(byte[] data) {
		boolean result = false;
		// Only allowed while closed, so mWebView is normally null and refreshBackground just logs.
		// The drawable is applied later, when initView calls refreshBackground. Null data throws
		// inside the try and yields false, as do undecodable bytes or a missing activity.
		if (isInit) {
			MLog.w("EmWeb is showing, please set background before open EmWeb");
		} else {
			try {
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null && mActivity != null) {
					mBitmapDrawable = new BitmapDrawable(
							mActivity.getResources(), bitmap);
					mBitmapDrawable.setAntiAlias(true);
					refreshBackground();
					MLog.i("setWebViewBackground ok!");
					result = true;
				}
			} catch (Exception e) {
				MLog.e(e);
				MLog.e("decode Bitmap error!");
			}
		}
		return result;
	}

	@SuppressLint("NewApi")
	private void refreshBackground() {
		if (mWebView != null) {
			if (mBitmapDrawable != null) {
				// Clearing the colour and the old drawable first leaves only the new image
				// showing. API 16 added setBackground; older levels use setBackgroundDrawable.
				mWebView.setBackgroundColor(0);
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					mWebView.setBackground(null);
					mWebView.setBackground(mBitmapDrawable);
				} else {
					mWebView.setBackgroundDrawable(null);
					mWebView.setBackgroundDrawable(mBitmapDrawable);
				}
			} else {
				MLog.i("mBitmapDrawable is null, set background transparent");
				mWebView.setBackgroundColor(mActivity.getResources().getColor(
						android.R.color.transparent));
			}
		} else {
			MLog.i("mWebView is null, refresh background later");
		}
	}

	/**
	 * Nothing is returned. The message is dropped in the handler if the bridge is gone by the time
	 * it runs.
	 */
	public void sendToWebJs(String params) {
		MLog.i("sendToWebJs:params=" + params);
		if (!isInit) {
			MLog.w("EmWeb have not been init!");
		} else {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = FUN_SENDTOJS;
				msg.obj = params;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Host-activity lifecycle hook; it forwards to the bridge only while a page is open.
	 */
	public void onResume() {
		if (isInit) {
			MLog.i("onResume");
			if (mJsBridge != null) {
				mJsBridge.onResume();
			}
		}
	}

	public void onStop() {
		if (isInit) {
			MLog.i("onStop");
			if (mJsBridge != null) {
				mJsBridge.onStop();
			}
		}
	}

	public void onDestroy() {
		if (isInit) {
			MLog.i("onDestroy");
			destoryWebview();
		}
	}

	/**
	 * Completes a pending file choice. Only FILECHOOSER_REQUESTCODE with RESULT_OK delivers a URI.
	 * RESULT_CANCELED answers both callbacks with null whatever the request code. Any other result
	 * code leaves the callbacks pending.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (isInit) {
			MLog.i("onActivityResult");
			switch (resultCode) {
			case Activity.RESULT_OK: {
				switch (requestCode) {
				case FILECHOOSER_REQUESTCODE:
					if (uploadFileArray != null) {
						// A null intent becomes a null array rather than an array holding null.
						Uri[] actionResult = intent == null ? null
								: new Uri[] { intent.getData() };
						uploadFileArray.onReceiveValue(actionResult);
						uploadFileArray = null;
					} else if (uploadFile != null) {
						Uri actionResult = (intent != null && resultCode == Activity.RESULT_OK) ? intent
								.getData() : null;
						uploadFile.onReceiveValue(actionResult);
						uploadFile = null;
					}
					break;
				}
			}
				break;
			case Activity.RESULT_CANCELED: {
				if (uploadFileArray != null) {
					uploadFileArray.onReceiveValue(null);
					uploadFileArray = null;
				}
				if (uploadFile != null) {
					uploadFile.onReceiveValue(null);
					uploadFile = null;
				}
			}
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	private void destoryWebview() {
		MLog.i("destoryWebview");
		if (!isInit) {
			MLog.w("EmWeb have not been init!");
		} else {
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
			}
			setConfigCallback(null);
			if (mBitmapDrawable != null && mBitmapDrawable.getBitmap() != null
					&& !mBitmapDrawable.getBitmap().isRecycled()) {
				mBitmapDrawable.getBitmap().recycle();
			}
			// The wrapper leaves the content view before the WebView is destroyed, so the page
			// stops showing first.
			mParentLayout.removeView(mCurrentView);
			mCurrentView.removeAllViews();
			mWebView.setBackgroundColor(mActivity.getResources().getColor(
					android.R.color.transparent));
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				mWebView.setBackground(null);
			} else {
				mWebView.setBackgroundDrawable(null);
			}

			mWebView.setVisibility(View.GONE);
			mWebView.clearHistory();
			mWebView.setWebChromeClient(null);
			mWebView.setWebViewClient(null);
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.removeAllViews();
			mWebView.destroy();

			// Nulling these fields lets the next open run initView from scratch.
			mBitmapDrawable = null;
			mParentLayout = null;
			mCurrentView = null;
			mWebView = null;
			mJsBridge = null;
			isInit = false;
			MLog.i("destoryWebview complete");
			// The observer is told only after isInit is false, so a call to openWeb from inside
			// the callback queues a fresh initView.
			if (observer != null) {
				observer.OnWebClose();
			}
			System.gc();
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		MLog.i("initView");
		mParentLayout = (ViewGroup) mActivity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		FrameLayout frameLayout = new FrameLayout(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mWebView = new WebView(mActivity);
		frameLayout.addView(mWebView, layoutParams);
		mCurrentView = frameLayout;
		refreshBackground();
		// Created before initWebView installs the chrome client, whose onJsPrompt routes through
		// mJsBridge.
		mJsBridge = new EmWebJsBridge(this);
		initWebView();
		setConfigCallback(mActivity.getWindowManager());

		mParentLayout.addView(mCurrentView);
		isInit = true;
	}

	/**
	 * Uses reflection to follow the types of the private fields mWebViewCore and mBrowserFrame to
	 * a static sConfigCallback, then sets that object's mWindowManager. initView passes the
	 * activity's window manager and destroy passes null. If any field is absent or the static is
	 * null, nothing changes and no error surfaces.
	 */
	public void setConfigCallback(WindowManager windowManager) {
		try {
			Field field = com.tencent.smtt.sdk.WebView.class
					.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			Object configCallback = field.get(null);

			if (null == configCallback) {
				return;
			}

			field = field.getType().getDeclaredField("mWindowManager");
			field.setAccessible(true);
			field.set(configCallback, windowManager);
		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	private void initWebView() {
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setWebViewClient(new WebViewXClient());

		if (Build.VERSION.SDK_INT >= 11) {
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		}

		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setAllowUniversalAccessFromFileURLs(true);
		webSetting
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setDefaultTextEncodingName("UTF-8");

		if (Build.VERSION.SDK_INT >= 11) {
			webSetting.setDisplayZoomControls(false);
		}
		if (Build.VERSION.SDK_INT > 16) {
			webSetting.setMediaPlaybackRequiresUserGesture(false);
		}

		webSetting.setAllowFileAccessFromFileURLs(false);
		webSetting.setAllowUniversalAccessFromFileURLs(false);
		webSetting.setLoadWithOverviewMode(true);

		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Cache and database files go under private app directories with these names.
		webSetting.setAppCachePath(mActivity.getDir("webviewxcache",
				Context.MODE_PRIVATE).getPath());
		webSetting.setDatabasePath(mActivity.getDir("webviewxcachedatabases",
				Context.MODE_PRIVATE).getPath());
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Appends the SDK version and the two app ids from gameInfo to the existing user agent, so
		// the loaded page can read them from the request.
		webSetting.setUserAgentString(webSetting.getUserAgentString()
				+ " WEBVIEWX MSDK/" + MSDKEnv.getInstance().getMSDKVersion()
				+ " QQAPPID/" + MSDKEnv.getInstance().gameInfo.qqAppId
				+ " WXAPPID/" + MSDKEnv.getInstance().gameInfo.wxAppId);

		CookieSyncManager.createInstance(mActivity);
		CookieSyncManager.getInstance().sync();

		// The third-party cookie setting exists only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView,
					true);
		}

		// A non-null extension means the smtt core loaded; otherwise the system WebView core is in
		// use.
		if (mWebView.getX5WebViewExtension() != null) {
			MLog.i("Using Tbs webview core. TbsCoreVersion:"
					+ WebView.getTbsCoreVersion(mActivity)
					+ " TbsSDKVersion:" + WebView.getTbsSDKVersion(mActivity));
		} else {
			MLog.i("Using System webview core.");
		}
	}

	/**
	 * Returns the application context, or null before setActivity; initView uses it to build the
	 * wrapper FrameLayout.
	 */
	public Context getContext() {
		return mActivity == null ? null : mActivity.getApplicationContext();
	}

	/**
	 * Null before the first open and after close.
	 */
	public WebView getWebView() {
		return mWebView;
	}

	/**
	 * Runs every view operation on the main looper; the public methods post here instead of
	 * touching views directly.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case FUN_OPENUEL:
					if (msg.obj != null) {
						// An open while a page is already showing reuses the existing view and
						// only loads the new url.
						if (isInit) {
							MLog.i("Web have been init. Would refresh url");
						} else {
							initView();
						}
						String url = (String) msg.obj;
						if (mWebView != null) {
							mWebView.loadUrl(url);
							MLog.i("loadUrl:" + url);
						} else {
							MLog.e("WebView is null");
						}
					}
					break;
				case FUN_CLOSE:
					destoryWebview();
					break;
				case FUN_OPEN_DATA:
					if (msg.obj != null) {
						if (msg.obj instanceof WebDataInfo) {
							if (isInit) {
								MLog.i("Web have been init. Would refresh url");
							} else {
								initView();
							}
							WebDataInfo webmsg = (WebDataInfo) msg.obj;
							String charset = webmsg.charset;
							String urldata = webmsg.data;
							if (mWebView != null) {
								// Passes a null base URL and a null history URL; the page text
								// goes in as text/html with its own charset.
								mWebView.loadDataWithBaseURL(null, urldata,
										"text/html", charset, null);
								MLog.i("openWebWithData:" + urldata.length());
							} else {
								MLog.e("WebView is null");
							}
						} else {
							MLog.e("Message is not WebMessage");
						}
					}
					break;
				case FUN_SENDTOJS:
					if (mJsBridge != null) {
						// A null payload reaches the bridge as an empty string.
						String params = "";
						if (msg.obj != null) {
							params = msg.obj.toString();
						}
						mJsBridge.sendToJs(params);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Reports progress to the observer, carries the JavaScript bridge over prompt(), runs file
	 * choosers and shows full-screen custom views.
	 */
	private WebChromeClient mWebChromeClient = new WebChromeClient() {

		// Saved when a custom view is shown and restored when it is hidden.
		private int mOriginalOrientation;
		private int mOriginalSystemUiVisibility;
		private View mCustomView;
		private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

		/*
		 * 通知应用程序更新当前的进度。 参数：
		 * 
		 * view - 将要更新进度的WebView progress - 当前页面加载的进度，（0-100）之内的整数
		 */
		@Override
		public void onProgressChanged(WebView view, int progress) {
			String url = "";
			if (view != null) {
				url = view.getUrl();
				if (url == null) {
					url = "";
				}
			}

			MLog.i("progress:" + progress + " url:" + url);

			// Scales 0-100 to 0-1 and clamps the result. Progress 45 gives 0.45; an out-of-range
			// 130 gives 1.0.
			float p = progress / 100.f;
			if (p < 0f) {
				p = 0f;
			}

			if (p > 1f) {
				p = 1f;
			}

			// Observer exceptions are caught and logged so they do not escape into the WebView
			// callback.
			try {
				if (observer != null) {
					observer.OnWebProgressChanged(url, p);
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			if (mJsBridge != null) {
				if (message == null) {
					MLog.w("receive js null object");
					message = "";
				}
				MLog.i("js params:" + message);
				String returnjs;
				if (mJsBridge.canResolved(message)) {
					returnjs = mJsBridge.parseMessage(message);
				} else {
					returnjs = mJsBridge.onJsPrompt(message);
				}
				if (TextUtils.isEmpty(returnjs)) {
					result.confirm();
				} else {
					result.confirm(returnjs);
				}
			} else {
				MLog.e("JsBridge is null!!");
				return true;
			}
			return true;
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsgw,
				String acceptTypew, String capturew) {
			MLog.i("openFileChooser " + acceptTypew + " " + capturew);
			// A chooser still waiting is answered with null before it is replaced, so the page is
			// not left waiting.
			if (uploadFile != null) {
				uploadFile.onReceiveValue(null);
			}

			uploadFile = uploadMsgw;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);

			i.setType("*/*");

			try {
				// The chosen file comes back through the host activity's onActivityResult, which
				// has to forward the result to this class.
				mActivity.startActivityForResult(
						Intent.createChooser(i, "上传文件"), FILECHOOSER_REQUESTCODE);
			} catch (ActivityNotFoundException e) {
				MLog.e(e);
			}
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			MLog.i("onShowFileChooser");
			if (uploadFileArray != null) {
				uploadFileArray.onReceiveValue(null);
			}

			uploadFileArray = filePathCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			try {
				mActivity.startActivityForResult(
						Intent.createChooser(i, "上传文件"), FILECHOOSER_REQUESTCODE);
			} catch (ActivityNotFoundException e) {
				MLog.e(e);
			}
			// Returning true claims the request; the callback is answered later from
			// onActivityResult.
			return true;
		}

		@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
		public void onShowCustomView(View view,
				IX5WebChromeClient.CustomViewCallback callback) {
			MLog.i("onShowCustomView");
			if (mActivity == null || mActivity.isFinishing()) {
				MLog.e("onShowCustomView activity is null!");
				return;
			}

			// A second show while a custom view is up only hides the current one; the new view is
			// not shown.
			if (mCustomView != null) {
				onHideCustomView();
			} else {
				mCustomView = view;
				mCustomView.setBackgroundColor(Color.BLACK);
				mCustomViewCallback = callback;

				if (mActivity.getWindow() != null) {
					// The decor's UI visibility and the requested orientation are saved before
					// being changed, so onHideCustomView can restore them.
					mOriginalSystemUiVisibility = mActivity.getWindow()
							.getDecorView().getSystemUiVisibility();
					ViewGroup decor = (ViewGroup) mActivity.getWindow()
							.getDecorView();
					decor.addView(mCustomView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					mActivity.getWindow().getDecorView()
							.setSystemUiVisibility(0xf0e);
				}
				mOriginalOrientation = mActivity.getRequestedOrientation();
				mActivity.setRequestedOrientation(6);
			}
		}

		@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
		public void onHideCustomView() {
			MLog.i("onHideCustomView");
			if (mActivity == null || mActivity.getWindow() == null
					|| mActivity.isFinishing()) {
				MLog.e("onShowCustomView activity or window is null!");
				return;
			}
			ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
			// Removes the full-screen view, restores the saved visibility and orientation, then
			// tells the WebView the view is gone.
			decor.removeView(mCustomView);
			mCustomView = null;
			mActivity.getWindow().getDecorView()
					.setSystemUiVisibility(mOriginalSystemUiVisibility);
			mActivity.setRequestedOrientation(mOriginalOrientation);
			if (mCustomViewCallback != null) {
				mCustomViewCallback.onCustomViewHidden();
				mCustomViewCallback = null;
			}
		}
	};

	/**
	 * Keeps web schemes inside the WebView and hands other schemes to the system as intents.
	 */
	class WebViewXClient extends WebViewClient {

		@Override
		@SuppressLint("NewApi")
		public boolean shouldOverrideUrlLoading(WebView mWebView, String url) {
			boolean result = false;
			MLog.i("loading url:" + url);
			if (!url.contains("://")) {
				MLog.e("url format error");
				result = false;
			} else if (url.startsWith("http") || url.startsWith("https")
					|| url.startsWith("file") || url.startsWith("ftp")) {
				result = false;
			} else {
				try {
					Intent intent = Intent.parseUri(url,
							Intent.URI_INTENT_SCHEME);
					// Clearing the component and selector makes the intent resolve through intent
					// filters that accept the browsable category, not through a component named in
					// the url.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					if (Build.VERSION.SDK_INT >= 15) {
						intent.setSelector(null);
					}
					// If starting the activity fails, for example when nothing can handle it, the
					// error is logged and the url is still reported as handled.
					mActivity.startActivity(intent);
				} catch (Exception e) {
					MLog.e(e);
				}
				result = true;
			}
			return result;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			MLog.i("onPageFinished");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			MLog.i("onPageStarted");
		}

	}
}
