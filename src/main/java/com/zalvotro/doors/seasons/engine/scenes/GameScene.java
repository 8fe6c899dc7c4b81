/*
 * Base class for playable level scenes, built on Scene's animated show and hide. show() records
 * the level as the one to continue and lays the scene out at 480x600. It then runs the caller's
 * before-show callback, resets the inventory and reveals the toolbar and help button. hide() hides
 * the toolbar at once, then clears the scene and selects the level's stage after the transition.
 * restart() chains hide and show, re-running create() in between. Subclasses decide completion
 * through checkRequirement and react in onSuccess.
 */
package com.zalvotro.doors.seasons.engine.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.zalvotro.doors.seasons.Config;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.entities.Inventory;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.StagesManager;

public abstract class GameScene extends Scene  implements IGameScene {

    /**
     * Completion latch: create() clears it, and checkSuccess or the desktop shortcut set it, so
     * onSuccess runs at most once between two create() calls.
     */
    private boolean isSuccess;
    protected int levelNumber;
    public ResManager.ResourcesData resources = new ResManager.ResourcesData();
    /**
     * Evaluated while the object is being constructed, so Game's screen, interface and toolbar
     * must already exist before any GameScene is instantiated; methods in this class call
     * getInventory() again instead of reading this field.
     */
    protected Inventory inventory = getInventory();

    @Override
    public void create() {
        isSuccess = false;
    }

    @Override
    public ResManager.ResourcesData getResources() {
        return resources;
    }

    public Inventory getInventory() {
        return Game.instance().getScreen().getInterface().getToolbar().getInventory();
    }

    public
    int getLevelNumber() {
        return levelNumber;
    }

    public
    GameScene self() {
        return this;
    }

    /**
     * The background layer stays visible for the whole cycle: hide, then reset the inventory, then
     * show with create() as the before-show step so isSuccess is cleared and the scene rebuilt,
     * and only after the show finishes is the background hidden again.
     */
    public void restart() {
        Game.instance().getScreen().getBackgroundLayer().setVisible(true);
        hide(new Runnable() {
            @Override
            public void run() {
                getInventory().reset();
                Runnable callbackBeforeShow = new Runnable() {
                    @Override
                    public void run() {
                        create();
                    }
                };
                Runnable callbackAfterShow = new Runnable() {
                    @Override
                    public void run() {
                        Game.instance().getScreen().getBackgroundLayer().setVisible(false);
                    }
                };
                show(callbackBeforeShow, callbackAfterShow);
            }
        });
    }

    @Override
    public void show(final Runnable callBackBeforeShow, final Runnable callbackAfterShow) {
        ProgressManager.instance().setContinueLevelId(levelNumber);
        Game.instance().getScreen().getInterface().getToolbar().setLevelId(levelNumber);
        setSize(480.0F, 600.0F);
        setY(200);

        // The caller's before-show callback runs first, so anything it builds, such as create()
        // during restart, exists before the inventory reset and toolbar reveal.
        super.show(
                new Runnable() {
                    @Override
                    public void run() {
                        if (callBackBeforeShow != null) {
                            callBackBeforeShow.run();
                        }
                        getInventory().reset();
                        Game.instance().getScreen().getInterface().getToolbar().show();
                        Game.instance().getScreen().getInterface().showHelpButton();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        if (callbackAfterShow != null) {
                            callbackAfterShow.run();
                        }
                        Game.instance().getScreen().getMenuInterface().hide();
                        // The menu is hidden and the onSceneShowed hook fires only once the show
                        // transition has completed; the default hook below does nothing.
                        onSceneShowed();
                    }
                }
        );
    }

    @Override
    public void onSceneShowed() {

    }

    @Override
    public void hide(final Runnable callbackAfterClose) {
        // The toolbar is hidden before the transition starts, while the help button is hidden only
        // in the completion callback.
        Game.instance().getScreen().getInterface().getToolbar().hide();
        super.hide(new Runnable() {
            @Override
            public void run() {
                if (callbackAfterClose != null) {
                    callbackAfterClose.run();
                }
                // Runs after callbackAfterClose returns, then the active stage is set to the one
                // containing levelNumber so the stage and level screens open on it.
                clear();
                StagesManager.instance().setActiveStageId(StagesManager.instance().getStageId(levelNumber));
                Game.instance().getScreen().getInterface().hideHelpButton();
            }
        });
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Returns true only on the call that first flips isSuccess; for example two calls after the
     * requirement is met give true then false, until create() resets the latch.
     */
    public final boolean checkSuccess() {
        boolean ads = false;
        if (!isSuccess && checkRequirement()) {
            isSuccess = true;
            LogManager.instance().debugLog("SUCCESS");
            onSuccess();
            ads = true;
        }
        return ads;
    }

    protected abstract boolean checkRequirement();

    protected abstract void onSuccess();


    /**
     * On desktop, holding left Ctrl with S forces success without checkRequirement or the debug
     * log; the isSuccess guard makes it fire once even while the keys stay held.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        // Desktop debug shortcut: Ctrl+S completes the level
        if (Config.IS_DESKTOP) {
            if (!isSuccess()) {
                if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)) {
                    if (Gdx.input.isKeyPressed(Input.Keys.S)) {
                        isSuccess = true;
                        onSuccess();
                    }
                }
            }
        }
    }

    /**
     * Positions via the overload below, then maps the flag to Touchable.enabled or
     * Touchable.disabled.
     */
    public void addActor(Actor actor, float x, float y, boolean touchable){
        addActor(actor, x, y);
        actor.setTouchable(touchable ? Touchable.enabled : Touchable.disabled);
    }

    public void addActor(Actor actor, float x, float y){
        addActor(actor);
        actor.setPosition(x, y);
    }
}
