/*
 * Sends the player to a target level when it is playable. Otherwise, for the first level of a
 * block of ten, it opens that stage in the stage selection. For any other level it reports an
 * error and returns to the level list.
 */
package app.levels;

import java.util.Locale;

import ads.ErrorReport;

import app.scene.GameScene;
import app.scene.LevelsScene;
import app.scene.StagesScene;
import app.scene2.SceneManager;

import audio.SaveData;
import audio.Tracker;

import events.ErrorReporter;

public class SceneRouter {
    private static SceneRouter instance;

    public static SceneRouter getInstance() {
        if (instance == null) {
            instance = new SceneRouter();
        }
        return instance;
    }

    public void tryChangeSceneToTargetLevel(int targetLevelId) {
        if (ContinueLevelTracker.getInstance().isLevelPlayable(targetLevelId)) {
            // LevelResourceLoader.loadCurrentLevel reads this id, so it is set before the scene
            // switch.
            LevelResourceLoader.getInstance().setCurrentLevelId(targetLevelId);
            SceneManager.getInstance().showScene(GameScene.class);
        } else if ((targetLevelId - 1) % 10 == 0) {
            // first level of a stage: go to the stage selection instead
            SaveData.getInstance().setCurrentStage((targetLevelId - 1) / 10 + 1);
            SceneManager.getInstance().showScene(StagesScene.class);
            Tracker.getInstance().log("LevelsManager.tryChangeSceneToTargetLevel",
                    String.format(Locale.getDefault(), "Change to next Stage in StagesScene (levelId: %d)", targetLevelId)
            );
        } else {
            // Reached for a locked level that does not start a block, or an id past the season
            // bound.
            String errorMessage = String.format(Locale.getDefault(),
                    "tryChangeSceneToTargetLevel: Level '%d' - is not available! (return to 'LevelListScene' instead)",
                    targetLevelId);
            ErrorReporter.instance.report(new ErrorReport("LevelsManager",
                    "Target level - not available",
                    errorMessage));
            SceneManager.getInstance().showScene(LevelsScene.class);
        }
    }
}
