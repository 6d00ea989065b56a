package com.tencent.msdk.tools;

import java.nio.charset.StandardCharsets;

/** Signs a request's timestamp with the game's MSDK key. */
public class MsdkSig {
    public static String make(String timestamp, String msdkKey) {
        // The key comes before the timestamp; the result is upper-case hex.
        return HexUtil.bytes2HexStr(MD5Util.encode((msdkKey + timestamp).getBytes(StandardCharsets.UTF_8)));
    }
}
