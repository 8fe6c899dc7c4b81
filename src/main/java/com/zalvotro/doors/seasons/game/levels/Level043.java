/*
 * Lets the player move a glowworm between a bottle and two lights, and shows a fixed-code lock
 * once the glowworm has been caught. aa() builds the scene, hides or disables the lights and the
 * filled bottle, and sets b(false) on the three zones. Tapping the glowworm while ba().c(bottle)
 * holds swaps in bottleGlowworm and sets b(true) on the zones. Each side zone then swaps
 * bottleGlowworm and bottle back and forth while changing its light, and upperZone opens
 * combinationLock, whose runnable calls Z(). Looping actions on the glowworm and both lights are
 * attached at the end of aa().
 */
package com.zalvotro.doors.seasons.game.levels;

import app.game.engine.core.logic.scenes.levels.BaseLevel;
import app.game.engine.core.logic.services.SoundManager;
import app.game.engine.core.ui.widgets.Background;
import app.game.engine.core.ui.widgets.Background2;
import app.game.engine.core.ui.widgets.Button;
import app.game.engine.core.ui.widgets.Item;
import app.game.engine.core.ui.widgets.Sprite;
import app.game.engine.core.ui.widgets.TextLabel;
import f.e.a.g.t;
import f.e.a.g.u;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.j_2;

public class Level043 extends BaseLevel {

    private Background2 background;

    private Sprite glowworm;
    private Sprite lightLeft;
    private Sprite lightRight;

    private Item bottle;
    private Item bottleGlowworm;

    private Button upperZone;
    private Button leftZone;
    private Button rightZone;

    private TextLabel combinationLock;


    public Level043() {
        // C is passed to every Background, Sprite and Item constructor below.
        C = 43;
    }


    @Override
    public void aa() {
        super.aa();

        Background backdrop = new Background(C);
        background = new Background2(C);
        background.d(109, 135, 245, 135);

        glowworm = new Sprite(C, "glowworm.png");
        glowworm.d(8,474);

        lightLeft = new Sprite(C, "light_left.png");
        lightLeft.d(0,0);

        lightRight = new Sprite(C, "light_right.png");
        lightRight.d(110,0);

        bottle = new Item(C, "bottle.png");
        bottle.d(425,19);
        // bottle starts with field E false, and it is set to true only in the glowworm handler.
        bottle.E = false;

        bottleGlowworm = new Item(C, "bottle_glowworm.png");
        bottleGlowworm.d(0,0);

        upperZone = new Button(0, 245, 100, 150);
        upperZone.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                if(!combinationLock.J() && !fa()) {
                    combinationLock.X();
                }
            }
        });

        leftZone = new Button(0, 0, 100, 200);
        rightZone = new Button(380, 0, 100, 200);

        // Unlike Level042, the code here is fixed text, not built from a table.
        combinationLock = new TextLabel("158736", new Runnable() {
            @Override
            public void run() {
                Z();
            }
        });
        combinationLock.b(false);

        b(backdrop);
        b(background);
        b(glowworm);
        b(leftZone);
        b(rightZone);
        b(lightLeft);
        b(lightRight);
        b(bottle);
        b(bottleGlowworm);
        b(upperZone);
        b(combinationLock);

        bottleGlowworm.T();
        lightLeft.T();
        lightLeft.m(0);
        lightLeft.a(j_2.disabled);
        lightRight.T();
        lightRight.m(0);
        lightRight.a(j_2.disabled);
        // All three zones start with b(false); only the glowworm handler turns them on.
        upperZone.b(false);
        leftZone.b(false);
        rightZone.b(false);

        glowworm.b(new f_2() {
            @Override
            public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                if(ba().c(bottle)) {
                    ba().e();
                    SoundManager.c().g();

                    glowworm.T();
                    // Subtracts half of bottleGlowworm's D() and p() from the glowworm's E()/F()
                    // plus the tap point. For example, 8 + 30 − 40/2 = 18.
                    bottleGlowworm.d(glowworm.E() + x - bottleGlowworm.D()/2, glowworm.F() + y - bottleGlowworm.p()/2);
                    bottle.E = true;
                    bottleGlowworm.b(true);
                    ba().d(bottleGlowworm);

                    upperZone.b(true);
                    leftZone.b(true);
                    rightZone.b(true);
                }
                return true;
            }
        });

        leftZone.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {

                // Holding bottleGlowworm takes priority; the bottle-back branch is only tried when
                // that check fails.
                if(ba().c(bottleGlowworm)) {
                    ba().e();
                    SoundManager.c().g();

                    lightLeft.o(1);
                    bottle.d(leftZone.E() + x - bottle.D()/2, leftZone.F() + y - bottle.p()/2);
                    ba().d(bottle);
                }
                else if(lightLeft.J() && lightLeft.m().b < 2) {
                    if(ba().c(bottle)) {
                        ba().e();
                        SoundManager.c().g();

                        lightLeft.l(0.3f);
                        bottleGlowworm.d(leftZone.E() + x - bottle.D()/2, leftZone.F() + y - bottle.p()/2);
                        ba().d(bottleGlowworm);
                    }
                }

            }
        });

        rightZone.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {

                // Mirrors leftZone with lightRight and rightZone's E()/F() in place of the left
                // ones.
                if(ba().c(bottleGlowworm)) {
                    ba().e();
                    SoundManager.c().g();

                    lightRight.o(1);
                    bottle.d(rightZone.E() + x - bottle.D()/2, rightZone.F() + y - bottle.p()/2);
                    ba().d(bottle);
                }
                else if(lightRight.J() && lightRight.m().b < 2) {
                    if(ba().c(bottle)) {
                        ba().e();
                        SoundManager.c().g();

                        lightRight.l(0.3f);
                        bottleGlowworm.d(rightZone.E() + x - bottle.D()/2, rightZone.F() + y - bottle.p()/2);
                        ba().d(bottleGlowworm);
                    }
                }

            }
        });



        // Sixteen identical steps of 0.4 each. u.d(D()) and u.d(p()) are evaluated once per step
        // when aa() builds the chain, not on each run.
        glowworm.a(
                a_2.a(a_2.a(
                    a_2.b(u.d(D()), u.d(p()), 0.4f, t.x),
                    a_2.b(u.d(D()), u.d(p()), 0.4f, t.x),
                    a_2.b(u.d(D()), u.d(p()), 0.4f, t.x),
                    a_2.b(u.d(D()), u.d(p()), 0.4f, t.x),
                    a_2.b(u.d(D()), u.d(p()), 0.4f, t.x),
                    a_2.b(u.d(D()), u.d(p()), 0.4f, t.x),
                    a_2.b(u.d(D()), u.d(p()), 0.4f, t.x),
                    a_2.b(u.d(D()), u.d(p()), 0.4f, t.x),
                    a_2.b(u.d(D()), u.d(p()), 0.4f, t.x),
                    a_2.b(u.d(D()), u.d(p()), 0.4f, t.x),
                    a_2.b(u.d(D()), u.d(p()), 0.4f, t.x),
                    a_2.b(u.d(D()), u.d(p()), 0.4f, t.x),
                    a_2.b(u.d(D()), u.d(p()), 0.4f, t.x),
                    a_2.b(u.d(D()), u.d(p()), 0.4f, t.x),
                    a_2.b(u.d(D()), u.d(p()), 0.4f, t.x),
                    a_2.b(u.d(D()), u.d(p()), 0.4f, t.x)
                ))
        );


        // The four offsets sum to zero in each coordinate (−2+1+0+1 and −1−1+1+1).
        lightLeft.a(a_2.a(
                a_2.b(
                    a_2.a( -2, -1, 0.1f, t.x),
                    a_2.a(1, -1, 0.1f, t.x),
                    a_2.a(0, 1, 0.1f, t.x),
                    a_2.a(1, 1, 0.1f, t.x)
                )
        ));

        // These offsets also sum to zero (2−1+0−1 and −1+1−2+2), but they use a different order
        // and sizes from the left light.
        lightRight.a(a_2.a(
                a_2.b(
                    a_2.a(2, -1, 0.1f, t.x),
                    a_2.a(-1, 1, 0.1f, t.x),
                    a_2.a(0, -2, 0.1f, t.x),
                    a_2.a(-1, 2, 0.1f, t.x)
                )
        ));

    }

    @Override
    public void ha() {
        // Only the background gets Z() here; the zones are not given L() as the buttons in
        // Level042 are.
        background.Z();
    }

    @Override
    public boolean Y() {
        return true;
    }
}
