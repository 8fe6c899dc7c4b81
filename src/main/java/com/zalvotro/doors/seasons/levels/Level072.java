/*
 * Builds a door puzzle in which the player places a bottle from the inventory on a stand, shakes
 * the device to arm it, aims the bottle by dragging and fires its cork at a parrot. A shot inside
 * the angle window sends the parrot away and drops the key, which the player picks up and uses on
 * the lock. The lock's fall calls checkSuccess, and onSuccess clears the table and stand before
 * opening the door. The inner Stand group holds the bottle sprites and the flags isBottlePlaced
 * and isReady that gate its drag, tap and tilt listeners. It also reaches the outer parrot,
 * feathers, key and bottleInv fields directly.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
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
import com.zalvotro.doors.seasons.engine.entities.objects.Tilt;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level072 extends GameScene {
    private Sprite lock;
    private Entry entry;
    private Sprite branch;
    private Sprite parrot;
    private Sprite parrotFeathers;
    private Sprite table;
    private Entity bottleInv;
    private Entity key;
    private Stand stand;

    public Level072() {
        levelNumber = 72;

        // Registers the shared stage-08 textures that this scene references by full path.
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door2.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/lock.png");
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
        table = new Sprite(levelNumber, "table.png", 66, 38, this);
        branch = new Sprite(levelNumber, "branch.png", 304, 276, this);
        bottleInv = new Entity(levelNumber, "bottle_inv.png", -37, -64, this);
        key = new Entity(levelNumber, "key.png", 399, 471, this);
        parrot = new Sprite(levelNumber, "parrot.png", 369, 428, this);
        parrotFeathers = new Sprite(levelNumber, "parrot_feathers.png", 317, 384, this);

        lock.setTouchRegionSize(100, 100);
        // The key stays untouchable until its fall in shot() ends. Its user object stores the
        // landing point (399, 53), which shot() reads back, so the key drops 418 units from y 471.
        key.setTouchable(Touchable.disabled);
        key.setUserObject(new Vector2(399, 53));
        // Centring the origin makes the later scaleTo shrink the parrot about its middle.
        parrot.setOriginToCenter();

        stand = new Stand();
        stand.setPosition(216, 268);
        addActor(stand);

        parrotFeathers.hide(true);
        // The key only appears when a shot hits.
        key.hide();

        // Fires when the key from the inventory is used on the lock. Touch is disabled at once so
        // a second use cannot restart the animation, and checkSuccess runs only after the 0.7 s
        // fall and rotation finish.
        lock.addListener(new InventoryListener(key) {
            @Override
            protected void onAction() {
                AudioManager.instance().playLockOpening();

                lock.setTouchable(Touchable.disabled);
                lock.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(lock.getX() + 50, 20, 0.7f, Interpolation.swingIn),
                                Actions.rotateTo(60, 0.7f, Interpolation.swingIn)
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
        // The level adds no condition of its own; the only gate is that checkSuccess is reached
        // from the lock's fall.
        return true;
    }

    @Override
    protected void onSuccess() {
        // Table and stand drop 500 units with a swingIn over 1 s and then hide, clearing the view
        // before the door opens.
        table.addAction(Actions.sequence(
                Actions.moveBy(0, -500, 1, Interpolation.swingIn),
                Actions.hide()
        ));

        stand.addAction(Actions.sequence(
                Actions.moveBy(0, -500, 1, Interpolation.swingIn),
                Actions.hide()
        ));

        // The 1 s delay matches the drop duration, so the door opens as the props leave the
        // screen.
        addAction(Actions.delay(1, Actions.run(new Runnable() {
            @Override
            public void run() {
                entry.open();
            }
        })));
    }

    /**
     * Groups the stand and bottle sprites with an invisible touch region. The bottle sprites are
     * children of bottleGroup so one rotation turns them together, while the region stays
     * unrotated and receives all input.
     */
    private class Stand extends Group {
        private Sprite stand;
        private Sprite bottle;
        private Sprite bottleShaken;
        private Sprite cork;
        private Sprite splash;
        private Region region;
        private Group bottleGroup;

        private boolean isDragged;
        private boolean isBottlePlaced;
        private boolean isReady; //1 shot is available

        //shot settings
        float targetAngle = -35;
        float angleRange = 8;

        private Stand() {
            bottleGroup = new Group();
            // Touches pass through the bottle sprites, so only the region handles input.
            bottleGroup.setTouchable(Touchable.disabled);

            stand = new Sprite(levelNumber, "stand.png", 0, 0, bottleGroup);
            bottle = new Sprite(levelNumber, "bottle.png", 1, -38, bottleGroup);
            bottleShaken = new Sprite(levelNumber, "bottle_shaken.png", 1, -38, bottleGroup);
            cork = new Sprite(levelNumber, "cork.png", 12, 53, bottleGroup);
            splash = new Sprite(levelNumber, "splash.png", -15, 41, bottleGroup);
            addActor(bottleGroup);

            // The region spans 150 by 150 starting at (-50, -50) in stand coordinates.
            region = new Region(-50, -50, 150, 150);
            addActor(region);

            // Pivot at (22, 7) in bottleGroup coordinates, around which aiming turns the bottle,
            // cork and splash together.
            bottleGroup.setOrigin(22, 7);

            // Start state is an empty stand; bottle and cork appear when the inventory bottle is
            // dropped on the region.
            bottle.hide();
            bottleShaken.hide(true);
            cork.hide();
            splash.hide(true);

            // Placing the bottle only shows it; it must still be shaken before a shot is possible.
            region.addListener(new InventoryListener(bottleInv) {
                @Override
                protected void onAction() {
                    isBottlePlaced = true;
                    bottle.show();
                    cork.show();
                }
            });

            DragListener dragListener = new DragListener() {
                float minRotation = -90, maxRotation = 90;

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Drag is refused while a shot is armed, before the bottle is placed, or while
                    // the splash of the last shot shows. Returning true without calling super
                    // consumes the touch but never starts a drag, so the angle is locked in those
                    // states and the aim must be set before shaking.
                    if (isReady || !isBottlePlaced || splash.isVisible()) {
                        return true;
                    }

                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    // The offset is measured from the touch-down point, not the previous event, so
                    // each drag event turns the bottle again by a fifth of the whole offset.
                    // Holding a finger 10 units right of where it went down turns the bottle by -2
                    // degrees per event until the clamp at -90 or 90.
                    float targetRotation = MathUtils.clamp(bottleGroup.getRotation() - (x - getTouchDownX()) / 5f, minRotation, maxRotation);
                    bottleGroup.setRotation(targetRotation);
                }

                @Override
                public void dragStart(InputEvent event, float x, float y, int pointer) {
                    isDragged = true;
                }
            };
            // A 1-unit tap square makes the drag start as soon as the finger moves.
            dragListener.setTapSquareSize(1);
            region.addListener(dragListener);

            // Taps drive the shot cycle. With no splash showing, an armed bottle fires; with the
            // splash showing, a tap resets the bottle unless the cork is still flying.
            region.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (!splash.isVisible()) {
                        if (isReady) {
                            AudioManager.instance().playBreak();

                            shot();
                        }
                    } else {
                        // While the cork's 0.4 s flight runs, the tap is swallowed, so the splash
                        // cannot be cleared mid-shot.
                        if (cork.getActions().size != 0) {
                            return true;
                        }

                        AudioManager.instance().playClick();

                        reset();
                    }

                    AudioManager.instance().playClick();

                    return super.touchDown(event, x, y, pointer, button);
                }
            });

            // The Tilt callback arms the shot only when a bottle is placed and not yet armed. The
            // check on bottleShaken stops it from arming again after a shot until reset() hides
            // the shaken bottle.
            Tilt tilt = new Tilt(new float[]{2, -2, 2, -2, 2}, new Runnable() {
                @Override
                public void run() {
                    if (isBottlePlaced && !isReady) {
                        if (!bottleShaken.isVisible()) {
                            isReady = true;

                            bottleShaken.show(0.4f);

                            AudioManager.instance().playExcellent();
                        }
                    }
                }
            }, 2, 0);

            addActor(tilt);

            isDragged = false;
            isBottlePlaced = false;
            isReady = false;
        }

        /**
         * Disarms first so each shake yields one shot, then tests the angle: at -35 or -30 the
         * shot hits, but at -43 or -27 it misses because both bounds are exclusive. The cork
         * launch and splash run for hits and misses alike, and reset() later puts the cork back.
         */
        void shot() {
            boolean isTrue = false;

            isReady = false;

            float rotation = bottleGroup.getRotation();

            if (rotation > targetAngle - angleRange && rotation < targetAngle + angleRange) {
                isTrue = true;
            }

            if (isTrue) {
                // After 0.25 s the region is removed so the stand takes no more input. The parrot
                // then shrinks to half size while flying 200 units up and right before hiding, the
                // feathers appear, and the key falls to its stored point and only then becomes
                // touchable.
                addAction(Actions.delay(0.25f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        region.remove();

                        parrot.addAction(Actions.sequence(
                                Actions.parallel(
                                        Actions.scaleTo(0.5f, 0.5f, 0.3f, Interpolation.pow3In),
                                        Actions.moveBy(200, 200, 0.3f, Interpolation.pow3In)
                                ),
                                Actions.hide()
                        ));

                        parrotFeathers.show(0.4f);

                        key.show();

                        Vector2 keyTargetPos = (Vector2) key.getUserObject();
                        key.addAction(Actions.sequence(
                                Actions.moveTo(keyTargetPos.x, keyTargetPos.y, 1, Interpolation.swingIn),
                                Actions.touchable(Touchable.enabled),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().playBreak();
                                    }
                                })
                        ));
                    }
                })));
            }

            cork.addAction(Actions.sequence(
                    Actions.moveBy(0, 500, 0.4f, Interpolation.pow3In)
            ));
            splash.show(0.3f);
        }

        /**
         * Returns the bottle to rotation 0 and the cork to its start at (12, 53). isReady stays
         * false, so the player must shake again before the next shot.
         */
        void reset() {
            bottleGroup.setRotation(0);

            bottleShaken.hide(true);
            cork.setPosition(12, 53);
            splash.hide(true);
        }
    }
}
