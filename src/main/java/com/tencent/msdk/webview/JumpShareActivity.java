/*
 * Handles one IPC message passed in the launching intent: it logs the message's tbs_version field,
 * rewrites the message for share calls, forwards it with sendEvent, and then closes the activity.
 * Nothing is dispatched unless WGPlatform.isInited is set and Router.runCppCode() returns true.
 * For the four WGSendTo… share methods, handlerWXshareData turns imgFilePath into inline base64
 * JPEG data through getShareImgData, so the receiver gets image bytes rather than a file path.
 */
package com.tencent.msdk.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.refactor.Router;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.msdkview.MSDKViewPanel;
import com.tencent.msdk.stat.eBuglyLogLevel;
import android.util.Base64;
import com.tencent.msdk.tools.T;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpShareActivity extends MSDKViewPanel {
	/**
	 * Target length in pixels for the longer side of the shared image; getShareImgData divides the
	 * longer side by it to get an integer inSampleSize.
	 */
	private static final int THUMB_SIZE = 200;
	private Intent mIntent = null;
	public static final String VIEW_IPC_MESSAGE = "view_ipc_message";
	
	static{
		// Runs when the class loads, before any onCreate, so MSDKEnv's instance exists and
		// tryLoadSo has been called before any message is handled.
		MSDKEnv.getInstance();
		MSDKEnv.tryLoadSo();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without platform initialisation the activity closes at once and sends nothing.
		if(!WGPlatform.isInited){
			MLog.w("Main process is killed. MSDK need to be init. Please close browser and restart.");
			finish();
			return;
		}
		
		// When runCppCode() is false, none of the branches below run and finish() is not called
		// here.
		if(Router.getInstance().runCppCode()){
			mIntent = getIntent();
			if(mIntent == null){
				MLog.e("Intent to JumpShareActivity is null");
				finish();
				return;
			}
			
			String viewMessage = mIntent.getStringExtra(VIEW_IPC_MESSAGE);
			// A missing or empty message is only logged: a notifyClose MsdkMethod extra gets a
			// warning, and anything else logs the whole intent for diagnosis.
			if(T.ckIsEmpty(viewMessage)){
				String methodName = mIntent.getStringExtra("MsdkMethod");
				if("notifyClose".equals(methodName)){
					MLog.w("Browser close, but router is not match.");
				}else{
					MLog.e("Intent has not ipc message");
					MLog.i(MLog.intentToString(mIntent));
				}
			}else{
				// The version is read from the original message; only the rewritten message is
				// sent on.
				recordTbsVersion(viewMessage);
				// 处理微信分享中需要回传图片数据
				viewMessage = handlerWXshareData(viewMessage);
				sendEvent(viewMessage);	
			}
			finish();
		}
	}
	
	/**
	 * On any JSON parse error the input is returned unchanged. Otherwise the result is
	 * json.toString(), so even messages that are not share calls come back re-serialised. If the
	 * image cannot be read, imgFilePath stays in place. If it can, the path is replaced by base64
	 * data under webview_image_data_string. NO_WRAP keeps that data free of line breaks.
	 */
	private String handlerWXshareData(String viewMessage){
		try {
			JSONObject json = new JSONObject(viewMessage);
			if(json.has("MsdkMethod")){
				String msdkMethod = json.getString("MsdkMethod");
				if(msdkMethod.equals("WGSendToWeixinWithMusic") 
					|| msdkMethod.equals("WGSendToWeiXinWithUrl")
					|| msdkMethod.equals("WGSendToWeixin")
					|| msdkMethod.equals("WGSendToWXWithMiniApp")){

					if(json.has("imgFilePath")){
						String imgPath = json.getString("imgFilePath");
						byte[] imgData = getShareImgData(imgPath);
						if(imgData != null){
							String imgStr = Base64.encodeToString(imgData, Base64.NO_WRAP);
							json.put("webview_image_data_string", imgStr);
							json.remove("imgFilePath");
						}
					}
				}
			}
			viewMessage = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return viewMessage;
	}
	
	/**
	 * When the field is present and non-empty, the value goes to MLog and to the Bugly log at info
	 * level. Parse errors are only printed.
	 */
	private void recordTbsVersion(String viewMessage){
		if(Router.getInstance().runCppCode()){
			try {
				JSONObject json = new JSONObject(viewMessage);
				if(json.has("tbs_version")){
					String tbsVersion = json.getString("tbs_version");
					if(!T.ckIsEmpty(tbsVersion)){
						MLog.i(tbsVersion);
						WGPlatform.WGBuglyLog(eBuglyLogLevel.eBuglyLogLevel_I, tbsVersion);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void recvEvent(String channel) {}

	@Override
	public void finishView() {}

	@Override
	public String getViewName() {
		return "view_name_webview";
	}
	
	/**
	 * Returns JPEG bytes at quality 90 from a downsampled decode. Returns null if the file does
	 * not exist or if any step throws.
	 */
	private byte[] getShareImgData(String imgPath){
		byte[] imgData = null;
		try {
			// scale the image
			MLog.d("getShareImgData:"+imgPath);
			File file = new File(imgPath);
			if(file.exists() == false){
				MLog.d("file is not exist");
			}else{
				BitmapFactory.Options opt = new BitmapFactory.Options(); 
		        // This decode only fills outWidth and outHeight and allocates no pixels; the flag
		        // is reset so that the second decode loads the real bitmap.
		        opt.inJustDecodeBounds = true; 
				BitmapFactory.decodeFile(imgPath,opt);
				opt.inJustDecodeBounds = false;
				int h=opt.outHeight;
				int w=opt.outWidth;
				int hRatio = 0;
				int wRatio = 0;
				int scaleRatio = 0;
				// Example: for 1000x600, w >= h and w > 200, so the ratio is 1000/200 = 5. For
				// 150x120 neither branch applies, the ratio stays 0, and it is forced to 1 below.
				if (w >= h && w > THUMB_SIZE) {
					wRatio = w / THUMB_SIZE;
					scaleRatio = wRatio;
				} else if (w < h && h > THUMB_SIZE) {
					hRatio = h / THUMB_SIZE;
					scaleRatio = hRatio;
				}
				if (scaleRatio <= 0) {
					scaleRatio = 1;
				}
				MLog.d("picture scale:"+scaleRatio);
				
				opt.inSampleSize=scaleRatio;
				// If the decode returns null, compress throws a NullPointerException. The catch
				// block handles it, and null is returned.
				Bitmap btpLarge = BitmapFactory.decodeFile(imgPath, opt);
					
				ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
				btpLarge.compress(Bitmap.CompressFormat.JPEG, 90, localByteArrayOutputStream);
				btpLarge.recycle();
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// full data afterwards.
				localByteArrayOutputStream.close();
				
				imgData = localByteArrayOutputStream.toByteArray();
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
		return imgData;
	}
}
