/*
 * Builds level 95 (C = 95). The constructor registers the stage's textures and sounds. aa() builds
 * the scene and then calls initObjects(), which resets the two flags and attaches every listener.
 * A swipe handler moves the sceneMover group down from 400, and sceneMover is passed j_2.enabled
 * once it falls below 170. The grill hands out meat or mPepper depending on isPeppered. The dog's
 * click handler branches on F.c(meat) and F.c(mPepper) and leads to bark(), to the flame
 * animation, or, once the cover has set isDynamiteSetOff, to the level's Z(). ha() runs the
 * closing sequence that ends in door.Z().
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.t;
import f.e.a.g.u;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.j_2;
import f.f.a.a.c.a.f.g_2;
import f.f.a.a.c.b.G;
import f.f.a.a.c.e.d_2;
import f.f.a.a.d.a.D;
import f.f.a.a.d.a.E;
import f.f.a.a.d.a.b_2;
import f.f.a.a.d.a.e_2;
import f.f.a.a.d.a.i_2;
import f.f.a.a.d.a.p;

public class Level095 extends g_2 {

    // Scene & layers:
    public i_2 door;

    // Objects:
    public E box,
            boxDoor,
            grill,
            openedDoors;
    public e_2 meat,
            pepper,
            mPepper,
            dynamite;

    public D cover;

    /**
     * Parent of box, pepper, boxDoor and dynamite, so anything done to it in the swipe handler
     * reaches all four; aa() adds it to the level only after those children exist.
     */
    public f.e.a.k.a.e_2 sceneMover;

    // Conditions:
    public boolean isPeppered, // set once the pepper is used on the grill
            isDynamiteSetOff; // set once the dynamite is dropped on the cover

    // Elements:
    private class Dog extends f.e.a.k.a.e_2 {

        // Constants:
        private static final int HEAD_UP = 0, HEAD_DOWN = 1;

        // Elements:
        public E[] bodyParts;
        /**
         * Index into bodyParts of the part last given V() by setFrame; it starts at 0 (HEAD_UP)
         * because the constructor calls T() on parts 1 to 3 only.
         */
        public int frame;

        private Dog(float X, float Y, f.e.a.k.a.e_2 parentActor) {
            d(X, Y);
            parentActor.b(this);

            bodyParts = new E[4];
            bodyParts[0] = new E(Level095.this.C, "dog-0.png", 0, 0, this);
            bodyParts[1] = new E(Level095.this.C, "dog-1.png", 0, 0, this);
            bodyParts[2] = new E(Level095.this.C, "dog-2.png", 0, 0, this);
            bodyParts[3] = new E(Level095.this.C, "dog-3.png", 0, 0, this);

            bodyParts[1].T();
            bodyParts[2].T();
            bodyParts[3].T();
            frame = 0;

            b(new f.e.a.k.a.c.f_2() {
                @Override
                public void b(f.e.a.k.a.f_2 event, float x, float y) {
                    // Ignore clicks while the dog still has actions running:
                    if (Dog.this.m().b > 0)
                        return;

                    Dog.this.a(a_2.b(0.5f));

                    // The meat branch ends in bark() and never changes the dog's j_2 state, unlike
                    // the mPepper branch below.
                    if (Level095.this.F.c(meat)) {
                        Level095.this.F.e();
                        f.f.a.a.c.b.e_2.c().g();
                        f.f.a.a.c.b.e_2.c().a("sfx/levels/dog_barks.mp3");
                        bark();

                    } else if (Level095.this.F.c(mPepper)) {
                        Level095.this.F.e();
                        f.f.a.a.c.b.e_2.c().g();
                        // The dog is passed j_2.disabled before the branch. The else path passes
                        // j_2.enabled back after its 1.0f wait, but the isDynamiteSetOff path
                        // never does, so after Z() the dog stays disabled.
                        dog.a(j_2.disabled);

                        if (isDynamiteSetOff) {
                            Level095.this.Z();

                        } else {
                            f.f.a.a.c.b.e_2.c().a("sfx/levels/flame.mp3");
                            dog.j();
                            // These are the same three calls that open ha(); here they are
                            // followed after 1.0f by l on part 2 and o on part 0, while part 1 is
                            // not touched again.
                            dog.bodyParts[0].l(0.3f);
                            dog.bodyParts[1].l(0.3f);
                            dog.bodyParts[2].o(0.3f);

                            Dog.this.a(a_2.a(1.0f, a_2.a(new Runnable() {
                                public void run() {
                                    dog.bodyParts[2].l(0.3f);
                                    dog.bodyParts[0].o(0.3f);

                                    dog.a(j_2.enabled);
                                }
                            })));
                        }
                    }
                }
            });
        }

        /**
         * j() runs first. The sequence 0.15f, setFrame(HEAD_DOWN), 0.075f, setFrame(HEAD_UP) is
         * then passed to a_2.a with 2. Its last step is HEAD_UP, so frame ends at 0 and the next
         * bark starts from the same part.
         */
        public final void bark() {
            j();
            a(a_2.a(2, a_2.b(a_2.b(0.15f), a_2.a(new Runnable() {
                        public void run() {
                            setFrame(HEAD_DOWN);
                        }
                    }), a_2.b(0.075f), a_2.a(new Runnable() {
                        public void run() {
                            setFrame(HEAD_UP);
                        }
                    }
            ))));
        }

        /**
         * which must lie in 0 to 3, the bodyParts range, or the array access throws. A repeated
         * value returns early, so T() is never called on the part that stays current.
         */
        public void setFrame(int which) {
            if (which == frame)
                return;

            bodyParts[frame].T();
            bodyParts[which].V();

            frame = which;
        }
    } public Dog dog;

    public Level095() {
        C = 95;

        // Load stage's unique assets:
        E.a(d_2.TEXTURE, "gfx/game/stages/10/bg.jpg");

        E.a(d_2.TEXTURE, "gfx/game/stages/10/door1.jpg");
        E.a(d_2.TEXTURE, "gfx/game/stages/10/door2.jpg");

        E.a(d_2.SOUND, "sfx/levels/flame.mp3");
        E.a(d_2.SOUND, "sfx/levels/boom_kick.mp3");
        E.a(d_2.SOUND, "sfx/levels/dog_barks.mp3");
    }

    @Override
    public boolean Y() {
        return true;
    }

    @Override
    public void aa() {
        // super.aa() runs first. initObjects() comes last because its resets and listeners use
        // every field built here.
        super.aa();

        // create a full scene image:
        b(new b_2("gfx/game/stages/10/bg.jpg"));

        // create the door:
        door = new i_2(C, "gfx/game/stages/10/");
        door.d(122, 125, 244, 125);
        b(door);

        sceneMover = new f.e.a.k.a.e_2();
        // The 400 here is also the swipe handler's starting position value, so the handler's first
        // upper bound matches this starting value.
        sceneMover.d(400, 50);

        // Create objects:
        openedDoors = new E(C, "doors_opened.png", 29, 51, this);
        dog = new Dog(10, 43, this);
        box = new E(C, "box.png", 0, 0, sceneMover);
        pepper = new e_2(C, "pepper.png", 10, 8, sceneMover);
        boxDoor = new E(C, "box_door.png", 12, 13, sceneMover);
        dynamite = new e_2(C, "dynamite.png", 33, 9, sceneMover);

        // Add to scene:
        b(sceneMover);

        grill = new E(C, "grill.png", 280, 0, this);
        // meat and mPepper start at 330,40 and 300,40, the same points the grill listener resets
        // them to before passing them to F.d.
        meat = new e_2(C, "meat.png", 330, 40, this);
        mPepper = new e_2(C, "meat_pepper.png", 300, 40, this);
        cover = new D(190, 220, 100, 150, this);

        e(0.0f);
        initObjects();
    }

    @Override
    public void ha() {
        // ha() first passes j_2.disabled to dog, sceneMover and cover and calls grill.W(). It then
        // starts the same flame animation as the dog's pepper branch, and every step after the
        // 1.0f wait runs in the one runnable.
        dog.a(j_2.disabled);
        sceneMover.a(j_2.disabled);
        grill.W();
        cover.a(j_2.disabled);

        f.f.a.a.c.b.e_2.c().a("sfx/levels/flame.mp3");

        dog.j();
        dog.bodyParts[0].l(0.3f);
        dog.bodyParts[1].l(0.3f);
        dog.bodyParts[2].o(0.3f);
        dog.a(a_2.a(1.0f, a_2.a(new Runnable() {
            public void run() {
                f.f.a.a.c.b.e_2.c().a("sfx/levels/boom_kick.mp3");
                G.a().b();

                sceneMover.a(a_2.a(200, 0, 0.5f, t.o));
                grill.a(a_2.a(100, 0, 0.5f, t.o));
                dynamite.U();
                dynamite.a(a_2.b(a_2.a(a_2.d(5, 5, 1, t.o), a_2.b(1, t.o)), a_2.a()));
                ja().c(ja().D() / 2.0f, ja().p() / 2.0f);
                ja().a(a_2.b(a_2.a(5, a_2.b(a_2.c(2.0f, 0.1f, t.x), a_2.c(-2.0f, 0.1f, t.x))), a_2.c(0, 0.1f, t.x)));
                openedDoors.m(0);
                openedDoors.o(1);
                dog.bodyParts[2].l(0.5f);
                dog.bodyParts[3].o(0.5f);
                door.a(a_2.b(a_2.b(1, t.o), a_2.a(1, t.n)));
                // door.Z() is the runnable's last call, made after all the other actions have been
                // started.
                door.Z();
            }
        })));
    }

    public final void initObjects() {
        // Both flags are reset, so the grill hands out plain meat and the dog's pepper branch
        // takes the flame path until the cover sets isDynamiteSetOff.
        isPeppered = isDynamiteSetOff = false;

        // meat, mPepper and pepper get T() here. Later the grill listener hands meat or mPepper to
        // F.d, and boxDoor's listener calls V() on pepper.
        meat.T();
        pepper.T();
        mPepper.T();

        openedDoors.T();
        openedDoors.W();
        boxDoor.W();

        // sceneMover stays at j_2.disabled until the swipe handler brings sceneMover.E() below
        // threshold.
        sceneMover.a(j_2.disabled);

        // Swiping to the left slides the box group in, down to minX:
        new f.f.a.a.d.a.a_2(true, false, false, this) {
            // minX is the lower bound and threshold the point where sceneMover gets j_2.enabled.
            // position stores each result of u.a and is reused as its upper bound on the next
            // call.
            public float minX = 150, position = 400, threshold = 170;

            @Override
            public void m(float tD) {
                // Swipes with tD from -3 up to 0 do nothing, and 3 is taken off the rest. For
                // example, tD = -10 with sceneMover.E() at 400 passes 393 to u.a with bounds 150
                // and 400.
                if (tD < -3) {
                    position = u.a(sceneMover.E() + (tD + 3), minX, position);
                    sceneMover.j(position);

                    // A call that lands exactly on 150 turns swiping off here and still reaches
                    // the enable below, since 150 < threshold.
                    if (sceneMover.E() == minX) {
                        u_2 = false;
                    }
                    if (sceneMover.E() < threshold && !sceneMover.I()) {
                        sceneMover.a(j_2.enabled);
                    }
                }
            }
        };

        // Process dynamite:
        dynamite.a(0, new f.e.a.k.a.c.f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                // dynamite is handed to ja().b and then given sceneMover's current E() and F();
                // the pepper listener below does the same but without the boxDoor step.
                ja().b(Level095.this.dynamite);
                Level095.this.dynamite.a(sceneMover.E(), sceneMover.F());
                Level095.this.boxDoor.X();
            }
        });

        // Process pepper:
        pepper.a(0, new f.e.a.k.a.c.f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                ja().b(Level095.this.pepper);
                Level095.this.pepper.a(sceneMover.E(), sceneMover.F());
            }
        });

        // Handle dynamite set off:
        cover.b(new p(dynamite) {
            @Override
            public void e() {
                // isDynamiteSetOff is read only by the dog's mPepper branch, which then calls Z()
                // instead of running the flame animation.
                f.f.a.a.c.b.e_2.c().g();
                isDynamiteSetOff = true;
                cover.L();

                ja().a(Level095.this.dynamite, 220, 210, false);

                Level095.this.dynamite.d(dog.G());
            }
        });

        // Open the box door:
        boxDoor.b(new f.e.a.k.a.c.f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                f.f.a.a.c.b.e_2.c().g();
                // This is the only call in the file that gives pepper V(); pepper got T() in
                // initObjects.
                Level095.this.pepper.V();
                Level095.this.boxDoor.W();
                Level095.this.boxDoor.a(a_2.a(80, 0, 0.5f, t.x));
            }
        });

        // Process grill:
        grill.b(new f.e.a.k.a.c.f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {

                // Pepper takes priority: a click for which F.c(pepper) is true only sets
                // isPeppered and never hands out meat in the same click.
                if (Level095.this.F.c(pepper)) {
                    f.f.a.a.c.b.e_2.c().g();
                    Level095.this.F.e();

                    isPeppered = true;

                } else if (!Level095.this.F.a(meat) && !Level095.this.F.a(mPepper)) {

                    // This is reached only when F.a is false for both meat and mPepper, and
                    // isPeppered picks which one is used. For example, after the pepper branch has
                    // run, the next such click resets mPepper to 300,40 and passes it to F.d.
                    if (!isPeppered) {
                        Level095.this.meat.d(330, 40);
                        Level095.this.F.d(Level095.this.meat);

                    } else {
                        Level095.this.mPepper.d(300, 40);
                        Level095.this.F.d(Level095.this.mPepper);
                    }
                }
            }
        });
    }
}
