/*
 * Delays a named Lua function call: sendMessage queues message 1 for 1.5 seconds, and the Handler
 * then runs the function given to the constructor on its Looper's thread.
 */
package com.tencent.pandora.tool;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.pandora.PandoraManager;

/**
 * 聊天窗口点击上拉，下拉上报
 */
public class HandlerUtilRepot {
	private String functionName = "staticReportOfScroll";
	public Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// A null or empty name is replaced by staticReportOfScroll when the message is
					// handled; failures of the Lua call are swallowed.
					if (functionName == null || functionName.isEmpty()) {
						functionName = "staticReportOfScroll";
					}
					Log.d("lua", "message handle");
					TransferLua.getInstance(
							PandoraManager.getActivityContext()).runFunc(
							functionName);
					break;
				}
			} catch (Exception ex) {
			}
		}
	};

	public HandlerUtilRepot(String funName) {
		this.functionName = funName;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void sendMessage() {
		Log.d("lua", "sendMessage");
		mHandler.sendEmptyMessageDelayed(1, 1500);
	}
}
