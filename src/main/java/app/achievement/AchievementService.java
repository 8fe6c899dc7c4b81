/*
 * Lazily created service that builds the achievement table for the current season and sends
 * updates to the game services client. onLevelCompleted refreshes the main menu and then runs
 * checkAchievements2. That check reports progress for repeatable achievements and unlocks one-shot
 * ones. It then submits the opened level count to the Opened_Doors leaderboard. With DEBUG on,
 * checks and score submissions only log, while direct progress reports and unlocks still go
 * through.
 */
package app.achievement;

import app.ServiceLocator;
import app.levels.ContinueLevelTracker;
import app.scene.MainMenuScene;
import app.scene2.SceneManager;
import app.settings.GameSettings;
import audio.Tracker;
import i1.b0;
import platform.GameServicesClient;

/** Manages the player's achievements and leaderboard scores.
 */
public class AchievementService {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AchievementService instance;
    private GameServicesClient services;

    private i1.d_2<AchievementId, Achievement> achievements;


    public AchievementService() {
        // The client is fetched once here, so all later reports and unlocks go through this same
        // client.
        services = ServiceLocator.getSdkConfig().getGameServices();

        initAchievements();
    }

    public static AchievementService getInstance() {
        if (instance == null) instance = new AchievementService();

        return instance;
    }

    /**
     * The season flag picks thresholds for the same ids by position. Season 1 uses stages 1 to 5
     * and level counts 25 and 50, with the completed and count achievements repeatable. Otherwise
     * the ids map to stages 6 to 10 and counts 75 and 100, all one-shot, so Stage_1_Opened means
     * stage 6.
     */
    private void initAchievements() {
        achievements = new i1.d_2<>();

        if (GameSettings.isSeason1) {

            achievements.g(AchievementId.Stage_1_Opened, new Achievement(Achievement.ConditionType.StageOpened, 1, false));
            achievements.g(AchievementId.Stage_2_Opened, new Achievement(Achievement.ConditionType.StageOpened, 2, false));
            achievements.g(AchievementId.Stage_3_Opened, new Achievement(Achievement.ConditionType.StageOpened, 3, false));
            achievements.g(AchievementId.Stage_4_Opened, new Achievement(Achievement.ConditionType.StageOpened, 4, false));
            achievements.g(AchievementId.Stage_5_Opened, new Achievement(Achievement.ConditionType.StageOpened, 5, false));

            achievements.g(AchievementId.Stage_1_Completed, new Achievement(Achievement.ConditionType.StageCompleted, 1, true));
            achievements.g(AchievementId.Stage_2_Completed, new Achievement(Achievement.ConditionType.StageCompleted, 2, true));
            achievements.g(AchievementId.Stage_3_Completed, new Achievement(Achievement.ConditionType.StageCompleted, 3, true));
            achievements.g(AchievementId.Stage_4_Completed, new Achievement(Achievement.ConditionType.StageCompleted, 4, true));
            achievements.g(AchievementId.Stage_5_Completed, new Achievement(Achievement.ConditionType.StageCompleted, 5, true));

            achievements.g(AchievementId.Game_Half_Completed, new Achievement(Achievement.ConditionType.LevelsCompletedCount, 25, true));
            achievements.g(AchievementId.Game_Full_Completed, new Achievement(Achievement.ConditionType.LevelsCompletedCount, 50, true));

        } else {

            achievements.g(AchievementId.Stage_1_Opened, new Achievement(Achievement.ConditionType.StageOpened, 6, false));
            achievements.g(AchievementId.Stage_2_Opened, new Achievement(Achievement.ConditionType.StageOpened, 7, false));
            achievements.g(AchievementId.Stage_3_Opened, new Achievement(Achievement.ConditionType.StageOpened, 8, false));
            achievements.g(AchievementId.Stage_4_Opened, new Achievement(Achievement.ConditionType.StageOpened, 9, false));
            achievements.g(AchievementId.Stage_5_Opened, new Achievement(Achievement.ConditionType.StageOpened, 10, false));

            achievements.g(AchievementId.Stage_1_Completed, new Achievement(Achievement.ConditionType.StageCompleted, 6, false));
            achievements.g(AchievementId.Stage_2_Completed, new Achievement(Achievement.ConditionType.StageCompleted, 7, false));
            achievements.g(AchievementId.Stage_3_Completed, new Achievement(Achievement.ConditionType.StageCompleted, 8, false));
            achievements.g(AchievementId.Stage_4_Completed, new Achievement(Achievement.ConditionType.StageCompleted, 9, false));
            achievements.g(AchievementId.Stage_5_Completed, new Achievement(Achievement.ConditionType.StageCompleted, 10, false));


            achievements.g(AchievementId.Game_Half_Completed, new Achievement(Achievement.ConditionType.LevelsCompletedCount, 75, false));
            achievements.g(AchievementId.Game_Full_Completed, new Achievement(Achievement.ConditionType.LevelsCompletedCount, 100, false));
        }
    }

    /**
     * Walks every stored achievement and acts only on those whose checkAndUpdate returns true.
     */
    public void checkAchievements2() {
        if (GameSettings.DEBUG) {
            Tracker.getInstance().log("[GameService] !! Suppress method call: `checkAchievements()` - because [Config.DEBUG = true]");
            return;
        }
        Tracker.getInstance().log("[GameService] checkAchievements()");

        try {
            for (b0.b_2<AchievementId, Achievement> entry : achievements) {
                final Achievement achievement = entry.b;
                final AchievementId achievementId = entry.a;

                // A repeatable achievement reports only on a rise. For example, 4 completed levels
                // after a previous maximum of 3 reports 4. A one-shot achievement is marked
                // unlocked before the unlock is sent, so later checks skip it.
                if (achievement.checkAndUpdate()) {
                    if (achievement.isRepeatable()) {
                        reportAchievementProgress(achievementId, achievement.getMaxProgress());
                    } else {
                        achievement.markUnlocked();
                        unlockAchievement(achievementId);
                    }
                }
            }
        }
        catch (Exception ex) {
            // An exception from any entry ends the loop, so later entries are not checked in this
            // pass; it is logged, not rethrown.
            Tracker.getInstance().logError("GameService", "double call of 'checkAchievements()'", ex);
        }
    }

    /**
     * Order matters: menu refresh, achievement check, then score submission. The scene lookup must
     * return a MainMenuScene, or the cast throws.
     */
    public void onLevelCompleted() {
        ((MainMenuScene) SceneManager.getInstance().getScene(MainMenuScene.class)).refresh();

        checkAchievements2();

        // The same opened-level count that LevelsCompletedCount conditions compare against.
        final int openedLevelCount = ContinueLevelTracker.getInstance().getOpenedLevelCount();
        submitScore2(LeaderboardId.Opened_Doors, openedLevelCount);
    }

    /** Refreshes the main menu scene. */
    public void refreshOnline() {
        ((MainMenuScene) SceneManager.getInstance().getScene(MainMenuScene.class)).refresh();
    }

    /**
     * Forwards directly to the client with no DEBUG check.
     */
    public void reportAchievementProgress(AchievementId id, int progress) {
        services.reportAchievementProgress(id, progress);
    }

    /**
     * Under DEBUG, only logs and returns without contacting the client.
     */
    public void submitScore2(LeaderboardId leaderboardName, int score) {
        if (GameSettings.DEBUG) {
            Tracker.getInstance().log("[GameService] !! Suppress method call: `submitScore()` - because [Config.DEBUG = true]");
            return;
        }
        Tracker.getInstance().log("[GameService] submitScore(); leaderboardName: " + leaderboardName + ", score: " + score);

        services.submitScore(leaderboardName, score);
    }

    /**
     * Forwards directly to the client with no DEBUG check.
     */
    public void unlockAchievement(AchievementId achievementId) {
        services.unlockAchievement(achievementId);
    }
}
