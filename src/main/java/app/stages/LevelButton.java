/*
 * Level-select button that draws an atlas region chosen by its level's state, with the level
 * number in a child label. setLevel and then refreshState must run before drawing, because draw
 * uses the region and the cached draw position that refreshState computes. Taps are routed by
 * state: playable levels change scene, locked levels open one of two screens depending on the
 * previous level, and missing levels open a level screen. Press and release animate the scale and
 * alpha.
 */
package app.stages;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.l_2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;

import app.analytics.EventTracker;
import app.anim.Easing;
import ads.EventName;
import app.levels.ContinueLevelTracker;
import app.levels.LevelStateStore;
import app.levels.SceneRouter;
import app.model.LevelState;
import app.scene2.SceneManager;
import audio.ScreenRouter;
import audio.SoundManager;

public class LevelButton extends Group {
    private HashMap<LevelState, l_2> regions;
    private l_2 region;
    private Label levelLabel;
    private int level;
    private LevelState state;
    private float drawX, drawY, originX, originY, offsetX, offsetY;


    public LevelButton (HashMap<LevelState, l_2> regions, Label.LabelStyle labelStyle) {
        this.regions = regions;

        levelLabel = new Label("000", labelStyle);
        levelLabel.setAlignment(Align.center);
        addActor(levelLabel);

        this.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps are ignored while a scene transition is running, so they cannot start a
                // second scene change or open a screen over the transition.
                if(SceneManager.getInstance().isTransitioning()) return;

                // log
                EventName trackerEvent = new EventName("ButtonLevel", "level_id", level, SceneManager.getInstance().getCurrentScene().getName());
                EventTracker.secondary.track(trackerEvent);

                SoundManager.getInstance().playButtonClickSound();
                // States are compared by getValue, so every state ranked at or above AVAILABLE
                // opens the level. A LOCKED level 5 opens its level screen when level 4 is
                // available, and the game-over screen otherwise.
                if(state.getValue() >= LevelState.AVAILABLE.getValue()) {
                    SceneRouter.getInstance().tryChangeSceneToTargetLevel(level);
                } else if(state == LevelState.LOCKED) {
                    if(ContinueLevelTracker.getInstance().isLevelAvailable(level-1)) {
                        ScreenRouter.getInstance().buildLevelScreen(level).show(null);
                    } else {
                        ScreenRouter.getInstance().getGameOverScreen().show(null);
                    }
                } else if(state == LevelState.MISSING) {
                    ScreenRouter.getInstance().getLevelScreen(level).show(null);
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Pressing shrinks the button to 0.8 scale over 0.1 s, and release always scales
                // it to 0.6. Alpha dims to 0.8 only for playable states but is reset to 1 on every
                // release.
                LevelButton.this.addAction(Actions.scaleTo(0.8f, 0.8f, 0.1f, Easing.press));
                if(state.getValue() >= LevelState.AVAILABLE.getValue()) {
                    LevelButton.this.getColor().a = 0.8f;
                }
                // Calling through to ClickListener keeps its press tracking, and clicked relies on
                // that tracking.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                LevelButton.this.addAction(Actions.scaleTo(0.6f, 0.6f, 0.1f, Easing.press));
                LevelButton.this.getColor().a = 1f;
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Resets any batch tint left by earlier draws, so the region gets only the actor alpha times parentAlpha.
        batch.setColor(1f, 1f, 1f, getColor().a * parentAlpha);
        // Uses drawX and drawY as cached by refreshState, not the current getX and getY, and
        // applies the actor's scale and rotation around the region's centre.
        batch.draw(region, drawX, drawY, originX, originY, region.c(), region.b(), getScaleX(), getScaleY(), getRotation());
    }

    public void setLevel (int level) {
        this.level = level;
        levelLabel.setText(String.valueOf(level));
    }

    public void refreshState() {
        setOrigin(Align.center);
        // The state must be a key of regions; otherwise region is null.
        state = LevelStateStore.getInstance().getLevelState(level);

        region = regions.get(state);
        // Takes the region's c() and b() as its width and height, and uses half of each as the
        // rotation and scale origin.
        float width = region.c();
        float height = region.b();
        originX = width / 2;
        originY = height / 2;
        // Centres the region in the actor's bounds. For example, an actor 120 wide with a region
        // 100 wide gives offsetX 10 and drawX of getX() + 10.
        offsetX = (getWidth() - width)/2;
        offsetY = (getHeight() - height)/2;
        drawX = getX() + offsetX;
        drawY = getY() + offsetY;

        // The label is anchored by its bottom edge at a fixed local point, whatever the region's
        // size.
        levelLabel.setPosition(52f, 119f, Align.bottom);
    }
}
