/*
 * Runs a number-placement puzzle: seven numbered tiles sit on a seven-cell grid, and the player
 * drags one tile onto another to swap them. aa() builds the scene and the tiles, and ga() deals a
 * fixed starting layout. Each Cell's drag listener animates swaps and uses the tiles' picked flags
 * as a lock. Y() passes only when five lines of three cells each sum to 12, after which ha() plays
 * the finishing animations. Cell indices come from the Grid constructor's loop order, so ga() and
 * Y() depend on that order.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.puzzle.engine.core.config.GameConfig;
import com.puzzle.engine.core.game.managers.SoundManager;
import com.puzzle.engine.core.game.screens.levels.BaseLevel;
import com.puzzle.engine.core.scene.actors.Background;
import com.puzzle.engine.core.scene.actors.Background2;
import com.puzzle.engine.core.scene.actors.Button;
import com.puzzle.engine.core.scene.actors.Sprite;
import f.e.a.g.B;
import f.e.a.l.a_2;

public class Level027 extends BaseLevel
{
    public Background2 overlay;

    /**
     * Holds the seven cells in creation order; ga(), putItem and Y() all address cells by that
     * index.
     */
    public Grid grid;
    /**
     * Tiles numbered 1 to 7 sit at list positions 0 to 6, so items.get(i) carries number i + 1.
     */
    public a_2<Item> items;
    public Group itemLayer;
    public Sprite background;

    public Level027()
    {
        super();
        // C is set here and then passed to every Background, Sprite and Item built in aa().
        this.C = 27;
    }

    @Override
    public void aa()
    {
        super.aa();

        Background backgroundInside = new Background(C);

        overlay = new Background2(C);
        overlay.d(129, 130, 237, 130);


        background = new Sprite(C, "el_bg.png");
        background.a(Touchable.disabled);
        background.d(71, 92);


        // Grid cells
        grid = new Grid(3, 3, 130, 185);
        // Both offsets are differences, giving 40 and 30.
        grid.d(126 - 86, 160 - 130);


        // One of each
        items = new a_2<>();

        // Starting at 1 makes each tile's number match its image name, el1.png to el7.png.
        for (int i = 1; i <= 7; i++)
            items.add(new Item(i));


        // Item group (for proper Z-index)
        itemLayer = new Group();


        b(backgroundInside);
        b(overlay);
        b(background);
        b(grid);
        // itemLayer is added after grid, and tiles only ever go into itemLayer, never into a cell;
        // a cell keeps just a reference through Cell.item.
        b(itemLayer);

        for (int i = 0; i < items.b; i++)
        {
            Item item = items.get(i);
            item.U();
            item.T();
            itemLayer.b(item);
        }
    }

    @Override
    public void ga()
    {
        // Starting layout, as tile numbers by cell index: 4, 1, 5, 7, 2, 6, 3. With it the first
        // check in Y() already fails, because cells 0, 3 and 6 give 4 + 7 + 3 = 14.
        grid.putItem(0, items.get(3));
        grid.putItem(1, items.get(0));
        grid.putItem(2, items.get(4));
        grid.putItem(3, items.get(6));
        grid.putItem(4, items.get(1));
        grid.putItem(5, items.get(5));
        grid.putItem(6, items.get(2));

        // The same half-second action with values 1, 1 starts on every tile once all of them are
        // placed.
        for (Item item : items)
        {
            item.V();
            item.f(0);
            item.a(Actions.d(1, 1, 0.5f, Interpolation.O));
        }
    }

    @Override
    public boolean Y()
    {
        // Cell indices from the Grid constructor: 0 and 1 are column x=0 at y=0 and y=2, 2 to 4
        // are column x=1, and 5 and 6 are column x=2 at y=0 and y=2. Index 3 is the middle cell,
        // shared by the first four checks.
        a_2<Grid.Cell> cells = grid.getCells();

        // The triples are the two diagonals (0,3,6 and 1,3,5), the middle column (2,3,4) and the
        // rows y=2 (1,4,6) and y=0 (0,2,5). The two rows cover every cell except 3, and 1 to 7 sum
        // to 28, so cell 3 must hold 28 - 24 = 4, with the cells around it paired to sum to 8.
        if (!matchesSum(cells, 12, 0, 3, 6)) return false;
        if (!matchesSum(cells, 12, 1, 3, 5)) return false;
        if (!matchesSum(cells, 12, 2, 3, 4)) return false;
        if (!matchesSum(cells, 12, 1, 4, 6)) return false;
        if (!matchesSum(cells, 12, 0, 2, 5)) return false;

        return true;
    }

    @Override
    public void ha()
    {
        SoundManager.getInstance().playComplete();

        grid.L();

        // Fade out the background and pop the items away
        background.a(Actions.a(0.5f, Actions.a(0f, 0.5f)));
        // Each tile runs four chained steps: a half-second step with 1.4, a 0.5 step, a
        // half-second step with 0, then Actions.a().
        for (Item item : items)
            item.a(Actions.b(Actions.d(1.4f, 1.4f, 0.5f, Interpolation.O),
                                    Actions.b(0.5f),
                                    Actions.d(0f, 0f, 0.5f, Interpolation.N),
                                    Actions.a()));

        // Start overlay animation
        a(Actions.a(2f, Actions.a(new Runnable()
        {
            @Override
            public void run()
            {
                overlay.Z();
            }
        })));
    }

    /**
     * Adds the numbers of the tiles in the listed cells and compares the total with number. Each
     * listed cell must hold a tile, which is the case once ga() has filled all seven. Example:
     * cells 2, 3 and 4 holding 5, 7 and 2 give 14, so the result is false for 12.
     */
    public final boolean matchesSum(a_2<Grid.Cell> cells, int number, int... indexes)
    {
        int amount = 0;

        for (int index : indexes)
            amount += cells.get(index).getItem().getNumber();

        return amount == number;
    }

    /**
     * Builds the cells and places tiles on them; apart from each Cell.item, it keeps no list of
     * tiles.
     */
    class Grid extends Group
    {
        public a_2<Cell> cells = new a_2<>();

        private Grid(int rows, int cols, float cellWidth, float cellHeight)
        {
            // The field initializer already made a list; this replaces it with a fresh empty one
            // before the loop fills it.
            cells = new a_2<>();

            for (int x = 0; x < rows; x++)
            {
                for (int y = 0; y < cols; y++)
                {
                    // Skipping (0,1) and (2,1) leaves seven cells in a 3 x 3 grid, one per tile.
                    // The list order is x outer, y inner, and that fixes the indices used in ga()
                    // and Y().
                    if ((x == 0 && y == 1) || (x == 2 && y == 1))
                        continue;

                    Cell cell = new Cell();
                    // The values passed are x * cellWidth and y * cellHeight; for cell (1,2) these
                    // are 130 and 370.
                    cell.d(x * cellWidth, y * cellHeight);
                    cell.f(cellWidth, cellHeight);

                    // Only when GameConfig.debug is set does a cell get the extra Button from
                    // addOverlay().
                    if (GameConfig.debug)
                    {
                        cell.addOverlay();
                    }

                    cells.add(cell);
                    b(cell);
                }
            }
        }

        public a_2<Cell> getCells()
        {
            return cells;
        }

        /**
         * Records the tile in the cell first, then moves it to the cell's target position. The
         * previous tile returned by swapItem is dropped here, so a tile handed to two cells would
         * be referenced by both.
         */
        public final void putItem(int index, Item item)
        {
            Cell cell = cells.get(index);
            cell.swapItem(item);
            B position = cell.getTargetPosition();
            item.d(position.d, position.e);
        }

        /**
         * Owns one tile reference and the drag listener that moves it; the tile itself stays in
         * itemLayer.
         */
        class Cell extends Group
        {
            public Item item;

            private Cell()
            {
                DragListener listener = new DragListener()
                {
                    @Override
                    public boolean a(InputEvent event, float x, float y, int pointer, int button)
                    {
                        // Ignore empty cells
                        if (Cell.this.item == null || Cell.this.item.isPicked())
                            return false;

                        // Besides empty or picked cells, a press is also refused while
                        // Level027.this.fa() returns true; only an accepted press plays the click.
                        if (Level027.this.fa())
                            return false;

                        SoundManager.getInstance().playClick();

                        return super.a(event, x, y, pointer, button);
                    }

                    @Override
                    public void c(InputEvent event, float x, float y, int pointer)
                    {
                        Cell.this.item.a(c(), d());
                    }

                    @Override
                    public void d(InputEvent event, float x, float y, int pointer)
                    {
                        // The tile is marked picked here, so presses on it are refused until a
                        // later clearPicked().
                        Cell.this.item.d(100);
                        Cell.this.item.markPicked();
                    }

                    @Override
                    public void e(InputEvent event, float x, float y, int pointer)
                    {
                        SoundManager.getInstance().playClick();

                        // The target is the actor that a() returns for the tile's E() + D() / 2,
                        // F() + p() / 2. Dropping back over the tile's own cell falls through to
                        // the return-home path, because that cell's tile is this picked tile.
                        Actor target = Level027.this.a(Cell.this.item.E() + Cell.this.item.D() / 2, Cell.this.item.F() + Cell.this.item.p() / 2, true);
                        // home is taken before any swap, so it stays this cell's target position
                        // even after the cell's item changes.
                        final B home = getTargetPosition();

                        if (target instanceof Cell)
                        {
                            final Cell targetCell = (Cell)target;
                            final Item item = targetCell.getItem();

                            if (item != null && !item.isPicked())
                            {
                               final B otherHome = targetCell.getTargetPosition();

                                // Marking the target's tile picked blocks presses on it while both
                                // tiles move.
                                targetCell.getItem().markPicked();
                                Cell.this.item.a(Actions.b(Actions.b(otherHome.d, otherHome.e, 0.3f, Interpolation.z),
                                            Actions.a(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    // After the first 0.3 s move, targetCell takes the
                                                    // dragged tile; until the inner runnable runs, both
                                                    // cells reference that same tile.
                                                    targetCell.swapItem(Cell.this.item);

                                                    // item is the final local holding the target's
                                                    // original tile, not the field Cell.this.item; it
                                                    // travels to home in 0.3 s.
                                                    item.a(Actions.b(Actions.b(home.d, home.e, 0.3f, Interpolation.z), Actions.a(new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            // This cell now takes the target's original tile,
                                                            // completing the exchange, and then both picked
                                                            // flags are cleared. Z() is called only after a
                                                            // completed swap, never after a return home.
                                                            swapItem(item);
                                                            item.clearPicked();
                                                            targetCell.getItem().clearPicked();

                                                            Level027.this.Z();
                                                        }
                                                    })));
                                                }
                                            })));
                                // Returning here skips the return-home action below once a swap
                                // has been scheduled.
                                return;
                            }
                        }

                        // Any other drop sends the tile back to home over 0.3 s and clears picked
                        // only afterwards, so the tile stays locked during the return.
                        Cell.this.item.a(Actions.b(Actions.b(home.d, home.e, 0.3f, Interpolation.z), Actions.a(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Cell.this.item.clearPicked();
                            }
                        })));
                    }
                };
                listener.a(1f);
                b(listener);
            }

            public Item getItem()
            {
                return item;
            }

            /**
             * Replaces the reference and returns the previous one; it neither moves the tile nor
             * changes picked.
             */
            public Item swapItem(Item newItem)
            {
                Item oldItem = item;
                item = newItem;

                return oldItem;
            }

            /**
             * Adds D() * 0.08 and p() * 0.18 to the start position; both swap destinations and
             * return-home points come from here.
             */
            public B getTargetPosition()
            {
                B bezier = getStartPosition();
                bezier.a(D() * 0.08f, p() * 0.18f);

                return bezier;
            }

            /**
             * Builds a new B on each call, passes it to b(), then subtracts 200 from its e field;
             * because each call makes a fresh object, getTargetPosition can change the result
             * freely.
             */
            public B getStartPosition()
            {
                B bezier = new B();
                b(bezier);

                bezier.e -= 200;

                return bezier;
            }

            public void addOverlay()
            {
                Actor overlay = new Button(0, 0, D(), p());
                overlay.a(Touchable.disabled);

                b(overlay);
            }
        }
    }

    /**
     * number picks the image el<number>.png and is the value summed in Y(); picked is the lock
     * that the drag handlers set and clear.
     */
    class Item extends Sprite
    {
        public boolean picked;
        public final int number;

        public Item(int number)
        {
            super(Level027.this.C, "el" + number + ".png");

            this.number = number;

            picked = false;
            // Tiles have touch disabled; all input for them goes through the Cell listeners.
            a(Touchable.disabled);
        }

        public int getNumber()
        {
            return number;
        }

        public boolean isPicked()
        {
            return picked;
        }

        public void clearPicked()
        {
            picked = false;
        }

        public void markPicked()
        {
            picked = true;
        }
    }
}
