/*
 * Runs a lamp-and-keypad puzzle scene. Pulling the lamp rope all the way down and letting go
 * toggles `isLightOn`, which fades the lit-lamp and ultraviolet overlays in or out together.
 * Tapping the keyboard region while the light is on shows a full-screen hint image and hides the
 * region until that image is tapped away. While the light is off, the same tap opens the keypad,
 * whose callback runs `checkSuccess`. A hand hint is scheduled 5 s after creation and is cancelled
 * by a full rope pull or by success.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Scaling;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Hint;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level016 extends GameScene {

    private Entry entry;
    /**
     * Written only by `lightOn` and `lightOff`; read by the rope's `dragStop` to pick the toggle
     * direction and by the region click to pick hint versus keypad.
     */
    private boolean isLightOn;
    private Sprite lampsOff;
    private Sprite lampsUltraviolet;
    private Sprite lampsOn;
    private Sprite lampRope;
    private Sprite keyboardHint;
    private Region region;
    private Keyboard keyboard;
    private Hint hint;

    public Level016() {
        levelNumber = 16;
    }

    @Override
    public void create() {
        super.create();
        // Reset on every `create` so the flag matches `lampsOn` and `lampsUltraviolet`, which both
        // start hidden.
        isLightOn = false;

        // Background
        Background background = new Background(levelNumber);

        // Entry
        entry = new Entry(levelNumber);
        entry.setPosition(112, 130, 233, 130);

        // Lamps ultraviolet
        lampsUltraviolet = new Sprite(levelNumber, "lamps_ultraviolet.png");
        lampsUltraviolet.hide();
        lampsUltraviolet.setTouchable(Touchable.disabled);
        lampsUltraviolet.setPosition(0, 180);

        // Lamps off
        lampsOff = new Sprite(levelNumber, "lamps_off.png");
        lampsOff.setPosition(0, 337);
        lampsOff.setTouchable(Touchable.disabled);

        // Lamps on
        lampsOn = new Sprite(levelNumber, "lamps_on.png");
        lampsOn.hide();
        lampsOn.setPosition(0, 348);
        lampsOn.setTouchable(Touchable.disabled);

        // Lamp rope
        final float minY = 246;
        final float maxY = 275;
        lampRope = new Sprite(levelNumber, "lamp_rope.png");
        lampRope.setPosition(-8, maxY);
        DragListener dragListener = new DragListener() {

            // Set at most once per drag, when the rope reaches `minY`; cleared in `dragStart` and
            // read in `dragStop` to decide whether to toggle.
            private boolean isClicked;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Refuses a new pull while the spring-back action added in `dragStop` is still
                // running, so the rope cannot be grabbed mid-return.
                if (lampRope.getActions().size > 0) {
                    return false;
                }

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                isClicked = false;
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // The strict `>` means that once the rope reaches `minY` it stops following the
                // pointer for the rest of this drag and the else branch takes over.
                if (lampRope.getY() > minY) {
                    // Moves by the pointer's vertical offset from the touch-down point, clamped to
                    // 246..275; for example, a rope at 275 dragged 20 units down goes to 255, and
                    // a 40-unit pull stops at 246.
                    float targetY = MathUtils.clamp(lampRope.getY() + (y - getTouchDownY()), minY, maxY);
                    lampRope.setY(targetY);
                } else {
                    if (!isClicked) {
                        AudioManager.instance().playClick();
                        // Clears both an active hint and the pending 5 s delayed play, so the hand
                        // cannot appear after the player has already found the rope.
                        if (hint.isActive() || hint.getActions().size > 0) {
                            hint.clearActions();
                            hint.hide(false);
                        }
                        isClicked = true;
                    }
                }
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                // Only a pull that reached the bottom toggles the light; a partial pull just
                // springs back.
                if (isClicked) {
                    AudioManager.instance().playClick();
                    if (!isLightOn) {
                        lightOn();
                    } else {
                        lightOff();
                    }
                }
                // Always springs back to `maxY` over 0.3 s, and the action blocks `touchDown`
                // until it finishes.
                lampRope.addAction(Actions.moveTo(lampRope.getX(), maxY, 0.3f, Interpolation.swingOut));
            }
        };
        // With a 1-unit tap square, almost any movement starts a drag rather than counting as a
        // tap.
        dragListener.setTapSquareSize(1);
        lampRope.addListener(dragListener);

        // Keyboard hint
        keyboardHint = new Sprite(levelNumber, "keyboard_hint.png");
        keyboardHint.setScaling(Scaling.none);
        // Covers the whole scene, so a tap anywhere dismisses it.
        keyboardHint.setSize(getWidth(), getHeight());
        keyboardHint.hide();
        keyboardHint.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playClick();
                keyboardHint.hide(0.3f);
                region.setVisible(true);
                super.clicked(event, x, y);
            }
        });

        // Keyboard
        region = new Region(376, 238, 100, 150);
        region.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignores taps while the keypad is already open or after the level is solved.
                if (!keyboard.isVisible() && !isSuccess()) {
                    if (isLightOn) {
                        AudioManager.instance().playExcellent();
                        keyboardHint.show(0.3f);
                        region.setVisible(false);
                    } else {
                        keyboard.show();
                    }
                }
            }
        });

        // The keypad is built with "0246" and reports back through this callback;
        // `checkRequirement` adds no condition of its own.
        keyboard = new Keyboard("0246", new Runnable() {
            @Override
            public void run() {
                checkSuccess();
            }
        });
        keyboard.setVisible(false);

        // Hint
        hint = new Hint(Hint.Type.HAND);
        // The delayed action left on `hint` is what the `getActions().size` checks elsewhere
        // detect as a pending hint.
        hint.addAction(Actions.delay(5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                hint.play(120, 190, Hint.Animation.SLIDE);
            }
        })));

        // Add Actors
        addActor(background);
        addActor(entry);
        addActor(lampsUltraviolet);
        addActor(lampRope);
        addActor(lampsOff);
        addActor(lampsOn);
        addActor(keyboardHint);
        addActor(region);
        addActor(keyboard);
        addActor(hint);
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // Same cleanup as a full rope pull, so the hand hint cannot play over the opening door.
        if (hint.isActive() || hint.getActions().size > 0) {
            hint.clearActions();
            hint.hide(false);
        }
        entry.open();
    }

    /**
     * Both overlays fade over the same 0.3 s so they stay in step with the flag.
     */
    private void lightOn() {
        isLightOn = true;
        lampsOn.show(0.3f);
        lampsUltraviolet.show(0.3f);
    }

    private void lightOff() {
        isLightOn = false;
        lampsOn.hide(0.3f);
        lampsUltraviolet.hide(0.3f);
    }
}
