/*
 * Builds level 72, in which a key item opens the door's lock and the key is won by pouring from a
 * bottle on a tilting stand. The constructor preloads assets, and aa creates the sprites and wires
 * their listeners. The inner Stand shares three flags: armed is set when the bottle item is used
 * on its drag area, pourReady is set by a repeating DelayedCall, and a later tap calls tryPour.
 * tryPour checks the pivot's angle against a window. Only a hit reveals and moves the key, whose
 * lock listener then reports the unlock and calls Z on the level.
 */
package com.zalvotro.doors.seasons.game.levels;

import engine.framework.common.core.logic.assets.AssetType;
import engine.framework.common.core.logic.gameplay.levels.BaseLevel;
import engine.framework.common.core.logic.services.DeviceServices;
import engine.framework.common.core.logic.services.SoundManager;
import engine.framework.common.core.ui.actors.Background;
import engine.framework.common.core.ui.actors.Background2;
import engine.framework.common.core.ui.actors.Button;
import engine.framework.common.core.ui.actors.ClickListener;
import engine.framework.common.core.ui.actors.DelayedCall;
import engine.framework.common.core.ui.actors.Item;
import engine.framework.common.core.ui.actors.Sprite;
import f.e.a.g.B;
import f.e.a.g.t;
import f.e.a.g.u;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.c.i_2;
import f.e.a.k.a.e_2;
import f.e.a.k.a.j_2;

public class Level072 extends BaseLevel {
    // Sprites
    public Background2 door;
    public Sprite lock;
    public Sprite table;
    public Stand stand;
    public Sprite branch;
    public Item keyItem;
    public Item bottleItem;
    public Sprite parrot;
    public Sprite feathers;

    /**
     * Sets only the level number and preloads the stage textures plus the jingle that the parrot
     * listener plays.
     */
    public Level072() {
        levelNumber = 72;
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/08/lock.png");
        Sprite.preload(AssetType.SOUND, "sfx/levels/jingle_bells.mp3");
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
        table = new Sprite(levelNumber, "table.png", 66, 38, this);
        branch = new Sprite(levelNumber, "branch.png", 304, 276, this);

        // bottleItem must exist before the Stand is built below, because the Stand constructor
        // hands it to a ClickListener. The key, parrot and feathers are read only later, inside
        // listeners.
        bottleItem = new Item(levelNumber, "bottle_inv.png", -37, -64, this);
        keyItem = new Item(levelNumber, "key.png", 399, 471, this);

        parrot = new Sprite(levelNumber, "parrot.png", 369, 428, this);

        // Parrot clues
        feathers = new Sprite(levelNumber, "parrot_feathers.png", 317, 384, this);

        // ///////////////////////Actions
        lock.h(100, 100);

        keyItem.a(j_2.disabled);
        // The B given here, (399, 53), is the object that tryPour reads back through keyItem.C()
        // and uses for the key's d and e targets.
        keyItem.a((Object) new B(399, 53));

        parrot.U();

        // Stand
        stand = new Stand();
        stand.d(216, 268);
        b(stand);

        // Hide items
        feathers.c(true);
        keyItem.T();

        // Parrot
        parrot.b(new f_2() {
            @Override
            public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int keycode) {
                // The jingle and the 5/-5 sequence start only while parrot.m().b is 0. The base
                // method is still called on every touch.
                if (parrot.m().b == 0) {
                    SoundManager.getInstance().play("sfx/levels/jingle_bells.mp3");
                    parrot.a(a_2.b(a_2.a(3, a_2.b(a_2.c(5, 0.2f, t.x),
                            a_2.c(-5, 0.2f, t.x))), a_2.c(0, 0.2f, t.x)));
                }
                return super.a(event, x, y, pointer, keycode);
            }
        });

        // Lock
        lock.b(new ClickListener(keyItem) {
            // Sets lock to j_2.disabled before starting its sequence. The runnable at the end of
            // that sequence plays the effect, notifies DeviceServices and calls Z on this level.
            @Override
            public void e() {
                SoundManager.getInstance().playUnlock();
                lock.a(j_2.disabled);
                lock.a(a_2.b(
                        a_2.a(a_2.b(lock.E() + 50, 20, 0.7f, t.N),
                                a_2.c(60, 0.7f, t.N)), a_2.a(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance().playEffect();
                                DeviceServices.getInstance().onDoorUnlocked();
                                Level072.this.Z();
                            }
                        })));
            }
        });
    }

    @Override
    public void ha() {
        // table and stand get the same builder with an offset of 0, -500 over 1.
        table.a(a_2.b(a_2.a(0, -500, 1, t.N), a_2.a()));
        stand.a(a_2.b(a_2.a(0, -500, 1, t.N), a_2.a()));

        // door.Z() is wrapped with 1f here, in the same form tryPour uses with 0.25f.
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

    // ///// Stand ///////
    private class Stand extends e_2 {
        // Configuration
        public float targetAngle = -35;
        /**
         * tryPour accepts angles strictly between targetAngle - angleTolerance and targetAngle +
         * angleTolerance. With -35 and 8 that is -43 to -27 exclusive, so exactly -27 or -43 is a
         * miss.
         */
        public float angleTolerance = 8; // Cuánto error permites

        // Sprites
        public Sprite standImage;
        public Sprite bottle;
        public Sprite bottleShaken;
        public Sprite cork;
        public Sprite splash;

        // Areas
        public e_2 pivot;
        public Button dragArea;

        // Status
        public boolean dragging;
        /**
         * armed is set only by the bottleItem listener. pourReady is set only by the DelayedCall
         * runnable and is cleared in tryPour. dragging is set by the drag listener but is never
         * read in this class.
         */
        public boolean armed;
        public boolean pourReady;

        private Stand() {
            // Grupo para rotar el stand + botella
            pivot = new e_2();
            // pivot holds the stand, bottle, cork and splash sprites, and the drag listener writes
            // its angle. pivot itself is set to j_2.disabled, and touches are taken by dragArea,
            // which is a child of Stand rather than of pivot.
            pivot.a(j_2.disabled);

            standImage = new Sprite(levelNumber, "stand.png", 0, 0, pivot);
            bottle = new Sprite(levelNumber, "bottle.png", 1, -38, pivot);
            bottleShaken = new Sprite(levelNumber, "bottle_shaken.png", 1, -38, pivot);
            cork = new Sprite(levelNumber, "cork.png", 12, 53, pivot);
            splash = new Sprite(levelNumber, "splash.png", -15, 41, pivot);
            b(pivot);

            dragArea = new Button(-50, -50, 150, 150);
            b(dragArea);

            pivot.c(22, 7);

            // Hide
            bottle.T();
            bottleShaken.c(true);
            cork.T();
            splash.c(true);

            // Enabler
            dragArea.b(new ClickListener(bottleItem) {
                @Override
                public void e() {
                    // Shows the bottle and cork. Until this runs, the shaker runnable cannot set
                    // pourReady and the drag listener's a returns early.
                    armed = true;
                    bottle.V();
                    cork.V();
                }
            });

            // Tilt
            i_2 dragListener = new i_2() {
                public float minAngle = -90;
                public float maxAngle = 90;

                @Override
                public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                    // While pourReady is set, armed is not set, or splash.J() holds, this returns
                    // true without calling the base method.
                    if (pourReady || !armed || splash.J()) {
                        return true;
                    }
                    return super.a(event, x, y, pointer, button);
                }

                @Override
                public void c(f.e.a.k.a.f_2 event, float x, float y, int pointer) {
                    // Each call converts the pointer's horizontal offset from e() into degrees at
                    // 1 per 5 units and subtracts it from the current angle. For example, an
                    // offset of 50 turns a current 0 into -10. Reaching the -35 target from 0
                    // takes an offset of 175, and the result is clamped to -90..90.
                    float horizontal = x - e();
                    float rotation = horizontal / 5;
                    float newRotation = pivot.w() - rotation;
                    newRotation = u.a(newRotation, minAngle, maxAngle);

                    pivot.e(newRotation);
                }

                @Override
                public void d(f.e.a.k.a.f_2 event, float x, float y, int pointer) {
                    dragging = true;
                }
            };
            dragListener.a(1f);
            dragArea.b(dragListener);

            // Empty
            dragArea.b(new f_2() {
                @Override
                public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                    // The splash branch is checked before pourReady. If cork.m().b is nonzero, the
                    // tap returns true with no sound and no base call. Otherwise it resets the
                    // stand. Every other path ends with playClick and the base method.
                    if (splash.J()) {
                        if (cork.m().b != 0) return true;
                        SoundManager.getInstance().playClick();
                        reset();
                    }else if (pourReady) {
                        SoundManager.getInstance().playEffect();
                        tryPour();
                    }

                    SoundManager.getInstance().playClick();

                    return super.a(event, x, y, pointer, button);
                }
            });

            // Shaker animation
            b(new DelayedCall(new float[]{2, -2, 2, -2, 2}, new Runnable() {
                @Override
                public void run() {
                    // tryPour clears pourReady, so this runnable can set it again on a later run
                    // once armed holds and bottleShaken.J() is false.
                    if (armed && !pourReady && !bottleShaken.J()) {
                        pourReady = true;
                        bottleShaken.o(0.4f);
                        SoundManager.getInstance().playReveal();
                    }
                }
            }, 2, 0));

            // Initialize
            dragging = false;
            armed = false;
            pourReady = false;
        }

        /**
         * Returns the pivot angle to 0 and puts the cork back at 12, 53, the coordinates it was
         * created with. armed stays true, so the bottle item is not needed again.
         */
        public void reset() {
            pivot.e(0f);
            bottleShaken.c(true);
            cork.d(12, 53);
            splash.c(true);
        }

        public void tryPour() {
            // Clearing this first means a second tap cannot pour again until the shaker runnable
            // sets the flag.
            pourReady = false;

            // Comprobar ángulo
            float currentAngle = pivot.w();
            boolean inWindow = (currentAngle > targetAngle - angleTolerance)
                    && (currentAngle < targetAngle + angleTolerance);

            // Only a hit runs the reward: it calls dragArea.L(), animates the parrot, fades in the
            // feathers, and moves the key to its stored B before setting it to j_2.enabled.
            if (inWindow) {
                parrot.W();
                a(a_2.a(0.25f, a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        dragArea.L();
                        parrot.j();
                        parrot.a(a_2.b(
                                a_2.a(a_2.d(0.5f, 0.5f, 0.3f, t.n), a_2
                                        .a(200, 200, 0.3f, t.n)), a_2.a()));
                        feathers.o(0.4f);
                        keyItem.V();
                        B keyPos = (B) keyItem.C();
                        keyItem.a(a_2.b(a_2.b(keyPos.d, keyPos.e, 1, t.N),
                                a_2.a(j_2.enabled), a_2.a(new Runnable() {
                                    @Override
                                    public void run() {
                                        SoundManager.getInstance().playEffect();
                                    }
                                })));
                    }
                })));
            }

            // The cork and splash run on both a hit and a miss. The tap listener's splash.J()
            // branch then leads to reset on the next tap.
            cork.a(a_2.c(a_2.a(0, 500, 0.4f, t.n)));
            splash.o(0.3f);
        }
    }
}
