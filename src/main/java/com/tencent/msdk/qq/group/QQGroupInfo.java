package com.tencent.msdk.qq.group;

/** The QQ group part of a GroupRet, filled by the native core. */
public class QQGroupInfo {
}
