/*
 * Asks a whitelist endpoint about the current user and reports the reply through a Handler. run
 * builds a GET query from six userInfor entries, fetches it, and sends a non-null body as message
 * what 9. A null body or any exception sends nothing.
 */
package com.tencent.pandora.task;

import android.os.Handler;
import android.os.Message;

import com.tencent.pandora.PandoraManager;
import com.tencent.pandora.business.TaskInfo;
import com.tencent.pandora.network.HttpHelper;
import com.tencent.pandora.tool.Logger;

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
			// The local url shadows the static field. Values are appended without encoding, and a
			// missing entry appears as the text null.
			String url = HuiDuTask.url + "?appid="
					+ PandoraManager.userInfor.get("appid")
					+ "&openid="
					+ PandoraManager.userInfor.get("openid")
					+ "&areaid="
					+ PandoraManager.userInfor.get("areaid")
					+ "&platid="
					+ PandoraManager.userInfor.get("platid")
					+ "&sdkversion="
					+ PandoraManager.userInfor.get("sdkversion")
					+ "&partition="
					+ PandoraManager.userInfor.get("partition");
			String res = httputil.getRequest(url);
			Logger.e("HuiduUrl", "url is " + url);
			Message message = Message.obtain();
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
