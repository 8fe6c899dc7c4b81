/*
 * Runs a level where holding any of five coloured buttons shows a matching image only while it is
 * pressed, tilting the device slides a gift sprite sideways, and entering a code on a keypad opens
 * the door. A phone hint plays a tilt animation after five seconds. The hint is dismissed once the
 * player has tilted the gifts far enough left. checkRequirement always returns true, so solving
 * depends on when Keyboard runs its callback to checkSuccess.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.AccelerometerListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Hint;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level014 extends GameScene {
    private Entry entry;
    private Sprite blueImage;
    private Sprite redImage;
    private Sprite yellowImage;
    private Sprite greenImage;
    private Sprite purpleImage;
    private ButtonRegion blueRegion;
    private ButtonRegion redRegion;
    private ButtonRegion yellowRegion;
    private ButtonRegion greenRegion;
    private ButtonRegion purpleRegion;
    private Sprite gifts;
    private Region keyboardRegion;
    private Keyboard keyboard;
    private Hint hint;
    /**
     * Set the first time the tilt handler dismisses the hint, so the sound and hiding happen once
     * and onSuccess skips hiding it again.
     */
    private boolean isHintHided;

    public Level014() {
        levelNumber = 14;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background(levelNumber));

        entry  = new Entry(levelNumber);
        entry.setPosition(126, 121, 232, 121);

        // Each coloured image ignores touches and stays hidden until its ButtonRegion is pressed.
        redImage = new Sprite(levelNumber, "el_red.png");
        redImage.hide();
        redImage.setTouchable(Touchable.disabled);
        redImage.setPosition(27, 360);

        blueImage = new Sprite(levelNumber, "el_blue.png");
        blueImage.hide();
        blueImage.setTouchable(Touchable.disabled);
        blueImage.setPosition(98, 361);

        yellowImage = new Sprite(levelNumber, "el_yellow.png");
        yellowImage.hide();
        yellowImage.setTouchable(Touchable.disabled);
        yellowImage.setPosition(173, 362);

        greenImage = new Sprite(levelNumber, "el_green.png");
        greenImage.hide();
        greenImage.setTouchable(Touchable.disabled);
        greenImage.setPosition(252, 360);

        purpleImage = new Sprite(levelNumber, "el_purple.png");
        purpleImage.hide();
        purpleImage.setTouchable(Touchable.disabled);
        purpleImage.setPosition(329, 360);

        // Pressing one of these shows its image and releasing hides it, so only images under held
        // buttons are visible.
        redRegion = new ButtonRegion(55, 468, 70, 70, redImage);
        blueRegion = new ButtonRegion(127, 468, 70, 70, blueImage);
        yellowRegion = new ButtonRegion(202, 468, 70, 70, yellowImage);
        greenRegion = new ButtonRegion(280, 468, 70, 70, greenImage);
        purpleRegion = new ButtonRegion(356, 468, 70, 70, purpleImage);

        gifts = new Sprite(levelNumber, "gifts.png");
        gifts.setTouchable(Touchable.disabled);
        // Starts at x = 456, beyond the 250 limit that rightward tilt respects, so at first it can
        // only move left.
        gifts.setPosition(456, -10);

        final AccelerometerListener accelerometer = new AccelerometerListener(true, false, false) {
            @Override
            protected void x(float value) {
                // Half the reading, so a reading of -10 moves the gifts 5 units left per call, for
                // example from 456 to 451.
                float delta = value * 0.5f;

                // Leftward moves need a reading below -7, while rightward moves need one above 2,
                // so readings from -7 to 2 leave the gifts still; movement is clamped at -20 on
                // the left and 250 on the right.
                if (value < -7) {
                    if (gifts.getX() > -20) {
                        gifts.setX(Math.max(-20, gifts.getX() + delta));

                        // Only when the gifts pass x = 250 and the hint is showing or still
                        // waiting on its delayed start: play the success sound, cancel the pending
                        // start and hide the hint, once.
                        if (!isHintHided && (hint.isActive() || hint.getActions().size > 0) && gifts.getX() < 250) {
                            AudioManager.instance().playExcellent();
                            hint.clearActions();
                            hint.hide(false);
                            isHintHided = true;
                        }
                    }

                } else if (value > 2 && gifts.getX() < 250) {
                    gifts.setX(Math.min(250, gifts.getX() + delta));
                }
            }
        };
        addActor(accelerometer);

        keyboardRegion = new Region(366, 245, 100, 150);
        keyboardRegion.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!keyboard.isVisible() && !isSuccess()) {
                    keyboard.show();
                }
            }
        });

        keyboard = new Keyboard("34798", new Runnable() {
            @Override
            public void run() {
                checkSuccess();
            }
        });
        keyboard.setVisible(false);

        hint = new Hint(Hint.Type.PHONE);
        // The tilt animation starts after five seconds unless the tilt handler or onSuccess clears
        // this action first.
        hint.addAction(Actions.delay(5, Actions.run(new Runnable() {
            @Override
            public void run() {
                hint.play(240, 200, Hint.Animation.TILT_LEFT);
            }
        })));
        isHintHided = false;

        // Add order sets drawing order: images, then button regions, then the gifts, with the
        // keypad and the hint drawn last.
        addActor(entry);
        addActor(redImage);
        addActor(blueImage);
        addActor(yellowImage);
        addActor(purpleImage);
        addActor(greenImage);
        addActor(redRegion);
        addActor(blueRegion);
        addActor(yellowRegion);
        addActor(purpleRegion);
        addActor(greenRegion);
        addActor(gifts);
        addActor(keyboardRegion);
        addActor(keyboard);
        addActor(hint);
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // Same test as in the tilt handler, so a hint that is still showing or pending is cleared
        // before the door opens.
        if (!isHintHided && (hint.isActive() || hint.getActions().size > 0)) {
            hint.clearActions();
            hint.hide(false);
        }
        entry.open();
    }

    /**
     * A touch area that shows its sprite on press and hides it on release, playing a click at
     * each.
     */
    private class ButtonRegion extends Region {
        private final Sprite sprite;

        public ButtonRegion(float x, float y, float width, float height, Sprite sprite) {
            super(x, y, width, height);
            this.sprite = sprite;

            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.instance().playClick();
                    ButtonRegion.this.sprite.show();
                    // Letting ClickListener handle the press keeps the touchUp for this press
                    // coming.
                    return super.touchDown(event, x, y, pointer, button);

                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.instance().playClick();
                    ButtonRegion.this.sprite.hide();
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }
    }
}
