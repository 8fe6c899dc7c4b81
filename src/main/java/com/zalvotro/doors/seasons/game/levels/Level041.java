/*
 * Builds a chain of item puzzles in aa() and ends it with Z() once the key reaches the lock. aa()
 * creates the sprites and items, puts bear and key into one group actor, adds everything to the
 * level and sets each piece's touch state. It then attaches tap handlers to exitZone, bear, stone,
 * hive and lock. Each handler except the bear's acts only when ba().c(...) holds for one item, and
 * several handlers set j_2.enabled on pieces that were j_2.disabled. That makes the taps run in an
 * order: empty bottle on hive, honey bottle on exitZone, slingshot on stone, slingshot stone on
 * hive, then key on lock.
 */
package com.zalvotro.doors.seasons.game.levels;

import app.game.engine.core.logic.assets.AssetType;
import app.game.engine.core.logic.scenes.levels.BaseLevel;
import app.game.engine.core.logic.services.DeviceServices;
import app.game.engine.core.logic.services.SoundManager;
import app.game.engine.core.ui.widgets.Background;
import app.game.engine.core.ui.widgets.Background2;
import app.game.engine.core.ui.widgets.Button;
import app.game.engine.core.ui.widgets.Item;
import app.game.engine.core.ui.widgets.Sprite;
import f.e.a.g.t;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.e_2;
import f.e.a.k.a.j_2;

public class Level041 extends BaseLevel {


    /**
     * Kept as a field because ha() calls background.Z(); the plain backdrop stays a local in aa().
     */
    private Background2 background;

    private Sprite bear;
    private Sprite hive;
    private Sprite stone;
    private Sprite lock;

    private Sprite spilledBottle;

    private Item emptyBottle;
    private Item honeyBottle;
    private Item slingshot;
    private Item slingshotStone;
    private Item key;

    /**
     * Holds bear and key together, so actions run on this group apply to both until the hive
     * handler re-adds key to the level on its own.
     */
    private e_2 actorGroup;

    private Button exitZone;



    public Level041 (){
        C =41;
        // Passes the same sound path with AssetType.SOUND to Sprite.a that SoundManager.c().a
        // plays later in the exitZone and bear handlers.
        Sprite.a(AssetType.SOUND, "sfx/levels/jingle_bells.mp3");
    }



    @Override
    public void aa() {
        // The parent setup runs first, before any of this level's actors are created or added.
        super.aa();

        Background backdrop = new Background(C);
        background = new Background2(C);
        // The third number, 242, is the same value the exitZone handler passes to a_2.b for the
        // group's move.
        background.d(141, 119, 242, 119);


        emptyBottle = new Item(C, "bottle_empty.png");
        emptyBottle.d(110, 462);

        honeyBottle = new Item(C, "bottle_honey.png");
        honeyBottle.d(284, 435);

        slingshot = new Item(C, "slingshot.png");
        slingshot.d(20,314);

        slingshotStone = new Item(C, "slingshot_stone.png");
        slingshotStone.d(8,-15);

        key = new Item(C, "key.png");
        key.d(164,187);

        bear = new Sprite(C, "bear.png");
        bear.d(0, 0);

        hive = new Sprite(C, "hive.png");
        hive.d(277, 474);

        stone = new Sprite(C, "stone.png");
        stone.d(26,37);

        lock = new Sprite(C, "lock.png");
        lock.d(217, 182);

        // Reuses the honey bottle image, but as a Sprite rather than an Item, so it is not one of
        // the items the ba().c checks look for.
        spilledBottle = new Sprite(C, "bottle_honey.png");
        spilledBottle.d(310, -22);


        actorGroup = new e_2();
        actorGroup.d(0,0);
        actorGroup.b(bear);
        // key starts inside actorGroup, not in the level itself, until the hive chain moves it
        // out.
        actorGroup.b(key);


        exitZone = new Button(300,0,150,150);


        // Pieces are added in this order; actorGroup comes after the slingshot pieces and before
        // hive and the bottles, and exitZone is added last.
        b(backdrop);
        b(background);
        b(stone);
        b(lock);
        b(slingshot);
        b(slingshotStone);
        b(actorGroup);
        b(hive);
        b(emptyBottle);
        b(honeyBottle);
        b(spilledBottle);
        b(exitZone);


        honeyBottle.T();
        spilledBottle.T();
        spilledBottle.a(j_2.disabled);

        slingshotStone.T();
        stone.a(j_2.disabled);
        slingshot.a(j_2.disabled);

        // Only the group gets j_2.childrenOnly, while most other pieces here get j_2.disabled and
        // are switched to enabled by later handlers.
        actorGroup.a(j_2.childrenOnly);
        // Uses half of bear.D() and a fifth of bear.p(); with values 200 and 300 this passes 100
        // and 60.
        actorGroup.c(bear.D() / 2f, bear.p() * 0.2f);

        hive.U();

        lock.a(j_2.disabled);
        key.a(j_2.disabled);
        key.U();



        exitZone.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                // Nothing happens here unless ba().c(honeyBottle) holds, so the hive must have
                // handed out the honey bottle first.
                if(ba().c(honeyBottle)) {
                    ba().e();
                    SoundManager.c().g();

                    SoundManager.c().a("sfx/levels/jingle_bells.mp3");

                    exitZone.L();

                    spilledBottle.o(0.2f);

                    // Slingshot and stone stay j_2.disabled from aa() until this handler runs,
                    // which keeps the stone handler waiting on this step.
                    slingshot.a(j_2.enabled);
                    stone.a(j_2.enabled);

                    // Wraps the bear's wobble (count 3 of +3 and −3 at 0.2 each, then 0 at 0.2)
                    // together with a_2.b(242, 0, 1, t.m).
                    actorGroup.a(a_2.c(
                            a_2.a(
                                    a_2.b(
                                            a_2.a(3,
                                                    a_2.b(
                                                            a_2.c(3, 0.2f, t.x),
                                                            a_2.c(-3, 0.2f, t.x)
                                                    )
                                            ),
                                            a_2.c(0, 0.2f, t.x)
                                    ),
                                    a_2.b(
                                            242,0,1,t.m
                                    )


                            )

                    ));

                }

            }
        });


        bear.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                // Acts only when actorGroup.m().b is 0; any other value leaves the tap with no
                // sound and no new action.
                if(actorGroup.m().b == 0) {
                    SoundManager.c().a("sfx/levels/jingle_bells.mp3");
                    actorGroup.a(a_2.b(
                            a_2.a(3,
                                    a_2.b(
                                            a_2.c(3, 0.2f, t.x),
                                            a_2.c(-3, 0.2f, t.x)
                                    )
                            ),
                            a_2.c(0, 0.2f, t.x)
                    ));
                }

            }
        });

        stone.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                // Same pattern as the hive's bottle swap: it calls ba().e() and
                // SoundManager.c().g(), then hands ba().d the next item, slingshotStone.
                if(ba().c(slingshot)) {
                    ba().e();
                    SoundManager.c().g();

                    stone.T();
                    slingshotStone.V();
                    ba().d(slingshotStone);
                }
            }
        });

        hive.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {

                // emptyBottle is checked first, so the slingshotStone branch is only tested when
                // ba().c(emptyBottle) is false.
                if(ba().c(emptyBottle)) {
                    ba().e();
                    SoundManager.c().g();

                    honeyBottle.V();
                    ba().d(honeyBottle);
                }
                else if(ba().c(slingshotStone)) {
                    ba().e();
                    SoundManager.c().g();

                    // hive.E() is read once, when the tap builds this chain, so both uses see the
                    // same value. For example, an E() of 277 gives 277 for the first step and 477
                    // for the later a_2.b step.
                    hive.a(a_2.b(

                            a_2.a(
                                    a_2.b(hive.E(), 266, 0.5f, t.R),
                                    a_2.a(0.1f, a_2.a(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            SoundManager.c().e();
                                                            DeviceServices.a().b();
                                                        }})
                                    )

                            ),

                            a_2.a(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            SoundManager.c().i();

                                            // Reads actorGroup.E() and F() before
                                            // Level041.this.b(key) adds key to the level directly,
                                            // so the key's own chain and the group's exit chain
                                            // start from those values.
                                            key.a(actorGroup.E(), actorGroup.F());
                                            Level041.this.b(key);

                                            key.a(a_2.b(
                                                    a_2.a(
                                                            a_2.c(-300,0.5f, t.n),
                                                            a_2.b(385,-20,0.5f, t.n)
                                                    ),
                                                    a_2.a(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Key and lock keep j_2.disabled from aa() until
                                                                    // this runnable at the end of the key's chain, so
                                                                    // the lock handler cannot act before the key lands.
                                                                    key.a(j_2.enabled);
                                                                    lock.a(j_2.enabled);
                                                                }
                                                            }
                                                    )
                                            ));

                                            actorGroup.a(a_2.a(

                                                    a_2.b(
                                                        a_2.c(3, 0.2f, t.x),
                                                        a_2.c(-3, 0.2f, t.x)
                                                    )

                                            ));

                                            // Added right after the wobble action: a_2.b(−600,
                                            // −600, 5f) paired with a_2.d(2, 2, 5f), closed by
                                            // a_2.a().
                                            actorGroup.a(a_2.b(

                                                    a_2.a(
                                                        a_2.b(-600, -600,5f, t.y),
                                                        a_2.d(2,2,5f, t.y)
                                                    ),
                                                    a_2.a()

                                            ));
                                        }
                                    }
                            ),

                            a_2.a(
                                    a_2.c(-360, 1f, t.n),
                                    a_2.b((hive.E() + 200) ,-100, 1f, t.y)
                            ),
                            a_2.a()
                    ));
                }


            }
        });


        lock.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                // Runs only with key, which reaches this point after the hive chain enabled both
                // key and lock.
                if(ba().c(key)) {
                    ba().e();
                    SoundManager.c().g();

                    lock.a(a_2.b(
                                    a_2.a(
                                            a_2.c(120,0.3f, t.n),
                                            a_2.b(lock.E(),45,0.3f, t.n)

                                    ),
                                    a_2.a(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    SoundManager.c().e();
                                                    DeviceServices.a().b();
                                                    // Z() is called from inside the lock's final
                                                    // runnable, after its 0.3 step pair has been built
                                                    // into the chain.
                                                    Z();
                                                }
                                            }
                                    )
                            )
                    );

                }

            }
        });





    }


    @Override
    public void ha() {
        // ha() calls only background.Z() here; Level042 also calls L() on its two buttons.
        background.Z();
    }


    @Override
    public boolean Y() {
        return true;
    }


}
