/*
 * Holds one flow of an activity as read from a server response: its id, claim flag, display type,
 * condition list, and the goods given and received. setActCondInfoList ties these together. It
 * stores a condition list, recomputes the flow's qualification from each condition's is_qualified
 * flag, and then forces can_get to "0" unless the flow qualified and can_get was already "1".
 * can_get must therefore be set before the condition list is handed over, because a later
 * setCan_get call overwrites the computed result.
 */
package com.tencent.pandora.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class ResponseActFlowInfoModel implements Serializable, Comparable<ResponseActFlowInfoModel>{
	private static final long serialVersionUID = 4336847706942743987L;
	private String flow_id;
	private String can_get;
	private int show_type;
	private ArrayList<ResponseActCondInfoModel> condition_info = new ArrayList<ResponseActCondInfoModel>();
	/**
	 * Starts false, so a flow whose condition list is null or empty counts as not qualified unless
	 * setIsThisFlowQualified changed it first.
	 */
	private Boolean isThisFlowQualified = false;
	
	public String iActionId;
	public String iGoodsId;
	public String flowname;
	public ArrayList<ResponseGoodsInfoModel> fromgoods;
	public ArrayList<ResponseGoodsInfoModel> togoods;
	public String progress = "";
	public ResponseActFlowInfoModel(){
	}
	
	/**
	 * Leaves the flag unchanged for a null or empty list. Otherwise the first unqualified
	 * condition sets it false and stops the loop, and only a list in which every condition is
	 * qualified sets it true.
	 */
	private void setThisFlowQualified(){
		if(condition_info!=null){
			if(condition_info.size()>0){
				for (ResponseActCondInfoModel actCondInfoModel : condition_info) {
					if(!actCondInfoModel.isIs_qualified()){
						isThisFlowQualified = false;
						return;
					}
				}
				//走完循环了都没有false，就是正确的
				isThisFlowQualified = true;
			}
		}
	}
	
	public String getFlow_id() {
		return flow_id;
	}
	public void setFlow_id(String flow_id) {
		this.flow_id = flow_id;
	}
	public String getCan_get() {
		return can_get;
	}
	public void setCan_get(String can_get) {
		this.can_get = can_get;
	}
	public int getShow_type() {
		return show_type;
	}
	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}
	public ArrayList<ResponseActCondInfoModel> getCondition_info() {
		return condition_info;
	}
	public void setCondition_info(
			ArrayList<ResponseActCondInfoModel> condition_info) {
		this.condition_info = condition_info;
	}
	public Boolean getIsThisFlowQualified() {
		return isThisFlowQualified;
	}
	public void setIsThisFlowQualified(Boolean isThisFlowQualified) {
		this.isThisFlowQualified = isThisFlowQualified;
	}
	/**
	 * For example, can_get "1" with conditions [qualified, not qualified] ends as "0", and with
	 * both qualified it stays "1". A can_get of "0" or null always ends as "0".
	 */
	public void setActCondInfoList(ArrayList<ResponseActCondInfoModel> actCondInfoList){
		this.condition_info = actCondInfoList;
		this.setThisFlowQualified();
		if(isThisFlowQualified && "1".equals(this.getCan_get())){
			this.setCan_get("1");           
		}else{
			this.setCan_get("0");
		}
	}

	@Override
	public int compareTo(ResponseActFlowInfoModel another) {
		return 0;
	}
	
	public String getFlowname() {
		return flowname;
	}
	public void setFlowname(String flowname) {
		this.flowname = flowname;
	}
	public ArrayList<ResponseGoodsInfoModel> getFromgoods() {
		return fromgoods;
	}
	public void setFromgoods(ArrayList<ResponseGoodsInfoModel> fromgoods) {
		this.fromgoods = fromgoods;
	}
	public ArrayList<ResponseGoodsInfoModel> getTogoods() {
		return togoods;
	}
	public void setTogoods(ArrayList<ResponseGoodsInfoModel> togoods) {
		this.togoods = togoods;
	}
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
}
