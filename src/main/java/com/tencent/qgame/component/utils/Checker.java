package com.tencent.qgame.component.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks: null counts as empty.
 */
public class Checker {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    /** True when the text holds nothing but white space (or is null). */
    public static boolean isBlank(String s) {
        // trim drops every character up to U+0020, so control characters also count as blank.
        return s == null || s.trim().isEmpty();
    }
}
