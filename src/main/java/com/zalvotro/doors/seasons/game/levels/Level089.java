package com.zalvotro.doors.seasons.game.levels;

import com.games.doors.core.game.assets.AssetType;
import com.games.doors.core.game.screens.levels.BaseLevel;
import com.games.doors.core.game.services.DeviceServices;
import com.games.doors.core.game.services.SoundManager;
import com.games.doors.core.ui.actors.Background;
import com.games.doors.core.ui.actors.Button;
import com.games.doors.core.ui.actors.Door;
import com.games.doors.core.ui.actors.Layout;
import com.games.doors.core.ui.actors.Sprite;
import f.e.a.g.B;
import f.e.a.g.t;
import f.e.a.g.u;
import f.e.a.k.a.b_2;
import f.e.a.k.a.e_2;
import f.e.a.k.a.f_2;
import f.e.a.k.a.j_2;
import f.e.a.k.a.c.i_2;
import f.e.a.l.a_2;

/**
 * Nine items must be collected in the repeating order red, yellow, green while one drag is held.
 * Lifting the pointer early, or hovering over an item of the wrong color, sends the collected
 * items home and empties the basket.
 */
public class Level089 extends BaseLevel {

    public Door doorPanel;

    public Sprite menuButton;

    public Basket basket;
    private class Basket extends e_2 {

        public Sprite emptyImage;
        public Sprite fullImage;

        public float fillStep;

        private Basket(float basketX, float basketY, e_2 parent) {
            d(basketX, basketY);
            parent.b(this);

            // The basket is built from an empty image with a full image on top of it.

            emptyImage = new Sprite(getStageIdForBasket(Level089.this), "basket_empty.png", 0, 0, this);
            fullImage = new Sprite(getStageIdForFull(Level089.this), "basket_full.png", 0, 0, this);

            // The basket takes the size of the empty image.
            f(emptyImage.D(), emptyImage.p());

            // The full image starts hidden and fades in one step per collected item.
            fullImage.setAlpha(0);
            // This reads items, so the basket must be built after the item list is filled, as
            // create does.
            fillStep = 1f / getItems(Level089.this).b;
        }

        public final void updateFill() {
            // fillTo is one fillStep per collected (hidden) item, with the bounds 0 and 1 passed
            // alongside it.
            int collected = 0;
            for (Item item : items) if (!item.J()) collected++;
            float fillTo = u.a(collected * fillStep, 0f, 1f);
            fullImage.a(f.e.a.k.a.a.a_2.a(
                fillTo, 0.3f, t.z));
        }

        public final void clearFill() {
            fullImage.a(f.e.a.k.a.a.a_2.a(
                0f, 0.3f, t.z));
        }
    }
    public a_2<Item> items;

    private class Item extends e_2 {

        // (0=red, 1=yellow, 2=green)
        public final int color;

        // Starting position of this item
        public B home;

        // Time the drag point has been held over this item
        public float holdTime;

        // This is the collision area for this item and makes it easier to find the shapes.
        public Button hitArea;

        private Item(int color, float x, float y, e_2 layer) {
            this.color = color;

            // This actor group is moved around, and the shapes all exist relative inside it
            d(x, y);
            layer.b(this);

            home = new B(x, y);
            holdTime = 0f;

            // Any color value other than 0, 1 or 2 gives an empty name.
            String colorName = (color == 0) ? "red" :
                (color == 1) ? "yellow" :
                    (color == 2) ? "green" : "";

            // Add the shape
            b_2 image = new Sprite(getStageIdForItems(Level089.this),
                "item_" + colorName + ".png");
            image.d(-image.D() / 2f, -image.p() / 2f);
            b(image);

            // Add the collision area
            hitArea = new Button(-50, -50, 100, 100, this);

            // Play a sound whenever the shape is pressed
            b(new f.e.a.k.a.c.f_2() {
                @Override
                public boolean a(f_2 event, float x, float y, int pointer, int button) {
                    SoundManager.getInstance().playTap();
                    return super.a(event, x, y, pointer, button);
                }
            });
        }

        // Return to the starting place and become touchable again.
        public void returnHome() {

            // Stop any running animation
            j();

            // Make the item visible again
            b(true);

            // Already home: restore at once; otherwise move back first.
            if (E() == home.d && F() == home.e) {
                f(1.0f);
                a(j_2.enabled);
            } else {
                a(f.e.a.k.a.a.a_2.b(
                    f.e.a.k.a.a.a_2.a(
                        f.e.a.k.a.a.a_2.b(home.d, home.e, 1.0f, t.O),
                        f.e.a.k.a.a.a_2.d(1.0f, 1.0f, 1.0f, t.w)),
                    f.e.a.k.a.a.a_2.a(j_2.enabled)));
            }
        }

        // Each frame, check whether the drag point is held over this item.
        @Override
        public void a(float dt) {
            super.a(dt);

            if (isDragging(Level089.this) && I() && hitArea.contains(
                getDragPoint(Level089.this).d - E(),
                getDragPoint(Level089.this).e - F())) {

                // A matching color must stay under the drag point for longer than dwellTime. Any
                // other color resets at once, but that does nothing until an item has been
                // collected, because resetPuzzle checks resetPending.
                if (color == getColorIndex(Level089.this)) {

                    holdTime += dt;

                    // Past dwellTime the item is collected. Until then holdTime is at most
                    // dwellTime (0.2), so 1f + holdTime in the else branch stays between 1.0 and
                    // 1.2.
                    if (holdTime > getDwellTime(Level089.this)) {

                        if (!isResetPending(Level089.this)) {
                            setResetPending(Level089.this, true);
                        }

                        // Advance to the next color, wrapping after green
                        nextColorIndex(Level089.this);
                        // colorIndex normally runs 0, 1, 2; the value 3 lasts only until this
                        // check.
                        if (getColorIndex(Level089.this) == 3) {
                            setColorIndex(Level089.this, 0);
                        }

                        SoundManager.getInstance().playTap();
                        DeviceServices.getInstance().vibrate();

                        // Do not let this item be collected again until reset
                        a(j_2.disabled);

                        // Fly into the basket while shrinking, then fill the basket
                        a(f.e.a.k.a.a.a_2.b(
                            f.e.a.k.a.a.a_2.a(
                                f.e.a.k.a.a.a_2.b(
                                    getBasketCenter(Level089.this).d,
                                    getBasketCenter(Level089.this).e,
                                    1f,
                                    t.N),
                                f.e.a.k.a.a.a_2.d(0f, 0f, 1.0f, t.v)),
                            f.e.a.k.a.a.a_2.a(),
                            f.e.a.k.a.a.a_2.a(new Runnable() {
                                @Override
                                public void run() {
                                    // The fill is deferred to this Runnable rather than done when
                                    // the item is picked.
                                    fill(getBasket(Level089.this));
                                }
                            })));

                    } else {
                        // scale up for effect
                        f(1f + holdTime);
                    }

                } else {

                    // You dragged the wrong color, you fail.
                    triggerReset((Level089) Level089.this.getCurrentLevel());
                }

            } else {

                // The timer only counts while the drag point is held over the item
                holdTime = 0;
                if (I()) {
                    f(1f);
                }
            }
        }
    }

    public int colorIndex;

    public float dwellTime;

    public e_2 itemLayer;

    public static void fill(Basket basket) {
        basket.updateFill();
    }

    public static void reset(Basket basket) {
        basket.clearFill();
    }

    public static int getColorIndex(Level089 level) {
        return level.colorIndex;
    }
    /**
     * Returns the value before the increment; the caller ignores it and reads colorIndex again.
     */
    public static int nextColorIndex(Level089 level) {
        return level.colorIndex++;
    }

    public static float getDwellTime(Level089 level) {
        return level.dwellTime;
    }

    public static boolean isResetPending(Level089 level) {
        return level.resetPending;
    }

    public static int getStageIdForBasket(Level089 level) {
        return level.stageId;
    }

    public static int getStageIdForFull(Level089 level) {
        return level.stageId;
    }

    public static a_2 getItems(Level089 level) {
        return level.items;
    }

    public static Basket getBasket(Level089 level) {
        return level.basket;
    }

    public static B getBasketCenter(Level089 level) {
        return level.basketCenter;
    }

    public static boolean isDragging(Level089 level) {
        return level.dragging;
    }

    public static B getDragPoint(Level089 level) {
        return level.dragPoint;
    }

    public static boolean setDragging(Level089 level, boolean dragging) {
        return level.dragging = dragging;
    }

    public static boolean setResetPending(Level089 level, boolean resetPending) {
        return level.resetPending = resetPending;
    }
    public static boolean isSolved(Level089 level) {
        return level.allItemsSolved();
    }

    public static void triggerReset(Level089 level) {
        level.resetPuzzle();
    }

    public static int setColorIndex(Level089 level, int colorIndex) {
        return level.colorIndex = colorIndex;
    }

    public static int getStageIdForItems(Level089 level) {
        return level.stageId;
    }

    /**
     * stageId is set here, before create, because the sprites and the door built later are given
     * it.
     */
    public Level089() {
        this.stageId = 89;

        // Preload the stage textures.
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    @Override
    public void create() {
        super.create();

        b(new Background("gfx/game/stages/09/bg.jpg"));

        doorPanel = new Door(stageId, "gfx/game/stages/09/", true);
        doorPanel.d(109, 120, 238, 120);
        doorPanel.setAxis(Layout.Axis.VERTICAL);
        b(doorPanel);

        // Button image beside the door
        menuButton = new Sprite(stageId, "button.png", 362, 50, this);

        // The shape items live on their own layer, which is added above the basket
        itemLayer = new e_2();
        // Three items of each color, so the order red, yellow, green is gone through three times.
        items = new a_2<>();
        items.add(new Item(0, 50, 450, itemLayer));
        items.add(new Item(0, 120, 300, itemLayer));
        items.add(new Item(0, 400, 350, itemLayer));
        items.add(new Item(1, 200, 470, itemLayer));
        items.add(new Item(1, 230, 360, itemLayer));
        items.add(new Item(1, 190, 80, itemLayer));
        items.add(new Item(2, 60, 120, itemLayer));
        items.add(new Item(2, 300, 200, itemLayer));
        items.add(new Item(2, 390, 470, itemLayer));

        // The basket comes after the items, since its fillStep reads items. It comes before
        // setupPuzzle, which reads the basket and adds a listener to it.
        basket = new Basket(240, 50, this);
        b(itemLayer);

        setupPuzzle();

        // Nothing is collected yet, so a release or a wrong color before the first collection does
        // not reset.
        resetPending = false;
    }

    @Override
    public boolean isComplete() {
        // The basket must be pushed far enough to the right.

        if (basket.E() < 235) {
            return false;
        }

        // Every item must have been collected.

        if (!allItemsSolved()) {
            return false;
        }

        return true;
    }

    @Override
    public void onComplete() {
        SoundManager.getInstance().playSuccess();

        basket.a(j_2.disabled);
        basket.a(f.e.a.k.a.a.a_2.a(
          10,
          -20,
          0.4f,
          t.N));

        doorPanel.open(0.5f);
    }

    public B dragPoint;
    public boolean dragging;
    public B basketCenter;
    public boolean resetPending;

    /**
     * Sets dragging false, colorIndex 0, a fresh dragPoint and dwellTime 0.2. The basket must
     * already exist.
     */
    public final void setupPuzzle() {

        dragging = false;
        colorIndex = 0;
        dragPoint = new B();

        dwellTime = 0.2f;

        // Collected items fly to the basket center
        basketCenter = new B();
        // basketCenter is recomputed on every basket drag move, so collected items fly to where
        // the basket is at that moment.
        basketCenter.b(
            basket.E() + basket.D() / 2,
            basket.F() + basket.p() / 2);

        // Basket drag
        i_2 basketDrag = new i_2() {

            @Override
            public boolean a(f_2 event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playTap();
                event.a();
                return super.a(event, x, y, pointer, button);
            }

            @Override
            public void c(f_2 event, float x, float y, int pointer) {

                float offsetOrigin = getBasket(Level089.this).E() + (x - e());
                getBasket(Level089.this).j(u.a(offsetOrigin, 150.0F, 270.0F));

                getBasketCenter(Level089.this).b(
                    getBasket(Level089.this).E() + getBasket(Level089.this).D() / 2,
                    getBasket(Level089.this).F() + getBasket(Level089.this).p() / 2);
            }

            @Override
            public void e(f_2 event, float x, float y, int pointer) {
                Level089.this.checkComplete();
            }
        };

        basketDrag.a(1.0f);
        basket.b(basketDrag);

        // Global drag handler

        i_2 dragListener = new i_2() {

            @Override
            public boolean a(f_2 event, float x, float y, int pointer, int button) {
                if (f.e.a.g_2.d.b(1)) {
                    return false;
                }

                setDragging(Level089.this, true);
                getDragPoint(Level089.this).b(x, y);
                return super.a(event, x, y, pointer, button);
            }

            @Override
            public void b(f_2 event, float x, float y, int pointer, int button) {
                // dragging is cleared before the solved check, so items stop counting hold time at
                // once.
                setDragging(Level089.this, false);
                getDragPoint(Level089.this).b(0f, 0f);

                // Releasing the pointer before all items are collected sends the collected ones
                // home, so the puzzle has to be done in one drag.
                if (!isSolved(Level089.this)) {
                    triggerReset(Level089.this);
                } else {

                    // All items collected: check the level
                    Level089.this.checkComplete();
                }

                super.b(event, x, y, pointer, button);
            }

            @Override
            public void c(f_2 event, float x, float y, int pointer) {
                getDragPoint(Level089.this).b(x, y);

                super.c(event, x, y, pointer);
            }
        };
        dragListener.a(1.0f);
        b(dragListener);
    }

    /**
     * An item counts as collected when its I() is false; resetPuzzle uses the same test to pick
     * the items to send home.
     */
    public final boolean allItemsSolved() {
        for (Item item : items) {
            if (item.I()) {
                return false;
            }
        }

        return true;
    }

    // Restart the puzzle if any item has been collected.
    public final void resetPuzzle() {
        // Without a pending reset no item has been collected and there is no fill to clear, so
        // everything is skipped, including the error sound.
        if (resetPending) {
            resetPending = false;

            SoundManager.getInstance().playError();

            // Start over with collecting shapes in the correct order.
            colorIndex = 0;

            // Return every collected item home.
            for(Item item : items) {
                if (!item.I()) {
                    item.returnHome();
                }
            }

            // Set the basket empty.
            reset(basket);
        }
    }
}
