/*
 * Runs a level where a ball is set down on the drop area and struck with a hockey stick toward the
 * hole, three net hits completing it. Clicking the bug puts the stick in the inventory and
 * animates the power meter's cover. Using the balls item on the drop area sets up a ball; pressing
 * there with the stick selected starts PowerIndicator sweeping, and releasing stops it and
 * launches with the current power. Game reads powerIndicator.power and reports each landing to
 * ScoreIndicator, whose third flag calls checkComplete. The shared field scored links the two
 * drop-area listeners so each placed ball allows one swing.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.Interpolation;
import f.e.a.g.MathUtils;
import f.e.a.k.a.Actor;
import f.e.a.k.a.Group;
import f.e.a.k.a.InputEvent;
import f.e.a.k.a.Touchable;
import f.e.a.k.a.a.Actions;
import f.e.a.k.a.c.ClickListener;
import f.e.a.k.a.c.q;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.DeviceServices;
import f.f.a.a.c.b.Logger;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.c.e.AssetType;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.Button;
import f.f.a.a.d.a.Item;
import f.f.a.a.d.a.ItemUseListener;
import f.f.a.a.d.a.Sprite;

public class Level060 extends BaseLevel {

    public Background2 background;

    /**
     * Holds the ball and both hit-test buttons; onComplete passes Touchable.disabled to it so no
     * further placements or swings register.
     */
    public Game game;
    public ScoreIndicator scoreIndicator;
    public PowerIndicator powerIndicator;

    /**
     * The only shown route into the inventory is the bug's click listener below.
     */
    public Item hockeyStick;

    public Sprite bug;

    public Item balls;

    public Level060() {
        level = 60;

        Sprite.preload(AssetType.TEXTURE,  "gfx/game/stages/06/bg.jpg");

        Sprite.preload(AssetType.TEXTURE,  "gfx/game/stages/06/door1.jpg");

        Sprite.preload(AssetType.TEXTURE,  "gfx/game/stages/06/door2.jpg");

        Sprite.preload(AssetType.SOUND,  "sfx/levels/wood_hit.mp3");

        Sprite.preload(AssetType.SOUND,  "sfx/levels/swish_drop.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background avatar = new Background("gfx/game/stages/06/bg.jpg");
        background = new Background2(level, "gfx/game/stages/06/");
        background.d(117,120,238,120);

        bug = new Sprite(level, "bug.png");

        hockeyStick = new Item(level, "hockey_stick.png");

        balls = new Item(level, "balls.png");

        bug.d(-12,38);
        hockeyStick.d(26,107);
        balls.d(17,-24);

        hockeyStick.pickable = false;

        game = new Game();
        scoreIndicator = new ScoreIndicator();
        powerIndicator = new PowerIndicator();

        scoreIndicator.d(50,440);
        powerIndicator.d(420,65);

        b(avatar);
        b(background);

        b(hockeyStick);
        b(bug);
        b(game);
        b(scoreIndicator);
        b(powerIndicator);
        b(balls);

        hockeyStick.W();

        bug.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // Touch on the bug is disabled on its first click, so the stick is added and the
                // cover animated only once.
                bug.a(Touchable.disabled);
                inventory.add(hockeyStick);
                powerIndicator.animateCover();
            }
        });
    }

    @Override
    public void onComplete() {
        game.a(Touchable.disabled);

        background.Z();
    }

    @Override
    public boolean isComplete() {
        // Always true, so completion here depends on when checkComplete is called, which in this
        // level is only from ScoreIndicator.addFlag on the third flag.
        return true;
    }

    private class Game extends Group {

        public Sprite ball;
        public Sprite hole;
        public Sprite holeCover;

        public Button targetArea;
        public Button dropArea;

        /**
         * True while a placed ball waits to be hit: set by using the balls item, cleared when a
         * swing starts. So each placed ball allows one swing, and no new ball is placed over a
         * waiting one.
         */
        public boolean scored;

        private Game() {
            ball = new Sprite(level, "ball.png");
            hole = new Sprite(level, "hole.png");
            holeCover = new Sprite(level, "hole_cover.png");

            hole.d(330, 20);
            holeCover.d(317, 2);

            targetArea = new Button(320, 5, 70, 70);
            dropArea = new Button(10, 0, 300, 150);

            b(hole);
            b(ball);

            // targetArea is only hit-tested in onBallLanded; dropArea carries both the balls-use
            // listener and the swing listener.
            b(targetArea);
            b(dropArea);

            ball.T();

            scored = false;

            ball.g(.48f, .2f);

            dropArea.b(new ItemUseListener(balls, false) {

                @Override
                public void onUse() {
                    // A ball is placed only when none is waiting and ball.m().b is zero; its x
                    // comes from MathUtils.a(30, 100) while y stays at 15.
                    if (!scored && ball.m().b == 0) {
                        SoundManager.getInstance().playClick();
                        ball.j();
                        ball.d(MathUtils.a(30, 100), 15);
                        ball.f(1);

                        ball.V();

                        ball.a(Actions.a(
                                Actions.b(
                                        Actions.d(1.2f, 1.2f, 0.3f, Interpolation.x),
                                        Actions.d(1,1, 0.3f, Interpolation.x)
                                )
                        ));

                        scored = true;
                    }
                }
            });

            dropArea.b(new ClickListener() {
                @Override
                public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                    // A press is taken only with the stick selected and a ball waiting, and
                    // otherwise returns false. Clearing scored here stops a second press reusing
                    // the same ball, and reset makes every swing's power start from 0.
                    if (inventory.isSelected(hockeyStick) && scored) {
                        scored = false;
                        powerIndicator.reset();
                        powerIndicator.start();

                        SoundManager.getInstance().playClick();

                        return super.a(event, x, y, pointer, button);
                    }

                    return false;
                }

                @Override
                public void b(InputEvent event, float x, float y, int pointer, int button) {
                    // Release ends the sweep first, so launch reads whatever value power held at
                    // that moment.
                    powerIndicator.stop();
                    launch();
                    super.b(event, x, y, pointer, button);
                }
            });
        }

        /**
         * Power scales linearly into the first argument of the movement: power 0.5 gives 200 and
         * full power gives 400, with a second argument drawn between -10 and 10. The Runnable
         * after it calls onBallLanded.
         */
        public void launch() {
            DeviceServices.getInstance().vibrate();
            SoundManager.getInstance().play("sfx/levels/wood_hit.mp3");
            float power = powerIndicator.power;

            ball.j();
            ball.a(Actions.b(
                    Actions.a(
                            power * 400,
                            MathUtils.a(-10, 10),
                            1.0f,
                            Interpolation.o),
                    Actions.a((new Runnable() {
                        @Override
                        public void run() {
                            onBallLanded();
                        }
                    }))
            ));
        }

        public void onBallLanded() {
            // The test point is offset into the ball by 0.48 of ball.D() and 0.3 of ball.p()
            // rather than taken at its corner; the shot scores only when that point lies inside
            // targetArea.
            if (targetArea.g(ball.E() + ball.D() * .48f, ball.F() + ball.p() * .3f)) {
                scoreIndicator.addFlag();

                Logger.getInstance().log(targetArea.E() + D() * .8f + ", " + targetArea.F() + targetArea.D() * .2f);

                ball.a(Actions.a(
                        Actions.b(
                                targetArea.E() + targetArea.D() * .14f,
                                targetArea.F() + targetArea.p() * .19f,
                                0.3f,
                                Interpolation.y
                        ),
                        Actions.d(0, 0, 0.3f, Interpolation.y)
                ));

                SoundManager.getInstance().playSuccess();
            }
            else {
                // A miss takes a flag back, so the goal is three net hits: hit, hit, miss, hit
                // leaves count at 2 and one more hit is needed.
                scoreIndicator.removeFlag();

                ball.a(Actions.a(
                        0.2f,
                        Actions.d(0, 0, 0.3f, Interpolation.y)));

                SoundManager.getInstance().play("sfx/levels/swish_drop.mp3");

            }
        }
    }

    private class PowerIndicator extends Group {

        public Sprite bar;
        public Sprite barCover;

        public float power;
        public boolean running;
        public boolean increasing;

        /**
         * Power moves by this fixed amount on each call to a(delta), whatever delta is, so one
         * sweep from 0 to 1 takes 100 calls.
         */
        public final float step = .01f;

        private PowerIndicator() {
            bar = new Sprite(level, "power_indicator.png");
            barCover = new Sprite(level, "power_indicator_cover.png");

            barCover.m(0);

            b(bar);
            b(barCover);

            bar.g(.5f, 0);

            reset();
        }

        @Override
        public void a(float delta) {
            super.a(delta);

            // sweeps the power back and forth between 0 and 1
            if (running) {
                // Direction flips only when power equals exactly 0 or 1. After reset, power is 0,
                // so the first running call sets increasing to true and the bar climbs.
                if (power == 1) {
                    increasing = false;
                } else if (power == 0) {
                    increasing = true;
                }

                power = MathUtils.a(increasing ? power + step : power - step, 0, 1);
                bar.h(power);
            }
        }

        public void stop() {
            running = false;
        }

        public void start() {
            running = true;
        }

        public void animateCover() {
            barCover.a(
                    Actions.b(
                            Actions.a(
                                    0.3f,
                                    Interpolation.z),
                            Actions.a(Actions.b(
                                    Actions.a(0.5f,
                                            0.25f,
                                            Interpolation.x),
                                    Actions.a(1, 0.25f, Interpolation.x)
                            ))
                    )
            );
        }

        /**
         * Called at construction and before every swing, so each sweep starts from 0.
         */
        public void reset() {
            power = 0;
            bar.h(power);
        }
    }

    private class ScoreIndicator extends Group {

        /**
         * count is how many flags are on and also indexes the next flag to switch.
         */
        public Flag[] flags;

        public int count;

        private ScoreIndicator() {
            q onRegion = getRegion("flag_on.png");
            q offRegion = getRegion("flag_off.png");

            flags = new Flag[]{
                    new Flag(onRegion, offRegion),
                    new Flag(onRegion, offRegion),
                    new Flag(onRegion, offRegion)
            };

            float y = 0;
            // y grows by 70 before each use, so the three flags are passed 70, 140 and 210.
            for (Actor flag : flags) {
                y += 70;
                flag.j(y);
                b(flag);
            }

            count = 0;
        }

        /**
         * The first hit raises count to 1 and shows flags[0]; the third reaches 3 and calls
         * checkComplete, the only place this level does so.
         */
        public void addFlag() {
            count++;
            flags[count - 1].showOn();

            if (count == 3) checkComplete();
        }

        public void removeFlag() {
            // The count > 0 guard makes a miss with no flags on a no-op, so count never goes below
            // zero.
            if (count > 0) {
                flags[count - 1].showOff();
                count --;
            }
        }

        private class Flag extends Group {

            public Sprite onSprite;
            public Sprite offSprite;

            /**
             * The two regions are fetched once by ScoreIndicator and shared by all three flags.
             */
            private Flag(q onRegion, q offRegion) {
                onSprite = new Sprite(onRegion);
                offSprite = new Sprite(offRegion);

                b(onSprite);
                b(offSprite);

                onSprite.g(.4f, .3f);

                onSprite.a(
                        Actions.a(
                                -1,
                                Actions.b(
                                        Actions.d(1.1f, 1.2f, 0.3f, Interpolation.x),
                                        Actions.d(1, 1, 0.3f, Interpolation.x)
                                )
                        )
                );

                onSprite.T();
            }

            /**
             * showOn and showOff call V and T on the two sprites in opposite order, so switching a
             * flag only swaps which sprite receives each call.
             */
            public void showOn() {
                onSprite.V();
                offSprite.T();
            }

            public void showOff() {
                onSprite.T();
                offSprite.V();
            }
        }
    }
}
