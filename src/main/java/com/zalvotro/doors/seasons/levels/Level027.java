/*
 * Runs a number-placement puzzle. Seven tiles numbered 1 to 7 sit in a seven-cell grid, and the
 * player drags one tile onto another to swap them until five lines of three cells each add up to
 * 12. create builds the grid and the tiles but keeps the tiles hidden; onSceneShowed deals them
 * into the cells and pops them in. Each cell owns a drag listener that moves its tile, hit-tests
 * the drop point for another cell and animates a two-step swap. The tiles' lock flags stop any
 * tile from being grabbed or swapped while it is moving. After each completed swap checkSuccess
 * runs, which consults checkRequirement; on success the grid is removed, the tiles shrink away and
 * the door opens.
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

public class Level027 extends GameScene {
    // elements
    private Entry entry;
    private Sprite elBg;
    private Grid grid;

    // items
    private Array<Item> items;
    /**
     * Holds every tile as one layer added after the grid, so tiles draw above the cells; dragStart
     * raises the dragged tile to the top within this group.
     */
    private Group itemsGroup;

    public Level027() {
        levelNumber = 27;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);

        entry = new Entry(levelNumber);
        entry.setPosition(129, 130, 237, 130);

        elBg = new Sprite(levelNumber, "el_bg.png");
        elBg.setTouchable(Touchable.disabled);
        elBg.setPosition(71, 92);

        // Three columns by three rows of 130 by 185 cells; the constructor skips two middle-row
        // cells, leaving seven.
        grid = new Grid(3, 3, 130, 185);
        grid.setPosition(40, 30);

        items = new Array<>();
        for (int id=1; id<=7; id++)
            items.add(new Item(id));

        itemsGroup = new Group();

        addActor(background);
        addActor(entry);
        addActor(elBg);
        addActor(grid);
        addActor(itemsGroup);

        // set items to group
        for (int i = 0; i<items.size; i++) {
            Item item = items.get(i);
            // A centred origin makes the scale animations in onSceneShowed and onSuccess grow and
            // shrink each tile around its middle, and hiding keeps tiles out of sight until they
            // have been placed.
            item.setOriginToCenter();
            item.hide();
            itemsGroup.addActor(item);
        }
    }

    @Override
    public void onSceneShowed() {
        // Fixed starting layout: since items.get(k) has id k + 1, cells 0 to 6 start with ids 4,
        // 1, 5, 7, 2, 6, 3. With that layout the diagonal of cells 0, 3 and 6 sums to 4 + 7 + 3 =
        // 14, so the puzzle does not start solved.
        grid.setItemToCell(0, items.get(3));
        grid.setItemToCell(1, items.get(0));
        grid.setItemToCell(2, items.get(4));
        grid.setItemToCell(3, items.get(6));
        grid.setItemToCell(4, items.get(1));
        grid.setItemToCell(5, items.get(5));
        grid.setItemToCell(6, items.get(2));

        // show items
        for (Item item : items) {
            item.show();
            // Scale starts at 0 so swingOut grows each tile to full size over half a second with a
            // slight overshoot.
            item.setScale(0);
            item.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut));
        }
    }

    @Override
    protected boolean checkRequirement() {
        // Cell indexes follow the grid constructor's column-by-column order: cells 0, 2, 5 form
        // the bottom row, 1, 4, 6 the top row, and 3 the centre. The five checks are the two
        // diagonals and the middle column, which all pass through cell 3, plus the top and bottom
        // rows.
        Array<Grid.Cell> cells = grid.getCells();

        // check correctness
        int sum = 12;
        return (
                checkLine(cells, sum, 0, 3, 6) &&
                checkLine(cells, sum, 1, 3, 5) &&
                checkLine(cells, sum, 2, 3, 4) &&
                checkLine(cells, sum, 1, 4, 6) &&
                checkLine(cells, sum, 0, 2, 5)
        );
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().playExcellent();

        // hide grid
        grid.remove();

        // hide bg
        elBg.addAction(Actions.delay(0.5f, Actions.alpha(0, 0.5f)));

        // hide items
        for (Item item : items)
            item.addAction(Actions.sequence(
                    Actions.scaleTo(1.4f, 1.4f, 0.5f, Interpolation.swingOut),
                    Actions.delay(0.5f),
                    Actions.scaleTo(0, 0, 0.5f, Interpolation.swingIn),
                    Actions.hide()
            ));

        // show door
        this.addAction(Actions.delay(2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                entry.open();
            }
        })));
    }

    /**
     * Adds the ids of the tiles in the given cells and compares the total with requiredValue. For
     * example, cells 2, 3 and 4 holding ids 5, 7 and 2 give 14, which fails against 12. Every
     * listed cell must hold a tile, because getItem() on an empty cell returns null; onSceneShowed
     * fills all seven.
     */
    private boolean checkLine(Array<Grid.Cell> cells, int requiredValue, int... indexes) {
        int sum = 0;
        for (int i : indexes)
            sum += cells.get(i).getItem().getId();
        return sum == requiredValue;
    }

    /**
     * Puzzle tile whose image file and value both come from its id. The lock flag marks a tile
     * that is being dragged or moved by a swap; cell listeners refuse to start a drag on it or to
     * swap with it.
     */
    private class Item extends Sprite {
        private final int id;
        private boolean isLocked;

        public Item(int id) {
            super(Level027.this.levelNumber, "el" + id + ".png");
            this.id = id;
            isLocked = false;
            // Tiles ignore touch, so presses reach the cell beneath and the drop hit-test at the
            // tile's centre finds a cell rather than the dragged tile.
            setTouchable(Touchable.disabled);
        }

        public int getId() {
            return id;
        }

        public boolean isLocked() {
            return isLocked;
        }

        public void lock() {
            this.isLocked = true;
        }

        public void unlock() {
            this.isLocked = false;
        }
    }

    /**
     * Group of drop cells. The cells keep only tile references, while the tiles themselves live in
     * itemsGroup and are positioned from each cell's coordinates.
     */
    private class Grid extends Group {
        private Array<Cell> cells = new Array<>();

        private Grid(int n, int m, float cellWidth, float cellHeight) {
            // cells init
            cells = new Array<>();
            // i walks columns and j rows, so cells are appended column by column: (0,0), (0,2),
            // (1,0), (1,1), (1,2), (2,0) and (2,2) become indexes 0 to 6. Cell i, j is placed at i
            // * 130, j * 185, so index 3 sits at 130, 185.
            for (int i = 0; i<n; i++)
                for (int j = 0; j<m; j++) {
                    // skip empty cells
                    if (i == 0 && j == 1)
                        continue;
                    if (i == 2 && j == 1)
                        continue;

                    // init cell
                    Cell cell = new Cell();
                    cell.setPosition(i * cellWidth, j * cellHeight);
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
         * Records the tile in the cell and moves the tile to the cell's tile position. Any tile
         * the cell held before is dropped from the cell without being moved.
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

        /**
         * Drop target that holds at most one tile and carries that tile's drag listener, so a tile
         * is dragged by pressing its cell.
         */
        private class Cell extends Group {
            private Item item;

            private Cell() {
                DragListener dragListener = new DragListener() {
                    // Refuses the press, so no drag starts, when the cell is empty, when its tile
                    // is locked in a drag or swap, or when the level is solved. Otherwise it plays
                    // a click and lets DragListener track the press.
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // skip without item
                        if (item == null) return false;
                        // skip while the item is dragged or moving in a swap
                        if (item.isLocked()) return false;
                        // skip if level complete
                        if (isSuccess()) return false;

                        // play click sound
                        AudioManager.instance().playClick();

                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void dragStart(InputEvent event, float x, float y, int pointer) {
                        // Lifts the tile to the top of itemsGroup so it draws over the others
                        // while dragged, and locks it so no other drag or swap can use it.
                        item.setZIndex(100);
                        item.lock();
                    }

                    @Override
                    public void drag(InputEvent event, float x, float y, int pointer) {
                        // getDeltaX and getDeltaY give the pointer movement since the last drag
                        // event, so the tile follows the finger by offset instead of jumping to
                        // it.
                        item.moveBy(getDeltaX(), getDeltaY());
                    }

                    @Override
                    public void dragStop(InputEvent event, float x, float y, int pointer) {
                        // play click sound
                        AudioManager.instance().playClick();

                        // find cell
                        final Actor hitActor = Level027.this.hit(
                                item.getX() + item.getWidth() / 2,
                                item.getY() + item.getHeight() / 2,
                                true);

                        // Where the tile returns after a failed drop and where the other tile goes
                        // in a swap; it is read from this cell, which still records the dragged
                        // tile.
                        final Vector2 startPos = getItemPos();

                        // Dropping back on the tile's own cell falls through to the slide-back
                        // below, because that cell's tile is the locked dragged tile.
                        if (hitActor instanceof Cell) {
                            final Item targetItem = ((Cell) hitActor).getItem();

                            // A locked target tile is itself in motion, so such a drop is treated
                            // as a miss.
                            if (targetItem != null && !targetItem.isLocked()) {
                                // swap items
                                final Vector2 targetPos = ((Cell) hitActor).getItemPos();

                                ((Cell) hitActor).getItem().lock();
                                // The swap runs in two 0.3-second legs. First the dragged tile
                                // moves into the target cell and is recorded there; then the
                                // target tile moves to the start position. Only after the second
                                // leg does this cell take the target tile, both tiles unlock and
                                // checkSuccess runs, so the check sees every cell holding one
                                // tile.
                                item.addAction(Actions.sequence(
                                        Actions.moveTo(targetPos.x, targetPos.y, 0.3f, Interpolation.sineOut),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((Cell) hitActor).putItem(item);
                                                targetItem.addAction(Actions.sequence(
                                                        Actions.moveTo(startPos.x, startPos.y, 0.3f, Interpolation.sineOut),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                item.unlock();
                                                                putItem(targetItem);
                                                                targetItem.unlock();
                                                                checkSuccess();
                                                            }
                                                        })
                                                ));
                                            }
                                        })
                                ));
                                // Returning skips the slide-back below, which would otherwise also
                                // send the dragged tile home during the swap.
                                return;
                            }
                        }

                        // move to local pos
                        item.addAction(Actions.sequence(
                                Actions.moveTo(startPos.x, startPos.y, 0.3f, Interpolation.sineOut),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        item.unlock();
                                    }
                                })
                        ));
                    }
                };
                // A one-pixel tap square makes almost any pointer movement start a drag.
                dragListener.setTapSquareSize(1);
                addListener(dragListener);
            }

            public Item getItem() {
                return item;
            }

            /**
             * Returns the tile it replaces, or null for an empty cell.
             */
            public Item putItem(Item item) {
                Item oldItem = this.item;
                this.item = item;
                return oldItem;
            }

            /**
             * Converts the cell's lower-left corner to stage coordinates and lowers it by 200,
             * giving the coordinates that tiles are placed at.
             */
            public Vector2 getLevelPos() {
                Vector2 levelPos = new Vector2();
                localToStageCoordinates(levelPos);
                levelPos.y -= 200;
                return levelPos;
            }

            /**
             * Insets the tile from the cell corner by 8% of the width and 18% of the height; for a
             * 130 by 185 cell that is 10.4 and 33.3.
             */
            public Vector2 getItemPos() {
                Vector2 itemPos = getLevelPos();
                itemPos.add(getWidth() * 0.08f, getHeight() * 0.18f);
                return itemPos;
            }

            public void addDebugRegion() {
                Region region = new Region(0, 0, getWidth(), getHeight());
                region.setTouchable(Touchable.disabled);
                addActor(region);
            }
        }
    }
}
