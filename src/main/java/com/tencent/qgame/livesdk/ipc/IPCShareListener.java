/*
 * Single callback that receives a ShareContent to share.
 */
package com.tencent.qgame.livesdk.ipc;

import com.tencent.qgame.livesdk.webview.ShareContent;

public interface IPCShareListener {
    void share(ShareContent content);
}
