// Stand-in for the base library's Maps (outside code, not in the tree).
package com.tencent.base.util;

import java.util.HashMap;

public final class Maps {
    public static <K, V> HashMap<K, V> newHashMap() { return new HashMap<>(); }
}
