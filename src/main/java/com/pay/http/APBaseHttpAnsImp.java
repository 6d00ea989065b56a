/*
 * Interprets the JSON answers of payment HTTP requests by reading "ret" from the body. For 1094
 * and 1099 it fetches a new key and repeats the stored request; a success with need_change_key=1
 * refreshes the key without a repeat. The key answer goes through handleKeyResult, which either
 * retries or writes a failure body into the request and finishes it. The request and retryCount
 * fields are shared by these paths, so onFinishAns must set request before any key path uses it.
 */
package com.pay.http;

import com.pay.AndroidPay;
import com.pay.tool.APAppDataInterface;
import com.pay.tool.APDataInterface;
import com.pay.tool.APLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APBaseHttpAnsImp extends APBaseHttpAns {
	APBaseHttpReq request;
	/**
	 * Counts repeats for this answer object across key refreshes.
	 */
	private int retryCount = 0;
	/** 0 使用业务(安卓消耗型) openid 1 使用数米 uin */
	private int loginType = 0;

	public APBaseHttpAnsImp(APHttpHandle aHttpHandle, IAPHttpAnsObserver aIAPHttpAnsObserver, HashMap aHttpAnsHander, String httpReqKey){
		super(aHttpHandle, aIAPHttpAnsObserver, aHttpAnsHander, httpReqKey);
	}

    private void failWithCode(int retType) {
        // Gives the caller a normal finished answer whose ret is retType, with a fixed err_code.
        String retdata = "{\"ret\":" + retType + ",\"err_code\":" + "\"100-100-5001\",\"msg\":\"getKey error\"}";
        request.setContent(retdata.getBytes());
        reRegister();
        onFinish(request);
        return;
    }

	/** Handles the answer of a key request and, if asked, repeats or fails the original request. */
	private void handleKeyResult(APBaseHttpAns ans, boolean needRequestAgain) {
		int keyResultCode = ans.getResultCode();
		switch (keyResultCode) {
		case 0:
			{
				String secretKey = APAppDataInterface.singleton().getSecretKey();
				String cryptoKey = APAppDataInterface.singleton().getCryptoKey();
				// A refresh counts only if both keys are non-empty; otherwise a pending repeat
				// fails with ret -100.
				if (secretKey.length() > 0 && cryptoKey.length() > 0) {
					if (needRequestAgain) {
						requestAgain();
					}
					break;
				}
				if (needRequestAgain) {
					failWithCode(-100);
				}
				break;
			}
		case 1018:
			if (needRequestAgain) {
				request.setContent("{\"ret\":1018}".getBytes());
				reRegister();
				onFinish(request);
			}
			break;
		default:
			if (needRequestAgain) {
				failWithCode(keyResultCode);
			}
			break;
		}
	}
	
	public void changeKey(final boolean needRequestAgain){
		// Both onFinish and onError of the key request are judged by its result code the same way.
		APNetworkManager.getInstance().getKey(0,loginType,new IAPHttpAnsObserver(){
			@Override
			public void onFinish(APBaseHttpAns ans) {
				handleKeyResult(ans, needRequestAgain);
			}

			@Override
			public void onError(APBaseHttpAns ans) {
				handleKeyResult(ans, needRequestAgain);
			}

			@Override
			public void onStop(APBaseHttpAns ans) {
			}
		});
	}

	@Override
	public void onFinishAns(byte[] result,APBaseHttpReq aHttpRequest) {
		request=aHttpRequest;
		String resultData = null;
		if (result!=null) {
			resultData = new String(result);
			// loginType becomes 1 only for "save" requests needing uin login with save type 2 or
			// 3, and stays 1 for later key requests.
			if (super.httpReqKey.equals("save") && AndroidPay.singleton().IsNeedUinLogin() && (APDataInterface.singleton().getSaveType() == 2 || APDataInterface.singleton().getSaveType() == 3)) {
                loginType = 1;
            }
			JSONObject json;
			try {
				json = new JSONObject(resultData);
				resultCode = Integer.parseInt(json.getString("ret").toString());
				APLog.i("APImpAns", "resultCode=" + resultCode);
				switch (resultCode) {
				case 1094:
				case 1099:
					APLog.i("APImpAns", "resultData=" + resultData);
					changeKey(true);
					break;
				case 0:
					if(json.has("need_change_key") && json.getInt("need_change_key")==1){
						APAppDataInterface.singleton().setChangeKey(true);
						changeKey(false);
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		super.onFinishAns(result,aHttpRequest);
	}

	public void requestAgain() {
		// Example: retryCount 0 and 1 each allow a repeat; at 2 the request ends through onError
		// with -1 and an empty message.
		if(request!=null&&retryCount<=1){
			retryCount++;
			reRegister();
			request.requestAgain();
		}else{
			reRegister();
			super.onError(request, -1, "");
		}
	}
}
