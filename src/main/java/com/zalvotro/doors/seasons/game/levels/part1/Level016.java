/*
 * Builds a rope-pull puzzle: dragging the rope down to its lower stop and releasing toggles the
 * ultraviolet lamps, and the rope then eases back up. The uvOn flag, changed only by turnLampsOn
 * and turnLampsOff, decides what the click area does. With the lamps off it opens the code keypad;
 * with them on it shows a full-size keyboard hint and hides itself until the hint is tapped away.
 * A hand hint starts after 5 seconds and is dismissed by the first full pull or by completion,
 * when the door opens.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import b1.g_2;
import b1.h_2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TutorialHint;
import audio.SoundManager;
import i1.l0_2;

/**
 * Level 16 (SLIDE + CLICK + CODE)
 *
 * Pull the rope to toggle the ultraviolet lamps. With the lamps off the click area opens the keypad
 * (code 0246), with them on it shows the keyboard hint.
 */
public class Level016 extends LevelBase {

    private Entrance track;
    private FadeImage lampsOff, lampsOn, ultravioletLamp, lampRope;
    private FadeImage keyboardHint;
    private DebugRegion clickArea;
    private CodeKeypad codeLock;
    private TutorialHint hand;
    private boolean uvOn;

    public Level016() {
        super();
        levelId = 16;
    }

    @Override
    protected boolean checkSolved() {
        // Returns true for every state; no condition is checked here.
        return true;
    }

    @Override
    protected void onComplete() {
        // clearActions comes before hiding so a delayed gesture that has not run yet cannot start
        // after the hint is hidden.
        if (hand.isActive() || hand.getActions().c > 0) {
            hand.clearActions();
            hand.hideAnimated(false);
        }
        track.open();
    }

    private void swingHand() {
        hand.playGesture(120f, 190f, TutorialHint.HintGesture.SLIDE);
    }

    private void turnLampsOff() {
        uvOn = false;
        // lampsOff is never hidden; the on image and the UV glow fade over it, so turning off only
        // fades those two out.
        lampsOn.fadeOutAndHide(0.3f);
        ultravioletLamp.fadeOutAndHide(0.3f);
    }

    private void turnLampsOn() {
        uvOn = true;
        lampsOn.fadeIn(0.3f);
        ultravioletLamp.fadeIn(0.3f);
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        // Reset before building actors so a rebuilt level starts with the lamps off, matching the
        // hidden lampsOn and ultravioletLamp.
        uvOn = false;

        // Created here but added first in the final add sequence.
        BackgroundImage bg = new BackgroundImage(levelId);

        track = new Entrance(levelId);
        track.layout(112f, 130f, 233f, 130f);

        // UV lamp (hidden, shown when UV on)
        ultravioletLamp = new FadeImage(levelId, "lamps_ultraviolet.png");
        ultravioletLamp.hide();
        ultravioletLamp.setTouchable(Touchable.disabled);
        ultravioletLamp.setPosition(0f, 180f);

        lampsOff = new FadeImage(levelId, "lamps_off.png");
        lampsOff.setPosition(0f, 337f);
        lampsOff.setTouchable(Touchable.disabled);

        lampsOn = new FadeImage(levelId, "lamps_on.png");
        lampsOn.hide();
        lampsOn.setPosition(0f, 348f);
        lampsOn.setTouchable(Touchable.disabled);

        lampRope = new FadeImage(levelId, "lamp_rope.png");
        lampRope.setPosition(-8f, 275f);

        DragListener ropeListener = new DragListener() {
            // Records whether this drag reached the lower stop; only then does release toggle the
            // lamps.
            private boolean moved;
            // The rope travels 29 units, from 275 down to 246.
            private float lowerY = 246f;
            private float upperY = 275f;

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                // Reset for each drag so a short pull that never reaches the stop does nothing on
                // release.
                moved = false;
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // While above 246 the rope follows the finger: the offset from the touch-down
                // point is added to the rope's y and passed to h_2.b with 246 and 275; once y is
                // no longer above 246, the next drag event marks the pull once.
                if (lampRope.getY() > lowerY) {
                    float ty = lampRope.getY() + (y - getTouchDownY());
                    ty = h_2.b(ty, lowerY, upperY);
                    lampRope.setY(ty);
                } else if (!moved) {
                    SoundManager.getInstance().playClickSound();
                    // The first full pull also dismisses the hand hint, as completion does.
                    if (hand.isActive() || hand.getActions().c > 0) {
                        hand.clearActions();
                        hand.hideAnimated(false);
                    }
                    moved = true;
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Refuses the touch when getActions().c is positive; dragStop adds a 0.3-second
                // moveTo to the rope on each release.
                if (lampRope.getActions().c > 0) return false;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                if (moved) {
                    SoundManager.getInstance().playClickSound();
                    // Each counted pull flips the lamps: off to on, on to off.
                    if (!uvOn) {
                        turnLampsOn();
                    } else {
                        turnLampsOff();
                    }
                }
                // The rope returns to 275 after every release, whether or not the pull counted.
                lampRope.addAction(Actions.moveTo(lampRope.getX(), upperY, 0.3f, g_2.O));
            }
        };
        // A tap square of 1 lets the drag begin as soon as the finger moves past one unit.
        ropeListener.setTapSquareSize(1f);
        lampRope.addListener(ropeListener);

        // Keyboard hint, shown from the click area while the UV lamps are on
        keyboardHint = new FadeImage(levelId, "keyboard_hint.png");
        keyboardHint.setScaling(l0_2.j);
        // Sized to the whole level so a tap anywhere on it dismisses it.
        keyboardHint.setSize(getWidth(), getHeight());
        keyboardHint.hide();
        keyboardHint.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playClickSound();
                keyboardHint.fadeOutAndHide(0.3f);
                // Restores the click area that was hidden when the hint appeared.
                clickArea.setVisible(true);
                super.clicked(event, x, y);
            }
        });

        // Click area
        clickArea = new DebugRegion(362f + 14f, 238f, 100f, 150f);
        clickArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Nothing happens while the keypad is open or after completion.
                if (!codeLock.isVisible() && !isCompleted()) {
                    if (!uvOn) {
                        codeLock.show();
                    } else {
                        SoundManager.getInstance().playExcellentSound();
                        keyboardHint.fadeIn(0.3f);
                        // Hidden because it is added after the hint and so comes first in hit
                        // order; it would otherwise catch the tap meant to dismiss the hint.
                        clickArea.setVisible(false);
                    }
                }
            }
        });

        // Code keypad
        codeLock = new CodeKeypad("0246", this);
        codeLock.setVisible(false);

        // Tutorial hand
        hand = new TutorialHint(TutorialHint.HintTarget.HAND);
        // The hand gesture waits 5 seconds; hiding the hint earlier clears it.
        hand.addAction(Actions.delay(5f, Actions.run(() -> swingHand())));

        // Add order: the UV glow lies under the rope, the lamp images above it, then the hint,
        // click area, keypad and hand; later actors draw over earlier ones and get touches first.
        addActor(bg);
        addActor(track);
        addActor(ultravioletLamp);
        addActor(lampRope);
        addActor(lampsOff);
        addActor(lampsOn);
        addActor(keyboardHint);
        addActor(clickArea);
        addActor(codeLock);
        addActor(hand);
    }
}
