package com.tencent.msdk.api;

/** One QQ group of a guild (QQGroupInfoV2). */
public class QQGroup {
    /**
     * Both fields start as "", not null.
     */
    public String groupId = "";
    public String groupName = "";
}
