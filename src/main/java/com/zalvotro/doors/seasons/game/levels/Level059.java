/*
 * Runs a number lock of three plates with targets 32, 29 and 16. Each Plate059 stores tens and
 * ones digits shown by two labels, and its four Arrow059 children call onArrow with their index
 * through press(). Indexes 0 and 1 raise and lower tens, 2 and 3 raise and lower ones, each passed
 * through u.a with bounds 0 and 9, and every call ends with Z() on the level. Y needs each plate's
 * tens*10 + ones to equal its target. ha sets every plate to j_2.disabled before the exit actions.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.t;
import f.e.a.g.u;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.b.p;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.e_2;
import f.e.a.k.a.j_2;
import f.f.a.a.c.a.f.g_2;
import f.f.a.a.c.b.y;
import f.f.a.a.c.e.d_2;
import f.f.a.a.d.a.E;
import f.f.a.a.d.a.b_2;
import f.f.a.a.d.a.i_2;

/**
 * - each plate holds a two-digit number changed with its arrows
 * - the level is solved when every plate shows its target number
 */

public class Level059 extends g_2{

    public i_2 side;
    public E shirts;
    public E shirtsShadow;
    public E keyboardButton;


    public Plate059[] plates;

    public e_2 group;



    public Level059(){
        LEVEL_ID = 59;

        E.a( d_2.TEXTURE, "gfx/game/stages/06/bg" + ".jpg");
        E.a( d_2.TEXTURE, "gfx/game/stages/06/door1.jpg");
        E.a( d_2.TEXTURE, "gfx/game/stages/06/door2.jpg");

        E.a( d_2.SOUND, "sfx/levels/wood_hit.mp3");

    }


    @Override
    public void aa() {
        super.aa();

        b_2 background = new b_2("gfx/game/stages/06/bg" + ".jpg");
        side = new i_2( LEVEL_ID, "gfx/game/stages/06/");
        side.d( 117,120 ,238, 120 );

        shirts = new E(LEVEL_ID, "shirts.png");
        shirtsShadow = new E(LEVEL_ID, "shirts_shadow.png");
        keyboardButton = new E(LEVEL_ID, "keyboard_icon.png");


        shirts.d(0, 170);
        shirtsShadow.d(0, 0);
        keyboardButton.d(0, 0);

        group = new e_2();
        group.d(0, 430);
        group.f(480,100 );
        group.c(1);


        // Targets are the first constructor argument. Plate 1 needs 2 and 9, reached from the
        // starting 0, 0 by two presses of index 0 and nine of index 2.
        plates = new Plate059[3];
        plates[0] = new Plate059(32, f.e.a.e.b_2.a, "plate_1.png") ;
        plates[1] = new Plate059(29, f.e.a.e.b_2.a, "plate_2.png") ;
        plates[2] = new Plate059(16, f.e.a.e.b_2.a, "plate_3.png") ;

        plates[0].d(44, 0);
        plates[1].d(194, 0);
        plates[2].d(344, 0);

        group.b(plates[0]);
        group.b(plates[1]);
        group.b(plates[2]);




        b(background);
        b(side);

        b(keyboardButton);
        b(shirts);
        b(shirtsShadow);

        b(group);



    }

    @Override
    public void ha() {
        // Every plate gets j_2.disabled before any exit action is queued.
        for (int i = 0; i < plates.length; i++) {
            plates[i].a(j_2.disabled);
        }

        f.f.a.a.c.b.e_2.c().i();
        shirts.a( a_2.a( .5f, a_2.b(
                a_2.a( 0,-400, .8f, t.N),
                a_2.a(),
                a_2.a( new Runnable() {
                    @Override
                    public void run() {
                        side.Z();
                    }
                })

        )));

        shirtsShadow.a( a_2.a( .5f, a_2.b(
                a_2.a( 0,-400, .8f, t.N),
                a_2.a()
        )));

        group.a( a_2.a( .5f, a_2.c(
                a_2.a( a_2.a( 0,25, .6f, t.x), a_2.d(.5f, .5f, .8f, t.N), a_2.a( .9f, .8f , t.y))
        )));


    }


    @Override
    public boolean Y() {
        // Returns false at the first plate that is off; with three plates all three must match, as
        // in 32, 29, 16.
        for (int i = 0; i < plates.length; i++) {
            if(!plates[i].isCorrect())return false;
        }
        return true;
    }

    private class Plate059 extends e_2 {


        public E image;
        public E arrow1;
        public E arrow2;
        public E arrow3;
        public E arrow4;
        public p option1;
        public p option2;

        public int target;

        /**
         * Both digits start at 0 from the int default, matching the "0" text both labels are
         * created with, so label and value agree until the first press.
         */
        public int tens;
        public int ones;

        public boolean isCorrect(){
            return tens*10 + ones == target;
        }

        public void onArrow(int id){//calls from arrows
            // An id outside 0 to 3 changes no digit but still reaches the Z() call at the end.
            if(id == 0 || id == 1){
                if(id == 0){
                    tens++;
                }
                if(id == 1){
                    tens--;
                }

                tens = u.a(tens, 0, 9);//checking boundaries
                // The label is set from tens after the u.a call, so it shows the stored value, not
                // the raw increment.
                option1.a((CharSequence) String.valueOf(tens));
            }

            if(id == 2 || id == 3){
                if(id == 2){
                    ones++;
                }
                if(id == 3){
                    ones--;
                }

                ones = u.a(ones, 0, 9);//checking boundaries
                option2.a((CharSequence) String.valueOf(ones));
            }

            // Called after every press, whether or not a digit changed.
            Level059.this.Z();
        }
        public Plate059(int key, f.e.a.e.b_2 font, String imagePath){

            target = key;
            image = new E(LEVEL_ID, imagePath);

            p.a_2 number = y.b().b("large", font);
            number.a.a("1234567890");


            option1 = new p("0", number);
            option2 = new p("0", number);
            option1.n().M = .7f;
            option2.n().M = .7f;
            option1.e(1);
            option2.e(1);
            option1.a(j_2.disabled);
            option2.a(j_2.disabled);

            // Indexes pair with onArrow: 0 and 1 sit at posX -16 and -13 for tens, 2 and 3 at 59
            // and 56 for ones; up arrows use arrow_up.png.
            arrow1 = new Arrow059(0, true, -16, 70, this);
            arrow2 = new Arrow059(1, false, -13, -15, this);
            arrow3 = new Arrow059(2, true, 59, 70, this);
            arrow4 = new Arrow059(3, false, 56, -15, this);


            option1.d(20, 30);
            option2.d(47, 30);




            b(image);
            b(option1);
            b(option2);
            b(arrow1);
            b(arrow2);
            b(arrow3);
            b(arrow4);

        }

        private class Arrow059 extends E {

            public int index;
            public Plate059 plate;


            public final void press(){
                plate.onArrow(index);
            }

            public Arrow059(int num, boolean up, int posX, int posY, Plate059 parent){
                super(LEVEL_ID, up ? "arrow_up.png": "arrow_down.png");
                index = num;
                plate = parent;

                d(posX, posY);
                h(70, 80);

                c(1);


                b( new f_2(){
                    @Override
                    public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                        // Passes 1.3 to a_2.d and plays wood_hit; the matching override below
                        // passes 1, so both must change together.
                        Arrow059.this.a( a_2.d(1.3f,1.3f, .2f, t.O));
                        f.f.a.a.c.b.e_2.c().a("sfx/levels/wood_hit.mp3");
                        return super.a(event, x, y, pointer, button);
                    }

                    @Override
                    public void b(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {

                        Arrow059.this.a( a_2.d(1,1, .2f, t.z));
                        super.b(event, x, y, pointer, button);
                    }

                    @Override
                    public void b(f.e.a.k.a.f_2 event, float x, float y) {
                        // The digit changes only here, through press and onArrow, not in the two
                        // overrides above.
                        press();
                    }
                } );

            }

        }


    }}
