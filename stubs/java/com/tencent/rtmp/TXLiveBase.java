// Stand-in for the cloud push SDK's global settings: the log level that the live core sets, and the
// log listener that the SDK's JNI side (TXRtmpApi.onLogCallback) hands native log lines to.
package com.tencent.rtmp;

public class TXLiveBase {
    public interface LogListener {
        void OnLog(int level, String module, String log);
    }

    private static final TXLiveBase INSTANCE = new TXLiveBase();

    public LogListener listener;
    public int logLevel;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
