package com.tencent.msdk.framework.tools;

/** Names the SDK's own threads, so that they can be told apart in a thread dump. */
public class MSDKThreadTool {
    /**
     * Every name gets the "MSDK-" prefix: "loop" gives "MSDK-loop".
     */
    public static String getThreadName(String name) {
        return "MSDK-" + name;
    }
}
