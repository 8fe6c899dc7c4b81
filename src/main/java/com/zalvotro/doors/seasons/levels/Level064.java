/*
 * Builds a cow-and-key puzzle scene. The player clicks the doors, uses hay on the cow, uses the
 * empty bucket on the cow to get a full one, lets the jug react to the full bucket, and then uses
 * the revealed key on the lock. The constructor registers textures and sounds for loading,
 * create() builds and stacks the actors, and createLogic() attaches one listener per step. Each
 * step unlocks the next through shared visibility and touch state. The cow becomes touchable only
 * after the door click, the bucket fills only while the placed hay is visible, and the key appears
 * only after the jug fills.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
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

public class Level064 extends GameScene {

    private Entry entry;
    private Sprite hayPlaced, jugEmpty, jugFull, cow, hint, lock;
    /**
     * Only these Entity fields are compared with, pushed into, or bound through the inventory
     * below; the Sprite fields are scenery or targets that get shown, hidden or swapped in place.
     */
    private Entity bucketEmpty, bucketFull;
    private Entity hay, key;

    public Level064() {
        super();
        levelNumber = 64;
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door2.jpg");

        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/water_flow.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/cow.mp3");
    }

    @Override
    public void create() {
        super.create();

        final Background background = new Background("gfx/game/stages/07/bg.jpg");

        entry = new Entry(levelNumber, "gfx/game/stages/07/");
        entry.setPosition(108, 115, 242, 115);

        hayPlaced = new Sprite(levelNumber, "hay_placed.png");
        jugEmpty = new Sprite(levelNumber, "jug_empty.png");
        jugFull = new Sprite(levelNumber, "jug_full.png");
        cow = new Sprite(levelNumber, "cow.jpg");
        hint = new Sprite(levelNumber, "hint.png");
        lock = new Sprite(levelNumber, "lock.png");
        bucketEmpty = new Entity(levelNumber, "bucket_empty.png");
        bucketFull = new Entity(levelNumber, "bucket_full.png");
        hay = new Entity(levelNumber, "hay.png");
        key = new Entity(levelNumber, "key.png");

        hayPlaced.setPosition(106, 115);
        // Both jugs share one position, so hiding the empty one and showing the full one looks
        // like a single jug changing.
        jugEmpty.setPosition(-12, -15);
        jugFull.setPosition(-12, -15);
        cow.setPosition(84, 87);
        hint.setPosition(30, 150);
        lock.setPosition(242, 476);
        bucketEmpty.setPosition(329, -2);
        bucketFull.setPosition(270, 100);
        hay.setPosition(-80, 36);
        key.setPosition(3, 101);

        // Add order is draw order: the placed hay draws over the cow, and the entry draws over
        // both until its z-index is changed after the first door click.
        addActor(background);
        addActor(cow);
        addActor(hayPlaced);
        addActor(entry);
        addActor(hay);
        addActor(jugEmpty);
        addActor(jugFull);
        addActor(bucketEmpty);
        addActor(bucketFull);
        addActor(hint);
        addActor(lock);
        addActor(key);

        createLogic();
    }

    private void createLogic() {
        // The cow ignores touches until the door sequence finishes; key, full bucket, full jug and
        // placed hay start hidden and are revealed by later steps.
        hint.touchableOff();
        cow.touchableOff();
        jugFull.touchableOff();
        key.hide();
        bucketFull.hide();
        jugFull.hide();
        hayPlaced.hide();

        // A centered origin makes the later scale-from-zero grow the key from its middle rather
        // than from a corner.
        key.setOriginToCenter();
        hint.setAlpha(0);
        // One hint cycle lasts 3.6 s: a 2 s wait, then fades to 0.8, 0.6, 1 and 0 over 0.5, 0.3,
        // 0.3 and 0.5 s. It repeats until the jug step clears it.
        hint.addAction(Actions.forever(Actions.sequence(Actions.delay(2), Actions.alpha(0.8f, 0.5f, Interpolation.sine), Actions.alpha(0.6f, 0.3f, Interpolation.sine), Actions.alpha(1, 0.3f, Interpolation.sine), Actions.alpha(0, 0.5f, Interpolation.sine))));

        entry.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Removing the listener first makes the door react to one click only.
                entry.clearListeners();
                entry.openDoors();
                // The doors stay open for 1 s, fade out over 0.2 s, and only then does the
                // runnable rearrange the scene.
                entry.addAction(Actions.sequence(
                        Actions.delay(1, Actions.alpha(0, 0.2f, Interpolation.sineIn)),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().play("sfx/levels/cow.mp3");
                                cow.touchableOn();
                                // setZIndex inserts the entry at the cow's index and pushes the
                                // cow up by one, so the entry now draws beneath the cow.
                                entry.setZIndex(cow.getZIndex());
                                entry.closeDoors();
                                // Alpha goes back to 1 after the fade, so the closed doors
                                // reappear behind the cow.
                                entry.setColor(1, 1, 1, 1);
                            }
                        })));
                AudioManager.instance().playExcellent();
            }
        });

        cow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hay is checked first, and the return keeps the same click from also running the
                // bucket branch.
                if (inventory.isActiveEntityEquals(hay)) {
                    AudioManager.instance().playClick();
                    inventory.removeActiveEntity();
                    hayPlaced.show(0.2f);
                    return;
                }
                // The bucket fills only once the placed hay is visible; before that, a click with
                // the bucket active does nothing.
                if (inventory.isActiveEntityEquals(bucketEmpty) && hayPlaced.isVisible()) {
                    inventory.removeActiveEntity();
                    // The empty bucket is removed and the full one pushed in its place, which is
                    // the only way the full bucket reaches the inventory.
                    inventory.push(bucketFull);
                    AudioManager.instance().play("sfx/levels/cow.mp3");
                    return;
                }
            }
        });

        // The listener is bound to bucketFull, so onAction runs for the full bucket produced by
        // the cow.
        jugEmpty.addListener(new InventoryListener(bucketFull) {
            @Override
            protected void onAction() {
                // The runnable holds the follow-up steps that run after the change to the full
                // jug.
                jugEmpty.change(jugFull, 0.5f, "sfx/levels/water_flow.mp3", new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.instance().playExcellent();

                        // Clearing before hiding stops the endless hint loop from fading the hint
                        // back in after it is hidden.
                        hint.clearActions();
                        hint.hide(0.5f);
                        // Scale is set to 0 before showing, so the key pops up with the swingOut
                        // scale to full size.
                        key.setScale(0);
                        key.show();
                        key.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut));
                        cow.hide(1);
                        hayPlaced.hide(0.8f);
                    }
                });
            }
        });

        // The lock responds to the key entity revealed in the jug step.
        lock.addListener(new InventoryListener(key) {
            @Override
            protected void onAction() {
                AudioManager.instance().playLockOpening();
                // Turning touch off right away stops a second drop from starting while the first
                // is still animating.
                lock.touchableOff();
                lock.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(lock.getX() - 20, 60, 1, Interpolation.bounceOut),
                                Actions.rotateTo(-110, 0.9f, Interpolation.sineIn)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                checkSuccess();
                            }
                        })));
                // Added as a separate action so it runs beside the fall; the break sound plays 0.4
                // s into the drop.
                lock.addAction(Actions.delay(0.4f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.instance().playBreak();
                    }
                })));
            }
        });
    }

    @Override
    protected boolean checkRequirement() {
        // Always true, so this level adds no extra condition of its own.
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }
}
