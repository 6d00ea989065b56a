/*
 * Supplies the game id and report sink, which LiveManager.initStateMachine requires to be
 * non-empty and non-null.
 */
package com.tencent.qgame.live.startup.director;

import com.tencent.qgame.live.report.ILiveReport;

public interface ILiveSdk {
    String getGameId();

    ILiveReport getLiveReportListener();
}
