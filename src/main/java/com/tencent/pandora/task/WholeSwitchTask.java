/*
 * Downloads the switch file from the static url and reports the result through the Handler: what 5
 * carries the body and what 7 signals a null reply. Nothing is sent when the Context is null or
 * the request throws.
 */
package com.tencent.pandora.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.pandora.business.TaskInfo;
import com.tencent.pandora.network.HttpHelper;

public class WholeSwitchTask extends TaskInfo {

	/** The switch file's address: a setting, so that a run can point it at another server. */
	public static String url = "https://img.cdn.example/images/pandora/pandora.js";

	private Context mContext;
	private Handler mHandler;

	public WholeSwitchTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		taskType = 2;
	}

	@Override
	public void run() {
		// The Context is only checked here and never used, yet a null one skips the whole fetch.
		if (mContext != null) {
			try {
				HttpHelper httputil = new HttpHelper();
				String res = httputil.getRequest(url);
				Message message = Message.obtain();
				if (res != null) {
					message.obj = res;
					message.what = 5;
				} else {
					message.what = 7;
				}
				mHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
