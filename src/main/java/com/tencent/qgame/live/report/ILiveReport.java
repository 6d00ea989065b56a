/*
 * Contract for a reporter that takes event, error or performance beans, or a prebuilt string
 * batch.
 */
package com.tencent.qgame.live.report;

import java.util.ArrayList;

public interface ILiveReport {

    void cgiReport(ArrayList<String> reportList);

    void reportEvent(ReportFields reportFields);

    void reportErrorMessage(ErrorFields errorFields);

    void reportPerformanceMessage(PerformanceFields performanceFields);
}
