/*
 * A four-cell ordering puzzle. create sets up the scene with the grid at j_2.disabled. Each
 * action-button press runs placeNextItem, which gives the first item whose J() is false to the
 * first empty cell and animates it toward that cell's createStartPoint. Once no item's J() is
 * false, the button gets L() and the grid is set to j_2.enabled. Each cell's i_2 listener then
 * lets the player drop its item on another cell, animating a swap and calling checkSolved at the
 * end. The Item placed flag is set while an item is dragged or swapped, and the listener rejects
 * items that have it set.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.B;
import f.e.a.g.t;
import f.e.a.k.a.b_2;
import f.e.a.k.a.e_2;
import f.e.a.k.a.j_2;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.c.i_2;
import game.engine.core.base.logic.scenes.levels.BaseLevel;
import game.engine.core.base.logic.services.DeviceServices;
import game.engine.core.base.logic.services.SoundManager;
import game.engine.core.base.ui.actors.Background;
import game.engine.core.base.ui.actors.Background2;
import game.engine.core.base.ui.actors.Button;
import game.engine.core.base.ui.actors.Sprite;

public class Level012 extends BaseLevel {

    /**
     * The items in fixed list order; placeNextItem walks them front to back, and items.b bounds
     * the loop in isSolved.
     */
    public f.e.a.l.a_2<Item> items;
    public e_2 itemLayer;
    public Button actionButton;
    /**
     * The row of cells; it stays at j_2.disabled until placeNextItem finds that no item's J() is
     * false.
     */
    public Grid grid;
    public Background2 track;

    public Level012(){
        super.levelNumber = 12;
    }

    @Override
    public boolean isSolved() {
        // Levels own success condition for win
        boolean win = true;
        // Cell i must hold the item whose index is i, and an empty cell fails at once. If the
        // items are taken in list order, cells 0 to 3 start with indices 1, 3, 0, 2 (bear, fox,
        // wolf, dog), which is unsolved; the winning row is wolf, bear, dog, fox.
        for (int i = 0; i < items.b; i++) {
            if (this.grid.getCells().get(i).getItem() == null ||
                    this.grid.getCells().get(i).getItem().getIndex() != i) {
                win = false;
                break;
            }
        }
        return win;
    }

    @Override
    public void create() {
        super.create();
        b(new Background(levelNumber));

        track = new Background2(levelNumber);
        track.d(115, 133, 235, 133);
        track.d(true);
        b(track);

        actionButton = new Button(330, 45, 150, 150);
        // Each press hands out at most one item.
        actionButton.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {

                placeNextItem();
            }
        });
        b(actionButton);

        // Grid
        this.grid = new Grid(120, 120, 4);
        this.grid.d(10, 500);
        this.grid.a(j_2.disabled);
        b(this.grid);

        // init items
        items = new f.e.a.l.a_2<Item>();
        items.add(new Item(levelNumber,"bear.png", 1));
        items.add(new Item(levelNumber,"fox.png", 3));
        items.add(new Item(levelNumber,"wolf.png", 0));
        items.add(new Item(levelNumber,"dog.png", 2));

        // items layer
        itemLayer = new e_2();
        // Items get b(false) and j_2.disabled here and join itemLayer, not the cells;
        // placeNextItem later assigns them to cells and calls show().
        for (Item item : items) {
            item.b(false);
            item.a(j_2.disabled);
            item.U();
            itemLayer.b(item);
        }
        b(itemLayer);

    }

    @Override
    public void onSolved() {
        track.open();
    }

    public final void placeNextItem() {
        // Takes the first item whose J() is false and the first cell with no item. The outer break
        // limits each call to one item, even when every cell is already full and nothing is
        // assigned.
        for (Item item : items){
            if (!item.J() ) {
                for (final Grid.Cell cell : grid.getCells()) {
                    if (cell.getItem() == null) {
                        // The cell holds the item before its animation starts, so isSolved and the
                        // cell listener see it at once.
                        cell.swapItem(item);
                        final B tg = cell.createStartPoint();

                        item.show();
                        // The animation built from a_2 calls ends at tg.d, tg.e over 0.5f with
                        // t.x; tg is this cell's start point, the same spot swap animations later
                        // return items to.
                        item.d(actionButton.E(), actionButton.F());
                        item.a(a_2.c(
                                a_2.a(
                                        a_2.b(
                                                a_2.d(2f, 2f, 0.25f, t.z),
                                                a_2.d(1f, 1f, 0.25f, t.y)
                                        ),
                                        a_2.b(
                                                tg.d,
                                                tg.e,
                                                0.5f, t.x
                                        )
                                )
                        ));

                        DeviceServices.getInstance().vibrate();
                        SoundManager.getInstance().playClick();
                        SoundManager.getInstance().playSlide();
                        break;
                    }
                }
                break;
            }
        }

        // Runs after every press. Only when no item still has J() false does the button get L()
        // and the grid get j_2.enabled.
        boolean allPlaced = true;
        for (Item item : items){
            if (!item.J()) {
                allPlaced = false;
                break;
            }
        }
        if (allPlaced) {
            actionButton.L();
            grid.a(j_2.enabled);
        }
    }

    /**
     * cells keeps the cells in creation order, which is the index order isSolved compares against.
     */
    class Grid extends e_2 {
        public f.e.a.l.a_2<Cell> cells;

        private Grid (float cellW, float cellH, int count) {
            cells = new f.e.a.l.a_2<Cell>();
            for (int i = 0; i < count; i++) {
                final Cell cell = new Cell();
                cell.d(i * cellW, 0);
                cell.f(cellW, cellH);
                cells.add(cell);
                b(cell);
            }
        }

        public f.e.a.l.a_2<Cell> getCells() {
            return cells;
        }

        /**
         * Holds at most one Item; in this code only swapItem assigns the item field.
         */
        class Cell extends e_2 {
            public Item item;

            private Cell() {
                b(new i_2() {
                    @Override
                    public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                        // Returns false without calling super when the cell is empty, when its
                        // item is marked placed (mid-drag or mid-swap), or when the level is
                        // completed.
                        if (item != null && !item.isPlaced()) {
                            if (!Level012.this.isCompleted()) {
                                SoundManager.getInstance().playClick();
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                        return super.a(event, x, y, pointer, button);
                    }

                    @Override
                    public void c(f.e.a.k.a.f_2 event, float x, float y, int pointer) {
                        // Passes the listener's c() and d() to the item's a.
                        item.a(c(), d());
                    }

                    @Override
                    public void d(f.e.a.k.a.f_2 event, float x, float y, int pointer) {
                        // Marking the item placed makes the a override reject further presses on
                        // this cell until the item is unmarked.
                        item.d(100);
                        item.markPlaced();
                    }

                    @Override
                    public void e(f.e.a.k.a.f_2 event, float x, float y, int pointer) {
                        SoundManager.getInstance().playClick();

                        // Finds the b_2 at item E() + D()/2, F() + p()/2 through the level's a.
                        // startPoint is taken from this cell before anything moves, so it is the
                        // return spot for whichever item ends up here.
                        final b_2 target = Level012.this.a(
                                item.E() + (item.D() / 2f),
                                item.F() + (item.p() / 2f),
                                true
                        );

                        final B startPoint = createStartPoint();

                        // A swap needs a target Cell whose item exists and is not marked placed; a
                        // drop on an empty cell, or where no Cell is found, takes the else branch.
                        if ((target instanceof Cell) &&
                                ((Cell)target).getItem() != null &&
                                !((Cell) target).getItem().isPlaced()) {

                            Cell cell = (Cell)target;
                            final B endPoint = cell.createStartPoint();
                            // This local item shadows the field: from here on, item is the
                            // target's item, while Cell.this.item is the dragged one.
                            final Item item = cell.getItem();

                            // Marking the target's item placed keeps it from being grabbed while
                            // the swap runs.
                            cell.getItem().markPlaced();
                            Cell.this.item.a(
                                    a_2.b(
                                            a_2.b(
                                                    endPoint.d,
                                                    endPoint.e,
                                                    0.3f,
                                                    t.z),
                                            a_2.a(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // After the dragged item reaches endPoint, the
                                                    // target cell takes it, and then the target's old
                                                    // item is sent to startPoint.
                                                    final Item moved = Cell.this.item;
                                                    ((Cell)target).swapItem(moved);
                                                    item.a(
                                                            a_2.b(
                                                                    a_2.b(
                                                                            startPoint.d,
                                                                            startPoint.e,
                                                                            0.3f,
                                                                            t.z),
                                                                    a_2.a(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Only after both moves finish does this cell take
                                                                            // the other item and both flags clear; checkSolved
                                                                            // runs last so isSolved sees both cells updated.
                                                                            swapItem(item);
                                                                            item.markUnplaced();
                                                                            moved.markUnplaced();
                                                                            Level012.this.checkSolved();
                                                                        }
                                                                    })
                                                            )
                                                    );
                                                }
                                            })
                                    )
                            );
                        } else {
                            // With no valid target, the dragged item goes back to this cell's
                            // start point and stays owned by this cell; only its flag is cleared.
                            item.a(
                                a_2.b(
                                    a_2.b(
                                        startPoint.d,
                                        startPoint.e,
                                        0.3f,
                                        t.z),
                                    a_2.a(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cell.this.item.markUnplaced();
                                        }
                                    })
                                )
                            );
                        }
                    }
                });
            }

            public Item getItem() {
                return item;
            }

            // Stage coordinates of this cell, shifted 200 units along the y axis
            public B createStartPoint() {
                // The returned point is where items belonging to this cell are animated to, used
                // by placeNextItem and by both drop branches.
                B p = new B();
                b(p);
                p.e -= 200;
                return p;
            }

            public Item swapItem(Item item) {
                Item oldItem = this.item;
                this.item = item;
                return oldItem;
            }
        }

    }

    class Item extends Sprite {

        /**
         * Set by the listener's d override and cleared when the item's animation ends; it is
         * separate from J(), which placeNextItem uses.
         */
        public boolean placed;
        /**
         * The cell position this item must occupy; isSolved compares it with the cell's list
         * position.
         */
        public final int index;

        public Item(int level, String imageName, int index) {
            super(level, imageName);
            this.index = index;
            this.placed = false;
        }

        public int getIndex() {
            return this.index;
        }

        public boolean isPlaced() {
            return this.placed;
        }

        public void markPlaced() {
            this.placed = true;
        }
        public void markUnplaced() {
            this.placed = false;
        }

    }

}
