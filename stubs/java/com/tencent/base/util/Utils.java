// Stand-in for the base library's Utils (outside code, not in the tree): its bit-flag helper.
package com.tencent.base.util;

public final class Utils {
    public static final class Bit {
        public static boolean has(int flags, int mask) { return (flags & mask) == mask; }
    }
}
