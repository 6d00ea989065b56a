/*
 * Carries one activity entry from a server response, plus fields the client fills in to draw it
 * (resource ids, progress text, selection state) and fields passed on to the SDK. Most members are
 * plain getters and setters over parsed values. condition_info and flow_list hold the activity's
 * conditions and its flows, each flow being a ResponseActFlowInfoModel. getActTime is the only
 * method with logic: it turns the start and end timestamps into a short display range, or null.
 */
package com.tencent.pandora.model;

import android.view.View;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *  翻盘活动，礼包活动，充值返利
 */
public class ResponseActInfoModel implements Serializable {

	private static final long serialVersionUID = -7885707618558065599L;
	private String app_id; //游戏在活动平台注册的appid
	private String act_id; //活动编号id
	private String act_title; //活动标题
	/**
	 * getActTime multiplies this by 1000 before formatting, so it is treated there as seconds.
	 */
	private long act_beg_time; //活动开始时间戳
	/**
	 * 活动类型
	 * 0  充值首冲, 1 充值返利
     * 2/新版充值返利（手Q抽奖用）
	 * 3 首冲推荐，区别为比首冲多一个跳转链接（控制流）
	 * 4 充值抽奖（handsel_cmd=41 查抽奖号码  handsel_cmd=42 抽奖）
	 * 5 全局通知，和充值无关，只是提供一个信息展示的窗口
	 */
	public long type;      
	private String act_content; //活动内容
	/**
	 * Also scaled by 1000 in getActTime, and compared there, unscaled, against a fixed cutoff that
	 * suppresses the date range.
	 */
	private long act_end_time; //活动结束时间
	private String act_url; //活动h5页面url
	private String pic_url; //首抽活动显示的图片
	private String act_style; //若是1则显示成手q的样式，需要主动查物品信息
	private String str_content; //某些参数
	
	private String act_time = ""; //活动时间
	private String show_flag; //七个字符分别代表androidV1、androidV2、androidV3、androidV4、ioSV1、ioSV2、ioSV3是否展示的标识字符串   0表示不显示 1表示显示
	private String showflag; //7个字符长的长度 表示活动要显示的渠道
	private String titleicon = ""; //不用主动执行查询接口的活动，则用这个标题图
	private String jumpurl = ""; //活动跳转URL
	private String limittype = ""; //1代表按天算
	private String limitnum = ""; //这次活动限制领取次数
	private String usenum = ""; //已经领了几次
	private String limitbusiness = "";
	public int awardsIconRes = 0;
	public int backgroundResNormal = 0;
	public int backgroundResSelect = 0;
	public int actLingquRes = 0;
	public int actLingquBiaozhi = 0; 
	/**
	 * Holds an android.view.View visibility constant and defaults to GONE, so the progress bar
	 * stays hidden until a caller changes it.
	 */
	public int actProgressBarBiaozhi = View.GONE;
	public String info_id = ""; //接口2.1请求当前活动信息id
	public int actTitleColor = 0;
	public String baifenbi = ""; //进度百分比
	public String actJinDuShow = ""; //进度 当前/目标
	public int actJindu = 0; //进度值
	
	//以下为发送给sdk，sdk需要分析的其他数据
	public String sarea = "";
	public String splatid = "";
	public String spartition = "";
	public String realicon = "";
	public String status = "";
	public long currentTime = 0L;
	
	public String redIcon = "0";
	/**
	 * Public and initialised to an empty list, so it can be iterated without a null check unless
	 * someone assigns it directly.
	 */
	public ArrayList<ResponseActCondInfoModel> condition_info = new ArrayList<ResponseActCondInfoModel>(); //活动的条件数组
	/**
	 * Starts empty. setFlow_list stores the caller's list reference instead of copying it, so
	 * later changes to that list show up here.
	 */
	private ArrayList<ResponseActFlowInfoModel> flow_list = new ArrayList<ResponseActFlowInfoModel>();
	/**
	 * Only set by callers. Nothing in this class derives it from flow_list or from the flows'
	 * can_get values.
	 */
	public int isAllFlowBelongToThisActInfoIsCanGet = 0;//1为可领，0为不可领
	private String user_finish_time; //当前领取时间 若==0则无法领取
	
	//以下为客户端的动画表现形式用户自定义的是否选中
	public boolean isSelect = false;
	

	public String daojucheng_id; //特色玩法的服务器端道具呈现
	/**
	 * Left null until assigned. Only getData and setData touch it here.
	 */
	public List<GPMPrimeGoodsInfo> data;//特色玩法的服务器端道具呈现后的商品具体信息
	public String md5_val;
	public List<KV> extend; //额外数据
	public long channelId;
	public String getInfo_id() {
		return info_id;
	}
	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}
	public String getShowflag() {
		return showflag;
	}
	public void setShowflag(String showflag) {
		this.showflag = showflag;
	}
	public String getUser_finish_time() {
		return user_finish_time;
	}
	public void setUser_finish_time(String user_finish_time) {
		this.user_finish_time = user_finish_time;
	}
	public String getApp_id() {
	    
		return app_id;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}
	public String getAct_id() {
		return act_id;
	}
	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}
	public String getAct_title() {
		return act_title;
	}
	public void setAct_title(String act_title) {
		this.act_title = act_title;
	}
	public long getAct_beg_time() {
		return act_beg_time;
	}
	public void setAct_beg_time(long act_beg_time) {
		this.act_beg_time = act_beg_time;
	}
	public String getAct_content() {
		return act_content;
	}
	public void setAct_content(String act_content) {
		this.act_content = act_content;
	}
	public long getAct_end_time() {
		return act_end_time;
	}
	public void setAct_end_time(long act_end_time) {
		this.act_end_time = act_end_time;
	}
	public String getAct_url() {
		return act_url;
	}
	public void setAct_url(String act_url) {
		this.act_url = act_url;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getAct_style() {
		return act_style;
	}
	public void setAct_style(String act_style) {
		this.act_style = act_style;
	}
	
	public String getStr_content() {
		return str_content;
	}
	public void setStr_content(String str_content) {
		this.str_content = str_content;
	}
	
	public String getAct_time() {
		return act_time;
	}
	public void setAct_time(String act_time) {
		this.act_time = act_time;
	}
	public String getShow_flag() {
		return show_flag;
	}
	public void setShow_flag(String show_flag) {
		this.show_flag = show_flag;
	}
	public String getTitleicon() {
		return titleicon;
	}
	public void setTitleicon(String titleicon) {
		this.titleicon = titleicon;
	}
	public String getJumpurl() {
		return jumpurl;
	}
	public void setJumpurl(String jumpurl) {
		this.jumpurl = jumpurl;
	}
	public String getLimittype() {
		return limittype;
	}
	public void setLimittype(String limittype) {
		this.limittype = limittype;
	}
	public String getLimitnum() {
		return limitnum;
	}
	public void setLimitnum(String limitnum) {
		this.limitnum = limitnum;
	}
	public String getUsenum() {
		return usenum;
	}
	public void setUsenum(String usenum) {
		this.usenum = usenum;
	}
	public String getLimitbusiness() {
		return limitbusiness;
	}
	public void setLimitbusiness(String limitbusiness) {
		this.limitbusiness = limitbusiness;
	}
	
	public ArrayList<ResponseActFlowInfoModel> getFlow_list() {
		return flow_list;
	}
	public void setFlow_list(ArrayList<ResponseActFlowInfoModel> flow_list) {
		this.flow_list = flow_list;
	}
	public int getIsAllFlowBelongToThisActInfoIsCanGet() {
		return isAllFlowBelongToThisActInfoIsCanGet;
	}
	public void setIsAllFlowBelongToThisActInfoIsCanGet(
			int isAllFlowBelongToThisActInfoIsCanGet) {
		this.isAllFlowBelongToThisActInfoIsCanGet = isAllFlowBelongToThisActInfoIsCanGet;
	}
	
	public String getDaojucheng_id() {
		return daojucheng_id;
	}
	public void setDaojucheng_id(String daojucheng_id) {
		this.daojucheng_id = daojucheng_id;
	}
	public List<GPMPrimeGoodsInfo> getData() {
		return data;
	}
	public void setData(List<GPMPrimeGoodsInfo> data) {
		this.data = data;
	}
	/**
	 * Returns a range such as "03月05日-03月12日" built from the start and end times, or null once the
	 * end time reaches the cutoff, so callers must handle null. A new SimpleDateFormat is created
	 * on each call, and it formats in the device's default time zone.
	 */
	public String getActTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		long ltStart;
		long ltEnd;
		// The stored values are multiplied by 1000 because SimpleDateFormat.format takes
		// milliseconds. For example, a start of 1000 seconds becomes 1000000 milliseconds.
		ltStart = this.getAct_beg_time()*1000;
		ltEnd = this.getAct_end_time()*1000;
		// The test uses the raw end time, not ltEnd. Any end time equal to or above this value
		// returns null before anything is formatted.
		if(this.getAct_end_time() >= 1514736000L){
			return null;
		}else{
			// The pattern has month and day only, with no year, so a range crossing a year
			// boundary reads like "12月30日-01月02日".
			return (sdf.format(ltStart))+"-"+(sdf.format(ltEnd));
		}
	}
}
