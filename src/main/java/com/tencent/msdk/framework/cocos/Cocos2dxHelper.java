package com.tencent.msdk.framework.cocos;

import android.app.Activity;

import java.nio.charset.StandardCharsets;

/**
 * Holds the listener (CocosAdapter) through which the native core shows its
 * dialogs; the native core calls the static show methods, and an edit box's text goes back to it.
 */
public class Cocos2dxHelper {

    public interface Cocos2dxHelperListener {
        void showDialog(String pTitle, String pMessage);

        void showEditTextDialog(String pTitle, String pContent, int pInputMode, int pInputFlag, int pReturnType,
                int pMaxLength);

        void runOnGLThread(Runnable pRunnable);
    }

    private static Cocos2dxHelperListener sListener = null;

    public static void init(Activity activity, Cocos2dxHelperListener listener) {
        sListener = listener;
    }

    /** The helper drives no sensor or sound, so pause and resume leave it as it is. */
    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void showDialog(String pTitle, String pMessage) {
        if (sListener != null) {
            sListener.showDialog(pTitle, pMessage);
        }
    }

    public static void showEditTextDialog(String pTitle, String pContent, int pInputMode, int pInputFlag,
            int pReturnType, int pMaxLength) {
        if (sListener != null) {
            sListener.showEditTextDialog(pTitle, pContent, pInputMode, pInputFlag, pReturnType, pMaxLength);
        }
    }

    public static void setEditTextDialogResult(String pResult) {
        nativeSetEditTextDialogResult(pResult.getBytes(StandardCharsets.UTF_8));
    }

    private static native void nativeSetEditTextDialogResult(byte[] pBytes);
}
