/*
 * Builds a puzzle scene where eight item sprites sit in a grid of two columns and four rows of
 * cells, and the player drags one item onto another cell to swap the two. Cells handle the
 * dragging and record which item they hold. Items are drawn in a separate group above the grid and
 * only move to positions the cells compute. An item stays locked from the start of its drag until
 * its swap or return animation ends, which keeps other drags from using it as source or target.
 * Each completed swap calls checkSuccess, and the level is solved once cell i holds the item with
 * id i, which opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level038 extends GameScene {

    private Entry entry;
    private Grid grid;
    private Array<Item> items;
    private Group itemsGroup;

    public Level038() {
        levelNumber = 38;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        entry = new Entry(levelNumber);
        entry.setPosition(128, 124, 240, 124);

        // Two columns of four rows: the cell index is column*4+row, x is column*(100+280), so
        // column 1 starts at 380, and y is row*95. For example, index 5 is column 1, row 1, at
        // (380, 95) inside the grid.
        grid = new Grid(2, 4, 100, 95, 280);
        grid.setPosition(0, 170);

        // Item ids run 0 to 7 in this order, and checkRequirement expects id i in cell i, so this
        // list order is the solved layout.
        items = new Array<Item>();
        items.add(new Item(0, "russia"));
        items.add(new Item(1, "england"));
        items.add(new Item(2, "india"));
        items.add(new Item(3, "france"));
        items.add(new Item(4, "ireland"));
        items.add(new Item(5, "china"));
        items.add(new Item(6, "mexico"));
        items.add(new Item(7, "usa"));

        itemsGroup = new Group();
        for (Item item : items) {
            itemsGroup.addActor(item);
        }

        addActor(background);
        addActor(entry);
        addActor(grid);
        // Items are added after the grid so they are drawn above the cells; because they ignore
        // touches, hits fall through to the cells.
        addActor(itemsGroup);

        // The starting layout is a permutation of the ids, e.g. cell 0 gets id 5; each call
        // records the item in the cell and moves the sprite to that cell's item position.
        grid.setItemToCell(0, items.get(5));
        grid.setItemToCell(1, items.get(7));
        grid.setItemToCell(2, items.get(3));
        grid.setItemToCell(3, items.get(0));
        grid.setItemToCell(4, items.get(2));
        grid.setItemToCell(5, items.get(1));
        grid.setItemToCell(6, items.get(4));
        grid.setItemToCell(7, items.get(6));
    }

    @Override
    public void onSceneShowed() {
        // Repeats the layout from create, so each showing of the scene starts scrambled and
        // overwrites whatever swaps left in the cells.
        grid.setItemToCell(0, items.get(5));
        grid.setItemToCell(1, items.get(7));
        grid.setItemToCell(2, items.get(3));
        grid.setItemToCell(3, items.get(0));
        grid.setItemToCell(4, items.get(2));
        grid.setItemToCell(5, items.get(1));
        grid.setItemToCell(6, items.get(4));
        grid.setItemToCell(7, items.get(6));
    }

    @Override
    protected boolean checkRequirement() {
        // Reads getItem() of every cell without a null check; create fills all eight cells, and a
        // swap only exchanges items, so no cell is left empty.
        Array<Grid.Cell> cells = grid.getCells();
        for (int i=0;i<cells.size;i++) {
            if (cells.get(i).getItem().getId() != i)
                return false;
        }
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }

    // Private classes

    private class Grid extends Group {
        private Array<Cell> cells = new Array<Cell>();

        private Grid(int n, int m, float cellWidth, float cellHeight, float cellPad) {
            cells = new Array<Cell>();
            for (int i=0;i<n;i++)
                for (int j=0;j<m;j++) {
                    Cell cell = new Cell();
                    cell.setPosition(i*cellWidth+i*cellPad, j*cellHeight);
                    cell.setSize(cellWidth, cellHeight);
                    cells.add(cell);
                    addActor(cell);
                }
        }

        private void setItemToCell(Cell cell, Item item) {
            cell.putItem(item);
            Vector2 pos = cell.getItemPos();
            item.setPosition(pos.x, pos.y);
        }

        /**
         * Records the item in the cell first, then places the sprite at that cell's item position;
         * the item the cell held before is returned by putItem and dropped here.
         */
        private void setItemToCell(int cellIndex, Item item) {
            Cell cell = cells.get(cellIndex);
            cell.putItem(item);
            Vector2 pos = cell.getItemPos();
            item.setPosition(pos.x, pos.y);
        }

        public Array<Cell> getCells() {
            return cells;
        }

        private class Cell extends Group {
            /**
             * The item this cell currently owns; it is null only before the first setItemToCell,
             * which touchDown checks.
             */
            private Item item;

            private Cell() {
                // Drag listener
                addListener(new DragListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Returning false refuses the touch, so no drag callbacks follow for an
                        // empty cell, an item still moving, or after the level is solved.
                        if (item != null && !item.isLocked() && !isSuccess()) {
                            AudioManager.instance().playClick();
                            return super.touchDown(event, x, y, pointer, button);
                        }
                        return false;
                    }
                    @Override
                    public void dragStart(InputEvent event, float x, float y, int pointer) {
                        // Raises the sprite above its siblings in the items group so it is drawn
                        // over them while dragged, and locks it so no drop from another cell can
                        // choose it as a swap target.
                        item.setZIndex(100);
                        item.lock();
                    }
                    @Override
                    public void drag(InputEvent event, float x, float y, int pointer) {
                        // getDeltaX and getDeltaY are the pointer movement since the previous drag
                        // event, so the sprite follows the finger from wherever it was grabbed.
                        item.moveBy(getDeltaX(), getDeltaY());
                    }
                    @Override
                    public void dragStop(InputEvent event, float x, float y, int pointer) {
                        AudioManager.instance().playClick();
                        // Hit-tests the scene at the item's centre; items ignore touches, so the
                        // hit reaches the cell underneath, or another actor or null when the item
                        // is dropped outside the grid.
                        final Actor hitActor = Level038.this.hit(item.getX() + item.getWidth() / 2, item.getY() + item.getHeight() / 2, true);
                        // Captured before any animation starts, so both the return trip and the
                        // other item's destination use this cell's slot.
                        final Vector2 startPos = getItemPos();
                        final Item draggedItem = item;
                        if (hitActor instanceof Cell) {
                            final Item targetItem = ((Cell) hitActor).getItem();
                            // Dropping onto its own cell finds the dragged item, which is locked,
                            // and a target that is still animating is locked too; both cases fall
                            // through to the snap-back below.
                            if (targetItem != null && !targetItem.isLocked()) {
                                Vector2 targetPos = ((Cell) hitActor).getItemPos();
                                ((Cell) hitActor).getItem().lock();
                                // Two chained 0.3 s moves: the dragged item slides to the target
                                // slot, then the target item slides back to startPos, and only
                                // after that are both unlocked and the result checked.
                                item.addAction(Actions.sequence(
                                        Actions.moveTo(targetPos.x, targetPos.y, 0.3f, Interpolation.sineOut),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // item is this cell's field, read when the action
                                                // runs. It still names the dragged item until
                                                // putItem(targetItem) below replaces it.
                                                // Dragged item now belongs to the target cell
                                                ((Cell) hitActor).putItem(item);
                                                // Move target item to items start position
                                                targetItem.addAction(Actions.sequence(
                                                        Actions.moveTo(startPos.x, startPos.y, 0.3f, Interpolation.sineOut),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Completes the swap on this cell; until now it
                                                                // still held the dragged item, so it never appeared
                                                                // empty.
                                                                putItem(targetItem);
                                                                targetItem.unlock();
                                                                draggedItem.unlock();
                                                                // Check put all items in place or not
                                                                checkSuccess();
                                                            }
                                                        })
                                                ));
                                            }
                                        })
                                ));
                                return;
                            }
                        }
                        // With no valid target, the item slides back to its start slot and is
                        // unlocked after 0.3 s. It stays locked meanwhile, so no other drop can
                        // take this cell, and item still names it when the unlock runs.
                        item.addAction(Actions.sequence(
                                Actions.moveTo(startPos.x, startPos.y, 0.3f, Interpolation.sineOut),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() { item.unlock(); }
                                })
                        ));
                    }
                });
            }

            public Item getItem() { return item; }

            /**
             * Returns the item it replaced; callers in this file ignore it.
             */
            public Item putItem(Item item) {
                Item old = this.item;
                this.item = item;
                return old;
            }

            /**
             * Converts the cell's local origin to stage coordinates and lowers it by 200 units;
             * getItemPos builds on this.
             */
            public Vector2 getLevelPos() {
                Vector2 levelPos = new Vector2();
                localToStageCoordinates(levelPos);
                levelPos.y -= 200;
                return levelPos;
            }

            /**
             * Shifts left by 45% of the width and down by half the height, e.g. by (-45, -47.5)
             * for the 100 by 95 cells used here.
             */
            public Vector2 getItemPos() {
                Vector2 itemPos = getLevelPos();
                itemPos.add(getWidth()*(-0.45f), getHeight()*(-0.5f));
                return itemPos;
            }

            /**
             * The added region ignores touches, so drops still resolve to the Cell itself, which
             * dragStop depends on.
             */
            public void addDebugRegion() {
                Region region = new Region(0, 0, getWidth(), getHeight());
                region.setTouchable(Touchable.disabled);
                addActor(region);
            }
        }
    }

    /**
     * Shows the image el_<name>.png for this level and ignores touches, so hits pass through to
     * the cell beneath it.
     */
    private class Item extends Sprite {

        private final int id;
        /**
         * Set while the item is being dragged or animated; touchDown and dragStop skip locked
         * items.
         */
        private boolean isLocked;

        public Item(int id, String name) {
            super(Level038.this.levelNumber, "el_"+name+".png");
            this.id = id;
            this.isLocked = false;
            setTouchable(Touchable.disabled);
            setOriginToCenter();
        }

        public int getId() {
            return id;
        }

        public boolean isLocked() {
            return isLocked;
        }

        public void lock() {
            isLocked = true;
        }

        public void unlock() {
            isLocked = false;
        }

    }

}
