/*
 * Builds a scene with a manhole, trash can, bone, crowbar, two bowls and a dog, and setupPuzzle
 * attaches the handlers. A p handler built on the crowbar switches manholeClosed over to
 * manholeOpened. The trash handler puts the bone back when F does not hold it. p handlers built on
 * the bone call Dog.runToBowl for either bowl. Once isManholeOpen is true, a switch of bowls ends
 * with Z() on the level.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.B;
import f.e.a.g.t;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.c.f_2;
import f.f.a.a.c.a.f.g_2;
import f.f.a.a.c.e.d_2;
import f.f.a.a.d.a.E;
import f.f.a.a.d.a.b_2;
import f.f.a.a.d.a.e_2;
import f.f.a.a.d.a.i_2;
import f.f.a.a.d.a.p;

/**
 * - use the crowbar on the manhole
 * - take the bone from the trash
 * - with the manhole open, move the dog from one bowl to the other with the bone
 * */

public class Level058 extends g_2{

    public i_2 side;
    public E manholeClosed;
    public E manholeOpened;
    public E manholeCover;
    public e_2 bone;
    public e_2 crowbar;
    public Dog dog;

    public E bowlLeft;
    public E bowlRight;
    public E trash;

    public Level058(){
        LEVEL_ID = 58;

        E.a( d_2.TEXTURE, "gfx/game/stages/06/bg" + ".jpg");
        E.a( d_2.TEXTURE, "gfx/game/stages/06/door1.jpg");
        E.a( d_2.TEXTURE, "gfx/game/stages/06/door2.jpg");

        E.a( d_2.SOUND, "sfx/levels/dog_barks.mp3");

    }


    @Override
    public void aa() {
        super.aa();

        b_2 background = new b_2("gfx/game/stages/06/bg" + ".jpg");
        side = new i_2( LEVEL_ID, "gfx/game/stages/06/");
        side.d( 117,120 ,238, 120 );

        bowlLeft = new E(LEVEL_ID, "bowl_left.png");
        bowlRight = new E(LEVEL_ID, "bowl_right.png");
        manholeClosed = new E(LEVEL_ID, "manhole_closed.png");
        manholeOpened = new E(LEVEL_ID, "manhole_opened.png");
        manholeCover = new E(LEVEL_ID, "manhole_cover.png");
        trash = new E(LEVEL_ID, "trash.png");
        bone = new e_2(LEVEL_ID, "bone.png");
        crowbar = new e_2(LEVEL_ID, "crowbar.png");

        bowlLeft.d(0, 0);
        bowlRight.d(376, 0);
        manholeClosed.d(82, -1);
        manholeOpened.d(100, -1);
        manholeCover.d(122, 0);
        trash.d(307, 75);
        bone.d(325, 157);
        crowbar.d(87, 480);


        dog = new Dog();
        dog.d(184, 80);


        trash.h(200, 200);

        b(background);
        b(side);

        b(crowbar);
        b(trash);
        b(manholeClosed);
        b(manholeOpened);
        b(dog);
        b(manholeCover);
        b(bowlLeft);
        b(bowlRight);
        b(bone);

        setupPuzzle();


    }

    @Override
    public void ha() {

        trash.W();
        side.Z();
    }

    public final void setupPuzzle(){

        // isManholeOpen reads manholeOpened.J(), so the calls on manholeOpened here and in the
        // crowbar handler decide when a bowl switch can end the level.
        manholeOpened.T();
        manholeCover.T();

        manholeOpened.m(0);
        manholeCover.m(0);

        manholeCover.W();
        bone.T();

        bowlLeft.h(200, 150);
        bowlRight.h(200, 150);


            // Returns super's result, so the default handling still runs after the sound call.
            manholeClosed.b( new f_2() {


                @Override
                public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                    f.f.a.a.c.b.e_2.c().g();
                    return super.a(event, x, y, pointer, button);
                }
            });

            // This is the only place that calls manholeClosed.a with manholeOpened, which the
            // dog's exit check depends on.
            manholeClosed.b(new p(crowbar) {
                @Override
                public void e() {
                    f.f.a.a.c.b.e_2.c().e();
                    manholeClosed.a(manholeOpened, 0.5f, "");
                    manholeCover.o(0.5f);
                }
            });



            trash.b( new f_2(){
                @Override
                public void b(f.e.a.k.a.f_2 event, float x, float y) {
                    // The bone is reset to 325, 157, its start from aa, only when F.a(bone) is
                    // false; F.d(bone) follows the reset.
                    if ( !Level058.this.F.a(bone) ){
                        bone.X();
                        bone.d(325, 157);
                        bone.V();
                        Level058.this.F.d(bone);
                    }
                }
            });

            bowlLeft.b( new p(bone, false) {
                @Override
                public void e() {
                    // Returns before the bone moves or the bark plays, so a bone given while the
                    // dog is running does not change lastChoice.
                    if(dog.isBusy())return;//the dog is still running

                    Level058.this.ba().e();
                    f.f.a.a.c.b.e_2.c().a("sfx/levels/dog_barks.mp3");
                    bone.W();
                    bone.d( bowlLeft.E() + 55, bowlLeft.F() + 47);
                    bone.V();

                    Level058.this.b( bone);
                    dog.runToBowl(0);



                }
            });

        bowlRight.b( new p(bone, false) {
                @Override
                public void e() {
                    if(dog.isBusy())return;//the dog is still running

                    Level058.this.ba().e();
                    f.f.a.a.c.b.e_2.c().a("sfx/levels/dog_barks.mp3");
                    bone.W();
                    bone.d( bowlRight.E() + 68, bowlRight.F() + 45);
                    bone.V();

                    Level058.this.b( bone);
                    dog.runToBowl(1);

                }
            });



    }

    public final boolean isManholeOpen(){
        return manholeOpened.J();
    }



    @Override
    public boolean Y() {
        return true;
    }

    private class Dog extends f.e.a.k.a.e_2{

        public E dog = new E(LEVEL_ID, "dog-0.png");
        public E dogBack = new E(LEVEL_ID, "dog-2.png");

        public B cursorLeft;
        public B cursorRight;
        // -1 until the dog has run to a bowl
        public int lastChoice;

        public boolean isBusy(){
            return m().b > 0;//true while the dog still has actions running
        }

        public void runToBowl(int num){//0 - left, 1 - right
            B cursor;

            // Any value other than 0 takes the right branch.
            if(num == 0){
                cursor = cursorLeft;
                dogBack.g(-1);
                dogBack.d(150, 0);
            }else {
                cursor = cursorRight;
                dogBack.g(1);
                dogBack.n(0);
            }

            j();
            // The two Runnables around the a_2.b step with cursor.d and cursor.e call T() and V()
            // on dog and dogBack in opposite pairs, so the second undoes the first.
            a( a_2.b(
                    a_2.a( new Runnable() {
                        @Override
                        public void run() {
                            dog.T();
                            dogBack.V();
                        }
                    }),
                    a_2.b( cursor.d, cursor.e, 1f, t.x) ,
                    a_2.a( new Runnable() {
                        @Override
                        public void run() {
                            dog.V();
                            dogBack.T();
                        }
                    })

            ));

            a( a_2.a( 5,
                    a_2.b(a_2.c(2f, .1f, t.x), a_2.c(-2f, .1f, t.x))));

            boolean shake = false;

            // Example: left then right gives lastChoice 0 and num 1, so shake is true. Left then
            // left, or a first run with lastChoice -1, leaves it false. lastChoice is updated
            // below even while the manhole is closed, so a switch made before opening it does not
            // count.
            if(lastChoice != -1 && lastChoice != num )shake = true;
            if(isManholeOpen() && shake){

                a( a_2.a( .5f, a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        // After 170, -100 with length 1, this calls Z() on the level, the only
                        // Level058.this.Z() call in the file.
                        Dog.this.j();
                        dog.V();
                        dogBack.T();
                        f.f.a.a.c.b.e_2.c().i();

                        Dog.this.a( a_2.b(
                                a_2.b( 170, -100 , 1, t.R),
                                a_2.a( new Runnable() {
                                    @Override
                                    public void run() {
                                        Level058.this.Z();
                                    }
                                })
                        ));


                    }
                })));
            }

            lastChoice = num;


        }

        private Dog(){
            dog.d(0, 0);
            dogBack.d(0, 0);

            dog.W();
            dogBack.W();

            dogBack.T();


            cursorLeft = new B(-28, -3);
            cursorRight = new B(364, -4);


            f( 130,dog.p() );
            c( D()*.3f, p()*.3f );
            // The dog's own handler only barks and repeats the same pair used in runToBowl 3
            // times; it never touches lastChoice.
            b( new f_2() {
                @Override
                public void b(f.e.a.k.a.f_2 event, float x, float y) {
                    f.f.a.a.c.b.e_2.c().a("sfx/levels/dog_barks.mp3");
                    Dog.this.a( a_2.a( 3,
                            a_2.b(a_2.c(2f, .1f, t.x), a_2.c(-2f, .1f, t.x))));
                }
            });

            b(dog);
            b(dogBack);

            lastChoice = -1;
        }}

}
