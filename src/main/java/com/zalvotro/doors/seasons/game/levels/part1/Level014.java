/*
 * Builds a tilt-and-code puzzle. resetCompleted creates the background, the door, five hidden
 * lamps with press regions, the gifts, a tilt listener, a click area and a code keypad, then adds
 * them in an order that sets drawing and hit priority. Pitch below -2 slides the gifts left and
 * pitch above 2 slides them back, but never past x 250. The first leftward slide under 250 while
 * the phone hint is up marks tiltDone, hides the hint and disables touch on the gifts. The click
 * area opens the keypad, which is built with this level; onComplete hides a pending hint and opens
 * the door.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TiltActor;
import app.scene3.TutorialHint;
import audio.SoundManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;
import tween.ActorActionEffect;

/**
 * Level 14 (TILT + CODE)
 *
 * Tilt the device to slide the gifts aside, then open the keypad and enter the code 34798.
 */
public class Level014 extends LevelBase {

    private Entrance track;
    private FadeImage gifts;
    private FadeImage redLamp, yellowLamp, blueLamp, purpleLamp, greenLamp;
    private ButtonRegion redRegion, yellowRegion, blueRegion, purpleRegion, greenRegion;
    private DebugRegion clickArea;
    private CodeKeypad codeLock;
    private TutorialHint phone;
    /**
     * Set by the first slide of the gifts below x 250 while the hint is up; onComplete and onPitch
     * check it so the hint is dismissed at most once.
     */
    private boolean tiltDone;

    public Level014() {
        super();
        levelId = 14;
    }

    @Override
    protected boolean checkSolved() {
        // Returns true for every state; no condition is checked here.
        return true;
    }

    @Override
    protected void onComplete() {
        // Dismisses the hint only if the tilt never did and the hint is either active or
        // getActions().c is positive; clearActions comes first so the queued gesture cannot run
        // after hiding.
        if (!tiltDone && (phone.isActive() || phone.getActions().c > 0)) {
            phone.clearActions();
            phone.hideAnimated(false);
        }
        track.open();
    }

    private void tiltPhone() {
        // Plays the tilt-left gesture at 240, 200; run by the delayed action queued on phone in
        // resetCompleted.
        phone.playGesture(240f, 200f, TutorialHint.HintGesture.TILT_LEFT);
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage bg = new BackgroundImage(levelId);
        // Added first so every later actor draws over it.
        addActor(bg);

        track = new Entrance(levelId);
        track.layout(126f, 121f, 232f, 121f);

        // Lamps (hidden, the button regions show them on press)
        redLamp = new FadeImage(levelId, "el_red.png");
        // Lamps start hidden and untouchable, so presses go to the button regions rather than to
        // the lamp images.
        redLamp.hide();
        redLamp.setTouchable(Touchable.disabled);
        redLamp.setPosition(27f, 360f);

        blueLamp = new FadeImage(levelId, "el_blue.png");
        blueLamp.hide();
        blueLamp.setTouchable(Touchable.disabled);
        blueLamp.setPosition(98f, 361f);

        yellowLamp = new FadeImage(levelId, "el_yellow.png");
        yellowLamp.hide();
        yellowLamp.setTouchable(Touchable.disabled);
        yellowLamp.setPosition(173f, 362f);

        greenLamp = new FadeImage(levelId, "el_green.png");
        greenLamp.hide();
        greenLamp.setTouchable(Touchable.disabled);
        greenLamp.setPosition(252f, 360f);

        purpleLamp = new FadeImage(levelId, "el_purple.png");
        purpleLamp.hide();
        purpleLamp.setTouchable(Touchable.disabled);
        purpleLamp.setPosition(329f, 360f);

        // Button regions (inner class shows lamp on press)
        redRegion = new ButtonRegion(55f, 428f, 70f, 150f, redLamp);
        blueRegion = new ButtonRegion(127f, 428f, 70f, 150f, blueLamp);
        yellowRegion = new ButtonRegion(202f, 428f, 70f, 150f, yellowLamp);
        greenRegion = new ButtonRegion(280f, 428f, 70f, 150f, greenLamp);
        purpleRegion = new ButtonRegion(356f, 428f, 70f, 150f, purpleLamp);

        // Gifts
        gifts = new FadeImage(levelId, "gifts.png");
        // Gifts start at x 446, but rightward tilt stops at 250, so once slid left they stay
        // between -20 and 250.
        gifts.setPosition(446f, -10f);
        getScreenState().add(gifts)
            .setType(ActorActionEffect.ActionType.Move).setDuration(2f).start();

        // Tilt actor (inner class)
        addActor(new TiltActor(true, false, false) {
            @Override
            protected void onPitch(float value) {
                // Half the pitch is applied per callback; for value -6 the delta is -3, so gifts
                // at 252 move to 249.
                float delta = 0.5f * value;
                // Pitch between -2 and 2 is ignored, giving a dead band around level.
                if (value < -2f) {
                    // Slide left
                    if (gifts.getX() > -20f) {
                        // Math.max keeps x at or above -20; from x -18 with delta -4 the result is
                        // -20, and further left tilts then fail the guard above.
                        gifts.setX(Math.max(-20f, gifts.getX() + delta));
                        // The reward fires only while the hint is active or has actions per c, and
                        // only on the first crossing below 250; otherwise tiltDone stays false.
                        if (!tiltDone && (phone.isActive() || phone.getActions().c > 0)) {
                            if (gifts.getX() < 250f) {
                                SoundManager.getInstance().playExcellentSound();
                                // With touch disabled, taps over the gifts reach the actors added
                                // before them.
                                gifts.setTouchable(Touchable.disabled);
                                phone.clearActions();
                                phone.hideAnimated(false);
                                tiltDone = true;
                            }
                        }
                    }
                } else if (value > 2f) {
                    // Slide right
                    if (gifts.getX() < 250f) {
                        // Math.min stops the return slide at 250, not at the starting 446.
                        gifts.setX(Math.min(250f, gifts.getX() + delta));
                    }
                }
            }
        });

        // Click area opening the keypad
        clickArea = new DebugRegion(352f + 14f, 245f, 100f, 150f);
        clickArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignores taps while the keypad is already shown or after completion, so show is
                // not repeated.
                if (!codeLock.isVisible() && !isCompleted()) {
                    codeLock.show();
                }
            }
        });

        // Code keypad
        codeLock = new CodeKeypad("34798", this);
        codeLock.setVisible(false);

        // Tutorial hint: phone tilt after 5s delay
        phone = new TutorialHint(TutorialHint.HintTarget.PHONE);
        // The hint's first gesture waits 5 seconds; clearing phone's actions before then cancels
        // it.
        phone.addAction(Actions.delay(5f, Actions.run(() -> tiltPhone())));

        // Reset on every rebuild so a replayed level starts with the hint able to be dismissed by
        // tilting.
        tiltDone = false;

        // Add order sets drawing and hit order: later actors draw on top and get touches first, so
        // the gifts cover the lamps and regions, and the click area and keypad sit above the
        // gifts.
        addActor(track);
        addActor(redLamp);
        addActor(blueLamp);
        addActor(yellowLamp);
        addActor(purpleLamp);
        addActor(greenLamp);
        addActor(redRegion);
        addActor(blueRegion);
        addActor(yellowRegion);
        addActor(purpleRegion);
        addActor(greenRegion);
        addActor(phone);
        addActor(gifts);
        addActor(clickArea);
        addActor(codeLock);
    }

    // === INNER CLASSES ===

    private class ButtonRegion extends DebugRegion {
        private final FadeImage lamp;

        public ButtonRegion(float x, float y, float w, float h, FadeImage lamp) {
            super(x, y, w, h);
            this.lamp = lamp;

            // A click sound plays on both press and release; the lamp stays lit for exactly as
            // long as the region is held.
            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    SoundManager.getInstance().playClickSound();
                    lamp.show();
                    // Returning the ClickListener result keeps touchUp delivered for this press,
                    // and touchUp is what hides the lamp again.
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    SoundManager.getInstance().playClickSound();
                    lamp.hide();
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }
    }
}
