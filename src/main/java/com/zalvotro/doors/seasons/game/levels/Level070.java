/*
 * Builds level 70, a sorting puzzle with eleven Item sprites: five flagged correct and six not.
 * Each Item adds itself to the items group and binds its own drag handler. Dropping an Item where
 * the hit test returns zone marks it placed and hands it to Box.acceptItem(), which records it and
 * calls Z(). Tapping a placed Item removes it from box.items and sends it back to its stored
 * shape. isComplete() passes only when every correct Item is placed and no incorrect one is.
 * startAnimation() runs the closing sequence that ends with stageGroup.Z().
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.B;
import f.e.a.g.t;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.b_2;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.c.i_2;
import f.e.a.k.a.e_2;
import f.e.a.k.a.j_2;
import f.e.a.l.K;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.c.e.AssetType;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.Button;
import f.f.a.a.d.a.Sprite;

public class Level070 extends BaseLevel {
    public Background2 stageGroup;

    public Sprite hint;

    public Box box;
    public e_2 items;
    public Button zone;

    public Level070() {
        CODE = 70;

        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    // Actions

    @Override
    public void startAnimation() {
        // The box and the items group are switched to j_2.disabled before the box's sequence, and
        // stageGroup.Z() runs only after the 0.5f and 0.8f steps.
        SoundManager.c().i();

        zone.L();

        box.a(j_2.disabled);
        items.a(j_2.disabled);

        box.showOpened();
        box.a(a_2.b(
                a_2.b(0.5f),
                a_2.a(0, -40, 0.8f, t.N),
                a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        stageGroup.Z();
                    }
                })
        ));

        // Only items accepted by the box are iterated here, not all eleven.
        for (Item item : box.items) {
            item.a(a_2.a(0, 0.4f, t.y));
        }
    }

    @Override
    public boolean isComplete() {
        // Every child of items is an Item, because only the Item constructor adds to that group.
        for (Item item : (K<Item>) (K) items.T()) {
            // The check rejects either mismatch, so placing all five correct items plus one
            // incorrect one still returns false.
            if ((item.correct && !item.placed) || (!item.correct && item.placed)) {
                return false;
            }
        }

        return true;
    }

    // Overriding

    @Override
    public void load() {
        super.load();

        Background background = new Background("gfx/game/stages/07/bg.jpg");

        stageGroup = new Background2(CODE, "gfx/game/stages/07/");
        stageGroup.d(108, 115, 242, 115);

        hint = new Sprite(CODE, "hint.png");
        box = new Box();
        // items must exist before any Item is constructed, because the Item constructor adds
        // itself to it.
        items = new e_2();

        // The first argument is the image index and the boolean selects the correct or incorrect
        // set, so Item(3, true, ...) loads "0_3.png" and Item(5, false, ...) loads "1_5.png".
        new Item(0, true, 236, 250);
        new Item(1, true, 358, 49);
        new Item(2, true, -31, 85);
        new Item(3, true, 121, 485);
        new Item(4, true, 94, -5);

        new Item(0, false, 5, 472);
        new Item(1, false, 32, 285);
        new Item(2, false, 365, 507);
        new Item(3, false, -13, -14);
        new Item(4, false, 401, -12);
        new Item(5, false, 390, 259);

        hint.d(229, 151);
        box.d(130, 30);

        zone = new Button(130, 40, 220, 150);

        b(background);
        b(stageGroup);
        b(box);
        b(zone);
        // The items group is added after zone, and the drop handler depends on finding zone
        // beneath it.
        b(items);
        b(hint);

        bindListeners();
    }

    // Utilities

    public final void bindListeners() {
        hint.W();
        hint.T();

        zone.b(new f_2() {

            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {

            }

        });
    }

    private class Item extends Sprite {
        public B shape;
        public boolean correct, placed;

        public Item(int index, boolean correct, float x, float y) {
            // The image name is built from the correct flag and the index, so indices may repeat
            // across the two sets.
            super(CODE, (correct ? "0_" : "1_") + index + ".png");

            this.correct = correct;
            d(x, y);
            U();
            items.b(this);
            // shape is read after d(x, y) and U() have run, so reset() returns the item to its
            // load position.
            shape = S();
            bindInput();
        }

        public void bindInput() {
            b(new i_2() {
                @Override
                public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                    SoundManager.c().g();

                    // A tap on a placed item removes it from box.items, resets it and calls Z(),
                    // then reports the event handled; only unplaced items pass the event to the
                    // superclass.
                    if (placed) {
                        box.items.c(Item.this, false);
                        reset();
                        Level070.this.Z();
                    } else {
                        return super.a(event, x, y, pointer, button);
                    }

                    return true;
                }

                @Override
                public void c(f.e.a.k.a.f_2 event, float x, float y, int pointer) {
                    Item.this.a(
                            x - e(),
                            y - f()
                    );
                }

                @Override
                public void e (f.e.a.k.a.f_2 event, float x, float y, int pointer) {
                    Item.this.W();

                    // The items group is switched to j_2.disabled just around the lookup and back
                    // to j_2.enabled before the result is compared.
                    items.a(j_2.disabled);
                    // The drop point is the item's origin plus the local x and y of the release.
                    b_2 hit = Level070.this.a(Item.this.E() + x, Item.this.F() + y, true);
                    items.a(j_2.enabled);

                    // Only a drop on zone places the item; any other result sends it back through
                    // reset().
                    if (zone.equals(hit)) {
                        placed = true;
                        box.acceptItem(Item.this);

                    } else {
                        reset();
                    }
                }
            });
        }

        public final void reset() {
            placed = false;

            W();

            // The 1, 1 values reverse the 0.4f, 0.4f used in acceptItem(), in parallel with the
            // 0.3f move back to the position saved in shape. The item is set to j_2.enabled only
            // after both finish.
            a(a_2.b(
                    a_2.a(
                            a_2.d(1, 1, 0.3f, t.O),
                            a_2.b(shape.d, shape.e, 0.3f, t.O)
                    ),
                    a_2.a(j_2.enabled)
            ));
        }
    }

    private class Box extends e_2 {
        public Sprite closedBox, openedBox;
        public f.e.a.l.a_2<Item> items;

        private Box() {
            closedBox = new Sprite(CODE, "box_closed.png");
            openedBox = new Sprite(CODE, "box_opened.png");

            closedBox.d(0, 0);
            openedBox.d(0, 0);

            b(closedBox);
            b(openedBox);

            closedBox.W();
            openedBox.W();

            // This list holds the accepted items, which startAnimation() iterates and which a tap
            // on a placed item removes from.
            items = new f.e.a.l.a_2<Item>();
        }

        public void acceptItem(Item item) {
            SoundManager.c().i();
            // The item is recorded before its 0.5f sequence, and Z() runs only after the sequence
            // completes.
            items.add(item);

            item.a(a_2.b(
                    a_2.d(0.4f, 0.4f, 0.5f, t.N),
                    a_2.a(j_2.enabled),
                    a_2.a(new Runnable() {
                        @Override
                        public void run() {
                            Level070.this.Z();
                        }
                    })
            ));
        }

        public void showOpened() {
            // Both box sprites sit at the group's origin, so this call works with two overlapping
            // images.
            openedBox.a(closedBox, 0.5f);
        }
    }

}
