package com.tencent.qgame.live.media;

/**
 * 媒体方式常量类
 */

public class MediaTypeConstant {

    /**
     * The values are distinct bits, so capture types can be combined with bitwise OR.
     */
    public static int CAPTURE_TYPE_AUDIO_CAPTURE = 0x0001;//是否开启 系统录音
    public static int CAPTURE_TYPE_AUDIO_APOLLO_VOICE = 0x0002;//是否开启 阿波罗闪聊语音
    public static int CAPTURE_TYPE_GCLOUD_VOICE = 0x0004;//是否开启 腾讯云PK连麦语音
    public static int CAPTURE_TYPE_AUDIO_CUSTOM = 0x0008;//是否开启 自定义音频录制
    public static int CAPTURE_TYPE_VIDEO_CAPTURE = 0x0010;//是否开启 内置视频录制
    public static int CAPTURE_TYPE_VIDEO_CUSTOM = 0x0020;//是否开启 自定义视频录制


}
