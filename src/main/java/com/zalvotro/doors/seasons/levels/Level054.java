/*
 * Level 54, a find-and-dig puzzle that ends with unlocking the door. The scene builds its actors
 * in create() and then wires their behaviour in createLogic(). That behaviour is a fixed chain.
 * First, dragging with the metal detector selected over the hidden region slowly reveals a target.
 * Next, using the shovel on the target uncovers a hole and a wobbling key. Finally, using the key
 * on the lock makes the lock drop and calls checkSuccess(), which leads to onSuccess() opening the
 * entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level054 extends GameScene {

    /**
     * The Sprite fields are scene pieces shown, hidden or animated by the logic, and the Entity
     * fields are the pickable items. targetRegion is the invisible area that the detector has to
     * be dragged across.
     */
    private Entry entry;
    private Sprite lock, hole, target, metalDetector;
    private Entity shovel, metalDetectorInv, key;
    private Region targetRegion;

    public Level054() {
        levelNumber = 54;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/lock.png");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/06/bg.jpg");
        entry = new Entry(levelNumber, "gfx/game/stages/06/");
        entry.setPosition(117, 120, 238, 120);

        hole = new Sprite(levelNumber, "hole.png");
        hole.setPosition(0, 0);

        target = new Sprite(levelNumber, "target.png");
        target.setPosition(38, -28);

        metalDetector = new Sprite(levelNumber, "metal_detector.png");
        metalDetector.setPosition(0, 0);

        lock = new Sprite("gfx/game/stages/06/lock.png");
        lock.setPosition(219, 196);

        metalDetectorInv = new Entity(levelNumber, "metal_detector.png");
        metalDetectorInv.setPosition(80, 88);

        shovel = new Entity(levelNumber, "shovel.png");
        shovel.setPosition(445, 26);

        key = new Entity(levelNumber, "key.png");
        key.setPosition(76, -9);

        // Invisible area that the drag handler tests with hit(); it is removed once the target is
        // found, so later drags can no longer hit it.
        targetRegion = new Region(10, 0, 200, 100);

        addActor(bg);
        addActor(entry);
        addActor(lock);
        addActor(hole);
        addActor(target);
        addActor(metalDetectorInv);
        addActor(metalDetector);
        addActor(shovel);
        addActor(key);
        // The region is added last, so it is the frontmost child, and Group.hit checks children
        // from last to first. This means hit() returns the region before the actors drawn beneath
        // it.
        addActor(targetRegion);

        createLogic();
    }

    private void createLogic() {
        // Key, hole and in-hand detector start hidden. The target starts fully transparent,
        // untouchable and at 60% scale, so it can't be shovelled before the detector finds it.
        key.hide();
        key.setOriginToCenter();
        hole.hide();
        metalDetector.hide();
        metalDetector.touchableOff();
        target.setAlpha(0);
        target.touchableOff();
        target.setOriginToCenter();
        target.setScale(0.6f);

        lock.setTouchRegionSize(100, 100);
        lock.setOriginToCenter();

        // Endless wobble between -5 and +5 degrees around the key's centre, each swing taking 0.3
        // s.
        key.addAction(Actions.forever(Actions.sequence(
                Actions.rotateTo(-5, 0.3f, Interpolation.sine),
                Actions.rotateTo(5, 0.3f, Interpolation.sine))));

        // Listener on the whole scene, so the detector can be dragged anywhere, not just over one
        // actor.
        addListener(new DragListener() {
            // Offset from the finger to the detector sprite's position, which draws the detector
            // 120 px left of and 170 px below the touch point.
            private float trX = -120, trY = -170;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Returning true without calling super claims the touch, so touchUp still runs and
                // hides the detector. Because the DragListener never records a pressed pointer,
                // drag() is not called unless the detector is the active item.
                if (!inventory.isActiveEntityEquals(metalDetectorInv)) {
                    return true;
                }

                metalDetector.show();
                metalDetector.setPosition(trX + x, trY + y);

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {

                float posX = x + trX;
                float posY = y + trY;

                metalDetector.setPosition(posX, posY);

                // Each drag event inside the region adds 0.01 alpha. Starting from 0, passing 0.7
                // takes about 71 events over the region, so the player has to keep sweeping.
                if (targetRegion.equals(hit(posX, posY, true))) {
                    target.getColor().a += 0.01f;

                    if (target.getAlpha() > 0.7f) {
                        // On success the drag is cancelled and the region removed, so no further
                        // alpha is added. The detector is used up from the inventory, the target
                        // becomes fully visible and touchable, and it pulses from scale 0.6 up to
                        // 1.5 and back.
                        cancel();
                        targetRegion.remove();
                        metalDetector.hide();
                        inventory.removeActiveEntity();
                        target.setAlpha(1);
                        target.touchableOn();
                        target.addAction(Actions.sequence(
                                Actions.scaleTo(1.5f, 1.5f, 0.4f, Interpolation.sineOut),
                                Actions.scaleTo(0.6f, 0.6f, 0.4f, Interpolation.sineIn)));

                        AudioManager.instance().playExcellent();
                    }
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Hides the detector on every release, including releases where no drag started.
                metalDetector.hide();

                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Only reachable once the detector has made the target touchable. The shovel swaps the
        // target for the hole and the key, both fading in over 0.5 s.
        target.addListener(new InventoryListener(shovel) {
            @Override
            protected void onAction() {
                AudioManager.instance().play("sfx/levels/shovel.mp3");
                target.hide();
                hole.show(0.5f);
                key.show(0.5f);
            }
        });

        lock.addListener(new InventoryListener(key) {
            @Override
            protected void onAction() {

                AudioManager.instance().playLockOpening();
                // The lock rotates and drops 140 px at the same time over 0.5 s. Only after that
                // animation does the Runnable play the break sound and run checkSuccess(), so the
                // door opens after the lock has fallen.
                lock.addAction(Actions.sequence(
                        Actions.parallel(Actions.rotateBy(-80, 0.5f, Interpolation.pow3In),
                                Actions.moveBy(0, -140, 0.5f, Interpolation.swingIn)),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().playBreak();
                                checkSuccess();
                            }
                        })));
            }
        });
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }
}
