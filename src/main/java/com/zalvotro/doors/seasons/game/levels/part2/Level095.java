/*
 * Runs a dog-and-dynamite puzzle. Tilting the device slides the box in from the right until it can
 * be touched. Tapping the dynamite or the pepper lifts it out of the box onto the level, and
 * dropping the dynamite on the door region marks the door broken. The grill hands out plain meat
 * until pepper is used on it, then peppered meat. Plain meat makes the dog bark; peppered meat
 * shows its flame frame, which either resets after a second or, once the door is broken, calls
 * tryComplete, after which onComplete plays the blast and opens the entrance.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import b1.g_2;
import b1.h_2;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;

import audio.SoundManager;
import audio.VibrationManager;

import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TiltActor;

/**
 * Place the dynamite at the door, then feed the dog the peppered meat to light it.
 */
public class Level095 extends LevelBase {
    // background and door actors.
    private Entrance background;

    private FadeImage box;
    /**
     * Lid over the pepper; it can be tapped only after the dynamite is taken out, and it slides
     * aside once.
     */
    private FadeImage boxDoor;
    private FadeImage grill;
    /**
     * Open-door picture, kept hidden and untouchable until the end of the completion sequence.
     */
    private FadeImage doorsOpened;

    // other actors
    private Entity dynamite;
    /**
     * Plain meat the grill hands out while meatPepperNext is false.
     */
    private Entity meat;
    private Entity pepper;
    /**
     * Peppered meat the grill hands out once pepper has been used on it; this is the item that can
     * finish the level.
     */
    private Entity meatPepper;
    /**
     * Invisible hit area over the door; the dynamite landing on it breaks the door, and the region
     * is then removed.
     */
    private DebugRegion door;

    // actor groups
    private Group boxGroup;

    // other actors with custom functionality
    private Dog dog;

    /**
     * Set once pepper is used on the grill; from then on the grill gives peppered meat instead of
     * plain.
     */
    private boolean meatPepperNext;
    /**
     * Set when the dynamite lands on the door; decides whether peppered meat finishes the level or
     * the dog only resets.
     */
    private boolean doorBroken;

    public Level095() {
        super();
        levelId = 95;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/flame.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/boom_kick.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/dog_barks.mp3");
    }

    /**
     * Resets both flags and wires every handler; it is called at the end of resetCompleted, so all
     * actors already exist.
     */
    private void setupListeners() {
        meatPepperNext = false;
        doorBroken = false;

        // The meat items stay hidden until the grill hands them out, and the pepper stays hidden
        // until the box door slides open.
        meat.hide();
        pepper.hide();
        meatPepper.hide();

        doorsOpened.hide();
        doorsOpened.disableTouch();

        boxDoor.disableTouch();
        // The box ignores touch until the tilt handler has slid it in far enough.
        boxGroup.setTouchable(Touchable.disabled);

        // The anonymous TiltActor reacts only through onPitch, which moves boxGroup left.
        new TiltActor(true, false, false, this) {
            private float lowerLimit = 150;
            private float limit = 400;
            private float threshold = 170;

            @Override
            protected void onPitch(float deltaVal) {
                // Readings of -3 or above are ignored, and 3 is taken off stronger ones: with the
                // box at X 400, a reading of -5 passes 398 to h_2.b together with the two bounds.
                if (deltaVal < -3) {
                    // limit is overwritten with the result and written to the box X, so each later
                    // call passes the box's current X as the upper argument.
                    limit = h_2.b(boxGroup.getX() + (deltaVal + 3), lowerLimit, limit);
                    boxGroup.setX(limit);

                    // Landing exactly on lowerLimit (150) turns pitch handling off and unlocks the
                    // box; passing threshold (170) unlocks it earlier without stopping the slide.
                    if (boxGroup.getX() == lowerLimit) {
                        pitchEnabled = false;
                        boxGroup.setTouchable(Touchable.enabled);
                    } else if (boxGroup.getX() < threshold && !boxGroup.isTouchable()) {
                        boxGroup.setTouchable(Touchable.enabled);
                    }
                }
            }
        };

        // Registered at position 0 so this runs before the entity's own handling of the tap.
        dynamite.addListenerAt(0, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Reparenting from boxGroup to the level keeps the local coordinates, so the box
                // offset is added to hold the same screen spot: local (33, 9) with the box at
                // (150, 50) becomes (183, 59).
                self().addActor(dynamite);
                dynamite.moveBy(boxGroup.getX(), boxGroup.getY());
                // The box door becomes tappable only once the dynamite is out.
                boxDoor.enableTouch();
            }
        });

        pepper.addListenerAt(0, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Same reparenting as the dynamite, adding the box offset to keep the pepper where
                // it was on screen.
                self().addActor(pepper);
                pepper.moveBy(boxGroup.getX(), boxGroup.getY());
            }
        });

        // Runs when the dynamite is dropped on the door region; removing the region right away
        // keeps this from firing twice.
        door.addListener(new EntityClickListener(dynamite) {
            @Override
            protected void onHit() {
                SoundManager.getInstance().playClickSound();
                doorBroken = true;
                door.remove();
                self().addInteractiveActor(dynamite, 220f, 210f, false);
                // Taking the dog's z-index moves the dynamite into that slot among the level's
                // children, so it is drawn just behind the dog.
                dynamite.setZIndex(dog.getZIndex());
            }
        });

        boxDoor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playClickSound();

                // The pepper sat under the lid; showing it here is what makes it reachable.
                pepper.show();

                boxDoor.disableTouch();
                // Touch is turned off first so the lid slides 80 units right only once.
                boxDoor.addAction(Actions.moveBy(80, 0, 0.5f, g_2.x));
            }
        });

        grill.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Using pepper on the grill consumes it and switches later grill taps to peppered
                // meat.
                if (getInputHandler().isSelected(pepper)) {
                    SoundManager.getInstance().playClickSound();
                    getInputHandler().useSelected();
                    meatPepperNext = true;
                } else if (!getInputHandler().hasItem(meat) && !getInputHandler().hasItem(meatPepper)) {
                    if (!meatPepperNext) {
                        meat.setPosition(330f, 40f);
                        getInputHandler().addItem(meat);
                    } else {
                        meatPepper.setPosition(300f, 40f);
                        getInputHandler().addItem(meatPepper);
                    }
                }
            }
        });
    }

    /**
     * Locks all touch, shows the dog's flame frame, and after one second runs the blast: the box
     * and grill are pushed right, the dynamite bursts, the level shakes, and the door opens.
     */
    @Override
    protected void onComplete() {
        dog.setTouchable(Touchable.disabled);
        boxGroup.setTouchable(Touchable.disabled);
        grill.disableTouch();
        door.setTouchable(Touchable.disabled);

        SoundManager.getInstance().playSoundFile("sfx/levels/flame.mp3");

        // Clears any running bark before fading in the flame frame.
        dog.clearActions();
        dog.frames[0].fadeOutAndHide(0.3f);
        dog.frames[1].fadeOutAndHide(0.3f);
        dog.frames[2].fadeIn(0.3f);

        dog.addAction(Actions.delay(1f, Actions.run(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().playSoundFile("sfx/levels/boom_kick.mp3");
                VibrationManager.getInstance().vibrateDefault();

                boxGroup.addAction(Actions.moveBy(200, 0, 0.5f, g_2.o));
                grill.addAction(Actions.moveBy(100, 0, 0.5f, g_2.o));

                dynamite.stopEffects();
                // The dynamite grows fivefold while fading out over one second, then hides.
                dynamite.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(5, 5, 1f, g_2.o),
                                Actions.fadeOut(1, g_2.o)),
                        Actions.hide()));

                // Centring the origin makes the shake rotate about the middle: five swings to 2
                // and -2 degrees at 0.1 s each, then back to 0, about 1.1 s in all.
                self().setOrigin(self().getWidth() / 2, self().getHeight() / 2);
                self().addAction(Actions.sequence(
                        Actions.repeat(5, Actions.sequence(
                                Actions.rotateTo(2, 0.1f, g_2.x),
                                Actions.rotateTo(-2, 0.1f, g_2.x))),
                        Actions.rotateTo(0, 0.1f, g_2.x)));

                // doorsOpened was only hidden, so its alpha is zeroed before the one-second fade
                // in.
                doorsOpened.setAlpha(0);
                doorsOpened.fadeIn(1);

                dog.frames[2].fadeOutAndHide(0.5f);
                dog.frames[3].fadeIn(0.5f);

                // The background dips out and back in over two seconds while open() is called.
                background.addAction(Actions.sequence(Actions.fadeOut(1, g_2.o), Actions.fadeIn(1, g_2.n)));
                background.open();
            }
        })));
    }

    /**
     * No separate check; completion is requested only from the dog's peppered-meat branch.
     */
    @Override
    protected boolean checkSolved() {
        return true;
    }

    /**
     * Rebuilds the level's actors from scratch, then calls setupListeners to reset state and wire
     * handlers.
     */
    @Override
    public void resetCompleted() {
        super.resetCompleted();

        // add bg to the stage
        addActor(new BackgroundImage("gfx/game/stages/10/bg.jpg"));

        background = new Entrance(levelId, "gfx/game/stages/10/");
        background.layout(122f, 125f, 244f, 125f);
        addActor(background);

        boxGroup = new Group();
        // Box children are placed relative to this origin, which starts at X 400 and is slid
        // toward 150 by the tilt handler.
        boxGroup.setPosition(400f, 50f);

        doorsOpened = new FadeImage(levelId, "doors_opened.png", 29f, 51f, this);
        // The dog adds itself to the level before boxGroup is added, so the box is drawn over it.
        dog = new Dog(10f, 43f, this);
        box = new FadeImage(levelId, "box.png", 0f, 0f, boxGroup);
        pepper = new Entity(levelId, "pepper.png", 10f, 8f, boxGroup);
        boxDoor = new FadeImage(levelId, "box_door.png", 12f, 13f, boxGroup);
        dynamite = new Entity(levelId, "dynamite.png", 33f, 9f, boxGroup);

        addActor(boxGroup);

        grill = new FadeImage(levelId, "grill.png", 280f, 0f, this);

        meat = new Entity(levelId, "meat.png", 330f, 40f, this);
        meatPepper = new Entity(levelId, "meat_pepper.png", 300f, 40f, this);

        door = new DebugRegion(190f, 220f, 100f, 150f, this);

        // Clears any rotation left by the completion shake.
        setRotation(0f);

        setupListeners();
    }

    // Helpers
    // -----------------------------------------------------------------------------

    private class Dog extends Group {
        /**
         * Frame 0 is shown at rest, 1 alternates with 0 while barking, 2 is shown with the flame
         * sound, and 3 after the blast.
         */
        public FadeImage[] frames;
        /**
         * Index of the frame that showFrame last made visible; it starts at 0.
         */
        private int frameIndex;

        private Dog(float x, float y, Group parent) {
            super();

            setPosition(x, y);
            parent.addActor(this);

            frames = new FadeImage[4];
            frames[0] = new FadeImage(levelId, "dog-0.png", 0, 0, this);
            frames[1] = new FadeImage(levelId, "dog-1.png", 0, 0, this);
            frames[2] = new FadeImage(levelId, "dog-2.png", 0, 0, this);
            frames[3] = new FadeImage(levelId, "dog-3.png", 0, 0, this);

            frames[1].hide();
            frames[2].hide();
            frames[3].hide();

            frameIndex = 0;

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Taps are ignored while the dog still has actions queued.
                    if (getActions().c > 0) {
                        return;
                    }
                    // Each accepted tap queues an empty half-second delay on the dog.
                    addAction(Actions.delay(0.5f));

                    if (getInputHandler().isSelected(meat)) {
                        getInputHandler().useSelected();
                        SoundManager.getInstance().playClickSound();
                        SoundManager.getInstance().playSoundFile("sfx/levels/dog_barks.mp3");

                        // animateBark clears actions first, so this also drops the delay queued
                        // above.
                        animateBark();
                    } else if (getInputHandler().isSelected(meatPepper)) {
                        getInputHandler().useSelected();
                        SoundManager.getInstance().playClickSound();

                        // The dog stops taking taps while the flame frame plays.
                        dog.setTouchable(Touchable.disabled);
                        if (!doorBroken) {
                            SoundManager.getInstance().playSoundFile("sfx/levels/flame.mp3");

                            dog.clearActions();
                            dog.frames[0].fadeOutAndHide(0.3f);
                            dog.frames[1].fadeOutAndHide(0.3f);
                            dog.frames[2].fadeIn(0.3f);

                            // One second later the dog returns to frame 0 and takes taps again, so
                            // another peppered meat can be tried after the door is broken.
                            addAction(Actions.delay(1f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    dog.frames[2].fadeOutAndHide(0.3f);
                                    dog.frames[0].fadeIn(0.3f);
                                    dog.setTouchable(Touchable.enabled);
                                }
                            })));
                        } else {
                            // With the door already broken, peppered meat ends the level.
                            tryComplete();
                        }
                    }
                }
            });
        }

        /**
         * Hides the current frame and shows the requested one; nothing happens if it is already
         * current.
         */
        public void showFrame(int frameIndex) {
            if (frameIndex == this.frameIndex) {
                return;
            }
            frames[this.frameIndex].hide();

            frames[frameIndex].show();
            this.frameIndex = frameIndex;
        }

        /**
         * Two rounds of a 0.15 s wait, frame 1, a 0.075 s wait, and frame 0: 0.45 s in all.
         */
        private void animateBark() {
            clearActions();
            addAction(Actions.repeat(2, Actions.sequence(Actions.delay(0.15f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    showFrame(1);
                }
            }), Actions.delay(0.075f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    showFrame(0);
                }
            }))));
        }
    }
}
