/*
 * Supplies the current user account whenever it is asked for.
 */
package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.livesdk.webview.Account;

public interface UserAccountListener {
    Account getUserAccount();
}
