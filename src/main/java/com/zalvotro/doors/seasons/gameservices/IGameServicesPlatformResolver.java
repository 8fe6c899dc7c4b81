/*
 * Declares the calls a platform layer implements for sign-in, achievements and leaderboards;
 * GameService uses isSignedInGS, unlockAchievementGS and submitScoreGS.
 */
package com.zalvotro.doors.seasons.gameservices;

public interface IGameServicesPlatformResolver {

    void loginGS();
    void logoutGS();
    boolean isSignedInGS();
    void resetAllAchievements();
    void getAchievementsGS();
    void unlockAchievementGS(AchievementName achievementName, boolean isImmediate);
    void getLeaderboardsGS();
    void getLeaderboardGS(LeaderboardName leaderboardName);
    void submitScoreGS(LeaderboardName leaderboardName, int score);

}
