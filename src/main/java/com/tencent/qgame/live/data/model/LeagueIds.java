/*
 * Plain holder of three int identifiers for a league, match and room.
 */
package com.tencent.qgame.live.data.model;

/**
 * 赛事信息。
 */
public class LeagueIds {
    public int leagueId;
    public int matchId;
    public int leagueRoomId;
}
