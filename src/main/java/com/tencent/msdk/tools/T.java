/*
 * Tests whether a string is null or has no characters; whitespace counts as content.
 */
package com.tencent.msdk.tools;

public class T {
    public static boolean ckIsEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
