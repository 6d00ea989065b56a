/*
 * Push entry point that forwards each received batch to PushManager. It then logs how long that
 * call took and the payload of the first item.
 */
package com.tencent.qgame.component.wns.push;

import com.tencent.qgame.component.utils.GLog;
import com.tencent.wns.client.data.PushData;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.ipc.AbstractPushService;

public class PushService extends AbstractPushService {

    public static final String TAG = "MyPushService";

    public boolean onPushReceived(PushData[] datas) {

        long start = System.currentTimeMillis();
        // 消息分发
        PushManager.getInstance().dispatchPushMessage(datas);

        long end = System.currentTimeMillis();
        WnsLog.i(TAG, "onPushReceived timecost = " + (end - start));

        if (datas[0].getData() != null) {
            GLog.d(TAG, "onPushReceived: " + new String(datas[0].getData()));
        }
        // Returns true for every batch, whatever parsing or dispatch finds later.
        return true;
    }

}
