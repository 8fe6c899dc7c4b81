/*
 * Shows a nameplate and the door code 20. The nameplate starts at a -300 offset and is given a 0,
 * 300 action at the end of aa. ha gives it the matching 0, -300 action, with side.Z() queued after
 * it. Y always returns true, so the level keeps no state of its own.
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

public class Level057 extends g_2{

    public i_2 side;
    public E nameplate;

    public x name;
    public z nameTip;

    public Level057(){
        LEVEL_ID = 57;

        E.a( d_2.TEXTURE, "gfx/game/stages/06/bg" + ".jpg");
        E.a( d_2.TEXTURE, "gfx/game/stages/06/door1.jpg");
        E.a( d_2.TEXTURE, "gfx/game/stages/06/door2.jpg");

    }


    @Override
    public void aa() {
        super.aa();

        b_2 background = new b_2("gfx/game/stages/06/bg" + ".jpg");
        side = new i_2( LEVEL_ID, "gfx/game/stages/06/");
        side.d( 117,120 ,238, 120 );

        nameplate = new E(LEVEL_ID, "nameplate.png");
        // The -300 here is balanced by the 300 in the action at the end of aa and again by the
        // -300 in ha; the three numbers must stay equal in size.
        nameplate.d(32, -300);

        name = new x("20", this );
        nameTip = new z(name);
        nameTip.d(35, 265);

        b(background);
        b(side);

        b(nameplate);
        b(nameTip);
        b(name);

        nameplate.T();
        nameplate.a( a_2.b(
                a_2.b(.5f),
                a_2.d() ,
                a_2.a(0, 300, .5f, t.z)
        ));


    }

    @Override
    public void ha() {
        e_2.c().i();

        nameplate.a( a_2.b(
                a_2.b(.3f),
                a_2.a(0, -300, .5f, t.y) ,
                a_2.a(), a_2.a( new Runnable() {
                    @Override
                    public void run() {
                        side.Z();
                    }
                })
        ));

    }


    @Override
    public boolean Y() {
        return true;
    }

}
