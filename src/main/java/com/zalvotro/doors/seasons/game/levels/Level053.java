/*
 * Builds a car-repair puzzle level. The constructor registers textures and a sound, and aa()
 * creates the actors and then wires their listeners. The listeners hand play from the wheel
 * spanner to the soap, the sponge, the rust, the hood and engine, and last the keys. Most car
 * parts are children of the car group, so actions given to the group carry them along; the sponge,
 * soapy sponge, bricks and spanner sit on the level itself. The inventory, the hint pointer and
 * the spongeHintShown flag are shared by several listeners, and showSpongeHint is called from two
 * of them.
 */
package com.zalvotro.doors.seasons.game.levels;

import engine.doors.core.app.logic.Game;
import engine.doors.core.app.logic.assets.AssetType;
import engine.doors.core.app.logic.level.base.BaseLevel;
import engine.doors.core.app.logic.services.AudioManager;
import engine.doors.core.app.logic.services.Logger;
import engine.doors.core.app.ui.actors.Background;
import engine.doors.core.app.ui.actors.Doors;
import engine.doors.core.app.ui.actors.DropZone;
import engine.doors.core.app.ui.actors.HintPointer;
import engine.doors.core.app.ui.actors.InventoryItem;
import engine.doors.core.app.ui.actors.ItemDropListener;
import engine.doors.core.app.ui.actors.ItemUseListener;
import engine.doors.core.app.ui.actors.LevelImage;
import f.e.a.g.t;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.c.i_2;
import f.e.a.k.a.e_2;
import f.e.a.k.a.f_2;
import f.e.a.k.a.j_2;

public class Level053 extends BaseLevel {
    public Doors doors;
    public LevelImage bricks; // bricks
    public LevelImage carBody; // car body
    public LevelImage carBodyRust; // car body rust
    public LevelImage carHoodClosed; // car hood closed
    public LevelImage carHoodOpened; // car hood opened
    public LevelImage carShadow; // car shadow
    public LevelImage carDoorClosed; // door closed
    public LevelImage carDoorOpened; // door opened
    public LevelImage engine;
    public LevelImage enginePlaced;
    public LevelImage sponge; // sponge
    public LevelImage wheelPlaced; // wheel placed
    public InventoryItem dishSoap; // dish soap
    public InventoryItem engineItem; // engine
    public InventoryItem keys; // keys
    public InventoryItem spongeWithSoap; // sponge dish soap
    public InventoryItem wheelSpanner; // wheel
    public DropZone wheelZone;
    public DropZone engineZone;
    public DropZone ignitionZone; // key to start car
    public e_2 car;
    public HintPointer hint;
    /**
     * Assigned only in setupActors, but the dish soap click listener built in createActors already
     * calls it, so setupActors must have run before the soap can be clicked.
     */
    public Runnable showSpongeHint;
    /**
     * Makes showSpongeHint queue its two-step hint at most once per level build; it is reset to
     * false in createActors.
     */
    public boolean spongeHintShown;

    public Level053() {
        super();
        this.levelNumber = 53;

        // assets
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        // Registered here so that playSound in the ignition drop listener can find the engine
        // sound.
        assets.add(AssetType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
    }

    @Override
    public void aa() {
        super.aa();
        // setupActors calls methods on actors that createActors assigns and attaches listeners
        // that capture them, so the order of these two calls matters.
        createActors();
        setupActors();
    }

    @Override
    public void ha() {
        this.hint.d(false);
        this.doors.Z();
    }

    public final void createActors() {
        Background background = new Background("gfx/game/stages/06/bg.jpg");
        this.doors = new Doors(this.levelNumber, "gfx/game/stages/06/");

        // object placeholders
        this.bricks = new LevelImage(this.levelNumber, "bricks.png");
        this.carBody = new LevelImage(this.levelNumber, "car_body.png");
        this.carBodyRust = new LevelImage(this.levelNumber, "car_body_rust.png");
        this.carHoodClosed = new LevelImage(this.levelNumber, "car_hood_closed.png");
        this.carHoodOpened = new LevelImage(this.levelNumber, "car_hood_opened.png");
        this.carShadow = new LevelImage(this.levelNumber, "car_shadow.png");
        this.carDoorClosed = new LevelImage(this.levelNumber, "door_closed.png");
        this.carDoorOpened = new LevelImage(this.levelNumber, "door_opened.png");
        this.engine = new LevelImage(this.levelNumber, "engine.png");
        this.enginePlaced = new LevelImage(this.levelNumber, "engine_placed.png");
        this.sponge = new LevelImage(this.levelNumber, "sponge.png");
        this.wheelPlaced = new LevelImage(this.levelNumber, "wheel_placed.png");
        this.dishSoap = new InventoryItem(this.levelNumber, "dish_soap.png", new f.e.a.k.a.c.f_2() {
            @Override
            public void b(f_2 event, float x, float y) {
                // Passes dishSoap to d() on an object reached through the Game singleton. It then
                // tries the sponge hint, which fires only if the soap is now in the inventory and
                // sponge.I() is true.
                Game.getInstance().b().A().A().W().d(dishSoap);
                showSpongeHint.run();
            }
        });
        this.engineItem = new InventoryItem(this.levelNumber, "engine_inv.png");
        this.keys = new InventoryItem(this.levelNumber, "keys.png");
        this.spongeWithSoap = new InventoryItem(this.levelNumber, "sponge_dish_soap.png");
        // Because removeOnUse is false, use does not remove the soapy sponge. The rust drag
        // handler removes it with consumeSelected once the rubbing is finished.
        this.spongeWithSoap.removeOnUse = false;
        this.wheelSpanner = new InventoryItem(this.levelNumber, "wheel_spanner.png");
        this.wheelZone = new DropZone(45f, -5f, 120f, 130f);
        this.engineZone = new DropZone(60f, 130f, 150f, 100f);
        this.ignitionZone = new DropZone(194f, 98f, 100f, 100f);
        this.car = new e_2();
        this.doors.d(117f, 120f, 238f, 120f);

        // placing
        this.bricks.d(156f, 0f);
        this.carBody.d(0f, 0f);
        this.carBodyRust.d(0f, 0f);
        this.carHoodClosed.d(43f, 114f);
        this.carHoodOpened.d(95f, 167f);
        this.carShadow.d(D() - carShadow.D() - 5f, -15f);
        this.carDoorClosed.d(211f, 56f);
        this.carDoorOpened.d(185f, 7f);
        this.engine.d(304f, 92f);
        this.enginePlaced.d(109f, 156f);
        this.sponge.d(171f, -6f);
        this.wheelPlaced.d(44f, -6f);
        this.dishSoap.d(331f, 244f);
        this.engineItem.d(297f, 95f);
        this.keys.d(281f, 155f);
        this.spongeWithSoap.d(171f, 19f);
        this.wheelSpanner.d(288f, 5f);

        car.f(carBody.D(), carBody.p());
        car.d(D() - carBody.D(), 15f);

        hint = new HintPointer(HintPointer.Kind.HAND);

        this.spongeHintShown = false;

        // adding actors
        car.b(carShadow);
        car.b(carBody);
        car.b(enginePlaced);
        car.b(engine);
        car.b(engineItem);
        car.b(carHoodClosed);
        car.b(carHoodOpened);
        car.b(keys);
        car.b(carDoorClosed);
        car.b(carDoorOpened);
        car.b(carBodyRust);
        car.b(wheelPlaced);
        car.b(dishSoap);
        car.b(wheelZone);
        car.b(engineZone);
        car.b(ignitionZone);

        // Only the car group and the items kept outside it are added straight to the level; the
        // car's parts come along as the group's children.
        b(background);
        b(doors);
        b(sponge);
        b(spongeWithSoap);
        b(bricks);
        b(wheelSpanner);
        b(car);
        b(hint);
    }

    public final void setupActors() {
        carBody.T();
        carDoorClosed.T();
        carDoorOpened.T();
        carHoodClosed.T();
        carHoodOpened.T();
        keys.T();
        engine.T();
        engineItem.T();
        enginePlaced.T();
        spongeWithSoap.T();
        wheelPlaced.T();

        engineZone.b(false);
        ignitionZone.b(false);

        car.a(j_2.childrenOnly);

        sponge.W();
        carBodyRust.W();
        carShadow.W();

        car.c(car.D(), 0f);
        car.e(-2f);

        wheelPlaced.U();

        // once the dish soap is in the inventory and the sponge is usable, point the hand at the soap and then at the sponge
        showSpongeHint = new Runnable() {
            @Override
            public void run() {
                if (spongeHintShown)
                    return;

                // indexOf gives the soap's inventory slot, or -1 when it is absent. The hand then
                // points at x = index * 100 + 70, so slot 0 is at 70 and slot 2 at 270.
                final int index = inventory.indexOf(dishSoap);

                Logger.getInstance().logFormat("~~~~~~~~~ %d, %b", index, sponge.I());

                // Both conditions must hold. If either is missing, the flag stays false and a
                // later call from the soap click or the wheel drop can still show the hint.
                if (index != -1 && sponge.I()) {
                    spongeHintShown = true;
                    // The hand points at the soap slot, then at the sponge at (210, 45), with
                    // a_2.b(1.75f) after each point.
                    hint.a(a_2.a(a_2.b(a_2.a(new Runnable() {
                        @Override
                        public void run() {
                            hint.pointAt(index * 100 + 70, 0f, HintPointer.Gesture.POINT_INVENTORY);
                        }
                    }), a_2.b(1.75f), a_2.a(new Runnable() {
                        @Override
                        public void run() {
                            hint.pointAt(210f, 45f, HintPointer.Gesture.POINT_INVENTORY);
                        }
                    }), a_2.b(1.75f))));
                }
            }
        };

        wheelZone.b(new ItemDropListener(wheelSpanner) {
            @Override
            public void onDrop() {
                AudioManager.getInstance().playClick();

                // Dropping the spanner ends by calling showSpongeHint. This covers the order in
                // which the soap was already held before the wheel was placed.
                wheelZone.L();
                car.a(a_2.c(0f, 1f, t.R));
                wheelPlaced.V();
                bricks.T();
                sponge.X();

                showSpongeHint.run();
            }
        });

        sponge.b(new ItemDropListener(dishSoap) {
            @Override
            public void onDrop() {
                // The hint gets d(true) and a new sequence. It points first at x 70 in the
                // inventory and then at (330, -10) with the ERASING gesture, which lies over the
                // rust. The 4-second step follows the second point.
                hint.d(true);
                hint.a(a_2.a(a_2.b(a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        hint.pointAt(70f, 0f, HintPointer.Gesture.POINT_INVENTORY);
                    }
                }), a_2.b(1.75f), a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        hint.pointAt(330f, -10f, HintPointer.Gesture.ERASING);
                    }
                }), a_2.b(4f))));

                sponge.T();
                // The soapy sponge is what the rust handlers check for with isSelected and remove
                // with consumeSelected.
                inventory.add(spongeWithSoap);
                carBody.V();
                carDoorClosed.V();
                carHoodClosed.V();
                keys.V();
                engine.V();
                carBodyRust.X();
            }
        });

        // rubbing the rust with the soapy sponge fades it out
        carBodyRust.b(new i_2() {
            @Override
            public void c(f_2 event, float x, float y, int pointer) {
                // Each drag event lowers n().M by 0.01 while R() is above 0.2. The first event
                // that finds R() at or below 0.2 takes the else branch: it turns the hint off,
                // consumes the selected item, calls T() on the rust and a() on this listener, and
                // plays the success sound.
                if (carBodyRust.R() > 0.2f) {
                    carBodyRust.n().M -= 0.01f;
                } else {
                    hint.d(false);
                    inventory.consumeSelected();
                    carBodyRust.T();
                    a();

                    AudioManager.getInstance().playSuccess();
                }
            }

            @Override
            public void d(f_2 event, float x, float y, int pointer) {
                // While anything other than the soapy sponge is selected, this handler calls the
                // listener's a().
                if (!inventory.isSelected(spongeWithSoap)) {
                    a();
                }
            }
        });

        carDoorClosed.b(new f.e.a.k.a.c.f_2() {
            @Override
            public void b(f_2 event, float x, float y) {
                AudioManager.getInstance().playClick();

                // The closed door is swapped for the open one over 0.5 seconds, with no callbacks.
                carDoorClosed.replaceWith(carDoorOpened, 0.5f, null, null);
            }
        });

        carHoodClosed.b(new f.e.a.k.a.c.f_2() {
            @Override
            public void b(f_2 event, float x, float y) {
                AudioManager.getInstance().playClick();

                carHoodClosed.replaceWith(carHoodOpened, 0.5f, null, null);

                // The hood calls engineZone.b(true) only while neither engineZone.J() nor
                // engine.J() is true. The engine-use listener below does the same only while
                // engineZone.J() is false and carHoodOpened.J() is true. Between them, the zone is
                // reached by the two steps in either order.
                if (!engineZone.J() && !engine.J())
                    engineZone.b(true);
            }
        });

        engine.b(new ItemUseListener(engineItem) {
            @Override
            public void onItemUsed() {
                if (!engineZone.J() && carHoodOpened.J())
                    engineZone.b(true);
            }
        });

        // The keys start with ignitionZone.b(false) from setupActors, and clicking them calls
        // ignitionZone.b(true).
        keys.a(0, new f.e.a.k.a.c.f_2() {
            @Override
            public void b(f_2 event, float x, float y) {
                ignitionZone.b(true);
            }
        });

        engineZone.b(new ItemDropListener(engineItem) {
            @Override
            public void onDrop() {
                AudioManager.getInstance().playClick();

                enginePlaced.V();
            }
        });

        // The extra false argument is passed to this listener only, so its drop is handled
        // differently from the other ItemDropListener zones here.
        ignitionZone.b(new ItemDropListener(keys, false) {
            @Override
            public void onDrop() {
                // The keys take effect only when enginePlaced.J() is true. Otherwise nothing runs
                // and the keys are not consumed, so they can be dropped again later.
                if (enginePlaced.J()) {
                    AudioManager.getInstance().playClick();
                    AudioManager.getInstance().playSound("sfx/levels/car_engine_starting_idle.mp3");
                    inventory.consumeSelected();
                    // The car's action pairs two 0.1-second a_2.a(0, ±2) steps with a 3-second
                    // a_2.a(400, 0) step followed by a runnable that calls the level's Z(). The
                    // wheel below gets its own 3-second a_2.b(-300) action.
                    car.a(a_2.a(a_2.a(a_2.b(a_2.a(0f, 2f, 0.1f, t.x),
                            a_2.a(0f, -2f, 0.1f, t.x))),
                            a_2.b(
                                    a_2.a(400f, 0f, 3f, t.m), a_2.a(new Runnable() {
                                          @Override
                                          public void run() {
                                            (Level053.this).Z();
                                          }
                                      }
                                    ))));
                    wheelPlaced.a(a_2.b(-300f, 3f, t.m));
                }
            }
        });
    }

    @Override
    public boolean Y() {
        return true;
    }
}
