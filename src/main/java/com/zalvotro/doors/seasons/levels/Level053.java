/*
 * Runs a car-repair puzzle. Using the wheel spanner on the wheel levels the tilted car, and using
 * the soap on the sponge reveals the car and yields a soapy sponge. Dragging that sponge over the
 * car fades the rust away. The engine must be picked up and, with the hood open, placed in the
 * engine region before the keys start the car. Car parts and their click regions live in carGroup,
 * so they tilt and drive together. Parts and regions start hidden and each listener reveals the
 * next ones. The final drive calls checkSuccess, while a looping hand hint points at inventory
 * slots along the way.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Hint;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryPickUp;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level053 extends GameScene {
    private Entry entry;
    /**
     * Hand pointer: showHint1 and the sponge listener give it looping actions, and onSuccess hides
     * it.
     */
    private Hint hint;
    
    /**
     * Starts the first hint loop. It is called from both the soap click and the wheel fix, so it
     * takes effect on whichever of the two happens last.
     */
    private Runnable showHint1;
    /**
     * Set once the first hint starts, so later showHint1 calls return at once.
     */
    private boolean ishint1Showed;

    private Sprite bricks;

    private Group carGroup;
    private Sprite carBody;
    private Sprite carBodyRust;
    private Sprite carHoodClosed;
    private Sprite carHoodOpened;
    private Sprite carShadow;
    private Sprite carDoorClosed;
    private Sprite carDoorOpened;
    private Sprite engine;
    private Sprite enginePlaced;
    private Sprite sponge;
    private Sprite wheelPlaced;

    private Entity dishSoap;
    private Entity engineInv;
    private Entity keys;
    private Entity spongeDishSoap;
    private Entity wheelSpanner;

    private Region engineRegion;
    private Region wheelRegion;
    private Region keysRegion;

    /**
     * Lists the stage textures and the engine sound this level needs in resources.
     */
    public Level053() {
        levelNumber = 53;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/door2.jpg");

        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
    }

    @Override
    public void create() {
        super.create();

        createItems();
        createLogic();
    }

    private void createItems() {

        Background bg = new Background("gfx/game/stages/06/bg.jpg");
        entry = new Entry(levelNumber, "gfx/game/stages/06/");

        bricks = new Sprite(levelNumber, "bricks.png");

        carBody = new Sprite(levelNumber, "car_body.png");
        carBodyRust = new Sprite(levelNumber, "car_body_rust.png");
        carHoodClosed = new Sprite(levelNumber, "car_hood_closed.png");
        carHoodOpened = new Sprite(levelNumber, "car_hood_opened.png");
        carShadow = new Sprite(levelNumber, "car_shadow.png");
        carDoorClosed = new Sprite(levelNumber, "door_closed.png");
        carDoorOpened = new Sprite(levelNumber, "door_opened.png");
        engine = new Sprite(levelNumber, "engine.png");
        enginePlaced = new Sprite(levelNumber, "engine_placed.png");
        sponge = new Sprite(levelNumber, "sponge.png");
        wheelPlaced = new Sprite(levelNumber, "wheel_placed.png");

        // Clicking the soap pushes it into the inventory, then tries the first hint, which needs
        // the soap to have a slot.
        dishSoap = new Entity(levelNumber, "dish_soap.png", new ClickListener(){
           public void clicked(InputEvent event, float x, float y) {
                Game.instance().getScreen().getInterface().getToolbar().getInventory().push(dishSoap);
                showHint1.run();
           }
        });
        engineInv  = new Entity(levelNumber, "engine_inv.png");
        keys = new Entity(levelNumber, "keys.png");
        spongeDishSoap = new Entity(levelNumber, "sponge_dish_soap.png");
        wheelSpanner = new Entity(levelNumber, "wheel_spanner.png");

        // Regions use carGroup coordinates. Only wheelRegion is visible at first; the other two
        // are revealed by later steps.
        wheelRegion = new Region(45, -5, 120, 130);
        engineRegion = new Region(60, 130, 150, 100);
        keysRegion = new Region(194, 98, 100, 100);

        carGroup = new Group();

        entry.setPosition(117, 120, 238, 120);
        bricks.setPosition(156, 0);

        carBody.setPosition(0, 0);
        carBodyRust.setPosition(0, 0);
        carHoodClosed.setPosition(43, 114);
        carHoodOpened.setPosition(95, 167);
        carShadow.setPosition(getWidth() - carShadow.getWidth() - 5, -15);
        carDoorClosed.setPosition(211, 56);
        carDoorOpened.setPosition(185, 7);
        engine.setPosition(304, 92);
        enginePlaced.setPosition(109, 156);
        sponge.setPosition(171, -6);
        wheelPlaced.setPosition(44, -6);
        dishSoap.setPosition(331, 244);

        engineInv.setPosition(297, 95);
        keys.setPosition(281, 155);
        spongeDishSoap.setPosition(171, 19);
        wheelSpanner.setPosition(288, 5);

        // Sizing the group to the car body lets the origin below use the body width. The group
        // sits flush with the scene's right edge, 15 px up.
        carGroup.setSize(carBody.getWidth(), carBody.getHeight());
        carGroup.setPosition(getWidth() - carBody.getWidth(), 15);

        hint = new Hint(Hint.Type.HAND);
        ishint1Showed = false;

        // Add order sets drawing order: shadow at the back, rust over the body, and regions last
        // so they are hit-tested first.
        carGroup.addActor(carShadow);
        carGroup.addActor(carBody);
        carGroup.addActor(enginePlaced);
        carGroup.addActor(engine);
        carGroup.addActor(engineInv);
        carGroup.addActor(carHoodClosed);
        carGroup.addActor(carHoodOpened);
        carGroup.addActor(keys);
        carGroup.addActor(carDoorClosed);
        carGroup.addActor(carDoorOpened);
        carGroup.addActor(carBodyRust);
        carGroup.addActor(wheelPlaced);
        carGroup.addActor(dishSoap);
        carGroup.addActor(wheelRegion);
        carGroup.addActor(engineRegion);
        carGroup.addActor(keysRegion);

        addActor(bg);
        addActor(entry);
        addActor(sponge);
        addActor(spongeDishSoap);
        addActor(bricks);
        addActor(wheelSpanner);

        addActor(carGroup);
        addActor(hint);

    }

    private void createLogic() {
        // Every part tied to a later step starts hidden. The sponge listener shows the car, and
        // later steps show the engine parts and the regions.
        carBody.hide();
        carDoorClosed.hide();
        carDoorOpened.hide();
        carHoodClosed.hide();
        carHoodOpened.hide();
        keys.hide();
        engine.hide();
        engineInv.hide();
        enginePlaced.hide();
        spongeDishSoap.hide();
        wheelPlaced.hide();
        engineRegion.setVisible(false);
        keysRegion.setVisible(false);

        // With childrenOnly, the group ignores touches on itself but passes them to its children.
        carGroup.setTouchable(Touchable.childrenOnly);
        // The sponge stays untouchable until the wheel is fixed, and the rust until the sponge is
        // soaped, which enforces the order of the steps.
        sponge.touchableOff();
        carBodyRust.touchableOff();
        carShadow.touchableOff();

        // Tilts the car 2 degrees about its bottom-right corner; the wheel fix rotates it back to
        // 0.
        carGroup.setOrigin(carGroup.getWidth(), 0);
        carGroup.setRotation(-2);

        // Centred origin, so the drive-off rotation spins the wheel in place.
        wheelPlaced.setOriginToCenter();

        // Returns early if the hint was already shown, if the soap has no inventory slot (-1), or
        // while the sponge is untouchable, which is before the wheel fix.
        showHint1 = new Runnable() {
            @Override
            public void run() {
                if (ishint1Showed) {
                    return;
                }
                
                final int inventorySlotIndex = inventory.getSlotIndex(dishSoap);
                LogManager.instance().formatLog("~~~~~~~~~ %d, %b", inventorySlotIndex, sponge.isTouchable());
                
                if (inventorySlotIndex == - 1 || !sponge.isTouchable()) {
                    return;
                }
                                
                ishint1Showed = true;
                
                // Loop of 3.5 s: point at the soap's slot at x = index * 100 + 70 (slot 2 gives
                // 270), then at (210,45), 1.75 s each.
                hint.addAction(Actions.forever(Actions.sequence(
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                hint.play(inventorySlotIndex * 100 + 70, 0, Hint.Animation.POINT_INVENTORY);
                            }
                        }),
                        Actions.delay(1.75f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                hint.play(210, 45, Hint.Animation.POINT_INVENTORY);
                            }
                        }),
                        Actions.delay(1.75f))));  
                
            }
        };
        
        // Spanner on the wheel: the region is removed so this runs once, the car bounces level
        // over 1 s, the bricks are hidden and the sponge is enabled. Then the first hint is tried.
        wheelRegion.addListener(new InventoryListener(wheelSpanner) {
            @Override
            protected void onAction() {
                AudioManager.instance().playClick();

                wheelRegion.remove();

                carGroup.addAction(Actions.rotateTo(0, 1, Interpolation.bounceOut));

                wheelPlaced.show();
                bricks.hide();

                sponge.touchableOn();
                
                showHint1.run();
            }
        });

        // Soap on the sponge swaps the sponge for the soapy-sponge entity in the inventory. It
        // reveals the car body, closed door, closed hood, keys and engine, and enables the rust.
        // The new hint loop points at x 70, then plays an erasing motion at (330,-10), for 5.75 s
        // per cycle.
        sponge.addListener(new InventoryListener(dishSoap) {
            @Override
            protected void onAction() {
                hint.hide(true);
                
                hint.addAction(Actions.forever(Actions.sequence(
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                hint.play(70, 0, Hint.Animation.POINT_INVENTORY);
                            }
                        }),
                        Actions.delay(1.75f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                hint.play(330, -10, Hint.Animation.ERASING);
                            }
                        }),
                        Actions.delay(4f))));
                
                sponge.hide();
                inventory.push(spongeDishSoap);

                carBody.show();
                carDoorClosed.show();
                carHoodClosed.show();
                keys.show();
                engine.show();
                carBodyRust.touchableOn();
            }
        });

        // Only a drag started while the soapy sponge is the active entity counts; any other drag
        // is dropped by cancel().
        carBodyRust.addListener(new DragListener() {

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                if (!inventory.isActiveEntityEquals(spongeDishSoap)) {
                    cancel();
                }
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Each drag event lowers the alpha by 0.01, so from full opacity about 80 events
                // fade the rust to 0.2. The next event hides the rust, uses up the sponge, stops
                // the drag and plays the success sound.
                if (carBodyRust.getAlpha() > 0.2f) {
                    carBodyRust.getColor().a -= 0.01f;
                } else {
                    hint.hide(false);
                    inventory.removeActiveEntity();
                    carBodyRust.hide();
                    cancel();
                    AudioManager.instance().playExcellent();
                }
            }

        });

        carDoorClosed.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playClick();
                carDoorClosed.change(carDoorOpened, 0.5f, null, null);
            }
        });

        carHoodClosed.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playClick();
                carHoodClosed.change(carHoodOpened, 0.5f, null, null);

                // The engine region appears only once the engine sprite is no longer visible, that
                // is, after it was picked up. onPickUp below covers the other order, so either
                // sequence reveals it.
                if (!engineRegion.isVisible() && !engine.isVisible()) {
                    engineRegion.setVisible(true);
                }
            }
        });

        // When the engine is picked up, onPickUp shows the region only if the hood is already
        // open.
        engine.addListener(new InventoryPickUp(engineInv) {

            @Override
            protected void onPickUp() {
                if (!engineRegion.isVisible() && carHoodOpened.isVisible()) {
                    engineRegion.setVisible(true);
                }
            }
        });

        // Inserted at index 0 so it runs before any listener the keys already hold. Touching the
        // keys reveals keysRegion.
        keys.insertListener(0, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                keysRegion.setVisible(true);
            }
        });

        // Placing the engine shows the installed-engine sprite, which the keys region checks.
        engineRegion.addListener(new InventoryListener(engineInv) {
            @Override
            protected void onAction() {
                AudioManager.instance().playClick();
                enginePlaced.show();
            }
        });

        keysRegion.addListener(new InventoryListener(keys, false) {

            @Override
            protected void onAction() {

                // Without the engine placed, using the keys here does nothing.
                if (enginePlaced.isVisible()) {
                    AudioManager.instance().playClick();
                    AudioManager.instance().play("sfx/levels/car_engine_starting_idle.mp3");
                    inventory.removeActiveEntity();

                    // Runs two actions in parallel: a 2 px shake (0.2 s per cycle) that repeats
                    // forever, and a 400 px drive to the right over 3 s that then calls
                    // checkSuccess. The forever branch keeps the parallel from ever finishing, but
                    // the sequence still reaches its run step.
                    carGroup.addAction(Actions.parallel(
                            Actions.forever(Actions.sequence(Actions.moveBy(0, 2, 0.1f, Interpolation.sine),
                                    Actions.moveBy(0, -2, 0.1f, Interpolation.sine))),
                            Actions.sequence(Actions.moveBy(400, 0, 3, Interpolation.pow3),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkSuccess();
                                        }
                                    }))));

                    // Rotates -300 degrees with the same 3 s and easing as the drive, so the wheel
                    // turns while the car moves.
                    wheelPlaced.addAction(Actions.rotateBy(-300, 3, Interpolation.pow3));

                }
            }
        });
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {

        // Stops the hint before opening the entry.
        hint.hide(false);
        entry.open();
    }
}
