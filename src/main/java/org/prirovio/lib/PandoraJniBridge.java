/*
 * Connects native code to the Midas pay SDK and to gallery and network helpers. The constructor
 * stores the activity and itself in static fields that launchPay, imagePicker and
 * isNetWorkConnected all read. launchPay builds a goods request on the UI thread, initialises the
 * SDK with it and starts payment with this bridge as the callback. The SDK then calls
 * MidasPayCallBack or MidasPayNeedLogin, which log and forward the result to the matching native
 * method; image picks reach native code through onImagePickCallBack the same way.
 */
package org.prirovio.lib;

import android.app.Activity;
import android.util.Log;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.comm.APLog;

public class PandoraJniBridge implements IAPMidasPayCallBack{  
		public static Activity mActivity = null;
		/**
		 * Overwritten by each new bridge, so only the most recently built one is reachable from
		 * here.
		 */
		public static PandoraJniBridge currentBridge = null;
        PandoraJniBridge(Activity activity) {
            mActivity = activity;
            currentBridge = this;
        }
        
        public native void onPayCallback(int resultCode, String resultMsg, int realSaveNum, int payChannel, int payState, int provideState, String extendInfo);
        public native void onPayNeedLogin();
        
        //支付回调
        public  void MidasPayCallBack(APMidasResponse response) {
    		APLog.i("MidasPayCallBack", "resultCode:" + response.resultCode);
    		APLog.i("MidasPayCallBack", "resultMsg:" + response.resultMsg);
    		APLog.i("MidasPayCallBack", "realSaveNum:" + response.realSaveNum);
    		APLog.i("MidasPayCallBack", "payChannel:" + response.payChannel);
    		APLog.i("MidasPayCallBack", "payState:" + response.payState);
    		APLog.i("MidasPayCallBack", "provideState:" + response.provideState);
    		try
    		{
		    	// The switch only logs; success, cancel and every other code all reach the native
		    	// callback below.
		    	switch(response.resultCode)
		    	{  
				case 0:
					Log.d("PandoraMidasAndroidPay", "MidasPayCallBack PAYRESULT_SUCC");
					break;
				case 2:
					Log.d("PandoraMidasAndroidPay", "MidasPayCallBack PAYRESULT_CANCEL");
					break;
				default:
					Log.d("PandoraMidasAndroidPay", "MidasPayCallBack default");
		    	}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    			Log.e("PandoraMidasAndroidPay", e.getMessage().toString());
    			
    		}
    		
    		// Placed outside the try, so native code gets the full response for every result code
    		// even when the logging threw.
    		onPayCallback(response.resultCode, response.resultMsg, response.realSaveNum, response.payChannel, response.payState, response.provideState, response.extendInfo);
    	}


    	//需要重新登录
    	public void MidasPayNeedLogin()
    	{
    		APLog.i("PandoraMidasAndroidPay", "NeedLogin");
    		onPayNeedLogin();
    	}
	
        public void launchPay( final String env,
        						final String offerId,
                               final String openId,
                               final String payToken,
                               final String sessionId,
                               final String sessionType,
                               final String zoneId, 
                               final String pf,
                               final String pfKey,
                               final String goodsTokenUrl) {
        	
        	// Captured here because inside the Runnable this would be the Runnable, and the SDK
        	// needs this bridge as its pay callback.
        	final PandoraJniBridge bridge = this;
            
        	try {
        		// The try only covers posting; when the caller is not on the UI thread the
        		// Runnable runs later and exceptions from it are not caught here.
        		mActivity.runOnUiThread(new Runnable() {
            		
    				public void run() {

    	                APMidasPayAPI.setEnv(env);
    	                APMidasGoodsRequest request = new APMidasGoodsRequest();//数据请求类
    	                
    	                request.offerId = offerId;
    	                request.openId = openId;
    	                // The pay token is passed to the SDK under the name openKey.
    	                request.openKey = payToken;
    	                request.sessionId = sessionId;
    	                request.sessionType = sessionType;
    	                request.zoneId = zoneId;
    	                request.pf = pf;
    	                request.pfKey = pfKey;
    	                request.goodsTokenUrl = goodsTokenUrl;
    	                request.tokenType = 1;
    	                
    	                APMidasPayAPI.init(mActivity, request);//init接口
    	                APMidasPayAPI.setLogEnable(true);
    	                // openKey and pfKey are credentials and are masked in the log
    	                String jsonParams = "\"offerId\":\"" + offerId + "\",\"openId\":\"" + openId + "\",\"openKey\":\"" + "***" + "\",\"sessionId\":\"" + sessionId + "\",\"sessionType\":\"" + sessionType + "\",\"zoneId\":\"" + zoneId + "\",\"pf\":\"" + pf + "\",\"pfKey\":\"" + "***" + "\",\"goodsTokenUrl\":\"" + goodsTokenUrl + "\",\"tokenType\":\"" + Integer.toString(1) + "\"";
        	        	Log.d("PandoraMidasAndroidPay", jsonParams);
    	                
    	                // Started after init and env setup on the same UI thread pass; results
    	                // arrive through MidasPayCallBack and MidasPayNeedLogin.
    	                APMidasPayAPI.launchPay(mActivity, request, bridge);
    				}
    			});
        	} catch (Exception ex) {
        		ex.printStackTrace();
        	}
        }
        
        public native void onImagePickCallBack(int code,String path);
        public void imagePicker() {
        	// Adapts the gallery callback to the native method, passing code and path through
        	// unchanged.
        	final PandoraAndroidGallery.InternalCount galleryCallBack = new PandoraAndroidGallery.InternalCount() {
        		@Override
        		public void onPathCallBack(int code, String path) {
        			onImagePickCallBack(code, path);
        		}
        	};
        	
        	
        	PandoraAndroidGallery.OpenGallery(mActivity, galleryCallBack, false);
        }
        
        /**
         * Returns 0 when no network is found or the check throws, 1 for wifi or another active
         * network, 2 for mobile data, as computed by isNetTypeConnnected.
         */
        public int isNetWorkConnected() {
        	int isConnect = 0;
        	try {
        		isConnect = PandoraNetWorkUtil.getInstance().isNetTypeConnnected(mActivity);
        		Log.d("PandoraJniBridge", "isNetWorkConnected " + isConnect);
        	} catch (Exception ex) {
             ex.printStackTrace();
           }
        	
        	return isConnect;
        }
}
