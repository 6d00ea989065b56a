/*
 * Lets JavaScript in a WebView call static Java handlers. The page sends a JSON string whose
 * MsdkMethod field names a method declared here. canResolved screens the message, and parseMessage
 * finds that method by reflection and invokes it with the whole JSON string. Init must run first,
 * because the handlers read the shared static WebView and Activity. Share handlers turn the JSON
 * into an Intent with parseShareParamers, add image data taken from a capture of the WebView or
 * from base64 text written to a file, then pack all extras into one JSON string with ipcIntent and
 * start JumpShareActivity.
 */
package com.tencent.msdk.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.msdk.WeGame;
import android.util.Base64;
import com.tencent.msdk.tools.FileUtils;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.tools.T;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: JsBridge
 * @Description: Android WebView与Javascript互相调用的实现类
 * 
 */
public class JsBridge {

	/**
	 * Shared by all handlers and set only by Init. parseMessage refuses to dispatch while either
	 * this or mActivity is null.
	 */
	private static WebView mWebView = null;
	private static Activity mActivity = null;
	/**
	 * Length in pixels of the longer side of a thumbnail. For example, an 800x400 capture is
	 * scaled to 200x100.
	 */
	private static final int THUMB_SIZE = 200;

	/**
	 * The value under this key names the method that parseMessage invokes. parseShareParamers also
	 * copies it into every share Intent.
	 */
	public static final String JS_METHOD = "MsdkMethod";				// js透传协议消息字段名
	public static final String SHARE_QQ_FOPENID = "fopenid";
	public static final String SHARE_TITLE = "title";					// 标题
	public static final String SHARE_DESC = "desc";					// 详细描述
	public static final String SHARE_URL = "url";						// 点击标题后打开的url
	public static final String SHARE_SUMMARY = "summary";
	public static final String SHARE_TARGEURL = "targetUrl";			// 微信点击内容打开目标
	public static final String SHARE_PREVIEWTEXT = "previewText";		// 微信侧栏显示文本
	public static final String SHARE_GAMETAG = "gameTag";
	public static final String SHARE_MEDIATAGNAME = "mediaTagName";
	public static final String SHARE_MESSAGEEXT = "messageExt";
	public static final String SHARE_MESSAGEACTION = "messageAction";
	public static final String SHARE_THUMBIMGDATA = "thumbImgData";  	// 微信图片缩略图byte数据
	public static final String SHARE_MUSICURL = "musicUrl";
	public static final String SHARE_MUSICDATARUL = "musicDataUrl";
	public static final String SHARE_THUMBIMGDATALEN = "thumbImgDataLen";
	public static final String SHARE_MSDKEXTINFO = "msdkExtInfo";
	public static final String SHARE_DESCRIPTION = "description";
	public static final String SHARE_SCENE = "scene";					// 微信分享场景
	public static final String SHARE_IMGDATA = "imgData";				// 微信分享图片数据
	public static final String SHARE_IMGURLLEN = "imgUrlLen";
	public static final String SHARE_IMGURL = "imgUrl";				// 微信分享的图片链接
	public static final String SHARE_IMGFILEPATH = "imgFilePath";
	public static final String SHARE_WX_FOPENID = "fOpenId";
	public static final String SHARE_MEDIAID = "mediaId";
	public static final String SHARE_ACT = "act";
	public static final String IS_FULLSCREEN = "isFullScreen";
	public static final String SHARE_GAME_DATA = "MsgData";
	public static final String SHARE_WXGAMELINE = "wxgameline";
	public static final String METHOD_IS_APP_INSTALLED = "isAppInstalled";

	public static void Init(WebView view, Activity activity) {
		// Only references are stored. Calling Init again retargets every later handler call.
		mWebView = view;
		mActivity = activity;
	}

	/**
	 * 
	 * @Title: canResolved
	 * @Description: 是否能解析js 消息
	 * @param @param JsonMessage
	 * @return boolean
	 * @throws
	 */
	public static boolean canResolved(String JsonMessage) {
		// Empty and oversized messages are rejected before any JSON parsing.
		if (T.ckIsEmpty(JsonMessage)) {
			Logger.w("JsonMessage is empty");
			return false;
		} else if (JsonMessage.length() > 3 * 1024 * 1024) {
			Logger.w("js content is to large the size should Less than 3M");
			return false;
		}
		Logger.d("the message from javescript:" + JsonMessage);
		try {
			JSONObject jsonObj = new JSONObject(JsonMessage);
			// getString throws when the key is missing, and the catch below turns that into false.
			String method = jsonObj.getString(JS_METHOD);
			return !T.ckIsEmpty(method);
		} catch (Exception e) {
			Logger.w("parse JsonMessage error, JsonMessage:" + JsonMessage);
			Logger.w(e.getMessage());
			return false;
		}
	}

	/**
	 * 
	 * @Title: parseMessage
	 * @Description: 通过反射机制执行java方法 ，返回java方法的返回值到js端
	 * @param @param JsonMessage
	 * @return String
	 * @throws
	 */
	public static String parseMessage(String JsonMessage) {
		// 如果调用webview的activity为空，直接返回
		if (mWebView == null) {
			Logger.e("JsBridge error, mWebView is null");
			return "";
		} else if (mActivity == null) {
			Logger.e("JsBridge error, mActivity is null");
			return "";
		}

		String method = null;
		try {
			JSONObject jsonObj = new JSONObject(JsonMessage);
			method = jsonObj.getString(JS_METHOD);

			// Only methods declared in this class with exactly one String parameter match, private
			// ones included. For "isAppInstalled" this picks the private one-argument overload,
			// not the public Context overload.
			Method refMethod = JsBridge.class.getDeclaredMethod(method, String.class);
			// The handlers are static, so the JsBridge.class receiver is ignored.
			Object result = refMethod.invoke(JsBridge.class, JsonMessage);
			// Void handlers yield null and so "", while isAppInstalled yields "true" or "false".
			return result != null ? result.toString() : "";
		} catch (JSONException e) {
			Logger.w("parse JsonMessage error, JsonMessage:" + JsonMessage);
			Logger.w(e.getMessage());
		} catch (NoSuchMethodException e) {
			Logger.w(e.getMessage());
		} catch (Exception e) {
			// An exception thrown inside a handler arrives wrapped in InvocationTargetException
			// and ends here, so JavaScript still gets "".
			e.printStackTrace();
		}

		return "";
	}
	
	/**
	 * 
	 * @Title: WGSetFullScreen
	 * @Description: 切换全屏
	 * @param @param JsonMessage
	 * @return void
	 * @throws
	 */
	private static void WGSetFullScreen(String JsonMessage) {
		try {
			JSONObject jsonObj = new JSONObject(JsonMessage);
			// optBoolean gives false when the flag is missing, so a message without it turns full
			// screen off.
			boolean value = jsonObj.optBoolean(IS_FULLSCREEN);
			// The request has an effect only when the host activity is a WebViewActivity.
			if (mActivity != null && mActivity instanceof WebViewActivity) {
				((WebViewActivity) mActivity).setFullScreen(value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private static String WGGetWXGameLinePicture(String JsonMessage) {
		// Looks for a file named wxgameline in the external cache dir. If it exists, the method
		// returns its bytes as base64 and also starts a reportGameline request. If not, it reports
		// a failed WGShareToWXGameline call and returns "".
		File file = mActivity.getExternalCacheDir();
		File wxgameline = new File(file, SHARE_WXGAMELINE);
		String data = "";
		if (wxgameline.exists()) {
			try {
				FileInputStream  fis = new FileInputStream(wxgameline);
				// The buffer is sized from available() and filled by one read call.
				int size = fis.available();
				byte[] buffer = new byte[size];
				fis.read(buffer);
				fis.close();
				// Flag 0 is Base64.DEFAULT, so the returned text has line breaks every 76
				// characters.
				data = Base64.encodeToString(buffer, 0);
			} catch (IOException e) {
				e.printStackTrace();
				Logger.w("loading picture data exception");
			}
			try {
				Intent intent = new Intent(mActivity, JumpShareActivity.class);
				// This Intent carries only MsdkMethod, which ipcIntent packs as
				// {"req_type":"javascript_method","MsdkMethod":"reportGameline"}.
				intent.putExtra(JS_METHOD, "reportGameline");
				mActivity.startActivity(ipcIntent(intent));
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.d("data=" + data.length());
		} else {
			data = "";
			Logger.d("picture data:null");
			
			Map<String, String> param = new HashMap<String, String>();
			param.put("error_type", "3");
			WeGame.getInstance().reportFunction(false, "WGShareToWXGameline", param);
		}
		return data;
		
	}

	/**
	 * 
	 * @Title: getWebViewImageData
	 * @Description: isBigImage为true输出的是大图，isBigImage为false则输出的是缩略图
	 * @param @param isBigImage
	 * @param @return
	 * @return byte[]
	 * @throws
	 */
	private static byte[] getWebViewImageData(boolean isBigImage) {
		// Captures the WebView's drawing cache and JPEG-encodes it at quality 90. The image is
		// kept at full size, or scaled so its longer side is THUMB_SIZE. Returns null when no
		// capture is available.
		Bitmap thumbBmp = null;
		byte[] imgageData = null;

		// getDrawingCache returns a bitmap only while the drawing cache is enabled. The cache is
		// disabled again after encoding.
		mWebView.setDrawingCacheEnabled(true);
		Bitmap sourceImage = mWebView.getDrawingCache();
		if (null == sourceImage) {
			Logger.w("get Image Data error, sourceImage is null");
			return imgageData;
		} else {

			if (isBigImage) {
				thumbBmp = sourceImage;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				thumbBmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				imgageData = baos.toByteArray();

				try {
					baos.close();
				} catch (IOException e) {
					Logger.w(e.getMessage());
				}

			} else {
				float srcWidth = sourceImage.getWidth();
				float srcHeight = sourceImage.getHeight();
				// For example, a 1080x1920 portrait capture takes the else branch and becomes
				// (1080/1920)*200 = 112.5, truncated to 112, by 200. A square image also takes the
				// else branch and becomes 200x200.
				if (srcWidth > srcHeight) { // 横图，以宽度为准
					thumbBmp = Bitmap.createScaledBitmap(sourceImage, THUMB_SIZE, (int) ((srcHeight / srcWidth) * THUMB_SIZE), true);
				} else { // 竖图或者正方形， 以高度为准
					thumbBmp = Bitmap.createScaledBitmap(sourceImage, (int) ((srcWidth / srcHeight) * THUMB_SIZE), THUMB_SIZE, true);
				}

				if (null == thumbBmp) {
					Logger.w("get Image Data error, thumbBmp is null");
					sourceImage.recycle();
					return imgageData;
				}

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				thumbBmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				imgageData = baos.toByteArray();

				try {
					baos.close();
				} catch (IOException e) {
					Logger.w(e.getMessage());
				}

				// Both bitmaps are recycled only after their bytes have been copied into
				// imgageData.
				sourceImage.recycle();
				thumbBmp.recycle();
			}

			mWebView.setDrawingCacheEnabled(false);

			Logger.d("isBigImage:" + isBigImage + ";imgaeDataLegth:"
					+ imgageData.length + "Byte");
			return imgageData;
		}
	}

	/**
	 * 
	 * @Title: getJsImgDataPath
	 * @Description: 获取js传过来图片数据的路径。
	 * @param @param imgData
	 * @param @return
	 * @return String
	 * @throws
	 */
	private static String getJsImgDataPath(String imgData) {
		// Decodes base64 image text, with or without a data-URL prefix, into a new file in the
		// msdk_webview directory. Returns the absolute path, or "" on any failure it catches.
		String imgFilePath = "";
		if (TextUtils.isEmpty(imgData)) {
			Logger.w("data is empty");
			return imgFilePath;
		} else {
			File file = new File(FileUtils.getAppExternalRootDir(mActivity), "msdk_webview");
			Logger.w("file:" + file.getAbsolutePath());

			// An existing directory is passed to FileUtils.delFiles before reuse, and a false
			// result aborts with "".
			if ((file.exists() && file.isDirectory()) && !FileUtils.delFiles(file)) {
				Logger.w("create sdcard file error");
				return imgFilePath;
			}

			file.mkdirs();
			String filename = "";
			// Only the file extension depends on the MIME text. For example,
			// "data:image/gif;base64,..." is saved as .jpg, and the decoded bytes are written
			// unchanged.
			if (imgData.indexOf("image/png") != -1) {
				filename = "thumb" + System.currentTimeMillis() + ".png";
			} else if (imgData.indexOf("image/jpeg") != -1) {
				filename = "thumb" + System.currentTimeMillis() + ".jpg";
			} else {
				filename = "thumb" + System.currentTimeMillis() + ".jpg";
			}

			File thumbFile = new File(file, filename);
			Logger.d("file name:" + thumbFile.getAbsolutePath());
			if (thumbFile.exists()) {
				thumbFile.delete();
			}

			FileOutputStream fos = null;

			try {
				thumbFile.createNewFile();
				fos = new FileOutputStream(thumbFile);

				// For "data:image/png;base64,iVBOR..." only the text after "base64," is decoded. A
				// string without that marker is decoded whole.
				if (imgData.indexOf("base64,") != -1) {
					String headIndex = "base64,";
					int i = imgData.indexOf("base64,");
					fos.write(Base64.decode(imgData.substring(i + headIndex.length()), 0));
				} else {
					fos.write(Base64.decode(imgData, 0));
				}

				// The return happens inside try, so the finally block still closes the stream
				// first.
				imgFilePath = thumbFile.getAbsolutePath();
				return imgFilePath;

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return imgFilePath;
	}

	/**
	 * 
	 * @Title: getWebViewImagePath
	 * @Description: 获取当前webview的图片路径
	 * @param @return
	 * @return String
	 * @throws
	 */
	private static String getWebViewImagePath() {
		// Handles the directory the same way as getJsImgDataPath, then writes a JPEG-90 capture of
		// the WebView into a file named .png. Returns "" if the directory check fails or there is
		// no capture.
		String imgFilePath = "";
		File file = new File(FileUtils.getAppExternalRootDir(mActivity), "msdk_webview");

		if ((file.exists() && file.isDirectory()) && !FileUtils.delFiles(file)) {
			return imgFilePath;
		}

		file.mkdirs();
		String filename = "thumb" + System.currentTimeMillis() + ".png";

		File thumbFile = new File(file, filename);
		if (thumbFile.exists()) {
			thumbFile.delete();
		}

		mWebView.setDrawingCacheEnabled(true);
		Bitmap thumbBmp = mWebView.getDrawingCache();

		if (null == thumbBmp) {
			return imgFilePath;
		} else {
			try {

				thumbFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(thumbFile);

				thumbBmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);

				fos.flush();
				fos.close();
				thumbBmp.recycle();

			} catch (FileNotFoundException e) {

				Logger.w(e.getMessage());
			} catch (IOException e) {

				Logger.w(e.getMessage());
			}
			mWebView.setDrawingCacheEnabled(false);
			imgFilePath = thumbFile.getAbsolutePath();
		}

		return imgFilePath;
	}

	private static void WGSendMessageToNative(String JsonParams) {
		// Forwards the parsed share fields unchanged, with no image handling.
		Logger.d("WGSendMessageToNative:" + JsonParams);
		Intent intent = parseShareParamers(JsonParams);
		if (intent == null) {
			Logger.w("parse JsonParams error, JsonParams:" + JsonParams);
			return;
		}

		mActivity.startActivity(ipcIntent(intent));
	}

	/**
	 * 
	 * @Title: WGSendToQQ
	 * @Description: 分享链接到qq
	 * @param @param JsonParams
	 * @return void
	 * @throws
	 */
	private static void WGSendToQQ(String JsonParams) {
		// parseShareParamers always puts an imgUrl extra, so the hasExtra test passes whenever
		// parsing succeeds. The image is chosen in this order: a given imgUrl, then imgData
		// decoded to a file, then a capture of the WebView. Nothing is sent if all of these yield
		// an empty path.
		String imgUrl = null;
		Intent intent = parseShareParamers(JsonParams);
		if (intent == null) {
			Logger.w("parse JsonParams error, JsonParams:" + JsonParams);
			return;
		}

		if (intent.hasExtra(SHARE_IMGURL)) {
			imgUrl = intent.getStringExtra(SHARE_IMGURL);
			if (TextUtils.isEmpty(imgUrl)) {
				String imgData = null;
				if (intent.hasExtra(SHARE_IMGDATA)) {
					imgData = intent.getStringExtra(SHARE_IMGDATA);
				}
				if (TextUtils.isEmpty(imgData)) {
					imgUrl = getWebViewImagePath();
				} else {
					// Once the data is on disk, the path replaces it, so the large base64 text is
					// not carried in the forwarded message.
					intent.putExtra(SHARE_IMGDATA, "");
					Logger.d("parse img data to path");
					imgUrl = getJsImgDataPath(imgData);
				}
			}
		}

		if (T.ckIsEmpty(imgUrl)) {
			Logger.e("get WebView Image error");
		} else {
			Logger.d("imgUrl:" + imgUrl);
			int imgUrlLen = imgUrl.length();
			intent.putExtra(SHARE_IMGURL, imgUrl);
			// The length goes in as an int extra, alongside the final URL string.
			intent.putExtra(SHARE_IMGURLLEN, imgUrlLen);

			mActivity.startActivity(ipcIntent(intent));
		}
	}

	private static void WGSendToQQWithMusic(String JsonParams) {
		Intent intent = parseShareParamers(JsonParams);
		if (intent == null) {
			Logger.w("parse JsonParams error, JsonParams:" + JsonParams);
			return;
		}

		mActivity.startActivity(ipcIntent(intent));
	}
	
	private static void WGSendToQQWithPhoto(String JsonParams) {
		// Chooses imgFilePath in the same order as WGSendToQQ: the given path, then decoded
		// imgData, then a WebView capture.
		String imgFilePath = null;
		Intent intent = parseShareParamers(JsonParams);
		if (intent == null) {
			Logger.w("parse JsonParams error, JsonParams:" + JsonParams);
			return;
		}

		if (intent.hasExtra(SHARE_IMGFILEPATH)) {
			imgFilePath = intent.getStringExtra(SHARE_IMGFILEPATH);
			if (TextUtils.isEmpty(imgFilePath)) {
				String imgData = null;
				if (intent.hasExtra(SHARE_IMGDATA)) {
					imgData = intent.getStringExtra(SHARE_IMGDATA);
				}
				if (TextUtils.isEmpty(imgData)) {
					imgFilePath = getWebViewImagePath();
				} else {
					intent.putExtra(SHARE_IMGDATA, "");
					imgFilePath = getJsImgDataPath(imgData);
				}
			}
		}

		if (T.ckIsEmpty(imgFilePath)) {
			Logger.e("get WebView Image error");
		} else {
			intent.putExtra(SHARE_IMGFILEPATH, imgFilePath);

			mActivity.startActivity(ipcIntent(intent));
		}

	}

	private static void WGSendToWeixin(String JsonParams) {
		// The four WGSendToWeixin* entry points differ only in the flag. Only WithPhoto asks for a
		// full-size capture instead of a thumbnail.
		sendWeixinShareData(JsonParams, false);
	}

	private static void WGSendToWeixinWithMusic(String JsonParams) {
		sendWeixinShareData(JsonParams, false);
	}

	private static void WGSendToWeixinWithPhoto(String JsonParams) {
		sendWeixinShareData(JsonParams, true);
	}

	private static void WGSendToWeiXinWithUrl(String JsonParams) {
		sendWeixinShareData(JsonParams, false);
	}

	private static void sendWeixinShareData(String JsonParams, boolean isBigImage) {
		// parseShareParamers always adds imgData, so the branch below is always taken after a
		// successful parse. Empty imgData means capture the WebView, and non-empty imgData is
		// written to a file.
		byte[] thumbImgData = null;
		String imgPath = null;
		Intent intent = parseShareParamers(JsonParams);
		if (intent == null) {
			Logger.w("parse JsonParams error, JsonParams:" + JsonParams);
			return;
		}

		if (intent.hasExtra(SHARE_IMGDATA)) {
			String imgData = intent.getStringExtra(SHARE_IMGDATA);
			if (TextUtils.isEmpty(imgData)) {
				thumbImgData = getWebViewImageData(isBigImage);
			} else {
				intent.putExtra(SHARE_IMGDATA, "");
				imgPath = getJsImgDataPath(imgData);
			}
		}

		// getJsImgDataPath returns "" rather than null on failure, so that case passes this test
		// and stops at the final else.
		if (thumbImgData == null && imgPath == null) {
			Logger.e("get image data error, thumbImgData is null");
			return;
		} else if (thumbImgData != null) {
			int thumbImgDataLen = thumbImgData.length;
			Logger.d("thumbImgDataLen:" + thumbImgDataLen);
			// The capture bytes are sent as base64 text with no wrapping, and the length extra
			// counts the raw bytes. For example, a 15000-byte JPEG gives thumbImgDataLen 15000 and
			// a 20000-character string.
			intent.putExtra("webview_image_data_string", Base64.encodeToString(thumbImgData, Base64.NO_WRAP));
			intent.putExtra(SHARE_THUMBIMGDATALEN, thumbImgDataLen);
		} else if (!TextUtils.isEmpty(imgPath)) {
			intent.putExtra(SHARE_IMGFILEPATH, imgPath);
		} else {
			Logger.e("no data and no path");
			return;
		}

		mActivity.startActivity(ipcIntent(intent));
	}

	private static boolean isAppInstalled(String jsonMessage) {
		// Reached by reflection when MsdkMethod is "isAppInstalled", using the activity stored by
		// Init.
		return isAppInstalled(mActivity, jsonMessage);
	}
	
	public static boolean isAppInstalled(Context context, String jsonMessage){
	    // Returns true only when the package manager finds the package named in the JSON "package"
	    // field. Bad JSON, a missing key or an unknown package is caught and gives false.
	    if (context == null || jsonMessage == null) {
	        return false;
	    }
	    PackageInfo packageInfo = null;
	    try {
	        JSONObject jsonObj = new JSONObject(jsonMessage); 
	        String _package = jsonObj.getString("package");
	        packageInfo = context.getPackageManager().getPackageInfo(_package, 0);
	    } catch (Exception e) {
	        Logger.d("catch NameNotFoundException : " + e.getMessage());
	    }

	    return packageInfo != null;
	}

	/**
	 * 
	 * @Title: parseShareParamers
	 * @Description: 解析分享参数
	 * @param @param JsonParams
	 * @param @return
	 * @return Intent
	 * @throws
	 */
	private static Intent parseShareParamers(String JsonParams) {
		// The Intent only carries fields, which ipcIntent later copies into JSON. Every string
		// field is put even when absent, as "" from optString.
		Intent intent = new Intent(mActivity, JumpShareActivity.class);

		try {
			JSONObject jsonObj = new JSONObject(JsonParams);

			intent.putExtra(JS_METHOD, jsonObj.optString(JS_METHOD));

			// scene and act become int extras only when present. optString turns a JSON number 1
			// into "1", which Integer.valueOf then parses back to 1.
			if (!T.ckIsEmpty(jsonObj.optString(SHARE_SCENE))) {
				int scene = Integer.valueOf(jsonObj.optString(SHARE_SCENE));
				intent.putExtra(SHARE_SCENE, scene);
			}
			intent.putExtra(SHARE_TITLE, jsonObj.optString(SHARE_TITLE));
			intent.putExtra(SHARE_DESC, jsonObj.optString(SHARE_DESC));
			intent.putExtra(SHARE_URL, jsonObj.optString(SHARE_URL));

			intent.putExtra(SHARE_MUSICURL, jsonObj.optString(SHARE_MUSICURL));
			intent.putExtra(SHARE_MUSICDATARUL, jsonObj.optString(SHARE_MUSICDATARUL));

			intent.putExtra(SHARE_QQ_FOPENID, jsonObj.optString(SHARE_QQ_FOPENID));
			intent.putExtra(SHARE_SUMMARY, jsonObj.optString(SHARE_SUMMARY));
			intent.putExtra(SHARE_TARGEURL, jsonObj.optString(SHARE_TARGEURL));
			intent.putExtra(SHARE_PREVIEWTEXT, jsonObj.optString(SHARE_PREVIEWTEXT));
			intent.putExtra(SHARE_GAMETAG, jsonObj.optString(SHARE_GAMETAG));
			intent.putExtra(SHARE_MEDIATAGNAME, jsonObj.optString(SHARE_MEDIATAGNAME));
			intent.putExtra(SHARE_MESSAGEEXT, jsonObj.optString(SHARE_MESSAGEEXT));
			intent.putExtra(SHARE_MESSAGEACTION, jsonObj.optString(SHARE_MESSAGEACTION));
			intent.putExtra(SHARE_WX_FOPENID, jsonObj.optString(SHARE_WX_FOPENID));
			intent.putExtra(SHARE_DESCRIPTION, jsonObj.optString(SHARE_DESCRIPTION));
			intent.putExtra(SHARE_MEDIAID, jsonObj.optString(SHARE_MEDIAID));
			intent.putExtra(SHARE_MSDKEXTINFO, jsonObj.optString(SHARE_MSDKEXTINFO));
			if (!T.ckIsEmpty(jsonObj.optString(SHARE_ACT))) {
				int act = Integer.valueOf(jsonObj.optString(SHARE_ACT));
				intent.putExtra(SHARE_ACT, act);
			}

			// Image paths pass through sharePathOutsideAppData, so a path inside the app's data
			// directory arrives as "".
			intent.putExtra(SHARE_IMGURL, sharePathOutsideAppData(jsonObj.optString(SHARE_IMGURL)));
			intent.putExtra(SHARE_IMGFILEPATH, sharePathOutsideAppData(jsonObj.optString(SHARE_IMGFILEPATH)));
			intent.putExtra(SHARE_IMGDATA, jsonObj.optString(SHARE_IMGDATA));
			
			intent.putExtra(SHARE_GAME_DATA, jsonObj.optString(SHARE_GAME_DATA));

			Logger.d("JsonParams:" + JsonParams);
		} catch (JSONException e) {
			Logger.w("parse JsonParams error, JsonParams:" + JsonParams);
			return null;
		}

		return intent;
	}

	// JumpShareActivity reads the fields as one JSON message, as WebViewActivity sends them.
	private static Intent ipcIntent(Intent fields) {
		// "req_type" is put first and each extra after it, so an extra with that same name would
		// replace it.
		JSONObject json = new JSONObject();
		try {
			json.put("req_type", "javascript_method");
			for (String key : fields.getExtras().keySet()) {
				json.put(key, fields.getExtras().get(key));
			}
		} catch (JSONException e) {
			Logger.w(e.getMessage());
		}
		// A fresh Intent carries everything as a single string extra under VIEW_IPC_MESSAGE.
		return new Intent(mActivity, JumpShareActivity.class).putExtra(JumpShareActivity.VIEW_IPC_MESSAGE, json.toString());
	}

	private static String sharePathOutsideAppData(String path) {
		if (TextUtils.isEmpty(path) || mActivity == null) {
			return path;
		}
		String localPath = path.startsWith("file://") ? path.substring("file://".length()) : path;
		try {
			String target = new File(localPath).getCanonicalPath();
			String dataDir = new File(mActivity.getApplicationInfo().dataDir).getCanonicalPath();
			if (target.equals(dataDir) || target.startsWith(dataDir + File.separator)) {
				Logger.w("share path not allowed:" + path);
				return "";
			}
		} catch (IOException e) {
			Logger.w(e.getMessage());
			// A path that cannot be resolved is also replaced by "".
			return "";
		}
		return path;
	}

	private static void CloseMSDKWebview(String JsonParams){
		// The JSON argument is ignored, and the request acts as a back press on the host activity.
		mActivity.onBackPressed();
	}
	
}
