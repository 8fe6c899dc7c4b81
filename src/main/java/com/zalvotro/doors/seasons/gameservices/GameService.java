/*
 * Connects the game's achievements and leaderboard to a platform game-services resolver taken from
 * Game's resolver. A lazily created singleton builds a fixed achievement map at construction.
 * checkAchievements walks that map and sends each achievement whose requirement now holds; the
 * platform's answer comes back through onUnlockAchievement. After sign-in, onSignedInListener
 * refreshes the main menu buttons, re-checks achievements and submits the opened-levels count as
 * the score.
 */
package com.zalvotro.doors.seasons.gameservices;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;

public class GameService {

    /**
     * Created on the first call to instance(); the constructor needs Game's resolver to be ready
     * by then.
     */
    private static GameService instance;

    private IGameServicesPlatformResolver gameServicesActionResolver;
    /**
     * ArrayMap keeps insertion order, so achievements are checked in the order they are put in
     * initAchievements.
     */
    private ArrayMap<AchievementName, Achievement> achievements;

    public GameService(){
        gameServicesActionResolver = Game.instance().resolver().gameService();
        initAchievements();
    }

    public boolean isSignedIn(){
        return gameServicesActionResolver.isSignedInGS();
    }

    public void onSignedInListener(){
        ((MainMenuScene)SceneManager.instance().getScene(MainMenuScene.class)).updGameServicesButtons();
        // Runs on sign-in so that achievements reached while signed out are sent now; each is sent
        // only once because onSendToUnlock flags it.
        checkAchievements();
        submitScore(LeaderboardName.Opened_Doors, ProgressManager.instance().getOpenedLevelsCount());
    }

    public void unlockAchievement(AchievementName achievementName, boolean isImmediate){
        gameServicesActionResolver.unlockAchievementGS(achievementName, isImmediate);
    }

    public void checkAchievements() {
        LogManager.instance().log("[GameService] checkAchievements()");
        // Any exception inside the loop is logged and swallowed, so achievements after the failing
        // one wait for the next call, while those already flagged stay flagged.
        try {
            for (ObjectMap.Entry<AchievementName, Achievement> achievementEntry : achievements) {
                if (achievementEntry.value.isTrueRequirement()) {
                    // Flagging before sending means a repeated call before the platform answers
                    // will not resend this achievement, since isTrueRequirement then returns
                    // false.
                    achievementEntry.value.onSendToUnlock();
                    unlockAchievement(achievementEntry.key, false);
                }
            }
        } catch (Exception e){
            LogManager.instance().log("[GameService] double call checkAchievements()!");
            e.printStackTrace();
        }
    }

    /**
     * Receives the platform's unlock result, marks the local entry unlocked and grants its reward
     * once. The name must be one put into the map in initAchievements.
     */
    public void onUnlockAchievement(AchievementName achievementName){
        achievements.get(achievementName).onUnlockResult();
    }

    public void submitScore(LeaderboardName leaderboardName, int score){
        LogManager.instance().log("[GameService] submitScore(); leaderboardName: " + leaderboardName + ", score: " + score);
        gameServicesActionResolver.submitScoreGS(leaderboardName, score);
    }


    private void initAchievements(){
        achievements = new ArrayMap<AchievementName, Achievement>();

        achievements.put(AchievementName.Season_1_Opened, new Achievement(AchievementRequirement.Type.StageOpened, 1));
        achievements.put(AchievementName.Season_2_Opened, new Achievement(AchievementRequirement.Type.StageOpened, 2));
        achievements.put(AchievementName.Season_3_Opened, new Achievement(AchievementRequirement.Type.StageOpened, 3));
        achievements.put(AchievementName.Season_4_Opened, new Achievement(AchievementRequirement.Type.StageOpened, 4));
        achievements.put(AchievementName.Season_5_Opened, new Achievement(AchievementRequirement.Type.StageOpened, 5));

        achievements.put(AchievementName.Season_1_Completed, new Achievement(AchievementRequirement.Type.StageCompleted, 1));
        achievements.put(AchievementName.Season_2_Completed, new Achievement(AchievementRequirement.Type.StageCompleted, 2));
        achievements.put(AchievementName.Season_3_Completed, new Achievement(AchievementRequirement.Type.StageCompleted, 3));
        achievements.put(AchievementName.Season_4_Completed, new Achievement(AchievementRequirement.Type.StageCompleted, 4));
        achievements.put(AchievementName.Season_5_Completed, new Achievement(AchievementRequirement.Type.StageCompleted, 5));

        // 25 and 50 are thresholds on the count returned by getOpenedLevelsCount.
        achievements.put(AchievementName.PART1_Half_Game_Completed, new Achievement(AchievementRequirement.Type.LevelsCompletedCount, 25));
        achievements.put(AchievementName.PART1_Game_Completed, new Achievement(AchievementRequirement.Type.LevelsCompletedCount, 50));
        // Unlocked directly by the link tile of part 2 (StageButton), with no requirement to check.
        achievements.put(AchievementName.PART1_Discovered_New_Game_Part, new Achievement());
    }

    public static GameService instance(){
        if (instance==null) instance = new GameService();
        return instance;
    }

}
