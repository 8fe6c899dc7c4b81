/*
 * Runs a sorting puzzle in which mushrooms move between one basket and four stands, each side
 * holding them on a Stack. Dragging from the basket pops a mushroom, which follows the pointer. On
 * release it joins a stand under the pointer that is not yet full, or else flies back to the
 * basket. Tapping a stand pops its top mushroom and sends it back to the basket. Every add or
 * release calls checkComplete, which compares each stand's count with targetCounts. create must
 * set moveLimit and mushroomLayer before it builds the stands and the basket, because their
 * constructors read both.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.games.doors.core.config.Debug;
import com.games.doors.core.game.assets.AssetType;
import com.games.doors.core.game.screens.levels.BaseLevel;
import com.games.doors.core.game.services.Logger;
import com.games.doors.core.game.services.SoundManager;
import com.games.doors.core.ui.actors.Background;
import com.games.doors.core.ui.actors.Button;
import com.games.doors.core.ui.actors.Door;
import com.games.doors.core.ui.actors.Layout;
import com.games.doors.core.ui.actors.Sprite;
import f.e.a.g.t;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.b_2;
import f.e.a.k.a.c.i_2;
import f.e.a.k.a.c.q;
import f.e.a.k.a.e_2;
import f.e.a.k.a.f_2;
import f.e.a.k.a.j_2;

import java.util.Stack;

public class Level090 extends BaseLevel {

    public Door doorPanel;

    public Sprite clockImage;
    public Sprite standsImage;
    public Basket basket;

    private class Basket extends e_2 {

        public Stack<Mushroom> mushrooms;

        private Basket(float x, float y, e_2 parent) {

            // The basket sits on the background at these coordinates
            d(x, y);
            parent.b(this);

            // The touch area is taller than the basket image
            b_2 image = new Sprite(getStageId(Level090.this), "basket.png", this);
            f(image.D(), image.p() * 1.3f);

            q mushroomRegion = Level090.this.getDrawable("mushroom.png");

            mushrooms = new Stack<Mushroom>();

            // Add hidden mushrooms, enough to fill all four stands
            int total = 4 * getMoveLimit(Level090.this);
            for (int i = 0; i < total; i++) {
                Mushroom mushroom = new Mushroom(mushroomRegion);
                mushroom.b(false);
                mushrooms.add(mushroom);
                getMushroomLayer(Level090.this).b(mushroom);
            }

            i_2 dragListener = new i_2() {

                public Mushroom held;

                @Override
                public boolean a(f_2 event, float x, float y, int pointer, int button) {

                    if (f.e.a.g_2.d.b(1)){
                        return false;
                    }

                    // An empty basket yields null, and the touch is refused.
                    held = Basket.this.popMushroom();

                    if (held == null) {
                        return false;
                    }

                    SoundManager.getInstance().playTap();

                    // The mushroom starts at scale zero and grows to full size over 0.3 s while it
                    // follows the pointer.
                    held.d(100);
                    held.f(0f);

                    held.a(a_2.d(1.0f,
                        1.0f,
                        0.3f,
                        t.O));

                    held.b(true);
                    // x and y are relative to the basket, so adding its position places the
                    // mushroom in level coordinates. The same conversion is used for the hit test
                    // on release.
                    held.d(Basket.this.E() + x, Basket.this.F() + y);

                    return super.a(event, x, y, pointer, button);
                }

                @Override
                public void b(f_2 event, float x, float y, int pointer, int button) {

                    // Try and find a stand underneath the mushroom
                    b_2 actor = Level090.this.getCurrentLevel().a(
                        Basket.this.E() + x,
                        Basket.this.F() + y,
                        true);

                    boolean added = false;

                    if (actor != null && actor instanceof Stand) {
                        Stand other = (Stand) actor;
                        if (!other.isTargetMet()) {
                            other.addMushroom(held);
                            added = true;
                        }
                    }

                    // A drop outside any stand, or onto a full one, sends the mushroom back to the
                    // basket.
                    if (!added) {
                        Basket.this.pushMushroom(held);
                    }

                    super.b(event, x, y, pointer, button);
                }

                @Override
                public void c(f_2 event, float x, float y, int pointer) {
                    held.a(c(), d());
                }
            };

            dragListener.a(1.0f);
            b(dragListener);
        }

        /**
         * The mushroom flies to a point at half the basket's width and 0.6 of its height while
         * shrinking to nothing. It rejoins the stack only in the final Runnable, so popMushroom
         * cannot hand it out while it is still in flight.
         */
        public void pushMushroom(final Mushroom mushroom) {

            // Restore the mushroom to its stack in the basket

            mushroom.a(a_2.b(
                a_2.a(
                    a_2.b(
                        E() + D() * 0.5f,
                        F() + p() * 0.6f,
                        0.5f,
                        t.x),
                    a_2.d(0f, 0f, 0.5f, t.v)),
                a_2.a(),
                a_2.a(new Runnable() {

                    @Override
                    public void run() {
                        getMushrooms(Basket.this).push(mushroom);
                    }
                })));

        }

        public Mushroom popMushroom() {
            if (mushrooms.size() == 0) {
                return null;

            } else {
                Mushroom mushroom = mushrooms.pop();
                return mushroom;
            }
        }
    }

    private class Stand extends e_2 {

        /**
         * Position in stands, matching the index into targetCounts used by isComplete.
         */
        public int index;
        public Stack<Mushroom> mushrooms;
        public float[] slotHeights;

        private Stand(final int index, float x, float y, e_2 parent) {
            this.index = index;

            // Stands are on the background sitting on it at coordinates
            d(x, y);
            parent.b(this);

            // Touch area of the stand
            f(100f, 450f);

            // The frame is disabled so that a touchable-only hit test resolves to the Stand rather
            // than to this child.
            b_2 frame = new Button(0, 0, D(), p());
            frame.a(j_2.disabled);
            b(frame);

            // Heights at which stacked mushrooms rest
            slotHeights = new float[getMoveLimit(Level090.this)];
            for (int i = 0; i < getMoveLimit(Level090.this); i++) {
                // With height 450 and moveLimit 5, the slots rise 72 units apart: 70, 142, 214,
                // 286 and 358.
                slotHeights[i] = p() * 0.8f * ((float) i / getMoveLimit(Level090.this)) + 70;
            }

            mushrooms = new Stack<Mushroom>();

            b(new f.e.a.k.a.c.f_2() {

                // A tap anywhere on the stand returns its top mushroom to the basket.
                @Override
                public void b(f_2 event, float x, float y) {
                    Stand.this.releaseMushroom();
                }
            });
        }

        public int getMushroomCount() {
            return mushrooms.size();
        }

        public boolean isTargetMet() {
            // A stand is full at moveLimit mushrooms, which is also the length of slotHeights.
            // addMushroom is only called when this is false, so the slot index stays in range.
            return getMushroomCount() == getMoveLimit(Level090.this);
        }

        public void addMushroom(Mushroom mushroom) {

            SoundManager.getInstance().playTap();

            // Drop a mushroom at the top, but then slide down to the slot position

            mushrooms.push(mushroom);

            // Clears any running flight, such as a return to the basket, so it does not compete
            // with the drop animation.
            mushroom.j();

            mushroom.a(a_2.b(
                a_2.b(
                    E() + D() / 2,
                    F() + p() * 0.95f,
                    0.3f,
                    t.z),
                a_2.b(
                    E() + D() / 2,
                    F() + slotHeights[getMushroomCount() - 1],
                    0.3f,
                    t.x)));

            Level090.this.checkComplete();
        }

        public void releaseMushroom() {
            if (mushrooms.size() == 0) {
                return;
            }

            // Lift the top mushroom to the top of the stand, then back into the basket

            final Mushroom released = mushrooms.pop();

            released.j();

            released.a(a_2.b(
                a_2.b(
                    E() + D() / 2,
                    F() + p() * 0.95f,
                    0.3f,
                    t.z),
                a_2.a(new Runnable() {

                    @Override
                    public void run() {
                        getBasket(Level090.this).pushMushroom(released);
                    }
                })));

            Level090.this.checkComplete();
        }
    }

    public Stand[] stands;

    public int[] targetCounts;
    public int moveLimit;

    public e_2 mushroomLayer;

    public static Basket getBasket(Level090 level) {
        return level.basket;
    }

    public static int getMoveLimit(Level090 level) {
        return level.moveLimit;
    }

    public static int getStageId(Level090 level) {
        return level.stageId;
    }

    public static e_2 getMushroomLayer(Level090 level) {
        return level.mushroomLayer;
    }

    public static Stack getMushrooms(Basket basket) {
        return basket.mushrooms;
    }

    public Level090() {
        this.stageId = 90;

        // Preload the stage textures.
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    @Override
    public void create() {
        super.create();

        moveLimit = 5;

        // Background
        b(new Background("gfx/game/stages/09/bg.jpg"));

        doorPanel = new Door(stageId, "gfx/game/stages/09/", true);
        doorPanel.d(109, 120, 238, 120);
        doorPanel.setAxis(Layout.Axis.VERTICAL);
        b(doorPanel);

        clockImage = new Sprite(stageId, "clock.png", 175, 446, this);

        standsImage = new Sprite(stageId, "stands.png", 46, 55, this);

        // Stands sit 108 units apart, at x = 25, 133, 241 and 349.
        stands = new Stand[]{
            new Stand(0, 25, 50, this),
            new Stand(1, 25 + 108 * 1, 50, this),
            new Stand(2, 25 + 108 * 2, 50, this),
            new Stand(3, 25 + 108 * 3, 50, this)
        };

        mushroomLayer = new e_2();
        // The basket constructor adds its mushrooms to mushroomLayer, so the layer must already
        // exist here.
        basket = new Basket(338, -75, this);
        // The layer is added after the stands and the basket, placing it later in the level's
        // children.
        b(mushroomLayer);

        // Required counts per stand, left to right. The level is solved with 1, 2, 1 and 3
        // mushrooms, 7 of the 20.
        targetCounts = new int[] {
            1,
            2,
            1,
            3
        };

        refreshClock();
    }

    @Override
    public boolean isComplete() {
        // Test success case
        if (Debug.enabled) {
            // In debug builds, logs each stand's count as "n - " in stand order.
            String message = "";
            for (Stand stand : stands) {
                message += stand.getMushroomCount() + " - ";
            }

            Logger.getInstance().log(message);
        }

        // Counts must match exactly, so an extra mushroom on a stand fails as surely as a missing
        // one.
        for (int i = 0; i < stands.length; i++) {
            if (stands[i].getMushroomCount() != targetCounts[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onComplete() {
        SoundManager.getInstance().playSuccess();

        // Disabling the basket stops further mushrooms from being drawn out during the exit
        // animation.
        basket.a(j_2.disabled);

        // Move the mushrooms and the stands away, then open the door
        for (Stand stand : stands) {
            for (Mushroom mushroom : stand.mushrooms) {
                // Each stacked mushroom waits 0.6 s and then moves 600 units vertically over one
                // second.
                mushroom.a(a_2.b(
                    a_2.b(0.6f),
                    a_2.a(
                        0, 600,
                        1f,
                        t.n),
                    a_2.a()
                ));
            }

            // Stands are hidden at once, which also stops further taps from releasing mushrooms.
            stand.b(false);
        }

        // The stands picture waits 1.6 s and then slides 480 units to the left.
        standsImage.a(a_2.b(
            a_2.b(1.6f),
            a_2.a(
                -480, 0,
                1f,
                t.N),
            a_2.a()
        ));

        doorPanel.open(2.0f);
    }

    public final void refreshClock() {
        clockImage.refresh();
    }

    private class Mushroom extends e_2 {

        /**
         * Mushrooms are untouchable so they never hide a stand from the hit test made when a drag
         * is released.
         */
        private Mushroom(q region) {

            // Mushrooms ignore touch input
            a(j_2.disabled);


            b_2 image = new Sprite(region);
            // Centering the image on the origin makes the mushroom's position its center, which
            // the move targets in the basket and stand code rely on.
            image.d(-image.D() / 2, -image.p() / 2);
            b(image);

            f(image.D(), image.p());
        }
    }
}
