/*
 * Handles the level lifecycle actions: complete, start, restart and skip. Each action first
 * publishes an EventBus event, then changes level state or the scene. Moves to another level go
 * through SceneRouter, which checks playability and picks a fallback scene. Restart and skip act
 * only while the current scene is a GameScene; otherwise they log an analytics error and do
 * nothing else. Both use ContinueLevelTracker's continue id as the current level.
 */
package app.levels;

import com.badlogic.gdx.scenes.scene2d.Actor;

import ads.PlacementInfo;
import ads.TimedEvent;

import analytics.Analytics;

import app.ServiceLocator;
import app.achievement.AchievementService;
import app.achievement.LeaderboardId;
import app.scene.BaseScene;
import app.scene.GameScene;
import app.scene.LevelsScene;
import app.scene2.SceneManager;
import app.settings.GameSettings;

import audio.EventHub;
import audio.LazyHolder;
import audio.ScreenRouter;

import events.EventBus;

import model.AdPlacement;

public class LevelController {
    private static LevelController instance;

    public static LevelController getInstance() {
        if (instance == null) {
            instance = new LevelController();
        }
        return instance;
    }

    public void completeLevel(int levelId){
        EventBus.levelCompleted.publish(new PlacementInfo(levelId));
        // Completing level n tries level n+1; when that level is not playable, SceneRouter falls
        // back to the stage selection or the level list.
        SceneRouter.getInstance().tryChangeSceneToTargetLevel(levelId + 1);
    }

    public void startLevel(int levelId, Actor levelImage) {
        // Read before openLevel below, so the event reports whether the level had already been
        // opened before this start.
        boolean wasOpenedBefore = ContinueLevelTracker.getInstance().isLevelOpened(levelId);
        long elapsedSeconds = SceneManager.getInstance().getCurrentScene().getElapsedSeconds();
        EventBus.levelStarted.publish(new TimedEvent(levelId, wasOpenedBefore, true, elapsedSeconds));

        // This marks the level OPENED and the next one AVAILABLE. The opened count is recomputed
        // right after, so the leaderboard score below uses the new total.
        LevelStateStore.getInstance().openLevel(levelId);
        ContinueLevelTracker.getInstance().updateOpenedLevelCount();

        // The grant is not gated on wasOpenedBefore, so every start gives one hint and ten coins,
        // including replays.
        LazyHolder.getInstance().addHints(1);
        LazyHolder.getInstance().addCoins(10);

        AchievementService.getInstance().checkAchievements2();
        AchievementService.getInstance().submitScore2(LeaderboardId.Opened_Doors, ContinueLevelTracker.getInstance().getOpenedLevelCount());

        ServiceLocator.getInstance().getEventTracker().getSession().getLevelTracker().onLevelStarted(levelImage);
    }

    public void restartCurrentLevel() {
        BaseScene activeScene = SceneManager.getInstance().getCurrentScene();

        if (activeScene instanceof GameScene) {
            // Publishes the continue id as the level being restarted, then shows GameScene again.
            EventBus.levelRestarted.publish(new PlacementInfo(ContinueLevelTracker.getInstance().getContinueLevelId()));
            SceneManager.getInstance().showScene(GameScene.class);

        } else {
            Analytics.getInstance().logEvent("Error: activeScene != GameScene", "methodName", "restartCurrentLevel", "activeScene", String.valueOf(activeScene));
        }
    }

    public void skipCurrentLevel() {
        BaseScene activeScene = SceneManager.getInstance().getCurrentScene();

        if (activeScene instanceof GameScene) {
            EventBus.levelSkipped.publish(new PlacementInfo(ContinueLevelTracker.getInstance().getContinueLevelId()));
            // Reads the same continue id again after the event is published.
            int currentLevelId = ContinueLevelTracker.getInstance().getContinueLevelId();

            int targetLevelId = currentLevelId + 1;
            // Same season bound as ContinueLevelTracker.isLevelPlayable; skipping past the last
            // level goes to LevelsScene instead.
            if (targetLevelId <= GameSettings.getSeasonInfo().totalLevels + (GameSettings.isSeason1 ? 0 : 50)) {
                // Checks whether a rewarded video placement is subscribed in EventHub.
                boolean isRewardedVideoShowing = EventHub.getInstance().isSubscribed(AdPlacement.REWARDED_VIDEO);
                // Below the free level count, and only with no rewarded video subscribed, the next
                // level is unlocked for free. With freeLevelCount 10, skipping from level 4 makes
                // level 5 AVAILABLE, while skipping from level 10 does not.
                if (currentLevelId < GameSettings.getSeasonInfo().freeLevelCount && !isRewardedVideoShowing) {
                    LevelStateStore.getInstance().makeLevelAvailable(targetLevelId);
                }

                // Levels that are still locked are not entered; the level screen is built for them
                // instead.
                if (ContinueLevelTracker.getInstance().isLevelAvailable(targetLevelId)) {
                    SceneRouter.getInstance().tryChangeSceneToTargetLevel(targetLevelId);
                } else {
                    ScreenRouter.getInstance().buildLevelScreen(targetLevelId).show("PauseMenu");
                }
            } else {
                // Reached when the current level is the season's last.
                SceneManager.getInstance().showScene(LevelsScene.class);
            }
        } else {
            Analytics.getInstance().logEvent("Error: activeScene != GameScene", "methodName", "skipCurrentLevel", "activeScene", String.valueOf(activeScene));
        }
    }
}
