/*
 * A swap puzzle: eight country sprites start shuffled over a 2 by 4 grid of cells, and the player
 * drops one sprite on another cell to trade places with that cell's sprite. Each Cell holds at
 * most one Item reference, and the sprite's resting position is computed from its cell through
 * createCenteredGhost, both when placed and when animated. Each Item has a used flag that locks it
 * while it is held or mid-swap. The level counts as solved when cell i holds the item whose index
 * is i.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.engine.framework.core.config.Config;
import com.engine.framework.core.game.scene.level.BaseLevel;
import com.engine.framework.core.game.service.SoundManager;
import com.engine.framework.core.ui.actor.Background;
import com.engine.framework.core.ui.actor.Background2;
import com.engine.framework.core.ui.actor.Button;
import com.engine.framework.core.ui.actor.Sprite;

public class Level038 extends BaseLevel
{
    private Background2 background;
    /**
     * Holds every Item above the grid; the items are untouchable, so touches on them fall through
     * to the Cell beneath.
     */
    private Group itemTray;

    private Grid grid;
    private Array<Item> items;

    public Level038()
    {
        levelId = 38;
    }

    @Override
    public boolean isSolved()
    {
        // Relies on every cell holding an item, which create and reset ensure by filling all
        // eight; a cell's position in the list, not on screen, is what must match the item index.
        Array<Grid.Cell> cells = grid.getCells();

        for (int i=0; i<cells.size; i++)
            if (cells.get(i).getItem().getIndex() != i)
                return false;

        return true;
    }

    @Override
    public void create()
    {
        super.create();

        Background background = new Background(levelId);

        this.background = new Background2(levelId);
        this.background.setBounds(128, 124, 240, 124);

        // Two columns of four cells, each 100 by 95, with 280 of extra horizontal space between
        // the columns; the Grid constructor shows the resulting positions.
        grid = new Grid(2, 4, 100, 95, 280);
        grid.setPosition(0, 170);

        // The number given to each Item is the cell index it must end in for isSolved to pass,
        // e.g. china (5) belongs in cell 5, at (380, 95) in grid space.
        items = new Array<Item>();
        items.add(new Item(0, "russia"));
        items.add(new Item(1, "england"));
        items.add(new Item(2, "india"));
        items.add(new Item(3, "france"));
        items.add(new Item(4, "ireland"));
        items.add(new Item(5, "china"));
        items.add(new Item(6, "mexico"));
        items.add(new Item(7, "usa"));

        itemTray = new Group();

        for ( Item item : items )
            itemTray.addActor(item);

        // Order matters: actors added later are drawn on top and hit-tested first, so the items in
        // itemTray sit above the cells.
        addActor(background);
        addActor(this.background);
        addActor(grid);
        addActor(itemTray);

        // Starting layout: cell 0 gets item 5, cell 1 gets item 7, and so on; no item starts in
        // its own cell, so the puzzle is not solved on entry.
        grid.placeItem(0, items.get(5));
        grid.placeItem(1, items.get(7));
        grid.placeItem(2, items.get(3));
        grid.placeItem(3, items.get(0));
        grid.placeItem(4, items.get(2));
        grid.placeItem(5, items.get(1));
        grid.placeItem(6, items.get(4));
        grid.placeItem(7, items.get(6));
    }

    @Override
    public void reset()
    {
        // Clearing actions first cancels any swap in flight, so no queued run callback can
        // reassign cells after the layout below is applied; markFree releases the locks those
        // animations held.
        for ( Item item : items )
        {
            item.clearActions();
            item.markFree();
        }

        // Same layout as create; each placeItem overwrites the cell's reference and snaps the
        // sprite to its slot, so references left by a half-finished swap are replaced.
        grid.placeItem(0, items.get(5));
        grid.placeItem(1, items.get(7));
        grid.placeItem(2, items.get(3));
        grid.placeItem(3, items.get(0));
        grid.placeItem(4, items.get(2));
        grid.placeItem(5, items.get(1));
        grid.placeItem(6, items.get(4));
        grid.placeItem(7, items.get(6));
    }

    @Override
    public void dispose()
    {
        background.dispose();
    }

    class Grid extends Group
    {
        /**
         * A drop target and drag source that only references its current item; the sprite itself
         * lives in itemTray, not inside the cell.
         */
        class Cell extends Group
        {
            private Item item;

            void addDebugOverlay()
            {
                Actor debugOverlay = new Button(0, 0, getWidth(), getHeight());
                debugOverlay.setTouchable(Touchable.disabled);
                addActor(debugOverlay);
            }

            Item getItem()
            {
                return item;
            }

            /**
             * Changes only the reference, not either sprite's position; callers move the sprite
             * separately.
             */
            Item swapItem(Item newItem)
            {
                Item oldItem = item;
                item = newItem;
                return oldItem;
            }

            /**
             * Resting point for this cell's item, built from createGhost and shifted by fractions
             * of the cell's width and height; placeItem and the swap and return animations all
             * target it.
             */
            Vector2 createCenteredGhost()
            {
                Vector2 ghost = createGhost();
                ghost.a(getWidth() * -0.45f, getHeight() * -0.5f);
                return ghost;
            }

            /**
             * Fills a new vector through b and then lowers it by 200 units; createCenteredGhost
             * builds on this result.
             */
            Vector2 createGhost()
            {
                Vector2 ghost = new Vector2();
                b(ghost);
                ghost.y -= 200;
                return ghost;
            }

            private Cell()
            {
                // Dragging the item
                addListener(new DragListener()
                {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                    {
                        // Returning false refuses the touch, so no further callbacks of this
                        // listener fire for an empty cell or once the level is finished.
                        if (item == null || isFinished())
                            return false;

                        SoundManager.getInstance().playClick();
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void c(InputEvent event, float x, float y, int pointer)
                    {
                        // Moves this cell's item by c() and d(); the cell itself never moves, so
                        // the item stays off its slot until one of the animations in e puts it
                        // back.
                        item.moveBy(c(), d());
                    }

                    @Override
                    public void d(InputEvent event, float x, float y, int pointer)
                    {
                        // Raises the held item above the other items in itemTray and locks it, so
                        // a drop from another cell cannot choose it as a swap partner.
                        item.setZIndex(100);
                        item.markUsed();
                    }

                    @Override
                    public void e(InputEvent event, float x, float y, int pointer)
                    {
                        SoundManager.getInstance().playClick();

                        final Cell cell = Cell.this;
                        // Hit-tests the item's centre; since items are untouchable, the result is
                        // the Cell under that point when there is one.
                        final Actor targetActor =
                            Level038.this.hit(cell.item.getX() + cell.item.getWidth() / 2, cell.item.getY() + cell.item.getHeight() / 2, true);

                        // Slot of the source cell; the return animation uses it, and so does the
                        // displaced item in a swap.
                        final Vector2 ghost = cell.createCenteredGhost();

                        // Put in another cell
                        if (targetActor instanceof Cell)
                        {
                            // Swap items
                            final Cell targetCell = (Cell) targetActor;
                            final Item targetItem = targetCell.getItem();

                            // A locked target is still moving in another swap, and a drop back on
                            // the source cell finds its own item, locked earlier, so both cases
                            // fall through to the return animation.
                            if ( targetItem != null && !targetItem.isUsed() )
                            {
                                final Vector2 targetGhost = targetCell.createCenteredGhost();

                                // Lock the target item until the swap finishes
                                targetItem.markUsed();
                                // Kept because cell.item is replaced by targetItem before the
                                // final callback has to unlock the dragged item.
                                final Item draggedItem = cell.item;

                                // Two stages: the dragged item moves to the target slot in 0.3 s
                                // and the target cell takes it, then the target item moves to the
                                // source slot and the source cell takes it; only then are both
                                // unlocked and complete() called.
                                cell.item.addAction(
                                    Actions.sequence(
                                        Actions.moveTo( targetGhost.x, targetGhost.y, 0.3f, Interpolation.z),
                                        Actions.run (new Runnable() { @Override public void run() {

                                            targetCell.swapItem( cell.item );
                                            targetItem.addAction(
                                                Actions.sequence(
                                                    Actions.moveTo( ghost.x, ghost.y, 0.3f, Interpolation.z),
                                                    Actions.run (new Runnable() { @Override public void run() {

                                                        cell.swapItem(targetItem);

                                                        targetItem.markFree();
                                                        draggedItem.markFree();
                                                        complete();
                                                    }})
                                                )
                                            );

                                        }})
                                    )
                                );

                                return;
                            }
                        }

                        // Reached on a drop outside any cell or onto an empty or locked one: the
                        // item slides back to its own slot and is unlocked when it arrives.
                        cell.item.addAction(
                            Actions.sequence(
                                Actions.moveTo(ghost.x, ghost.y, 0.3f, Interpolation.z),
                                Actions.run( new Runnable() { @Override public void run() { cell.item.markFree(); } })
                            )
                        );
                    }
                });
            }
        };

        private Array<Cell> cells = new Array<Cell>();

        Array<Cell> getCells()
        {
            return cells;
        }

        /**
         * Cells are added column by column, so index = x * height + y; with the values from
         * create, cell 3 sits at (0, 285) and cell 4 at (380, 0), since column 1 starts at 100 +
         * 280.
         */
        private Grid(int width, int height, float cellWidth, float cellHeight, float cellSpacing)
        {
            for (int x=0; x < width; x++)
                for (int y=0; y < height; y++)
                {
                    Cell cell = new Cell();
                    cell.setPosition(x * cellWidth + x * cellSpacing, y * cellHeight);
                    cell.setSize(cellWidth, cellHeight);

                    if (Config.debug)
                        cell.addDebugOverlay();

                    cells.add(cell);
                    addActor(cell);
                }
        }

        /**
         * Assigns the item to the cell and snaps it to the slot at once; the item the cell held
         * before is dropped without being moved.
         */
        private void placeItem(int index, Item item)
        {
            Cell cell = cells.get(index);
            cell.swapItem(item);

            Vector2 ghost = cell.createCenteredGhost();
            item.setPosition(ghost.x, ghost.y);
        }
    }

    class Item extends Sprite
    {
        /**
         * Cell index this item must occupy for isSolved to succeed.
         */
        private final int index;
        /**
         * True while the item is held or in an unfinished swap; such an item is skipped as a swap
         * partner.
         */
        private boolean used;

        Item(int index, String filename)
        {
            super(Level038.this.levelId, "el_" + filename + ".png");
            this.index = index;
            used = false;

            // Untouchable so that hit tests, including the one made on release, reach the Cell
            // beneath instead of the sprite.
            setTouchable(Touchable.disabled);
            setup();
        }

        int getIndex()
        {
            return index;
        }
        boolean isUsed()
        {
            return used;
        }
        void markUsed()
        {
            used = true;
        }

        void markFree()
        {
            used = false;
        }
    }
}
