/*
 * Holds the summary of one live session's performance, such as bitrate, frame rate, CPU,
 * temperature, memory and network counters. Most values are kept as preformatted strings.
 * ReportUtil.reportPerformanceMessage maps each field to its own JSON key, sends a null or empty
 * field as "", and sends the row immediately.
 */
package com.tencent.qgame.live.report;

import java.io.Serializable;

/**
 * 此Bean是上报性能数据
 */
public class PerformanceFields implements Serializable {

    public String appVersion = null;
    public String gameId = null;
    public String flagType = null;
    /**
     * The only numeric measure here; it is put into the JSON as a number, not as a string.
     */
    public long liveDuration;//直播时长
    public String minSpeed;//实时码率的最小值
    public String maxSpeed;//实时码率的最大值
    public String averageSpeed;//实时码率的平均值
    public String zeroSpeedCount;//实时码率等于0，上报的次数
    public String minVra;//当前视频帧率的最小值
    public String maxVra;//当前视频帧率的最大值
    public String averageVra;//当前视频帧率的平均值
    public String zeroVraCount;//当前视频帧率等于0，上报的次数
    public String minCpuUsage;//主播使用CPU占本进程的最小值
    public String maxCpuUsage;//主播使用CPU占本进程的最大值
    public String averageCpuUsage;//主播使用CPU占本进程的平均值
    public String minTotalCpuUsage;//当前系统占用的CPU最小值，包括本进程和系统中其他进程
    public String maxTotalCpuUsage;//当前系统占用的CPU最大值，包括本进程和系统中其他进程
    public String averageTotalCpuUsage;//当前系统占用的CPU平均值，包括本进程和系统中其他进程
    public String netDisconnectErrorCount;//当前断网，出现重连的总次数
    public String netBusyWarnCount;//当前发送阻塞的总次数
    public String netReconnectWarnCount;//当前断网重连提示上报次数
    public String startTemperature;//开始直播的手机温度
    public String stopTemperature;//停止直播的手机温度
    public String averageTemperature;//本场直播手机平均温度
    public String startPss;//开始使用内存的总量
    public String endPss;//停止使用内存的总量
    public String averagePss;//直播使用内存的平均值
    /**
     * 38 slots, sent as keys ext0 to ext37; unset slots go out as "".
     */
    public String[] extras = new String[38];


    public PerformanceFields() {
    }


}
