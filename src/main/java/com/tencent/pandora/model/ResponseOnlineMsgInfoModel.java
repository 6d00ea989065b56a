/*
 * Holds the online-message data of a server response: activity entries, control info, a channel
 * list, a lottery list, the server timestamp, a data signature, and the player's area, platform
 * and partition. act_info is exposed through both getAct_info/setAct_info and
 * getActList/setActList, and chan through getChannelList/setChannelList. getCertainActivity is the
 * only lookup, picking a single entry out of act_info.
 */
package com.tencent.pandora.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 接口（1.2）在线消息数据
 */
public class ResponseOnlineMsgInfoModel implements Serializable{

	public static final long serialVersionUID = 7259461673631879566L;
	public String no_use; //目前不使用
	public String open_id;
	public String act_num; //查询到活动数组有几个
	/**
	 * Starts as an empty list, so a fresh object can be scanned by getCertainActivity. setAct_info
	 * or setActList replaces this reference, and passing null would make that scan throw.
	 */
	public ArrayList<ResponseActInfoModel> act_info = new ArrayList<ResponseActInfoModel>();
	public String msg_timestamp; //服务器端时间戳
	public ResponseActControllerInfoModel msg_control;
	public String md5val; //服务器返回数据签名
	public String sarea = "";
	public String splatid = "";
	public String spartition = "";
	public String ret = "";
	public String sroleid = "";
	public String sdk_extend = "";
	
	public ArrayList<ResponseActChannelModel> chan = new ArrayList<ResponseActChannelModel>();
	
	public ResponseLuckyListModel lkr;
	public ArrayList<KV> extend;
	
	public String iPdrLibRet;
	public String iPdrLibMsg;
	public String err_msg;
	public String getNo_use() {
		return no_use;
	}
	public void setNo_use(String no_use) {
		this.no_use = no_use;
	}
	public String getOpen_id() {
		return open_id;
	}
	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}
	public String getAct_num() {
		return act_num;
	}
	public void setAct_num(String act_num) {
		this.act_num = act_num;
	}
	public ArrayList<ResponseActInfoModel> getAct_info() {
		return act_info;
	}
	public void setAct_info(ArrayList<ResponseActInfoModel> act_info) {
		this.act_info = act_info;
	}
	public String getMsg_timestamp() {
		return msg_timestamp;
	}
	public void setMsg_timestamp(String msg_timestamp) {
		this.msg_timestamp = msg_timestamp;
	}
	public ResponseActControllerInfoModel getMsg_control() {
		return msg_control;
	}
	public void setMsg_control(ResponseActControllerInfoModel msg_control) {
		this.msg_control = msg_control;
	}
	
	/**
	 * Returns the same act_info list as getAct_info, so a change made through either getter is
	 * seen by the other.
	 */
	public ArrayList<ResponseActInfoModel> getActList() {
		return act_info;
	}
	public void setActList(ArrayList<ResponseActInfoModel> actList) {
		this.act_info = actList;
	}
	public String getMd5val() {
		return md5val;
	}
	public void setMd5val(String md5val) {
		this.md5val = md5val;
	}
	
	public ArrayList<ResponseActChannelModel> getChannelList() {
		return chan;
	}
	public void setChannelList(ArrayList<ResponseActChannelModel> channelList) {
		this.chan = channelList;
	}
	public String getSarea() {
		return sarea;
	}
	public void setSarea(String sarea) {
		this.sarea = sarea;
	}
	public String getSplatid() {
		return splatid;
	}
	public void setSplatid(String splatid) {
		this.splatid = splatid;
	}
	public String getSpartition() {
		return spartition;
	}
	public void setSpartition(String spartition) {
		this.spartition = spartition;
	}
	
	//根据活动ID只拿出某一个活动
	public ResponseActInfoModel getCertainActivity(String actType){
		for (ResponseActInfoModel act : this.act_info) {
			if(actType.equals(act.getAct_id())){
				return act;
			}
		}
		return null;
	}
}
