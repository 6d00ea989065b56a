package com.tencent.msdk.api;

/** The common part of every result that the SDK hands back. */
public class CallbackRet {
    /**
     * Starts at -1 until a result sets it; the no-argument constructor also leaves platform 0 and
     * desc empty.
     */
    public int flag = -1;
    public int platform = 0;
    public String desc = "";

    public CallbackRet() {
    }

    public CallbackRet(int platform, int flag, String desc) {
        this.platform = platform;
        this.flag = flag;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "flag: " + flag + ";platform: " + platform + ";desc: " + desc + ";";
    }
}
