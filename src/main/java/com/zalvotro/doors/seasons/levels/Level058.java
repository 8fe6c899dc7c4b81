/*
 * Builds a puzzle scene where the player takes a bone from the trash, drops it into the left or
 * right bowl to send the dog running to that side, and pries the manhole open with the crowbar.
 * The inner Dog group moves itself with scene2d actions, and the bowls read its pending-action
 * count to refuse a bone while it is still moving or wobbling. Once the manhole is open, a run
 * that does not start from the dog's first spot drops it into the hole. The end of that fall calls
 * checkSuccess; the requirement here is always met, and onSuccess opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level058 extends GameScene {
    private Sprite manholeClosed;
    private Sprite manholeOpened;
    private Sprite manholeCover;
    private Sprite trash;
    private Entity bone;
    private Sprite bowlLeft;
    private Sprite bowlRight;
    private Entity crowbar;
    private Dog dog;
    private Entry entry;

    public Level058() {
        levelNumber = 58;
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/" + "bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/" + "door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/" + "door2.jpg");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/dog_barks.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/06/" + "bg.jpg");

        entry = new Entry(levelNumber, "gfx/game/stages/06/");
        entry.setPosition(117, 120, 238, 120);

        bowlLeft = new Sprite(levelNumber, "bowl_left.png");
        bowlRight = new Sprite(levelNumber, "bowl_right.png");
        manholeClosed = new Sprite(levelNumber, "manhole_closed.png");
        manholeOpened = new Sprite(levelNumber, "manhole_opened.png");
        manholeCover = new Sprite(levelNumber, "manhole_cover.png");
        trash = new Sprite(levelNumber, "trash.png");
        bone = new Entity(levelNumber, "bone.png");
        crowbar = new Entity(levelNumber, "crowbar.png");

        bowlLeft.setPosition(0, 0);
        bowlRight.setPosition(376, 0);
        manholeClosed.setPosition(82, -1);
        manholeOpened.setPosition(100, -1);
        manholeCover.setPosition(122, 0);
        trash.setPosition(307, 75);
        bone.setPosition(325, 157);
        crowbar.setPosition(28, 473);

        dog = new Dog();
        dog.setPosition(184, 80);

        // Actors are drawn in the order added, so the dog sits above both manhole sprites but
        // below the manhole cover and the bowls, which lets the cover overlap it as it drops into
        // the hole.
        addActor(bg);
        addActor(entry);
        addActor(crowbar);
        addActor(trash);
        addActor(manholeClosed);
        addActor(manholeOpened);
        addActor(dog);
        addActor(manholeCover);
        addActor(bowlLeft);
        addActor(bowlRight);
        addActor(bone);

        createLogic();
    }

    private void createLogic() {
        // The opened manhole and its cover start hidden and fully transparent, and the cover is
        // made untouchable so it cannot take taps meant for the manhole under it.
        manholeOpened.hide();
        manholeCover.hide();
        manholeOpened.setAlpha(0f);
        manholeCover.setAlpha(0f);
        manholeCover.touchableOff();

        bone.hide();

        bowlLeft.setTouchRegionSize(200, 200);
        bowlRight.setTouchRegionSize(200, 200);

        // Using the crowbar on the closed manhole calls change toward the opened sprite over 0.5 s
        // and fades the cover in over the same time; isManholeOpened later tests the opened
        // sprite's visibility.
        manholeClosed.addListener(new InventoryListener(crowbar) {
            @Override
            protected void onAction() {
                AudioManager.instance().playBreak();
                manholeClosed.change(manholeOpened, 0.5f, "");

                manholeCover.show(0.5f);
            }
        });

        trash.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The contains check keeps the bone from being pushed twice; after a bowl takes it
                // through removeActiveEntity, tapping the trash again resets it to its trash spot,
                // makes it touchable and hands it over again, so the player can retry.
                if (!inventory.contains(bone)) {
                    bone.touchableOn();
                    bone.setPosition(325, 157);
                    bone.show();
                    inventory.push(bone);
                }
            }
        });

        bowlLeft.addListener(new InventoryListener(bone, false) {
            @Override
            protected void onAction() {
                // A bone is accepted only while the dog has no pending actions, including the 0.6
                // s wobble after a tap on it; otherwise nothing is removed and the drop is
                // ignored.
                if (!dog.isRunning()) {
                    Level058.this.getInventory().removeActiveEntity();
                    AudioManager.instance().play("sfx/levels/dog_barks.mp3");
                    bone.touchableOff();
                    // Places the bone 55 px right and 72 px up from the bowl's corner, untouchable
                    // so it cannot be picked back up from the bowl, and adds it back to the scene
                    // there.
                    bone.setPosition(bowlLeft.getX() + 55f, bowlLeft.getY() + 72f);
                    bone.show();
                    addActor(bone);
                    dog.goToPos(0);
                }
            }
        });

        bowlRight.addListener(new InventoryListener(bone, false) {
            @Override
            protected void onAction() {
                if (!dog.isRunning()) {
                    Level058.this.getInventory().removeActiveEntity();
                    AudioManager.instance().play("sfx/levels/dog_barks.mp3");
                    bone.touchableOff();
                    // Same steps as the left bowl with a 68/70 px offset; goToPos treats any index
                    // other than 0 as the right-hand target.
                    bone.setPosition(bowlRight.getX() + 68f, bowlRight.getY() + 70f);
                    bone.show();
                    addActor(bone);
                    dog.goToPos(1);
                }
            }
        });
    }

    /**
     * Always satisfied, so success depends only on checkSuccess being reached at the end of the
     * dog's fall.
     */
    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }

    /**
     * True once the opened manhole sprite is visible; createLogic hides it at start.
     */
    private boolean isManholeOpened() {
        return manholeOpened.isVisible();
    }

    /**
     * Group that moves as a whole; its two children sit at its origin and only one is shown at a
     * time, the standing dog0 or the running dog2.
     */
    private class Dog extends Group {
        private Sprite dog0 = new Sprite(levelNumber, "dog-0.png");
        private Sprite dog2 = new Sprite(levelNumber, "dog-2.png");
        private Vector2 pos0;
        private Vector2 pos1;

        private boolean isStartPos;

        private Dog() {
            dog0.setPosition(0, 0);
            dog2.setPosition(0, 0);

            dog0.touchableOff();
            dog2.touchableOff();

            dog2.hide();

            // Run targets in the parent's coordinates: pos0 left of the start at (184, 80) and
            // pos1 to its right, both lower than the start.
            pos0 = new Vector2(-28, -3);
            pos1 = new Vector2(364, -4);

            // Sizes the group to the standing sprite and puts the pivot at 30 % of its width and
            // height, the point the ±2° wobble turns around.
            setSize(dog0.getWidth(), dog0.getHeight());
            setOrigin(getWidth() * 0.3f, getHeight() * 0.3f);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.instance().play("sfx/levels/dog_barks.mp3");
                    // Three 0.2 s swings between +2° and −2°, 0.6 s in all; while they run
                    // isRunning is true, so the bowls ignore a bone.
                    addAction(Actions.repeat(3, Actions.sequence(Actions.rotateTo(2, 0.1f, Interpolation.sine), Actions.rotateTo(-2, 0.1f, Interpolation.sine))));
                }
            });

            addActor(dog0);
            addActor(dog2);

            isStartPos = true;
        }

        public void goToPos(int value) {
            Vector2 pos;

            // Any value other than 0 goes right; heading left, the running sprite is mirrored on x
            // and shifted 150 px, heading right it is unmirrored.
            if (value == 0) {
                pos = pos0;
                dog2.setScaleX(-1f);
                dog2.setPosition(150, 0);
            } else {
                pos = pos1;
                dog2.setScaleX(1f);
                dog2.setPosition(0f);
            }

            // Cancels any move, wobble or pending fall still running, so the new run starts from
            // wherever the dog is now.
            clearActions();

            // Shows the running sprite for the 1 s eased move, then swaps back to the standing
            // one.
            addAction(Actions.sequence(
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            dog0.hide();
                            dog2.show();
                        }
                    }),
                    Actions.moveTo(pos.x, pos.y, 1f, Interpolation.sine),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            dog0.show();
                            dog2.hide();
                        }
                    })
            ));

            // Five 0.2 s swings last 1 s, matching the move, so isRunning stays true until the run
            // ends.
            addAction(Actions.repeat(5, Actions.sequence(Actions.rotateTo(2, 0.1f, Interpolation.sine), Actions.rotateTo(-2, 0.1f, Interpolation.sine))));

            // Once the dog has already left its start position, running over the open manhole makes it fall in
            if (isManholeOpened() && !isStartPos) {
                // isStartPos is read before it is cleared below, so the first run never falls, and
                // the manhole state is judged when the run begins; halfway through the 1 s move
                // the delay clears the run and wobble, shows the standing dog and drops it to
                // (170, −100) with a 1 s bounce before checkSuccess.
                addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        clearActions();
                        dog0.show();
                        dog2.hide();
                        AudioManager.instance().playExcellent();

                        addAction(Actions.sequence(
                                Actions.moveTo(170, -100, 1f, Interpolation.bounceOut),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkSuccess();
                                    }
                                })
                        ));
                    }
                })));
            }

            // Cleared after every run, so each later run can trigger the fall.
            isStartPos = false;
        }

        /**
         * Counts every pending action on the group, a tap wobble or the fall as well as a run.
         */
        public boolean isRunning() {
            return getActions().size > 0;
        }
    }

}
