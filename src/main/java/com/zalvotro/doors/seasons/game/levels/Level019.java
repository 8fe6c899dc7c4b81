/*
 * Builds a puzzle level with three rocket slots that must first be filled and then lit. Drag
 * listeners move gifts along x and the picture along y. The runnable given to shakeAction drops
 * the sock and only afterwards makes it touchable, and clicking the sock brings rocketStart out
 * next to it. Each ButtonRegion accepts any of the three rocket items, and only when all three
 * slots hold a rocket can the matches light them one at a time. The click that lights the third
 * slot calls explode, which calls L() on the slots, rockets and sparks, brings in brokenDoors and
 * ends with Z().
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.Interpolation;
import f.e.a.g.MathUtils;
import f.e.a.k.a.a.Actions;
import f.e.a.k.a.c.ClickListener;
import f.e.a.k.a.c.DragListener;
import f.e.a.k.a.InputEvent;
import f.e.a.k.a.Touchable;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.DeviceServices;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.c.e.AssetType;
import f.f.a.a.d.a.LevelArea;
import f.f.a.a.d.a.SparkEffect;
import f.f.a.a.d.a.TouchArea;
import f.f.a.a.d.a.LevelImage;
import f.f.a.a.d.a.DelayedCall;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Item;
import f.f.a.a.d.a.Background2;

public class Level019 extends BaseLevel {
    public Background2 ground;
    public LevelArea cabinet;

    public LevelImage sock;
    public LevelImage picture;
    public LevelImage gifts;
    public LevelImage leftRocket;
    public LevelImage middleRocket;
    public LevelImage rightRocket;

    public Item matches;

    public Item rocketStart;
    public Item rocketEnd;
    public Item rocketSide;

    public ButtonRegion leftSlot;
    public ButtonRegion middleSlot;
    public ButtonRegion rightSlot;

    public SparkEffect sparksLeft;
    public SparkEffect sparksMiddle;
    public SparkEffect sparksRight;

    public LevelImage brokenDoors;

    public DelayedCall shakeAction;

    public Level019() {
        C = 19;

        // This path is the same string explode later passes to SoundManager, so the two must stay
        // in sync.
        E.a(AssetType.SOUND, "sfx/levels/explosion.mp3");
    }

    @Override
    public void aa() {
        super.aa();

        c(D() / 2f, p() / 2f);

        Background background = new Background(C);
        ground = new Background2(C);
        ground.d(132, 133, 235, 133);

        cabinet = new LevelArea(C);
        cabinet.d(135, 135);
        cabinet.f(210, 280);

        // Three rocket items start at different spots, and ButtonRegion treats them as
        // interchangeable, so any one of them can fill any slot.
        rocketStart = new Item(C, "rocket.png");
        rocketEnd = new Item(C, "rocket.png");
        rocketSide = new Item(C, "rocket.png");

        rocketStart.d(0, 0);
        rocketEnd.d(405, 267);
        rocketSide.d(67, 51);

        // rocketStart gets T() here and V() only in the sock's click handler, which also moves it
        // next to the sock.
        rocketStart.T();

        leftRocket = new LevelImage(C, "rocket.png");
        middleRocket = new LevelImage(C, "rocket.png");
        rightRocket = new LevelImage(C, "rocket.png");

        // The slot rockets start with T(); a ButtonRegion calls b(true) on its rocket and centres
        // it when a rocket item is placed.
        leftRocket.T();
        middleRocket.T();
        rightRocket.T();

        sparksLeft = new SparkEffect("sparks.p");
        sparksMiddle = new SparkEffect("sparks.p");
        sparksRight = new SparkEffect("sparks.p");

        sock = new LevelImage(C, "sock.png");
        sock.d(330, 375);
        sock.U();
        // The sock starts untouchable, and only the last step of shakeAction's sequence enables
        // it, so it cannot be clicked before it has dropped.
        sock.a(Touchable.disabled);
        sock.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // Touch is turned off first, so a repeat click does not reach this listener;
                // within this level only shakeAction's runnable enables it.
                sock.a(Touchable.disabled);

                // The hidden rocket drops out of the sock and goes to the inventory
                rocketStart.V();
                // The item lands at the sock's E() and F() each plus 20, so E() 330 and F() 60
                // would give (350, 80).
                rocketStart.d(sock.E() + 20, sock.F() + 20);

                ba().d(rocketStart);
            }
        });

        picture = new LevelImage(C, "picture.png");
        picture.d(380, 250);
        picture.b(new DragListener() {
            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                // The same g() sound runs on press and on release, and the superclass result is
                // returned unchanged so DragListener's own handling still runs.
                SoundManager.c().g();

                return super.a(event, x, y, pointer, button);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.c().g();

                super.b(event, x, y, pointer, button);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer) {
                // The value is the picture's current F() plus how far the pointer moved from f(),
                // not a bare offset. With F() 100, y 30 and f() 10 it becomes 120, which
                // MathUtils.a then receives together with 45 and 250.
                float deltaY = picture.F() + (y - f());

                deltaY = MathUtils.a(deltaY, 45f, 250f);
                picture.k(deltaY);
            }
        });

        gifts = new LevelImage(C, "gifts.png");
        gifts.d(8, 0);
        gifts.b(new DragListener() {
            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.c().g();

                return super.a(event, x, y, pointer, button);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.c().g();

                super.b(event, x, y, pointer, button);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer) {
                // Same scheme on the x axis: E() 0, x 50 and e() 20 give 30, which is passed to
                // MathUtils.a with -100 and 110 before j() applies it.
                float deltaX = gifts.E() + (x - e());

                deltaX = MathUtils.a(deltaX, -100f, 110f);
                gifts.j(deltaX);
            }
        });

        matches = new Item(C, "matches.png");
        matches.d(170, 73);

        // Once the pattern is matched the sock falls down and becomes clickable
        shakeAction = new DelayedCall(new float[]{2f, -2f, 2f, -2f, 2f}, new Runnable() {
            @Override
            public void run() {
                DeviceServices.a().b();

                // L() is called on shakeAction from inside its own runnable, before the sock's
                // action starts.
                shakeAction.L();

                // Actions.b gets the sock's current E() and 60, and Actions.c gets 90, each over
                // 0.4 with Interpolation.n. The runnable that plays e() and enables touch comes
                // after them in the outer Actions.b, so the sock stays untouchable until then.
                sock.a(Actions.b(
                        Actions.a(
                                Actions.b(sock.E(), 60, 0.4f, Interpolation.n),
                                Actions.c(90, 0.4f, Interpolation.n)
                        ),
                        Actions.a(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.c().e();

                                sock.a(Touchable.enabled);
                            }
                        })
                ));
            }
        }, 2f, 0f);

        // The three slots share y 210, width 60 and height 140 and start at x 147, 207 and 267, so
        // they sit side by side with no gap from 147 to 327.
        leftSlot = new ButtonRegion(147, 210, 60, 140, leftRocket, sparksLeft);
        middleSlot = new ButtonRegion(207, 210, 60, 140, middleRocket, sparksMiddle);
        rightSlot = new ButtonRegion(267, 210, 60, 140, rightRocket, sparksRight);

        brokenDoors = new LevelImage(C, "broken_doors.png");
        // brokenDoors starts untouchable and with T(); explode later calls b(true) on it and
        // resets n().M.
        brokenDoors.a(Touchable.disabled);
        brokenDoors.T();

        // brokenDoors is added right after ground and before the rockets, the sparks follow the
        // slots, and cabinet is added last.
        b(background);
        b(ground);
        b(brokenDoors);
        b(rocketStart);
        b(rocketEnd);
        b(rocketSide);
        b(leftRocket);
        b(middleRocket);
        b(rightRocket);
        b(sock);
        b(picture);
        b(matches);
        b(gifts);
        b(shakeAction);
        b(leftSlot);
        b(middleSlot);
        b(rightSlot);
        b(sparksLeft);
        b(sparksMiddle);
        b(sparksRight);
        b(cabinet);
    }

    @Override
    public void ha() {
        // ha() only calls b(true) on the cabinet area here, while Level020 calls b(false) on its
        // door instead.
        cabinet.b(true);
    }

    // Two seconds after the last fuse is lit the rockets blow the doors away
    public final void explode() {
        // The outer a() receives one action built from 2 and a runnable. Everything below runs
        // inside that runnable, not at the moment explode is called.
        a(
                Actions.a(
                        2f,
                        Actions.a(new Runnable() {
                            @Override
                            public void run() {
                                // Each of the nine puzzle parts (three slots, three rockets, three
                                // spark effects) gets L() before the doors appear.
                                leftSlot.L();
                                middleSlot.L();
                                rightSlot.L();

                                leftRocket.L();
                                middleRocket.L();
                                rightRocket.L();

                                sparksLeft.L();
                                sparksMiddle.L();
                                sparksRight.L();

                                SoundManager.c().a("sfx/levels/explosion.mp3");
                                DeviceServices.a().a(200);

                                // Each step lasts 0.05 with Interpolation.x: the +5 and -5 pair is
                                // wrapped with a count of 5, and a final step brings c back to 0,
                                // so the level always ends at 0.
                                a(Actions.b(
                                        Actions.a(5, Actions.b(Actions.c(5, 0.05f, Interpolation.x),
                                                Actions.c(-5, 0.05f, Interpolation.x))),
                                        Actions.c(0, 0.05f, Interpolation.x)
                                ));

                                ground.Z();
                                // ground is sent to 0 and brokenDoors to 1, both over 0.5 with
                                // Interpolation.y, so the two change together.
                                ground.a(Actions.b(
                                        Actions.a(0, 0.5f, Interpolation.y),
                                        Actions.a()
                                ));

                                brokenDoors.b(true);
                                // n().M is reset to 0 just before the action toward 1, so that
                                // change always starts from 0 rather than from whatever value it
                                // held.
                                brokenDoors.n().M = 0;
                                brokenDoors.a(Actions.b(
                                        Actions.a(1, 0.5f, Interpolation.y),
                                        Actions.a(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Z() runs only after brokenDoors' action has
                                                // finished, as the last step of its Actions.b.
                                                Z();
                                            }
                                        })
                                ));
                            }
                        })
                )
        );
    }

    @Override
    public boolean Y() {
        return true;
    }

    // A rocket slot: first a rocket is placed, then its fuse is lit with the matches
    private class ButtonRegion extends TouchArea {
        public boolean activated = false;
        public boolean completed = false;

        public ButtonRegion(float x, float y, float width, float height, final LevelImage rocket, final SparkEffect sparks) {
            super(x, y, width, height);

            b(new ClickListener() {
                @Override
                public void b(InputEvent event, float x, float y) {
                    // The placing branch needs this slot to be empty and any one of the three
                    // rocket items to pass ba().c. Because it is tested first, an empty slot takes
                    // a rocket even when matches would also pass.
                    if (!activated &&
                            (Level019.this.ba().c(rocketStart) || Level019.this.ba().c(rocketEnd)
                                    || Level019.this.ba().c(rocketSide))
                            ) {
                        Level019.this.ba().e();

                        activated = true;

                        rocket.b(true);
                        // Centres the rocket on the slot: the offset from the slot's E() is half
                        // the difference of their D() values, so 60 and 40 give 30 - 20 = 10. F()
                        // and p() work the same way.
                        rocket.d(ButtonRegion.this.E() + (ButtonRegion.this.D() / 2f - rocket.D() / 2f),
                                ButtonRegion.this.F() + (ButtonRegion.this.p() / 2f - rocket.p() / 2f));

                        SoundManager.c().e();
                    } else if (!completed && Level019.this.ba().c(matches)
                            && leftSlot.isActivated() && middleSlot.isActivated() && rightSlot.isActivated()) {
                        SoundManager.c().g();

                        // Sparks go to E() plus half of D(), and to F() plus 22% of p(). With F()
                        // 210 and p() 140 this gives 210 + 30.8 = 240.8.
                        sparks.d(ButtonRegion.this.E() + ButtonRegion.this.D() / 2f,
                                ButtonRegion.this.F() + ButtonRegion.this.p() * 0.22f);
                        sparks.R();

                        completed = true;

                        // Each slot sets completed before this check, so the test passes only on
                        // the click that lights the last of the three. After that neither branch
                        // can run again, so explode is called at most once.
                        if (leftSlot.isCompleted() && middleSlot.isCompleted() && rightSlot.isCompleted()) {

                            Level019.this.ba().e();

                            explode();
                        }
                    }
                }
            });
        }

        public boolean isCompleted() {
            return completed;
        }

        public boolean isActivated() {
            return activated;
        }
    }
}
