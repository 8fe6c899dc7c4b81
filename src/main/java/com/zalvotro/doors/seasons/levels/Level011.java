/*
 * Builds level 11, a drop-and-launch puzzle. The player drags the Gift within fixed bounds, and
 * releasing it above the floor drops it. A landing whose x falls in the button range calls kick
 * with a power taken from the release height. kick sends the indicator up in proportion to that
 * power and succeeds only in a narrow window around 0.617. isBoxLocked is shared by the drag
 * listener, drop and kick, and blocks new drags from the start of a drag until the gift or
 * indicator settles.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level011 extends GameScene {

    private Entry entry;
    private Gift gift;
    private Sprite indicator;
    /**
     * Set on dragStart and cleared when a drag ends at the floor, when a landing misses the
     * button, or when the indicator has returned. touchDown refuses input while it is set.
     */
    private boolean isBoxLocked;
    private float indicatorMinY;
    private float indicatorMaxY;
    private float needPower;
    private float powerRange;

    public Level011() {
        levelNumber = 11;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        addActor(background);

        entry = new Entry(levelNumber);
        entry.setPosition(114, 133, 235, 133);
        entry.setDoorOnTop(true);
        addActor(entry);

        indicator = new Sprite(levelNumber, "indicator.png");
        indicator.setPosition(410, 70);
        addActor(indicator);

        gift = new Gift();
        gift.setPosition(250, 30);
        gift.setOrigin(gift.getWidth() / 2, 0);
        addActor(gift);

        isBoxLocked = false;

        indicatorMinY = 70;
        // The indicator travels from y 70 up to at most 515, a 445 px span scaled by power.
        indicatorMaxY = 70 + 445;
        // Together with powerRange, this gives a success window strictly between 0.603 and 0.631.
        needPower = 0.617f;
        powerRange = 0.014f;
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }

    // Launches the indicator; the level is solved when the power hits the target window
    private void kick(final float power) {
        LogManager.instance().debugLog("kick", Float.valueOf(power));
        // Travel time grows with the square root of power; power 0.617 gives about 0.24 s up and
        // twice that back down.
        float duration = (float) Math.sqrt(power) * 0.3f;
        // The squash is 1 - power / 2 and the target is y 70 + 445 * power, so at power 0.617 the
        // scale dips to about 0.69 and the indicator peaks near y 345.
        indicator.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.sequence(
                                Actions.scaleTo(1, 1 - (power / 2), duration / 2, Interpolation.pow3Out),
                                Actions.scaleTo(1, 1, duration / 2, Interpolation.sineOut)),
                        Actions.moveTo(indicator.getX(), indicatorMinY + ((indicatorMaxY - indicatorMinY) * power),
                                duration, Interpolation.pow3Out)),
                Actions.run(new Runnable() {
                    @Override public void run() {
                        if (power > needPower - powerRange && power < needPower + powerRange) {
                            checkSuccess();
                            // On a hit, clearing the actions stops this sequence before the return
                            // and unlock steps, so the indicator stays up and isBoxLocked stays
                            // set.
                            indicator.clearActions();
                        }
                    }
                }),
                Actions.moveTo(indicator.getX(), indicatorMinY, duration * 2, Interpolation.pow3In),
                Actions.run(new Runnable() {
                    @Override public void run() {
                        isBoxLocked = false;
                    }
                })));
    }

    private class Gift extends Sprite {

        private float minX = 0;
        private float minY = 30;
        private float maxX = 275;
        private float maxY = 500;
        private float buttonX = 0;
        private float buttonWidth = 80;

        public Gift() {
            super(Level011.this.levelNumber, "gift.png");
            this.addListener(new DragListener() {
                @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false while the box is locked or the level is solved keeps this
                    // listener from taking the touch, so no drag begins.
                    if (!isBoxLocked && !isSuccess()) {
                        AudioManager.instance().playClick();
                        return super.touchDown(event, x, y, pointer, button);
                    }
                    return false;
                }

                @Override
                public void dragStart(InputEvent event, float x, float y, int pointer) {
                    isBoxLocked = true;
                }

                @Override public void drag(InputEvent event, float x, float y, int pointer) {
                    // x and y are local to the gift, so x - getTouchDownX() is the finger's offset
                    // since touch down. The new position is clamped to x 0 to 275 and y 30 to 500.
                    float targetX = getX() + (x - getTouchDownX());
                    float targetY = getY() + (y - getTouchDownY());
                    if (targetX >= minX && targetX <= maxX) {
                        setX(targetX);
                    } else if (targetX < minX) {
                        setX(minX);
                    } else {
                        setX(maxX);
                    }
                    if (targetY >= minY && targetY <= maxY) {
                        setY(targetY);
                    } else if (targetY < minY) {
                        setY(minY);
                    } else {
                        setY(maxY);
                    }
                }

                @Override public void dragStop(InputEvent event, float x, float y, int pointer) {
                    // A release at floor height has nothing to drop, so the lock is cleared at
                    // once.
                    if (getY() > minY) {
                        drop();
                    } else {
                        isBoxLocked = false;
                    }
                }
            });
        }

        // Drop height sets the power passed on to the kick when landing on the button
        private void drop() {
            // Power maps the release height linearly onto 0 to 1 over the 470 px vertical range.
            // Example: released at y 320, power is 290 / 470, about 0.617, which is inside the
            // window; roughly y 313 to 327 succeeds.
            final float power = (getY() - minY) / (maxY - minY);
            final float duration = (float) Math.sqrt(power) * 0.5f;
            addAction(Actions.sequence(
                    Actions.moveTo(getX(), minY, duration, Interpolation.pow3In),
                    Actions.run(new Runnable() {
                        @Override public void run() {
                            VibrateManager.instance().vibrate();
                            AudioManager.instance().playBreak();
                            // The button is x 0 to 80 for the gift's left edge; a landing outside
                            // it only unlocks.
                            if (getX() >= buttonX && getX() <= buttonX + buttonWidth) {
                                kick(power);
                            } else {
                                isBoxLocked = false;
                            }
                        }
                    }),
                    Actions.parallel(
                            Actions.repeat(2, Actions.sequence(
                                    Actions.rotateTo(1, 0.1f, Interpolation.sine),
                                    Actions.rotateTo(-1, 0.1f, Interpolation.sine))),
                            Actions.sequence(
                                    Actions.scaleTo(1, 0.8f, 0.2f, Interpolation.pow3Out),
                                    Actions.scaleTo(1, 1, 0.2f, Interpolation.pow3)))));
        }

    }

}
