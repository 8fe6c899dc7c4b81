/*
 * Runs a door puzzle in three stages. First, clicking the kettlebells group while a kettlebell
 * entity is the active inventory entity moves that kettlebell into the group. Once the group holds
 * both, it can be dragged up and let go, and a release above height 400 breaks it, showing the
 * cover and a half-transparent key. Using the key on the lock animates the lock falling away, then
 * calls checkSuccess. checkRequirement imposes no condition of its own, and onSuccess slides the
 * nameplate up and opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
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
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level071 extends GameScene {

    private Entry entry;
    private Sprite cover, lock, nameplate;
    private Entity key;
    private Entity kettlebell0, kettlebell1;
    /**
     * Container that receives both kettlebells and is what the player lifts and drops.
     */
    private Group kettlebells;

    public Level071() {
        levelNumber = 71;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door2.jpg");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/08/bg.jpg");
        addActor(bg);

        entry = new Entry(levelNumber, "gfx/game/stages/08/");
        entry.setPosition(115, 130, 237, 130);
        addActor(entry);

        cover = new Sprite(levelNumber, "cover.png", 58, 0, this);
        lock = new Sprite(levelNumber, "lock.png", 211, 227, this);
        nameplate = new Sprite(levelNumber, "nameplate.png", 153, 324, this);
        key = new Entity(levelNumber, "key.png", 180, 30, this);

        kettlebell0 = new Entity(levelNumber, "kettlebell-0.png", 199, 402, this);
        kettlebell1 = new Entity(levelNumber, "kettlebell-1.png", 411, 93, this);

        kettlebells = new Group();
        kettlebells.setPosition(100, 40);
        // With no children at first, these bounds are the only thing a click can hit, so the size
        // is what makes the empty group clickable.
        kettlebells.setSize(280, 150);
        addActor(kettlebells);

        createLogic();
    }

    private void createLogic() {
        // Invisible items
        cover.hide();
        key.hide();

        // Set touches
        nameplate.touchableOff();
        cover.touchableOff();

        key.setTouchRegionSize(80, 80);
        lock.setTouchRegionSize(100, 100);

        kettlebells.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the active inventory entity is checked, so a click with anything else, or
                // with nothing, does nothing. Each kettlebell goes to a fixed spot and becomes
                // untouchable so touches reach the group. Z-index 1 over 0 keeps kettlebell0 above
                // kettlebell1 whichever arrives first.
                if (inventory.isActiveEntityEquals(kettlebell0)) {
                    AudioManager.instance().playClick();
                    inventory.removeActiveEntity();

                    kettlebell0.setTouchable(Touchable.disabled);
                    kettlebell0.setPosition(109, 29);
                    kettlebell0.show();
                    kettlebells.addActor(kettlebell0);
                    kettlebell0.setZIndex(1);
                } else if (inventory.isActiveEntityEquals(kettlebell1)) {
                    AudioManager.instance().playClick();
                    inventory.removeActiveEntity();

                    kettlebell1.setTouchable(Touchable.disabled);
                    kettlebell1.setPosition(82, 31);
                    kettlebell1.show();
                    kettlebells.addActor(kettlebell1);
                    kettlebell1.setZIndex(0);
                }
            }
        });

        DragListener dragListener = new DragListener() {

            // Limits for the group's Y while dragging, and 40 is also its resting Y.
            public float minY = 40;
            public float maxY = 500;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Dragging starts only with both kettlebells inside, and returning false keeps
                // this listener from getting any drag or touchUp for that touch.
                if (kettlebells.getChildren().size != 2) {
                    return false;
                }

                AudioManager.instance().playClick();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Local y moves with the group, so its distance from the touch-down point is how
                // far the group trails the pointer; for example, group at 100, grabbed at local
                // 50, pointer at local 80 lifts it to 130, kept within 40 to 500.
                float _y = kettlebells.getY() + (y - getTouchDownY());
                _y = MathUtils.clamp(_y, minY, maxY);
                kettlebells.setY(_y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();

                // Height is judged at release: letting go at Y 450 breaks it, while at 300 it just
                // falls back and can be lifted again.
                final boolean isBroken = (kettlebells.getY() > 400);

                // Touch is off during the fall so a new drag cannot start mid-animation, and only
                // the failing branch turns it back on.
                kettlebells.setTouchable(Touchable.disabled);

                // The group falls to its resting place at 100, 40, speeding up with pow3In, and
                // the impact sound plays when it lands.
                Action act1 = Actions.moveTo(100, 40, 0.3f, Interpolation.pow3In);

                Action run = Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.instance().playBreak();

                        if (isBroken) {
                            AudioManager.instance().playExcellent();
                            VibrateManager.instance().vibrate();

                            Action act03 = Actions.hide();
                            Action act04 = Actions.alpha(0, 0.2f);
                            Action act05 = Actions.sequence(act04, act03);

                            // The group stays untouchable in this branch, so it cannot be lifted
                            // again while it fades and hides.
                            kettlebells.addAction(act05);

                            cover.show(0.3f);

                            // The key appears at 0.6 alpha, and the listener inserted below
                            // restores full alpha when it is clicked.
                            key.show();
                            key.setAlpha(0);
                            key.addAction(Actions.alpha(0.6f, 0.3f));
                        } else {
                            kettlebells.setTouchable(Touchable.enabled);
                        }
                    }
                });

                kettlebells.addAction(Actions.sequence(act1, run));

                // super.touchUp runs after the fall is queued, ending DragListener's drag state
                // for this pointer.
                super.touchUp(event, x, y, pointer, button);
            }
        };
        // A 1 px tap square makes almost any pointer movement count as a drag.
        dragListener.setTapSquareSize(1);
        kettlebells.addListener(dragListener);

        // Inserted at index 0 so it runs before listeners already on the key.
        key.insertListener(0, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                key.setAlpha(1);
            }
        });

        lock.addListener(new InventoryListener(key) {
            @Override
            protected void onAction() {
                AudioManager.instance().playLockOpening();

                // The lock goes untouchable at once so the key action cannot fire on it twice.
                lock.setTouchable(Touchable.disabled);

                // The lock swings down and to the right, turning 60 degrees and fading to 0.4, and
                // success is checked only after the longest part, the 0.6 s fade, ends.
                Action act1 = Actions.moveTo(lock.getX() + 50, -20, 0.5f, Interpolation.swingIn);
                Action act1_2 = Actions.rotateTo(60, 0.5f, Interpolation.swingIn);
                Action act1_3 = Actions.alpha(0.4f, 0.6f, Interpolation.sineIn);
                Action act1_1 = Actions.parallel(act1, act1_2, act1_3);

                Action run = Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.instance().playBreak();
                        VibrateManager.instance().vibrate();

                        checkSuccess();
                    }
                });

                lock.addAction(Actions.sequence(act1_1, run));
            }
        });
    }

    // ------------------------------------------------------------------------
    // Logic
    // ------------------------------------------------------------------------

    @Override
    protected boolean checkRequirement() {
        // No condition remains here, because the gates are the kettlebell drop and the key, so
        // reaching checkSuccess from the lock always passes.
        return true;
    }

    @Override
    protected void onSuccess() {
        // The nameplate rises 100 px while the entry opens.
        Action act1 = Actions.moveBy(0, 100, 0.5f, Interpolation.sine);
        nameplate.addAction(act1);

        entry.open();
    }
}
