/*
 * Runs a sorting level where fruit and vegetable items are dragged into their matching basket.
 * Each Item adds itself to itemGroup, records its start position as home, starts a wobble and gets
 * a drag listener. On release the listener hit-tests the level under the pointer. A matching
 * basket makes the item vanish and then calls checkComplete; a wrong basket sends every item home
 * through resetItems; any other actor sends just that item home. isComplete scans itemGroup and
 * succeeds once no child reports J().
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.Interpolation;
import f.e.a.g.MathUtils;
import f.e.a.g.Vector2;
import f.e.a.k.a.Actor;
import f.e.a.k.a.Group;
import f.e.a.k.a.InputEvent;
import f.e.a.k.a.Touchable;
import f.e.a.k.a.a.Actions;
import f.e.a.k.a.c.DragListener;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.c.e.AssetType;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.Sprite;

public class Level062 extends BaseLevel {

    public Background2 background;

    public Sprite basketFruit;
    public Sprite basketVegetables;

    public Group itemGroup;

    public Level062() {
        level = 62;

        Sprite.preload(AssetType.TEXTURE,  "gfx/game/stages/07/bg.jpg");

        Sprite.preload(AssetType.TEXTURE,  "gfx/game/stages/07/door1.jpg");

        Sprite.preload(AssetType.TEXTURE,  "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public boolean isComplete() {
        // Returns false at the first child that reports J(); an empty itemGroup counts as
        // complete.
        for (Actor item : itemGroup.T()) {
            if (item.J()) return false;
        }
        return true;
    }

    @Override
    public void create() {
        super.create();

        Background avatar = new Background("gfx/game/stages/07/bg.jpg");
        background = new Background2(level, "gfx/game/stages/07/");
        background.d(108,115,242,115);

        basketFruit = new Sprite(level, "basket_fruit.png");
        basketVegetables = new Sprite(level, "basket_vegetables.png");

        basketFruit.d(82,0);
        basketVegetables.d(242,0);

        itemGroup = new Group();

        // The results are not kept because each constructor adds itself to itemGroup; fruit ids
        // run 1 to 9.
        new Item(1, true,-5,542);
        new Item(2, true,210,523);
        new Item(3, true,-13,329);
        new Item(4, true,339,543);
        new Item(5, true,68,556);
        new Item(6, true,128,165);
        new Item(7, true,156,294);
        new Item(8, true,416,186);
        new Item(9, true,410,-33);

        // Vegetable ids skip 5 and 6, so ten vegetables load v_1 to v_4 and v_7 to v_12.
        new Item(1, false,301,148);
        new Item(2, false,259,425);
        new Item(3, false,-14,-17);
        new Item(4, false,-7,67);
        new Item(7, false,159,436);
        new Item(8, false,397,326);
        new Item(9, false,408,443);
        new Item(10, false,417,86);
        new Item(11, false,270,337);
        new Item(12, false,278,495);

        b(avatar);
        b(background);

        b(basketFruit);
        b(basketVegetables);

        b(itemGroup);
    }

    @Override
    public void onComplete() {
        background.Z();
    }

    public void resetItems() {
        // Touch stays off while items travel home; the enable action gets the same 0.5 that
        // returnHome's moves use, so no drag starts mid-return.
        itemGroup.a(Touchable.disabled);

        // The cast holds because itemGroup only ever receives Item instances, each added by its
        // own constructor.
        for (Actor item : itemGroup.T()) {
            ((Item) item).returnHome();
        }

        itemGroup.a(Actions.a(0.5f, Actions.a(Touchable.enabled)));
    }

    private class Item extends Sprite {

        public boolean fruit;

        public Vector2 home;

        public Item(int id, boolean fruit, float x, float y) {
            // The image name comes from kind and id: fruit id 3 loads f_3.png, vegetable id 10
            // loads v_10.png.
            super(Level062.this.level, (fruit ? "f_" : "v_") + id + ".png");

            this.fruit = fruit;

            d(x, y);

            // home keeps the construction position, so returnHome lands in the same place after
            // any number of failed drops.
            home = new Vector2(x, y);

            U();

            // One duration is drawn and used for both halves of the wobble, so an item's two
            // halves match while items differ from each other.
            float duration = MathUtils.b(0.3f, 0.6f);
            a(Actions.a(
                    Actions.b(
                            Actions.c(MathUtils.b(-5,5), duration, Interpolation.x),
                            Actions.c(MathUtils.b(-5,5), duration, Interpolation.x)
                    )
            ));

            itemGroup.b(this);

            addDragListener();
        }

        public void addDragListener() {
            DragListener dragListener = new DragListener() {
                public Vector2 origin = Item.this.S();

                @Override
                public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                    SoundManager.getInstance().playClick();
                    return super.a(event, x, y, pointer, button);
                }

                @Override
                public void c(InputEvent event, float x, float y, int pointer) {
                    Item.this.a(x - e(), y - f());
                }

                @Override
                public void e(InputEvent event, float x, float y, int pointer) {
                    Item.this.W();

                    Actor actor = Level062.this.a(Item.this.E() + x, Item.this.F() + y, true);

                    // a drop on the wrong basket sends every item back
                    if (actor != null) {
                        if (fruit && actor.equals(basketFruit)) {
                            // Returning here skips the X() call below for an item that is
                            // vanishing.
                            vanish();
                            return;
                        } else if (!fruit && actor.equals(basketVegetables)) {
                            vanish();
                            return;
                        } else if (!actor.equals(basketFruit) && !actor.equals(basketVegetables)) {
                            returnHome();
                        }
                        else {
                            SoundManager.getInstance().playFail();
                            resetItems();
                        }
                    }

                    Item.this.X();
                }
            };

            dragListener.a(0);

            b(dragListener);
        }

        public void vanish() {
            SoundManager.getInstance().playSuccess();
            // checkComplete runs in the last step, after the two actions before it, so the check
            // sees this item in its final state.
            a(
                    Actions.b(
                            Actions.d(0,0,0.5f,Interpolation.N),
                            Actions.a(),
                            Actions.a(new Runnable() {
                                @Override
                                public void run() {
                                    Level062.this.checkComplete();
                                }
                            })
                    )
            );
        }

        /**
         * Serves both a single item dropped off the baskets and every item during resetItems.
         */
        public void returnHome() {
            m().clear();
            X();
            V();
            a(Actions.a(
                    Actions.d(1,1,0.5f, Interpolation.O),
                    Actions.b(home.d, home.e, 0.5f, Interpolation.O)
            ));
        }
    }
}
