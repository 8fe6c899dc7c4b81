/*
 * Builds level 96. aa() creates the scene, the car under sceneMover at 550,0, the billboard and
 * slot areas and a digitsPanel built from "911", then calls initObjects(). initObjects() resets
 * the three flags, prepares mBattery, mCoin and heatPulse, and wires the listeners. The billboard
 * toggles canOpenDischarged and, while it is true, accepts mBattery; the slot then accepts mCoin
 * and, once isCoinInserted is set, calls X() on digitsPanel. ha() runs the closing sequence on
 * sceneMover, which ends with door.Z().
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.t;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.j_2;
import f.f.a.a.c.a.f.g_2;
import f.f.a.a.c.b.G;
import f.f.a.a.c.e.d_2;
import f.f.a.a.d.a.D;
import f.f.a.a.d.a.E;
import f.f.a.a.d.a.F;
import f.f.a.a.d.a.b_2;
import f.f.a.a.d.a.e_2;
import f.f.a.a.d.a.i_2;
import f.f.a.a.d.a.x;

public class Level096 extends g_2 {

    // Scene & layers:
    public i_2 door;

    // Objects:
    public E wethernPhone,
            car,
            box,
            safe,

    safeDoor;

    public e_2 mBattery,
            mCoin;

    public D billboard,
            slot;

    public x digitsPanel;

    public f.e.a.k.a.e_2 sceneMover;

    // Conditions:
    public boolean canOpenDischarged, // true while the box is open
            canExchangeMobileBattery, // true once the battery is put into the box
            isCoinInserted; // true once the coin is dropped into the slot

    // Elements:
    public E heatPulse;

    public Level096() {
        C = 96;

        // Load stage's unique assets:
        E.a(d_2.TEXTURE, "gfx/game/stages/10/bg.jpg");

        E.a(d_2.TEXTURE, "gfx/game/stages/10/door1.jpg");
        E.a(d_2.TEXTURE, "gfx/game/stages/10/door2.jpg");

        E.a(d_2.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
        E.a(d_2.SOUND, "sfx/levels/car_engine_idle.mp3");
        E.a(d_2.SOUND, "sfx/levels/flame.mp3");
        E.a(d_2.SOUND, "sfx/levels/water_flow.mp3");
        E.a(d_2.SOUND, "sfx/levels/coin_drop_in_slot.mp3");
    }

    @Override
    public boolean Y() {
        return true;
    }

    @Override
    public void aa() {
        super.aa();

        // create a full scene image:
        b(new b_2("gfx/game/stages/10/bg.jpg"));

        // create the door:
        door = new i_2(C, "gfx/game/stages/10/");
        door.d(122, 125, 244, 125);
        b(door);

        // Create objects:
        wethernPhone = new E(C, "phone.png", -11, 172, this);

        box = new E(C, "box_closed.png", 34, 140, this);

        safe = new E(C, "box_opened.png", -13, 140, this);

        heatPulse = new E(C, "flame.png", 93, 105, this);

        mBattery = new e_2(C, "battery.png", 195, 410, this);

        mCoin = new e_2(C, "coin.png", 45, 537, this);

        sceneMover = new f.e.a.k.a.e_2();
        sceneMover.d(550, 0);
        b(sceneMover);

        car = new E(C, "car.png", 0, 0, sceneMover);
        safeDoor = new E(C, "cover.png", 60, 426, this);

        billboard = new D(10, 135, 100, 100, this);

        slot = new D(6, 255, 100, 130, this);

        digitsPanel = new x("911", this);
        b(digitsPanel);

        // initObjects() comes last because it uses every actor created above.
        initObjects();
    }

    @Override
    public void ga() {
        f.f.a.a.c.b.e_2.c().a("sfx/levels/flame.mp3");
    }

    @Override
    public void ha() {
        // i() is called before the engine start path is passed. The sequence then waits 0.5f, runs
        // a_2.b with -300, starts the three sounds and the heatPulse action, waits 2.0f, runs
        // a_2.b with -900, and ends with door.Z().
        f.f.a.a.c.b.e_2.c().i();
        f.f.a.a.c.b.e_2.c().a("sfx/levels/car_engine_starting_idle.mp3");

        sceneMover.b(true);
        sceneMover.a(a_2.a(a_2.b(0.5f), a_2.b(-300, 0, 2, t.z), a_2.a(new Runnable() {
            public void run() {
                f.f.a.a.c.b.e_2.c().a("sfx/levels/car_engine_idle.mp3");
                f.f.a.a.c.b.e_2.c().a("sfx/levels/flame.mp3");
                f.f.a.a.c.b.e_2.c().a("sfx/levels/water_flow.mp3");

                Level096.this.heatPulse.j();
                Level096.this.heatPulse.a(a_2.b(a_2.d(0, 0, 2, t.N), a_2.a()));
            }
        }), a_2.b(2.0f), a_2.a(new Runnable() {
            public void run() {
                f.f.a.a.c.b.e_2.c().a("sfx/levels/car_engine_idle.mp3");

            }
        }), a_2.b(-900, 0, 2, t.n), a_2.a(), a_2.a(new Runnable() {
            public void run() {
                Level096.this.door.Z();
            }
        })));
    }

    public final void initObjects() {
        canExchangeMobileBattery = canOpenDischarged = isCoinInserted = false;
        // sceneMover.b(false) here and sceneMover.b(true) at the start of ha() are the only calls
        // to b on sceneMover.
        sceneMover.b(false);

        safe.c(true);

        mCoin.h(70, 70);

        mBattery.h(100, 100);
        // mBattery gets U() and W() here and is given j_2.enabled only inside the F runnable's
        // sequence, after its two timed steps.
        mBattery.U();
        mBattery.W();
        mBattery.e(-20);

        heatPulse.g(0.5f, 0.0f);
        heatPulse.e(0.9f, 1.0f);
        // The a_2.d steps go from 1 to 0.9 and back over 1.5f each, the same 0.9 and 1 pair passed
        // to e() above.
        heatPulse.a(a_2.a(a_2.b(a_2.d(1, 0.9f, 1.5f, t.x), a_2.d(0.9f, 1, 1.5f, t.x))));

        new F(this, new Runnable() {
            public void run() {
                G.a().b();

                mBattery.a(a_2.b(a_2.a(a_2.b(105, 40, 0.8f, t.n), a_2.b(87, 0.8f, t.n)), a_2.a(j_2.enabled), a_2.a(new Runnable() {
                    public void run() {
                        f.f.a.a.c.b.e_2.c().e();
                    }
                })));
            }
        });

        // Process safe:
        billboard.b(new f.e.a.k.a.c.f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {

                // This is a three-way switch on canOpenDischarged. While it is true and
                // F.c(mBattery) holds, canExchangeMobileBattery is set and mBattery goes to ja().a
                // at 17,137. If it is false, it becomes true; otherwise it becomes false. For
                // example: click (false to true), click with the battery (exchange set), then
                // click (true to false).
                if (Level096.this.F.c(mBattery) && canOpenDischarged) {
                    Level096.this.F.e();
                    f.f.a.a.c.b.e_2.c().g();

                    Level096.this.canExchangeMobileBattery = true;

                    ja().a(mBattery, 17, 137, false);

                } else if (!canOpenDischarged) {
                    Level096.this.canOpenDischarged = true;

                    f.f.a.a.c.b.e_2.c().g();

                    safe.o(0.3f);
                    // mBattery gets the same o(0.3f) or l(0.3f) as safe, but only once it has been
                    // placed.
                    if (canExchangeMobileBattery)
                        mBattery.o(0.3f);

                } else {
                    Level096.this.canOpenDischarged = false;

                    f.f.a.a.c.b.e_2.c().g();

                    safe.l(0.3f);
                    if (canExchangeMobileBattery)
                        mBattery.l(0.3f);
                }
            }
        });

        // Process coin slot:
        slot.b(new f.e.a.k.a.c.f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                // A click for which F.c(mCoin) is true while the box is open or no battery is
                // placed does nothing and does not fall through to the digitsPanel branch. The
                // working order is: battery placed, billboard clicked to set canOpenDischarged
                // false, coin, then a plain click calls digitsPanel.X().
                if (Level096.this.F.c(mCoin)) {
                    if (canExchangeMobileBattery && !canOpenDischarged) {
                        Level096.this.F.e();
                        f.f.a.a.c.b.e_2.c().a("sfx/levels/coin_drop_in_slot.mp3");

                        Level096.this.isCoinInserted = true;
                    }

                } else if (isCoinInserted && canExchangeMobileBattery && !canOpenDischarged) {
                    Level096.this.digitsPanel.X();
                }
            }
        });
    }
}
