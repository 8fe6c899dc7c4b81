/*
 * Builds a metal-detector and digging puzzle. The player sweeps the detector over a dig zone to
 * raise the target's value, digs with the shovel to uncover a key, and drops the key on the lock,
 * whose action ends by calling the level's Z(). aa() creates and places the actors and then calls
 * setupActors. setupActors adds one level-wide drag listener and drop listeners on the dig zone,
 * the target and the lock. The target's value is shared: the drag listener raises it through
 * n().M, and the shovel listeners read it through R().
 */
package com.zalvotro.doors.seasons.game.levels;

import engine.doors.core.app.logic.assets.AssetType;
import engine.doors.core.app.logic.level.base.BaseLevel;
import engine.doors.core.app.logic.services.AudioManager;
import engine.doors.core.app.ui.actors.Background;
import engine.doors.core.app.ui.actors.Doors;
import engine.doors.core.app.ui.actors.DropZone;
import engine.doors.core.app.ui.actors.InventoryItem;
import engine.doors.core.app.ui.actors.ItemDropListener;
import engine.doors.core.app.ui.actors.LevelImage;
import f.e.a.g.t;
import f.e.a.k.a.a.a_2;

public class Level054 extends BaseLevel {
    public Doors doors;
    public LevelImage hole; // hole
    public LevelImage target; // target
    public LevelImage metalDetector; // metal detector
    public LevelImage lock; // lock
    public InventoryItem metalDetectorItem; // metal detector inventory
    public InventoryItem shovel; // shovel inventory
    public InventoryItem key; // key inventory
    public DropZone digZone;

    public Level054() {
        super();
        this.levelNumber = 54;

        // assets
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/lock.png");
        assets.add(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public void aa() {
        super.aa();
        Background background = new Background("gfx/game/stages/06/bg.jpg");
        this.doors = new Doors(this.levelNumber, "gfx/game/stages/06/");
        this.doors.d(117f, 120f, 238f, 120f);

        // object placeholders
        this.hole = new LevelImage(this.levelNumber, "hole.png");
        this.target = new LevelImage(this.levelNumber, "target.png");
        this.metalDetector = new LevelImage(this.levelNumber, "metal_detector.png");
        this.lock = new LevelImage("gfx/game/stages/06/lock.png");
        this.lock.d(219f, 196f);
        this.metalDetectorItem = new InventoryItem(this.levelNumber, "metal_detector.png");
        this.metalDetectorItem.d(80f, 88f);
        // With removeOnUse false, the detector stays in the inventory across many drag events. It
        // leaves either through consumeSelected on success or through the shovel listener on the
        // dig zone.
        this.metalDetectorItem.removeOnUse = false;
        this.shovel = new InventoryItem(this.levelNumber, "shovel.png");
        this.shovel.d(445f, 26f);
        this.key = new InventoryItem(this.levelNumber, "key.png");
        this.key.d(76f, -9f);
        this.digZone = new DropZone(10f, 0f, 200f, 100f);

        this.hole.d(0f, 0f);
        this.target.d(38f, -28f);
        this.metalDetector.d(0f, 0f);

        // adding actors
        this.b(background);
        this.b(this.doors);
        this.b(this.lock);
        this.b(this.hole);
        this.b(this.target);
        this.b(this.metalDetectorItem);
        this.b(this.metalDetector);
        this.b(this.shovel);
        this.b(this.key);
        this.b(this.digZone);

        // setupActors uses every actor created above, so it is called last.
        this.setupActors();
    }

    @Override
    public void ha() {
        this.doors.Z();
    }

    public final void setupActors() {
        this.key.T();
        this.key.U();

        this.hole.T();
        this.metalDetector.T();
        this.metalDetector.W();

        // Sets the starting value that the drag listener raises in steps of 0.015.
        this.target.m(0f);
        this.target.W();
        this.target.U();
        this.target.f(0.6f);

        this.lock.h(100f, 100f);
        this.lock.U();

        this.key.a(a_2.a(a_2.b(a_2.c(-5f, 0.3f, t.x), a_2.c(5f, 0.3f, t.x))));

        // while the metal detector is selected, dragging over the stage moves it; over the dig zone the target shows up
        b(new f.e.a.k.a.c.i_2() {
            // These offsets are added to the touch point, so the detector is placed at (x - 120, y
            // - 170). The same shifted point is used for the dig-zone hit test, not the finger
            // position.
            public float offsetX = -120f;
            public float offsetY = -170f;

            @Override
            public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                // When the detector is not selected, the method returns true at once, without
                // moving the detector or calling super.
                if (!inventory.isSelected(metalDetectorItem))
                    return true;

                metalDetector.V();
                metalDetector.d(offsetX + x, offsetY + y);

                return super.a(event, x, y, pointer, button);
            }

            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                metalDetector.T();

                super.b(event, x, y, pointer, button);
            }

            @Override
            public void c(f.e.a.k.a.f_2 event, float x, float y, int pointer) {
                x += offsetX;
                y += offsetY;

                metalDetector.d(x, y);

                // A drag event counts only when the level's a() hit test at the shifted point
                // returns digZone. Each such event adds 0.015. Once target.R() exceeds 0.6, the
                // zone gets L(), the detector is consumed, and the target is set to 1 and given a
                // two-step a_2.d action.
                if (digZone.equals(Level054.this.a(x, y, true))) {
                    target.n().M += 0.015f;

                    if (target.R() > 0.6f) {
                        a();

                        digZone.L();
                        metalDetector.T();
                        inventory.consumeSelected();

                        target.m(1f);
                        target.X();
                        target.a(a_2.b(a_2.d(1.5f, 1.5f, 0.4f, t.z),
                                a_2.d(0.6f, 0.6f, 0.4f, t.y)));

                        AudioManager.getInstance().playSuccess();
                    }
                }
            }
        });

        digZone.b(new ItemDropListener(shovel, false) {
            @Override
            public void onDrop() {
                // The shovel works here once target.R() is above 0.2, which can happen before the
                // detector step reaches 0.6. The detector item may therefore still be in the
                // inventory, so it is removed below.
                if (target.R() > 0.2f) {
                    AudioManager.getInstance().playSound("sfx/levels/shovel.mp3");
                    inventory.consumeSelected();

                    if (inventory.contains(metalDetectorItem))
                        inventory.remove(metalDetectorItem);

                    digZone.L();
                    metalDetector.T();
                    target.T();
                    hole.o(0.5f);
                    key.o(0.5f);
                }
            }
        });

        // Dropping the shovel on the target itself uncovers the hole and key the same way. It
        // skips the dig-zone call, the detector removal and consumeSelected.
        target.b(new ItemDropListener(shovel) {
            @Override
            public void onDrop() {
                AudioManager.getInstance().playSound("sfx/levels/shovel.mp3");
                target.T();
                hole.o(0.5f);
                key.o(0.5f);
            }
        });

        lock.b(new ItemDropListener(key) {
            @Override
            public void onDrop() {
                AudioManager.getInstance().playUnlock();
                // The runnable is the last element of the outer a_2.b call, so the door sound and
                // Z() come after the lock's two moves.
                lock.a(a_2.b(a_2.a(a_2.b(-80f, 0.5f, t.n),
                        a_2.a(0f, -140f, 0.5f, t.N)), a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.getInstance().playDoor();
                        Level054.this.Z();
                    }
                })));
            }
        });
    }

    @Override
    public boolean Y() {
        return true;
    }
}
