package com.tencent.qgame.livesdk.webview;

/**
 * 退出网页事件
 */

public class PopBackEvent {
}
