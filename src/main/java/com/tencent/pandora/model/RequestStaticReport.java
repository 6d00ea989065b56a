/*
 * Builds one statistics report record for activity events, serializable, with mostly private
 * String fields behind get/set pairs and a few public ones. Each of the three filling constructors
 * stamps the current time in seconds and gets the client IP and device ID from CommonUtil. Each
 * also copies openid, appid and partition from PandoraJNINetWork.userInfor ("" when that map is
 * null) along with the SDK version, and fixes the OS type. The seven-argument form fixes channel,
 * jump data, count and currency; the fourteen-argument form takes those plus style and flow from
 * the caller; the fifteen-argument form also adds extend.
 */
package com.tencent.pandora.model;

import android.content.Context;

import com.tencent.pandora.jni.PandoraJNINetWork;
import com.tencent.pandora.tool.CommonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Description:上报请求数据
 */
public class RequestStaticReport implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uint_timestamp;          //上报时间
    private String uint_clientip;           //客户端外网ip
    private String str_open_id;               //openid
    private String str_phoneid;               //imei码或者设备的唯一标志
    private String uint_module;          //第三方mat：1001
    private String uint_channel_id;      //内部分发用的
    private String uint_type;
    private String str_appid;                 //忠实的appid号,如手Q游戏中心为"215"
    private String str_sdkversion;            //当前sdk版本
    private String uint_ostype;          //1等于android,2等于ios,3windows
    private String uint_act_id;          //活动ID
    private String uint_jump_type;       //资讯方式类型：0:未知 1:应用宝资讯 2:Tgclub调起微信游戏 3:TGclub调起手Q游戏 4:TGClub新闻页 5:手Q游戏调起微信游戏 6:手Q游戏调起TGClub 7:微信游戏调起T游戏
    private String str_jump_url;              //用来标志,资讯方式类型等于5或者6的时候,相应 调起的手Q或者微信游戏的游戏id
    private String partition;                 //用以标注该玩家所在的游戏大区
    private String recommend_id;              //推荐位号
    private String changjing_id;              //场景号
    private String goods_id;                  //商品id，目前goods_id和事件id是一样的
    /**
     * This field is public with no accessor, like sroleid, act_style, flow_id and extend below;
     * all of them are read and written as fields.
     */
    public String uint_count;              //商品数量(商品目前是一对一)记1y
    private String uint_fee;                  //商品扣费总值,记1y:score,不扣费的记0；uint32型，单位Y币或"虚拟币"，0表示不扣费,2表示扣两个Y币或2个“虚拟币”。（应用宝给的）
    private String currency_type;             //1表示是"虚拟币"扣费,0表示是真实Y币扣费并记录IP和操作时间等（应用宝给的）
    public String sroleid;   //角色ID
    /**
     * The int fields default to 0 and stay there after the no-argument and seven-argument
     * constructors, which also leave sroleid and extend null.
     */
    public int act_style;  //活动样式 0:默认样式(短内容) 1:默认样式(长内容) ...
    public int flow_id;
    public List<KV> extend;//推送能力上报
    /**
     * Set from PandoraJNINetWork.mContext during construction and then passed to
     * CommonUtil.getClientIp, so that call receives whatever mContext holds at that moment.
     */
    private Context context;


    /**
     * Leaves every field at its default (null or 0), with no timestamp or user data; everything
     * must be set afterwards.
     */
    public RequestStaticReport() {

    }

    //领取失败上报
    public RequestStaticReport(String uint_module, String uint_type,
                               String uint_act_id, String recommend_id,
                               String changjing_id, String goods_id,
                               String uint_fee) {
        // Used for the failure report. The caller gives module, type, activity, recommend slot,
        // scene, goods and fee; the rest is fixed or taken from shared state, and sroleid is not
        // filled here.
        super();
        this.context = PandoraJNINetWork.mContext;

        // Integer division truncates milliseconds to whole seconds, so 1234567 ms becomes "1234";
        // RequestSdkLogReport keeps milliseconds instead.
        uint_timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        uint_clientip = CommonUtil.getClientIp(context);
        str_open_id = PandoraJNINetWork.userInfor == null ? "" : PandoraJNINetWork.userInfor.get("openid");//用户openid
        str_phoneid = CommonUtil.getMatid();
        this.uint_module = uint_module;
        this.uint_channel_id = "0";//地推来源，此处固定为0
        this.uint_type = uint_type;
        str_appid = PandoraJNINetWork.userInfor == null ? "" : PandoraJNINetWork.userInfor.get("appid");
        str_sdkversion = PandoraJNINetWork.SDKVERSION;
        // The OS type is "1" in all three filling constructors, whatever device runs the code.
        uint_ostype = "1";
        this.uint_act_id = uint_act_id;
        // This form fixes jump type "0" and an empty jump URL, and below it a count of "1" and
        // currency type "0"; among the charge fields only the fee comes from the caller.
        uint_jump_type = "0";
        this.str_jump_url = "";
        partition = PandoraJNINetWork.userInfor == null ? "" : PandoraJNINetWork.userInfor.get("partition");
        this.recommend_id = recommend_id;
        this.changjing_id = changjing_id;
        this.goods_id = goods_id;
        this.uint_count = "1";
        this.uint_fee = uint_fee;
        this.currency_type = "0";
    }

    //领取成功上报方法
    public RequestStaticReport(String uint_module, String uint_channel_id,
                               String uint_type, String uint_act_id,
                               String uint_jump_type, String str_jump_url,
                               String recommend_id, String changjing_id, String goods_id,
                               String uint_count, String uint_fee, String currency_type,
                               int act_style, int flow_id) {
        // Used for the success report. Unlike the seven-argument form, channel, jump data, count
        // and currency come from the caller, sroleid is read from userInfor, and act_style and
        // flow_id are copied in.
        super();
        this.context = PandoraJNINetWork.mContext;

        this.uint_timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        this.uint_clientip = CommonUtil.getClientIp(context);
        this.str_open_id = PandoraJNINetWork.userInfor == null ? ""
                : PandoraJNINetWork.userInfor.get("openid");//用户openid
        this.str_phoneid = CommonUtil.getMatid();
        this.uint_module = uint_module;
        this.uint_channel_id = uint_channel_id;//地推来源，根据天天中奖中的 act_channel_id 传过来(后台写死)
        this.uint_type = uint_type;
        this.str_appid = PandoraJNINetWork.userInfor == null ? ""
                : PandoraJNINetWork.userInfor.get("appid");
        this.str_sdkversion = PandoraJNINetWork.SDKVERSION;
        this.uint_ostype = "1";
        this.uint_act_id = uint_act_id;
        this.uint_jump_type = uint_jump_type;
        this.str_jump_url = str_jump_url;
        this.partition = PandoraJNINetWork.userInfor == null ? ""
                : PandoraJNINetWork.userInfor.get("partition");
        this.recommend_id = recommend_id;
        this.changjing_id = changjing_id;
        this.goods_id = goods_id;
        this.uint_count = uint_count;
        this.uint_fee = uint_fee;
        this.currency_type = currency_type;
        // Only this constructor and the next one fill the role ID, again with "" when userInfor is
        // null.
        this.sroleid = PandoraJNINetWork.userInfor == null ? ""
                : PandoraJNINetWork.userInfor.get("roleid");
        this.act_style = act_style;
        this.flow_id = flow_id;
    }

    //推送能力上报
    public RequestStaticReport(String uint_module, String uint_channel_id,
                               String uint_type, String uint_act_id,
                               String uint_jump_type, String str_jump_url,
                               String recommend_id, String changjing_id, String goods_id,
                               String uint_count, String uint_fee, String currency_type,
                               int act_style, int flow_id, List extend) {
        // Fills every field the same way as the fourteen-argument form and additionally stores
        // extend.
        super();
        this.context = PandoraJNINetWork.mContext;

        this.uint_timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        this.uint_clientip = CommonUtil.getClientIp(context);
        this.str_open_id = PandoraJNINetWork.userInfor == null ? ""
                : PandoraJNINetWork.userInfor.get("openid");//用户openid
        this.str_phoneid = CommonUtil.getMatid();
        this.uint_module = uint_module;
        this.uint_channel_id = uint_channel_id;//地推来源，根据天天中奖中的 act_channel_id 传过来(后台写死)
        this.uint_type = uint_type;
        this.str_appid = PandoraJNINetWork.userInfor == null ? ""
                : PandoraJNINetWork.userInfor.get("appid");
        this.str_sdkversion = PandoraJNINetWork.SDKVERSION;
        this.uint_ostype = "1";
        this.uint_act_id = uint_act_id;
        this.uint_jump_type = uint_jump_type;
        this.str_jump_url = str_jump_url;
        this.partition = PandoraJNINetWork.userInfor == null ? ""
                : PandoraJNINetWork.userInfor.get("partition");
        this.recommend_id = recommend_id;
        this.changjing_id = changjing_id;
        this.goods_id = goods_id;
        this.uint_count = uint_count;
        this.uint_fee = uint_fee;
        this.currency_type = currency_type;
        this.sroleid = PandoraJNINetWork.userInfor == null ? ""
                : PandoraJNINetWork.userInfor.get("roleid");
        this.act_style = act_style;
        this.flow_id = flow_id;
        // The list is stored by reference as passed. Its parameter is a raw List, so element types
        // are whatever the caller put in.
        this.extend = extend;
    }

    /**
     * Plain accessors for the private fields; context has none.
     */
    public String getUint_timestamp() {
        return uint_timestamp;
    }

    public void setUint_timestamp(String uint_timestamp) {
        this.uint_timestamp = uint_timestamp;
    }

    public String getUint_clientip() {
        return uint_clientip;
    }

    public void setUint_clientip(String uint_clientip) {
        this.uint_clientip = uint_clientip;
    }

    public String getStr_open_id() {
        return str_open_id;
    }

    public void setStr_open_id(String str_open_id) {
        this.str_open_id = str_open_id;
    }

    public String getStr_phoneid() {
        return str_phoneid;
    }

    public void setStr_phoneid(String str_phoneid) {
        this.str_phoneid = str_phoneid;
    }

    public String getUint_module() {
        return uint_module;
    }

    public void setUint_module(String uint_module) {
        this.uint_module = uint_module;
    }

    public String getUint_channel_id() {
        return uint_channel_id;
    }

    public void setUint_channel_id(String uint_channel_id) {
        this.uint_channel_id = uint_channel_id;
    }

    public String getUint_type() {
        return uint_type;
    }

    public void setUint_type(String uint_type) {
        this.uint_type = uint_type;
    }

    public String getStr_appid() {
        return str_appid;
    }

    public void setStr_appid(String str_appid) {
        this.str_appid = str_appid;
    }

    public String getStr_sdkversion() {
        return str_sdkversion;
    }

    public void setStr_sdkversion(String str_sdkversion) {
        this.str_sdkversion = str_sdkversion;
    }

    public String getUint_ostype() {
        return uint_ostype;
    }

    public void setUint_ostype(String uint_ostype) {
        this.uint_ostype = uint_ostype;
    }

    public String getUint_act_id() {
        return uint_act_id;
    }

    public void setUint_act_id(String uint_act_id) {
        this.uint_act_id = uint_act_id;
    }

    public String getUint_jump_type() {
        return uint_jump_type;
    }

    public void setUint_jump_type(String uint_jump_type) {
        this.uint_jump_type = uint_jump_type;
    }

    public String getStr_jump_url() {
        return str_jump_url;
    }

    public void setStr_jump_url(String str_jump_url) {
        this.str_jump_url = str_jump_url;
    }

    public String getPartition() {
        return partition;
    }

    public void setPartition(String partition) {
        this.partition = partition;
    }

    public String getRecommend_id() {
        return recommend_id;
    }

    public void setRecommend_id(String recommend_id) {
        this.recommend_id = recommend_id;
    }

    public String getChangjing_id() {
        return changjing_id;
    }

    public void setChangjing_id(String changjing_id) {
        this.changjing_id = changjing_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getUint_fee() {
        return uint_fee;
    }

    public void setUint_fee(String uint_fee) {
        this.uint_fee = uint_fee;
    }

    public String getCurrency_type() {
        return currency_type;
    }

    public void setCurrency_type(String currency_type) {
        this.currency_type = currency_type;
    }
}
