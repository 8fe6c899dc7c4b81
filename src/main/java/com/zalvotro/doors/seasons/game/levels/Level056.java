/*
 * Sets up a fan puzzle: four Windmill actors are built and placed, and the play button's handler
 * calls startFans. startFans does nothing while any fan still has running actions; otherwise it
 * gives each fan a spin count. Those counts, taken in the order of the fans' rising first d
 * values, match the code string passed to doorNum. Y always returns true.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.t;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.e_2;
import f.f.a.a.c.a.f.g_2;
import f.f.a.a.c.e.d_2;
import f.f.a.a.d.a.E;
import f.f.a.a.d.a.b_2;
import f.f.a.a.d.a.i_2;
import f.f.a.a.d.a.x;
import f.f.a.a.d.a.z;

/**
 * - the play button spins the fans; their turns, read left to right, give the door code
 * - the fans can't be started again while they spin
 */

public class Level056 extends g_2{

    public i_2 side;
    public E playbutton;
    public E playbuttonTip;
    public E stand;
    public Windmill fan1;
    public Windmill fan2;
    public Windmill fan3;
    public Windmill fan4;

    public e_2 group;

    public x doorNum;
    public z doorNumTip;

    public Level056(){
        LEVEL_ID = 56;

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

        playbutton = new E(LEVEL_ID, "play_button.png");
        playbutton.d(180, 480);

        playbuttonTip = new E(LEVEL_ID, "tip_fan.png");
        playbuttonTip.d(130, 475);

        stand = new E(LEVEL_ID, "stands.png");
        stand.d(37, 0);

        // Creation order follows the first d values below, -7, 103, 212 and 326, so fan2 comes
        // last rather than second; keep the field names tied to these calls when changing counts.
        fan1 = new Windmill( "fan_blue.png");
        fan3 = new Windmill( "fan_red.png");
        fan4 = new Windmill( "fan_yellow.png");
        fan2 = new Windmill( "fan_green.png");

        fan1.d(-7, 290);
        fan3.d(103, 248);
        fan4.d(212, 291);
        fan2.d(326, 249);

        // The string comes from the spin counts in startFans read in that same order: fan1 3, fan3
        // 2, fan4 3, fan2 4, giving 3234. Changing a count means changing this string too.
        doorNum = new x("3234", this );
        doorNumTip = new z(doorNum);
        doorNumTip.d(35, 230);

        playbuttonTip.g(.5f, .4f);
        playbuttonTip.a(a_2.a(a_2.b(
                a_2.b(2), a_2.b(-360, 2, t.x)
        )));

        group = new e_2();
        group.b(stand);

        group.b(fan1);
        group.b(fan3);
        group.b(fan4);
        group.b(fan2);

        b(background);
        b(side);

        b(doorNumTip);
        b(group);
        b(playbutton);
        b(playbuttonTip);
        b(doorNum);

        stand.W();
        fan1.W();
        fan3.W();
        fan4.W();
        fan2.W();

        playbutton.b( new f_2(){

            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                startFans();
            }
        });


    }

    @Override
    public void ha() {

        f.f.a.a.c.b.e_2.c().i();

        group.a(a_2.b(a_2.a(-480, 0, 1, t.N), a_2.a(), a_2.a( new Runnable() {
            @Override
            public void run() {
                side.Z();
            }
        })));
    }


    public final void startFans(){

        // Returns before the sound call and before any new spin while any fan still has actions
        // running, so repeated presses cannot add turns on top of a spin in progress.
        if(fan1.isSpinning() || fan2.isSpinning() || fan3.isSpinning() || fan4.isSpinning())return;

        f.f.a.a.c.b.e_2.c().g();

        fan1.spin(3);
        fan3.spin(2);
        fan4.spin(3);
        fan2.spin(4);
    }

    @Override
    public boolean Y() {
        return true;
    }

    private class Windmill extends E {


        public boolean isSpinning() {
            return m().b > 0;//true while the fan still has actions running
        }

        public void spin( int num ){
            // Turns are passed as negative degrees: spin(3) gives -1080 and spin(4) gives -1440,
            // each with the same 4 used for every fan.
            int k = num*-360;
            a( a_2.b(
                    k,4 ,t.x
                ));

        }

        private Windmill(String textName) {
            super(LEVEL_ID, textName);

            U();
        }
    }


}
