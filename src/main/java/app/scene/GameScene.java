/*
 * Hosts the active level inside a dedicated layer group and ties scene lifecycle callbacks to the
 * shared game UI, save data and event bus. Entering takes the level the resource loader holds,
 * records it for continuing and installs it through setLevel, which sizes it and wires in the HUD
 * inventory and transition state. Show and hide dispatch level events and toggle the panel and
 * menu; leaving detaches the level from the layer but keeps the reference.
 */
package app.scene;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.ServiceLocator;
import app.levels.ContinueLevelTracker;
import app.levels.LevelResourceLoader;
import app.scene2.SceneManager;
import app.settings.GameSettings;
import app.ui2.Inventory;

import audio.SaveData;

import tween.TransitionState;

import events.EventBus;

import ads.PlacementStatus;
import ads.TimedEvent;

public class GameScene extends BaseScene {
    private LevelBase level;
    private final Group levelLayer = new Group();
    private final TransitionState levelTransitions = new TransitionState();

    private Inventory getHud() {
        return ServiceLocator.getEventTracker().getGameUi().getPanel().getInventory();
    }

    @Override
    public void onLeave() {
        // Only the layer is emptied here, so the level reference survives, and a later setLevel
        // with the same instance re-attaches it.
        level.onSceneLeave();
        levelLayer.clear();
        ServiceLocator.getEventTracker().getGameUi().onLevelLeave();
    }

    @Override
    public void onEnter() {
        LevelBase level = LevelResourceLoader.getInstance().getCurrentLevel();

        ContinueLevelTracker.getInstance().setContinueLevelId(level.getLevelId());

        setLevel(level);
    }

    @Override
    public void onPause() {
        SaveData.getInstance().setLastLevel(level.getLevelId());
        // Menu and overlay are switched off while paused; onHide turns the menu back on.
        ServiceLocator.getEventTracker().getMenu().setEnabled(false);
        ServiceLocator.getEventTracker().getOverlay().setActive(false);
        level.onScenePause();
    }

    @Override
    public void onHide() {
        boolean dirtyLevel = ContinueLevelTracker.getInstance().isLevelOpened(level.getLevelId());
        // The frame rate comes from whatever scene the manager reports as current, not necessarily
        // this one.
        long averageFps = SceneManager.getInstance().getCurrentScene().getAverageFps();

        // generate event
        EventBus.levelHidden.dispatch(new TimedEvent(level.getLevelId(), dirtyLevel, level.getElapsedTime(), averageFps));

        ServiceLocator.getEventTracker().getMenu().setEnabled(true);
        ServiceLocator.getEventTracker().getGameUi().getPanel().hide();
    }

    @Override
    public void onShow() {
        boolean dirtyLevel = ContinueLevelTracker.getInstance().isLevelOpened(level.getLevelId());

        // generate event
        EventBus.levelShown.dispatch(new PlacementStatus(level.getLevelId(), dirtyLevel));

        // The panel gets the level id before the HUD is reset and the panel shown.
        ServiceLocator.getEventTracker().getGameUi().getPanel().setLevelId(level.getLevelId());

        // reset hud
        getHud().resetAll();

        ServiceLocator.getEventTracker().getGameUi().getPanel().show();

        ServiceLocator.getEventTracker().getGameUi().onLevelShow();
    }

    @Override
    public String getName() {
        return "SceneGame";
    }

    @Override
    public void onCreate() {
        // Height 600 matches the size setLevel gives each level.
        setSize(GameSettings.getSeasonInfo().stageWidth, 600);
        setY(200);

        addActor(levelLayer);
    }

    public void setLevel(LevelBase level) {
        // If the same instance is passed again, it is only re-added when missing from the layer;
        // it is not resized or reset.
        if (this.level == level) {
            // After onLeave clears the layer, the kept level has no parent here, so this branch
            // puts it back.
            if (level != null && level.getParent() != levelLayer) levelLayer.addActor(level);
            return;
        }

        // remove old level
        if (this.level != null) {
            levelLayer.removeActor(this.level);
        }

        // put new level in context
        levelLayer.addActor(level);

        this.level = level;

        this.level.setSize(GameSettings.getSeasonInfo().stageWidth, 600);
        this.level.setInputHandler(getHud());

        this.level.setScreenState(levelTransitions);
        this.level.resetCompleted();
    }

}
