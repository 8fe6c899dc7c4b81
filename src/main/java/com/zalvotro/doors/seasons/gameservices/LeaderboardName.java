/*
 * Names the leaderboards that scores can be submitted to.
 */
package com.zalvotro.doors.seasons.gameservices;

public enum LeaderboardName {

    Opened_Doors

}
