/*
 * Works with GameService: loginGS and each unlock made while signed in call back into GameService
 * on the game thread. Tests read the results through isUnlocked and getScore.
 */
package com.zalvotro.doors.seasons.stubs;

import com.badlogic.gdx.Gdx;
import com.zalvotro.doors.seasons.gameservices.AchievementName;
import com.zalvotro.doors.seasons.gameservices.GameService;
import com.zalvotro.doors.seasons.gameservices.IGameServicesPlatformResolver;
import com.zalvotro.doors.seasons.gameservices.LeaderboardName;

import java.util.EnumMap;
import java.util.EnumSet;

/**
 * Stand-in for the game sign-in service, which can't be had here. Sign-in, unlocked achievements
 * and best scores are kept in memory; showing them logs what would be shown.
 */
public class GameServicesStandIn implements IGameServicesPlatformResolver {
    private boolean signedIn;
    private final EnumSet<AchievementName> unlocked = EnumSet.noneOf(AchievementName.class);
    private final EnumMap<LeaderboardName, Integer> scores = new EnumMap<LeaderboardName, Integer>(LeaderboardName.class);

    @Override
    public void loginGS() {
        signedIn = true;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                GameService.instance().onSignedInListener();
            }
        });
    }

    @Override
    public void logoutGS() {
        signedIn = false;
    }

    @Override
    public boolean isSignedInGS() {
        return signedIn;
    }

    @Override
    public void resetAllAchievements() {
        unlocked.clear();
    }

    @Override
    public void getAchievementsGS() {
        Gdx.app.log("GameServices", "achievements: " + unlocked);
    }

    @Override
    public void unlockAchievementGS(final AchievementName achievementName, boolean isImmediate) {
        if (!signedIn) return;
        unlocked.add(achievementName);
        Gdx.app.log("GameServices", "unlocked: " + achievementName);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                GameService.instance().onUnlockAchievement(achievementName);
            }
        });
    }

    @Override
    public void getLeaderboardsGS() {
        Gdx.app.log("GameServices", "leaderboards: " + scores);
    }

    @Override
    public void getLeaderboardGS(LeaderboardName leaderboardName) {
        Gdx.app.log("GameServices", "leaderboard " + leaderboardName + ": " + scores.get(leaderboardName));
    }

    @Override
    public void submitScoreGS(LeaderboardName leaderboardName, int score) {
        if (!signedIn) return;
        Integer best = scores.get(leaderboardName);
        if (best == null || score > best) scores.put(leaderboardName, score);
    }

    public boolean isUnlocked(AchievementName achievementName) {
        return unlocked.contains(achievementName);
    }

    public Integer getScore(LeaderboardName leaderboardName) {
        return scores.get(leaderboardName);
    }
}
