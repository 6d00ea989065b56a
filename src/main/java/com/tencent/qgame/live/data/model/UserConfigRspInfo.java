/*
 * Response carrier of three int settings plus a nested UserConfig that stays null until assigned.
 */
package com.tencent.qgame.live.data.model;

public class UserConfigRspInfo {
    public int logLevel;
    public int dumpFlvEnabled;
    public int dumpYUVEnabled;
    public UserConfig userConfig;
}
