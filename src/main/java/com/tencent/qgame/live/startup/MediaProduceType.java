/*
 * Integer codes for the media production mode; LiveManager defaults to 1.
 */
package com.tencent.qgame.live.startup;

public class MediaProduceType {
    public static final int SDK_PRODUCE_TYPE = 1;
    public static final int QCLOUD_PRODUCE_TYPE = 2;
    public static final int MIXER_PRODUCE_TYPE = 3;
}
