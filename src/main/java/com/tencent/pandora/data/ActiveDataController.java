/*
 * Holds a process-wide singleton that caches the online activity message model, saves it through
 * FileUtil under a fixed name, and derives display fields for activities and lucky-activity goods.
 * Data comes in through setOnlineMsgInfo from the network, getPlayerOnlineMsgInfoFromMemory from
 * the saved file, or getPlayerOnlineMsgInfoFromAssets from a bundled asset that is then copied to
 * the file. setOnlineMsgInfo walks each channel's index range over act_info to fill progress text,
 * visibility flags and title colors, and indexes activities by id in actListMap. It then collects
 * item ids not yet known in listLLL into mIds, passes them to the native layer as JSON, and builds
 * goods detail strings. onDestroy empties the cached collections and clears the instance, so the
 * next getInstance creates a fresh controller.
 */
package com.tencent.pandora.data;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tencent.pandora.ActiveManagerInner;
import com.tencent.pandora.PandoraManager;
import com.tencent.pandora.agent.ActiveBaseAgent;
import com.tencent.pandora.agent.AmsAgent;
import com.tencent.pandora.db.FileUtil;
import com.tencent.pandora.jni.PandoraJNINetWork;
import com.tencent.pandora.model.ExchangeListItem;
import com.tencent.pandora.model.GPMGoodsDetail;
import com.tencent.pandora.model.GPMPrimeGoodsInfo;
import com.tencent.pandora.model.PushMessage;
import com.tencent.pandora.model.ResponseActChannelModel;
import com.tencent.pandora.model.ResponseActCondInfoModel;
import com.tencent.pandora.model.ResponseActFlowInfoModel;
import com.tencent.pandora.model.ResponseActInfoModel;
import com.tencent.pandora.model.ResponseGPMQueryPrimeGoodsListRspModel;
import com.tencent.pandora.model.ResponseLuckyActInfoModel;
import com.tencent.pandora.model.ResponseLuckyListModel;
import com.tencent.pandora.model.ResponseOnlineMsgInfoModel;
import com.tencent.pandora.tool.Constants;
import com.tencent.pandora.tool.DaojuCallbackModel;
import com.tencent.pandora.tool.Id;
import com.tencent.pandora.tool.LogReportUtil;
import com.tencent.pandora.tool.Logger;
import com.tencent.pandora.tool.PandoraCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActiveDataController {
	/**
	 * Created lazily by getInstance and reset to null by onDestroy.
	 */
	public static ActiveDataController instance;
	/**
	 * Used both as the private file name for FileUtil and as the asset name opened in
	 * getPlayerOnlineMsgInfoFromAssets.
	 */
	public final String FILE_NAME_OF_ONLINEMSGINFO = "OnlineMsgInfo";
	public final String GPM_QUERY_PRIME_GOODS_LIST_RSP = "gpmQueryPrimeGoodsListRsp";
	public String ATTEND_ACT = "";

	/**
	 * 在线消息协议对象
	 */
	public ResponseOnlineMsgInfoModel onlineMsgInfoDataContainer = new ResponseOnlineMsgInfoModel();
	/**
	 * Emptied and set to null by onDestroy.
	 */
	public HashMap<String, PushMessage> showDialogFlag = new HashMap<String, PushMessage>();

	public boolean readyToTip = false;
	/**
	 * 从网上获取的当前时间值
	 */
	public String netTimeString = "";
	public String desc = "<p>1、活动时间：2015.08.10 - 2015.08.30</p><p>2、活动期间所有炫斗用户都有一次赢取幸运礼物的机会！参与的玩家都可以获得<span style=\"color:#FF0000\">金币*6666</span>的见面礼</p><p>3、幸运玩家可以购买您的<span style=\"color:#FF0000\">专属优惠折扣礼包</span>，机不可失，时不再来哟！</p>";

	public final String gtk = "YOUR_GTK";
	public final String gid = "gid";

	/**
	 * ID获取道具
	 */
	public static HashMap<String,ExchangeListItem> listLLL = new HashMap<String,ExchangeListItem>();
	/**
	 * Name of the file holding the serialized map from item id to ExchangeListItem;
	 * getPlayerOnlineMsgInfoFromFile reloads listLLL from it.
	 */
	public final String daojuIdNameString = "daoJuIdName.txt";
	/**
	 * Item ids missing from listLLL, gathered without duplicates in setOnlineMsgInfo and sent to
	 * the native layer; nothing in this class clears it, so it keeps growing across updates.
	 */
	public List<String> mIds = new ArrayList<String>();

	public final int TOAST_SHORT = 1;
	public final int TOAST_LONGER = 2;

	/***
	 * 含有所有活动基础数据的HashMap
	 */
	public HashMap<String, ResponseActInfoModel> actListMap = new HashMap<String, ResponseActInfoModel>();

	/***
	 * DataController 初始化时候的状态
	 */
	public int tcpState = 0;

	public ActiveDataController() {
	}

	public static ActiveDataController getInstance() {
		if (instance == null) {
			instance = new ActiveDataController();
		}
		return instance;
	}

	/**
	 * Clears and nulls act_info, chan, actListMap and showDialogFlag before dropping the
	 * singleton. Fields not touched here, such as mIds and the static listLLL, keep their
	 * contents.
	 */
	public void onDestroy() {
		if (onlineMsgInfoDataContainer != null) {
			if (onlineMsgInfoDataContainer.act_info != null) {
				onlineMsgInfoDataContainer.act_info.clear();
				onlineMsgInfoDataContainer.act_info = null;
			}
			if (onlineMsgInfoDataContainer.chan != null) {
				onlineMsgInfoDataContainer.chan.clear();
				onlineMsgInfoDataContainer.chan = null;
			}
			onlineMsgInfoDataContainer = null;
		}

		if (actListMap != null) {
			actListMap.clear();
			actListMap = null;
		}

		if (showDialogFlag != null) {
			showDialogFlag.clear();
			showDialogFlag = null;
		}

		ATTEND_ACT = null;
		desc = null;
		instance = null;
	}

	/**
	 * Serializes the current container to FILE_NAME_OF_ONLINEMSGINFO using the activity context
	 * from PandoraManager; the asset loader, changeStateOfRedPointToNumber and reSortActList all
	 * save through here.
	 */
	public void setPlayerOnlineMsgInfoToFile() {
		FileUtil.writeObjectToFile(PandoraManager.getActivityContext(), onlineMsgInfoDataContainer, FILE_NAME_OF_ONLINEMSGINFO);
	}

	/**
	 * 从文件读取在线消息数据到内存
	 * @param handler 读取完成后通知的Handler
	 * @return 在线消息数据
	 */
	public ResponseOnlineMsgInfoModel getPlayerOnlineMsgInfoFromMemory(Handler handler) {
		// Loads the model from the saved file through getPlayerOnlineMsgInfoFromFile and falls
		// back to an empty model, so the container is non-null before the handler is notified.
		try {
			Logger.d("ActiveDataController", "getPlayerOnlineMsgInfoFromMemory start");
			onlineMsgInfoDataContainer = getPlayerOnlineMsgInfoFromFile();
			if (onlineMsgInfoDataContainer == null) {
				onlineMsgInfoDataContainer = new ResponseOnlineMsgInfoModel();
			}
			// netTimeString mirrors the timestamp of whichever model was loaded, or the empty
			// model's value on fallback.
			netTimeString = onlineMsgInfoDataContainer.msg_timestamp;
			
			// Message 1 is sent only after the container and netTimeString are set; if the handler
			// is null, the exception is caught and printed and the container is still returned.
			handler.obtainMessage(1).sendToTarget();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return onlineMsgInfoDataContainer;
	}

	/**
	 * Reads a Java-serialized model from the app asset of the same name and, on success, writes it
	 * straight to the private file so later file reads find it. On any failure the previous
	 * container is returned unchanged.
	 */
	public ResponseOnlineMsgInfoModel getPlayerOnlineMsgInfoFromAssets() {

		InputStream input = null;
		ObjectInputStream oi = null;

		try {
			input = PandoraManager.getActivityContext().getAssets().open(FILE_NAME_OF_ONLINEMSGINFO);

			if (input != null) {
				oi = new ObjectInputStream(input);
				try {
					onlineMsgInfoDataContainer = (ResponseOnlineMsgInfoModel) oi.readObject();
					setPlayerOnlineMsgInfoToFile();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}

		} catch (IOException e1) {
			e1.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e1);
		} catch (Exception exp) {
			exp.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		} finally {
			// The object stream is closed before the raw asset stream; both are null-checked
			// because opening can fail before either one is assigned.
			if (oi != null) {
				try {
					oi.close();
				} catch (IOException e) {
					e.printStackTrace();
					LogReportUtil.instance().exceptionReprot(e);
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
					LogReportUtil.instance().exceptionReprot(e);
				}
			}
		}

		return onlineMsgInfoDataContainer;
	}


	/**
	 * Besides returning the model, this reloads the static listLLL from daojuIdNameString. listLLL
	 * is cleared first, so a missing or empty saved map leaves it empty. Returns null when reading
	 * or casting fails.
	 */
	public ResponseOnlineMsgInfoModel getPlayerOnlineMsgInfoFromFile() {
		try {
			Object object = FileUtil.readObjectFromFile(PandoraManager.getActivityContext(), FILE_NAME_OF_ONLINEMSGINFO);
			// The cast is unchecked; a file holding some other map type would only fail later,
			// when its values are read as ExchangeListItem.
			HashMap<String,ExchangeListItem> list = (HashMap<String, ExchangeListItem>) FileUtil.readObjectFromFile(PandoraManager.getActivityContext(), daojuIdNameString); 
			listLLL.clear();
			Logger.e("ActiveDataController", "daoju size is "+listLLL.size());
			if(list!=null&&list.size()>0)listLLL.putAll(list);
			// A null read gives a null return here; getPlayerOnlineMsgInfoFromMemory then
			// substitutes an empty model.
			return (ResponseOnlineMsgInfoModel) object;
		} catch (Exception exp) {
			exp.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads the cached prime goods list response; returns null when the read fails or the stored
	 * object has another type.
	 */
	public ResponseGPMQueryPrimeGoodsListRspModel QueryPrimeGoodsListFromFile() {
		try {
			Object object = FileUtil.readObjectFromFile(PandoraManager.getActivityContext(), GPM_QUERY_PRIME_GOODS_LIST_RSP);
			return (ResponseGPMQueryPrimeGoodsListRspModel) object;
		} catch (Exception exp) {
			exp.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
		return null;
	}

	public void changeStateOfRedPointToNumber(long RedPointNumber) {
		if (onlineMsgInfoDataContainer != null) {
			setPlayerOnlineMsgInfoToFile();
		}
	}

	/**
	 * 更改流程的状态，将匹配flowId的流程的can_get置为"0"
	 */
	public void changeStateOfActFlowFinish(ResponseActInfoModel actInfo, int flowPosition, long flowId) {
		if (actInfo != null) {
			ArrayList<ResponseActFlowInfoModel> flowInfos = actInfo.getFlow_list();
			// The position must lie in [0, size) and flowId must be non-negative, or nothing is
			// marked; the container is saved afterwards in either case.
			if (flowInfos.size() > 0 && flowPosition < flowInfos.size() && flowPosition > -1 && flowId > -1) {
				// The flow at flowPosition is tried first; if its id differs, every flow in the
				// list whose id equals flowId is marked instead.
				if (Long.valueOf(flowInfos.get(flowPosition).getFlow_id()).longValue() == flowId) {
					flowInfos.get(flowPosition).setCan_get("0");
				} else {
					for (ResponseActFlowInfoModel tempFlowInfos : flowInfos) {
						if (Long.valueOf(tempFlowInfos.getFlow_id()).longValue() == flowId) {
							tempFlowInfos.setCan_get("0");
						}
					}
				}
			}
			reSortActList();
		}
	}


	/** 将当前的在线消息数据保存到文件 */
	public void reSortActList() {
		if (onlineMsgInfoDataContainer != null) {
			setPlayerOnlineMsgInfoToFile();
		}
	}

	/**
	 * Proceeds only when the model carries non-null lkr.luck_act_info; otherwise the current
	 * container and derived data stay as they are.
	 */
	public void setOnlineMsgInfo(ResponseOnlineMsgInfoModel responseOnlineMsgInfoModel) {

		try {
			if(responseOnlineMsgInfoModel != null && responseOnlineMsgInfoModel.lkr != null && responseOnlineMsgInfoModel.lkr.luck_act_info != null){
			onlineMsgInfoDataContainer = responseOnlineMsgInfoModel;
			ArrayList<ResponseActChannelModel> tempChannelList = onlineMsgInfoDataContainer.getChannelList();
			ArrayList<ResponseActInfoModel> list = responseOnlineMsgInfoModel.act_info;
			if (tempChannelList != null && tempChannelList.size() > 0) {
				for (int i = 0; i < tempChannelList.size(); i++) {
					ArrayList<ResponseActInfoModel> temp = new ArrayList<ResponseActInfoModel>();
					temp.clear();
					long id = tempChannelList.get(i).id;
					// begin and end are cast to int and the loop visits begin through end-1: begin
					// 2 and end 5 handle act_info[2], [3] and [4], and end <= begin handles none.
					// An index past act_info's size throws and the outer catch ends the whole
					// update.
					int begin = (int) tempChannelList.get(i).begin;
					int end = (int) tempChannelList.get(i).end;
					for (int j = begin; j >= begin && j <= end - 1; j++) {

						ResponseActInfoModel tempAct = list.get(j);
						List<ResponseActFlowInfoModel> flowList = tempAct == null ? null : tempAct.getFlow_list();
						if (tempAct != null && flowList != null && flowList.size() > 0) {
							List<ResponseActCondInfoModel> conList = flowList.get(0).getCondition_info();
							if (conList != null && conList.size() > 0) {
								ResponseActCondInfoModel tempCon = conList.get(0);
								if (tempAct != null) {
									// The clamp is skipped when either value is empty. Integer.valueOf
									// throws NumberFormatException on a non-numeric value; the
									// exception ends the whole update and is reported by the outer
									// catch.
									if (!TextUtils.isEmpty(tempCon.getCur_val()) && !TextUtils.isEmpty(tempCon.getObj_val())
											&& Integer.valueOf(tempCon.getCur_val()) > Integer
											.valueOf(tempCon.getObj_val())) {
										tempCon.setCur_val(tempCon.getObj_val());
									}

									// Float division: cur "30" and obj "200" give 0.15, so
									// progressLength is 15 and the text reads "15%". An empty or
									// zero target does not throw; it yields Infinity or NaN.
									float progress = (float) Integer
											.valueOf(
													TextUtils.isEmpty(tempCon.getCur_val()) ? "0" : tempCon
															.getCur_val()).intValue()
													/ Integer.valueOf(
															TextUtils.isEmpty(tempCon.getObj_val()) ? "0"
																	: tempCon.getObj_val()).intValue();
									int progressLength = (int) (progress * 100);
									// 界面当前进度值小于1%时，设置为<1%
									if (progressLength < 1) {
										tempAct.baifenbi = "<1%";
									} else {
										tempAct.baifenbi = String.valueOf(progressLength) + "%";
									}

									// Shows the clamped value, so cur 250 with obj 200 displays
									// "200/200".
									tempAct.actJinDuShow = tempCon.getCur_val() + "/" + tempCon.getObj_val();

									tempAct.actJindu = progressLength;

								}
							}
						}

						// Strips a leading <p> and a trailing </p>, then turns the remaining
						// paragraph breaks into <br>; "<p>a</p><p>b</p>" becomes "a<br>b".
						String content = tempAct.getAct_content();
						if (!TextUtils.isEmpty(content)) {
							if (content.startsWith("<p>")) {
								content = content.substring("<p>".length());
							}
							
							if (content.endsWith("</p>")) {
								content = content.substring(0, content.lastIndexOf("</p>"));
							}
							
							content = content.replace("</p><p>", "<br>");
							content = content.replace("<p>", "<br>").replace("</p>", "<br>");
							tempAct.setAct_content(content);
						}
						//设置道具礼包的按钮flag
						ResponseActFlowInfoModel flow = (flowList == null || flowList.isEmpty())?null:flowList.get(0);
						
						// Only show_type 1 to 5 set the flags and title color; 2 and 3 set
						// identical values, and any other value leaves the fields as they were.
						if(flowList!=null&&flow!=null){
							int item_statue = flow.getShow_type();
							switch(item_statue){
								case 1:
									tempAct.actLingquBiaozhi = View.VISIBLE;
									tempAct.actProgressBarBiaozhi = View.VISIBLE;
									tempAct.actTitleColor = Color.parseColor("#fadaaa");
									break;
								case 2:
									tempAct.actLingquBiaozhi = View.VISIBLE;
									tempAct.actProgressBarBiaozhi = View.VISIBLE;
									tempAct.actTitleColor = Color.parseColor("#205685");
									break;
								case 3:
									tempAct.actLingquBiaozhi = View.VISIBLE;
									tempAct.actProgressBarBiaozhi = View.VISIBLE;
									tempAct.actTitleColor = Color.parseColor("#205685");
									break;
								case 4:
									tempAct.actLingquRes = 0;
									tempAct.actLingquBiaozhi = View.INVISIBLE;
									tempAct.actProgressBarBiaozhi = View.GONE;
									tempAct.actTitleColor = Color.parseColor("#205685");
									break;
								case 5:
									tempAct.actLingquBiaozhi = View.VISIBLE;
									tempAct.actProgressBarBiaozhi = View.GONE;
									tempAct.actTitleColor = Color.parseColor("#205685");
									break;
								
							}
						}
						// act_style "4" forces the progress bar GONE and the button VISIBLE,
						// overriding show_type; a non-numeric style throws and ends the update.
						if(!TextUtils.isEmpty(tempAct.getAct_style())){
							int tt = Integer.valueOf(tempAct.getAct_style());
							if(tt == 4){
								tempAct.actProgressBarBiaozhi = View.GONE;
								tempAct.actLingquBiaozhi = View.VISIBLE;
							}
						}
						
						temp.add(tempAct);
						// Keyed by act id, so a duplicate id replaces the earlier entry; entries
						// from earlier updates remain unless they are replaced.
						actListMap.put(tempAct.getAct_id(), tempAct);
					}
				}
			}
			this.netTimeString = responseOnlineMsgInfoModel.msg_timestamp;
			
			ResponseLuckyListModel rllmListModel = responseOnlineMsgInfoModel.lkr;
			if(rllmListModel != null){
				List<ResponseLuckyActInfoModel> lai = rllmListModel.luck_act_info;
				if(lai != null && lai.size() > 0){
					
					// entrance_flag "2" makes the lucky icon shine and any other value opens it;
					// an empty lucky list closes it instead.
					if("2".equals(rllmListModel.entrance_flag)){
						PandoraCallBack.luckyIconShining();
					}else{
						PandoraCallBack.luckyIconOpen();
					}
					for(ResponseLuckyActInfoModel rlaim: lai){
						String content = rlaim.act_desc;
						if (!TextUtils.isEmpty(content)) {
							if (content.startsWith("<p>")) {
								content = content.substring("<p>".length());
							}
							
							if (content.endsWith("</p>")) {
								content = content.substring(0, content.lastIndexOf("</p>"));
							}
							
							content = content.replace("</p><p>", "<br>");
							content = content.replace("<p>", "<br>").replace("</p>", "<br>");
							rlaim.act_desc = content;
						}
						List<GPMPrimeGoodsInfo> data = rlaim.data;
						if(data != null && data.size() > 0){
							for(GPMPrimeGoodsInfo gpgi: data){
								// With max_buy_num 3 and cur_buy_num 1 this gives "限购3次(1/3)".
								gpgi.actDailyBuyDesc = "限购"+gpgi.max_buy_num+"次"+"("+gpgi.cur_buy_num+"/"+gpgi.max_buy_num+")";
								
								// Prices are rounded to two decimals and then divided: sRealPrice
								// "1234" gives 12.34 and "12.34元", and the diamond value 123.4.
								// "#.##" drops trailing zeros, so "600" gives "6元" and "60". A
								// non-numeric price throws NumberFormatException.
								DecimalFormat df = new DecimalFormat("#.##"); 
								gpgi.nowPriceNum = df.format(new BigDecimal(twoDecimalReturnDouble(TextUtils.isEmpty(gpgi.sRealPrice)?"0":gpgi.sRealPrice)/100))+"元";
								gpgi.oldPriceNum = df.format(new BigDecimal(twoDecimalReturnDouble(TextUtils.isEmpty(gpgi.sPrice)?"0":gpgi.sPrice)/100))+"元";
								
								gpgi.nowPriceDiamondNum = df.format(new BigDecimal(twoDecimalReturnDouble(TextUtils.isEmpty(gpgi.sRealPrice)?"0":gpgi.sRealPrice)/10));
								gpgi.oldPriceDiamondNum = df.format(new BigDecimal(twoDecimalReturnDouble(TextUtils.isEmpty(gpgi.sPrice)?"0":gpgi.sPrice)/10));
								
								if(gpgi != null && gpgi.detail.size()>0){
									for(GPMGoodsDetail ggd : gpgi.detail){
										if(!TextUtils.isEmpty(ggd.sItemId)){
											if (listLLL == null) {
												if (!mIds.contains(ggd.sItemId)) {
													mIds.add(ggd.sItemId);
												}
											} else if (listLLL != null) {
												// Ids already named in listLLL are skipped;
												// mIds.contains keeps each id once across all goods
												// and updates.
												if (!listLLL.containsKey(ggd.sItemId)) {
													if (!mIds.contains(ggd.sItemId)) {//防止list中出现重复ID
														mIds.add(ggd.sItemId);
													}
												}
											}
										}
									}
								}

							}
						}
					}
					
					// Sends the whole accumulated mIds list, serialized with fastjson as type
					// "prop" with the id list as its content. setDetailDesc runs only on this
					// path, when the lucky list is non-empty.
					DaojuCallbackModel dcm = new DaojuCallbackModel();
					Id id = new Id();
					id.id = mIds;
					dcm.type = "prop";
					dcm.content = id;
					
					String datallString = JSON.toJSONString(dcm);
					PandoraJNINetWork.setPropListId(datallString);
					setDetailDesc();
				}else{
					PandoraCallBack.luckyIconClose();
				}
			}else{
				PandoraCallBack.luckyIconClose();
			}
			// The agent is cast to AmsAgent without a check; any other type raises
			// ClassCastException, which the outer catch reports after all data has already been
			// updated.
			ActiveBaseAgent agent = ActiveManagerInner.getAgent();
			
			AmsAgent aa = (AmsAgent)agent;
			aa.dialog.refreshTimeData();
		}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogReportUtil.instance().exceptionReprot(ex);
		} catch(OutOfMemoryError ex){
			ex.printStackTrace();
		}

	}
	
	/**
	 * Rounds half up to two places: "12.345" gives 12.35. BigDecimal rejects non-numeric text with
	 * NumberFormatException.
	 */
	private double twoDecimalReturnDouble(String s){
		BigDecimal b = new BigDecimal(s);
		return  b.setScale(2,RoundingMode.HALF_UP).doubleValue();
	}
	
	/**
	 * Returns the lucky activities whose changjing_id equals the argument, never null. Each
	 * ACT_STYLE_SIX entry is inserted at index 0, so [A, S1, B, S2] is ordered [S2, S1, A, B]
	 * before filtering. Any exception gives an empty or partial list.
	 */
	public List<ResponseLuckyActInfoModel> changjingId2ActInfoModel(String changjing_id){
		List<ResponseLuckyActInfoModel> returnInfoModels = new ArrayList<ResponseLuckyActInfoModel>();
		try{
			if(onlineMsgInfoDataContainer != null && onlineMsgInfoDataContainer.lkr != null){
				List<ResponseLuckyActInfoModel> actInfoModels = onlineMsgInfoDataContainer.lkr.luck_act_info;
				List<ResponseLuckyActInfoModel> sortActInfoModels = new ArrayList<ResponseLuckyActInfoModel>();
				if(actInfoModels != null && actInfoModels.size() > 0){
					//将ACT_STYLE_SIX类型的活动排在最前面
					for(int i = 0;i<actInfoModels.size();i++){
						ResponseLuckyActInfoModel temp = actInfoModels.get(i);
						if(temp != null ){
							if(Constants.ACT_STYLE_SIX.equals(temp.act_style)){
								sortActInfoModels.add(0, actInfoModels.get(i));
							}else{
								sortActInfoModels.add( actInfoModels.get(i));
							}
						}
					}
					for(int i = 0;i<sortActInfoModels.size();i++){
						ResponseLuckyActInfoModel infoModel = sortActInfoModels.get(i);
						if(infoModel != null && infoModel.changjing_id != null && changjing_id.equals(infoModel.changjing_id)){
							returnInfoModels.add(infoModel);
						}
					}
					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
		return returnInfoModels;
	}
	
	/**
	 * Builds "nameXcount" pairs joined by "、" for each goods entry: names A and B with counts 2
	 * and 1 give "AX2、BX1". A null data or detail list throws; the catch leaves every later entry
	 * without a description.
	 */
	public void setDetailDesc(){
		try{
			if(onlineMsgInfoDataContainer != null && onlineMsgInfoDataContainer.lkr != null 
					&& onlineMsgInfoDataContainer.lkr.luck_act_info != null){
				int size = onlineMsgInfoDataContainer.lkr.luck_act_info.size();
				for(int i = 0;i< size;i++){
					int dataSize = onlineMsgInfoDataContainer.lkr.luck_act_info.get(i).data.size();
					for(int j = 0;j< dataSize;j++){
						StringBuilder sb = new StringBuilder();
						GPMPrimeGoodsInfo goodInfo = onlineMsgInfoDataContainer.lkr.luck_act_info.get(i).data.get(j);
						for(int k = 0;k< goodInfo.detail.size();k++){
							sb.append(goodInfo.detail.get(k).sGoodsName);
							sb.append("X");
							sb.append(goodInfo.detail.get(k).iPacketNum);
							if(k != goodInfo.detail.size() - 1){
								sb.append("、");
							}
						}
						goodInfo.detailDesc = sb.toString();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
