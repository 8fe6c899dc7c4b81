/*
 * Builds level 97. aa() places cover centred on D() at -cover.p(), calls T() on it, and wires
 * toaster to a countersPanel built from "213455". ga() calls V() on cover and runs an action with
 * +cover.p(); ha() runs one with -cover.p() and then calls door.l(1).
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.t;
import f.e.a.k.a.a.a_2;
import f.f.a.a.c.a.f.g_2;
import f.f.a.a.c.b.e_2;
import f.f.a.a.c.e.d_2;
import f.f.a.a.d.a.E;
import f.f.a.a.d.a.b_2;
import f.f.a.a.d.a.i_2;
import f.f.a.a.d.a.x;
import f.f.a.a.d.a.z;

public class Level097 extends g_2 {

    // Scene & layers:
    public i_2 door;

    // Objects:
    public E cover;
    public x countersPanel;
    public z toaster;

    public Level097() {
        C = 97;

        // Load stage's unique assets:
        E.a(d_2.TEXTURE, "gfx/game/stages/10/bg.jpg");

        E.a(d_2.TEXTURE, "gfx/game/stages/10/door1.jpg");
        E.a(d_2.TEXTURE, "gfx/game/stages/10/door2.jpg");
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

        cover = new E(C, "cover.png", this);
        // The first value centres cover on D(): for example, 480 and 200 give 140. The second is
        // -cover.p(), which ga() offsets with +cover.p().
        cover.d(D()/2 - cover.D()/2, -cover.p());
        cover.T();

        countersPanel = new x("213455", this);
        // countersPanel is given to toaster before b() adds it, so both refer to the same panel.
        toaster = new z(countersPanel, this);
        toaster.d(18, 242);
        b(countersPanel);
    }

    @Override
    public void ga() {
        cover.V();
        cover.a(a_2.a(0, cover.p(), 1, t.z));
    }

    @Override
    public void ha() {
        e_2.c().i();

        cover.a(a_2.b(a_2.b(0.5f), a_2.a(0, -cover.p(), 1, t.y), a_2.a()));

        door.l(1);
    }
}
