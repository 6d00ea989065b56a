package com.tencent.msdk.api;

/** The player's real-name details that WGRealNameAuth hands to the native core, which reads them. */
public class RealNameAuthInfo {
}
