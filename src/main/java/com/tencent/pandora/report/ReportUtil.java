/*
 * Reports SDK log entries, error messages and exceptions. Each public report method wraps its work
 * in a TaskInfo and posts it to BussinessHandler, so logging and sending run when the handler
 * dispatches the task rather than inside the caller. Each task first writes the content through
 * ExceptionalLogCollect, then builds a RequestSdkLogReport, serializes it with fastjson and hands
 * the JSON string to PandoraJNINetWork.sendSDKLogReport. Each family has three forms: plain; with
 * a List<KV> assigned to the report's extend field; and with a raw string fragment spliced into
 * the JSON text by formatReq. The isReportOn flag, set through setIsReport, gates only the network
 * send of the sdkReport family, while error and exception reports are always sent.
 */
package com.tencent.pandora.report;

import com.alibaba.fastjson.JSON;
import com.tencent.pandora.business.BussinessHandler;
import com.tencent.pandora.business.TaskInfo;
import com.tencent.pandora.jni.PandoraJNINetWork;
import com.tencent.pandora.logcollect.ExceptionalLogCollect;
import com.tencent.pandora.model.KV;
import com.tencent.pandora.model.RequestSdkLogReport;
import com.tencent.pandora.tool.RealTimeLogReport;

import java.util.List;

public class ReportUtil {
    /**
     * Selector values for writeUserLog: this one makes it cast the content to String.
     */
    public static final int TYPE_STRING = 1;
    /**
     * Makes writeUserLog cast the content to Exception.
     */
    public static final int TYPE_EXCEPTION = 2;
    /**
     * Read inside the posted task when it runs, not when it is posted, so a setIsReport call
     * between posting and running decides whether that report is sent.
     */
    private boolean isReportOn = false;

    /**
     * Shared instance, created lazily by getInstance.
     */
    public static ReportUtil instance;

    /**
     * Creates the instance on the first call and returns the same object on every later call while
     * the field stays set.
     */
    public static ReportUtil getInstance() {
        if(instance==null){
            instance=new ReportUtil();
        }
        return instance;
    }

    /**
     * Only the exact string "1" turns reporting on; any other non-null value turns it off, for
     * example "0" or "true" both give false. A null flag throws inside the try, leaves isReportOn
     * unchanged and returns false.
     */
    public boolean setIsReport(String flag){

        // Starts false, so the exception path returns false even if reporting was already on.
        boolean report_switch=false;
        try{
            if(flag.equals("1")){
                isReportOn=true;
                report_switch=isReportOn;
            }else{
                isReportOn=false;
                report_switch=isReportOn;
            }

        }catch(Exception e){
            // Logged as two entries: the description, then the exception itself.
            writeException("ReportUtil:setIsReport catched exception-"+e.getMessage(), e);
        }

        return report_switch;
    }

    /**
     * Queues a log entry for content and, when reporting is switched on, a network report carrying
     * sdk_type and toreturncode.
     */
    public void sdkReport(final String content,final String sdk_type,final String toreturncode) {

        try{
            // The anonymous task captures the final parameters; its run body executes later, when
            // BussinessHandler dispatches it.
            TaskInfo SEND_SDK_REPORT=new TaskInfo(2){
                @Override
                public void run() {
                    try {
                        // The local log write happens whether or not reporting is on.
                        ExceptionalLogCollect.sendLogData(content);
                        // Evaluated at run time, so a switch turned off after posting still
                        // suppresses this send.
                        if(isReportOn) {
                            // The first constructor argument is fixed at "2" for every report in
                            // this class; the caller's sdk_type and return code pass through
                            // unchanged.
                            RequestSdkLogReport sdkReport = new RequestSdkLogReport("2", sdk_type, toreturncode, content);
                            String data = JSON.toJSONString(sdkReport);
                            PandoraJNINetWork.sendSDKLogReport(data);
                        }
                    }catch (Exception e){

                    }
                }
            };
            // Only an exception thrown while building or posting the task reaches the outer catch;
            // exceptions inside run are swallowed there.
            BussinessHandler.getInstance().post(SEND_SDK_REPORT);
        }catch (Exception e){
            writeException("ReportUtil:sdkReport catched exception-"+e.getMessage(), e);
        }
    }

    /**
     * Same as sdkReport, but assigns the key/value list to the report's extend field so fastjson
     * serializes it with the other fields.
     */
    public void sdkReportExtend(final String content,final String sdk_type,final String toreturncode,final List<KV> extend) {

        try{
            TaskInfo SEND_SDK_REPORT=new TaskInfo(2){
                @Override
                public void run() {
                    try {
                        ExceptionalLogCollect.sendLogData(content);
                        if(isReportOn) {
                            RequestSdkLogReport sdkReport = new RequestSdkLogReport("2", sdk_type, toreturncode, content);
                            sdkReport.extend = extend;
                            String data = JSON.toJSONString(sdkReport);
                            PandoraJNINetWork.sendSDKLogReport(data);
                        }
                    }catch (Exception e){

                    }
                }
            };
            BussinessHandler.getInstance().post(SEND_SDK_REPORT);
        }catch (Exception e){
            writeException("ReportUtil:sdkReport catched exception-"+e.getMessage(), e);
        }
    }

    /**
     * Same as sdkReport, but extend is a raw JSON member fragment that formatReq appends to the
     * serialized report text instead of an object field.
     */
    public void sdkReportExtendLua(final String content,final String sdk_type,final String toreturncode,final String extend) {

        try{
            TaskInfo SEND_SDK_REPORT=new TaskInfo(2){
                @Override
                public void run() {
                    try {
                        ExceptionalLogCollect.sendLogData(content);
                        if(isReportOn) {
                            RequestSdkLogReport sdkReport = new RequestSdkLogReport("2", sdk_type, toreturncode, content);
                            String data = JSON.toJSONString(sdkReport);
                            // With data {"x":1} and extend "k":"v", the sent string becomes
                            // {"x":1,"k":"v"}.
                            PandoraJNINetWork.sendSDKLogReport(formatReq(data,extend));
                        }
                    }catch (Exception e){

                    }
                }
            };
            BussinessHandler.getInstance().post(SEND_SDK_REPORT);
        }catch (Exception e){
            writeException("ReportUtil:sdkReport catched exception-"+e.getMessage(), e);
        }
    }

    /**
     * Writes a Lua error to the Lua exception log and always sends it, with the sdk type fixed at
     * "2" and no isReportOn check.
     */
    public void luaErrorReport(final String errorMsg,final String toreturncode) {
        try{
            TaskInfo EXCEPTION_MESSAGE_REPROT=new TaskInfo(2){
                @Override
                public void run() {
                    try {
                        // The local entry joins message and code, for example "bad arg" with "101"
                        // becomes "bad arg,ErrorCode:101"; the network report keeps them in
                        // separate fields.
                        ExceptionalLogCollect.writeLuaException(errorMsg+",ErrorCode:"+toreturncode);
                        RequestSdkLogReport sdkReport = new RequestSdkLogReport("2", "2", toreturncode, errorMsg);
                        String data = JSON.toJSONString(sdkReport);
                        PandoraJNINetWork.sendSDKLogReport(data);
                    }catch (Exception e){

                    }
                }
            };
            BussinessHandler.getInstance().post(EXCEPTION_MESSAGE_REPROT);
        }catch (Exception e){
            writeException("ReportUtil:luaErrorReport catched exception-"+e.getMessage(), e);
        }
    }

    /**
     * Lua error report that also attaches the key/value list as the report's extend field.
     */
    public void luaErrorReportExtend(final String errorMsg,final String toreturncode,final List<KV> extend) {
        try{
            TaskInfo EXCEPTION_MESSAGE_REPROT=new TaskInfo(2){
                @Override
                public void run() {
                    try {
                        ExceptionalLogCollect.writeLuaException(errorMsg+",ErrorCode:"+toreturncode);
                        RequestSdkLogReport sdkReport = new RequestSdkLogReport("2", "2", toreturncode, errorMsg);
                        sdkReport.extend = extend;
                        String data = JSON.toJSONString(sdkReport);
                        PandoraJNINetWork.sendSDKLogReport(data);
                    }catch (Exception e){

                    }
                }
            };
            BussinessHandler.getInstance().post(EXCEPTION_MESSAGE_REPROT);
        }catch (Exception e){
            writeException("ReportUtil:luaErrorReport catched exception-"+e.getMessage(), e);
        }
    }

    /**
     * Lua error report whose extend string is spliced into the JSON text by formatReq.
     */
    public void luaErrorReportExtendLua(final String errorMsg,final String toreturncode,final String extend) {
        try{
            TaskInfo EXCEPTION_MESSAGE_REPROT=new TaskInfo(2){
                @Override
                public void run() {
                    try {
                        ExceptionalLogCollect.writeLuaException(errorMsg+",ErrorCode:"+toreturncode);
                        RequestSdkLogReport sdkReport = new RequestSdkLogReport("2", "2", toreturncode, errorMsg);
                        String data = JSON.toJSONString(sdkReport);
                        PandoraJNINetWork.sendSDKLogReport(formatReq(data,extend));
                    }catch (Exception e){

                    }
                }
            };
            BussinessHandler.getInstance().post(EXCEPTION_MESSAGE_REPROT);
        }catch (Exception e){
            writeException("ReportUtil:luaErrorReport catched exception-"+e.getMessage(), e);
        }
    }

    /**
     * Writes the exception to the Lua exception log and always sends a report whose content is the
     * text RealTimeLogReport.formEx builds from the exception.
     */
    public void luaExceptionReport(final Exception e,final String toreturncode) {
        try{
            TaskInfo EXCEPTION_REPROT=new TaskInfo(2){
                @Override
                public void run() {
                    try {
                        ExceptionalLogCollect.writeLuaException(e);
                        // formEx runs inside the task, so the exception is formatted when the task
                        // runs, not when it is posted.
                        RequestSdkLogReport sdkReport = new RequestSdkLogReport("2", "2", toreturncode, RealTimeLogReport.formEx(e));
                        String data = JSON.toJSONString(sdkReport);
                        PandoraJNINetWork.sendSDKLogReport(data);
                    }catch (Exception te){

                    }
                }
            };
            BussinessHandler.getInstance().post(EXCEPTION_REPROT);
        }catch (Exception ex){
            writeException("ReportUtil:luaExceptionReport catched exception-"+e.getMessage(), e);
        }
    }

    /**
     * Lua exception report that also attaches the key/value list as the report's extend field.
     */
    public void luaExceptionReportExtend(final Exception e,final String toreturncode,final List<KV> extend) {
        try{
            TaskInfo EXCEPTION_REPROT=new TaskInfo(2){
                @Override
                public void run() {
                    try {
                        ExceptionalLogCollect.writeLuaException(e);
                        RequestSdkLogReport sdkReport = new RequestSdkLogReport("2", "2", toreturncode, RealTimeLogReport.formEx(e));
                        sdkReport.extend = extend;
                        String data = JSON.toJSONString(sdkReport);
                        PandoraJNINetWork.sendSDKLogReport(data);
                    }catch (Exception te){

                    }
                }
            };
            BussinessHandler.getInstance().post(EXCEPTION_REPROT);
        }catch (Exception ex){
            writeException("ReportUtil:luaExceptionReport catched exception-"+e.getMessage(), e);
        }
    }

    /**
     * Lua exception report whose extend string is appended to the JSON text by formatReq.
     */
    public void luaExceptionReportExtendLua(final Exception e,final String toreturncode,final String extend) {
        try{
            TaskInfo EXCEPTION_REPROT=new TaskInfo(2){
                @Override
                public void run() {
                    try {
                        ExceptionalLogCollect.writeLuaException(e);
                        RequestSdkLogReport sdkReport = new RequestSdkLogReport("2", "2", toreturncode, RealTimeLogReport.formEx(e));
                        String data = JSON.toJSONString(sdkReport);
                        PandoraJNINetWork.sendSDKLogReport(formatReq(data,extend));
                    }catch (Exception te){

                    }
                }
            };
            BussinessHandler.getInstance().post(EXCEPTION_REPROT);
        }catch (Exception ex){
            writeException("ReportUtil:luaExceptionReport catched exception-"+e.getMessage(), e);
        }
    }

    /**
     * Like luaExceptionReport, but the local copy goes through sendLogData rather than the Lua
     * exception log; sending is not gated by isReportOn.
     */
    public void exceptionReport(final Exception e,final String toreturncode) {
        try{
            TaskInfo EXCEPTION_REPROT=new TaskInfo(2){
                @Override
                public void run() {
                    try {
                        ExceptionalLogCollect.sendLogData(e);
                        RequestSdkLogReport sdkReport = new RequestSdkLogReport("2", "2", toreturncode, RealTimeLogReport.formEx(e));
                        String data = JSON.toJSONString(sdkReport);
                        PandoraJNINetWork.sendSDKLogReport(data);
                    }catch (Exception te){

                    }
                }
            };
            BussinessHandler.getInstance().post(EXCEPTION_REPROT);
        }catch (Exception ex){
            writeException("ReportUtil:exceptionReport catched exception-"+e.getMessage(), e);
        }
    }

    /**
     * Exception report that also assigns the key/value list to the report's extend field.
     */
    public void exceptionReportExtend(final Exception e,final String toreturncode,final List<KV> extend) {
        try{
            TaskInfo EXCEPTION_REPROT=new TaskInfo(2){
                @Override
                public void run() {
                    try {
                        ExceptionalLogCollect.sendLogData(e);
                        RequestSdkLogReport sdkReport = new RequestSdkLogReport("2", "2", toreturncode, RealTimeLogReport.formEx(e));
                        sdkReport.extend = extend;
                        String data = JSON.toJSONString(sdkReport);
                        PandoraJNINetWork.sendSDKLogReport(data);
                    }catch (Exception te){

                    }
                }
            };
            BussinessHandler.getInstance().post(EXCEPTION_REPROT);
        }catch (Exception ex){
            writeException("ReportUtil:exceptionReport catched exception-"+e.getMessage(), e);
        }
    }

    /**
     * Exception report whose extend string is merged into the serialized JSON by formatReq.
     */
    public void exceptionReportExtendLua(final Exception e,final String toreturncode,final String extend) {
        try{
            TaskInfo EXCEPTION_REPROT=new TaskInfo(2){
                @Override
                public void run() {
                    try {
                        ExceptionalLogCollect.sendLogData(e);
                        RequestSdkLogReport sdkReport = new RequestSdkLogReport("2", "2", toreturncode, RealTimeLogReport.formEx(e));
                        String data = JSON.toJSONString(sdkReport);
                        PandoraJNINetWork.sendSDKLogReport(formatReq(data,extend));
                    }catch (Exception te){

                    }
                }
            };
            BussinessHandler.getInstance().post(EXCEPTION_REPROT);
        }catch (Exception ex){
            writeException("ReportUtil:exceptionReport catched exception-"+e.getMessage(), e);
        }
    }

    /**
     * Like luaErrorReport, but the combined "message,ErrorCode:code" entry goes through
     * sendLogData instead of the Lua exception log.
     */
    public void errorReport(final String errorMsg,final String toreturncode) {
        try{
            TaskInfo EXCEPTION_MESSAGE_REPROT=new TaskInfo(2){
                @Override
                public void run() {
                    try {
                        ExceptionalLogCollect.sendLogData(errorMsg+",ErrorCode:"+toreturncode);
                        RequestSdkLogReport sdkReport = new RequestSdkLogReport("2", "2", toreturncode, errorMsg);
                        String data = JSON.toJSONString(sdkReport);
                        PandoraJNINetWork.sendSDKLogReport(data);
                    }catch (Exception e){

                    }
                }
            };
            BussinessHandler.getInstance().post(EXCEPTION_MESSAGE_REPROT);
        }catch (Exception e){
            writeException("ReportUtil:errorReport catched exception-"+e.getMessage(), e);
        }
    }

    /**
     * Error report that also attaches the key/value list as the report's extend field.
     */
    public void errorReportExtend(final String errorMsg,final String toreturncode,final List<KV> extend) {
        try{
            TaskInfo EXCEPTION_MESSAGE_REPROT=new TaskInfo(2){
                @Override
                public void run() {
                    try {
                        ExceptionalLogCollect.sendLogData(errorMsg+",ErrorCode:"+toreturncode);
                        RequestSdkLogReport sdkReport = new RequestSdkLogReport("2", "2", toreturncode, errorMsg);
                        sdkReport.extend = extend;
                        String data = JSON.toJSONString(sdkReport);
                        PandoraJNINetWork.sendSDKLogReport(data);
                    }catch (Exception e){

                    }
                }
            };
            BussinessHandler.getInstance().post(EXCEPTION_MESSAGE_REPROT);
        }catch (Exception e){
            writeException("ReportUtil:errorReport catched exception-"+e.getMessage(), e);
        }
    }

    /**
     * Error report whose extend fragment is appended to the JSON text by formatReq.
     */
    public void errorReportExtendLua(final String errorMsg,final String toreturncode,final String extend) {
        try{
            TaskInfo EXCEPTION_MESSAGE_REPROT=new TaskInfo(2){
                @Override
                public void run() {
                    try {
                        ExceptionalLogCollect.sendLogData(errorMsg+",ErrorCode:"+toreturncode);
                        RequestSdkLogReport sdkReport = new RequestSdkLogReport("2", "2", toreturncode, errorMsg);
                        String data = JSON.toJSONString(sdkReport);
                        PandoraJNINetWork.sendSDKLogReport(formatReq(data,extend));
                    }catch (Exception e){

                    }
                }
            };
            BussinessHandler.getInstance().post(EXCEPTION_MESSAGE_REPROT);
        }catch (Exception e){
            writeException("ReportUtil:errorReport catched exception-"+e.getMessage(), e);
        }
    }

    /**
     * Writes one entry to the local log without posting a task, so it runs on the calling thread.
     */
    public void writeUserLog(Object content, int type) {
        try {
            // The type picks the cast and, with it, which sendLogData overload receives the
            // content.
            switch (type) {
                case TYPE_STRING:
                    ExceptionalLogCollect.sendLogData((String) content);
                    break;
                case TYPE_EXCEPTION:
                    // Passing a non-Exception with TYPE_EXCEPTION throws ClassCastException, which
                    // the catch below prints instead of propagating.
                    ExceptionalLogCollect.sendLogData((Exception) content);
                    break;
                // Any other type value is treated like TYPE_STRING.
                default:
                    ExceptionalLogCollect.sendLogData((String) content);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from the report methods' outer catch blocks; it writes only to the local log and
     * sends nothing over the network.
     */
    public void writeException(String desc, Object content) {
        try {
            // The description is written first, so it appears before the exception entry it
            // explains.
            writeUserLog(desc, TYPE_STRING);
            // content must be an Exception, since it is cast through the TYPE_EXCEPTION branch.
            writeUserLog(content, TYPE_EXCEPTION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Appends the extend fragment as extra fields just before the closing brace of the JSON object
    private String formatReq(String tt,String extend){
        // Stays empty when splicing fails, for example on a null input or an empty tt, where
        // substring(0, -1) throws; that empty string is then sent.
        String req="";
        try{
            int size=tt.length();
            // Drops the last character, expected to be the closing brace of the object fastjson
            // produced.
            String ss=tt.substring(0,size-1);
            // For tt {"a":1} and extend "b":2, ss is {"a":1 and the result is {"a":1,"b":2}.
            String lastFix=","+extend+"}";
            req=ss+lastFix;
        }catch (Exception e){

        }
        return req;
    }

}
