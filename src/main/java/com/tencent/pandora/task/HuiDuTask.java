package com.tencent.pandora.task;

import android.os.Handler;
import android.os.Message;

import com.tencent.pandora.PandoraManager;
import com.tencent.pandora.business.TaskInfo;
import com.tencent.pandora.network.HttpHelper;
import com.tencent.pandora.tool.Logger;

/**
 * Fetches a result for the current user and hands the raw reply to the handler as message 9.
 */
public class HuiDuTask extends TaskInfo {

	/** The whitelist's address: a setting, so that a run can point it at another server. */
	public static String url = "https://apps.game.example/cgi-bin/api/iswhite/iswhite.cgi";

	private Handler mHandler;

	public HuiDuTask(Handler handler) {
		mHandler = handler;
		taskType = 2;
	}

	@Override
	public void run() {
		try {
			HttpHelper httputil = new HttpHelper();
			// Each user field is appended raw with no URL encoding, so a value holding & or =
			// changes the query; a missing key appends the text "null".
			String url = HuiDuTask.url + "?appid="
					+ (String) PandoraManager.userInfor.get("appid")
					+ "&openid="
					+ (String) PandoraManager.userInfor.get("openid")
					+ "&areaid="
					+ (String) PandoraManager.userInfor.get("areaid")
					+ "&platid="
					+ (String) PandoraManager.userInfor.get("platid")
					+ "&sdkversion="
					+ (String) PandoraManager.userInfor.get("sdkversion")
					+ "&partition="
					+ (String) PandoraManager.userInfor.get("partition");
			String res = httputil.getRequest(url);
			Logger.e("HuiduUrl", "url is " + url);
			Message message = Message.obtain();
			// A null reply sends nothing at all, so the handler cannot tell a failed check from
			// one still running.
			if (res != null) {
				message.obj = res;
				message.what = 9;
				mHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
