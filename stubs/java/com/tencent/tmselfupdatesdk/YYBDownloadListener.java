/* Stand-in for the self-update SDK's store download listener (com.tencent.tmselfupdatesdk), as the MSDK implements it. */
package com.tencent.tmselfupdatesdk;

public interface YYBDownloadListener {
    void onDownloadYYBStateChanged(String url, int state, int errorCode, String errorMsg);

    void onDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen);

    void onCheckDownloadYYBState(String url, int state, long receiveDataLen, long totalDataLen);
}
