/*
 * Holds process-wide state for whether sensitive info may be collected and for the latest
 * sensitive JSON string, and passes each change on to registered observers. Each setter stores the
 * value first and then calls every observer in registration order, on the caller's thread, while
 * holding the list lock. Observers added later get no replay of earlier values, so they must read
 * them through the two getters.
 */
package com.tencent.msdk.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MSDKSensitive
{

    static private boolean couldCollectCache = false;
    static private String josnInfoCache = "";
    static private List<MSDKSensitiveInterface> observerList = Collections
            .synchronizedList(new ArrayList<MSDKSensitiveInterface>());

    /***
     * 设置是否允许收集敏感信息，如地址和手机号码
     * 
     *bCollect: 是否允许
     */
    static public void setCouldCollectSensitiveInfo(boolean bCollect)
    {
        couldCollectCache = bCollect;

        // Iterating a synchronizedList needs a manual lock on the list itself; without it a
        // concurrent registration could break the loop.
        synchronized (observerList)
        {
            for (MSDKSensitiveInterface observer : observerList)
            {
                observer.setCouldCollectSensitiveInfo(bCollect);
            }
        }
    }

    /***
     * 设置敏感信息内容，缓存并通知所有已注册的观察者
     * 
     * @param strJsonInfo
     * String 地址等信息内容的json字符串
     */
    static public void setSensitiveInfo(String strJsonInfo)
    {
        josnInfoCache = strJsonInfo;

        synchronized (observerList)
        {
            for (MSDKSensitiveInterface observer : observerList)
            {
                observer.setSensitiveInfo(strJsonInfo);
            }
        }
    }

    /***
     * 告诉游戏方，当前是否允许收集敏感信息，如地址和手机号码
     * 
     */
    static public boolean getCouldCollectSensitiveInfo()
    {
        return couldCollectCache;
    }

    /***
     * 返回最近一次设置的敏感信息json字符串
     * 
     */
    static public String getSensitiveInfo()
    {
        return josnInfoCache;
    }

    static public void RegistSensitiveObserver(MSDKSensitiveInterface _cb)
    {
        synchronized (observerList)
        {
            observerList.add(_cb);
        }
    }
}
