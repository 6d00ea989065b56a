/* Stand-in for the self-update SDK's app listener (com.tencent.tmselfupdatesdk), as the MSDK implements it. */
package com.tencent.tmselfupdatesdk;

import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public interface ITMSelfUpdateListener {
    void onDownloadAppStateChanged(int state, int errorCode, String errorMsg);

    void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen);

    void onUpdateInfoReceived(TMSelfUpdateUpdateInfo info);
}
