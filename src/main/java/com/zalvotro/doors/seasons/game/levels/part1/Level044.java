/*
 * Runs a level whose entrance opens on completion, with a hidden code keypad opened by clicking a
 * region at (380, 270). checkSolved returns true unconditionally, so the level keeps no state of
 * its own to verify. Separately, a handle image slides into view and can be dragged vertically
 * within a 20-unit band. Pulling it near the top removes its hint listener and plays a sound.
 * resetCompleted builds every actor afresh, so the listeners and onComplete rely on it having run
 * first.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;
import math.MathUtil;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import audio.SoundManager;

import hints.Hint;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;

public class Level044 extends LevelBase {

    private Entrance ground;
    private CodeKeypad popup;
    private FadeImage handle;
    private DebugRegion hotspot;
    private ClickListener hintListener;

    public Level044() {
        levelId = 44;
    }

    @Override
    protected boolean checkSolved() {
        return true;
    }

    // completion behavior
    @Override
    protected void onComplete() {
        ground.open();
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        var background = new BackgroundImage(levelId);

        ground = new Entrance(levelId);
        ground.layout(116, 127, 236, 127);

        handle = new FadeImage(levelId, "eng.png");
        handle.setPosition(0, 0);

        hotspot = new DebugRegion(380, 270, 100,150);
        // The listener reads popup only when clicked, so assigning popup further down is fine. The
        // guard stops the keypad being reopened while it is showing or after the level is done.
        hotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!popup.isVisible() && !isCompleted()) {
                    popup.show();
                }
            }
        });

        // The keypad receives this level along with the code string.
        popup = new CodeKeypad("351023", this);
        popup.setVisible(false);

        // Add order sets draw and hit order, so the popup, added last, sits above the hotspot and
        // the handle.
        addActor(background);
        addActor(ground);
        addActor(handle);
        addActor(hotspot);
        addActor(popup);

        // The handle starts 50 below its resting spot, hidden and untouchable. After half a second
        // it appears, eases up to y = -20, and only then accepts touches, so it can't be dragged
        // mid-slide.
        handle.setY(-50);
        handle.hide();
        handle.setTouchable(Touchable.disabled);
        handle.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.show(),
                Actions.moveTo(0, -20, 0.5f, Easing.slideIn),
                Actions.touchable(Touchable.enabled)
        ));

        var dragListener = new DragListener() {
            // completed limits the top-of-drag reward to once per reset; minY and maxY bound the
            // handle's y to the range -20 to 0.
            boolean completed;
            float minY = -20;
            float maxY = 0;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClickSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // The offset from the touch-down point is in the handle's own coordinates, so the
                // handle follows the finger. For example, at y = -20, with touch-down y 10 and
                // current y 25, the new y is -5; the clamp then keeps it between -20 and 0.
                float newY = handle.getY() + (y - getTouchDownY());
                float clampedY = MathUtil.clamp(newY, minY, maxY);
                handle.setY(clampedY);
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // pulled up to the top: the hint is no longer needed
                if (!completed && handle.getY() > maxY - 5) {
                    // Any release above -5 counts as pulled up. hintListener is read here at
                    // release time, after it has been created below.
                    handle.removeListener(hintListener);
                    SoundManager.getInstance().playExcellentSound();
                    completed = true;
                }
                super.touchUp(event, x, y, pointer, button);
            }
        };
        // A 1-unit tap square makes almost any movement count as a drag rather than a tap.
        dragListener.setTapSquareSize(1);
        handle.addListener(dragListener);

        // The listener returned here is the one that a drag release removes from the handle.
        hintListener = getScreenState().forActor(handle).withType(Hint.ActionType.Move)
                .configure().finish().create();
    }
}
