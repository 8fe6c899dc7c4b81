/*
 * Builds level 69, a barrier-and-balloon puzzle that ends when the key is used on the lock. The
 * constructor registers the stage textures, and load() creates the sprites, key and tap zone, adds
 * them and calls bindListeners(). bindListeners() resets the two flags and attaches input
 * handlers. Tapping the zone flips handRaised through toggleBarrier(). Dragging the boards moves
 * them sideways, carrying the balloon once balloonOnBoards is set. Lowering the hand with the
 * boards far enough right moves the key beside them, and using the key on the lock runs a sequence
 * that ends in Z().
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.t;
import f.e.a.g.u;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.c.i_2;
import f.e.a.k.a.j_2;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.DeviceServices;
import f.f.a.a.c.b.Logger;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.c.e.AssetType;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.Button;
import f.f.a.a.d.a.ClickListener;
import f.f.a.a.d.a.Item;
import f.f.a.a.d.a.Sprite;

public class Level069 extends BaseLevel {
    public Background2 stageGroup;

    public Sprite balloon;
    public Sprite barrierBody;
    public Sprite barrierHand;
    public Sprite boards;
    public Sprite lock;

    public Item key;
    public Button zone;

    public boolean handRaised;
    public boolean balloonOnBoards;

    public Level069() {
        // CODE is passed to every Sprite and Item constructor in load() as their first argument.
        CODE = 69;

        // The same three stage-07 texture paths are registered by Level070.
        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    // Actions

    public final void toggleBarrier() {
        // The two branches differ in timing: raising starts one action and returns at once, while
        // lowering chains a runnable after the 0.6f step, so the boards check runs only once the
        // lowering has finished.
        if (!handRaised) {
            handRaised = true;
            barrierHand.a(a_2.c(88, 0.6f, t.x));
        } else {
            handRaised = false;
            barrierHand.a(a_2.b(
                    a_2.c(0, 0.6f, t.x),
                    a_2.a(new Runnable() {
                        @Override
                        public void run() {
                            // The boards start at x 123 (see load()) and can be dragged between
                            // 120 and 300, so only the top of that range passes: at x 260 the key
                            // appears, at the starting 123 nothing happens.
                            if (boards.E() > 250) {
                                zone.L();
                                SoundManager.c().e();
                                balloon.T();
                                boards.W();
                                // The key is placed relative to the boards' current origin, for
                                // example boards at (280, -10) put the key at (340, 20).
                                key.d(
                                        boards.E() + 60,
                                        boards.F() + 30
                                );
                                key.V();
                            }
                        }
                    })
            ));
        }
    }

    // Overriding

    @Override
    public void load() {
        super.load();

        // General

        Background background = new Background("gfx/game/stages/07/bg.jpg");

        stageGroup = new Background2(CODE, "gfx/game/stages/07/");
        // Level070 passes the same four values for its stage group.
        stageGroup.d(108, 115, 242, 115);

        // Stage

        balloon = new Sprite(CODE, "balloon.png");
        barrierBody = new Sprite(CODE, "barrier_body.png");
        barrierHand = new Sprite(CODE, "barrier_hand.png");
        boards = new Sprite(CODE, "boards.png");
        lock = new Sprite(CODE, "lock.png");
        key = new Item(CODE, "key.png");

        balloon.d(52, 185);
        barrierBody.d(16, 4);
        barrierHand.d(56, 138);
        boards.d(123, -10);
        lock.d(215, 238);
        key.d(369, 24);

        // This rectangle is the only tap target that calls toggleBarrier() after start.
        zone = new Button(10, 50, 100, 150);

        // Add

        b(background);
        // Objects are passed to b() in this order, with the balloon last.
        b(stageGroup);
        b(boards);
        b(barrierHand);
        b(barrierBody);
        b(zone);
        b(lock);
        b(key);
        b(balloon);

        // Runs after every field above is assigned, because the listeners read boards, balloon,
        // key, lock and zone directly.
        bindListeners();
    }

    @Override
    public void startAnimation() {
        // bindListeners() left handRaised false, so this first call takes the raising branch and
        // sets it to true.
        toggleBarrier();

        stageGroup.Z();
    }

    @Override
    public boolean isComplete() {
        // Reports completion unconditionally; this level signals progress through the Z() call at
        // the end of the lock sequence instead.
        return true;
    }

    // Utilities

    public final void bindListeners() {
        // Both flags are reset on every load(), so a reloaded level starts with the hand down and
        // the balloon free.
        handRaised = false;
        balloonOnBoards = false;

        key.T();
        barrierBody.W();
        barrierHand.W();
        lock.h(100, 100);
        key.h(80, 80);
        barrierHand.g(0, 0.5f);
        balloon.g(0.4f, 0.85f);

        zone.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                // Ignore taps while the hand is still moving
                if (barrierHand.m().b > 0) return;

                SoundManager.c().g();
                toggleBarrier();
            }
        });

        i_2 dragListener = new i_2() {
            // The 120–300 bounds contain both the boards' starting x of 123 and the 250 threshold
            // checked in toggleBarrier().
            public float minX = 120, maxX = 300;

            @Override
            public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                SoundManager.c().g();
                return super.a(event, x, y, pointer,  button);
            }

            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                SoundManager.c().g();
                super.b(event, x, y, pointer, button);
            }

            @Override
            public void c(f.e.a.k.a.f_2 event, float x, float y, int pointer) {
                // The new x is the boards' current x plus the pointer offset x - e(), passed to
                // u.a together with minX and maxX.
                float targetX = u.a(boards.E() + (x - e()), minX, maxX);
                boards.j(targetX);

                // This uses the same formula as the drop handler, so the balloon keeps its offset
                // from the boards while they slide: 0.2 of balloon.D() to the right and 0.55 of
                // balloon.p() above.
                if (balloonOnBoards) {
                    balloon.d(
                            boards.E() + balloon.D() * 0.2f,
                            boards.F() - balloon.p() * 0.55f
                    );
                }
            }
        };
        dragListener.a(1f);

        boards.b(dragListener);

        i_2 tapListener = new i_2() {
            @Override
            public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                SoundManager.c().g();
                return super.a(event, x, y, pointer,  button);
            }

            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                SoundManager.c().g();

                balloon.W();
                Logger.a().c("xy: " + balloon.E() + balloon.s(), balloon.F() + balloon.t());

                // The balloon can only stay on the boards while the hand is raised; in every other
                // case it gets X().
                if (handRaised) {
                    // The hit test samples the balloon's position from E()+s() and F()+t(), moved
                    // 40 down, and the drop counts only if the result is the boards sprite.
                    if (boards.equals(Level069.this.a(balloon.E() + balloon.s(), balloon.F() + balloon.t() - 40, true))) {
                        SoundManager.c().i();

                        balloonOnBoards = true;
                        balloon.d(
                                boards.E() + balloon.D() * 0.2f,
                                boards.F() - balloon.p() * 0.55f
                        );
                    } else {
                        balloon.X();
                    }

                } else {
                    balloon.X();
                }

                super.b(event, x, y, pointer, button);
            }

            @Override
            public void c(f.e.a.k.a.f_2 event, float x, float y, int pointer) {
                // Each drag step hands the balloon the pointer's offset from e() and f().
                balloon.a(
                        x - e(),
                        y - f()
                );
            }
        };
        tapListener.a(1f);

        balloon.b(tapListener);

        // The listener is built with the key, and its e() override below holds the unlock
        // sequence.
        lock.b(new ClickListener(key) {

            @Override
            public void e() {
                SoundManager.c().k();
                // The lock is set to j_2.disabled before its sequence starts, and Z() runs only in
                // the final runnable after the two parallel 0.5f steps.
                lock.a(j_2.disabled);

                lock.a(a_2.b(
                        a_2.a(
                                a_2.b(lock.E(), 20, 0.5f, t.N),
                                a_2.c(60, 0.5f, t.N)
                        ),
                        a_2.a(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.c().e();
                                DeviceServices.a().b();

                                Level069.this.Z();
                            }
                        })
                ));
            }

        });
    }

}
