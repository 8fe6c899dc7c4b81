/*
 * Handles clicks on stage tiles. Each click logs ButtonStage with the stage index and the scene
 * name to the secondary tracker, then branches on the stage's reward state. MISSING shows level
 * screen 0. LOCKED picks a screen from the previous stage's state and this stage's completion.
 * OPENED logs StageOpen to the primary tracker, records the stage as opened in SaveData and shows
 * LevelsScene. Press and release tint the image keyed by the current reward.
 */
package app.stages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.HashMap;

import app.analytics.EventTracker;
import ads.EventName;
import app.model.LevelState;
import app.scene.LevelsScene;
import app.scene2.SceneManager;
import audio.SaveData;
import audio.ScreenRouter;
import audio.StageProgress;
import audio.StageRepository;

class StageBehavior extends ItemGridPanel.ItemPressHandler {
    final StageButton parent;
    final HashMap images;

    StageBehavior(StageButton parent, HashMap images) {
        // Qualified super call that binds this inner ItemPressHandler to the given StageButton as
        // its enclosing instance.
        parent.super();
        this.parent = parent;
        this.images = images;
    }

    @Override
    protected void onClick() {
        EventName evt = new EventName(
                "ButtonStage",
                "stage_id",
                StageButton.getStage(this.parent).getIndex(),
                SceneManager.getInstance().getCurrentScene().getName()
        );
        EventTracker.secondary.track(evt);

        if (StageButton.getStage(this.parent).getReward() == LevelState.MISSING) {
            ScreenRouter.getInstance().getLevelScreen(0).show(null);

        } else if (StageButton.getStage(this.parent).getReward() == LevelState.LOCKED) {
            // A LOCKED stage is reachable only when the stage at index - 1 is OPENED, and then its
            // completion decides between the complete screen and the stage screen. For example,
            // locked stage 4 with stage 3 opened and stage 4 not completed shows the stage screen.
            // Any other case shows the pause screen.
            if (StageRepository.getInstance().getStage(StageButton.getStage(this.parent).getIndex() - 1).getReward() == LevelState.OPENED) {
                if (StageProgress.getInstance().isStageCompleted(StageButton.getStage(this.parent).getIndex())) {
                    ScreenRouter.getInstance().buildStageCompleteScreen(StageButton.getStage(this.parent)).show(null);
                } else {
                    ScreenRouter.getInstance().buildStageScreen(StageButton.getStage(this.parent)).show(null);
                }
            } else {
                ScreenRouter.getInstance().getPauseScreen().show(null);
            }

        } else if (StageButton.getStage(this.parent).getReward() == LevelState.OPENED) {
            EventName eventName = new EventName(
                    "StageOpen",
                    "stage_id",
                    StageButton.getStage(this.parent).getIndex(),
                    SceneManager.getInstance().getCurrentScene().getName(),
                    "StageButton",
                    new String[0]
            );
            EventTracker.primary.track(eventName);

            SaveData.getInstance().setStageOpened(StageButton.getStage(this.parent).getIndex());
            SceneManager.getInstance().showScene(LevelsScene.class);
        }

    }

    @Override
    protected void onPress() {
        // Only OPENED (yellow) and LOCKED (pink) get a tint, and MISSING stays untinted.
        LevelState state = StageButton.getStage(this.parent).getReward();
        if (state == LevelState.OPENED) {
            ((Image)this.images.get(state)).setColor(Color.YELLOW);
        } else if (state == LevelState.LOCKED) {
            ((Image)this.images.get(state)).setColor(Color.PINK);
        }

    }

    /**
     * Resets whichever image the current reward keys, including the untinted MISSING image.
     */
    @Override
    protected void onRelease() {
        ((Image)this.images.get(StageButton.getStage(this.parent).getReward())).setColor(Color.WHITE);
    }
}
