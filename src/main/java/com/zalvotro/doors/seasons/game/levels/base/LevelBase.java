/*
 * Provides the base for a level as a scene2d Group: subclasses supply checkSolved and onComplete,
 * and tryComplete calls checkSolved and, on its first success, sets the completed flag, tracks
 * SUCCESS and calls onComplete. On desktop, act also completes the level when the keys named in
 * its comment are held. Helpers build level-specific asset paths from levelId, load drawables
 * through ResourceManager, place actors with a position and touchability, and convert actor
 * positions to coordinates relative to the stage's root group.
 */
package com.zalvotro.doors.seasons.game.levels.base;

import b1.Point;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import e0.Context2;

import java.util.Objects;

import app.ui2.Inventory;

import audio.LevelPathBuilder;
import audio.ResourceManager;
import audio.Tracker;

import app.assets2.AssetDependencies;

import app.settings.GameSettings;

import v1.PlatformType;

import tween.TransitionState;

public abstract class LevelBase extends Group implements ILevel {

    protected int levelId;
    private Inventory inputHandler;
    private TransitionState screenState;
    protected AssetDependencies hintManager;
    private boolean completed;

    public LevelBase() {
        hintManager = new AssetDependencies();
        // Calls the overridable getInputHandler; the base version returns this same field, still
        // null here, so the handler starts null unless a subclass overrides the getter or calls
        // setInputHandler later.
        inputHandler = getInputHandler();
    }

    public float getHalfHeight() {
        return getHeight() / 2;
    }

    public AssetDependencies getHintManager() {
        return hintManager;
    }

    public String localize(String key) {
        LevelPathBuilder levelPathBuilder = LevelPathBuilder.getInstance();
        // The result is a path built from levelId and key by LevelPathBuilder, not translated
        // text; getDrawable uses it to look up texture regions.
        return levelPathBuilder.buildLevelPathWithSuffix(levelId, key);
    }

    public LevelBase self() {
        return this;
    }

    public int getLevelId() {
        return levelId;
    }

    protected abstract boolean checkSolved();

    protected Inventory getInputHandler() {
        return inputHandler;
    }

    protected TransitionState getScreenState() {
        return screenState;
    }

    public TextureRegionDrawable getDrawable(String name) {
        ResourceManager resourceManager = ResourceManager.getInstance();
        // A new drawable is created on each call, wrapping the region found under the
        // level-specific name.
        return new TextureRegionDrawable(resourceManager.getTextureRegion(localize(name)));
    }

    public void setScreenState(TransitionState screenState) {
        this.screenState = screenState;
    }

    protected abstract void onComplete();

    public void onShow() {

    }

    public void onHide() {

    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // This path skips checkSolved and the SUCCESS tracking that tryComplete performs, and the
        // isCompleted check keeps it from firing once the level is done.
        if (GameSettings.getConfig().platform == PlatformType.Desktop && !isCompleted()) {
            // left Ctrl + S completes the level on desktop
            if (Context2.input.isPressed(129) && Context2.input.isPressed(47)) {
                // Setting the flag before onComplete makes later act calls and tryComplete return
                // early, so onComplete does not run twice.
                completed = true;
                onComplete();
            }
        }
    }

    public void setInputHandler(Inventory inputHandler) {
        this.inputHandler = inputHandler;
    }

    public void addActorAt2(Actor virtualChild, float x, float y) {
        addActor(virtualChild);
        virtualChild.setPosition(x, y);
    }

    public void addInteractiveActor(final Actor virtualChild, float x, float y, boolean enabled) {
        addActorAt2(virtualChild, x, y);
        // With enabled false the actor is still added and positioned but receives no touch input.
        virtualChild.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
    }

    public Point toStageCoordinates(Actor actor) {
        return toRootCoordinates(actor, false);
    }

    /**
     * Converts the actor's position to coordinates relative to the stage's root group,
     * optionally moved to the actor's center.
     */
    public Point toRootCoordinates(Actor actor, boolean center) {
        Point point = new Point();

        // The point starts at (0, 0), so this yields the actor's bottom-left corner in stage
        // coordinates.
        actor.localToStageCoordinates(point);

        // Throws NullPointerException when no season info is set; the value itself is not used.
        Objects.requireNonNull(GameSettings.getSeasonInfo());
        // Example: actor at stage (300, 500), root at (0, 50) gives (300, 250); with center and
        // size 100 by 40 the result becomes (350, 270).
        point.y -= 200.0F;
        point.x -= getStage().getRoot().getX();
        point.y -= getStage().getRoot().getY();

        if (center) point.add(actor.getWidth() / 2, actor.getHeight() / 2);

        return point;
    }

    /**
     * @return true if level has been completed
     */
    public boolean isCompleted() {
        return completed;
    }

    /**
     * Resets the completion flag.
     */
    public void resetCompleted() {
        this.completed = false;
    }

    /**
     * Check if level conditions resolved and
     * calls {@link LevelBase#onComplete()}
     *
     * @return true if level has just been completed
     */
    public final boolean tryComplete() {
        // Returns false on every call after completion, whichever path set the flag, until
        // resetCompleted clears it.
        if (completed) return false;
        if (!checkSolved()) return false;

        completed = true;
        // The SUCCESS event is tracked before onComplete runs.
        Tracker.getInstance().track("SUCCESS");
        onComplete();
        return true;
    }

    public float getHalfWidth() {
        return getWidth() / 2;
    }
}
