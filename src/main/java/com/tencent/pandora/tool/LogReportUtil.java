/*
 * Sends SDK error logs and statistics reports off the calling thread. Each public method reads the
 * online control settings from ActiveDataController and asks isReport whether the level allows
 * sending. Only then does it post a TaskInfo to BussinessHandler, which serializes a request model
 * with fastjson and hands it to PandoraJNINetWork. Exceptions during the check are swallowed, so
 * callers never see one from these methods.
 */
package com.tencent.pandora.tool;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.pandora.PandoraManager;
import com.tencent.pandora.business.BussinessHandler;
import com.tencent.pandora.business.TaskInfo;
import com.tencent.pandora.data.ActiveDataController;
import com.tencent.pandora.jni.PandoraJNINetWork;
import com.tencent.pandora.logcollect.ExceptionalLogCollect;
import com.tencent.pandora.model.RequestSdkLogReport;
import com.tencent.pandora.model.RequestStaticReport;
import com.tencent.pandora.network.NetWorkUtil;

public class LogReportUtil {

	/**
	 * Created lazily by instance(). onDestory sets it back to null, so the next call builds a
	 * fresh object.
	 */
	public static LogReportUtil instance ;
	
	
	public static LogReportUtil instance() {
		if (instance == null) {
			instance = new LogReportUtil();
		}
		return instance;
	}

	/**
	 * 根据用户一键开关 来选择是否采集 sdk错误码，异常的崩溃信息的收集
	 */
	public void exceptionReprot(final Exception e) {
		try {
			// Each link is null-checked before the level is read, so nothing is reported until the
			// online control data exists.
			if (ActiveDataController.getInstance().onlineMsgInfoDataContainer != null
					&& ActiveDataController.getInstance().onlineMsgInfoDataContainer.msg_control != null
							&& isReport(ActiveDataController.getInstance().onlineMsgInfoDataContainer.msg_control.statics_report_level)) {
				// Posting defers the work to BussinessHandler; e is captured and sent after this
				// method has returned.
				TaskInfo EXCEPTION_REPROT = new TaskInfo(
						2) {

					@Override
					public void run() {
						// Only NumberFormatException is caught inside the task, and it is dropped
						// without logging.
						try {
							ExceptionalLogCollect.sendLogData(e);
							
							// Three fixed codes precede the text built by
							// RealTimeLogReport.formEx; sendSdkReport passes its own second and
							// third codes instead.
							RequestSdkLogReport sdkReport = new RequestSdkLogReport("2","2","-1", RealTimeLogReport.formEx(e));
							
							String data = JSON.toJSONString(sdkReport);
							PandoraJNINetWork.sendSDKLogReport(data);
						} catch (NumberFormatException e2) {
						}
					}
				};
				BussinessHandler.getInstance().post(EXCEPTION_REPROT);
			}
		} catch (Exception e1) {
		}
	}
	
	public void exceptionReprot(final String errorMessage) {
		try {
			if (ActiveDataController.getInstance().onlineMsgInfoDataContainer != null
					&& ActiveDataController.getInstance().onlineMsgInfoDataContainer.msg_control != null
							&& isReport(ActiveDataController.getInstance().onlineMsgInfoDataContainer.msg_control.statics_report_level)) {
				TaskInfo EXCEPTION_MESSAGE_REPROT = new TaskInfo(
						2) {

					@Override
					public void run() {
						try {
							ExceptionalLogCollect.sendLogData(errorMessage);
							
							RequestSdkLogReport sdkReport = new RequestSdkLogReport("2","2","-1", errorMessage);
							
							String data = JSON.toJSONString(sdkReport);

							PandoraJNINetWork.sendSDKLogReport(data);
						} catch (NumberFormatException e1) {
						}
					}
				};
				BussinessHandler.getInstance().post(EXCEPTION_MESSAGE_REPROT);
			}
		} catch (Exception e) {
			
		}
	}

	public void sendSdkReport(final String content,final String sdk_type,final String toreturncode) {
		try {
			// Gated by log_report_level, while the other senders read statics_report_level.
			if (ActiveDataController.getInstance().onlineMsgInfoDataContainer != null
					&& ActiveDataController.getInstance().onlineMsgInfoDataContainer.msg_control != null
							&& isReport(ActiveDataController.getInstance().onlineMsgInfoDataContainer.msg_control.log_report_level)) {

				TaskInfo SEND_SDK_REPORT = new TaskInfo(
						2) {

					@Override
					public void run() {
						
						try {
							// Here the JSON report goes out before the collector call, the reverse
							// of the exception paths.
							RequestSdkLogReport sdkReport = new RequestSdkLogReport("2",sdk_type,toreturncode, content);
							
							String data = JSON.toJSONString(sdkReport);
							PandoraJNINetWork.sendSDKLogReport(data);
							
							ExceptionalLogCollect.sendLogData(content);
						} catch (NumberFormatException e1) {
						}

					}
				};
				BussinessHandler.getInstance().post(SEND_SDK_REPORT);
			}
		} catch (Exception e) {
		}
		
	}
	 
	
	/**
	 * 静态上报
	 */
 
	public void sendStaticReport(final String module, final String type,final String actid,final String recommendId,final String changjingId,final String goodsId,final String uintFree) {
		// The seven arguments go into RequestStaticReport in the same order and are sent through
		// the static report channel, not the SDK log one.
		try {
			if (ActiveDataController.getInstance().onlineMsgInfoDataContainer != null
					&& ActiveDataController.getInstance().onlineMsgInfoDataContainer.msg_control != null
							&& isReport(ActiveDataController.getInstance().onlineMsgInfoDataContainer.msg_control.statics_report_level)) {
				TaskInfo SEND_STATIC_REPORT = new TaskInfo(
						2) {

					@Override
					public void run() {
						
						try {
							RequestStaticReport report = new RequestStaticReport(module, type, actid, recommendId, changjingId, goodsId, uintFree);
							String data = JSON.toJSONString(report);
							PandoraJNINetWork.staticReport(data);
						} catch (Exception e1) {
						}
					}
				};
				BussinessHandler.getInstance().post(SEND_STATIC_REPORT);
			}
		} catch (Exception e) {
		}
		
	}
  
	
	// level 0: never, 1: only on wifi, 2: always
	public boolean isReport(String log_report_level) {
		// Integer.valueOf throws on non-numeric text, and the callers' outer catch then skips the
		// report. Any number other than 0, 1 or 2 gives false. The wifi state is read on every
		// call, so "1" off wifi gives false.
		boolean isReport = false;
		final boolean isWifi = NetWorkUtil.getInstance().isWifiConnnected(
				PandoraManager.getActivityContext());
		if (!TextUtils.isEmpty(log_report_level)) {
			switch (Integer.valueOf(log_report_level)) {
			case 0:
				isReport = false;
				break;
			case 1:
				if (isWifi) {
					isReport = true;
				}
				break;
			case 2:
				isReport = true;
				break;

			default:
				break;
			}

		} else {
			isReport = false;
		}
		return isReport;
	}
	

	/**
	 * Only clears the shared reference; tasks that were already posted still run.
	 */
	public void onDestory() {
        try {
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
