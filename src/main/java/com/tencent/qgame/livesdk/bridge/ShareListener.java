/*
 * Callback asked to share the given live broadcast content.
 */
package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.livesdk.webview.ShareContent;

public interface ShareListener {
    void share(ShareContent shareContent);
}
