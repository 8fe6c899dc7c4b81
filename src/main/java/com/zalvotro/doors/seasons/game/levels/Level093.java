/*
 * Runs a chain puzzle in which each found item opens the next step. Tapping the trash gives an
 * umbrella and then a sausage. The umbrella, placed and opened on the grate, lets the player drag
 * the grate up to reveal a ladder. With the ladder dropped on the wall, the sausage can be fed to
 * the cat, which moves aside while the key falls, and the key dropped on the lock ends the level.
 * The listeners share ladderState and the grate group's position and action queue, and read them
 * to decide whether a step is allowed.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.core.game.level.BaseLevel;
import com.zalvotro.doors.seasons.core.services.GameFeedback;
import com.zalvotro.doors.seasons.core.services.SoundManager;
import com.zalvotro.doors.seasons.ui.actors.Background;
import com.zalvotro.doors.seasons.ui.actors.Door;
import com.zalvotro.doors.seasons.ui.actors.ItemDropListener;
import com.zalvotro.doors.seasons.ui.actors.SceneImage;
import com.zalvotro.doors.seasons.ui.actors.SceneItem;
import com.zalvotro.doors.seasons.ui.actors.TouchZone;

public class Level093 extends BaseLevel {
    private Door door;
    private SceneImage cat, grate, hole, trash, umbrellaOpened, lock;
    private SceneItem ladder, sausage, umbrella, key;
    private TouchZone grateZone, wallZone, catZone, feedZone;

    /**
     * Holds the grate and the opened umbrella so a drag moves them together; the placed umbrella
     * is reparented into it as well.
     */
    private Group grateGroup;

    /**
     * Is 0 until the ladder is dropped on the wall, then 2; the sausage drop only acts at 2, and a
     * click on the ladder sets it back to 0.
     */
    private int ladderState;

    public Level093() {
        levelId = 93;

        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");

        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/key.png");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/lock.png");

        assets.add(AssetType.SOUND, "sfx/levels/cat_meow.mp3");
    }

    @Override
    public boolean isSolved() {
        // Always true: the only gate is that checkSuccess is called from the end of the lock's
        // fall animation.
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addActor(new Background("gfx/game/stages/10/bg.jpg"));

        door = new Door(levelId, "gfx/game/stages/10/");
        door.setTouchArea(122, 125, 244, 125);
        addActor(door);

        grateGroup = new Group();

        umbrella = new SceneItem(levelId, "umbrella.png", 50, 80, this);
        trash = new SceneImage(levelId, "trash.png", -18, 68, this);
        sausage = new SceneItem(levelId, "sausage.png", 2, 85, this);
        hole = new SceneImage(levelId, "hole.png", 0, 0, this);
        ladder = new SceneItem(levelId, "ladder.png", -16, -414, this);

        // Parented to grateGroup rather than the level, so these coordinates are relative to the
        // group and both images travel with the drag.
        umbrellaOpened = new SceneImage(levelId, "umbrella_opened.png", 40, -155, grateGroup);
        grate = new SceneImage(levelId, "grate.png", 8, -3, grateGroup);
        cat = new SceneImage(levelId, "cat.png", 35, 512, this);

        lock = new SceneImage("gfx/game/stages/10/lock.png", 220, 209, this);
        key = new SceneItem("gfx/game/stages/10/key.png", 45, 483, this);

        grateZone = new TouchZone(0, 0, 200, 70, this);
        wallZone = new TouchZone(350, 100, 100, 400, this);
        catZone = new TouchZone(35, 480, 100, 120, this);
        feedZone = new TouchZone(350, 480, 100, 100, this);

        // Added after the actors above, so it sits over them until setUpPuzzle brings cat,
        // umbrella, ladder and key in front.
        addActor(grateGroup);

        setUpPuzzle();
    }

    @Override
    public void onSolved() {
        // Stops further meows and ladder drops once the door starts opening.
        catZone.setTouchable(Touchable.disabled);
        wallZone.setTouchable(Touchable.disabled);
        trash.toFront();
        door.open();
    }

    private void setUpPuzzle() {
        ladderState = 0;

        sausage.hide();
        umbrellaOpened.hide();
        // Each toFront raises its actor above all its siblings, so the last call wins: key ends on
        // top, then ladder; umbrellaOpened and grate are reordered only inside grateGroup.
        cat.toFront();
        umbrella.toFront();
        umbrellaOpened.toFront();
        grate.toFront();
        ladder.toFront();
        key.toFront();

        // The umbrella is drawn shrunken at the trash; the grate listener restores scale 1 when it
        // is placed.
        umbrella.setScale(0.7f);
        // Pivot at bottom centre so the meow wobble rocks the cat on its base.
        cat.setRelativePivot(0.5f, 0);

        // The key stays untouchable until its fall ends with a touchable action.
        key.disableTouch();

        lock.disableTouch();
        lock.setPivot(150, 150);

        // The trash gives the umbrella first, then the sausage
        trash.addListener(new ClickListener() {
            // After the second click the trash stops taking touches, so further clicks do nothing.
            private boolean umbrellaTaken, sausageTaken;

            @Override
            public void clicked(InputEvent x, float y, float z) {
                if (!umbrellaTaken) {
                    umbrellaTaken = true;

                    inventory.addItem(umbrella);
                } else if (!sausageTaken) {
                    sausageTaken = true;

                    inventory.addItem(sausage);
                    trash.setTouchable(Touchable.disabled);
                }
            }
        });

        grateZone.addListener(new ClickListener() {
            private boolean umbrellaPlaced = false;

            @Override
            public void clicked(InputEvent x, float y, float z) {
                // With the umbrella selected it leaves the inventory, returns to full size, flies
                // onto the grate and is reparented to grateGroup so the later drag carries it.
                if (inventory.isSelected(umbrella)) {
                    inventory.removeSelected();

                    SoundManager.getInstance().playTap();

                    umbrella.setScale(1);

                    getItemAnimator().flyTo(umbrella, 79, -185, false);
                    umbrella.moveToGroup(grate.getParent());

                    umbrellaPlaced = true;
                } else if (umbrellaPlaced) {
                    if (!umbrellaOpened.isShown()) {
                        SoundManager.getInstance().playTap();

                        umbrella.fadeOut(0.3f);
                        umbrellaOpened.fadeIn(0.3f);
                    }
                }
            }
        });

        // Dragging the opened umbrella pulls the grate up; past 250 it slides away
        DragListener w = new DragListener() {
            @Override
            public boolean touchDown(InputEvent x, float y, float z, int i, int k) {
                // Refusing the touch blocks dragging until the umbrella is open, and while the
                // grate is still sliding or snapping back, since both of those are actions on
                // grateGroup.
                if (umbrellaOpened.isShown() && grateGroup.getActions().size <= 0)
                    return super.touchDown(x, y, z, i, k);

                return false;
            }

            @Override
            public void drag(InputEvent x, float y, float z, int i) {
                // Clamped to 0..400: at y 380 a drag of +50 gives 400, and a drag below the rest
                // position stops at 0.
                float f = MathUtils.clamp(grateGroup.getY() + getDeltaY(), 0, 400);
                grateGroup.setY(f);

                super.drag(x, y, z, i);
            }

            @Override
            public void dragStop(InputEvent x, float y, float z, int i) {
                // Released at y 260 the grate slides off, the ladder appears and grateZone is
                // disabled so neither of its listeners fires again; at 250 or below it eases back
                // to 0 and plays the fall sound on landing.
                if (grateGroup.getY() > 250) {
                    SoundManager.getInstance().playSlide();

                    ladder.reveal();
                    grateZone.disable();

                    grateGroup.addAction(Actions.sequence(Actions.moveBy(-200, -50, 0.5f, Interpolation.N), Actions.a()));
                } else
                    grateGroup.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.3f, Interpolation.n), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            SoundManager.getInstance().playFall();
                        }
                    })));

                super.dragStop(x, y, z, i);
            }
        };

        // A 1-unit tap square makes almost any movement count as a drag.
        w.setTapSquareSize(1);
        grateZone.addListener(w);

        // Inserted at index 0 so it runs before the ladder's other listeners; after any click on
        // the ladder, the sausage drop waits until the ladder is dropped on the wall again.
        ladder.insertListener(0, new ClickListener() {
            @Override
            public void clicked(InputEvent x, float y, float z) {
                ladderState = 0;
            }
        });

        wallZone.addListener(new ItemDropListener(ladder) {
            @Override
            public void onItemDropped() {
                SoundManager.getInstance().playTap();
                ladderState = 2;

                getItemAnimator().flyTo(ladder, 302, 70, false);
                // Reparented to the group holding catZone after flying to its spot against the
                // wall.
                ladder.moveToGroup(catZone.getParent());
            }
        });

        catZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent x, float y, float z) {
                // Clicks only register while catZone has no pending action; the delay added below
                // keeps one queued for a second.
                if (catZone.getActions().size == 0) {
                    SoundManager.getInstance().play("sfx/levels/cat_meow.mp3");

                    // Rocks the cat to 2 degrees, then -2, then back to 0, 0.3 s each.
                    cat.addAction(Actions.sequence(Actions.rotateTo(2, 0.3f, Interpolation.x), Actions.rotateTo(-2, 0.3f, Interpolation.x), Actions.rotateTo(0, 0.3f, Interpolation.x)));
                    // Cooldown before the cat can meow again
                    catZone.addAction(Actions.delay(1));
                }
            }
        });

        feedZone.addListener(new ItemDropListener(sausage, false) {
            @Override
            public void onItemDropped() {
                // The sausage is used only with the ladder at the wall; otherwise the drop leaves
                // the inventory untouched.
                if (ladderState == 2) {
                    inventory.removeSelected();

                    SoundManager.getInstance().playTap();
                    SoundManager.getInstance().play("sfx/levels/cat_meow.mp3");

                    catZone.disable();
                    getItemAnimator().flyTo(sausage, 370, 515, false);

                    // The cat walks to x 350, 5 units up, while the wobble plays at the same time.
                    cat.addAction(Actions.moveTo(350, cat.getY() + 5, 1, Interpolation.x));
                    cat.addAction(Actions.sequence(Actions.rotateTo(2, 0.3f, Interpolation.x), Actions.rotateTo(-2, 0.3f, Interpolation.x), Actions.rotateTo(0, 0.3f, Interpolation.x)));

                    // The key falls from (45, 483) to (100, 40) while turning -210 degrees over
                    // one second; only then does it become touchable, and the fall sound plays.
                    key.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(100, 40, 1, Interpolation.n), Actions.rotateBy(-210, 1, Interpolation.n)), Actions.touchable(Touchable.enabled), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            SoundManager.getInstance().playFall();
                        }
                    })));
                }
            }
        });

        lock.addListener(new ItemDropListener(key) {
            @Override
            public void onItemDropped() {
                SoundManager.getInstance().playUnlock();

                // Raised to the front so its fall is drawn over the other actors.
                lock.toFront();
                // The lock drops to y 70, shifted 10 right, while rotating to -60 degrees;
                // feedback and checkSuccess run only after this 0.7 s fall ends.
                lock.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(lock.getX() + 10, 70, 0.7f, Interpolation.N), Actions.rotateTo(-60, 0.7f, Interpolation.N)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().playFall();

                        GameFeedback.getInstance().onUnlock();
                        checkSuccess();
                    }
                })));
            }
        });
    }
}
