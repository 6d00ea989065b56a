/*
 * Static guards that turn a failed check into an unchecked exception whose text is the message.
 */
package com.tencent.qgame.component.utils;

/**
 * Argument and state checks that throw at once when they fail.
 */
public class Preconditions {
    public static void checkNotNull(Object reference) {
        // With no message the exception text is the string "null", because String.valueOf of a
        // null Object gives that.
        checkNotNull(reference, null);
    }

    public static void checkNotNull(Object reference, Object message) {
        if (reference == null) {
            // The message is only turned into text on failure, so a passing check never calls its
            // toString.
            throw new NullPointerException(String.valueOf(message));
        }
    }

    public static void checkArgument(boolean expression) {
        checkArgument(expression, null);
    }

    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static void checkState(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
