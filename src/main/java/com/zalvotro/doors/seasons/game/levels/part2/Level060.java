/*
 * Runs a putting mini-game: tapping the bug gives the player the hockey stick and starts the power
 * gauge blinking, using the balls on the drop zone places a pulsing ball, and pressing then
 * releasing on the drop zone with the stick selected shoots it. While the press is held,
 * PowerIndicator sweeps power up and down every frame. On release, Game.launch reads that power to
 * set the shot distance, and checkScore tests whether the ball stopped in the hole. A hit lights a
 * flag in ScoreIndicator and a miss puts one out. Lighting the third flag calls tryComplete, and
 * onComplete then locks the game and opens the entrance.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static math.Easing.*;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import audio.SoundManager;
import audio.Tracker;
import audio.VibrationManager;

import math.MathUtil;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

public class Level060 extends LevelBase {

    private Entrance entrance;
    private FadeImage bug;
    private Entity hockeyStick, balls;

    private ScoreIndicator scoreIndicator;
    private PowerIndicator powerIndicator;

    /**
     * Registers the stage textures and both shot sounds with the hint manager; every actor is
     * built later, in resetCompleted.
     */
    public Level060() {
        this.levelId = 60;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/swish_drop.mp3");
    }

    @Override
    protected void onComplete() {
        // Locking the whole Game group stops any further ball placements and shots once the third
        // flag is lit.
        game.setTouchable(Touchable.disabled);
        entrance.open();
    }

    @Override
    protected boolean checkSolved() {
        // Always true, so the level is solved by the moment tryComplete is called, which in this
        // level happens only from addScore when the third flag lights.
        return true;
    }

    private Game game;

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage bg = new BackgroundImage("gfx/game/stages/06/bg.jpg");

        entrance = new Entrance(levelId, "gfx/game/stages/06/");
        entrance.layout(117, 120, 238, 120);

        bug = new FadeImage(levelId, "bug.png");
        hockeyStick = new Entity(levelId, "hockey_stick.png");
        balls = new Entity(levelId, "balls.png");

        bug.setPosition(-12, 38);
        hockeyStick.setPosition(26, 107);
        balls.setPosition(17, -24);

        // The stick is never picked up from the scene itself; it reaches the inventory only
        // through the bug listener below.
        hockeyStick.interactive = false;

        game = new Game();

        scoreIndicator = new ScoreIndicator();
        powerIndicator = new PowerIndicator();

        scoreIndicator.setPosition(50, 440);

        powerIndicator.setPosition(420, 65);

        // Add order sets drawing order: the balls sprite is drawn over everything, and the hockey
        // stick sits behind the bug.
        addActor(bg);
        addActor(entrance);
        addActor(hockeyStick);
        addActor(bug);
        addActor(game);
        addActor(scoreIndicator);
        addActor(powerIndicator);
        addActor(balls);

        hockeyStick.disableTouch();

        // Fires once, because the bug stops taking touches; it hands the player the stick and
        // starts the gauge blinking.
        bug.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                bug.setTouchable(Touchable.disabled);
                getInputHandler().addItem(hockeyStick);
                powerIndicator.startBlinking();
            }
        });

    }

    /**
     * Owns the ball, the hole graphics and two invisible hit regions. ready is true while a placed
     * ball waits to be shot, and both listeners check it, so only one ball is in play at a time.
     */
    private class Game extends Group {

        private FadeImage ball, hole, holeCover;
        private DebugRegion holeArea, dropZone;
        private boolean ready;

        private Game() {
            ball = new FadeImage(levelId, "ball.png");
            hole = new FadeImage(levelId, "hole.png");
            holeCover = new FadeImage(levelId, "hole_cover.png");

            hole.setPosition(330, 20);
            holeCover.setPosition(317, 2);

            // holeArea is the 70x70 square that checkScore tests; dropZone is the 300x150 strip
            // where balls are placed and shots are started.
            holeArea = new DebugRegion(320, 5, 70, 70);
            dropZone = new DebugRegion(10, 0, 300, 150);

            addActor(hole);
            addActor(ball);
            addActor(holeArea);
            addActor(dropZone);

            ball.hide();
            ready = false;

            // Pivot near the ball's base, so the idle pulse grows upward from where it rests.
            ball.setOriginRatio(0.48f, 0.2f);

            dropZone.addListener(new EntityClickListener(balls, false) {
                @Override
                protected void onHit() {
                    // A new ball is placed only when none is waiting and the previous ball has no
                    // running actions, that is, once its flight and its hit or miss animation have
                    // finished.
                    if (!ready && ball.getActions().size == 0) {
                        SoundManager.getInstance().playClickSound();

                        ball.clearActions();
                        // Starts at a random x between 30 and 100 on the same baseline, so the
                        // distance to the hole, and the power it needs, changes with every ball.
                        ball.setPosition(MathUtil.randomInt(30, 100), 15);
                        ball.setScale(1);
                        ball.show();

                        ball.addAction(forever(sequence(scaleTo(1.2f, 1.2f, 0.3f, EASE_IN_OUT),
                                scaleTo(1, 1, 0.3f, EASE_IN_OUT))));

                        ready = true;
                    }
                }
            });
            dropZone.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // A press starts a shot only with the stick selected and a ball ready.
                    // Returning false otherwise means this listener gets no touchUp, so launch
                    // runs only after an accepted press.
                    if (getInputHandler().isSelected(hockeyStick) && ready) {
                        // Clearing ready at once stops a second press from restarting the charge
                        // while this shot is pending.
                        ready = false;

                        powerIndicator.reset();
                        powerIndicator.startCharging();

                        SoundManager.getInstance().playClickSound();
                        return super.touchDown(event, x, y, pointer, button);
                    }
                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    powerIndicator.stopCharging();
                    launch();

                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }

        /**
         * Shot distance is 400 times the power at release. Power 0.75 moves the ball 300 units
         * right over one second with a bounce, plus a random vertical drift of -10 to 10, and only
         * then does checkScore run. clearActions first drops the idle pulse, so it cannot keep
         * scaling the ball in flight.
         */
        void launch() {
            VibrationManager.getInstance().vibrateDefault();
            SoundManager.getInstance().playSoundFile("sfx/levels/wood_hit.mp3");

            final float power = powerIndicator.power;

            ball.clearActions();
            ball.addAction(sequence(
                    Actions.moveBy(400 * power, MathUtil.randomInt(-10, 10), 1f, EASE_OUT_BOUNCE),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            checkScore();
                        }
                    })
            ));
        }

        void checkScore() {
            // The probe point sits at 48% of the ball's width and 30% of its height, near its
            // base. A ball starting at x 60 and shot with power 0.75 ends at x 360, so the probe
            // falls in the hole's 320 to 390 span when 0.48 of the ball's width is under 30.
            if (holeArea.containsPoint(ball.getX() + ball.getWidth() * 0.48f, ball.getY() + ball.getHeight() * 0.3f)) {
                scoreIndicator.addScore();
                Tracker.getInstance().log(holeArea.getX() + getWidth() * 0.8f + ", " + holeArea.getY() + holeArea.getWidth() * 0.2f);


                // A scored ball slides toward the hole opening while shrinking to nothing, so it
                // vanishes into it.
                ball.addAction(parallel(
                        moveTo(holeArea.getX()
                                        + holeArea.getWidth() * 0.14f,
                                holeArea.getY() + holeArea.getHeight() * 0.19f, 0.3f, EASE_IN),
                        scaleTo(0, 0, 0.3f, EASE_IN)));
                SoundManager.getInstance().playExcellentSound();
            } else {
                // A miss takes a point back, never below zero, and the ball then shrinks away
                // after a 0.2 s pause.
                scoreIndicator.removeScore();

                ball.addAction(delay(0.2f, scaleTo(0, 0, 0.3f, EASE_IN)));
                SoundManager.getInstance().playSoundFile("sfx/levels/swish_drop.mp3");
            }
        }
    }

    /**
     * Three flags laid out left to right. count is how many are lit, and the lit flags are always
     * the first count entries, so removeScore turns off the last lit one.
     */
    private class ScoreIndicator extends Group {

        private Flag[] flags;
        public int count;

        private ScoreIndicator() {
            TextureRegionDrawable trdOn = getDrawable("flag_on.png");
            TextureRegionDrawable trdOff = getDrawable("flag_off.png");

            flags = new Flag[]{
                    new Flag(trdOn, trdOff),
                    new Flag(trdOn, trdOff),
                    new Flag(trdOn, trdOff),
            };

            float x = 0;
            final int length = flags.length;
            for (int i = 0; i < length; i++) {
                Flag actor = flags[i];
                // Pre-increment places the flags at x 70, 140 and 210.
                actor.setX(x += 70);
                addActor(actor);
            }

            count = 0;
        }


        public void addScore() {
            // Lights the flag at the current count, then advances count; reaching 3 triggers the
            // completion check.
            flags[count++].setOn();

            if (count == 3) tryComplete();
        }

        public void removeScore() {
            if (count > 0) {
                flags[count - 1].setOff();
                count--;
            }
        }

        /**
         * Stacks a lit image and an unlit image. The lit one pulses forever but stays hidden until
         * setOn.
         */
        private class Flag extends Group {

            private FadeImage onImage, offImage;

            private Flag(TextureRegionDrawable on, TextureRegionDrawable off) {
                onImage = new FadeImage(on);
                offImage = new FadeImage(off);

                addActor(onImage);
                addActor(offImage);

                onImage.setOriginRatio(0.4f, 0.3f);
                onImage.addAction(repeat(-1, sequence(scaleTo(1.1f, 1.2f, 0.3f, EASE_IN_OUT),
                        scaleTo(1, 1, 0.3f, EASE_IN_OUT))));

                onImage.hide();
            }

            public void setOff() {
                onImage.hide();
                offImage.show();
            }

            public void setOn() {
                onImage.show();
                offImage.hide();
            }
        }

    }

    /**
     * A vertical gauge whose bar height equals power, in the range 0 to 1. While charging, act
     * sweeps power back and forth, and Game.launch reads the field directly at release.
     */
    private class PowerIndicator extends Group {

        private float power;
        private boolean charging, rising;
        private final float step = 0.01f; // how much to add power per frame

        private FadeImage bar, cover;

        private PowerIndicator() {
            bar = new FadeImage(levelId, "power_indicator.png");
            cover = new FadeImage(levelId, "power_indicator_cover.png");

            // The blinking cover stays invisible until startBlinking fades it in.
            cover.setAlpha(0);

            addActor(bar);
            addActor(cover);

            // Bottom-centre pivot, so setScaleY grows the bar upward from its base.
            bar.setOriginRatio(0.5f, 0);

            reset();
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            if (charging) {

                // Direction flips only at the exact ends, which the clamp below makes sure are
                // reached exactly; after reset, power 0 makes the first charged frame rise. The
                // step ignores delta, so a full sweep from 0 to 1 takes about 100 act calls.
                if (power == 1) rising = false;
                else if (power == 0) rising = true;

                power = rising ? power + step : power - step;

                power = MathUtil.clamp(power, 0, 1);
                bar.setScaleY(power);
            }
        }

        /**
         * Fades the cover in over 0.3 s, then pulses its alpha between 0.5 and 1 with no end.
         */
        public void startBlinking() {
            cover.addAction(sequence(fadeIn(0.3f, EASE_OUT),
                    forever(sequence(alpha(0.5f, 0.25f, EASE_IN_OUT),
                            alpha(1, 0.25f, EASE_IN_OUT)))
            ));
        }

        public void stopCharging() {
            charging = false;
        }

        public void startCharging() {
            charging = true;
        }

        public void reset() {
            power = 0;
            bar.setScaleY(power);
        }
    }
}
