package com.tencent.msdk.sohotfix.observer;

/** Told how a patch library download ended (DownloadSoThread). */
public interface PatchSoDownloadObserver {
    /**
     * filePath names the downloaded patch file.
     */
    void downloadSuccess(String filePath);

    void downloadFailure();
}
