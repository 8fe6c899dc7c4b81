/*
 * Leaderboards that scores can be submitted to; currently only opened doors.
 */
package app.achievement;

public enum LeaderboardId {

    Opened_Doors

    ;
}
