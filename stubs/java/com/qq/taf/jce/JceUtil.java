/*
 * Stand-in for the outside tagged binary format library's helpers: the field equality that structs'
 * equals use.
 */
package com.qq.taf.jce;

import java.util.Objects;

public final class JceUtil {
    public static boolean equals(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }
}
