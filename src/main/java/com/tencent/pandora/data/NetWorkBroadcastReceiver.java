/*
 * Handles broadcast intents that carry network responses. The action string names the response
 * type, and the extra stored under that same action holds a JSON body, which fastjson parses into
 * the matching model. Depending on the action, the handler starts follow-up requests through
 * DataAllRequest, updates shared state in ActiveDataController, updates the agent's dialog and
 * ActiveDialogUtil, sends JSON callbacks to the native side through PandoraJNINetWork, and reports
 * each outcome through LogReportUtil. A successful connect resets count, so the next successful
 * activity list runs its first-load work once more. Any exception in a branch is caught and
 * reported at the end.
 */
package com.tencent.pandora.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.pandora.ActiveManagerInner;
import com.tencent.pandora.PandoraManager;
import com.tencent.pandora.adapter.HorizontalListViewAdapter;
import com.tencent.pandora.agent.AmsAgent;
import com.tencent.pandora.jni.PandoraJNINetWork;
import com.tencent.pandora.logcollect.ExceptionalLogCollect;
import com.tencent.pandora.model.PushMessage;
import com.tencent.pandora.model.RequestPushOnlineMsgReqModel;
import com.tencent.pandora.model.RequestSdkLogReport;
import com.tencent.pandora.model.ResponseActFlowInfoModel;
import com.tencent.pandora.model.ResponseActInfoModel;
import com.tencent.pandora.model.ResponseClientAttendActRspModel;
import com.tencent.pandora.model.ResponseGPMBuyPayRspModel;
import com.tencent.pandora.model.ResponseGPMQueryPrimeGoodsListRspModel;
import com.tencent.pandora.model.ResponseLuckyListModel;
import com.tencent.pandora.model.ResponseOnlineMsgInfoModel;
import com.tencent.pandora.model.ResponseSdkLogReport;
import com.tencent.pandora.model.ResponseStaticReport;
import com.tencent.pandora.model.SendLoginModelResponse;
import com.tencent.pandora.network.Config;
import com.tencent.pandora.tool.LogReportUtil;
import com.tencent.pandora.tool.Logger;
import com.tencent.pandora.tool.NetBroadcastAction;
import com.tencent.pandora.tool.PandoraPay;
import com.tencent.pandora.view.ActiveDialogUtil;
import com.tencent.pandora.view.ActiveStarMainUI;

import java.util.ArrayList;
import java.util.List;

public class NetWorkBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Zero means the first-load statistics and log-collector setup have not yet run since the last
	 * successful connect; the activity-list branch sets it to 1 and a successful INIT_TCP_CONNECT
	 * sets it back to 0.
	 */
	private int count = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent != null) {
				String action = intent.getAction();
				if (TextUtils.isEmpty(action)) {
					return;
				}
				// The payload's extra key is the action string itself, so the sender must use the
				// same string for both. An empty action or an empty payload ends handling with no
				// report.
				final String result = intent.getStringExtra(action);
				if (TextUtils.isEmpty(result)) {
					return;
				}
				if (NetBroadcastAction.INIT_TCP_CONNECT.equals(action)) {
					final SendLoginModelResponse mod = JSON.parseObject(result, SendLoginModelResponse.class);
					Logger.e("SENDLOGIN", PandoraManager.userInfor.get("openid"));
					// A ret of "0" means login succeeded. If parsing returned null, reading ret
					// throws, and the outer catch reports that exception.
					if ("0".equals(mod.ret)) {
						AmsAgent agent = (AmsAgent) ActiveManagerInner.getAgent();
						count=0;
						// The push-data callback is set up only when the agent already holds a
						// dialog; without a dialog only the two requests below are sent.
						if (agent!=null&&agent.dialog!=null) {
							PandoraJNINetWork.initPushDataCallback();
						}
						
						DataAllRequest.getInstance().sendLoginData();
						DataAllRequest.getInstance().getActListFromNetwork();
						LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::SUCCESS INIT_TCP_CONNECT", "1", "0");
					} else {
						ActiveDialogUtil.getInstance().stopLoading();
						LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::FAIL INIT_TCP_CONNECT", "1", "-1");
					}
				}else if (NetBroadcastAction.GPM_GET_PROP_LIST.equals(action)) {
					final ResponseGPMQueryPrimeGoodsListRspModel mod = JSON.parseObject(result, ResponseGPMQueryPrimeGoodsListRspModel.class);
					if (mod==null||TextUtils.isEmpty(mod.ret)) {
						return;
					}
					if ("0".equals(mod.ret)) {
						AmsAgent agg = (AmsAgent) ActiveManagerInner.getAgent();
						ActiveStarMainUI dd =null;
						if (agg!=null) {
							dd = agg.dialog;
						}
						LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::SUCCESS gpm get prop list", "1", "0");
					}
					// Only showflag "0" together with ret "8" sends "close". Showflag "1" sends
					// "open" whatever ret is, and every other pairing sends nothing. For example,
					// ret "0" with showflag "1" sends "open".
					if ("0".equals(mod.showflag)&&"8".equals(mod.ret)) {
						Logger.e("beeee", "sadsadfasdf");
						String data = "{\"content\":\"close\",\"type\":\"pandora\"}";
						PandoraJNINetWork.setPandoraCallBack(data);
					}else {
						if ("1".equals(mod.showflag)) {
							String data = "{\"content\":\"open\",\"type\":\"pandora\"}";
							PandoraJNINetWork.setPandoraCallBack(data);
						}
						
					}
					
				}else if (NetBroadcastAction.GPM_PROP_PAY.equals(action)){
					// Loading is stopped and the adapter's free key is set before the payload is
					// parsed. These run even when the parsed ret is empty and the branch returns.
					final ActiveDialogUtil util = ActiveDialogUtil.getInstance();
					util.stopLoading();
					AmsAgent agg = (AmsAgent) ActiveManagerInner.getAgent();
					ActiveStarMainUI dd =null;
					HorizontalListViewAdapter add=null;
					if (agg!=null) {
						dd = agg.getDialog();
						if (dd!=null) {
							 add = dd.getViewAdapter();
							 if (add!=null) {
								add.setFreeKey();
							}
						}
					}
					Logger.e("GPM_PROP_PAY", result);
					final ResponseGPMBuyPayRspModel mod = JSON.parseObject(result, ResponseGPMBuyPayRspModel.class);
					if (TextUtils.isEmpty(mod.ret)) {
						return;
					}
					if ("0".equals(mod.ret)) {//商品成功
						// Config.PAY_TYPE picks the path. When true, the model goes to PandoraPay
						// with the activity context. When false, the native side is told of a
						// diamond cost, a dialog naming currentGood is shown if one is set, and
						// the adapter's buy text is updated.
						if(Config.PAY_TYPE){
							PandoraPay.getInstance().midasPay(mod,PandoraManager.getActivityContext());
						}else{
							
							String data = "{\"type\":\"diamond\",\"content\":\"cost\"}";
						PandoraJNINetWork.setPandoraCallBack(data);
						
						//添加弹框提示
						if (DataAllRequest.getInstance()!=null&&DataAllRequest.getInstance().currentGood!=null) {
							util.showFailedDialog(context, "恭喜您获得"+DataAllRequest.getInstance().currentGood+"，快去游戏邮箱查收吧！", 2);
						}
						if (add!=null) {
							 add.setUserBuyText();
						}
						}
						
						LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::SUCCESS gpm prop pay", "1", "0");
						
					}else{
						LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::FAIL gpm prop pay", "1", "-1");
						// The serial argument is passed as an empty string, so a ret of "301"
						// shows a dialog with empty text.
						showBackDialog(context, mod.ret, mod.msg, "");
					}
				}else if (NetBroadcastAction.GET_ACT_LIST.equals(action)) {
					final ActiveDialogUtil util = ActiveDialogUtil.getInstance();
					 util.stopLoading();
					 Logger.e("initSwitch", "long connection 222 is "+System.currentTimeMillis());
					final ResponseOnlineMsgInfoModel mod = JSON.parseObject(result, ResponseOnlineMsgInfoModel.class);
					if (mod!=null) {
						// An empty ret is reported as a failure only when err_msg is present;
						// otherwise it is ignored silently.
						if (TextUtils.isEmpty(mod.ret)) {
							if (mod.err_msg!=null) {
								LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::FAIL GET_ACT_LIST,err:"+mod.err_msg, "1", "-1");
							}
						}else {
							// readyToTip becomes true for any non-empty ret. The INIT_PUSH_DATA
							// branch sets it back to false before requesting the list again.
							ActiveDataController.getInstance().readyToTip = true;
							if ("1".equals(mod.ret)) {
								// When ret is "1", err_msg holds the server time string rather
								// than an error. It is stored, and the dialog's time display is
								// refreshed from it.
								ActiveDataController.getInstance().netTimeString = mod.err_msg;
								//刷一次时间
								AmsAgent agent = (AmsAgent) ActiveManagerInner.getAgent();
								agent.dialog.refreshTimeData();
								LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::SUCCESS GET_ACT_LIST", "1", "0");
							}else if ("0".equals(mod.ret)) {
								//确保数据请求过来
								if (mod.lkr!=null) {
								ActiveDataController.getInstance().setOnlineMsgInfo(mod);
								
								// The statistics report and the log-collector setup run once per
								// connect, because count is incremented right after them.
								if (count==0) {
									if ((ActiveDataController.getInstance())!=null&&ActiveDataController.getInstance().onlineMsgInfoDataContainer!=null) {
										//应用初始化后上报统计数据
										LogReportUtil.instance().sendStaticReport("3", "6", "0", "0", "0", "0", "0");
										
										String localServerTime = "2"; 
										if ((ActiveDataController.getInstance().onlineMsgInfoDataContainer.msg_control)!=null) {
											if (!TextUtils.isEmpty(ActiveDataController.getInstance().onlineMsgInfoDataContainer.msg_control.log_report_level)) {
												try {
													// log_report_level must be an integer string. A
													// value such as "high" throws NumberFormatException,
													// the inner catch skips ExceptionalLogCollect.init,
													// and count is still incremented, so that setup is
													// not retried until the next connect.
													int tcpSwitch = Integer.valueOf(ActiveDataController.getInstance().onlineMsgInfoDataContainer.msg_control.log_report_level);
													ExceptionalLogCollect.init(PandoraManager.getActivityContext(), 
															PandoraManager.SDKVERSION,
															PandoraManager.userInfor.get("openid"),
															"192.168.21.1",
															"",
															PandoraManager.userInfor.get("appid"),
															PandoraManager.userInfor.get("roleid"));
												} catch (Exception e) {
													e.printStackTrace();
												}
												
											}
										}
									}
									
									count++;
								}
								
								// This report is serialized only so it can be written to the log;
								// it is not sent from here.
								RequestSdkLogReport currentReport = new RequestSdkLogReport("2","1","0", "GET_ACT_LIST SUCCESS ");
								String data = JSON.toJSONString(currentReport);
								
								Logger.e("NetBroadCastAction","列表成功 GET_ACT_LIST --" +data);
								
								}
								LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::SUCCESS GET_ACT_LIST", "1", "0");
							}
							// This check sits outside the if/else chain above. A ret of "-9999"
							// shows the network-failure dialog, and it also reports err_msg when
							// that is present.
							if("-9999".equals(mod.ret)){
								util.showFailedDialog(context, "网络没有连接成功", 2);
								if (mod.err_msg!=null) {
									LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::FAIL GET_ACT_LIST,err:"+mod.err_msg, "1", "-1");
								}
							}
						}
					}else {
						LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::FAIL GET_ACT_LIST,err:"+"mod == null", "1", "-1");
					}
				}else if (NetBroadcastAction.ATTEND_ACT.equals(action)) {
					ActiveDialogUtil.getInstance().stopLoading();
					final ResponseClientAttendActRspModel mod = JSON.parseObject(result, ResponseClientAttendActRspModel.class);
					//上报客户端参加活动接口 如果返回值都为0说明参加活动成功 
					if (mod==null) {
						LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::SUCCESS gpm prop pay::Attend act fail "+"-mod == null", "1", "-1");
						return;
					}
					// An empty flowRet_iRet ends handling without a report or a native callback.
					if (TextUtils.isEmpty(mod.flowRet_iRet)) {
						return;
					}
					// Success needs both flowRet_iRet and modRet_iRet to be "0". Any other value
					// sends the same failed "getitem" callback to the native side.
					if ("0".equals(mod.flowRet_iRet)) {
						if ("0".equals(mod.modRet_iRet)) {//商品成功
							//更新对应活动的显示状态
							String actId = "";
							// The activity id is the fifth dash-separated field of the serial; for
							// example, "a-b-c-d-123" gives "123". A serial with fewer than five
							// fields leaves actId empty, so it matches only an empty map key.
							String serial_num = mod.flowRet_sLogSerialNum;
							if (!TextUtils.isEmpty(serial_num)) {
								String[] tempSerial = serial_num.split("-");
								if (tempSerial.length>4) {
									actId = tempSerial[4];
								}
							}
							if (ActiveDataController.getInstance().actListMap!=null&&ActiveDataController.getInstance().actListMap.containsKey(actId)) {
								ResponseActInfoModel ram = ActiveDataController.getInstance().actListMap.get(actId);
								ram.getPic_url();
								List flowList = ram.getFlow_list();
								if (flowList!=null&&flowList.size()>0) {
									((ResponseActFlowInfoModel) flowList.get(0)).setShow_type(2);
								}
								LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::ATTEND_ACT SUCCESS ", "1", "0");
							}
						}else {
							PandoraJNINetWork.setPandoraCallBack("{\"content\":{\"state\":\"failed\"},\"type\":\"getitem\"}");
							LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::Attend_ACT fail -"+mod.flowRet_sLogSerialNum, "1", "-1");
						}
					}else {
						PandoraJNINetWork.setPandoraCallBack("{\"content\":{\"state\":\"failed\"},\"type\":\"getitem\"}");
						LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::Attend_ACT fail -"+mod.flowRet_sLogSerialNum, "1", "-1");
					}
				}else if (NetBroadcastAction.ATTEND_ACT_ALL.equals(action)) {
				}else if (NetBroadcastAction.SEND_LOG_REPORT.equals(action)) {
					final ResponseSdkLogReport mod = JSON.parseObject(result, ResponseSdkLogReport.class);
				}else if (NetBroadcastAction.STATIC_REPORT.equals(action)) {
					final ResponseStaticReport mod = JSON.parseObject(result, ResponseStaticReport.class);
					Logger.e("receiver_STATIC_REPORT", mod.err_msg);
				}else if (NetBroadcastAction.SETEXITCALLBACK.equals(action)) {
					// A kick-out notice closes every dialog through PandoraManager.
					LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::Success kick out", "1", "0");
					PandoraManager.closeAllDialog();
				}else if (NetBroadcastAction.INIT_PUSH_DATA.equals(action)) {
					// A push is handled by clearing readyToTip, requesting the activity list
					// again, and then reading only the first online message.
					final RequestPushOnlineMsgReqModel mod = JSON.parseObject(result, RequestPushOnlineMsgReqModel.class);
					if (mod!=null) {
						ActiveDataController.getInstance().readyToTip = false;
						DataAllRequest.getInstance().getActListFromNetwork();
						ArrayList<ResponseOnlineMsgInfoModel> online_msg = mod.online_msg;
						if (online_msg!=null&&online_msg.size()>0) {
							ResponseOnlineMsgInfoModel onlineMsgInfo = online_msg.get(0);
							
							
							ResponseLuckyListModel lkr = onlineMsgInfo.lkr;
							
							// A PushMessage is recorded under info_id when both entrance_flag and
							// info_id are non-empty. An entrance_flag of "2" also sends the
							// "shining" icon-state callback.
							if (!TextUtils.isEmpty(lkr.entrance_flag)&&!TextUtils.isEmpty(lkr.info_id)) {
								ActiveDataController.getInstance().showDialogFlag.put(lkr.info_id, new PushMessage(lkr.entrance_flag, lkr.iGoodsId));
							}
							if ("2".equals(lkr.entrance_flag)) {
								PandoraJNINetWork.setPandoraCallBack("{\"content\":\"shining\",\"type\":\"iconstate\"}");
							}
						}
						
						LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::Success INIT_PUSH_DATA", "1", "0");
					}else {
						
						LogReportUtil.instance().sendSdkReport("NetWorkBroadcastReceiver::FAIL INIT_PUSH_DATA", "1", "-1");
					}
					
				}
			}
		} catch (Exception e) {
			// Once an exception is thrown, the rest of that broadcast is skipped; the exception is
			// printed and passed to the exception report.
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
		
		
	}
	
	/**
	 * Maps a result code to a failure dialog. The order of checks matters: "301" is tested before
	 * the positive-number check, otherwise 301 would show the message text. For example, "5" shows
	 * result with type 2, "-7213" uses type 6, and an unlisted negative code such as "-1" falls to
	 * the last branch and shows result. A non-numeric ret such as "abc" makes parseInt throw, and
	 * onReceive's catch reports it.
	 */
	private void showBackDialog(Context mContext,String ret,String result, String flowRet_sLogSerialNum){
		if ("301".equals(ret)) {
			ActiveDialogUtil.getInstance().showFailedDialog(mContext, flowRet_sLogSerialNum, 2);
		} else if ("-2000".equals(ret) || "0".equals(ret)) {//不提示
		} else if (!TextUtils.isEmpty(ret) && Integer.parseInt(ret) > 0) {
			ActiveDialogUtil.getInstance().showFailedDialog(mContext, result, 2);
		} else if(!TextUtils.isEmpty(ret) && "-7213".equals(ret)){
			ActiveDialogUtil.getInstance().showFailedDialog(mContext, result, 6);
		}else if("-9999".equals(ret)){
			ActiveDialogUtil.getInstance().showFailedDialog(mContext, "网络没有连接成功", 2);
		}else if("-9998".equals(ret)){
			ActiveDialogUtil.getInstance().showFailedDialog(mContext, "当前网络不好，请稍后再试", 2);
		}else if("-9997".equals(ret)){
			ActiveDialogUtil.getInstance().showFailedDialog(mContext, "发送数据失败", 2);
		}else if("-9996".equals(ret)){
			ActiveDialogUtil.getInstance().showFailedDialog(mContext, "参数解析失败", 2);
		}else if("-9995".equals(ret)){
			ActiveDialogUtil.getInstance().showFailedDialog(mContext, "系统错误", 2);
		}else if("-8888".equals(ret)){
			ActiveDialogUtil.getInstance().showFailedDialog(mContext, "授权失败，请重新登录", 2);
		}else {
			ActiveDialogUtil.getInstance().showFailedDialog(mContext, result, 2);
		}
	}
}
