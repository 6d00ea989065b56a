// Stand-in for the base library's StrUtils (outside code, not in the tree).
package com.tencent.base.util;

public final class StrUtils {
    public static boolean isTextEmpty(String s) { return s == null || s.trim().length() == 0; }
}
