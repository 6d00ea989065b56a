/*
 * Names the command file flags for the SDK and report channels in each environment, plus the WNS
 * app id.
 */
package com.tencent.qgame.live.wns;

/**
 * wns command flag 及 wns 环境相关常量
 */

public class WnsEnviroment {
    public static final String WNS_DEV_COMMAND = "pggsdk_dev.bin";
    public static final String WNS_DEBUG_COMMAND = "pggsdk_debug.bin";
    public static final String WNS_RELEASE_COMMAND = "pggsdk_release.bin";
    public static final String ZHUXIAN_DEBUG_COMMAND = "pggsdk_realdbg.bin";

    /**
     * Report-channel counterparts of the dev, debug and release SDK flags; no report flag matches
     * ZHUXIAN_DEBUG_COMMAND.
     */
    public static final String REPORT_DEV_COMMAND = "pggreport_dev.bin";
    public static final String REPORT_DEBUG_COMMAND = "pggreport_debug.bin";
    public static final String REPORT_RELEASE_COMMAND = "pggreport_release.bin";

    public static final String ZHUXIAN_WNS_ID = "YOUR_WNS_APP_ID";
}
