/*
 * Connects a game's native layer to the QQ Open SDK for login, sharing, mini-program launch,
 * friend requests and union-ID lookup, and turns launch intents into platform events. The static
 * entry points read the shared MSDKEnv singleton for its qqApi handle and currentActivity, so most
 * calls need both to be set first. Each SDK request hands its result to an IUiListener, which
 * forwards it through the native callback methods declared at the top. Login and share each reuse
 * one static listener, while getUnionID creates a new listener per call. The intent handlers build
 * JSON and deliver it through platformEvent.
 */
package com.tencent.msdk.sdkwrapper.qq;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.UnionInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.tools.ChannelUtil;
import com.tencent.msdk.framework.tools.MSDKJniHelper;
import com.tencent.msdk.sdkwrapper.DataStatistics.DataStatistics;
import com.tencent.msdk.tools.FileUtils;
import com.tencent.msdk.tools.T;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class QQSdk {
	/**
	 * These native callbacks are bound through JNI. The listeners below call them on each SDK
	 * outcome, so their names and signatures must match the native side.
	 */
	public static native void sdkLoginComplete(String info);

	public static native void sdkLoginCancel();

	public static native void sdkLoginError(int errorCode, String errorMessage, String errorDetail);

	public static native void ShareComplete();

	public static native void ShareError(String errorMessage);

	public static native void ShareCancel();

	public static native void getUnionIDComplete(String unionID);

	public static native void getUnionIDCancle();

	public static native void getUnionIDError(String errorMessage);

	public static native void loginFail (int type, String errorMessage);

    public static native void platformEvent(String msg);
    
	/**
	 * One shared instance is passed to every qqApi.login call, so every login result reaches
	 * native code by the same path.
	 */
	private static LoginListener loginlisenter = new LoginListener();
    public static class LoginListener implements IUiListener {
        @Override
        public void onComplete(Object object) {
        	MLog.i("login opensdk callback:onComplete");
            // A non-JSON response still counts as completion but sends a null string, so native
            // code must treat null as a failed payload.
            if (object instanceof JSONObject)
            {
            	JSONObject json = (JSONObject)object;
                // the response carries the access and pay tokens, so its content is not logged
                MLog.i("onComplete form opensdk, object is a json");
    			sdkLoginComplete(json.toString());
            }
            else
            {
            	MLog.e("onComplete form opensdk error, object is not a json!");
    			sdkLoginComplete(null);
            }
        }

        @Override
        public void onError(UiError uiError) {
        	MLog.i("login opensdk callback:onError");
            // A null UiError becomes code -1 with an empty message, so native code always gets a
            // non-null message and detail.
            if (null != uiError) {
    			sdkLoginError(uiError.errorCode, uiError.errorMessage, uiError.errorDetail);
            } else {
    			sdkLoginError(-1, "", "opensdk happend unknown error!");
            }
        }

        @Override
        public void onCancel() {
        	MLog.i("login opensdk callback:onCancel");
			sdkLoginCancel();
        }
        
        public void onWarning(int cord) {
        	MLog.i("onWarning : " + cord);
        }
    }
    
	/**
	 * Every share request below uses this listener. The payload passed to onComplete is ignored
	 * and only completion is signalled.
	 */
	private static ShareListener sharelistener = new ShareListener();
    public static class ShareListener implements IUiListener {
		@Override
		public void onComplete(Object object) {
			MLog.i("sharelistener opensdk callback:onComplete");
			ShareComplete();
		}

		@Override
		public void onError(UiError uiError) {
        	MLog.i("sharelistener opensdk callback:onError");
            if (null != uiError) {
                // A null error message becomes an empty string before it crosses to native code.
                ShareError(uiError.errorMessage == null ? "" : uiError.errorMessage);
            } else {
                ShareError("opensdk happend unknown error!");
            }
		}

		@Override
		public void onCancel() {
        	MLog.i("sharelistener opensdk callback:onCancel");
			ShareCancel();
		}
        
        public void onWarning(int cord) {
        	MLog.i("onWarning : " + cord);
        }
    }

    /**
     * QQ counts as installed when the package manager finds its package. A missing package yields
     * false without logging, and any other failure, including a null currentActivity, is logged
     * and also yields false.
     */
    static public boolean isQQInstalled() {
        boolean flag = false;
        try {
            PackageInfo pi = MSDKEnv.getInstance().currentActivity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            if (pi == null) {
                MLog.w("PackageInfo is null");
            }
            else {
            	flag = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Application is not installed
        } catch (Exception e) {
            MLog.e(e);	
        }

        return flag;
    }

    /**
     * There is no guard here: qqApi and currentActivity must already be set, unlike qqLogin, which
     * checks qqApi first.
     */
    static public boolean isQQSupportApi() {
        return MSDKEnv.getInstance().qqApi.isSupportSSOLogin(MSDKEnv.getInstance().currentActivity);
    }

    /**
     * Returns the installed QQ versionName, or an empty string when QQ is absent or the lookup
     * fails. It can still be null if the package reports no version name.
     */
    static public String getQQAppVersion() {
        String versionName = "";
        try {
			PackageInfo pi = MSDKEnv.getInstance().currentActivity.getPackageManager()
					.getPackageInfo("com.tencent.mobileqq", 0);
			if (pi == null) {
				MLog.w("PackageInfo is null");
				versionName = "";
			} else {
				versionName = pi.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Application is not installed
		} catch (Exception e) {
			MLog.e(e);	
			versionName = "";
		}
        return versionName;
    }
    
    /**
     * Returns a fixed string rather than asking the SDK at runtime.
     */
    public static String getQQSDKVersion() {
    	 String versionName = "3.5.8";
    	 return versionName;
    }

    static public void qqLogin (boolean isQrcode) {
    	MLog.i("Launch QQ Login, isQrcode:"+isQrcode);

    	// Without an initialised qqApi, the attempt is recorded as a failed launch statistic and
    	// native code gets loginFail with type 1002 instead of any listener callback.
    	if (null == MSDKEnv.getInstance().qqApi) {
        	MLog.e("MSDK have not be init!");
            Map<String, String> lab = new HashMap<String, String>();
            lab.put("flag", "-1");
            lab.put("msg", "tencent is not init");
            DataStatistics.getInstance().ReportStatEvent(false, "WGLogin_lauchQQPlatForm", lab);
            loginFail(1002, "MSDK have not be init!");
			return;
		}

    	// Clears the openid and token on the shared qqApi before login, so the SDK starts a fresh
    	// authorization instead of carrying over a previous session.
    	MSDKEnv.getInstance().qqApi.setOpenId("");
    	MSDKEnv.getInstance().qqApi.setAccessToken("", "0");
		final HashMap<String, Object> mapping_tmp = new HashMap<String, Object>();
		// Only the sensor-landscape orientation asks the SDK to restore landscape; fixed landscape
		// or portrait activities add no key.
		if (MSDKEnv.getInstance().currentActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
			mapping_tmp.put(Constants.KEY_RESTORE_LANDSCAPE, true);
		}
		mapping_tmp.put(Constants.KEY_SCOPE, "all");
		mapping_tmp.put(Constants.KEY_QRCODE, isQrcode);
		MLog.i("Launch QQ Login, mapping:"+mapping_tmp.toString());
		// The activity intent outlives each call, so the QR flag is removed when it is not
		// requested. Otherwise one QR login would keep forcing QR mode on later logins.
		if (isQrcode) {
			MSDKEnv.getInstance().currentActivity.getIntent().putExtra("KEY_FORCE_QR_LOGIN", true);
		}
		else {
			MSDKEnv.getInstance().currentActivity.getIntent().removeExtra("KEY_FORCE_QR_LOGIN");
		}
		// The call is asynchronous: the result arrives later through loginlisenter, and the
		// statistic below records only that the launch was issued.
		MSDKEnv.getInstance().qqApi.login(MSDKEnv.getInstance().currentActivity, loginlisenter, mapping_tmp);
		
        Map<String, String> paramap = new HashMap<String, String>();
        paramap.put("flag", "0");
        DataStatistics.getInstance().ReportStatEvent(true, "WGLogin_lauchQQPlatForm", paramap);

		return;
    }
    
    /**
     * Null values become empty strings, and expire_time is passed as its decimal text, e.g. 7200
     * becomes "7200".
     */
    public static void setLoginState(String openid, String atoken, long expire_time) {
    	String t_openid = (null==openid)?"":openid;
    	String t_atoken = (null==atoken)?"":atoken;
    	MSDKEnv.getInstance().qqApi.setOpenId(t_openid);
    	MSDKEnv.getInstance().qqApi.setAccessToken(t_atoken, ""+expire_time);
    }
    
    /**
     * Writes the image bytes to a new PNG file under msdk_webview in the app's external root and
     * returns its absolute path. It returns an empty string if the data is null or any step fails.
     */
    private static String getJsImgDataPath(byte []imgdata) {
		String dataPath = "";
		if (null == imgdata) {
			MLog.e("data is null");
			return dataPath;
		}
	
		// 存到 msdk_webview 目录下
		File file = new File(FileUtils.getAppExternalRootDir(MSDKEnv.getInstance().currentActivity), "msdk_webview");
		MLog.i("file:"+file.getAbsolutePath());
		// The directory is cleared before each write, so only the newest image remains. If
		// delFiles reports failure, nothing is written and the empty path is returned.
		if (file.exists() && file.isDirectory()) {
			if (!FileUtils.delFiles(file)) {
				MLog.e("delete sdcard file error");
				return dataPath;
			}
		}
		file.mkdirs();
	
		// A millisecond timestamp keeps file names distinct between calls.
		String fileName = "thumb" + System.currentTimeMillis() + ".png";
		File thumbImageFile = new File(file, fileName);
		MLog.i("file name:"+thumbImageFile.getAbsolutePath());
		if (thumbImageFile.exists()) {
			thumbImageFile.delete();
		}
	
		FileOutputStream fos = null;
		try {
			thumbImageFile.createNewFile();
			fos = new FileOutputStream(thumbImageFile);
			fos.write(imgdata);
			// The path is set only after the write succeeds, so an exception leaves the empty
			// result.
			dataPath = thumbImageFile.getAbsolutePath();
		} catch (FileNotFoundException e) {
			MLog.e(e.getMessage());
		} catch (IOException e) {
			MLog.e(e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					MLog.e(e.getMessage());
				}
			}
		}
		return dataPath;
    }
    
    /**
     * Maps type to a mini-program version string: 1 gives "trial", 2 gives "develop", and any
     * other value, such as 0 or 5, gives "release". Returns whatever startMiniApp returns.
     */
    static public int StartLaunchQQMiniApp(String miniAppID, String miniPath, int type) {
    	String miniProgramType = "release";
    	if (type == 1) {
    		miniProgramType = "trial";
    	}
    	else if (type == 2) {
    		miniProgramType = "develop";
    	}
    	MLog.i("StartLaunchQQMiniApp miniAppID:"+miniAppID+" miniPath:"+miniPath+" type:"+miniProgramType);
    	return MSDKEnv.getInstance().qqApi.startMiniApp(MSDKEnv.getInstance().currentActivity, miniAppID, miniPath, miniProgramType);
    }
    
    /**
     * Branches on media_type, then on scene, to build the Bundle each QQ or Qzone API expects;
     * every request reports through sharelistener. A media_type outside 1 to 8, or media_type 2
     * with a scene other than 1 or 2, sends nothing and triggers no callback.
     */
    static public void SendStructMessage(
			String openid,
			ShareInfoForQQ shareInfo
    		) {
		MLog.i("qqsdk SendStructMessage openid:"+openid+";scene: "+shareInfo.scene+";media_type: "+shareInfo.media_type+";title: "+shareInfo.title+";description: "+shareInfo.description+";url: "+shareInfo.url+";musicUrl: "+shareInfo.musicUrl+";musicDataUrl: "+shareInfo.musicDataUrl+";image_Url: "+shareInfo.image_Url+";mediaTagName: "+shareInfo.mediaTagName+";imgFilePath: "+shareInfo.imgFilePath+";extraScene: "+shareInfo.extraScene+";messageExt: "+shareInfo.messageExt+";summary: "+shareInfo.summary+";videoPath: "+shareInfo.videoPath+";imgFilePaths size: "+shareInfo.imgFilePaths.size()+";miniProgramAppid: "+shareInfo.miniProgramAppid+";miniProgramPath: "+shareInfo.miniProgramPath+";miniProgramPath: "+shareInfo.miniProgramType);
		
		// Scene 2 shares to a QQ chat with a single imageUrl string. Any other scene goes to
		// Qzone, which takes the image as a one-element list.
		if (shareInfo.media_type == 5) {
			if (shareInfo.scene == 2) {
		        Bundle localBundle = new Bundle();  
		        localBundle.putString("title", shareInfo.title);  
		        localBundle.putString("summary", shareInfo.description);  
		        localBundle.putString("targetUrl", shareInfo.url); 
		        localBundle.putString("imageUrl", shareInfo.image_Url); 
		        localBundle.putInt("cflag", shareInfo.scene);
		        localBundle.putString("appName", MSDKEnv.getInstance().getAppName());
		        localBundle.putString("game_tag_name", shareInfo.mediaTagName);
		        localBundle.putString("game_message_ext", shareInfo.messageExt);
				MSDKEnv.getInstance().qqApi.shareToQQ(MSDKEnv.getInstance().currentActivity, localBundle, sharelistener);
			}
			else {
		        ArrayList<String> imageUrls = new ArrayList<String>();
		        imageUrls.add(shareInfo.image_Url);
		        Bundle localBundle = new Bundle();  
		        localBundle.putString("title", shareInfo.title);  
		        localBundle.putString("summary", shareInfo.description);  
		        localBundle.putString("targetUrl", shareInfo.url); 
		        localBundle.putStringArrayList("imageUrl", imageUrls);
		        localBundle.putString("game_tag_name", shareInfo.mediaTagName);
		        localBundle.putString("game_message_ext", shareInfo.messageExt);
				MSDKEnv.getInstance().qqApi.shareToQzone(MSDKEnv.getInstance().currentActivity, localBundle, sharelistener);
			}
		}
		else if (shareInfo.media_type == 8) {
			// Mini-program card with req_type 7, split between QQ and Qzone by scene as in the
			// branch above.
			if (shareInfo.scene == 2) {
				Bundle localBundle = new Bundle();
				localBundle.putInt("req_type", 7);
				localBundle.putString("title", shareInfo.title);
				localBundle.putString("summary", shareInfo.description);
				localBundle.putString("targetUrl", shareInfo.url);
				localBundle.putString("imageUrl", shareInfo.image_Url);
				localBundle.putString("mini_program_appid", shareInfo.miniProgramAppid);
				localBundle.putString("mini_program_path", shareInfo.miniProgramPath);
				String miniprogramType = "1";
				// miniProgramType 0 maps to "3"; any other value, e.g. 1 or 2, maps to "1".
				if (shareInfo.miniProgramType == 0) {
					miniprogramType = "3";
				}
				localBundle.putString("mini_program_type", miniprogramType);
				MSDKEnv.getInstance().qqApi.shareToQQ(MSDKEnv.getInstance().currentActivity, localBundle, sharelistener);
			} else {
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(shareInfo.image_Url);
				Bundle localBundle = new Bundle();
				localBundle.putInt("req_type", 7);
				localBundle.putString("title", shareInfo.title);
				localBundle.putString("summary", shareInfo.description);
				localBundle.putString("targetUrl", shareInfo.url);
				localBundle.putStringArrayList("imageUrl", imageUrls);
				localBundle.putString("mini_program_appid", shareInfo.miniProgramAppid);
				localBundle.putString("mini_program_path", shareInfo.miniProgramPath);
				String miniprogramType = "1";
				if (shareInfo.miniProgramType == 0) {
					miniprogramType = "3";
				}
				localBundle.putString("mini_program_type", miniprogramType);
				MSDKEnv.getInstance().qqApi.shareToQzone(MSDKEnv.getInstance().currentActivity, localBundle,
						sharelistener);
			}
		}
		else if (shareInfo.media_type == 4) {
			// The version check only logs a warning; the request is sent whatever version is
			// installed.
			String qqVsersion = getQQAppVersion();
			MLog.i("qq version "+qqVsersion+" compareTo 5.9.5");
			if (qqVsersion != null) {
				if (qqVsersion.compareTo("5.9.5") < 0)
					MLog.w("WGSendToQQWithVideo require MobileQQ 5.9.5 or above");
			}
	        Bundle params = new Bundle(); 
			params.putInt("req_type", 4); 
	        // summary, extraScene and messageExt must be non-null here and in the later branches,
	        // since their length is read. Empty values are left out of the Bundle.
	        if (shareInfo.summary.length() >0)
	        	params.putString("summary", shareInfo.summary); 
	        params.putString("videoPath", shareInfo.videoPath); 
			MSDKEnv.getInstance().qqApi.publishToQzone(MSDKEnv.getInstance().currentActivity, params, sharelistener);
		}
		else if (shareInfo.media_type == 3) {
			String qqVsersion = getQQAppVersion();
			MLog.i("qq version "+qqVsersion+" compareTo 5.9.5");
			if (qqVsersion != null) {
				if (qqVsersion.compareTo("5.9.5") < 0)
					MLog.w("WGSendToQQWithRichPhoto require MobileQQ 5.9.5 or above");
			}
	        Bundle params = new Bundle(); 
	        params.putInt("req_type", 3);
	        if (shareInfo.summary.length() >0)
	        	params.putString("summary", shareInfo.summary); 
	        // Optional extras go in a nested extMap Bundle, which is attached even when it is
	        // empty.
	        Bundle extMap = new Bundle();
	        if (shareInfo.extraScene.length() > 0)
	        	extMap.putString("hulian_extra_scene", shareInfo.extraScene);
	        if (shareInfo.messageExt.length() > 0)
	        	extMap.putString("hulian_call_back", shareInfo.messageExt);
	        params.putBundle("extMap", extMap);
	        // The imgFilePaths list is passed unchanged as imageUrl.
	        params.putStringArrayList("imageUrl", shareInfo.imgFilePaths);
			MSDKEnv.getInstance().qqApi.publishToQzone(MSDKEnv.getInstance().currentActivity, params, sharelistener);
		}
		else if (shareInfo.media_type == 2) {
			if (shareInfo.scene == 2) {
		        Bundle params = new Bundle();
		        params.putInt("req_type", 5);
		        params.putInt("cflag", shareInfo.scene);
		        // In-memory image data takes precedence over imgFilePath. It is first written to a
		        // file, and a failed write puts an empty path into the request.
		        if (null != shareInfo.imageData && shareInfo.imageData.length > 0) {
		        	String filePath = getJsImgDataPath(shareInfo.imageData);
		        	params.putString("imageLocalUrl", filePath);
		        }
		        else {
		        	params.putString("imageLocalUrl", shareInfo.imgFilePath);
		        }
		        params.putString("appName", MSDKEnv.getInstance().getAppName());
		        params.putString("game_tag_name", shareInfo.mediaTagName);
		        params.putString("game_message_ext", shareInfo.messageExt);
				MSDKEnv.getInstance().qqApi.shareToQQ(MSDKEnv.getInstance().currentActivity, params, sharelistener);
			}
			else if (shareInfo.scene == 1) {
		        // Scene 1 posts the image to Qzone as a one-element list with req_type 3.
		        ArrayList<String> imageUrls = new ArrayList<String>();
		        if (null != shareInfo.imageData && shareInfo.imageData.length > 0) {
		        	String filePath = getJsImgDataPath(shareInfo.imageData);
		        	imageUrls.add(filePath);
		        }
		        else {
		        	imageUrls.add(shareInfo.imgFilePath);
		        }
		        Bundle params = new Bundle();
		        params.putInt("req_type", 3);
		        params.putStringArrayList("imageUrl", imageUrls);
		        Bundle extMap = new Bundle();
		        if (shareInfo.extraScene.length() > 0)
		        	extMap.putString("hulian_extra_scene", shareInfo.extraScene);
		        if (shareInfo.messageExt.length() > 0)
		        	extMap.putString("hulian_call_back", shareInfo.messageExt);
		        params.putBundle("extMap", extMap);
				MSDKEnv.getInstance().qqApi.publishToQzone(MSDKEnv.getInstance().currentActivity, params, sharelistener);
			}
		}
        else if (shareInfo.media_type == 1) {
        	// Music share: musicUrl becomes the link target and musicDataUrl the audio stream.
        	Bundle params = new Bundle();
        	params.putInt("req_type", 2);
        	params.putString("targetUrl", shareInfo.musicUrl);
        	params.putString("title", shareInfo.title);
        	params.putString("audio_url", shareInfo.musicDataUrl);
        	params.putString("imageUrl", shareInfo.image_Url);
        	params.putString("summary", shareInfo.description);
         	params.putString("appName", MSDKEnv.getInstance().getAppName());
        	params.putInt("cflag", shareInfo.scene);
            MSDKEnv.getInstance().qqApi.shareToQQ(MSDKEnv.getInstance().currentActivity, params, sharelistener);
        }
		else if (shareInfo.media_type == 6) {
	        Bundle params = new Bundle();
	        params.putString("title", shareInfo.title);  
	        params.putString("summary", shareInfo.description);  
	        params.putString("targetUrl", shareInfo.url); 
	        params.putString("imageUrl", shareInfo.image_Url); 
	        // jsonString is passed unchanged as the ark info.
	        params.putString("share_to_qq_ark_info", shareInfo.jsonString); 
	        params.putInt("cflag", shareInfo.scene);
	        params.putString("appName", MSDKEnv.getInstance().getAppName());
	        params.putString("game_tag_name", shareInfo.mediaTagName);
	        params.putString("game_message_ext", shareInfo.messageExt);
			MSDKEnv.getInstance().qqApi.shareToQQ(MSDKEnv.getInstance().currentActivity, params, sharelistener);
		}
		else if (shareInfo.media_type == 7) {
	        Bundle params = new Bundle();
	        // Text-only Qzone post: the title is sent as the summary, with no image or link.
	        params.putString("summary", shareInfo.title); 
	        params.putInt("req_type", 3);
	        Bundle extMap = new Bundle();
	        if (shareInfo.extraScene.length() > 0)
	        	extMap.putString("hulian_extra_scene", shareInfo.extraScene);
	        if (shareInfo.messageExt.length() > 0)
	        	extMap.putString("hulian_call_back", shareInfo.messageExt);
	        params.putBundle("extMap", extMap);
			MSDKEnv.getInstance().qqApi.publishToQzone(MSDKEnv.getInstance().currentActivity, params, sharelistener);
		}
    }
    
    /**
     * No listener is given, so the result of makeFriend never reaches the native callbacks.
     */
    static public void addGameFriendToQQ(String fopenid, String desc, String message)
    {
    	Bundle params = new Bundle();
    	params.putString("fopen_id", fopenid);
    	params.putString("friend_label",desc);
    	params.putString("add_msg", message);
    	MSDKEnv.getInstance().qqApi.makeFriend(MSDKEnv.getInstance().currentActivity,params);
    }
    
    static public void handelIntentMiniApp(Intent intent) {
    	MLog.i("did handelIntentMiniApp");
    	
		try {
			if (intent == null) {
				MLog.i("handelIntentMiniApp intent is NULL");
			} else {
				String sourceKey = intent.getStringExtra("big_brother_source_key");
				// Only intents tagged as coming from a mini app are parsed; all others are logged
				// and ignored.
				if (sourceKey == null || !sourceKey.equals("biz_src_miniapp")) {
					MLog.i("intent big_brother_source_key key is NULL or not equals biz_src_miniapp");
				} else {
					Map<String, String> params = MSDKEnv.getInstance().parseMiniParameters(intent);
					MLog.i("parseMiniParameters return:"+params.toString());
					if (!params.isEmpty()) {
						 // The parsed parameters are nested as a JSON string, not an object. For
						 // example, a map {a=b} is sent as {"messageExt":"{\"a\":\"b\"}"}.
						 JSONObject jParams = new JSONObject(params);
						 JSONObject jsonObject = new JSONObject();
						 jsonObject.put("messageExt", jParams.toString());
						 MLog.i("platformEvent" + jsonObject.toString());
						 platformEvent(jsonObject.toString());
					} else {
						MLog.i("parseMiniParameters return empty");
					}
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
    }
    
  	/**
  	 * Sorts a launch by its extras. For a launch not caught by the two checks below, it emits a
  	 * platformEvent with identity, tokens and every extra. Null extras are ignored and any
  	 * exception is logged.
  	 */
  	static public void handelIntent(Bundle extras) {
  		if (extras != null) {
  			try {
  				MLog.i("extras.getString(\"platform\"):" + extras.getString("platform"));
  				MLog.i("extras.getString(\"current_uin\":" + extras.getString("current_uin"));
  				// A launch where T.ckIsEmpty holds for both platform and current_uin is only
  				// logged, and nothing is forwarded.
  				if (T.ckIsEmpty(extras.getString("platform")) && T.ckIsEmpty(extras.getString("current_uin"))) {
  					MLog.i("Launch is not from QQ Game Center.");
  				} else if (!T.ckIsEmpty(extras.getString("fromShemeActivity"))) {
  					MLog.i("Launch is from msdk ShemeActivity.");
  				} else {
  					// 设置渠道来源
  					ChannelUtil.setPlatformId("qq_m");
  					JSONObject json = new JSONObject();
  					// openid falls back to current_uin when the openid extra is empty.
  					if (!T.ckIsEmpty(extras.getString("openid"))) {
  						json.put("openid", extras.getString("openid"));
  					} else {
  						json.put("openid", extras.getString("current_uin"));
  					}
  					json.put("atoken", extras.getString("atoken"));
  					json.put("ptoken", extras.getString("ptoken"));
  					JSONObject extInfo = new JSONObject();
  					Set<String> keySet = extras.keySet();
  					// Every extra is copied as text via String.valueOf, so an int 5 becomes "5"
  					// and a null value becomes "null".
  					for (String key : keySet) {
  						extInfo.put(key, String.valueOf(extras.get(key)));
  					}
  					json.put("extinfo", extInfo);
  					platformEvent(json.toString());
  				}
  			} catch (Exception e) {
  				MLog.e(e);
  			}
  		}
  	}
  	
  	static public void getUnionID() {
  		// A new listener per call forwards the union-ID result to native code.
  		IUiListener listener = new IUiListener() {
			@Override
			public void onCancel() {
		    	MLog.i("getUnionID callback:onCancel");
		    	getUnionIDCancle();
			}

			@Override
			public void onComplete(Object response) {
                if (null != response && response instanceof JSONObject){
                    JSONObject jsonObject = (JSONObject)response;
                    MLog.i("getUnionID onComplete:" + jsonObject.toString());
                    String unionID = null;
                    try {
                        // getString throws if unionid is missing. The catch reports this as
                        // completion with null, not as an error.
                        unionID = jsonObject.getString("unionid");
                    	MLog.i("getUnionID unionID:" + unionID);
                    	getUnionIDComplete(unionID);
                    } catch (Exception e) {
                    	MLog.i("getUnionID no unionID");
                    	getUnionIDComplete(null);
                    }
                } else {
                	MLog.i("getUnionID no unionID");
                	getUnionIDComplete(null);
                }
			}

			@Override
			public void onError(UiError e) {
		    	MLog.i("getUnionID callback:onError");
		        if (null != e) {
		    		getUnionIDError(e.errorMessage == null ? "" : e.errorMessage);
		        } else {
		    		getUnionIDError("opensdk happend unknown error!");
		        }
			}
			
			public void onWarning(int cord) {
				MLog.i("onWarning : " + cord);
			}
  		};

  		// The union ID is requested with a token rebuilt from the stored login record, not from
  		// the qqApi session.
  		LoginRet loginret = new LoginRet();
  		int platform = WGPlatform.WGGetLoginRecord(loginret);
  		
  		// If the last login was not on the QQ platform, nothing is requested and no callback
  		// fires.
  		if (platform == WeGame.QQPLATID) {
  			QQToken qqToken = new QQToken(MSDKJniHelper.getQQAppId());
  			qqToken.setOpenId(loginret.open_id);
  			// token type 1 is the QQ access token
  			qqToken.setAccessToken(loginret.getTokenByType(1), String.valueOf(loginret.getTokenExpireByType(1)));

  			MLog.i("getUnionID appid:"+MSDKJniHelper.getQQAppId() + " open_id" + loginret.open_id
  	  				+ "TokenExpire:" + loginret.getTokenExpireByType(1));
  			
  			// The result arrives asynchronously through the listener built above.
  			UnionInfo unionInfo = new UnionInfo(MSDKEnv.getInstance().currentActivity, qqToken);
  			unionInfo.getUnionId(listener);
		}
  	}
}
