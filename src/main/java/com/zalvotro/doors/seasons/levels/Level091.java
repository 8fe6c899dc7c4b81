/*
 * Builds level 91, where the door opens after the car drags the boards away. The player tilts the
 * device to drop one barrier piece and fits all three pieces into barrierRegion to assemble the
 * barrier. Using the barrier on barrierScene makes the looping car halt mid-screen. The rope is
 * then tied to the car's bumper, and a tap on barrierScene sends the car off, pulling the boards
 * and rope with it. Each step is gated on state left by the one before: barrierScene's alpha,
 * ropePlacedBoards' visibility, and whether the car still has actions.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.entities.objects.Tilt;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level091 extends GameScene {
    private Entry entry;

    private Entity rope;
    private Sprite boards;
    private Sprite ropePlaced, ropePlacedBoards;
    private Car car;

    private Sprite cover;

    private Sprite barrierScene;
    private Region barrierRegion;
    private Entity barrier, barrier0, barrier1, barrier2;
    /**
     * Record which barrier pieces are already fitted, so each piece is accepted only once and the
     * third piece can require the first two.
     */
    private boolean isBarrier0, isBarrier1, isBarrier2;

    public Level091() {
        levelNumber = 91;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door2.jpg");

        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/car_engine_idle.mp3");
    }

    @Override
    public void create() {
        super.create();

        // background
        Background background = new Background("gfx/game/stages/10/bg.jpg");
        addActor(background);

        entry = new Entry(levelNumber, "gfx/game/stages/10/");
        entry.setPosition(706 - 584, 125, 244, 125);
        addActor(entry);

        boards = new Sprite(levelNumber, "boards.png", 93, 196, this);
        ropePlacedBoards = new Sprite(levelNumber, "rope_placed_boards.png", 217, 202, this);
        ropePlaced = new Sprite(levelNumber, "rope_placed.png", 233, 115, this);


        barrierScene = new Sprite(levelNumber, "barrier_scene.png", -56, -26, this);

        rope = new Entity(levelNumber, "rope.png", 412, 273, this);

        barrier = new Entity(levelNumber, "barrier.png", 113, 68, this);
        barrierRegion = new Region(100, 60, 300, 200, this);
        barrier0 = new Entity(levelNumber, "barrier-0.png", -8, 94, this);
        barrier1 = new Entity(levelNumber, "barrier-1.png", 426, 58, this);
        barrier2 = new Entity(levelNumber, "barrier-2.png", 112, 423, this);


        cover = new Sprite(levelNumber, "cover.png", 60, 426, this);

        car = new Car();

        createLogic();
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }

    private void createLogic() {
        // All three pieces start unfitted; the assembled barrier stays hidden until the last one
        // is placed.
        isBarrier0 = isBarrier1 = isBarrier2 = false;

        // barrier2 starts tilted and untouchable, so it cannot be picked up until the tilt
        // animation below straightens it and re-enables touch.
        barrier2.setOriginToCenter();
        barrier2.setRotation(-20);
        barrier2.touchableOff();
        barrier.hide();

        // Pivot at the top centre, so the later rotate and y-scale swing and stretch the rope from
        // its top end.
        ropePlaced.setOriginRelative(0.5f, 1.0f);
        ropePlaced.hide();
        ropePlacedBoards.hide();
        ropePlaced.touchableOff();

        ropePlacedBoards.touchableOff();

        boards.touchableOff();

        // The thin pieces and the rope get 80-pixel-wide touch strips along their long side,
        // making them easier to hit.
        barrier0.setTouchRegionSize(80, barrier0.getHeight());
        barrier1.setTouchRegionSize(80, barrier1.getHeight());
        barrier2.setTouchRegionSize(barrier2.getWidth(), 80);
        rope.setTouchRegionSize(80, rope.getHeight());

        new Tilt(this, new Runnable() {
            @Override
            public void run() {
                VibrateManager.instance().vibrate();
                // Straighten barrier2 and drop it to y = 100 over one second; touch is enabled
                // only after it lands, then the break sound plays.
                barrier2.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.rotateTo(0, 1.0f, Interpolation.pow3In),
                                Actions.moveTo(barrier2.getX(), 100, 1.0f, Interpolation.pow3In)
                        ),
                        Actions.touchable(Touchable.enabled),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().playBreak();
                            }
                        })
                ));
            }
        });


        // Alpha works as a state flag: 0 means the barrier has not been placed. The car loop, the
        // rope region and the click handler below all test for exactly 1.0.
        barrierScene.setAlpha(0);
        barrierScene.addListener(new InventoryListener(barrier) {
            @Override
            protected void onAction() {
                AudioManager.instance().playClick();
                barrierScene.setAlpha(1.0f);
            }
        });

        barrierScene.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Needs the barrier in place and the rope already tied; ropePlacedBoards is shown
                // only by the car's rope region listener.
                if (barrierScene.getAlpha() == 1.0f && ropePlacedBoards.isVisible()) {
                    AudioManager.instance().playClick();
                    AudioManager.instance().play("sfx/levels/car_engine_idle.mp3");
                    barrierScene.hide();
                    // While the car pulls away, the rope swings to -60 degrees and stretches to
                    // 2.5 times its height.
                    ropePlaced.addAction(Actions.parallel(
                            Actions.rotateTo(-60, 1.5f, Interpolation.sineIn),
                            Actions.scaleTo(1.0f, 2.5f, 1.5f, Interpolation.sineIn)
                    ));
                    // The car drives from its stopped x = 0 to -500 in 1.5 s. Only when it arrives
                    // do the boards move and checkSuccess run; since checkRequirement always
                    // returns true, checkSuccess leads to onSuccess and the door opens.
                    car.addAction(Actions.sequence(
                            Actions.moveTo(-500, -30, 1.5f, Interpolation.sineIn),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.instance().playBreak();
                                    // Boards and both rope sprites move by the same offset, so the
                                    // rope stays attached to the boards.
                                    boards.addAction(Actions.moveBy(-50, -200, 0.5f));
                                    ropePlacedBoards.addAction(Actions.moveBy(-50, -200, 0.5f));
                                    ropePlaced.addAction(Actions.moveBy(-50, -200, 0.5f));
                                    checkSuccess();
                                }
                            })
                    ));
                }
            }
        });

        barrierRegion.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Pieces 0 and 1 can be fitted in either order; piece 2 is accepted only after
                // both. Any other active item, or a repeated piece, falls through and changes
                // nothing.
                if (inventory.isActiveEntityEquals(barrier0) && !isBarrier0) {
                    inventory.removeActiveEntity();
                    AudioManager.instance().playClick();
                    isBarrier0 = true;
                    self().addActor(barrier0, 121, 62, false);
                    // Matching the car's z-index puts each fitted piece at the car's depth in the
                    // draw order.
                    barrier0.setZIndex(car.getZIndex());
                } else if (inventory.isActiveEntityEquals(barrier1) && !isBarrier1) {
                    inventory.removeActiveEntity();
                    AudioManager.instance().playClick();
                    isBarrier1 = true;
                    self().addActor(barrier1, 320, 68, false);
                    barrier1.setZIndex(car.getZIndex());
                } else if (inventory.isActiveEntityEquals(barrier2) && !isBarrier2 && isBarrier0 && isBarrier1) {
                    inventory.removeActiveEntity();
                    AudioManager.instance().playClick();
                    isBarrier2 = true;
                    self().addActor(barrier2, 110, 180, false);
                    barrier2.setZIndex(car.getZIndex());
                }

                // Once all three flags are set, the region is removed so it takes no more clicks,
                // and the loose pieces give way to the single assembled barrier.
                if (isBarrier0 && isBarrier1 && isBarrier2) {
                    AudioManager.instance().playExcellent();
                    barrierRegion.remove();
                    barrier.show();
                    barrier0.hide();
                    barrier1.hide();
                    barrier2.hide();
                }
            }
        });
    }

    /**
     * The car group holds the shaking car sprite, the hidden rope-on-bumper sprite and the region
     * that accepts the rope. Its constructor adds it to the scene and starts the driving loop.
     */
    private class Car extends Group {
        private Sprite carSprite = new Sprite(levelNumber, "car.png", 0, 0, this);
        private Region ropeRegion;
        private Sprite ropeBumper;

        private Car() {
            ropeBumper = new Sprite(levelNumber, "rope_bumper.png", 432, 67, this);
            ropeRegion = new Region(400, 60, 100, 100, this, new InventoryListener(rope, false) {
                @Override
                protected void onAction() {
                    // The rope is accepted only when the barrier is placed and the car has no
                    // actions left. The loop clears those actions only at its 1.5 s mark, so the
                    // car is then standing at x = 0.
                    if (barrierScene.getAlpha() == 1.0f && car.getActions().size == 0) {
                        inventory.removeActiveEntity();
                        AudioManager.instance().playClick();
                        // The rope region is removed and touch on the car is disabled, so the rope
                        // cannot be applied a second time.
                        car.setTouchable(Touchable.disabled);
                        ropeRegion.remove();
                        ropeBumper.show();

                        ropePlacedBoards.show();
                        ropePlaced.show();
                        // Starting pose of the tied rope; the barrierScene click later animates it
                        // from 40 to -60 degrees and from y-scale 1.5 to 2.5.
                        ropePlaced.setRotation(40);
                        ropePlaced.setScale(1.0f, 1.5f);
                    }
                }
            });
            ropeBumper.hide();


            self().addActor(this);

            // The car sprite jitters by 1-2 pixels every 0.1 s. This action lives on the child
            // sprite, so car.clearActions leaves it running.
            carSprite.addAction(Actions.forever(Actions.sequence(
                    Actions.moveTo(1, -2, 0.1f, Interpolation.sine),
                    Actions.moveTo(-1, 2, 0.1f, Interpolation.sine)
            )));

            // Each cycle lasts 4 s: the car jumps to x = 500, drives linearly to -500 in 3 s, then
            // waits 1 s. The parallel branch plays the engine sound and checks the barrier at 1.5
            // s, when the car is at 500 - 1000 × 0.5 = 0.
            addAction(Actions.forever(Actions.parallel(
                    Actions.sequence(
                            Actions.moveTo(500, -30),
                            Actions.moveTo(-500, -30, 3.0f),
                            Actions.delay(1.0f)
                    ),
                    Actions.sequence(
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.instance().play("sfx/levels/car_engine_idle.mp3");
                                }
                            }),
                            Actions.delay(1.5f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing the group's own actions ends the forever loop,
                                    // leaving the car parked at x = 0 until the barrierScene click
                                    // gives it a new move.
                                    if (barrierScene.getAlpha() == 1.0f) car.clearActions();
                                }
                            })
                    )
            )));
        }
    }
}
