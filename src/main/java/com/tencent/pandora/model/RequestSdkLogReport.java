/*
 * Builds one real-time SDK log report entry: a serializable object with private String fields
 * behind get/set pairs and a public KV extension list. The four-argument and thirteen-argument
 * constructors take the user-related values from the shared PandoraJNINetWork.userInfor lookup and
 * the SDK version from PandoraJNINetWork.SDKVERSION. Those static values should therefore be
 * populated before a report is built; when userInfor is null, the openid, area and partition
 * become empty strings. The twelve-argument constructor instead copies every value exactly as
 * given.
 */
package com.tencent.pandora.model;

import android.os.Build;

import com.tencent.pandora.jni.PandoraJNINetWork;

import java.io.Serializable;
import java.util.List;

/**
 * Description:上传即时日志model
 */
public class RequestSdkLogReport implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uint_log_level;              //日志等级，1：debug, 2:warn, 3:error, 4:info
    private String str_sdk_version;             //sdk版本
    private String str_hardware_os;             //设备及操作系统版本信息
    private String str_openid;                  //用户openid
    private String str_userip;                  //用户IP
    private String uint_report_type;            //上报协议类型,1:tcp, 2:udp, 3:http
    private String uint_toreturncode;           //上报结果值,返回码
    private String str_respara;                 //用户自身的自定义上报值。必须是key=value的形式
    private String uint_serialtime;             //上报时的时间，以毫秒为单位计算，传13位
    private String sarea;						//用户所在大区ID或游戏服 ID;
    private String splatid;					    //平台id:微信1，ios2， 手Q空，不区分
    private String spartition;					//平台分区
    public List<KV> extend;                     //动态扩展字段

    /**
     * Leaves every field null, including extend; values must then come from the setters or the
     * public extend field.
     */
    public RequestSdkLogReport() {
    }

    //0-即时日志
    public RequestSdkLogReport(String uint_log_level, String uint_report_type,
                               String uint_toreturncode, String str_respara) {
        // Derives most fields itself and takes only the level, report type, return code and
        // content from the caller; extend is not set here and stays null.
        super();
        this.uint_log_level = uint_log_level;
        this.str_sdk_version = PandoraJNINetWork.SDKVERSION;
        // Brand and model are joined with no separator, then "--" and the OS release: brand
        // "acme", model "X1" and release "9" give "acmeX1--9".
        this.str_hardware_os = Build.BRAND + Build.MODEL + "--" + Build.VERSION.RELEASE;
        // Each userInfor read checks the map for null on its own and yields "" in that case;
        // otherwise the value returned by get is used as is.
        this.str_openid = PandoraJNINetWork.userInfor == null ? "" : PandoraJNINetWork.userInfor.get("openid");
        // The user IP is a fixed literal, and the platform ID below is always "1"; neither is read
        // from the device or from userInfor.
        this.str_userip = "192.168.21.1";
        this.uint_report_type = uint_report_type;
        this.uint_toreturncode = uint_toreturncode;
        // The caller's text is wrapped as a query-style string with the current role first. Role
        // "42" and content "init ok" give "roleid=42&content=init ok", and with no userInfor the
        // result is "roleid=&content=init ok". The content is concatenated as is, so an & or =
        // inside it appears unchanged.
        this.str_respara = "roleid=" + (PandoraJNINetWork.userInfor == null ? "" : PandoraJNINetWork.userInfor.get("roleid")) + "&content=" + str_respara;
        // Wall-clock time in milliseconds, the 13-digit value the field comment asks for, unlike
        // RequestStaticReport, which reports seconds.
        this.uint_serialtime = String.valueOf(System.currentTimeMillis());
        this.sarea = PandoraJNINetWork.userInfor == null ? "" : PandoraJNINetWork.userInfor.get("areaid");
        this.splatid = "1";
        this.spartition = PandoraJNINetWork.userInfor == null ? "" : PandoraJNINetWork.userInfor.get("partition");
    }

    //0-即时日志
    public RequestSdkLogReport(String uint_log_level, String str_sdk_version,
                               String str_hardware_os, String str_openid, String str_userip,
                               String uint_report_type, String uint_toreturncode,
                               String str_respara, String uint_serialtime,
                               String sarea, String splatid, String spartition) {
        // Copies all twelve arguments without change and reads no shared state, so it is the form
        // to use when every value, including timestamp and SDK version, is already known; extend
        // stays null.
        super();
        this.uint_log_level = uint_log_level;
        this.str_sdk_version = str_sdk_version;
        this.str_hardware_os = str_hardware_os;
        this.str_openid = str_openid;
        this.str_userip = str_userip;
        this.uint_report_type = uint_report_type;
        this.uint_toreturncode = uint_toreturncode;
        this.str_respara = str_respara;
        this.uint_serialtime = uint_serialtime;
        this.sarea = sarea;
        this.splatid = splatid;
        this.spartition = spartition;
    }

    /**
     * Fills the fields the same way as the four-argument constructor, taking level, report type,
     * return code and content from the arguments and everything else from the shared state and
     * fixed values, and additionally stores extend.
     */
    public RequestSdkLogReport(String uint_log_level, String str_sdk_version,
                               String str_hardware_os, String str_openid, String str_userip,
                               String uint_report_type, String uint_toreturncode,
                               String str_respara, String uint_serialtime,
                               String sarea, String splatid, String spartition,
                               List<KV> extend) {

        super();
        this.uint_log_level = uint_log_level;
        this.str_sdk_version = PandoraJNINetWork.SDKVERSION;
        this.str_hardware_os = Build.BRAND + Build.MODEL + "--"
                + Build.VERSION.RELEASE;
        this.str_openid = PandoraJNINetWork.userInfor == null ? ""
                : PandoraJNINetWork.userInfor.get("openid");
        this.str_userip = "192.168.21.1";
        this.uint_report_type = uint_report_type;
        this.uint_toreturncode = uint_toreturncode;
        this.str_respara = "roleid="
                + (PandoraJNINetWork.userInfor == null ? ""
                : PandoraJNINetWork.userInfor.get("roleid"))
                + "&content=" + str_respara;
        this.uint_serialtime = String.valueOf(System.currentTimeMillis());
        this.sarea = PandoraJNINetWork.userInfor == null ? ""
                : PandoraJNINetWork.userInfor.get("areaid");
        this.splatid = "1";
        this.spartition = PandoraJNINetWork.userInfor == null ? ""
                : PandoraJNINetWork.userInfor.get("partition");
        // The list reference is stored as passed, so later changes the caller makes to that list
        // show up in this report.
        this.extend = extend;
    }

    public String getUint_log_level() {
        return uint_log_level;
    }

    public void setUint_log_level(String uint_log_level) {
        this.uint_log_level = uint_log_level;
    }

    public String getStr_sdk_version() {
        return str_sdk_version;
    }

    public void setStr_sdk_version(String str_sdk_version) {
        this.str_sdk_version = str_sdk_version;
    }

    public String getStr_hardware_os() {
        return str_hardware_os;
    }

    public void setStr_hardware_os(String str_hardware_os) {
        this.str_hardware_os = str_hardware_os;
    }

    public String getStr_openid() {
        return str_openid;
    }

    public void setStr_openid(String str_openid) {
        this.str_openid = str_openid;
    }

    public String getStr_userip() {
        return str_userip;
    }

    public void setStr_userip(String str_userip) {
        this.str_userip = str_userip;
    }

    public String getUint_report_type() {
        return uint_report_type;
    }

    public void setUint_report_type(String uint_report_type) {
        this.uint_report_type = uint_report_type;
    }

    public String getUint_toreturncode() {
        return uint_toreturncode;
    }

    public void setUint_toreturncode(String uint_toreturncode) {
        this.uint_toreturncode = uint_toreturncode;
    }

    public String getStr_respara() {
        return str_respara;
    }

    public void setStr_respara(String str_respara) {
        this.str_respara = str_respara;
    }

    public String getUint_serialtime() {
        return uint_serialtime;
    }

    public void setUint_serialtime(String uint_serialtime) {
        this.uint_serialtime = uint_serialtime;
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

}
