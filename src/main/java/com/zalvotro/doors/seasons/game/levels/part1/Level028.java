/*
 * Runs a chain of puzzle steps in which each stage unlocks the next. A shake trigger drops the
 * upper box, revealing the hairdryer and vacuum buttons. Holding the hairdryer on the snowman
 * melts it frame by frame in act, which frees the carrot button. The carrot dropped into the
 * right-hand region brings the rabbit over, and holding the vacuum there lifts it until the key
 * flies out. The key used on the lock calls tryComplete, after which onComplete opens the floor.
 * resetCompleted builds every actor and listener, while act polls visibility and the finished flag
 * each frame to drive the two hold-to-progress effects.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import easing.Easing;

import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TimedTrigger;

import app.assets2.AssetType;

import audio.ResourceManager;
import audio.SoundManager;
import audio.VibrationManager;

import media.SoundHandle;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * #028. Snowman &amp; Rabbit
 */
public class Level028 extends LevelBase {

    /**
     * Lower box; hidden until the falling upper box cross-fades into it, and its click slides it
     * off-screen once both tool buttons pass the availability check.
     */
    private FadeImage boxDown;
    private FadeImage boxUp;

    private FadeImage lock;

    private FadeImage rabbit;
    private FadeImage snowman;
    private FadeImage hairdryer;
    private FadeImage vacuumCleaner;
    private FadeImage carrot;
    private FadeImage hover;

    /**
     * Starts as a small child of rabbitGroup and is moved to the level itself during the vacuum
     * finale.
     */
    private Entity key;
    private Entity hairdryerButton;
    private Entity vacuumButton;
    private Entity carrotButton;

    /**
     * Moves the rabbit and, until the finale, the key together; the carrot joins it after the
     * feeding animation, so coordinates of these children are local to this group.
     */
    private Group rabbitGroup;
    private Entrance floor;
    private DebugRegion trigger;
    /**
     * Shake trigger that removes itself when it fires, so the box drop happens once per reset.
     */
    private TimedTrigger plate;

    private SoundHandle hairdryerSound;

    /**
     * Set once the vacuum lifts the rabbit to y 490; it keeps the vacuum branch in act and the
     * trigger's hold handling from running again.
     */
    private boolean finished;

    {
        // Registers the two level sounds with hintManager as SOUND assets.
        levelId = 28;
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/jingle_bells.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/hairdryer.mp3");
    }

    @Override
    protected void onComplete() {
        floor.open();
    }

    /**
     * Both hold effects advance by fixed steps per call, not scaled by delta, so their speed
     * follows the frame rate.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        // While the hairdryer is shown, the snowman slowly melts away
        if (hairdryer.isVisible() && snowman.isVisible()) {
            // Alpha drops 0.005 per frame: from 1.0 it takes 160 frames to pass 0.2, about 2.7 s
            // at 60 fps.
            float a = snowman.getAlpha();
            if (a > 0.2f) {
                snowman.setAlpha((a - 0.005f));
            } else {
                SoundManager.getInstance().playExcellentSound();
                hairdryer.fadeOutAndHide(0.2f);
                // Hiding and removing the snowman makes this branch false from now on; the carrot
                // button, drawn beneath it, is made touchable only here.
                snowman.hide();
                snowman.remove();
                snowman.setAlpha(0f);
                carrotButton.setTouchable(Touchable.enabled);

                getInputHandler().clearSelection();
            }
        // While the vacuum cleaner is shown, the rabbit is pulled up
        } else if (vacuumCleaner.isVisible() && !finished) {
            // Rises 0.1 per frame from the rest height 470, so 200 frames of holding reach 490;
            // releasing earlier snaps it back in the trigger's touchUp.
            if (rabbitGroup.getY() < 490) {
                rabbitGroup.moveBy(0, 0.1f);
            } else {
                // Set first so this finale starts only once, even though its actions keep running
                // over later frames.
                finished = true;
                SoundManager.getInstance().playExcellentSound();
                getInputHandler().clearSelection();
                trigger.remove();

                // The targets here are group-local once the carrot has been moved into rabbitGroup
                // at the end of the feeding animation.
                carrot.addAction(
                    forever(
                        sequence(
                            rotateTo(93, 0.35f, Easing.wobble),
                            rotateTo(87, 0.35f, Easing.wobble)
                        )));

                carrot.addAction(delay(0.5f, moveTo(-13, 56, 0.5f, Easing.linear)));
                // The rabbit bounces up to y 550, grows to 1.2, jumps below the bottom edge to y
                // -40 and bounces back to -8.
                rabbitGroup.addAction(sequence(
                    moveTo(305, 550, 0.5f, Easing.bounceOut),
                    scaleTo(1.2f, 1.2f),
                    moveTo(350, -40),
                    moveTo(350, -8, 0.5f, Easing.bounceOut)
                ));
                vacuumCleaner.addAction(sequence(
                    Actions.moveBy(0, 60, 1f, Easing.wobble),
                    Actions.hide()
                ));

                // addActor detaches the key from rabbitGroup; moveBy then adds the group's
                // position to turn its local (-20, 32) into level coordinates, about (285, 522)
                // with the group at (305, 490).
                self().addActor(key);
                key.moveBy(rabbitGroup.getX(), rabbitGroup.getY());
                // The key grows from 0.6 to full scale while flying to (230, 40), and becomes
                // touchable only after landing, so it cannot be picked up mid-flight.
                key.addAction(sequence(
                    parallel(
                        rotateTo(400f, 1f, Easing.smoothOut),
                        moveTo(230f, 40f, 1f, Easing.smoothOut),
                        scaleTo(1f, 1f, 1f, Easing.smoothOut)
                    ),
                    touchable(Touchable.enabled),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            VibrationManager.getInstance().vibrateDefault();
                            SoundManager.getInstance().playBreakSound();
                        }
                    })
                ));
            }
        }
    }

    /**
     * Reports solved unconditionally; the real gate is the lock click that calls tryComplete.
     */
    @Override
    protected boolean checkSolved() {
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();
        final BackgroundImage background = new BackgroundImage(levelId);
        floor = new Entrance(levelId);
        floor.layout(140, 119, 241, 119);

        boxDown = new FadeImage(levelId, "box_down.png");
        boxDown.setPosition(158, 89);

        boxUp = new FadeImage(levelId, "box_up.png");
        boxUp.setPosition(161, 480);

        lock = new FadeImage(levelId, "lock.png");
        lock.setPosition(217, 182);

        snowman = new FadeImage(levelId, "snowman.png");
        snowman.setPosition(0, 47);

        vacuumCleaner = new FadeImage(levelId, "vacuum_cleaner.png");
        vacuumCleaner.setPosition(250, 75);

        hairdryer = new FadeImage(levelId, "hairdryer.png");
        hairdryer.setPosition(44, 117);

        carrot = new FadeImage(levelId, "carrot.png");
        carrot.setPosition(355, 133);

        hover = new FadeImage(levelId, "hover.png");
        hover.setPosition(311, 10);

        hairdryerButton = new Entity(levelId, "hairdryer.png");
        hairdryerButton.setPosition(119, 3);
        hairdryerButton.interactive = false;

        vacuumButton = new Entity(levelId, "vacuum_cleaner.png");
        vacuumButton.setPosition(167, 46);
        vacuumButton.interactive = false;

        carrotButton = new Entity(levelId, "carrot.png");
        carrotButton.setPosition(34, 49);

        rabbit = new FadeImage(levelId, "rabbit.png");

        key = new Entity(levelId, "key.png");

        rabbitGroup = new Group();
        rabbitGroup.setPosition(85, 470);
        rabbitGroup.addActor(rabbit);
        rabbitGroup.addActor(key);

        // Small key at the rabbit's side, in group-local coordinates.
        key.setScale(0.6f);
        key.setPosition(-20, 32);

        // Right-hand region over the rabbit's landing spot; it handles both the carrot drop and
        // the vacuum hold.
        trigger = new DebugRegion(300, 15, 180, 200);

        // Add order sets draw order and which actor gets a touch first, with later actors on top.
        addActor(background);
        addActor(floor);
        addActor(lock);
        addActor(boxDown);
        addActor(boxUp);
        addActor(rabbitGroup);

        addActor(carrotButton);
        addActor(snowman);
        addActor(carrot);
        addActor(vacuumCleaner);
        addActor(vacuumButton);
        addActor(hairdryer);
        addActor(hairdryerButton);
        // hover is made untouchable further down so it never swallows touches meant for the actors
        // under it.
        addActor(hover);
        addActor(trigger);

        // Cleared on every rebuild so a replayed level runs the vacuum finale again.
        finished = false;
        hairdryerSound = ResourceManager.getInstance().getSound("sfx/levels/hairdryer.mp3");

        // The pivot sits at the rabbit's horizontal centre and 10% of its height, so wiggles rock
        // it near its base.
        rabbitGroup.setOrigin(rabbit.getWidth() / 2f, rabbit.getHeight() * 0.1f);
        rabbit.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Skips while any group action runs, so clicks cannot stack wiggles or interrupt a
                // move.
                if (!rabbitGroup.hasActions()) {
                    SoundManager.getInstance().playSoundFile("sfx/levels/jingle_bells.mp3");
                    rabbitGroup.addAction(sequence(
                        repeat(3,
                            sequence(
                                rotateTo(5, 0.2f, Easing.wobble),
                                rotateTo(-5, 0.2f, Easing.wobble)
                            )),
                        rotateTo(0, 0.2f, Easing.wobble)));
                }
            }
        });

        boxUp.centerOrigin();
        getScreenState().focus(boxUp).start(0.5f);

        // Tool buttons and the lower box stay hidden until the upper box lands.
        vacuumButton.hide();
        hairdryerButton.hide();
        boxDown.hide();

        // Shaking the device drops the upper box onto the lower one
        plate = new TimedTrigger(
            new float[] {-3, 3, -3, 3},
            new Runnable() {
                @Override
                public void run() {
                    // Removing the trigger before animating keeps another shake from replaying the
                    // drop.
                    plate.remove();
                    boxUp.addAction(sequence(
                        moveTo(boxDown.getX(), boxDown.getY(), 0.5f, Easing.smoothOut),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                VibrationManager.getInstance().vibrateDefault();
                                SoundManager.getInstance().playBreakSound();
                                // Swaps the landed upper box for the lower box image at the same
                                // spot.
                                boxUp.crossFade(boxDown, 0.3f, null, null);
                                vacuumButton.fadeIn(0.3f);
                                hairdryerButton.fadeIn(0.3f);
                            }
                        })));
                }
            }, 2f, 0f);

        addActor(plate);

        boxDown.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each tool button must be available or already detached from the level before the
                // box is allowed to slide away.
                if ((getInputHandler().isAvailable(hairdryerButton) || hairdryerButton.getParent() == null)
                    && (getInputHandler().isAvailable(vacuumButton) || vacuumButton.getParent() == null)) {
                    SoundManager.getInstance().playClickSound();
                    // Disabled at once so a second click during the slide cannot restart it.
                    boxDown.setTouchable(Touchable.disabled);
                    boxDown.addAction(sequence(
                        moveTo(boxDown.getX(), -300, 0.5f, Easing.smoothOut),
                        Actions.hide()
                    ));
                }
            }
        });

        hairdryer.hide();
        // Stays untouchable until the snowman melts in act.
        carrotButton.setTouchable(Touchable.disabled);
        carrotButton.resizeTo(70, 70);
        snowman.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Accepting the press through super only when the hairdryer is selected is what
                // lets touchUp fire later; returning false ignores the press.
                if (getInputHandler().canInteract(hairdryerButton)) {
                    SoundManager.getInstance().playClickSound();
                    hairdryerSound.setVolume(SoundManager.getInstance().getSoundVolume());
                    hairdryer.clearActions();
                    hairdryer.fadeIn(0.2f);
                    return super.touchDown(event, x, y, pointer, button);
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                hairdryerSound.stop();
                // Releasing hides the hairdryer, which pauses the melt in act; the snowman keeps
                // its reduced alpha.
                hairdryer.fadeOutAndHide(0.2f);
            }
        });

        hover.setTouchable(Touchable.disabled);
        carrot.hide();
        carrot.centerOrigin();
        carrot.setTouchable(Touchable.disabled);
        vacuumCleaner.hide();
        key.setTouchable(Touchable.disabled);
        key.centerOrigin();

        trigger.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInputHandler().canInteract(carrotButton)) {
                    getInputHandler().clearSelection();
                    SoundManager.getInstance().playClickSound();
                    carrot.show();
                    // The carrot drops into the region, shrinks, jumps above the rabbit at y 552
                    // and falls to 480, then the rabbit wiggles while moving to (305, 470).
                    carrot.addAction(sequence(
                        moveTo(355, 15, 0.5f, Easing.swing),
                        scaleTo(0.8f, 0.8f),
                        moveTo(310, 552),
                        moveTo(310, 480, 0.3f, Easing.smoothOut),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance().playBreakSound();
                                SoundManager.getInstance().playSoundFile("sfx/levels/jingle_bells.mp3");
                                rabbitGroup.addAction(sequence(
                                    parallel(
                                        sequence(
                                        	repeat(3,
                                                sequence(
                                                        rotateTo(5, 0.2f, Easing.wobble),
                                                        rotateTo(-5, 0.2f, Easing.wobble)
                                                )),
                                            rotateTo(0, 0.2f, Easing.wobble)
                                            ),
                                        moveTo(305, 470, 1f, Easing.elasticOut)
                                    ),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            rabbitGroup.addActor(carrot);
                                            // Reparenting keeps the on-screen spot by subtracting
                                            // the group's position: the carrot at (310, 480) with
                                            // the group at (305, 470) becomes local (5, 10).
                                            carrot.moveBy(-rabbitGroup.getX(), -rabbitGroup.getY());
                                        }
                                    })
                                ));
                            }
                        })
                    ));
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The first case starts the vacuum hold once the carrot is out; the second accepts
                // the press only so that clicked can drop the carrot.
                if (carrot.isVisible() && getInputHandler().canInteract(vacuumButton) && !finished) {
                    SoundManager.getInstance().playClickSound();
                    hairdryerSound.setVolume(SoundManager.getInstance().getSoundVolume());
                    vacuumCleaner.clearActions();
                    vacuumCleaner.fadeIn(0.2f);
                    return super.touchDown(event, x, y, pointer, button);
                } else if (getInputHandler().canInteract(carrotButton)) {
                    return super.touchDown(event, x, y, pointer, button);
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Ending a vacuum hold before the finale hides the vacuum and returns the rabbit
                // to y 470, discarding the lift progress; a press made for the carrot drop skips
                // this.
                if (!getInputHandler().canInteract(carrotButton) && !finished) {
                    vacuumCleaner.fadeOutAndHide(0.2f);
                    rabbitGroup.addAction(moveTo(305, 470, 0.2f, Easing.wobble));
                }
                hairdryerSound.stop();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        lock.centerOrigin();
        lock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Needs the key selected; the lock swings down and open, and only then is
                // tryComplete called.
                if (getInputHandler().canInteract(key)) {
                    getInputHandler().clearSelection();
                    SoundManager.getInstance().playClickSound();
                    lock.addAction(sequence(
                        parallel(
                            rotateTo(-90f, 0.3f, Easing.smoothOut),
                            moveTo(218f, 45f, 0.3f, Easing.smoothOut)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance().playBreakSound();
                                VibrationManager.getInstance().vibrateDefault();
                                tryComplete();
                            }
                        })));
                }
            }
        });
    }
}
