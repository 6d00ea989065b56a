/*
 * Callback that receives a WnsReportParams report through onWnsReport.
 */
package com.tencent.qgame.component.wns.listener;

import com.tencent.qgame.component.wns.WnsReportParams;

public interface IWnsReportEvent {

    void onWnsReport(WnsReportParams params);
}
