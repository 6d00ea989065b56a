/*
 * Holds the section name used for the SDK danmaku configuration.
 */
package com.tencent.qgame.live.data;

public class SectionConstants {
    public static final String SECTION_GET_DANMAKU_CONFIG = "sdk_danmaku_config";
}
