/*
 * Passes timestamps decoded from WNS responses to ServerTimeUtil, so later getServerTime calls
 * follow the server clock.
 */
package com.tencent.qgame.live.wns;

import com.tencent.qgame.component.wns.WnsReportParams;
import com.tencent.qgame.component.wns.listener.IWnsEvent;
import com.tencent.qgame.live.util.ServerTimeUtil;

/**
 * 设置sdk中获取wns返回时间，设置用以时间戳校准
 */

public class WnsEventListener implements IWnsEvent {
    @Override
    public void onWnsSendEnd(WnsReportParams params) {
    }

    @Override
    public void decodeRespMsgTime(Object o) {
        // Values that are not a Long, null included, are ignored and leave the stored server time
        // unchanged.
        if (Long.class.isInstance(o)) {
            long ts = (Long) o;
            ServerTimeUtil.setServerTime(ts);
        }
    }
}
