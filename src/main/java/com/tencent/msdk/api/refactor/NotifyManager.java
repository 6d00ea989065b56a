package com.tencent.msdk.api.refactor;

import com.tencent.msdk.api.WGGroupObserver;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WGRealNameAuthObserver;
import com.tencent.msdk.api.WGWebviewObserver;
import com.tencent.msdk.myapp.autoupdate.WGSaveUpdateObserver;

/**
 * Holds the observers that the game sets through WGPlatform; a new one replaces the old, and null
 * clears it. The game in this tree sets none, so results go to the native side.
 */
public class NotifyManager {
    public static WGPlatformObserver platformObserver;
    public static WGRealNameAuthObserver realNameAuthObserver;
    public static WGWebviewObserver webviewObserver;
    public static WGGroupObserver groupObserver;
    public static WGSaveUpdateObserver saveUpdateObserver;

    public static void setPlatformObserver(WGPlatformObserver observer) {
        platformObserver = observer;
    }

    public static void setRealNameAuthObserver(WGRealNameAuthObserver observer) {
        realNameAuthObserver = observer;
    }

    public static void setWebviewObserver(WGWebviewObserver observer) {
        webviewObserver = observer;
    }

    public static void setGroupObserver(WGGroupObserver observer) {
        groupObserver = observer;
    }

    public static void setSaveUpdateObserver(WGSaveUpdateObserver observer) {
        saveUpdateObserver = observer;
    }
}
