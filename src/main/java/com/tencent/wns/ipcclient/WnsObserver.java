/*
 * Turns java.util.Observer notifications into typed callbacks. update accepts only an android
 * Message: its what code picks the event, arg1 and arg2 carry small values, and optional Bundle
 * extras under "event.extra" and "event.extra2" carry strings, longs or a config map. Each
 * recognised code calls one abstract method; unrecognised codes go to onOtherEvent, and
 * non-Message data is traced and dropped. Subclasses, such as the one built in
 * WnsClient.setStatusCallback, supply every callback.
 */
package com.tencent.wns.ipcclient;

import android.os.Bundle;
import android.os.Message;

import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsTracer;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class WnsObserver implements Const.Event, Observer {

    static final String TAG = "WnsObserver";


    /**
     * 将收到的事件消息分发到对应的回调方法
     */
    @Override
    public void update(Observable o, Object data) {

        // instanceof is already false for null, so the null test only makes the rejection
        // explicit.
        if (data != null && data instanceof Message) {
            Message event = (Message) data;
            // The loader is set before any extra is read so the bundle can unmarshal custom types,
            // such as the config map of event 1, with this class's loader; peekData is used so an
            // empty message does not get a bundle created for it.
            if (event.peekData() != null) {
                // set classloader
                event.peekData().setClassLoader(getClass().getClassLoader());
            }
            switch (event.what) {
                // State change: arg1 is the old state and arg2 the new one.
                case 6: {
                    int oldState = event.arg1;
                    int newState = event.arg2;
                    onServerStateUpdate(oldState, newState);
                    break;
                }
                // Auth failure: the openid comes from the extras (null when there is no bundle),
                // the flag from arg1.
                case 5: {
                    String openid = null;
                    if(event.peekData() != null){
                        openid = event.peekData().getString("event.extra");
                    }
                    int flag = event.arg1;
                    onAuthFailed(openid, flag);
                    break;
                }
                case 4: {
                    int pid = event.arg1;
                    onSuicideTime(pid);
                    break;
                }
                case 1: {
                    Map<String, Map<String, Object>> dataMap = null;
                    if(event.peekData() != null) {
                        Bundle extra = event.peekData();
                        // Unchecked cast of the serialized extra; dataMap stays null when the
                        // message has no bundle.
                        dataMap = (Map<String, Map<String, Object>>) extra.getSerializable("event.extra");
                    }
                    onConfigUpdate(dataMap);
                    break;
                }
                case 9: {
                    String errStr = null;
                    // Internal error: code from arg1, message from the extras, or null without a
                    // bundle.
                    int errCode = event.arg1;
                    if(event.peekData() != null){
                        Bundle extra = event.peekData();
                        errStr = extra.getString("event.extra");
                    }
                    onInternalError(errCode, errStr);
                    break;
                }
                case 13:{
                    // The uin defaults to 0 without a bundle, and Bundle.getLong also returns 0
                    // for a missing key; the boxed Long is unboxed into the long parameter.
                    Long uin = 0l;
                    int servicePid = event.arg1;
                    if(event.peekData() != null){
                        Bundle extra = event.peekData();
                        uin = extra.getLong("event.extra");
                    }
                    onServerLoginSucc(uin, servicePid);
                    break;
                }
                case 7:{
                    Long uin = 0l;
                    // The error string starts as "" but can become null when the bundle lacks
                    // "event.extra2".
                    String error = "";
                    int flag = event.arg1;
                    Bundle extra;
                    if(event.peekData() != null){
                        extra = event.peekData();
                        uin = extra.getLong("event.extra");
                        error = extra.getString("event.extra2");
                    }
                    onServerLoginFailed(uin, flag, error);
                    break;
                }
                case 8:{
                    Long uin = 0l;
                    int flag = event.arg1;
                    Bundle extra;
                    if(event.peekData() != null){
                        extra = event.peekData();
                        uin = extra.getLong("event.extra");
                    }
                    // arg1 is passed as the first argument and the long extra (0 when absent) as
                    // the second.
                    onWnsHeartbeat(flag, uin);
                    break;
                }
                case 14:{

                    // Carries no payload; only the event code matters.
                    onlineStateUpdate();
                    break;
                }

                case 11:
                {
                    // Version limit: result code from arg1, message and url from the two extras,
                    // both null without a bundle.
                    int resultCode = event.arg1;
                    String message = null;
                    String url = null;
                    if(event.peekData() != null)
                    {
                        message = event.peekData().getString("event.extra");
                        url = event.peekData().getString("event.extra2");
                    }
                    onExpVersionLimit(resultCode, message, url);
                    break;
                }

                case 10:
                {
                	// The connection time defaults to 0 when the message has no bundle.
                	long time = 0l;
                	if(event.peekData()!=null){
                		time = event.peekData().getLong("event.extra");
                	}
                	onServiceConnected(time);
                	break;
                }

                default:
                    onOtherEvent(event);
            }
        } else {
            // Data that is not a Message produces only a trace at level 4; no callback is called.
            WnsTracer.autoTrace(4, TAG, "recv notify  data invalid " + data, null);
        }
    }


    /**
     * Callbacks are called synchronously from update on whichever thread delivers the
     * notification.
     */
    public abstract void onAuthFailed(String openid, int errCode);

    public abstract void onServerStateUpdate(int oldState, int newState);

    public abstract void onOtherEvent(Message e);

    public abstract void onInternalError(int flag, String errStr);
    
    public abstract void onExpVersionLimit(int resultCode , String message ,String url);

    public abstract void onConfigUpdate(Map<String, Map<String, Object>> configDataMap);

    public abstract void onSuicideTime(int servicePid);

    public abstract void onServerLoginSucc(long uin, int servicePid);

    public abstract void onServerLoginFailed(long uin, int flag , String error);

    public abstract void onlineStateUpdate();
    

    public abstract void onWnsHeartbeat(final int flag, final long uin);

    public abstract void onServiceConnected(final long serviceConnectedTime);
}
