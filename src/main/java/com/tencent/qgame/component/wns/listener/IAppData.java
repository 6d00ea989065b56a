package com.tencent.qgame.component.wns.listener;

/**
 * 运行时需要获取到应用的某些配置信息，提供此接口的实现完成配置核对
 *
 */

public interface IAppData {
    /**
     * 获取应用配置的Cmd信息
     */
    String getWnsCmd(String wnsCmd);

    /**
     * wns鉴权,UidSession信息包括 skey,Uid等信息
     */
    Object getUidSession();

    /**
     * 获取APP信息
     */
    Object getAppInfo(String key);
}
