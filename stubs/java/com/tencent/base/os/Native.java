// Stand-in for the base library's Native (outside code, not in the tree): loads native libraries
// through System.loadLibrary and answers whether that worked.
package com.tencent.base.os;

public final class Native {
    /** Unchecked, as callers that do not declare it let it through. */
    public static class NativeException extends RuntimeException {
    }

    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    /** Loads the library by its name; the build folder name is not used here. */
    public static boolean prepareLibForBuildAndLoad(String name, String buildDir) { return loadLibrary(name); }

    public static boolean needTryToLoad64bitSo() { return false; }
}
