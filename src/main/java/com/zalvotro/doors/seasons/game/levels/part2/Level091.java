/*
 * Runs a barrier puzzle in which the player places three barrier pieces on a hotspot, uses the
 * assembled barrier, then uses the rope on the stopped car so it can drive off and open the door.
 * resetCompleted rebuilds the whole scene on every reset and then calls resetState, which clears
 * the placement flags and wires the click handlers. A looping action drives the car across the
 * screen. Once the barrier scene is showing, the car halts mid-route and its crash zone accepts
 * the rope, which reveals the placed boards and rope. Clicking the barrier scene after that sends
 * the car away, slides the debris off and calls tryComplete, and onComplete opens the door frame.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import easing.Easing;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TimedTrigger;
import audio.SoundManager;
import audio.VibrationManager;
import tween.ActorActionEffect;

/**
 * Level 91 - Car and barrier puzzle.
 * Place 3 barrier pieces and click barrier to let car pass.
 */
public class Level091 extends LevelBase {
    private Entrance frame;
    private Car car;
    private FadeImage cover;
    private Entity barrier;
    private Entity barrier0;
    private Entity barrier1;
    private Entity barrier2;
    private FadeImage barrierScene;
    private Entity rope;
    private DebugRegion hotspot;
    /**
     * Set when barrier0, barrier1 and barrier2 are dropped on the hotspot; each piece is accepted
     * only once, and barrier2 only after the other two are true.
     */
    private boolean boardsPlaced, ropePlaced, barrierPlaced;
    private FadeImage boards;
    private FadeImage placedRope;
    private FadeImage placedBoards;

    public Level091() {
        levelId = 91;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/car_engine_idle.mp3");
    }

    /**
     * Puts the puzzle into its start state and attaches the listeners; it must run after
     * resetCompleted has created every actor it dereferences.
     */
    private void resetState() {

        boardsPlaced = false;
        ropePlaced = false;
        barrierPlaced = false;
        // barrier2 starts tilted at -20 degrees and marked completed; onRopeSettled marks it
        // pending again once the swing finishes.
        barrier2.reset();
        barrier2.setRotation(-20);
        barrier2.markCompleted();

        barrier.hide();
        barrierScene.hide();

        // Pivot at the top centre, so the later rotations (40 on the crash, -60 when the car
        // leaves) swing the rope from its upper end.
        placedRope.setOriginRatio(0.5f, 1f);
        placedRope.hide();
        placedBoards.hide();

        placedRope.disableTouch();
        placedBoards.disableTouch();

        boards.disableTouch();

        // barrier0, barrier1 and rope are narrowed to 80 wide and barrier2 is set to 80 high, each
        // keeping its other dimension.
        float width = 80;
        barrier0.resizeTo(width, barrier0.getHeight());
        barrier1.resizeTo(width, barrier1.getHeight());
        barrier2.resizeTo(barrier2.getWidth(), width);
        rope.resizeTo(width, rope.getHeight());

        // The effect started on barrier2 is kept so swingBarrier can disable it before animating
        // the piece.
        ActorActionEffect effect = screenState().attach(barrier2).configure().start().getEffect();

        Runnable swing = () -> swingBarrier(effect);

        // The same swing runnable goes both to a TimedTrigger and to the click counter below, so
        // either path can start it.
        new TimedTrigger(this, swing);

        // click on barrier part several times to swing the barrier
        barrier2.addListenerAt(0, new ClickListener() {
            // The counters belong to this listener instance and are never reset, so they carry
            // across clicks until the level is rebuilt.
            int clicksNeeded = 3, clicks = 0;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                clicks++;
                // Equality rather than >=, so only the third click swings; the fourth and later
                // clicks do nothing here.
                if (clicks == clicksNeeded) {
                    swing.run();
                }
            }
        });

        barrierScene.addListener(new ClickListener() { // click to let car pass
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Both checks gate the exit: the scene appears only when the assembled barrier is
                // used on the hotspot, and placedBoards appears only after the rope hits the
                // stopped car's crash zone.
                if (barrierScene.isVisible() && placedBoards.isVisible()) {
                    SoundManager.getInstance().playClickSound();
                    SoundManager.getInstance().playSoundFile("sfx/levels/car_engine_idle.mp3");

                    barrierScene.hide();
                    // Over 1.5s the rope swings to -60 degrees and stretches to 2.5 vertically
                    // while the car drives to x -500 in the same time; slideAway runs after the
                    // drive.
                    placedRope.addAction(parallel(rotateTo(-60, 1.5f, Easing.drive), scaleTo(1f, 2.5f, 1.5f, Easing.drive)));
                    car.addAction(sequence(
                            moveTo(-500, -30, 1.5f, Easing.drive),
                            Actions.run(() -> slideAway())
                    ));
                }
            }

            // Moves the boards and both placed images 50 left and 200 down over 0.5s, then calls
            // tryComplete, which leads to onComplete opening the frame.
            private void slideAway() {
                SoundManager.getInstance().playBreakSound();
                boards.addAction(Actions.moveBy(-50, -200, 0.5f));
                placedBoards.addAction(Actions.moveBy(-50, -200, 0.5f));
                placedRope.addAction(Actions.moveBy(-50, -200, 0.5f));
                tryComplete();
            }
        });

        hotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // The chain accepts one selected item per click; each branch consumes the item
                // with useSelected and fixes the piece at its level coordinates.
                if (getInputHandler().isSelected(barrier0) && !boardsPlaced) {
                    getInputHandler().useSelected();
                    SoundManager.getInstance().playClickSound();
                    boardsPlaced = true;
                    self().place(barrier0, 121, 62, false);
                    barrier0.setZIndex(car.getZIndex()); // place over car
                } else if (getInputHandler().isSelected(barrier1) && !ropePlaced) {
                    getInputHandler().useSelected();
                    SoundManager.getInstance().playClickSound();
                    ropePlaced = true;
                    self().place(barrier1, 320, 68, false);
                    barrier1.setZIndex(car.getZIndex()); // place over car
                } else if (getInputHandler().isSelected(barrier2) && !barrierPlaced && boardsPlaced && ropePlaced) {
                    // both other parts must be placed first
                    getInputHandler().useSelected();
                    SoundManager.getInstance().playClickSound();
                    barrierPlaced = true;
                    self().place(barrier2, 110, 180, false);
                    barrier2.setZIndex(car.getZIndex()); // place over car
                } else if (getInputHandler().isSelected(barrier)) {
                    SoundManager.getInstance().playClickSound();
                    getInputHandler().useSelected();
                    hotspot.remove();
                    barrierScene.show();
                }

                // Runs after any branch in the same click, so placing the last of the three pieces
                // at once swaps them for the single assembled barrier; the visibility check keeps
                // this from repeating.
                if (!barrier.isVisible() && boardsPlaced && ropePlaced && barrierPlaced) {
                    SoundManager.getInstance().playExcellentSound();
                    barrier.show();
                    barrier0.hide();
                    barrier1.hide();
                    barrier2.hide();
                }
            }
        });
    }

    /**
     * Final step of the swing, run when the rotate and move of barrier2 both end.
     */
    private void onRopeSettled() {
        barrier2.markPending();
        SoundManager.getInstance().playBreakSound();
    }

    /**
     * Vibrates and stops the effect attached in resetState, then over one second rotates barrier2
     * to 16 degrees while moving it to (131, 42), calling onRopeSettled at the end.
     */
    private void swingBarrier(ActorActionEffect effect) {
        VibrationManager.getInstance().vibrateDefault();

        if (effect != null) {
            effect.disable();
        }

        barrier2.addAction(sequence(
                parallel(
                        rotateTo(16, 1, Easing.swing),
                        moveTo(131, 42, 1, Easing.swing)
                ),
                Actions.run(() -> onRopeSettled())
        ));
    }

    @Override
    protected void onComplete() {
        frame.open();
    }

    /**
     * Always reports solved; the click flow alone decides when tryComplete is reached.
     */
    @Override
    protected boolean checkSolved() {
        return true;
    }

    /**
     * Actors are created in drawing order, and resetState runs last because it uses all of them.
     */
    @Override
    public void resetCompleted() {
        super.resetCompleted();

        // background
        addActor(new BackgroundImage("gfx/game/stages/10/bg.jpg"));

        // Door frame
        frame = new Entrance(levelId, "gfx/game/stages/10/");
        frame.layout(122, 125, 244, 125);
        addActor(frame);

        // boards
        boards = new FadeImage(levelId, "boards.png", 93, 196, this);
        placedBoards = new FadeImage(levelId, "rope_placed_boards.png", 217, 202, this);
        placedRope = new FadeImage(levelId, "rope_placed.png", 233, 115, this);
        rope = new Entity(levelId, "rope.png", 412, 273, this);

        // Click region across the full width from y 0 to 300; it receives every piece placement
        // and is removed once the assembled barrier is used.
        hotspot = new DebugRegion(0, 0, getWidth(), 300, this);

        barrierScene = new FadeImage(levelId, "barrier_scene.png", -56, -26, this);
        barrier = new Entity(levelId, "barrier.png", 113, 68, this);
        barrier0 = new Entity(levelId, "barrier-0.png", -8, 94, this);
        barrier1 = new Entity(levelId, "barrier-1.png", 426, 58, this);
        barrier2 = new Entity(levelId, "barrier-2.png", 112, 423, this);

        // cover
        cover = new FadeImage(levelId, "cover.png", 60, 426, this);

        // car and crash zone
        car = new Car();

        resetState();
    }

    /**
     * Car group: the image wobbles, the group drives right to left in a loop, and a crash zone
     * accepts the rope once the car has stopped.
     */
    private class Car extends Group {
        private FadeImage carImage;
        private DebugRegion track;
        private FadeImage bumper;
        private DebugRegion crashZone;

        private Car() {
            track = new DebugRegion(50, 50, 380, 100, this);
            carImage = new FadeImage(levelId, "car.png", 0, 0, this);
            carImage.disableTouch();
            bumper = new FadeImage(levelId, "rope_bumper.png", 432, 67, this);
            bumper.disableTouch();
            bumper.hide();

            crashZone = new DebugRegion(350, 0, 150, 200, this, new EntityClickListener(rope, false) {
                @Override
                protected void onHit() {
                    // Works only after the barrier scene is up and stopCar has cleared the car's
                    // actions, so only while the car stands still; removing the crash zone and
                    // disabling car touches make the hit one-time.
                    if (barrierScene.isVisible() && car.getActions().size == 0) {
                        getInputHandler().useSelected();
                        SoundManager.getInstance().playClickSound();
                        car.setTouchable(Touchable.disabled);
                        crashZone.remove();
                        bumper.show();
                        placedBoards.show();
                        placedRope.show();
                        // Hanging pose of 40 degrees and 1.5 vertical stretch; the barrier scene
                        // click later animates it to -60 and 2.5.
                        placedRope.setRotation(40);
                        placedRope.setScale(1f, 1.5f);
                    }
                }
            });

            // add to group
            self().addActor(this);

            // small swing
            carImage.addAction(forever(sequence(
                    moveTo(1, -2, 0.1f, Easing.wobble),
                    moveTo(-1, 2, 0.1f, Easing.wobble)
            )));

            // Two branches run in parallel in each loop: the car jumps to x 500, drives linearly
            // to -500 over 3s and waits 1s, while the other branch starts the engine sound and
            // calls stopCar at 1.5s. For example, at 1.5s the move is halfway, so x = 500 - 1000 *
            // 0.5 = 0, and the car halts there if the barrier scene is visible. Otherwise the loop
            // repeats every 4s.
            addAction(forever(parallel(
                    sequence(
                            moveTo(500, -30),
                            moveTo(-500, -30, 3),
                            delay(1)
                    ),
                    sequence(
                            run(() -> playEngineSound()),
                            delay(1.5f),
                            run(() -> stopCar())
                    )
            )));
        }

        /**
         * Called 1.5s into each loop and does nothing until the barrier scene is shown.
         */
        private void stopCar() {
            // remove track
            if (barrierScene.isVisible()) {
                track.remove();
                // Clearing the car's actions ends the forever loop, which is what the crash zone's
                // empty-actions check waits for.
                car.clearActions();
            }
        }

        /**
         * Static, so it touches no car state; each loop starts the idle sound again.
         */
        private static void playEngineSound() {
            // play idle engine sound
            SoundManager.getInstance().playSoundFile("sfx/levels/car_engine_idle.mp3");
        }
    }
}
