package com.tencent.qgame.component.utils;

public class StringAddition {
    /** The text without its line breaks; null stays null. */
    public static String filterLineBreak(String s) {
        // Removes every CR and LF, so "a\r\nb" becomes "ab".
        return s == null ? null : s.replaceAll("[\r\n]", "");
    }
}
