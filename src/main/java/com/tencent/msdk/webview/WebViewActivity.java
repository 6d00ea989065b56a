/*
 * Hosts a web page inside the app and bridges it to the host app through JSON messages. Commands
 * arrive as Intent extras (start, finish or send an event), which handleIntent and recvEvent read,
 * both on creation and later through onNewIntent. Outbound requests (open and close, sharing, page
 * method calls, the web core report) are JSON strings sent by starting JumpShareActivity. Page
 * script reaches native code by calling prompt() with a JSON string carrying MsdkMethod, and
 * native results go back by loading javascript:msdkNativeCallback('...') URLs. onCreate has to run
 * its setup in a fixed order, because initLayout, the toolbar state and the animations all use
 * views that exist only after setContentView. A boolean set in onCreate decides whether each
 * lifecycle and UI callback is handled here or handed to a WebViewActivityPrior delegate.
 */
package com.tencent.msdk.webview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.msdkview.webview.WebViewActivityPrior;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import android.util.Base64;
import com.tencent.msdk.tools.FileUtils;
import com.tencent.msdk.tools.Http;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.tools.T;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.MttLoader;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and item-click listener, so every toolbar button goes to onClick,
 * which switches on the view id, and every share-grid row goes to onItemClick, which switches on
 * the row's itemId.
 */
@SuppressLint("NewApi")
public class WebViewActivity extends Activity implements OnClickListener, OnItemClickListener
{
	private static final String TAG = "[MSDK WebViewActivity]";

	/**
	 * Created by setContentView in onCreate and null before that, which is why recvEvent and
	 * onNewIntent check it before using it.
	 */
	protected WebView mWebView;

	private static final int JS_CAN_NOT_PARSE = 0;
	private static final int JS_REMOTE_PARSE = 1;
	// for js to native
	private static final int JS_NATIVE_PARSE = 2;

	private ImageButton mRefreshBtn;
	private ImageButton mStopBtn;
	/**
	 * Back and forward each have a clickable button and an inert look-alike;
	 * changeBackForwordBtnState shows exactly one of each pair according to the WebView history.
	 */
	private ImageButton mBackBtn;
	private ImageButton mBackUnclickableBtn;
	private ImageButton mForwardBtn;
	private ImageButton mForwardUnclickableBtn;

	private ImageButton mOpenQQBrowserBtn;
	private ImageButton mMoreBtn;
	
	/**
	 * Landscape copies of the browser and more buttons; initToolbarStatus toggles their parent
	 * containers, not the buttons themselves.
	 */
	private View mLandOpenQQBrowserBtn;
	private View mLandMoreBtn;
	private View mReturnAppBtn;

	/**
	 * Bottom-sheet share dialog, built once by initMoreDlg and reused; its rows come from
	 * mItemArrayList through mAdapter and are rebuilt each time the dialog opens.
	 */
	private Dialog mMoreDlg;
	private ArrayList<HashMap<String, Object>> mItemArrayList;
	private SimpleAdapter mAdapter;
	private GridView mGridView;
	private Button cancelBtn;

	//分享相关字段
	private String mAdIds;
	/**
	 * Longest side, in pixels, of the thumbnail made by getWebViewImageData(false); for example a
	 * 1080x1920 capture becomes 112x200.
	 */
	private static final int THUMB_SIZE = 200;

	/**
	 * View animations, used only when SDK_INT is below 11; otherwise the ValueAnimators below
	 * slide the bars by changing their margins.
	 */
	private Animation mAnimationTitlebarHide;
	private Animation mAnimationToolbarHide;
	private Animation mAnimationTitlebarShow;
	private Animation mAnimationToolbarShow;
	private ValueAnimator mTitleBarHide;
	private ValueAnimator mToolBarHide;
	private ValueAnimator mColorHide;
	private ValueAnimator mTitleBarShow;
	private ValueAnimator mToolBarShow;
	private ValueAnimator mColorShow;

	/**
	 * Created at the end of onCreate and set to null in onDestroy, so code that schedules on it
	 * checks for null first.
	 */
	private Handler mHandler;
	/**
	 * Title bar height in pixels, used as the slide distance of every bar animation and in the
	 * fling duration formula.
	 */
	private int mBarHeight;
	/**
	 * Minimum fling distances in pixels, read from dimension resources in initAnimation;
	 * horizontal moves beyond mFlingLimitX are ignored.
	 */
	private int mFlingLimitX;
	private int mFlingLimitY;
	private GestureDetector mDetector;
	
	private RelativeLayout mTitleBar;
	private TextView mWebTitle;
	private LinearLayout mToolBar;
	/**
	 * Filled from the start JSON in handleIntent; the two share flags decide which rows
	 * getShareItems offers.
	 */
	private boolean mSendToQQ;
	private boolean mSendToWeixin;
	private String mOriginalUrl;
	/**
	 * Page title from onReceivedTitle; sent as the share title, so it is null until the page
	 * reports a title.
	 */
	private String mTitleStr;

	// AppID
	private String mQQAppId;
	/**
	 * Appended to the user agent in initWebView; a missing Intent extra leaves the field null, and
	 * string concatenation then writes the text null.
	 */
	private String mWXAppId;

	//预留UI配置接口
	private Boolean titlebarHideable = false;
	/**
	 * All three default to false and only hiddenConfig can switch them on; each one lets a fling
	 * hide the matching bar.
	 */
	private Boolean toolbarPortraitHideable = false;
	private Boolean toolbarLandscapeHideable = false;
	private final String METAKEY_TITLEBAR = "titlebar_hideable";
	private final String METAKEY_TOOLBAR = "toolbar_portrait_hideable";
	private final String METAKEY_TOOLBAR_LANDSCAPE = "toolbar_landscape_hideable";
	// 下载对话框
	private Dialog mDownloadDlg;
	/**
	 * Parent of the WebView, used in onDestroy to detach it before destroy(); mWebViewLayout
	 * receives the loading overlay.
	 */
	private ViewGroup mParentLayout;
	private ViewGroup mWebViewLayout;
	/**
	 * Request code for the file picker; onActivityResult handles no other code.
	 */
	private static final int THRDCALL_FILECHOOSER_REQUESTCODE = 1;
	/**
	 * Pending page callbacks for file selection: the single-Uri form and the Uri-array form. Each
	 * is answered exactly once, by onActivityResult or by a newer chooser request, and then
	 * cleared.
	 */
	private ValueCallback<Uri> uploadFile;
	private ValueCallback<Uri[]> uploadFileArray;
	/**
	 * Whether the bars are currently shown; onFling flips it so that repeated flings in the same
	 * direction do not restart an animation.
	 */
	private Boolean mIsShow = true;
	/**
	 * Set when a send_to_web_js event arrives before mWebView exists; onCreate checks it after
	 * handleIntent and finishes the activity.
	 */
	private boolean mIsWebviewNull = false;

	private Class<?> mPayAPI;
	
	/**
	 * Last known orientation, either ORIENTATION_LANDSCAPE or ORIENTATION_PORTRAIT, set in
	 * onCreate and onConfigurationChanged and read when choosing bar layout and which toolbar flag
	 * applies.
	 */
	private int mWebViewOrientation;
	/**
	 * Stays -1 until a requested direction arrives, then holds the raw value compared against the
	 * eMSDK_SCREENDIR constants, even when that value matches none of them.
	 */
	private int mOrientation = -1;
	
	/**
	 * Outbound channel to the host: each message starts JumpShareActivity with the JSON in the
	 * view_ipc_message extra, and nothing is returned to the caller.
	 */
	private void sendIPCMessage(String message)
	{
		Intent intent = new Intent(WebViewActivity.this, JumpShareActivity.class);
		intent.putExtra("view_ipc_message", message);
		startActivity(intent);
	}
	
	/**
	 * Guards against calling finish() a second time when a finish command arrives while the
	 * activity is already closing.
	 */
	public void finishView()
	{		
		if(this.isFinishing()){
			Log.w(TAG, "WebviewActivity is finishing, no need to finish again");
		}else{
			Log.d(TAG, "WebviewActivity run finish");
			finish();
		}
	}
	
	/**
	 * Dispatches an inbound event on req_type. A missing required key throws JSONException before
	 * any action is taken, and the catch only logs it, so a malformed event has no effect.
	 */
	public void recvEvent(String info)
	{
		Log.d(TAG, "WebviewActivity receive : " + info);
		
		try {
			JSONObject json = new JSONObject(info);
			String reqType = json.getString("req_type");
			
			if("set_fullscreen".equals(reqType)){
				boolean isFullScreen = json.getBoolean("isFullScreen");
				setFullScreen(isFullScreen);
			}else if("set_webview_orientation".equals(reqType)){
				String orientation = json.getString("orientation");
				setWebviewOrientation(orientation);
			}else if("send_to_web_js".equals(reqType)){
				String jsFuncName = "msdkNativeCallback";
				String params = json.getString("js_params");
				// For example params {"a":"it's"} becomes
				// javascript:msdkNativeCallback('{"a":"it\'s"}'), so the quote cannot end the
				// JavaScript literal early.
				String toJS = String.format("javascript:%s('%s')", jsFuncName, escapeJsString(params));
				Log.i(TAG, "Call js function:" + jsFuncName + " params:" + params);
				if (mWebView != null) {
					mWebView.loadUrl(toJS);
				} else {
					// This happens when the event comes in through handleIntent inside onCreate,
					// before setContentView; onCreate then finishes the activity.
					mIsWebviewNull = true;
					Log.e(TAG, "WebView is null!");
				}
			}else if("open_in_external_browser".equals(reqType)){
				String urlStr = json.getString("open_url");
				doOpenBrowser(urlStr);
			}else if("send_get_phone_number_request".equals(reqType)){
				String urlStr = json.getString("open_url");
				int port = json.getInt("port");
				int carrier = json.getInt("carrier");
				sendGetPhoneNumberRequest(urlStr, port, carrier);
			}else{
				Log.e(TAG, "Receive unknown request type!");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes a value usable inside a single-quoted JavaScript literal. Backslashes are escaped
	 * first so the backslashes added by the later replacements are not doubled; the quote, CR, LF
	 * and the two Unicode line separators follow, because each of them would otherwise end the
	 * literal or the line. null gives an empty string.
	 */
	private static String escapeJsString(String value)
	{
		if (value == null) {
			return "";
		}
		return value.replace("\\", "\\\\")
				.replace("'", "\\'")
				.replace("\n", "\\n")
				.replace("\r", "\\r")
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}
	
	/**
	 * Tells the host which web core rendered the page; the text is built in initWebView.
	 */
	private void sendReportTbsVersion(String message)
	{
		try {
			JSONObject json = new JSONObject();
			json.put("req_type", "report_tbs_version");
			json.put("tbs_version", message);
			
			sendIPCMessage(json.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void sendOpenEvent()
	{
		try {
			JSONObject json = new JSONObject();
			json.put("req_type", "webview_open");
			
			sendIPCMessage(json.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void sendCloseEvent()
	{
		try {
			JSONObject json = new JSONObject();
			json.put("req_type", "webview_close");
			
			sendIPCMessage(json.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a share request for the host. The scene defaults to session and shareToQzone switches
	 * it to QZone; the image is a screenshot file path, which is empty when the capture or the
	 * directory cleanup fails.
	 */
	private void sendQQShare(String itemId)
	{
		String title = mTitleStr;
		String imgUrl = getWebViewImagePath();
		String targetUrl = mWebView.getUrl();
		int scene = eQQScene.QQScene_Session.val();
		if ("shareToQQ".equals(itemId)) {
			scene = eQQScene.QQScene_Session.val();
		} else if ("shareToQzone".equals(itemId)) {
			scene = eQQScene.QQScene_QZone.val();
		} else {
			Log.w(TAG, "sendQQShare with unknown itemId");
		}
		
		try {
			JSONObject json = new JSONObject();
			json.put("req_type", "button_send_to_qq");
			json.put("webview_title", title);
			json.put("imgUrl", imgUrl);
			json.put("webview_target_url", targetUrl);
			json.put("webview_scene", scene);

			sendIPCMessage(json.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends the screenshot inline as a Base64 thumbnail with NO_WRAP, so the string has no line
	 * breaks; it is empty when capture fails. shareToWxfriend maps to the Timeline scene, and any
	 * other id keeps the Session scene.
	 */
	private void sendWXShare(String itemId)
	{
		String title = mTitleStr;
		String targetUrl = mWebView.getUrl();
		byte[] imgData = getWebViewImageData(false);
		String imgStr = "";
		if(imgData != null){
			imgStr = Base64.encodeToString(imgData, Base64.NO_WRAP);
		}
		int scene = eWechatScene.WechatScene_Session.val();
		if ("shareToWx".equals(itemId)) {
			scene = eWechatScene.WechatScene_Session.val();
		} else if ("shareToWxfriend".equals(itemId)) {
			scene = eWechatScene.WechatScene_Timeline.val();
		} else {
			Log.w(TAG, "sendWXShare with unknown itemId");
		}
		
		try {
			JSONObject json = new JSONObject();
			json.put("req_type", "button_send_to_wx");
			json.put("webview_title", title);
			json.put("webview_target_url", targetUrl);
			json.put("webview_image_data_string", imgStr);
			json.put("webview_scene", scene);

			sendIPCMessage(json.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does not open a browser itself; it asks the host to do so with a javascript_method message
	 * whose MsdkMethod is OpenURLInExternalBrowser, the same form a page call would have.
	 */
	private void openByOtherBrowser(String itemId)
	{
		try {
			String targetUrl = mWebView.getUrl();

			JSONObject json = new JSONObject();		
			json.put("req_type", "javascript_method");
			json.put("MsdkMethod", "OpenURLInExternalBrowser");
			json.put("open_url", targetUrl);
			
			sendIPCMessage(json.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the URL to whatever app handles ACTION_VIEW; if none exists, the exception is caught
	 * and nothing happens.
	 */
	private void doOpenBrowser(String url)
	{
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards a page's MsdkMethod call to the host, tagged javascript_method, after filling in
	 * image data for the share methods that need a picture. Invalid JSON or a missing MsdkMethod
	 * throws and nothing is sent.
	 */
	private void sendJsMessage(String jsMessage)
	{
		try {
			JSONObject json = new JSONObject(jsMessage);
			json.put("req_type", "javascript_method");

			String msdkMethod = json.getString("MsdkMethod");
			Log.d(TAG, "MsdkMethod from js is " + msdkMethod);
			// Image priority for these methods: an explicit imgUrl is kept, otherwise imgData is
			// written to a file, otherwise a screenshot file is taken; whichever path results is
			// written back into imgUrl.
			if (msdkMethod.equals("WGSendToQQ") ||
					msdkMethod.equals("WGSendToQQWithPhoto") ||
					msdkMethod.equals("WGSendToQQWithMiniApp")) {
				String imgUrl = null;
				if (json.has("imgUrl"))
				    imgUrl = json.getString("imgUrl");
				if (TextUtils.isEmpty(imgUrl)) {
					String imgData = null;
					if (json.has("imgData"))
						imgData = json.getString("imgData");
					if (TextUtils.isEmpty(imgData)) {
						imgUrl = getWebViewImagePath();
						Log.d(TAG, "screen capture path is:" + imgUrl);
					} else {
						// getJsImgDataPath returns an empty string on failure, and that empty
						// string is what gets sent as imgUrl; the raw imgData is removed so the
						// large payload is not forwarded.
						imgUrl = getJsImgDataPath(imgData);
						Log.d(TAG, "data to path is:" + imgUrl);
						json.remove("imgData");
					}
				} else {
					Log.d(TAG, "web path is:" + imgUrl);
				}
				json.put("imgUrl", imgUrl);
			} else if (msdkMethod.equals("WGSendToWeixinWithMusic") ||
					msdkMethod.equals("WGSendToWeiXinWithUrl") ||
					msdkMethod.equals("WGSendToWeixin") ||
					msdkMethod.equals("WGSendToWXWithMiniApp")) {
				// An explicit imgUrl is forwarded untouched. Otherwise imgData becomes
				// imgFilePath, and only when that yields no path is an inline Base64 thumbnail
				// attached as webview_image_data_string.
				String imgUrl = "";
				if (json.has("imgUrl"))
					imgUrl = json.getString("imgUrl");
				if (TextUtils.isEmpty(imgUrl)) {
					String imgStr = "";
					String imgPath = "";
					if (json.has("imgData")) {
						String imgData = json.getString("imgData");
						imgPath = getJsImgDataPath(imgData);
						Log.d(TAG, "img path is:" + imgPath);
						json.remove("imgData");
					}
					if (TextUtils.isEmpty(imgPath)) {
						byte[] imgDataByte = getWebViewImageData(false);
						if (imgDataByte != null) {
							imgStr = Base64.encodeToString(imgDataByte, Base64.NO_WRAP);
						}
						json.put("webview_image_data_string", imgStr);
					} else {
						json.put("imgFilePath", imgPath);
					}
				}
			} else if (msdkMethod.equals("WGSendToWeixinWithPhoto")) {
				// Same flow as above, except that the fallback capture is the full-size JPEG from
				// getWebViewImageData(true) rather than the 200-pixel thumbnail.
				String imgUrl = "";
				if (json.has("imgUrl"))
					imgUrl = json.getString("imgUrl");
				if (TextUtils.isEmpty(imgUrl)) {
					String imgStr = "";
					String imgPath = "";
					if (json.has("imgData")) {
						String imgData = json.getString("imgData");
						imgPath = getJsImgDataPath(imgData);
						Log.d(TAG, "img path is:" + imgPath);
						json.remove("imgData");
					}
					if (TextUtils.isEmpty(imgPath)) {
						byte[] imgDataByte = getWebViewImageData(true);
						if (imgDataByte != null) {
							imgStr = Base64.encodeToString(imgDataByte, Base64.NO_WRAP);
							Log.d(TAG, "data str is:" + imgStr);
						}
						json.put("webview_image_data_string", imgStr);
					} else {
						json.put("imgFilePath", imgPath);
					}
				}
			} else if (msdkMethod.equals("WGSendMessageToNative")) {
				// MsgData is required: if it is missing, getString throws, and the catch skips
				// sendIPCMessage, so the whole message is dropped.
				String msgData = json.getString("MsgData");
				json.put("MsgData", msgData);
			}

			// Any method not matched above is forwarded unchanged apart from the added req_type.
			sendIPCMessage(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * WebViewActivity on click event
	 * 点击事件，所有按钮点击响应。
	 */
	@Override
	public void onClick(View v) {
		// Every override in this class makes the same split on isRunCppCode, and prior is created
		// only when the flag is false.
		if(!isRunCppCode){
			prior.onClick(v);
		}else{
			int containerId = v.getId();
			if (containerId == WebViewResID.back) {
				// The real back button is visible only when history exists, so this check matters
				// only if the button states are stale.
				if (mWebView.canGoBack()) {
	   				mWebView.goBack();
				} 
			} else if (containerId == WebViewResID.forward) {
				if (mWebView.canGoForward()) {
					mWebView.goForward();
				} 
			} else if (containerId == WebViewResID.refresh) {
				mWebView.reload();
			} else if (containerId == WebViewResID.stop) {
				mWebView.stopLoading();
			} else if (containerId == WebViewResID.return_app) {
				// Treated like the system back key: it schedules destruction and finishes the
				// activity rather than going back in web history.
				onBackPressed();
			} else if (containerId == WebViewResID.more || 
					containerId == WebViewResID.land_more) {
				// initMoreDlg builds the dialog only once but refreshes its rows on every call, so
				// the rows follow the current mSendToQQ and mSendToWeixin flags.
				initMoreDlg();
				if (mMoreDlg != null) {
					mMoreDlg.show();
				}
			} else if (containerId == WebViewResID.openByQQBrowser || 
					containerId == WebViewResID.land_openByQQBrowser) {
				openByQQBrowser();
			}
		}
	}
	

	/**
	 * WebViewActivity on item click event
	 * 弹出对话框gridview的的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(!isRunCppCode){
			prior.onItemClick(parent, view, position, id);
		}else{
			// The cast holds because every row in the adapter is a HashMap built in
			// updateItemArrayList, each with an itemId entry.
			HashMap<String, Object> itemHashMap = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			String itemId = (String) itemHashMap.get("itemId");
			if ("openByOtherBrowser".equals(itemId)) {
				// Returning early on a null URL skips the dismiss below, so the dialog stays open.
				String url = getCurrentUrl();
				if (url == null) {
					Log.w(TAG, "Shared Url == null!");
					return;
				}
				openByOtherBrowser(itemId);
			} else if ("openByQQBrowser".equals(itemId)) {
				openByQQBrowser();
			} else if ("shareToQQ".equals(itemId) || "shareToQzone".equals(itemId)) {
				sendQQShare(itemId);
			} else {
				// Every other id, including shareToWx and shareToWxfriend, falls through to
				// sendWXShare.
				sendWXShare(itemId);
			}

			// Each row choice closes the sheet; the only other way to close it is its cancel
			// button, because touching outside is disabled.
			if (mMoreDlg != null && mMoreDlg.isShowing()) {
				mMoreDlg.dismiss();
			}
		}
	}

    private WebViewActivityPrior prior = null;
    /**
     * onCreate sets this to true before its own branch on the flag, so from then on every override
     * takes the local path.
     */
    private boolean isRunCppCode = false;
	
    /**
     * initialization of WebViewActivity
	 * WebViewActivity初始化工作。
     */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// From Android 9, WebView data directories cannot be shared between processes, so a
		// process whose name contains msdk_inner_webview gets its own suffix. This has to happen
		// before any WebView is created in the process, which is why it comes before
		// setContentView.
		if (Build.VERSION.SDK_INT >= 28 ) {
			String processName = Application.getProcessName();
		    if (processName.contains("msdk_inner_webview")) {
		        try {
			    	//WebView with app data directory suffix for different process in Android P
		    		android.webkit.WebView.setDataDirectorySuffix("msdk_inner_webview");
		    	} catch(Exception e) {
		    		Log.d(TAG, e.getMessage());
		    	}
		    }
		}

		//发起方式为Intent的数据访问
		Intent intent = getIntent();
		// Read here but applied only at the end of onCreate through setFullScreen, once the bars
		// exist.
		boolean fullScreen = false;
		if (intent != null) {
			//WebView with x5
			boolean closeX5 = intent.getBooleanExtra("webview_close_x5", false);
			fullScreen = intent.getBooleanExtra("full_screen", false);
			Log.d(TAG, "Close X5 : " + closeX5);
			// Switches the X5 SDK to the system WebView; it has to run before setContentView
			// inflates the WebView below.
			if(closeX5){
				QbSdk.forceSysWebView();
			}
			
			if (intent.hasExtra("qqappid")) {
				mQQAppId = intent.getStringExtra("qqappid");
			}

			if (intent.hasExtra("wxappid")) {
				mWXAppId = intent.getStringExtra("wxappid");
			}
		}
		isRunCppCode = true;
		Log.d(TAG, "isRunCppCode : "+isRunCppCode);
		
		if(!isRunCppCode){
			if(prior == null){
				prior = new WebViewActivityPrior(this);
			}
			prior.onCreate(savedInstanceState);
		}else{
			// requestWindowFeature must be called before setContentView, which is why the window
			// is set up before the layout is inflated.
			getWindow().setFormat(PixelFormat.TRANSLUCENT);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			try {
				//开启硬件加速
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
							WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Resource ids are resolved at run time; a zero layout id leaves nothing to show, so
			// the activity finishes instead of inflating.
			WebViewResID.init(WebViewActivity.this);
			if (WebViewResID.layout_thrdcall_window == 0) {
				Log.e(TAG, "WVMResID.layout_thrdcall_window == 0x00");
				finish();
			} else {
				// Starting in landscape always hides the status bar, whatever the full_screen
				// extra says.
				if(Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation){
					mWebViewOrientation = Configuration.ORIENTATION_LANDSCAPE;
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}else{
					mWebViewOrientation = Configuration.ORIENTATION_PORTRAIT;
				}
				//get config from metadata
				hiddenConfig();
				// Created before handleIntent because the touch listener attached below feeds
				// every WebView touch into it.
				mDetector = new GestureDetector(WebViewActivity.this, new WebviewGestureListener());
				// Runs before the layout exists, so it only stores fields (URL, share flags,
				// orientation) or, for a send event, marks mIsWebviewNull.
				handleIntent(getIntent());
				
				if(mIsWebviewNull){
					Log.e(TAG, "SendToJs while Webview is Null!!");
					finish();
				}else {
					setContentView(WebViewResID.layout_thrdcall_window);
					mWebView = (WebView)findViewById(WebViewResID.webview);
					if(mWebView == null){
						Log.e(TAG, "Fail to instance webview!!!");
						finish();
					}else{
						// Returning false lets the WebView still scroll and click normally while
						// the detector watches for flings.
						mWebView.setOnTouchListener(new OnTouchListener() {
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								mDetector.onTouchEvent(event);
								return false;
							}
						});
						// Order matters: the clients and settings must be in place before loadUrl,
						// and initLayout must find the bars before initToolbarStatus, the button
						// states and initAnimation, whose listeners hold the bars' layout params.
						initWebView();
						initLayout();
						loadUrl();
						initToolbarStatus();
						changeBackForwordBtnState();
						initAnimation();
						// Created last, so a back press before this point schedules no delayed
						// destroy.
						mHandler = new Handler();
						// setFullScreen returns early when the value equals the current field,
						// which starts false, so passing false here changes nothing.
						setFullScreen(fullScreen);
			    		sendOpenEvent();
					}
				}
			}
		}
    }

	/**
	 * Later commands reuse this instance. Only a method_start_view intent triggers a reload, using
	 * the URL handleIntent has just stored; the intent is ignored when no WebView was ever
	 * created.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if(!isRunCppCode){
			prior.onNewIntent(intent);
		}else{
			if (intent != null && mWebView != null){
				handleIntent(intent);
				if (intent.hasExtra("method_start_view")) {
					loadUrl();
				}
			}
		}
	}
	
	/**
	 * Posted by onBackPressed to call onDestroy one second later, unless onDestroy runs first
	 * through the lifecycle and removes it.
	 */
	private Runnable mDestroyRunnable = new Runnable() {
		
		@Override
		public void run() {
			Log.d(TAG, "Runnable webview will be destroy");
			onDestroy();
		}
	};

	/**
	 * Does not navigate web history: a back press always schedules the delayed destroy and
	 * finishes the activity unless it is already finishing.
	 */
	@Override
	public void onBackPressed()
	{
		if(!isRunCppCode){
			prior.onBackPressed();
		}else{
			if (mHandler != null) {
				mHandler.postDelayed(mDestroyRunnable, 1000);
			}
		}
		
		if(this.isFinishing()){
			Log.w(TAG, "WebviewActivity is finishing, no need to call finish again");
		}else{
			Log.w(TAG, "call finish");
			finish();
		}
	}

    /**
     * release resources
	 * WebViewActivity释放资源。
     */
	@Override
	public void onDestroy() 
	{
		// Teardown for the local path; the close event is sent first so the host learns of the
		// close before the WebView is gone.
		super.onDestroy();
		
		if(!isRunCppCode){
			prior.onDestroy();
		}else{
			Log.d(TAG, "webview will be destroy");
			
			sendCloseEvent();
			//防止重复调用destroy()
			if(mHandler != null){
				mHandler.removeCallbacks(mDestroyRunnable);
			}
			// The WebView is detached from its parent before destroy() so the view tree no longer
			// holds it.
			if (mWebView != null) {
				mWebView.removeAllViews();
				if (mParentLayout != null) {
					mParentLayout.removeView(mWebView);
				}
				mWebView.destroy();
			}
			
			// Dialogs still on screen are dismissed so their windows do not outlive the activity.
			if (mMoreDlg != null && mMoreDlg.isShowing()) {
				mMoreDlg.dismiss();
				mMoreDlg = null;
			}
			if (mDownloadDlg != null && mDownloadDlg.isShowing()) {
				mDownloadDlg.dismiss();
				mDownloadDlg = null;
			}
			mHandler = null;

			// Removes the cached picture that WGGetWXGameLinePicture reads, so it does not carry
			// over to the next session.
			deleteWxGamelinePicture();

			LoadingView.destroy();

			// When configured, the whole process is killed right after cleanup, which ends this
			// process's state as well.
			if(ConfigManager.killWebViewProcess(this.getApplicationContext())){
				Process.killProcess(Process.myPid());
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(!isRunCppCode){
			prior.onConfigurationChanged(newConfig);
		}else{
			if(Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation){
				mWebViewOrientation = Configuration.ORIENTATION_LANDSCAPE;
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
				initToolbarStatus();
			}else{
				mWebViewOrientation = Configuration.ORIENTATION_PORTRAIT;

				if(isFullScreen){
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}else{
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				
				initToolbarStatus();
			}
		}
    }

    /**
     * Delivers the file-picker result to whichever page callback is pending. The array callback
     * takes precedence, and a single Uri is wrapped in a one-element array, or null when no data
     * came back.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(!isRunCppCode){
			prior.onActivityResult(requestCode, resultCode, data);
		}else{
			Log.d(TAG, "WVMActivity onActivityResult, requestCode:" + requestCode
					+ ",resultCode:" + resultCode);
			if(resultCode == RESULT_OK) {
				switch (requestCode) {
				case THRDCALL_FILECHOOSER_REQUESTCODE:
					if( uploadFileArray != null ) {
						Uri[] uriArr = data == null ? null : new Uri[] { data.getData() };
						uploadFileArray.onReceiveValue( uriArr );
						uploadFileArray = null;
					}
					else if (uploadFile != null) {
					   Uri result = null;
					   if (data != null && resultCode == RESULT_OK) {
						   result = data.getData();
					   }
					   uploadFile.onReceiveValue(result);
					   uploadFile = null;
					}
					break;
				default:
					break;
				}
			} else if (resultCode == RESULT_CANCELED) {
				// A cancel answers both callbacks with null so the page's file input is released
				// and can be used again; other result codes leave the callbacks pending.
				if (uploadFileArray != null) {
					uploadFileArray.onReceiveValue(null);
					uploadFileArray = null;
				}
				
				if (uploadFile != null) {
					uploadFile.onReceiveValue(null);
					uploadFile = null;
				}
			}
		}
	}

	/**
	 * Current fullscreen state, also read by initToolbarStatus and onConfigurationChanged to
	 * decide bar layout.
	 */
	private boolean isFullScreen = false;

	/**
	 * Returns at once when the state is unchanged; for example the setFullScreen(false) at the end
	 * of onCreate returns immediately, because the field starts false.
	 */
	public void setFullScreen(boolean isFullScreen) {
		Log.d(TAG, "Set full screen:" + isFullScreen);
		if(!isRunCppCode){
			prior.setFullScreen(isFullScreen);
		}else{
			if(this.isFullScreen == isFullScreen){
					return;
			}

			this.isFullScreen = isFullScreen;
			WindowManager.LayoutParams attrs = getWindow().getAttributes(); 
			if (isFullScreen) {
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
				
				// The bars are still null when this runs from handleIntent inside onCreate; in
				// that case only the window flag and the field change.
				if (mTitleBar != null && mToolBar != null) {
					mTitleBar.setVisibility(View.GONE);
					mToolBar.setVisibility(View.GONE);
				}
			}else{
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
				
				if (mTitleBar != null && mToolBar != null) {
					mTitleBar.setVisibility(View.VISIBLE);
					mToolBar.setVisibility(View.VISIBLE);
					// Re-applies the orientation-specific visibility and resets any margin left by
					// a hide animation, so the bars return fully in place.
					initToolbarStatus();
				}
			}
		}
	}
	
	/**
	 * Takes the orientation as a decimal string. Text that is not a number is caught and ignored;
	 * a number matching none of the three directions is logged, and the current requested
	 * orientation is kept.
	 */
	public void setWebviewOrientation(String orientation){
		try {
			mOrientation = Integer.parseInt(orientation);
			if(mOrientation == eMSDK_SCREENDIR.eMSDK_SCREENDIR_SENSOR.val()){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}else if(mOrientation == eMSDK_SCREENDIR.eMSDK_SCREENDIR_PORTRAIT.val()){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else if(mOrientation == eMSDK_SCREENDIR.eMSDK_SCREENDIR_LANDSCAPE.val()){
				// SENSOR_LANDSCAPE lets either landscape side be used according to the sensor.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}else{
				Log.w(TAG, "mOrientation is " + mOrientation + ", type error");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Reads this activity's manifest meta-data. Each key can only switch a flag on, so with no
     * meta-data bundle all three stay false.
     */
    private void hiddenConfig(){
    	 try {
    		 ActivityInfo info = this.getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
    		 Bundle bundle = info.metaData;
    		 if(bundle == null){
    			 Log.d(TAG, "Does't config meta data.");
    		 }else{
    			 //titlebarHideable
    			 Boolean titlebarConfig = bundle.getBoolean(METAKEY_TITLEBAR, false);
    			 if(titlebarConfig){
    				 titlebarHideable = true;
    			 }
    			 //toolbarPortraitHideable
    			 Boolean toolbarConfig = bundle.getBoolean(METAKEY_TOOLBAR, false);
    			 if(toolbarConfig){
    				 toolbarPortraitHideable = true;
    			 }
			 
    			 //toolbarLandscapeHideable
    			 Boolean toolbarLandscapeConfig = bundle.getBoolean(METAKEY_TOOLBAR_LANDSCAPE, false);
    			 if(toolbarLandscapeConfig){
    				 toolbarLandscapeHideable = true;
    			 }
    		 }
    	 } catch (Exception e) {
    		 e.printStackTrace();
    	 }
   }
    
    /**
     * Handles one command per intent, checked in the order start, finish, send event. A null
     * intent or an empty start payload finishes the activity.
     */
    private void handleIntent(Intent intent){
    	Log.d(TAG, "handle intent WebviewActivity");
		if (intent == null) {
			Log.e(TAG, "Start WebViewActivity error, without Intent data!");
			finish();
		} else {
			String eventInfo;
			if (intent.hasExtra("method_start_view")) {
				eventInfo = intent.getStringExtra("method_start_view");
				if (T.ckIsEmpty(eventInfo)) {
					Log.e(TAG, "Start WebViewActivity error, start info is empty!");
					finish();
				} else {
					try {
						JSONObject json = new JSONObject(eventInfo);
						// show_qq_share_icon, show_wx_share_icon and open_url are required: a
						// missing one throws into the catch, which finishes the activity.
						// screen_orientation is optional.
						mSendToQQ = json.getBoolean("show_qq_share_icon");
						mSendToWeixin = json.getBoolean("show_wx_share_icon");
						mOriginalUrl = json.getString("open_url");
						if(json.has("screen_orientation")){
							mOrientation = json.getInt("screen_orientation");
							if(mOrientation == eMSDK_SCREENDIR.eMSDK_SCREENDIR_SENSOR.val()){
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							}else if(mOrientation == eMSDK_SCREENDIR.eMSDK_SCREENDIR_PORTRAIT.val()){
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}else if(mOrientation == eMSDK_SCREENDIR.eMSDK_SCREENDIR_LANDSCAPE.val()){
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
							}else{
								Log.w(TAG, "mOrientation is " + mOrientation + ", type error");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						finish();
					}
				}
			}else if(intent.hasExtra("method_finish_view")){
				Log.d(TAG, "Start to finish WebviewActivity");
				finishView();
			} else if (intent.hasExtra("method_send_event")) {
				eventInfo = intent.getStringExtra("method_send_event");
				recvEvent(eventInfo);
			} else {
				Log.e(TAG, "WebViewActivity receive undefine method name");
			}
		}
    }

    /**
     * instance layout
	 * 初始化Layout并设置相应的按钮点事件
     */
	private void initLayout() {
		// Each button looked up here must exist in the inflated layout, because listeners are
		// attached without null checks; the two unclickable look-alikes get no listener.
		mParentLayout = (ViewGroup) findViewById(WebViewResID.playout);
		mWebViewLayout = (ViewGroup) findViewById(WebViewResID.webview_framelayout);
		mWebTitle = (TextView) findViewById(WebViewResID.webTitle);
		mTitleBar = (RelativeLayout) findViewById(WebViewResID.titleBar);
		mToolBar = (LinearLayout) findViewById(WebViewResID.toolbar);
		
		mRefreshBtn = (ImageButton) findViewById(WebViewResID.refresh);
		mRefreshBtn.setOnClickListener(this);
		
		mStopBtn = (ImageButton) findViewById(WebViewResID.stop);
		mStopBtn.setOnClickListener(this);

		mBackBtn = (ImageButton) findViewById(WebViewResID.back);
		mBackBtn.setOnClickListener(this);
		
		mBackUnclickableBtn = (ImageButton) findViewById(WebViewResID.backUnclickable);

		mForwardBtn = (ImageButton) findViewById(WebViewResID.forward);
		mForwardBtn.setOnClickListener(this);
		
		mForwardUnclickableBtn = (ImageButton) findViewById(WebViewResID.forwardUnclickable);
		
		mLandOpenQQBrowserBtn = findViewById(WebViewResID.land_openByQQBrowser);
		mLandOpenQQBrowserBtn.setOnClickListener(this);
		
		mLandMoreBtn = findViewById(WebViewResID.land_more);
		mLandMoreBtn.setOnClickListener(this);
		
		mReturnAppBtn = findViewById(WebViewResID.return_app);
		mReturnAppBtn.setOnClickListener(this);

		mOpenQQBrowserBtn = (ImageButton) findViewById(WebViewResID.openByQQBrowser);
		mOpenQQBrowserBtn.setOnClickListener(this);
		
		mMoreBtn = (ImageButton) findViewById(WebViewResID.more);
		mMoreBtn.setOnClickListener(this);

		// The loading overlay appears only when a background color is configured; onPageFinished
		// or the first bridge prompt cancels it.
		String color = ConfigManager
				.getWebViewLoadingBackgroundHexColor(this);
		if (color.length() > 0) {
			Log.d(TAG, "get webView loading background hex color" + color);
			LoadingView loadingView = new LoadingView(this, color);
			loadingView.addViewToGroup(mWebViewLayout);
			LoadingView.start();
		} else {
			Log.d(TAG, "no set loading background hex color" + color);
		}
	}
	
	/**
	 * Portrait without fullscreen shows the title bar and hides the landscape button containers;
	 * every other case does the reverse. The toolbar's own visibility is not changed here.
	 */
	private void initToolbarStatus(){
		if(Configuration.ORIENTATION_LANDSCAPE != mWebViewOrientation && !isFullScreen){
			mTitleBar.setVisibility(View.VISIBLE);
			((View)mLandMoreBtn.getParent()).setVisibility(View.GONE);
			((View)mLandOpenQQBrowserBtn.getParent()).setVisibility(View.GONE);
		}else{
			mTitleBar.setVisibility(View.GONE);
			((View)mLandMoreBtn.getParent()).setVisibility(View.VISIBLE);
			((View)mLandOpenQQBrowserBtn.getParent()).setVisibility(View.VISIBLE);
		}
		
		// Margins are reset to 0 so a bar slid off screen by a hide animation is back in place
		// after an orientation or fullscreen change.
		MarginLayoutParams lpTitleBar = (MarginLayoutParams) mTitleBar.getLayoutParams();
		lpTitleBar.topMargin = 0;
		mTitleBar.setLayoutParams(lpTitleBar);
		MarginLayoutParams lpToolBar = (MarginLayoutParams) mToolBar.getLayoutParams();
		lpToolBar.bottomMargin = 0;
		mToolBar.setLayoutParams(lpToolBar);
	}
    
    /**
     * About Js Message
     * @return true then it's Js Message  
     */
	private boolean canParseJsMessage(String jsMessage){
		// Only non-empty JSON objects with an MsdkMethod key qualify; invalid JSON gives false,
		// and onJsPrompt then falls back to the normal prompt.
		boolean canParseJsMessage = false;
		if (!T.ckIsEmpty(jsMessage)) {
			try {
				JSONObject json = new JSONObject(jsMessage);
				if(json.has("MsdkMethod")){
					canParseJsMessage = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "Can parse js message:" + canParseJsMessage);
		return canParseJsMessage;
	}

	/**
	 * handle js message from web page
	 */
	private String parseJsMessage(String jsMessage){
		// Handles a few methods here and forwards all others through sendJsMessage. Only
		// WGGetWXGameLinePicture and isAppInstalled produce a value (for example "true" or
		// "false"), which onJsPrompt returns to the page as the prompt's answer; every other
		// method returns an empty string.
		String s = "";
		try {
			JSONObject json = new JSONObject(jsMessage);
			String jsMethod = json.optString("MsdkMethod", "");
			Log.d(TAG, "jsMethod:" + jsMethod);
			if ("WGGetWXGameLinePicture".equals(jsMethod)) {
				s = WGGetWXGameLinePicture();
			} else if ("WGSetFullScreen".equals(jsMethod)) {
				boolean isFullScreen = json.optBoolean("isFullScreen", false);
				setFullScreen(isFullScreen);
			} else if ("WGSetWebviewOrientation".equals(jsMethod)) {
				String orientation = json.optString("orientation", "");
				setWebviewOrientation(orientation);
			} else if ("isAppInstalled".equals(jsMethod)) {
				s = String.valueOf(JsBridge.isAppInstalled(WebViewActivity.this, jsMessage));
			} else if ("WGSendGetPhoneNumberRequest".equals(jsMethod)) {
				String url = json.optString("open_url", "");
				// Missing port or carrier default to 0 rather than throwing, unlike the getInt
				// calls in recvEvent.
				int port = json.optInt("port", 0);
				int carrier = json.optInt("carrier", 0);
				sendGetPhoneNumberRequest(url, port, carrier);	
			} else {
				sendJsMessage(jsMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return s;
    }

    /**
     * WebView settings
	 * WebView的配置。
     */
	@SuppressLint({"NewApi", "SetJavaScriptEnabled"}) 
	private void initWebView(){
		
		// Removes the JavaScript interfaces that older WebViews register by default, so page
		// script cannot reach them.
		if (Build.VERSION.SDK_INT >= 11) {
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		}
		
		mWebView.setWebChromeClient(new WebChromeClient() {

							@Override
							public void onReceivedTitle(WebView view, String title) {
								super.onReceivedTitle(view, title);
								// Cached for sharing; mWebTitle in the toolbar is set separately
								// from getTitle on page start and finish.
								mTitleStr = title;
							}

							@Override
							public boolean onJsPrompt(WebView view, String url,
									String message, String defaultValue,
									JsPromptResult result) {
								// Bridge entry point: the page calls prompt() with a JSON string.
								// When it is an MsdkMethod call, the prompt is confirmed with no
								// dialog and true is returned; an empty result confirms with no
								// value.
								Log.d(TAG, "onJsPrompt:" + message);
								// Any bridge traffic means the page has run script, so the loading
								// overlay is removed even before onPageFinished.
								LoadingView.cancel();
								boolean isComfirm = false;
								if (canParseJsMessage(message)) {
						    		String jsResult = parseJsMessage(message);
									if(T.ckIsEmpty(jsResult)){
									    result.confirm();
									} else {
						    			result.confirm(jsResult);
									}
									isComfirm = true;
						    	} else {
						    		isComfirm = super.onJsPrompt(view, url, message, defaultValue, result);
						    	}
						    	return isComfirm;
							}
							
							@Override
							public boolean onJsAlert(WebView view, String url,
									String msg, JsResult jsResult) {
								boolean isComfirm = false;
								// A return of 0 means the pay hook has taken the alert, so it is
								// cancelled and no dialog appears; -1 (no pay class or a
								// reflection failure) or any other value shows the normal alert.
								if (h5PayHook(view, url, msg, jsResult) == 0) {
									jsResult.cancel();
									isComfirm = true;
								} else {
									isComfirm = super.onJsAlert(view, url, msg, jsResult);
								}
								
								return isComfirm;

							};

							// Single-file chooser request. Any earlier pending callback is
							// answered with null first so the page is not left waiting, then a
							// generic content picker opens, and its result comes back through
							// onActivityResult.
							public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
				            	Log.d(TAG, "openFileChooser " + acceptType + " " + captureType);

								if( WebViewActivity.this.uploadFile != null ) {
									WebViewActivity.this.uploadFile.onReceiveValue(null);
								}
								WebViewActivity.this.uploadFile = uploadFile;
				                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				                i.addCategory(Intent.CATEGORY_OPENABLE);
				                i.setType("*/*");
				                try {
				                	WebViewActivity.this.startActivityForResult( Intent.createChooser(i, getResources().getString(WebViewResID.str_upload_file_title)), THRDCALL_FILECHOOSER_REQUESTCODE);
				                } catch (ActivityNotFoundException e) {
				                	e.printStackTrace();
				                }
				            }
							
							// Same flow for the multi-Uri callback. Any file type is offered, and
							// true tells the WebView that the request was taken.
							public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
								if( uploadFileArray != null ) {
									uploadFileArray.onReceiveValue( null );
								}
								uploadFileArray = filePathCallback;

				            	Log.d(TAG, "onShowFileChooser");
				                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				                i.addCategory(Intent.CATEGORY_OPENABLE);
				                i.setType("*/*");
				                try {
				                	WebViewActivity.this.startActivityForResult( Intent.createChooser(i, getResources().getString(WebViewResID.str_upload_file_title)), THRDCALL_FILECHOOSER_REQUESTCODE);
				                } catch (ActivityNotFoundException e) {
				                	e.printStackTrace();
				                }
				                
				                return true;
							}

							@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
							@Override
							public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback
									customViewCallback) {
								// Shows a page's fullscreen custom view over the whole decor view.
								// A second request while one is showing hides the current view
								// instead of stacking another.
								MLog.i("onShowCustomView");
								if (isFinishing()) {
									MLog.e("onShowCustomView activity is null!");
									return;
								}

								if (mCustomView != null) {
									onHideCustomView();
									return;
								}

								mCustomView = view;
								view.setBackgroundColor(Color.BLACK);
								mCustomViewCallback = customViewCallback;
								if (getWindow() != null) {
									mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
									ViewGroup decor = (ViewGroup) getWindow().getDecorView();
									decor.addView(mCustomView, new ViewGroup.LayoutParams(-1, -1));
									// The previous UI visibility was saved above so
									// onHideCustomView can restore it; the orientation is likewise
									// saved before landscape is forced.
									getWindow().getDecorView().setSystemUiVisibility(3846);
								}

								mOriginalOrientation = getRequestedOrientation();
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
							}

							@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
							@Override
							public void onHideCustomView() {
								MLog.i("onHideCustomView");
								// Restores in reverse: remove the view, bring back the saved UI
								// visibility and orientation, then tell the WebView the view is
								// hidden so it can continue playback in the page.
								if ((getWindow() == null) || isFinishing()) {
									MLog.e("onShowCustomView activity or window is null!");

									return;
								}

									ViewGroup decor = (ViewGroup) getWindow().getDecorView();
									decor.removeView(mCustomView);
									mCustomView = null;
									getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
									setRequestedOrientation(mOriginalOrientation);
									if (mCustomViewCallback != null) {
										mCustomViewCallback.onCustomViewHidden();
										mCustomViewCallback = null;
									}
							}

							// State for the single custom view that may be shown at a time, held
							// inside this client instance.
							private int mOriginalSystemUiVisibility;
							private int mOriginalOrientation;
							private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
							private View mCustomView;
						});
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			@SuppressLint("NewApi")
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// URLs whose scheme contains :// but is not http, https, file or ftp are handed to
				// the system as intents and never loaded in the page. Returning true blocks them
				// even when no app handles them; URLs without :// load normally.
				Log.d(TAG, "loading url:" + url);
				boolean isList = false;
				if (url.contains("://") && !url.startsWith("http")
						&& !url.startsWith("https") && !url.startsWith("file")
						&& !url.startsWith("ftp")) {
				    try {
				    	Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				    	intent.addCategory(Intent.CATEGORY_BROWSABLE);
				    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					    // Clearing the component and selector means an intent: URI cannot name an
					    // explicit target, so only BROWSABLE-matching apps can receive it.
					    intent.setComponent(null);
					    if (android.os.Build.VERSION.SDK_INT >= 15) {
							intent.setSelector(null);
					    }
					    startActivity(intent);
				    } catch (Exception e) {
						e.printStackTrace();
					}
				    isList = true;
				}
				return isList;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every page, so the history buttons, stop/refresh swap, title and pay
				// hook all stay in step with navigation.
				LoadingView.cancel();
				// 按钮样式改变
				changeBackForwordBtnState();
				doAfterStop();
				mWebTitle.setText(mWebView.getTitle());
				// Pay initialization is tried on every finished page through reflection; it does
				// nothing when the pay class is absent.
				h5PayInit(view);
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {

				// 按钮样式改变
				doAfterStartLoading();

				// The title may still be the previous page's at this point; onPageFinished sets it
				// again.
				mWebTitle.setText(mWebView.getTitle());
			}

		});

	    // The MSDK version and both app ids are appended to the default user agent so pages can
	    // tell which host app loaded them.
	    WebSettings webSetting = mWebView.getSettings();
		// 禁止file协议跨域访问
		webSetting.setAllowFileAccessFromFileURLs(false);
		webSetting.setAllowUniversalAccessFromFileURLs(false);
		// JavaScript must be on for the prompt bridge and the msdkNativeCallback calls; DOM
		// storage is for pages that use localStorage.
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		// Fixed at 100 so the page's text size does not follow the system font scale.
		webSetting.setTextZoom(100);
		webSetting.setUseWideViewPort(true);
		// MSDK Version + APPID
		webSetting.setUserAgentString(webSetting.getUserAgentString() + " MSDK/"
				+ MSDKEnv.getInstance().getMSDKVersion() + " QQAPPID/" + mQQAppId + " WXAPPID/" + mWXAppId);
		Log.d(TAG, "Tbs useragent : " + webSetting.getUserAgentString());
		
		// The report is the current millis, a colon, then which core is in use, for example
		// <millis>:Using System webview core.; a non-null X5 extension means the X5 core is
		// active.
		String tbsVersion = String.valueOf(System.currentTimeMillis()) + ":";
		if(mWebView.getX5WebViewExtension() != null){
			tbsVersion += "Using Tbs webview core. TbsCoreVersion:"
					+ WebView.getTbsCoreVersion(WebViewActivity.this) + " TbsSDKVersion:"
					+ WebView.getTbsSDKVersion(WebViewActivity.this);
		}else{
			tbsVersion += "Using System webview core.";
		}
		sendReportTbsVersion(tbsVersion);
		
		// Enables third-party cookies, available from Lollipop, for pages that rely on cookies
		// from other domains.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// android LOLLIPOP 支持第三方cookie
			CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
		}
		// Downloads are not handled in the app; the URL goes to whatever app handles ACTION_VIEW,
		// and a failure is only logged.
		mWebView.setDownloadListener(new DownloadListener(){

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				try{
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					MLog.d("onDownLoadStart url: " + url + " userAgent: " + userAgent + " contentDisposition: "
							+ contentDisposition + " mimetype: " + mimetype + "contentLength: " + contentLength);
				}catch(Exception e){
					MLog.e("default browser is uninstalled!");
				}
			}
			
		});
	}

    /**
     * request loading url
	 * 请求加载URL
     */
	private void loadUrl() {
		// An empty URL (for example after a send-event intent that stored none) leaves the current
		// page as it is.
		if (T.ckIsEmpty(mOriginalUrl)) {
			Log.w(TAG, "mOriginalUrl is empty!");
		} else {
			mWebView.loadUrl(mOriginalUrl);
		}
	}

	/**
	 * The dialog is built once as a full-width sheet at the bottom with 50% dim behind it; the
	 * rows are refreshed on every call.
	 */
	private void initMoreDlg() {
		if (mMoreDlg == null) {
			mMoreDlg = new Dialog(this, WebViewResID.style_SheetDialogTheme);
			mMoreDlg.setContentView(WebViewResID.layout_sheet_dlg);
			// Touching outside does not close the sheet; only the cancel button or a row choice
			// does.
			mMoreDlg.setCanceledOnTouchOutside(false);

			Window window = mMoreDlg.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.BOTTOM;
			lp.dimAmount = 0.5f;
			window.setAttributes(lp);

			window.setWindowAnimations(WebViewResID.style_SheetDialogAnimation);
			window.setBackgroundDrawableResource(WebViewResID.color_transparent);
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			mGridView = (GridView) mMoreDlg.findViewById(WebViewResID.dlg_gridview);
			initGridView();
			cancelBtn = (Button) mMoreDlg.findViewById(WebViewResID.dlg_btn_cancel);
			cancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mMoreDlg != null && mMoreDlg.isShowing()) {
						mMoreDlg.dismiss();
					}
				}
			});
		}
		updateItemArrayList();
	}

	/**
	 * The adapter binds the icon and title keys of each row map to the item views; the transparent
	 * selector removes the press highlight.
	 */
	private void initGridView() {
		mItemArrayList = new ArrayList<HashMap<String, Object>>();
		mAdapter = new SimpleAdapter(this, mItemArrayList,
				WebViewResID.layout_dlg_gridview_item, new String[] { "icon", "title" },
				new int[] { WebViewResID.itemImage, WebViewResID.itemText });
		mGridView.setSelector(new ColorDrawable(0));	
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * Rebuilt in place so the same list instance stays bound to mAdapter; itemId rides along for
	 * onItemClick.
	 */
	private void updateItemArrayList() {
		mItemArrayList.clear();
		ArrayList<ShareItem> moreItems = getShareItems();

		for (int i = 0; i < moreItems.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("icon", moreItems.get(i).iconId);
			map.put("title", moreItems.get(i).title);
			map.put("itemId", moreItems.get(i).itemId);
			mItemArrayList.add(map);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Row order is shareToWx, shareToWxfriend, shareToQQ, shareToQzone, then openByOtherBrowser;
	 * with both share flags false only the browser row remains.
	 */
	private ArrayList<ShareItem> getShareItems(){
		ArrayList<ShareItem> moreItems = new ArrayList<ShareItem>();
		if(mSendToWeixin){
			ShareItem shareToWxFriend = new ShareItem(WebViewResID.drawable_share_to_wx_friend, 
					getString(WebViewResID.str_shareToWxFriend, ""), "shareToWxfriend");
			ShareItem shareToWx = new ShareItem(WebViewResID.drawable_share_to_wx, 
					getString(WebViewResID.str_shareToWx, ""), "shareToWx");
			moreItems.add(shareToWx);
			moreItems.add(shareToWxFriend);
		}
		if(mSendToQQ){
			ShareItem shareToQzone = new ShareItem(WebViewResID.drawable_share_to_qzone, 
					getString(WebViewResID.str_shareToQzone, ""), "shareToQzone");
			ShareItem shareToQQ = new ShareItem(WebViewResID.drawable_share_to_qq, 
					getString(WebViewResID.str_shareToQQ, ""), "shareToQQ");
			moreItems.add(shareToQQ);
			moreItems.add(shareToQzone);
		}
		ShareItem openByOtherBrowser = new ShareItem(WebViewResID.drawable_open_by_otherbrowser, 
				getString(WebViewResID.str_thrdcall_openbrowser, ""), "openByOtherBrowser");
		moreItems.add(openByOtherBrowser);
		return moreItems;
	}

	/**
	 * Called on page finish and in onCreate, so the real button shows only while history allows
	 * the move.
	 */
	private void changeBackForwordBtnState() {
		if (mWebView.canGoForward()) {
			mForwardBtn.setVisibility(View.VISIBLE);
			mForwardUnclickableBtn.setVisibility(View.GONE);
		} else {
			mForwardBtn.setVisibility(View.GONE);
			mForwardUnclickableBtn.setVisibility(View.VISIBLE);
		}

		if (mWebView.canGoBack()) {
			mBackBtn.setVisibility(View.VISIBLE);
			mBackUnclickableBtn.setVisibility(View.GONE);
		} else {
			mBackBtn.setVisibility(View.GONE);
			mBackUnclickableBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * After loading stops, the stop button is replaced by refresh; doAfterStartLoading does the
	 * opposite when a page starts.
	 */
	private void doAfterStop() {
		if (mStopBtn.getVisibility() != View.GONE) {
			mStopBtn.setVisibility(View.GONE);
		}

		if (mRefreshBtn.getVisibility() != View.VISIBLE) {
			mRefreshBtn.setVisibility(View.VISIBLE);
		}
		
	}

	private void doAfterStartLoading() {

		if (mStopBtn.getVisibility() != View.VISIBLE) {
			mStopBtn.setVisibility(View.VISIBLE);
		}

		if (mRefreshBtn.getVisibility() != View.GONE) {
			mRefreshBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Below API 11 it loads view animations whose listener toggles visibility; otherwise it builds
	 * margin animators that slide each bar by mBarHeight. For example with mBarHeight 144 the
	 * title bar's top margin runs from 0 to -144 on hide and back on show.
	 */
	private void initAnimation() {
		mFlingLimitX = getResources().getDimensionPixelSize(WebViewResID.dimen_fling_limit_x);
		mFlingLimitY = getResources().getDimensionPixelSize(WebViewResID.dimen_fling_limit_y);
		if (Build.VERSION.SDK_INT < 11) {
			// 加载动画
			mAnimationToolbarHide = AnimationUtils.loadAnimation(this, WebViewResID.anim_toolbar_hide);
			mAnimationToolbarHide.setAnimationListener(new WebviewAnimationListener(WebviewAnimationListener.STATE_HIDE));
			mAnimationToolbarShow = AnimationUtils.loadAnimation(this, WebViewResID.anim_toolbar_show);
			mAnimationToolbarShow.setAnimationListener(new WebviewAnimationListener(WebviewAnimationListener.STATE_SHOW));
			mAnimationTitlebarHide = AnimationUtils.loadAnimation(this, WebViewResID.anim_titlebar_hide);
			mAnimationTitlebarShow = AnimationUtils.loadAnimation(this, WebViewResID.anim_titlebar_show);
		} else {
			mBarHeight = getResources().getDimensionPixelSize(WebViewResID.dimen_titlebar_height);
			// titlebarHide
			mTitleBarHide = ValueAnimator.ofInt(0, -mBarHeight);
			mTitleBarHide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				// The listener keeps the layout params object read here; initToolbarStatus writes
				// to the same object, so both agree on the current margin.
				MarginLayoutParams lp = (MarginLayoutParams) mTitleBar.getLayoutParams();
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int animatorValue = (Integer) animation.getAnimatedValue();
					lp.topMargin = animatorValue;
					mTitleBar.setLayoutParams(lp);
				}
			});
			mTitleBarHide.setInterpolator(new AccelerateInterpolator());
			mTitleBarHide.setDuration(120);

			// titlebarShow
			mTitleBarShow = ValueAnimator.ofInt(-mBarHeight, 0);
			mTitleBarShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				MarginLayoutParams lp = (MarginLayoutParams) mTitleBar.getLayoutParams();
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int animatorValue = (Integer) animation.getAnimatedValue();
					lp.topMargin = animatorValue;
					mTitleBar.setLayoutParams(lp);
				}
			});
			mTitleBarShow.setInterpolator(new DecelerateInterpolator());
			mTitleBarShow.setDuration(120);

			// toolbarHide
			mToolBarHide = ValueAnimator.ofInt(0, -mBarHeight);
			mToolBarHide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				MarginLayoutParams lp = (MarginLayoutParams) mToolBar.getLayoutParams();
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int animatorValue = (Integer) animation.getAnimatedValue();
					lp.bottomMargin = animatorValue;
					mToolBar.setLayoutParams(lp);
				}
			});
			mToolBarHide.setInterpolator(new AccelerateInterpolator());
			mToolBarHide.setDuration(120);
			// ToolbarShow
			mToolBarShow = ValueAnimator.ofInt(-mBarHeight, 0);
			mToolBarShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				MarginLayoutParams lp = (MarginLayoutParams) mToolBar.getLayoutParams();
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int animatorValue = (Integer) animation.getAnimatedValue();
					lp.bottomMargin = animatorValue;
					mToolBar.setLayoutParams(lp);
				}
			});
			mToolBarShow.setInterpolator(new DecelerateInterpolator());
			mToolBarShow.setDuration(120);

			// ToolBar color animation
			int visibleColor = getResources().getColor(WebViewResID.color_toolbar_visible);
			int invisibleColor = getResources().getColor(WebViewResID.color_toolbar_invisible);
			// The toolbar background fades between the visible and invisible colors in step with
			// the slide; ColorEvaluator interpolates the two colors.
			mColorHide = ValueAnimator.ofObject(new ColorEvaluator(), visibleColor, invisibleColor);
			mColorHide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					int currentColor = (int)animation.getAnimatedValue();
					mToolBar.setBackgroundColor(currentColor);
				}
		    });
			mColorHide.setDuration(120);

			mColorShow = ValueAnimator.ofObject(new ColorEvaluator(), invisibleColor, visibleColor);
			mColorShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					int currentColor = (int)animation.getAnimatedValue();
					mToolBar.setBackgroundColor(currentColor);
				}
		    });
			mColorShow.setDuration(120);
		}
	}

	/**
	 * Only valid on API 11 and later, where these animators exist; onFling calls it only in that
	 * branch.
	 */
	@SuppressLint("NewApi")
	private void setAnimationDuration(int duration) {
		mTitleBarHide.setDuration(duration);
		mTitleBarShow.setDuration(duration);
		mToolBarHide.setDuration(duration);
		mToolBarShow.setDuration(duration);
		mColorHide.setDuration(duration);
		mColorShow.setDuration(duration);
	}

	/**
	 * One row of the share sheet: drawable id, label and the itemId that onItemClick switches on.
	 */
	public class ShareItem {
		public String itemId;
		public int iconId;
		public String title;

		public ShareItem(int iconId, String title, String itemId) {
			this.itemId = itemId;
			this.iconId = iconId;
			this.title = title;
		}
	}

	/**
	 * Hides the bars on an upward fling and shows them on a downward one, as far as the hideable
	 * flags allow; it never consumes the event.
	 */
	class WebviewGestureListener extends GestureDetector.SimpleOnGestureListener {

		@SuppressLint("NewApi")
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Content height in pixels is the CSS height times the scale. For example 800 at scale
			// 1.5 gives 1200, and with a view height of 1184 that is under 1244, so the bars stay
			// because the page barely scrolls.
			int contentHeight = (int) (mWebView.getContentHeight() * mWebView.getScale());
			if (mIsShow && contentHeight < mWebView.getHeight() + 60) {
				Log.d(TAG, "contentHeight : " + contentHeight + "WebViewHeight" + (mWebView.getHeight() + 60));
			} else if (((e1.getX() - e2.getX()) > mFlingLimitX) || ((e2.getX() - e1.getX()) > mFlingLimitX)) {
				// 横向滑动不处理
			} else {
				// Finger moved up by more than the limit (start Y greater than end Y), so the bars
				// are hidden.
				if ((e1.getY() - e2.getY()) > mFlingLimitY) {
					if (!mIsShow)
						return false;
					mIsShow = false;
					try {
						if (Build.VERSION.SDK_INT < 11) {
							if (titlebarHideable) {
								mTitleBar.startAnimation(mAnimationTitlebarHide);
							}
							if(Configuration.ORIENTATION_LANDSCAPE == mWebViewOrientation){
								if (toolbarLandscapeHideable) {
									mToolBar.startAnimation(mAnimationToolbarHide);
								}
							}else {
								if (toolbarPortraitHideable) {
									mToolBar.startAnimation(mAnimationToolbarHide);
								}
							}
						} else {
							// velocityY is negative on an upward fling, so the duration is
							// positive. For example mBarHeight 144 and velocityY -3600 give 720000
							// / 3600 = 200 ms, and faster flings give shorter slides.
							int duration = (int) (mBarHeight * 1000 * 5 / -velocityY);
							setAnimationDuration(duration);
							if (titlebarHideable) {
								mTitleBarHide.start();
							}
							
							if(Configuration.ORIENTATION_LANDSCAPE == mWebViewOrientation){
								if (toolbarLandscapeHideable) {
									mToolBarHide.start();
									mColorHide.start();
								}
							}else {
								if (toolbarPortraitHideable) {
									mToolBarHide.start();
									mColorHide.start();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Finger moved down by more than the limit, so the bars are shown, with the same
				// duration formula using the now positive velocity.
				if ((e2.getY() - e1.getY()) > mFlingLimitY) {
					if (mIsShow)
						return false;
					mIsShow = true;
					try {
						if (Build.VERSION.SDK_INT < 11) {
							if (titlebarHideable) {
								mTitleBar.startAnimation(mAnimationTitlebarShow);
							}
							if(Configuration.ORIENTATION_LANDSCAPE == mWebViewOrientation){
								if (toolbarLandscapeHideable) {
									mToolBar.startAnimation(mAnimationToolbarShow);
								}
							}else {
								if (toolbarPortraitHideable) {
									mToolBar.startAnimation(mAnimationToolbarShow);
								}
							}
						} else {
							int duration = (int) (mBarHeight * 1000 * 5 / velocityY);
							setAnimationDuration(duration);
							if (titlebarHideable) {
								mTitleBarShow.start();
							}
							if(Configuration.ORIENTATION_LANDSCAPE == mWebViewOrientation){
								if (toolbarLandscapeHideable) {
									mToolBarShow.start();
									mColorShow.start();
								}
							}else {
								if (toolbarPortraitHideable) {
									mToolBarShow.start();
									mColorShow.start();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Always false, so the WebView keeps handling the fling and scrolls normally.
			return false;
		}
	}
	
	/**
	 * Below Android 3.0, listener for the hide or show animations of the title bar and the bottom toolbar
	 * Android 3.0 以下版本的标题、底部按钮的隐藏或显示动画的监听
	 */
	class WebviewAnimationListener implements AnimationListener {
		/**
		 * Below API 11: a hide listener sets the bars GONE as its animation starts, a show
		 * listener sets them VISIBLE when it ends. The title bar is touched only in portrait.
		 */
		private static final int STATE_SHOW = 1;
		private static final int STATE_HIDE = 2;
		private int state;

		public WebviewAnimationListener(int state) {
			this.state = state;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (state == STATE_SHOW) {
				// show
				if (mToolBar.getVisibility() == View.GONE) {
					mToolBar.setVisibility(View.VISIBLE);
				}
				if (Configuration.ORIENTATION_LANDSCAPE != mWebViewOrientation) {
					if (mTitleBar.getVisibility() == View.GONE) {
						mTitleBar.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// Do nothing
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if (state == STATE_HIDE) {
				// hide
				mToolBar.setVisibility(View.GONE);
				if (Configuration.ORIENTATION_LANDSCAPE != mWebViewOrientation) {
					mTitleBar.setVisibility(View.GONE);
				}
			}
		}
	}

	private String getCurrentUrl(){
		String url = mWebView.getUrl();
		if(url == null||mOriginalUrl == null){
			Log.e(TAG, "mWebView geturl is null!");
		}else{
			if(url.replace("/", "").toLowerCase().equals(mOriginalUrl.replace("/", "").toLowerCase())){
				Log.d(TAG, "getCurrentUrl state:true");
			}
		}
		return url;
	}
	
	/**
	 * Opens the current URL through MttLoader. A result of 4 closes the sheet and offers the
	 * download dialog, 5 only logs a warning, and any other value needs no action here.
	 */
	private void openByQQBrowser() {

		String url = getCurrentUrl();
		if (url == null) {
			Log.w(TAG, "Shared Url == null!");
		} else {

			// 采用MttLoader调用QQBrowser
			int result = MttLoader.loadUrl(WebViewActivity.this, url, null);
			if (result == 4) {
				if ((mMoreDlg != null) && mMoreDlg.isShowing()) {
					mMoreDlg.dismiss();
				}
				showDownloadQQBrowserDlg();
			} else if (result == 5) {
				Log.w(TAG, "qqbrowser version is too low...");
			}
		}
	}
	
	/**
	 * The dialog is built once and reused; show() is skipped while it is already visible.
	 */
	private void showDownloadQQBrowserDlg() {
		if (mDownloadDlg == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(WebViewResID.str_thrdcall_recom_mtt_title);
			builder.setMessage(WebViewResID.str_thrdcall_recom_mtt_content);
			builder.setPositiveButton(WebViewResID.str_thrdcall_confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String loadQQBrowserUrl = "http://mdc.html5.qq.com/d/directdown.jsp?channel_id=21380";
					Uri uri = Uri.parse(loadQQBrowserUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			builder.setNegativeButton(WebViewResID.str_thrdcall_cancel, null);
			mDownloadDlg = builder.create();
		}
		if (mDownloadDlg != null && !mDownloadDlg.isShowing()) {
			mDownloadDlg.show();
		}
	}
	
	/**
	 * Captures the WebView's drawing cache. The big form is the full frame as 90% JPEG; the small
	 * form is scaled so its longest side is THUMB_SIZE, keeping the aspect ratio. Returns null
	 * when there is no cache bitmap.
	 */
	private byte[] getWebViewImageData(boolean isBigImage)
	{
		byte[] imageData = null;
		mWebView.setDrawingCacheEnabled(true);
		Bitmap sourceImage = mWebView.getDrawingCache();
		if (sourceImage == null) {
			Log.w(TAG, "get Image Data error, sourceImage is null");
		} else {
			if (isBigImage) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				sourceImage.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				imageData = baos.toByteArray();
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.w(TAG, "getWebViewImageData : " + e.getMessage());
				}
			} else {
				float w = (float) sourceImage.getWidth();
				float h = (float) sourceImage.getHeight();
				Bitmap thumbBmp;
				// Landscape frames fix the width at 200 and scale the height; for example
				// 1920x1080 becomes 200x112.
				if (w > h) {
					thumbBmp = Bitmap.createScaledBitmap(sourceImage, THUMB_SIZE,
							(int) (h / w * THUMB_SIZE), true);
				} else {
					thumbBmp = Bitmap.createScaledBitmap(sourceImage,
							(int) (w / h * THUMB_SIZE), THUMB_SIZE, true);
				}
				if (thumbBmp == null) {
					Log.w(TAG, "get Image Data error, thumbBmp is null");
					sourceImage.recycle();
					return imageData;
				} else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					thumbBmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
					imageData = baos.toByteArray();
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
						Log.w(TAG, "getWebViewImageData : " + e.getMessage());
					}
					sourceImage.recycle();
					thumbBmp.recycle();
				}
			}

			// 释放资源内存
			mWebView.setDrawingCacheEnabled(false);
			Log.i(TAG, "isBigImage:" + isBigImage + ";imgaeDataLegth:"
					+ imageData.length + "Byte");
		}

		return imageData;
	}
	
	/**
	 * Each call first clears the msdk_webview directory, so only the latest capture stays on disk.
	 * If the cleanup fails or no cache bitmap exists, an empty path is returned; the file name
	 * uses the current millis, so each capture gets a new name.
	 */
	private String getWebViewImagePath(){
		String imagePath = "";
		File dir = new File(FileUtils.getAppExternalRootDir(WebViewActivity.this),
				"msdk_webview");
		Log.i(TAG, "Webview image path:" + dir.getPath());
		
		if ((dir.exists() && dir.isDirectory()) && !FileUtils.delFiles(dir)) {
			// 清理旧文件失败，返回空路径
		}else{
			dir.mkdirs();
			long thumbTime = System.currentTimeMillis();
			String thumbName = "thumb" + thumbTime + ".png";
			File imageFile = new File(dir, thumbName);
			if (imageFile.exists()) {
				imageFile.delete();
			}
			// 获取bitmap
			mWebView.setDrawingCacheEnabled(true);
			Bitmap thumb = mWebView.getDrawingCache();
			if (thumb == null) {
				// 截图失败，返回空路径
			}else{
				try {
					imageFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(imageFile);
					thumb.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
					fos.close();
					thumb.recycle();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.w(TAG, "getWebViewImagePath : " + e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					Log.w(TAG, "getWebViewImagePath : " + e.getMessage());
				}
	
				// 释放资源内存
				mWebView.setDrawingCacheEnabled(false);
				imagePath = imageFile.getAbsolutePath();
				Log.i(TAG, "imagePath:" + imagePath);
			}
		}
		
		return imagePath;
	}
	
	/**
	 * Writes page-supplied image data to a file and returns its path, or an empty string on
	 * failure. It accepts a data URL or bare Base64; for example data:image/png;base64,<payload>
	 * gives a .png name and decodes only the text after the comma.
	 */
	private String getJsImgDataPath(String data){
		String s = "";
		if (TextUtils.isEmpty(data)) {
			Logger.w("data is empty");
		} else {
			FileOutputStream fos = null;
			try {
				Logger.d("getJsImgDataPath is WebViewActivity");
				File dir = new File(FileUtils.getAppExternalRootDir(WebViewActivity.this),
						"msdk_webview");
				Logger.w("file:" + dir.getAbsolutePath());

				if ((dir.exists() && dir.isDirectory()) && !FileUtils.delFiles(dir)) {
					Logger.w("create sdcard file error");
				} else {
					dir.mkdirs();
					long thumbTime = System.currentTimeMillis();
					String thumbName = "thumb" + thumbTime + ".jpg";
					if (data.indexOf("image/png") != -1) {
						thumbName = "thumb" + thumbTime + ".png";
					} else if (data.indexOf("image/jpeg") != -1) {
						thumbName = "thumb" + thumbTime + ".jpg";
					}

					File imageFile = new File(dir, thumbName);
					Logger.d("file name:" + imageFile.getAbsolutePath());
					if (imageFile.exists()) {
						imageFile.delete();
					}

					imageFile.createNewFile();
					fos = new FileOutputStream(imageFile);
					// The + 7 skips the seven characters of base64, so decoding starts at the
					// payload.
					int ndx = data.indexOf("base64,");
					if (ndx != -1) {
						fos.write(Base64.decode(
								data.substring(ndx + 7), 0));
					} else {
						// Flag 0 is Base64.DEFAULT, which tolerates line breaks in the page's
						// data.
						fos.write(Base64.decode(data, 0));
					}
					s = imageFile.getAbsolutePath();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return s;
	}
	
	/**
	 * 获取 APMidasPayAPI class
	 */
	private Class<?> getPayAPIClass(){
		// The pay API is looked up by name so the pay library is optional; without it this returns
		// null and both pay helpers do nothing.
		Class<?> payClass = null;
		try {
			payClass = Class.forName("com.tencent.midas.api.APMidasPayAPI");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return payClass;
	}
	
	/**
	 * H5支付初始化
	 */
	private void h5PayInit(WebView view){
			// The reflective call's failures are caught and logged, so a pay library without this
			// method does not affect page loading.
			Class<?> payClass = getPayAPIClass();
			if( payClass != null){
				try {
					Method method = payClass.getDeclaredMethod("h5PayInitX5", Activity.class, WebView.class );
					method.invoke(payClass, WebViewActivity.this, view);
					Log.d(TAG, "h5PayInit success");
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					Log.d(TAG, "h5PayInit NoSuchMethodException");
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
	}
	
	/**
	 * JsResult 体系的Hook拦截
	 * @return   0: 代表该方法已接管，并且在处理中，不需要做其他操作  其他：该方法不处理，不需要hook后其他操作都需要照常进行
	 */
	private int h5PayHook(WebView view, String url, String msg, JsResult jsResult){
			// Returns the hook's own code when the call succeeds, and -1 for a missing class or
			// any reflection failure, which onJsAlert treats as not handled.
			Class<?> payClass = getPayAPIClass();
			if( payClass != null){
				try {
					Method method = payClass.getDeclaredMethod("h5PayHookX5", Activity.class, WebView.class, String.class, String.class, JsResult.class );
					int iret = (Integer) method.invoke(payClass, WebViewActivity.this, view, url, msg, jsResult);
					Log.d(TAG, "h5PayHook success:"+iret);
					return iret;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					Log.d(TAG, "h5PayHook NoSuchMethodException");
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			return -1;
	}

	/**
	 * 删除微信游戏圈图片
	 */
	private void deleteWxGamelinePicture(){
		// Same file in the external cache directory as WGGetWXGameLinePicture reads.
		File file = this.getExternalCacheDir();
		File datafile = new File(file, "wxgameline");
		
		if (datafile.exists()) {
			datafile.delete();
		}
	}
	
	/**
	 * H5调用此方法将朋友圈图片信息读到本地成base64， wxgameline
	 */
	private String WGGetWXGameLinePicture(){
		// Returns the whole wxgameline file as Base64 with DEFAULT flags (line breaks included),
		// or an empty string when the file is missing or reading fails; available() is used as the
		// file size for a single read.
		File file = this.getExternalCacheDir();
		File datafile = new File(file, "wxgameline");
		
		if (datafile.exists()) {
			try {
				FileInputStream fis = new FileInputStream(datafile);
				int lens = fis.available();
				byte[] data = new byte[lens];
				fis.read(data);
				fis.close();
				String datastr = Base64.encodeToString(data, 0);
				Log.d(TAG, "data lens=" + datastr.length());
				return datastr;
			} catch (IOException e) {
				e.printStackTrace();
				Log.w(TAG, "loading picture data exception");
			}
		} else {
			Log.d(TAG, "picture data:null");
		}
		return "";
	}

	/**
	 * Asks the system for a cellular network with internet capability and sends the GET over that
	 * network, so it goes over mobile data even while Wi-Fi is connected. port is only logged.
	 * Results go to the page with flag 0 for success, -1 below Lollipop, -2 for an empty response
	 * and -3 when the request could not be made.
	 */
	private void sendGetPhoneNumberRequest(String urlStr, int port, int carrier){
		Log.i(TAG, "Send get phone number request urlStr:" + urlStr + " port:" + port);

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {

			Log.w(TAG, "System version smaller than 5.0!");
			getPhoneNumberRequestResultCallbackToH5(-1, "System version smaller than 5.0!", carrier);
		} else {

			try{
				NetworkRequest.Builder builder = new NetworkRequest.Builder();
				builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

				builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
				final NetworkRequest networkRequest = builder.build();

				// Network callbacks are not delivered on the main thread, which is why the result
				// helper posts back to the main looper before touching the WebView.
				ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

					@Override
					@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
					public void onAvailable(Network network) {
						super.onAvailable(network);
						String httpResult = Http.doGet(urlStr, network);
						Log.i(TAG, "Get result:" + httpResult);
						if(T.ckIsEmpty(httpResult)){
							getPhoneNumberRequestResultCallbackToH5(-2, "Response empty!", carrier);
						}else{
							// needToRedirect and getRedirectUrl read the response as
							// CRLF-separated text. On a redirect the request is sent again to the
							// new URL, with the same carrier and a fresh network request for each
							// hop.
							if(needToRedirect(httpResult)){
								Log.i(TAG, "Need to redirect");
								String redirectUrl = getRedirectUrl(httpResult);
								Log.i(TAG, "Resend request to redirect url:" + redirectUrl);
								sendGetPhoneNumberRequest(redirectUrl, 0, carrier);
							}else{
								getPhoneNumberRequestResultCallbackToH5(0, httpResult, carrier);
							}
						}
					}
				};

				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				cm.requestNetwork(networkRequest, networkCallback);

			}catch (Exception e){
				e.printStackTrace();

				getPhoneNumberRequestResultCallbackToH5(-3, "Request Exception",carrier);
			}
		}
	}

	/**
	 * True when the first line starts with HTTP or http and contains 302; for example HTTP/1.1 302
	 * Found gives true, while a JSON body gives false.
	 */
	private boolean needToRedirect(String responseStr){
		boolean ret = false;
		String[] tempArr = responseStr.split("\r\n");
		if(tempArr.length > 0){
			String tempStr = tempArr[0];
			if((tempStr.startsWith("HTTP") || tempStr.startsWith("http")) && tempStr.contains("302")){
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Takes the first line containing Location:, strips its spaces and returns what follows; for
	 * example Location: /next?a=1 gives /next?a=1, and with no such line the result is empty.
	 */
	private String getRedirectUrl(String responseStr){
		String redirectUrl = "";

		String location = "Location:";

		String[] tempArr = responseStr.split("\r\n");
		for (int i = 0; i < tempArr.length; i++) {
			String tempStr = tempArr[i];
			if(tempStr.contains(location)){

				tempStr = tempStr.replaceAll("\r", "");
				tempStr = tempStr.replaceAll("\n", "");
				tempStr = tempStr.replaceAll(" ", "");

				int index = tempStr.indexOf(location) + location.length();
				redirectUrl = tempStr.substring(index);
				break;
			}
		}

		Log.i(TAG, "Got redirect url:" + redirectUrl);

		return redirectUrl;
	}

	/**
	 * Builds the MsdkMethod result object on the main thread, where the WebView has to be used.
	 * For flag 0 the response must parse as a JSON object; if it does not, the exception leaves
	 * resultStr empty and the page receives an empty string.
	 */
	private void getPhoneNumberRequestResultCallbackToH5(int flag, String responseStr, int carrier) {
		final int resultFlag = flag;
		final String resultData = responseStr;
		final int resultCarrier = carrier;

		Handler mainThread = new Handler(Looper.getMainLooper());
		mainThread.post(new Runnable() {

			@Override
			public void run() {
				String resultStr = "";
				String msdkMethod = "WGSendGetPhoneNumberRequestResult";

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("MsdkMethod", msdkMethod);
					jsonObject.put("flag", resultFlag);
					jsonObject.put("carrier", resultCarrier);

					if(resultFlag == 0){
						JSONObject dataObject = new JSONObject(resultData);
						jsonObject.put("data", dataObject);
					}else{
						jsonObject.put("data", resultData);
					}

					resultStr = jsonObject.toString();
					Log.i(TAG, "resultStr:" + resultStr);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Log.i(TAG, "Result back to H5:" + resultStr);
				if (mWebView != null) {
					// 转义后放入单引号JS字符串，防止响应内容注入脚本
					String escaped = resultStr.replace("\\", "\\\\").replace("'", "\\'");
					String toJS = String.format("javascript:msdkNativeCallback('%s')", escaped);
					mWebView.loadUrl(toJS);
					Log.i(TAG, "Result back to H5 done");
				}
			}
		});

	}
}
