/*
 * Runs a puzzle in which a dog is made to run between two food bowls until it leaves. Dropping the
 * crowbar on the closed manhole swaps it for the open manhole and fades in the cover. Clicking the
 * trash puts the bone in the player's hand, and dropping it on a bowl parks it there and sends the
 * nested Dog group running to that side. Dog remembers the last side it ran to, and a switch of
 * sides while the open manhole is visible makes it walk off and call tryComplete, after which
 * onComplete opens the entrance. resetCompleted creates every actor and then calls setupLevel,
 * which wires the listeners onto them.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import audio.SoundManager;
import math.Easing;
import math.Point;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

public class Level058 extends LevelBase {

    private Entrance stage;
    private FadeImage bowlLeft;
    private FadeImage bowlRight;
    private FadeImage manholeClosed;
    private FadeImage manholeOpened;
    private FadeImage manholeCover;
    private FadeImage trash;
    private Entity bone;
    private Entity crowbar;
    private Dog dog;

    public Level058() {
        levelId = 58;
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/dog_barks.mp3");
    }

    /**
     * Puts the level into its starting state and attaches every input listener; it dereferences
     * the fields created in resetCompleted, so it has to run after them.
     */
    private void setupLevel() {
        // The open manhole and its cover start hidden and fully transparent so the later crossfade
        // and fadeIn begin from nothing; the cover also ignores touches.
        manholeOpened.hide();
        manholeCover.hide();
        manholeOpened.setAlpha(0);
        manholeCover.setAlpha(0);
        manholeCover.disableTouch();
        // The bone stays hidden until the trash is clicked.
        bone.hide();

        bowlLeft.resizeTo(200, 150);
        bowlRight.resizeTo(200, 150);

        // This listener only plays the click sound; the opening itself happens in the next
        // listener, when the crowbar is dropped here.
        manholeClosed.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClickSound();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // Dropping the held crowbar on the closed manhole swaps it for the open image over 0.5 s
        // and fades the cover in at the same time; the open image's visibility is what
        // Dog.runToSide later tests.
        manholeClosed.addListener(new EntityClickListener(crowbar) {
            @Override
            protected void onHit() {
                SoundManager.getInstance().playBreakSound();
                manholeClosed.crossFadeWithSound(manholeOpened, 0.5f, "");
                manholeCover.fadeIn(0.5f);
            }
        });
        trash.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicking the trash while already holding the bone does nothing; if the bone sits
                // in a bowl, this moves it back to its trash position, re-enables its touch and
                // puts it in hand again.
                if (!getInputHandler().isHolding(bone)) {
                    bone.enableTouch();
                    bone.setPosition(325, 157);
                    bone.show();
                    getInputHandler().hold(bone);
                }
            }
        });

        // Dropping the bone on the left bowl sends the dog left; it is ignored while any Dog
        // action is still playing, which includes the 0.6 s wobble from clicking the dog.
        bowlLeft.addListener(new EntityClickListener(bone, false) {
            @Override
            protected void onHit() {
                if (dog.isRunning())
                    return;

                // Releases the bone from the hand before it is parked in the bowl with touch
                // disabled, so it can only be picked up again through the trash.
                getInputHandler().release();

                SoundManager.getInstance().playSoundFile("sfx/levels/dog_barks.mp3");
                bone.disableTouch();
                bone.setPosition(bowlLeft.getX() + 55, bowlLeft.getY() + 47);
                bone.show();
                // Re-adding the bone moves it to the end of the level's children, so it draws
                // above the bowls and the dog.
                addActor(bone);

                dog.runToSide(0);
            }
        });
        bowlRight.addListener(new EntityClickListener(bone, false) {
            @Override
            protected void onHit() {
                if (dog.isRunning())
                    return;

                getInputHandler().release();

                SoundManager.getInstance().playSoundFile("sfx/levels/dog_barks.mp3");
                bone.disableTouch();
                bone.setPosition(bowlRight.getX() + 68, bowlRight.getY() + 45);
                bone.show();
                addActor(bone);

                dog.runToSide(1);
            }
        });
    }

    private boolean isManholeOpenedVisible() {
        return manholeOpened.isVisible();
    }

    /**
     * Shows a calm or an alert image and runs between two fixed spots; lastSide starts at -1, so
     * the first run never counts as a switch.
     */
    private class Dog extends Group {

        private FadeImage dogCalm = new FadeImage(levelId, "dog-0.png");
        private FadeImage dogAlert = new FadeImage(levelId, "dog-2.png");

        private Point leftPosition;
        private Point rightPosition;
        private int lastSide;

        private Dog() {
            dogCalm.setPosition(0, 0);
            dogAlert.setPosition(0, 0);
            dogCalm.disableTouch();
            dogAlert.disableTouch();
            dogAlert.hide();

            leftPosition = new Point(-28, -3);
            rightPosition = new Point(364, -4);

            // Width is fixed at 130 while the height follows the calm image; the pivot at 30% of
            // each side is the point the wobble rotations turn around.
            setSize(130, dogCalm.getHeight());
            setOrigin(getWidth() * 0.3f, getHeight() * 0.3f);

            // Clicking the dog barks and wobbles it between +2 and -2 degrees three times, 0.6 s
            // in all.
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.getInstance().playSoundFile("sfx/levels/dog_barks.mp3");
                    addAction(Actions.repeat(3, Actions.sequence(Actions.rotateTo(2, 0.1f, Easing.SINE_IN_OUT), Actions.rotateTo(-2, 0.1f, Easing.SINE_IN_OUT))));
                }
            });

            addActor(dogCalm);
            addActor(dogAlert);

            lastSide = -1;
        }

        /**
         * True while any action is queued on the group, so the wobble, the run and the exit all
         * count; the bowl handlers use it to refuse new bones mid-run.
         */
        public boolean isRunning() {
            return getActions().size > 0;
        }

        /**
         * Side 0 means the left bowl and any other value the right one. The run shows the alert
         * image, moves for 1 s and then goes back to calm, while a parallel wobble of five 0.2 s
         * swings also lasts 1 s.
         */
        public void runToSide(int side) {
            Point point;

            // Facing left mirrors the alert image and shifts it by 150; facing right undoes the
            // mirroring.
            if (side == 0) {
                point = leftPosition;
                dogAlert.setScaleX(-1);
                dogAlert.setPosition(150, 0);
            } else {
                point = rightPosition;
                dogAlert.setScaleX(1);
                dogAlert.setPositionBoth(0);
            }

            // Drops any leftover action, such as a click wobble, so it cannot overlap the new run.
            clearActions();

            Action action = Actions.run(new Runnable() {
                @Override
                public void run() {
                    dogCalm.hide();
                    dogAlert.show();
                }
            });
            Action move = Actions.moveTo(point.x, point.y, 1, Easing.SINE_IN_OUT);
            Action action3 = Actions.run(new Runnable() {
                @Override
                public void run() {
                    dogCalm.show();
                    dogAlert.hide();
                }
            });
            Action action2 = Actions.sequence(action, move, action3);
            addAction(action2);

            Action rotateRight = Actions.rotateTo(2, 0.1f, Easing.SINE_IN_OUT);
            Action rotateLeft = Actions.rotateTo(-2, 0.1f, Easing.SINE_IN_OUT);
            addAction(Actions.repeat(5, Actions.sequence(rotateRight, rotateLeft)));

            // Example: left then right gives lastSide 0 and side 1, so changedSide is true; the
            // very first bone, or a second bone on the same bowl, gives false.
            boolean changedSide = lastSide != -1 && lastSide != side;

            // Switching bowls while the manhole is open sends the dog away and completes the level
            if (isManholeOpenedVisible() && changedSide) {
                // After 0.5 s this clears the still-running move and wobble halfway, restores the
                // calm image and walks the dog from wherever it stopped to (170, -100) before
                // calling tryComplete.
                addAction(Actions.delay(0.5F, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        clearActions();
                        dogCalm.show();
                        dogAlert.hide();

                        SoundManager.getInstance().playExcellentSound();
                        Action moveAction = Actions.moveTo(170, -100, 1, Easing.SINE_OUT);
                        Action completeAction = Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                tryComplete();
                            }
                        });
                        Action action = Actions.sequence(moveAction, completeAction);
                        addAction(action);
                    }
                })));
            }
            // Recorded whether or not the manhole is open, so a bone given before the manhole
            // opened still sets the side that the next run must differ from.
            lastSide = side;
        }
    }

    @Override
    protected void onComplete() {
        // Disabling the trash stops any new bone from being handed out once the level is complete.
        trash.disableTouch();
        stage.open();
    }

    @Override
    protected boolean checkSolved() {
        // Always true, so completion depends only on when tryComplete is called, which this level
        // does only at the end of the dog's exit.
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage bg = new BackgroundImage("gfx/game/stages/06/bg.jpg");
        stage = new Entrance(levelId, "gfx/game/stages/06/");
        stage.layout(117, 120, 238, 120);

        bowlLeft = new FadeImage(levelId, "bowl_left.png");
        bowlRight = new FadeImage(levelId, "bowl_right.png");
        manholeClosed = new FadeImage(levelId, "manhole_closed.png");
        manholeOpened = new FadeImage(levelId, "manhole_opened.png");
        manholeCover = new FadeImage(levelId, "manhole_cover.png");
        trash = new FadeImage(levelId, "trash.png");
        bone = new Entity(levelId, "bone.png");
        crowbar = new Entity(levelId, "crowbar.png");

        bowlLeft.setPosition(0, 0);
        bowlRight.setPosition(376, 0);
        manholeClosed.setPosition(82, -1);
        manholeOpened.setPosition(100, -1);
        manholeCover.setPosition(122, 0);
        trash.setPosition(307, 75);
        bone.setPosition(325, 157);
        crowbar.setPosition(87, 480);

        dog = new Dog();
        dog.setPosition(184, 80);

        trash.resizeTo(200, 200);

        // Order sets drawing depth: the dog sits between the open manhole and its cover, so the
        // cover draws over it, and the bone is added last.
        addActor(bg);
        addActor(stage);
        addActor(crowbar);
        addActor(trash);
        addActor(manholeClosed);
        addActor(manholeOpened);
        addActor(dog);
        addActor(manholeCover);
        addActor(bowlLeft);
        addActor(bowlRight);
        addActor(bone);

        setupLevel();
    }
}
