/*
 * Runs a putting mini-game: tapping the bug gives the hockey stick, using the balls on the tee
 * area sets a ball at a random spot, and pressing then releasing the stick there fires the ball a
 * distance set by an oscillating power meter. Game owns the ball, hole and touch regions and
 * drives each shot; ScoreIndicator lights a flag for each sunk ball and clears them all on a miss;
 * PowerIndicator fills and empties each frame while the stick is held. The third hole in a row
 * calls checkSuccess, after which the game area stops taking touches and the entry opens.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ExtraManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level060 extends GameScene {
    private Sprite bug;
    private Entity stick;
    private Entity balls;
    private Game game;
    private ScoreIndicator scoreIndicator;
    private PowerIndicator powerIndicator;
    private Entry entry;

    public Level060() {
        levelNumber = 60;
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/" + "bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/" + "door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/" + "door2.jpg");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/wood_hit.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/06/" + "bg.jpg");
        entry = new Entry(levelNumber, "gfx/game/stages/06/");
        entry.setPosition(117, 120, 238, 120);

        bug = new Sprite(levelNumber, "bug.png");
        stick = new Entity(levelNumber, "hockey_stick.png");
        balls = new Entity(levelNumber, "balls.png");

        bug.setPosition(-12, 38);
        stick.setPosition(26, 107);
        balls.setPosition(17, -24);

        game = new Game();
        scoreIndicator = new ScoreIndicator();
        powerIndicator = new PowerIndicator();

        scoreIndicator.setPosition(50, 440);
        powerIndicator.setPosition(420, 65);

        addActor(bg);
        addActor(entry);
        addActor(stick);
        addActor(bug);
        addActor(game);
        addActor(scoreIndicator);
        addActor(powerIndicator);
        addActor(balls);

        // The stick ignores direct taps; the bug listener below is what hands it to the inventory.
        stick.touchableOff();

        bug.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Disabling the bug first means the stick can be pushed only once.
                bug.setTouchable(Touchable.disabled);
                inventory.push(stick);
            }
        });
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // Blocks further input to the game group, so no more balls can be placed or shot.
        game.setTouchable(Touchable.disabled);
        entry.open();
    }

    /**
     * Playfield group; the hole, its cover and both regions use coordinates local to it.
     */
    private class Game extends Group {
        private Sprite ball = new Sprite(levelNumber, "ball.png");
        private Sprite hole = new Sprite(levelNumber, "hole.png");
        private Sprite holeCover = new Sprite(levelNumber, "hole_cover.png");
        private Region holeRegion;
        private Region ballRegion;
        private boolean isReady;

        private Game() {
            hole.setPosition(330, 20);
            holeCover.setPosition(317, 2);

            // The hole target is a 50 by 50 box at (320, 5); the tee area where balls are placed
            // and the stick is pressed spans 300 by 100 from (10, 0).
            holeRegion = new Region(320, 5, 50, 50);
            ballRegion = new Region(10, 0, 300, 100);

            addActor(hole);
            addActor(ball);
            // The hole cover is added after the ball, so it draws over a ball sitting at the hole.
            addActor(holeCover);
            addActor(holeRegion);
            addActor(ballRegion);

            ball.hide();
            isReady = false;

            ball.setOriginRelative(0.48f, 0.2f);

            ballRegion.addListener(new InventoryListener(balls, false) {
                @Override
                protected void onAction() {
                    // A new ball is set only when none is waiting to be shot and the last one has
                    // no running shot or sink animation; it lands at a random integer x from 30 to
                    // 100 inclusive, y 15, with its scale restored after a sink shrank it to 0.
                    if (!isReady) {
                        if (ball.getActions().size == 0) {
                            AudioManager.instance().playClick();
                            ball.setPosition(MathUtils.random(30, 100), 15);
                            ball.setScale(1f);
                            ball.show();
                            isReady = true;
                        }
                    }
                }
            });

            ballRegion.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Charging starts only with the stick active and a ball waiting, and isReady
                    // is cleared at once so each ball gets one shot; returning false otherwise
                    // means scene2d sends this listener no touchUp for the press, so a shot
                    // follows only a press that started charging.
                    boolean ret = false;

                    if (inventory.isActiveEntityEquals(stick) && isReady) {
                        isReady = false;
                        powerIndicator.reset();
                        powerIndicator.enable();

                        ret = super.touchDown(event, x, y, pointer, button);
                    }

                    return ret;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Release freezes the meter at its current level before shot reads it.
                    powerIndicator.disable();
                    shot();
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }

        // Shot distance scales with the power gathered while the stick was held down
        void shot() {
            VibrateManager.instance().vibrate();
            AudioManager.instance().play("sfx/levels/wood_hit.mp3");

            // Example: power 0.5 moves the ball 200 px right with a random vertical drift of −10
            // to 10 px over 1 s; full power moves it 400 px.
            final float deltaX = powerIndicator.power;

            ball.addAction(Actions.sequence(
                    Actions.moveBy(400 * deltaX, MathUtils.random(-10, 10), 1, Interpolation.pow3Out),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            checkBall();
                        }
                    })
            ));
        }

        void checkBall() {
            // Tests a point 48 % across and 30 % up the ball, so a ball counts as in only if that
            // point ends inside the 320–370 by 5–55 hole box.
            Vector2 ballPos = new Vector2(ball.getX() + ball.getWidth() * 0.48f, ball.getY() + ball.getHeight() * 0.3f);

            if (holeRegion.contains(ballPos.x, ballPos.y)) {
                scoreIndicator.addScore();
                // A hit shrinks the ball to nothing over 0.3 s; the next placement resets its
                // scale.
                ball.addAction(Actions.scaleTo(0, 0, 0.3f, Interpolation.sineIn));
                AudioManager.instance().playExcellent();
            } else {
                // Any miss clears the streak, so the three holes must be consecutive.
                scoreIndicator.reset();
            }
        }
    }

    /**
     * Row of three flags counting consecutive holes.
     */
    private class ScoreIndicator extends Group {
        private Flag[] flags;
        public int score;

        private ScoreIndicator() {
            // Both textures are fetched by path from the resource manager and shared by all three
            // flags.
            TextureRegion tmpRegion = new TextureRegion((Texture) ResManager.instance().get("gfx/game/levels/" + ExtraManager.instance().getLevelId(levelNumber) + "/flag_on.png"));
            TextureRegionDrawable flagOnTexture = new TextureRegionDrawable(tmpRegion);
            tmpRegion = new TextureRegion((Texture) ResManager.instance().get("gfx/game/levels/" + ExtraManager.instance().getLevelId(levelNumber) + "/flag_off.png"));
            TextureRegionDrawable flagOffTexture = new TextureRegionDrawable(tmpRegion);

            flags = new Flag[]{
                    new Flag(flagOnTexture, flagOffTexture),
                    new Flag(flagOnTexture, flagOffTexture),
                    new Flag(flagOnTexture, flagOffTexture)
            };

            float xPos = 0;

            // xPos is advanced before each flag is placed, so the flags sit at x 70, 140 and 210.
            for (Flag flag : flags) {
                xPos += 70;
                flag.setX(xPos);
                addActor(flag);
            }

            score = 0;
        }

        public void addScore() {
            score++;
            // The new score minus one picks the flag to light: the first hole lights flags[0], and
            // the third lights flags[2] and calls checkSuccess.
            flags[score - 1].turnOn();

            if (score == 3) {
                checkSuccess();
            }
        }

        public void reset() {
            score = 0;

            for (Flag flag : flags) {
                flag.turnOff();
            }
        }

        private class Flag extends Group {
            private Sprite flagOn;
            private Sprite flagOff;

            private Flag(TextureRegionDrawable flagOnTexture, TextureRegionDrawable flagOffTexture) {
                flagOn = new Sprite(flagOnTexture);
                flagOff = new Sprite(flagOffTexture);
                addActor(flagOn);
                addActor(flagOff);
                // Each flag starts with only its off sprite showing.
                flagOn.hide();
            }

            public void turnOn() {
                flagOn.show();
                flagOff.hide();
            }

            public void turnOff() {
                flagOn.hide();
                flagOff.show();
            }
        }
    }

    private class PowerIndicator extends Group {
        /**
         * Step applied once per frame, independent of delta, so a sweep from 0 to 1 takes about
         * 100 frames.
         */
        private final float deltaPower = 0.01f;
        private Sprite indicator;
        private Sprite cover;
        private float power;

        private boolean toUpdate;
        private boolean increase;

        private PowerIndicator() {
            indicator = new Sprite(levelNumber, "power_indicator.png");
            cover = new Sprite(levelNumber, "power_indicator_cover.png");

            addActor(indicator);
            addActor(cover);

            // Pivot at the bottom centre, so scaling on y grows the bar upward from its base.
            indicator.setOriginRelative(0.5f, 0);

            reset();
        }

        /**
         * Leaves the direction flag alone; at power 0 the next update sets it to increasing
         * anyway.
         */
        public void reset() {
            power = 0;
            indicator.setScaleY(0);
        }

        public void enable() {
            toUpdate = true;
        }

        public void disable() {
            toUpdate = false;
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // Power oscillates between 0 and 1 while enabled
            if (toUpdate) {
                // The exact comparisons work because clamp pins the value to exactly 0 or 1 when a
                // step overshoots, even though sums of 0.01 are not exact in float.
                if (power == 1f) {
                    increase = false;
                } else if (power == 0) {
                    increase = true;
                }

                power = MathUtils.clamp(increase ? power + deltaPower : power - deltaPower, 0, 1);

                // Bar height follows power directly, from empty at 0 to full at 1.
                indicator.setScaleY(power);
            }
        }
    }
}
