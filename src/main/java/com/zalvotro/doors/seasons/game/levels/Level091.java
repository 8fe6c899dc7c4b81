/*
 * Runs level 91, where three barrier pieces are dropped onto a drop zone, the rope is used on the
 * car's trigger, and clicking the barrier scene then launches the car and completes the level.
 * onEnter builds the sprites, items and the nested Car group, and then setupScene resets the
 * progress flags and attaches the listeners. Progress is tracked in three boolean flags and in
 * barrierScene.R(). The barrierScene click handler, the Car trigger and the Car's scripted
 * runnable each act only when R() is 1.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.Interpolation;
import f.e.a.k.a.Group;
import f.e.a.k.a.InputEvent;
import f.e.a.k.a.Touchable;
import f.e.a.k.a.a.Actions;
import f.e.a.k.a.c.ClickListener;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.DeviceServices;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.c.e.AssetType;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.Button;
import f.f.a.a.d.a.DelayedCall;
import f.f.a.a.d.a.Item;
import f.f.a.a.d.a.ItemUseListener;
import f.f.a.a.d.a.Sprite;

public class Level091 extends BaseLevel {
    private Background2 scene;
    private Sprite boards;
    private Sprite cover;
    private Sprite ropePlacedBoards;
    private Sprite ropePlaced;
    private Sprite barrierScene;
    private Item rope;
    private Item barrier;
    private Item barrier0, barrier1, barrier2;
    private Button dropZone;
    private Car car;
    private boolean firstDone, ropeReady, secondDone;

    public Level091() {
        // levelNumber is set before onEnter because every level-relative Sprite, Item and
        // Background2 built there and in Car's field initialisers takes it.
        levelNumber = 91;

        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");

        // The engine sound is preloaded because both the barrierScene click handler and the Car's
        // scripted runnable play it.
        Sprite.preload(AssetType.SOUND, "sfx/levels/car_engine_idle.mp3");
    }

    @Override
    public void onEnter() {
        super.onEnter();

        b(new Background("gfx/game/stages/10/bg.jpg"));

        scene = new Background2(levelNumber, "gfx/game/stages/10/");
        scene.d(122, 125, 244, 125);
        b(scene);

        boards = new Sprite(levelNumber, "boards.png", 93, 196, this);

        ropePlacedBoards = new Sprite(levelNumber, "rope_placed_boards.png", 217, 202, this);

        ropePlaced     = new Sprite(levelNumber, "rope_placed.png",     233, 115, this);
        barrierScene   = new Sprite(levelNumber, "barrier_scene.png",   -56, -26, this);
        rope           = new Item  (levelNumber, "rope.png",            412, 273, this);
        barrier        = new Item  (levelNumber, "barrier.png",         113,  68, this);
        // dropZone is the single click target for all three barrier pieces, and its handler
        // decides which piece is accepted.
        dropZone       = new Button(       100,       60,     300,      200, this);
        barrier0       = new Item  (levelNumber, "barrier-0.png",        -8,  94, this);
        barrier1       = new Item  (levelNumber, "barrier-1.png",       426,  58, this);
        barrier2       = new Item  (levelNumber, "barrier-2.png",       112, 423, this);
        cover          = new Sprite(levelNumber, "cover.png",            60, 426, this);

        // Car must be built after rope and barrierScene: its trigger's ItemUseListener is
        // constructed with rope, and its callbacks read barrierScene.
        car            = new Car();

        setupScene();
    }

    @Override
    public void onResume() {
        scene.Z();
    }

    private void setupScene() {
        // All three flags are cleared here, so the drop sequence in the dropZone handler always
        // starts from nothing.
        firstDone = ropeReady = secondDone = false;

        barrier2.U();
        barrier2.e(-20);
        barrier2.W();

        barrier.T();

        ropePlaced.g(0.5f, 1);
        ropePlaced.T();
        ropePlacedBoards.T();
        ropePlaced.W();
        ropePlacedBoards.W();

        boards.W();

        barrier0.h(80, barrier0.p());
        barrier1.h(80, barrier1.p());
        barrier2.h(barrier2.D(), 80);
        rope.h(80, rope.p());

        // The chained actions run inside the DelayedCall on barrier2 include setting
        // Touchable.enabled and a runnable that plays the impact sound, so barrier2's touch state
        // is set from inside this chain.
        new DelayedCall(this, new Runnable() {
            public void run() {
                DeviceServices.getInstance().vibrate();
                barrier2.a(Actions.b(Actions.a(Actions.c(0, 1, Interpolation.n), Actions.b(barrier2.E(), 100, 1, Interpolation.n)), Actions.a(Touchable.enabled), Actions.a(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().playImpact();
                    }
                })));
            }
        });

        barrierScene.m(0);
        // Using the barrier item on barrierScene plays a click and calls m(1). The click handler
        // below and both Car callbacks gate on R() being 1.
        barrierScene.b(new ItemUseListener(barrier) {
            @Override public void onUse() {
                SoundManager.getInstance().playClick();
                barrierScene.m(1);
            }
        });
        // The car is launched only when R() is 1 and ropePlacedBoards.J() holds. When the car's
        // action reaches its runnable, the boards and both rope sprites get the same (-50, -200,
        // 0.5f) action, and complete() ends the level.
        barrierScene.b(new ClickListener() {
            @Override public void b(InputEvent event, float x, float y) {
                if (barrierScene.R() == 1) {
                    if (ropePlacedBoards.J()) {
                        SoundManager.getInstance().playClick();
                        SoundManager.getInstance().play("sfx/levels/car_engine_idle.mp3");
                        barrierScene.T();
                        ropePlaced.a(Actions.a(Actions.c(-60, 1.5f, Interpolation.y), Actions.d(1, 2.5f, 1.5f, Interpolation.y)));
                        car.a(Actions.b(Actions.b(-500, -30, 1.5f, Interpolation.y), Actions.a(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance().playImpact();
                                boards.a(Actions.a(-50, -200, 0.5f));
                                ropePlacedBoards.a(Actions.a(-50, -200, 0.5f));
                                ropePlaced.a(Actions.a(-50, -200, 0.5f));
                                complete();
                            }
                        })));
                    }
                }
            }
        });

        // Pieces barrier0 and barrier1 are accepted in either order, and barrier2 only once both
        // flags are set. Because of the else-if chain, at most one piece is accepted per click.
        // For example, selecting barrier2 while firstDone is true and ropeReady is false matches
        // no branch, so nothing is placed and the selection is kept.
        dropZone.b(new ClickListener() {
            @Override public void b(InputEvent event, float x, float y) {
                if (physicsWorld.isSelected(barrier0) && !firstDone) {
                    physicsWorld.removeSelected();
                    SoundManager.getInstance().playClick();
                    firstDone = true;
                    getLayer().placeItem(barrier0, 121, 62, false);
                    barrier0.d(car.G());
                } else if (physicsWorld.isSelected(barrier1) && !ropeReady) {
                    physicsWorld.removeSelected();
                    SoundManager.getInstance().playClick();
                    ropeReady = true;
                    getLayer().placeItem(barrier1, 320, 68, false);
                    barrier1.d(car.G());
                } else if (physicsWorld.isSelected(barrier2) && !secondDone && firstDone && ropeReady) {
                    physicsWorld.removeSelected();
                    SoundManager.getInstance().playClick();
                    secondDone = true;
                    getLayer().placeItem(barrier2, 110, 180, false);
                    barrier2.d(car.G());
                }

                // This check runs on every dropZone click, after whichever branch matched or none
                // did.
                if (firstDone && ropeReady && secondDone) {
                    SoundManager.getInstance().playSuccess();

                    dropZone.L();
                    barrier.V();
                    barrier0.T();
                    barrier1.T();
                    barrier2.T();
                }
            }
        });
    }

    @Override
    public boolean usesFullscreen() {
        return true;
    }

    /**
     * Group holding the car image, the bumper and the trigger button that accepts the rope item.
     */
    private class Car extends Group {
        private Sprite carImage = new Sprite(levelNumber, "car.png", 0, 0, this);
        private Sprite bumper   = new Sprite(levelNumber, "rope_bumper.png", 432, 67, this);
        /**
         * The rope is accepted only when barrierScene.R() is 1 and car.m().b is 0. The car is then
         * made untouchable, and the bumper and both rope sprites receive their calls.
         */
        private Button trigger  = new Button(400, 60, 100, 100, this, new ItemUseListener(rope, false) {
            @Override public void onUse() {
                if (barrierScene.R() == 1 && car.m().b == 0) {
                    physicsWorld.removeSelected();
                    SoundManager.getInstance().playClick();
                    car.a(Touchable.disabled);
                    trigger.L();
                    bumper.V();
                    ropePlacedBoards.V();
                    ropePlaced.V();
                    ropePlaced.e(40);
                    ropePlaced.e(1, 1.5f);
                }
            }
        });

        private Car() {
            bumper.T();

            // Car adds itself to the layer here, so onEnter only keeps the reference.
            getLayer().b(this);

            carImage.a(Actions.a(Actions.b(Actions.b(1, -2, 0.1f, Interpolation.x), Actions.b(-1, 2, 0.1f, Interpolation.x))));
            // The second runnable reads the outer car field, which is assigned only after this
            // constructor returns. It calls car.j() only while barrierScene.R() is 1.
            a(Actions.a(Actions.a(
                    Actions.b(Actions.b(500, -30), Actions.b(-500, -30, 3), Actions.b(1)),
                    Actions.b(Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            SoundManager.getInstance().play("sfx/levels/car_engine_idle.mp3");
                        }
                    }), Actions.b(1.5f), Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            if (barrierScene.R() == 1) {
                                car.j();
                            }
                        }
                    }))
            )));
        }
    }
}
