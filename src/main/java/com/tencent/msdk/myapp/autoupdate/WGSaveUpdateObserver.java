package com.tencent.msdk.myapp.autoupdate;

/** The game's listener for self-update results, kept by NotifyManager; the game sets none. */
public interface WGSaveUpdateObserver {
}
