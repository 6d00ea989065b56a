/*
 * Listener for request-end reports and for the server time that DefaultProtocolCoder passes, as a
 * Long, after decoding.
 */
package com.tencent.qgame.component.wns.listener;

import com.tencent.qgame.component.wns.WnsReportParams;

public interface IWnsEvent {
    /**
     * 请求结束上报
     *
     * @param params
     */
    void onWnsSendEnd(WnsReportParams params);

    /**
     * 返回包解析完毕后的回调，target提供了服务器时间传递
     *
     * @param target
     */
    void decodeRespMsgTime(Object target);

}
