/*
 * Builds level 73, where the door key has to be fished up with a rod assembled from three
 * inventory items. aa creates the sprites and the FishRod group, then calls setupScene, which
 * hides the key and wires a swimming shark loop, two clamped drag listeners and the lock. Taps on
 * the rod's hook area load the rod, rope and magnet in that order. After that, taps alternate
 * between raiseRod and reelInRod. A reel-in whose E() falls inside a window swaps the water key
 * for the real key and passes it to inventory.d. The lock then reports the unlock and calls Z.
 */
package com.zalvotro.doors.seasons.game.levels;

import engine.framework.common.core.logic.assets.AssetType;
import engine.framework.common.core.logic.gameplay.levels.BaseLevel;
import engine.framework.common.core.logic.services.DeviceServices;
import engine.framework.common.core.logic.services.Logger;
import engine.framework.common.core.logic.services.SoundManager;
import engine.framework.common.core.ui.actors.Background;
import engine.framework.common.core.ui.actors.Background2;
import engine.framework.common.core.ui.actors.Button;
import engine.framework.common.core.ui.actors.ClickListener;
import engine.framework.common.core.ui.actors.Item;
import engine.framework.common.core.ui.actors.Sprite;
import f.e.a.g.t;
import f.e.a.g.u;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.c.i_2;
import f.e.a.k.a.e_2;
import f.e.a.k.a.j_2;

public class Level073 extends BaseLevel {
    // Sprites
    public Background2 door;
    public Sprite lock;
    public Sprite water;
    public FishRod fishRod;
    public Sprite shark;
    public Item ropeItem;
    public Item magnetItem;
    public Sprite stool;
    public Sprite bucket;
    public Item keyItem;
    public Sprite waterKey;
    public Item fishRodItem;
    public Sprite slingshot;

    /**
     * Preloads the shared stage textures plus the water texture, and sets the level number.
     */
    public Level073() {
        levelNumber = 73;
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/08/lock.png");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/08/water.png");
    }

    @Override
    public void aa() {
        super.aa();

        b(new Background("gfx/game/stages/08/bg.jpg"));

        // Door
        door = new Background2(levelNumber, "gfx/game/stages/08/");
        door.d(115, 130, 237, 130);
        b(door);

        // Lock
        lock = new Sprite("gfx/game/stages/08/lock.png", 213, 295, this);


        // Items
        water = new Sprite("gfx/game/stages/08/water.png", 0, 0, this);
        magnetItem = new Item(levelNumber, "magnet_inv.png", 300, 57, this);
        ropeItem = new Item(levelNumber, "rope_inv.png", 55, 183, this);
        bucket = new Sprite(levelNumber, "bucket.png", 268, 68, this);
        stool = new Sprite(levelNumber, "stool.png", 44, 52, this);
        // waterKey and keyItem share the coordinates 76, -18. A successful reel-in hides waterKey
        // and shows keyItem in the same place.
        waterKey = new Sprite(levelNumber, "key_water.png", 76, -18, this);
        keyItem = new Item(levelNumber, "key.png", 76, -18, this);

        fishRodItem = new Item(levelNumber, "fish-rod.png", 400, 82, this);
        slingshot = new Sprite(levelNumber, "slingshot.png", 160, 50, this);

        shark = new Sprite(levelNumber, "shark.png", 480, 0, this);

        // Fishing rod
        fishRod = new FishRod();
        fishRod.d(177, 128);
        b(fishRod);

        // setupScene must run after every field above is assigned, because the stool and bucket
        // listeners capture their clamp ranges from E() when they are built.
        setupScene();
    }

    @Override
    public void ha() {
        stool.W();
        bucket.W();

        // 44f and 268f equal the first coordinates stool and bucket were created with, and each
        // keeps its current F().
        stool.a(a_2.b(44f, stool.F(), 0.5f, t.O));
        bucket.a(a_2.b(268f, bucket.F(), 0.5f, t.O));

        slingshot.a(a_2.b(a_2.a(0, -500, 1, t.N), a_2.a()));
        fishRod.a(a_2.b(a_2.a(0, -500, 1, t.N), a_2.a()));


        // Open the door
        a(a_2.a(1f, a_2.a(new Runnable() {
            @Override
            public void run() {
                door.Z();
            }
        })));
    }

    @Override
    public boolean Y() {
        return true;
    }

    public final void setupScene() {
        // keyItem stays hidden until reelInRod's success runnable calls V on it.
        keyItem.T();
        keyItem.W();


        shark.W();

        // Actions
        lock.h(100, 100);

        // Shark swims back and forth across the screen
        shark.a(a_2.a(
                a_2.a(
                        a_2.e(1, 1),
                        a_2.b(-shark. D(), 0, 5, t.x),
                        a_2.e(-1, 1),
                        a_2.b(D() + shark. D(), 0, 4, t.x),
                        a_2.e(1, 1),
                        a_2.b(-shark. D(), 0, 7, t.x),
                        a_2.e(-1, 1),
                        a_2.b(D() + shark. D(), 0, 6, t.x))));

        // Stool
        i_2 stoolDragListener = new i_2() {
            // The range is captured once, from stool.E() at build time up to 50 more. If E() is 44
            // then, the range is 44 to 94.
            public float minValue = stool.E();
            public float maxValue = stool.E() + 50;

            @Override
            public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClick();
                return super.a(event, x, y, pointer, button);
            }

            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClick();
                super.b(event, x, y, pointer, button);
            }

            @Override
            public void c(f.e.a.k.a.f_2 event, float x, float y, int pointer) {
                // Despite its name, newY is built from the horizontal offset x - e(), added to the
                // current E() and clamped. For example, with E() at 44, an offset of 70 gives 114,
                // which is clamped to 94.
                float newY = u.a(stool. E() + (x - e()), minValue, maxValue);
                stool. j(newY);
            }
        };
        stoolDragListener.a(1f);
        stool. b(stoolDragListener);

        // Bucket
        i_2 bucketDragListener = new i_2() {
            // This mirrors the stool's range: from 50 below the bucket's starting E() up to that
            // starting value.
            public float minValue = bucket. E() - 50;
            public float maxValue = bucket. E();

            @Override
            public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClick();
                return super.a(event, x, y, pointer, button);
            }

            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClick();
                super.b(event, x, y, pointer, button);
            }

            @Override
            public void c(f.e.a.k.a.f_2 event, float x, float y, int pointer) {
                float newY = u.a(bucket. E() + (x - e()), minValue, maxValue);
                bucket. j(newY);
            }
        };
        bucketDragListener.a(1f);
        bucket. b(bucketDragListener);

        // Lock
        lock.b(new ClickListener(keyItem) {
            @Override
            public void e() {
                SoundManager.getInstance().playUnlock();
                lock.a(j_2.disabled);
                lock.a(a_2.b(
                        a_2.a(a_2.b(lock.E() - 50, 110, 0.7f, t.N),
                                a_2.c(-60, 0.7f, t.N)), a_2.a(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance().playEffect();
                                DeviceServices.getInstance().onDoorUnlocked();
                                Level073.this.Z();
                            }
                        })));
            }
        });
    }

    // Fishing rod
    private class FishRod extends e_2 {
        public Sprite fishRodImage;
        public Sprite magnetImage;
        public Sprite ropeImage;
        public Button hookArea;

        /**
         * The rod, magnet and rope sprites are created as children of this group and start hidden
         * via T.
         */
        private FishRod() {
            fishRodImage = new Sprite(levelNumber, "fish-rod.png", 0, 0, this);
            magnetImage = new Sprite(levelNumber, "magnet.png", 169, 117, this);
            ropeImage = new Sprite(levelNumber, "rope.png", 192, 158, this);

            fishRodImage.W();
            magnetImage.W();
            ropeImage.W();

            fishRodImage.T();
            magnetImage.T();
            ropeImage.T();

            // Pivot
            c(fishRodImage.D() / 2, 0);
            ropeImage.g(0.5f, 1);

            // The hook area starts at -30, 0 with size 150 by 150 and is enlarged once the magnet
            // is loaded.
            hookArea = new Button(-30, 0, 150, 150);
            b(hookArea);

            // Load items
            hookArea.b(new f_2() {
                @Override
                public void b(f.e.a.k.a.f_2 event, float x, float y) {
                    // Loading is enforced in order: the rope is accepted only after
                    // fishRodImage.J(), and the magnet only after ropeImage.J(). Each accepted
                    // item is consumed with inventory.e(). Once magnetImage.J() holds, a tap
                    // either raises or reels, and the base method runs in every case.
                    if (inventory.c(fishRodItem)) {
                        inventory.e();
                        SoundManager.getInstance().playClick();
                        fishRodImage.V();
                    } else if (fishRodImage.J() && inventory.c(ropeItem)) {
                        inventory.e();
                        SoundManager.getInstance().playClick();
                        ropeImage.V();
                    } else if (ropeImage.J() && inventory.c(magnetItem)) {
                        inventory.e();
                        SoundManager.getInstance().playClick();
                        magnetImage.V();
                        // These replace the construction values -30, 0 and 150, 150 with -80, 0
                        // and 250, 200.
                        hookArea.d(-80, 0);
                        hookArea.f(250, 200);
                    } else if (magnetImage.J()) {
                        // raiseRod runs only while the rod's own m().b is 0. Otherwise reelInRod
                        // runs only while ropeImage's m().b is 0.
                        if (FishRod.this.m().b == 0) {
                            SoundManager.getInstance().playClick();
                            raiseRod();
                        } else if (ropeImage.m().b == 0) {
                            SoundManager.getInstance().playClick();
                            reelInRod();
                        }
                    }

                    super.b(event, x, y);
                }
            });
        }

        public final void reelInRod() {
            Logger.getInstance().log(E());
            // m() is cleared before the rope and magnet builders are added, so the reel-in starts
            // wherever raiseRod had brought E().
            m().clear();
            ropeImage.a(a_2.b(a_2.d(1, 2.5f, 0.5f, t.x),
                    a_2.d(1, 1, 0.5f, t.x)));

            magnetImage.a(
                    a_2.b(a_2.a(0, -230, 0.5f, t.x), a_2.a(0, 230, 0.5f, t.x)));

            // The window is 85 < E() < 120, shifted by -190 when x() is 1, which gives -105 to
            // -70. The endpoints themselves fail, and a miss only plays the rope and magnet
            // motion.
            if (E() > (x() == 1 ? -190 : 0) + 85 && E() < (x() == 1 ? -190 : 0 ) + 120) {
                hookArea.L();
                a(a_2.a(0.5f, a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().playReveal();
                        waterKey.T();
                        keyItem.V();
                        keyItem.a(a_2.b(a_2.a(0, 230, 0.5f, t.x), a_2.a(new Runnable() {
                            @Override
                            public void run() {
                                // The key reaches the inventory only at the end of its 230 drop,
                                // not when it appears.
                                inventory.d(keyItem);
                            }
                        })));
                    }
                })));
            }
        }

        public final void raiseRod() {
            // The first leg's duration scales with the distance left to 480. For example, with D()
            // of 100 and F() of 20, (480 - 100 - 20) / 480 * 2.5 gives 1.875, and the return to
            // -100 always takes 2.
            a(a_2.a(
                    a_2.b(a_2.e(1, 1), a_2.b(480, F(), (480 - D() - F()) / 480 * 2.5f,
                            t.x), a_2.e(-1, 1), a_2.b(-100, F(), 2, t.x))));
        }
    }
}
