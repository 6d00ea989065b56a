package com.tencent.msdk.api;

/** The game's listener for login, share and wake-up results, kept by NotifyManager; the game sets none, so they go to native code. */
public interface WGPlatformObserver {
}
