/*
 * Builds a door puzzle in which the player assembles a fishing rod from three inventory items,
 * sets it swinging across the water and drops its magnet onto a key lying below. Taps on the rod's
 * region add the rod, rope and magnet in that order, then start the swing, then cast. A cast at
 * the right horizontal position lifts the key and pushes it into the inventory. Using the key on
 * the lock runs the lock's fall and checkSuccess, and onSuccess slides the stool and bucket back,
 * drops the slingshot and rod, and opens the door. A shark swims across in an endless loop, and
 * the stool and bucket can each be dragged 50 units sideways.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level073 extends GameScene {
    private Sprite lock;
    private Entry entry;
    private Sprite water;
    private Sprite stool;
    private Sprite bucket;
    private Sprite keyWater;
    private Sprite slingshot;
    private Entity key;
    private Entity magnetInv;
    private Entity ropeInv;
    private Entity rodInv;
    private Sprite shark;
    private FishRod fishRod;

    public Level073() {
        levelNumber = 73;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door2.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/lock.png");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/water.png");
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background("gfx/game/stages/08/bg.jpg");
        addActor(background);

        entry = new Entry(levelNumber, "gfx/game/stages/08/");
        entry.setPosition(115, 130, 237, 130);
        addActor(entry);

        lock = new Sprite("gfx/game/stages/08/lock.png", 213, 295, this);
        water = new Sprite("gfx/game/stages/08/water.png", 0, 0, this);
        magnetInv = new Entity(levelNumber, "magnet_inv.png", 300, 57, this);
        ropeInv = new Entity(levelNumber, "rope_inv.png", 55, 183, this);
        bucket = new Sprite(levelNumber, "bucket.png", 268, 68, this);
        stool = new Sprite(levelNumber, "stool.png", 44, 52, this);
        // The key sprite in the water and the collectable key entity share the point (76, -18); a
        // successful cast swaps one for the other.
        keyWater = new Sprite(levelNumber, "key_water.png", 76, -18, this);
        key = new Entity(levelNumber, "key.png", 76, -18, this);
        // The inventory rod uses the same image as the assembled rod inside FishRod.
        rodInv = new Entity(levelNumber, "fish-rod.png", 400, 82, this);
        slingshot = new Sprite(levelNumber, "slingshot.png", 160, 50, this);
        shark = new Sprite(levelNumber, "shark.png", 480, 0, this);
        fishRod = new FishRod();
        fishRod.setPosition(177, 128);
        addActor(fishRod);

        createLogic();
    }

    private void createLogic() {
        key.hide();

        // Neither the key nor the shark takes touches; the key enters the inventory by code, not
        // by tap.
        key.touchableOff();
        shark.touchableOff();

        lock.setTouchRegionSize(100, 100);

        // The shark swims endlessly. At scale 1 it goes off the left edge, then, mirrored by
        // scaleTo(-1, 1), it crosses to beyond the right edge. This happens twice per loop with
        // durations 5, 4, 7 and 6 s, so one loop lasts 22 s, and its y stays 0 throughout.
        shark.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1, 1),
                Actions.moveTo(-shark.getWidth(), 0, 5, Interpolation.sine),
                Actions.scaleTo(-1, 1),
                Actions.moveTo(getWidth() + shark.getWidth(), 0, 4, Interpolation.sine),
                Actions.scaleTo(1, 1),
                Actions.moveTo(-shark.getWidth(), 0, 7, Interpolation.sine),
                Actions.scaleTo(-1, 1),
                Actions.moveTo(getWidth() + shark.getWidth(), 0, 6, Interpolation.sine)
        )));

        DragListener stoolDragListener = new DragListener() {
            // Bounds are taken once from the stool's start x of 44, so it moves only right,
            // between 44 and 94; onSuccess slides it back to 44.
            float minX = stool.getX(), maxX = stool.getX() + 50;

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // x is relative to the stool, which moves with the drag, so adding x -
                // getTouchDownX() to the stool's position makes it follow the finger.
                float targetX = MathUtils.clamp(stool.getX() + (x - getTouchDownX()), minX, maxX);
                stool.setX(targetX);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Click sounds mark both grab and release.
                AudioManager.instance().playClick();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();

                super.touchUp(event, x, y, pointer, button);
            }
        };
        stoolDragListener.setTapSquareSize(1);
        stool.addListener(stoolDragListener);

        DragListener bucketDragListener = new DragListener() {
            // Mirrors the stool: bounds taken from the bucket's start x of 268 allow moves only to
            // the left, between 218 and 268.
            float minX = bucket.getX() - 50, maxX = bucket.getX();

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                float targetX = MathUtils.clamp(bucket.getX() + (x - getTouchDownX()), minX, maxX);
                bucket.setX(targetX);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();

                super.touchUp(event, x, y, pointer, button);
            }
        };
        bucketDragListener.setTapSquareSize(1);
        bucket.addListener(bucketDragListener);

        // Using the key on the lock disables further taps on it. The lock then moves 50 units left
        // to y 110 while turning to -60 degrees over 0.7 s, and checkSuccess runs only once that
        // motion ends.
        lock.addListener(new InventoryListener(key) {
            @Override
            protected void onAction() {
                AudioManager.instance().playLockOpening();

                lock.setTouchable(Touchable.disabled);
                lock.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(lock.getX() - 50, 110, 0.7f, Interpolation.swingIn),
                                Actions.rotateTo(-60, 0.7f, Interpolation.swingIn)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().playBreak();
                                VibrateManager.instance().vibrate();

                                checkSuccess();
                            }
                        })
                ));
            }
        });
    }

    @Override
    protected boolean checkRequirement() {
        // No condition beyond the lock being opened.
        return true;
    }

    @Override
    protected void onSuccess() {
        // Stool and bucket stop taking touches before they slide back to their start x, so a drag
        // cannot fight the slide.
        stool.touchableOff();
        bucket.touchableOff();

        stool.addAction(Actions.moveTo(44, stool.getY(), 0.5f, Interpolation.swingOut));
        bucket.addAction(Actions.moveTo(268, bucket.getY(), 0.5f, Interpolation.swingOut));

        slingshot.addAction(Actions.sequence(
                Actions.moveBy(0, -500, 1, Interpolation.swingIn),
                Actions.hide()
        ));

        fishRod.addAction(Actions.sequence(
                Actions.moveBy(0, -500, 1, Interpolation.swingIn),
                Actions.hide()
        ));

        // The 1 s delay matches the 1 s drop of the slingshot and rod.
        addAction(Actions.delay(1, Actions.run(new Runnable() {
            @Override
            public void run() {
                entry.open();
            }
        })));
    }

    /**
     * Holds the rod, magnet and rope plus a tap region. The group's own actions are the swing, and
     * the rope's actions mark a cast in progress; together they decide what a tap does.
     */
    private class FishRod extends Group {
        Sprite rod;
        Sprite magnet;
        Sprite rope;

        Region region;

        private FishRod() {
            rod = new Sprite(levelNumber, "fish-rod.png", 0, 0, this);
            magnet = new Sprite(levelNumber, "magnet.png", 169, 117, this);
            rope = new Sprite(levelNumber, "rope.png", 192, 158, this);

            rod.touchableOff();
            magnet.touchableOff();
            rope.touchableOff();

            rod.hide();
            magnet.hide();
            rope.hide();

            // The group pivots at the rod's bottom centre, so scaleTo(-1, 1) mirrors the whole rod
            // about that point and moves where the magnet hangs; shot() allows for this in its
            // position window.
            setOrigin(rod.getWidth() / 2, 0);
            // Anchoring the rope at its top middle makes a y scale stretch it downward during a
            // cast.
            rope.setOriginRelative(0.5f, 1);

            // The start region is 150 by 150 from (-30, 0); it grows to 250 by 200 from (-80, 0)
            // once the magnet is attached.
            region = new Region(-30, 0, 150, 150);
            addActor(region);

            region.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Each part is accepted only after the previous one is visible and only when
                    // it is the active inventory item, which is then consumed.
                    if (inventory.isActiveEntityEquals(rodInv)) {
                        inventory.removeActiveEntity();
                        AudioManager.instance().playClick();

                        rod.show();
                    } else if (rod.isVisible() && inventory.isActiveEntityEquals(ropeInv)) {
                        inventory.removeActiveEntity();
                        AudioManager.instance().playClick();

                        rope.show();
                    } else if (rope.isVisible() && inventory.isActiveEntityEquals(magnetInv)) {
                        inventory.removeActiveEntity();
                        AudioManager.instance().playClick();

                        magnet.show();

                        region.setPosition(-80, 0);
                        region.setSize(250, 200);
                    } else if (magnet.isVisible()) {
                        if (getActions().size == 0) {
                            AudioManager.instance().playClick();

                            play();
                        } else if (rope.getActions().size == 0) {
                            AudioManager.instance().playClick();

                            shot();
                        }
                    }

                    super.clicked(event, x, y);
                }
            });
        }

        /**
         * Swings forever: at scale 1 the rod moves right to x 480, then mirrored it moves back to
         * -100 in 2 s. The first leg takes (480 - width - y) / 480 * 2.5 s; with width 0 and y 128
         * that is 352 / 480 * 2.5, about 1.83 s. y is read once here and kept.
         */
        private void play() {
            addAction(Actions.forever(Actions.sequence(
                    Actions.scaleTo(1, 1),
                    Actions.moveTo(480, getY(), (480 - getWidth() - getY()) / 480 * 2.5f, Interpolation.sine),
                    Actions.scaleTo(-1, 1),
                    Actions.moveTo(-100, getY(), 2, Interpolation.sine)
            )));
        }

        /**
         * Stops the swing where it is, then stretches the rope to 2.5 times its length and drops
         * the magnet 230 units, both returning within 1 s.
         */
        private void shot() {
            LogManager.instance().log(getX());

            getActions().clear();

            rope.addAction(Actions.sequence(
                    Actions.scaleTo(1, 2.5f, 0.5f, Interpolation.sine),
                    Actions.scaleTo(1, 1, 0.5f, Interpolation.sine)
            ));

            magnet.addAction(Actions.sequence(
                    Actions.moveBy(0, -230, 0.5f, Interpolation.sine),
                    Actions.moveBy(0, 230, 0.5f, Interpolation.sine)
            ));

            // The hit window depends on facing. At scale 1 x must lie strictly between -105 and
            // -70, and mirrored it must lie between 85 and 120. For example, x 100 on the leftward
            // leg hits, while x 100 on the rightward leg misses.
            if (getX() > (getScaleX() == 1 ? -190 : 0) + 85 && getX() < (getScaleX() == 1 ? -190 : 0) + 120) {
                // Removing the region ends all further taps on the rod.
                region.remove();

                // The 0.5 s delay lets the magnet reach the bottom before the key swaps in. The
                // key then rises 230 units alongside the magnet, from y -18 to 212, and is pushed
                // into the inventory.
                addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.instance().playExcellent();

                        keyWater.hide();
                        key.show();

                        key.addAction(Actions.sequence(
                                Actions.moveBy(0, 230, 0.5f, Interpolation.sine),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        inventory.push(key);
                                    }
                                })
                        ));
                    }
                })));
            }
        }
    }
}
