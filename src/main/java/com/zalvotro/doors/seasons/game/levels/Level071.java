/*
 * Builds level 71, where two kettlebells weigh down a slider to uncover a key for the lock. load()
 * creates the stage sprites, key, kettlebells and an e_2 slider region, and bindListeners() wires
 * them up. Tapping the slider while a kettlebell is selected in the inventory attaches it to the
 * slider. The slider can be dragged only once it holds both. Releasing it below y 400 springs it
 * back to (100, 40) and leaves it usable; releasing past 400 starts the unlock branch that shows
 * the key. Using the key on the lock runs a sequence that ends in Z().
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.t;
import f.e.a.g.u;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.c.i_2;
import f.e.a.k.a.e_2;
import f.e.a.k.a.j_2;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.DeviceServices;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.c.e.AssetType;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.ClickListener;
import f.f.a.a.d.a.Item;
import f.f.a.a.d.a.Sprite;

public class Level071 extends BaseLevel {
    public Background2 stageGroup;

    public Sprite cover;
    public Sprite lock;
    public Sprite nameplate;

    public Item key;
    public Item kettlebell0;
    public Item kettlebell1;
    public e_2 slider;

    public Level071() {
        CODE = 71;

        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
    }

    @Override
    public boolean isComplete() {
        // Reports completion unconditionally; progress is signalled by the Z() call at the end of
        // the lock sequence.
        return true;
    }

    @Override
    public void load() {
        super.load();

        // General

        b(new Background("gfx/game/stages/08/bg.jpg"));

        stageGroup = new Background2(CODE, "gfx/game/stages/08/");
        stageGroup.d(115, 130, 237, 130);
        b(stageGroup);

        // Stage

        cover = new Sprite(CODE, "cover.png", 58, 0, this);
        lock = new Sprite(CODE, "lock.png", 211, 227, this);
        nameplate = new Sprite(CODE, "nameplate.png", 153, 324, this);

        key = new Item(CODE, "key.png", 180, 30, this);
        kettlebell0 = new Item(CODE, "kettlebell-0.png", 199, 402, this);
        kettlebell1 = new Item(CODE, "kettlebell-1.png", 411, 93, this);

        slider = new e_2();
        // The slider's start position (100, 40) matches both minY and the point it returns to
        // after each release.
        slider.d(100, 40);
        slider.f(280, 150);
        b(slider);

        bindListeners();
    }

    @Override
    public void startAnimation() {
        nameplate.a(
                a_2.a(0, 100, 0.5f, t.x)
        );

        stageGroup.Z();
    }

    // Utilities

    public final void bindListeners() {
        cover.T();
        key.T();

        nameplate.W();
        cover.W();

        key.h(80, 80);
        lock.h(100, 100);

        slider.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                // kettlebell0 is checked first, so if both checks returned true, only kettlebell0
                // would be handled on this tap.
                if (inventory.c(kettlebell0)) {
                    SoundManager.c().g();

                    inventory.e();

                    kettlebell0.a(j_2.disabled);
                    // Each kettlebell gets its own position inside the slider group before it is
                    // added, and the two d() calls pass different values, 1 and 0.
                    kettlebell0.d(109, 29);
                    kettlebell0.V();

                    slider.b(kettlebell0);
                    kettlebell0.d(1);

                } else if (inventory.c(kettlebell1)) {
                    SoundManager.c().g();

                    inventory.e();

                    kettlebell1.a(j_2.disabled);
                    kettlebell1.d(82, 31);
                    kettlebell1.V();

                    slider.b(kettlebell1);
                    kettlebell1.d(0);
                }
            }
        });

        i_2 dragListener = new i_2() {
            // The 40–500 range starts at the slider's resting y and reaches past the 400 unlock
            // threshold.
            public float minY = 40, maxY = 500;

            @Override
            public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                // Draggable only once both kettlebells hang on it
                if (slider.T().b != 2) {
                    return false;
                }

                SoundManager.c().g();
                return super.a(event, x, y, pointer, button);
            }

            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                SoundManager.c().g();

                // The result is captured before the slider moves back to (100, 40), because the
                // runnable reads it only after the 0.3f step. A release at y 450 unlocks, while
                // 380 does not.
                final boolean unlock = slider.F() > 400;

                // The slider stays at j_2.disabled after a successful release and is set back to
                // j_2.enabled only on failure, so a failed pull can be retried.
                slider.a(j_2.disabled);

                slider.a(a_2.b(
                        a_2.b(100, 40, 0.3f, t.n),
                        a_2.a(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.c().e();

                                if (unlock) {
                                    SoundManager.c().i();
                                    DeviceServices.a().b();

                                    slider.a(a_2.b(
                                            a_2.a(0, 0.2f),
                                            a_2.a()
                                    ));

                                    // The unlock branch calls o(0.3f) on the cover, then V() and
                                    // m(0f) on the key before its 0.6f, 0.3f action, while the
                                    // slider runs its own two-step sequence.
                                    cover.o(0.3f);
                                    key.V();
                                    key.m(0f);
                                    key.a(a_2.a(0.6f, 0.3f));

                                } else {
                                    slider.a(j_2.enabled);
                                }
                            }
                        })
                ));

                super.b(event, x, y, pointer, button);
            }

            @Override
            public void c(f.e.a.k.a.f_2 event, float x, float y, int pointer) {
                // The new y is the slider's current y plus the pointer offset y - f(), passed to
                // u.a together with minY and maxY.
                float ty = u.a(slider.F() + (y - f()), minY, maxY);
                slider.k(ty);
            }
        };
        dragListener.a(1f);

        slider.b(dragListener);

        // This listener is registered with a leading 0 and resets the key's m value to 1f, undoing
        // the 0f set in the unlock branch.
        key.a(0, new f_2() {

            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                key.m(1f);
            }

        });

        lock.b(new ClickListener(key) {

            @Override
            public void e() {
                SoundManager.c().k();

                lock.a(j_2.disabled);
                // The lock gets three parallel steps: a 0.5f step to its x plus 50 and y -20, a
                // 0.5f step with 60, and a 0.4f, 0.6f step. The final runnable waits for all of
                // them before calling Z().
                lock.a(a_2.b(
                        a_2.a(
                                a_2.b(lock.E() + 50, -20, 0.5f, t.N),
                                a_2.c(60, 0.5f, t.N),

                                a_2.a(0.4f, 0.6f, t.y)
                        ),

                        a_2.a(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.c().e();
                                DeviceServices.a().b();

                                Level071.this.Z();
                            }
                        })
                ));
            }

        });
    }

}
