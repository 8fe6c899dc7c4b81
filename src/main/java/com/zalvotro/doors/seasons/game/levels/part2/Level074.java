/*
 * Runs a 3 x 3 number puzzle: tiles numbered 1 to 9 sit in grid cells, and the player drags one
 * tile onto another to swap them. Each Cell owns one tile and a drag listener; a drop hit-tests
 * the level for the target cell, animates both tiles and, once the swap lands, checks the six rows
 * and columns. When every one of them sums to 15, tryComplete is called. Tiles live in a separate
 * layer above the grid and take no touches, so the touch reaches the cell underneath.
 * resetCompleted builds the grid and the hidden tiles, and onHide places them in a fixed starting
 * layout.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import app.assets2.AssetType;
import audio.SoundManager;
import b1.Interpolation;
import b1.Vector2;
import i1.Array;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.settings.GameSettings;
import tween.ActorActionEffect;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

public class Level074 extends LevelBase {

    private Entrance doors;

    private Group itemLayer;

    private FadeImage background;

    /**
     * Holds the tiles in number order: index 0 is tile 1, index 8 is tile 9.
     */
    private Array<Item> items;

    public Level074() {
        levelId = 74;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
    }

    /**
     * A numbered tile; its image file is named after its number, and getNumber feeds the line
     * sums.
     */
    private class Item extends FadeImage {

        private final int number;

        public Item(int number) {
            super(levelId, number + ".png");

            this.number = number;

            // Tiles ignore touches so hit tests and drags go to the cell below, which moves the
            // tile for them.
            setTouchable(Touchable.disabled);
        }

        public int getNumber() {
            return number;
        }
    }

    private Grid grid;

    @Override
    public void onHide() {
        // Start layout: cells 0 to 8 get tiles 7, 4, 1, 8, 5, 2, 9, 6, 3. Cells 0, 1, 2 then sum
        // to 12, so the puzzle does not start solved.
        grid.putItemInCell(0, items.get(6));
        grid.putItemInCell(1, items.get(3));
        grid.putItemInCell(2, items.get(0));
        grid.putItemInCell(3, items.get(7));
        grid.putItemInCell(4, items.get(4));
        grid.putItemInCell(5, items.get(1));
        grid.putItemInCell(6, items.get(8));
        grid.putItemInCell(7, items.get(5));
        grid.putItemInCell(8, items.get(2));

        for (Item item : items) {
            item.show();

            // Each tile appears from scale 0; centerOrigin in resetCompleted makes it grow from
            // its middle.
            item.setScale(0);
            item.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.O));
        }

    }

    private class Grid extends Group {

        public Array<Cell> cells = new Array<>();
        int cellCount = 12;

        /**
         * One grid square; it keeps a reference to the tile shown in it, and touches on the square
         * drag that tile.
         */
        private class Cell extends Group {

            private Item item;
            private ActorActionEffect slot = getScreenState().track(this).draggable().build();

            /**
             * True while a tile animation into or out of this cell is running; it makes other
             * drops bounce off and blocks new drags from this cell.
             */
            public boolean occupied;

            /**
             * Returns the previous tile, which is null if the cell was empty, and points the
             * tracked slot effect at the new one.
             */
            public Item replaceItem(Item item) {
                Item existingItem = this.item;

                this.item = item;
                slot.setActor(item);
                return existingItem;
            }

            /**
             * Debug outline covering the cell; it takes no touches, so it never hides the cell
             * from hit tests.
             */
            public void addBlocker() {
                Actor blocker = new DebugRegion(0, 0, getWidth(), getHeight());
                blocker.setTouchable(Touchable.disabled);
                addActor(blocker);
            }

            public Item peekItem() {
                return item;
            }

            public Vector2 getItemPosition() {
                Vector2 point = getDropPosition();
                point.a(getWidth() * 0.0f, getHeight() * 0.0f);
                return point;
            }

            /**
             * The cell's lower-left corner in stage coordinates, moved down 200; tiles are
             * positioned at this point.
             */
            public Vector2 getDropPosition() {
                Vector2 point = new Vector2();
                localToStageCoordinates(point);
                point.y -= 200.0f;
                return point;
            }

            private Cell() {

                final Cell self = this;

                DragListener dragListener = new DragListener() {

                    // Final step of a swap: the displaced tile reaches the source cell and is
                    // registered there, and only then is the board checked, so the check always
                    // sees all nine cells filled.
                    private void placeAndCheck(Cell cell, Item item) {
                        cell.replaceItem(item);
                        cell.occupied = false;

                        checkRowsAndColumns();
                    }

                    // Runs once the dragged tile has reached the target: the target takes the
                    // dragged tile and is freed, and the source is emptied while the displaced
                    // tile flies back to it.
                    private void swapItems(final Cell destCell, final Item destItem, final Vector2 srcPtr, final Cell srcCell) {

                        destCell.slot.show();
                        destCell.replaceItem(self.item);
                        destCell.occupied = false;
                        // The source stays empty, and stays marked busy from dragStart, until
                        // placeAndCheck fills and frees it.
                        self.item = null;


                        destItem.addAction(Actions.sequence(
                                Actions.moveTo(srcPtr.x, srcPtr.y, 0.3f, Interpolation.z),
                                Actions.run(() -> placeAndCheck(srcCell, destItem))
                        ));
                    }

                    private void releaseCell() {
                        self.occupied = false;
                    }

                    @Override
                    public void drag(InputEvent event, float x, float y, int pointer) {
                        // Moves the tile by the pointer's change since the last drag event, so it
                        // follows the finger from wherever it was grabbed.
                        self.item.moveBy(getDeltaX(), getDeltaY());
                    }

                    @Override
                    public void dragStart(InputEvent event, float x, float y, int pointer) {
                        // Lifts the dragged tile above its neighbours in the tile layer while it
                        // moves.
                        self.item.setZIndex(100);
                        // This sets the cell's own flag; the cell stays busy until the drag ends
                        // in a snap-back or a finished swap.
                        occupied = true;
                    }

                    @Override
                    public void dragStop(InputEvent event, float x, float y, int pointer) {
                        SoundManager.getInstance().playClickSound();

                        Cell srcCell = self;
                        Vector2 srcPtr = self.getItemPosition();

                        // The tile's centre decides the drop target; tile coordinates are used
                        // directly in the level's hit test.
                        float originX = item.getX() + item.getWidth() / 2.0f;
                        float originY = item.getY() + item.getHeight() / 2.0f;
                        // Touchable-only hit test: tiles and debug outlines are skipped, so the
                        // result is a cell or some other actor.
                        Actor hitActor = Level074.this.hit(originX, originY, true);
                        if (hitActor instanceof Cell) {

                            Cell destCell = (Cell) hitActor;
                            Item destItem = destCell.peekItem();

                            // Snap back when the target cell is busy
                            if (destCell.occupied) {
                                item.addAction(Actions.sequence(
                                        Actions.moveTo(srcPtr.x, srcPtr.y, 0.3f, Interpolation.z),
                                        Actions.run(() -> releaseCell())
                                ));
                            } else if (destItem != null) {
                                // Marks the target busy before the animation, so a second drag
                                // can't drop onto it mid-swap.
                                destCell.occupied = true;
                                slot.show();

                                Vector2 destPtr = destCell.getItemPosition();
                                item.addAction(Actions.sequence(
                                        Actions.moveTo(destPtr.x, destPtr.y, 0.3f, Interpolation.z),
                                        Actions.run(() -> swapItems(destCell, destItem, srcPtr, srcCell))
                                ));
                            } else {
                                // An empty target is refused and the tile returns; an empty cell
                                // only exists briefly, in the middle of a swap.
                                item.addAction(Actions.sequence(
                                        Actions.moveTo(srcPtr.x, srcPtr.y, 0.3f, Interpolation.z),
                                        Actions.run(() -> releaseCell())
                                ));
                            }

                        } else {
                            item.addAction(Actions.sequence(
                                    Actions.moveTo(srcPtr.x, srcPtr.y, 0.3f, Interpolation.z),
                                    Actions.run(() -> releaseCell())
                            ));
                        }
                    }

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Only the first pointer can drag; returning false here lets no drag
                        // begin.
                        if (pointer > 0) {
                            return false;
                        }

                        if (item == null) {
                            return false;
                        }

                        // A busy cell refuses new drags, so a tile can't be grabbed while it is
                        // still flying into place.
                        if (self.occupied) {
                            return false;
                        }

                        if (isCompleted()) {
                            return false;
                        }

                        SoundManager.getInstance().playClickSound();
                        return super.touchDown(event, x, y, pointer, button);
                    }
                };
                // A 1-unit tap square makes any small movement start a drag.
                dragListener.setTapSquareSize(1);
                addListener(dragListener);
            }
        }

        // Every row and every column must sum to 15
        boolean checkRowsAndColumns() {

            // The checks stop at the first line that fails. With the start layout, cells 0, 1, 2
            // hold 7 + 4 + 1 = 12, so this first check returns false. A solved line such as 2, 7,
            // 6 gives 15 and moves on to the next check.
            if (!checkLine(cells, 15, 0, 1, 2)) {
                return false;
            }
            else

            if (!checkLine(cells, 15, 3, 4, 5)) {
                return false;
            }
            else

            if (!checkLine(cells, 15, 6, 7, 8)) {
                return false;
            }
            else

            if (!checkLine(cells, 15, 0, 3, 6)) {
                return false;
            }
            else

            if (!checkLine(cells, 15, 1, 4, 7)) {
                return false;
            }
            else

            if (!checkLine(cells, 15, 2, 5, 8)) {
                return false;
            }

            tryComplete();

            return true;
        }

        /**
         * A line with an empty cell counts as unsolved.
         */
        private boolean checkLine(Array<Cell> cells, int target, int ...indices) {
            // Sums the tile numbers at the given indices and compares the total with target; for
            // example 8 + 1 + 6 = 15 returns true.
            boolean solved = false;

            int sum = 0;
            for (int index : indices) {
                Item cellItem = cells.get(index).peekItem();
                if (cellItem == null) {
                    return false;
                }
                sum += cellItem.getNumber();
            }

            if (sum == target) {
                solved = true;
            }

            return solved;
        }

        /**
         * Places a tile at once, without animation, and does not touch the occupied flags.
         */
        private void putItemInCell(int index, Item item) {
            Cell cell = cells.get(index);
            cell.replaceItem(item);

            Vector2 cellPoint = cell.getItemPosition();
            item.setPosition(cellPoint.x, cellPoint.y);
        }

        /**
         * Index = row loop * cols + column loop. Since the outer index sets x, cells 0, 1, 2 stack
         * vertically at x 0, and cells 0, 3, 6 run along the bottom.
         */
        private Grid(int rows, int cols, float width, float height) {

            cells = new Array<>();
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {

                    Cell cell = new Cell();
                    cell.setPosition(i * width, j * height);
                    cell.setSize(width, height);

                    // Outlines are added only when GameSettings.isDebug is set.
                    if (GameSettings.isDebug) {
                        cell.addBlocker();
                    }

                    cells.add(cell);

                    addActor(cell);
                }
            }
        }
    }

    /**
     * Removing the grid takes away every cell listener, so no more drags can start once the level
     * is done.
     */
    @Override
    protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();

        grid.remove();

        background.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.moveBy(0, -500f, 1f, Interpolation.N),
                Actions.hide()
        ));

        for(Item item : items) {
            // Each tile pulses up to 1.4 and down to 0.8, then moves up by the level's height and
            // hides, in 2 s in all; the doors open after 2.
            item.addAction(Actions.sequence(
                    Actions.scaleTo(1.4f, 1.4f, 0.4f, Interpolation.m),
                    Actions.scaleTo(0.8f, 0.8f, 0.6f, Interpolation.n),
                    Actions.moveBy(0, getHeight(), 1f, Interpolation.N),
                    Actions.hide()
            ));
        }

        doors.openAfter(2);
    }

    @Override
    protected boolean checkSolved() {
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        addActor(new BackgroundImage("gfx/game/stages/08/bg.jpg"));

        doors = new Entrance(levelId,  "gfx/game/stages/08/");
        doors.layout(115, 130, 237, 130);
        addActor(doors);

        background = new FadeImage(levelId, "bg.png", 62, 10, this);

        // Nine cells of 160 x 160, placed 60 above the level's bottom.
        grid = new Grid(3, 3, 160, 160);
        grid.setPosition(0, 60);
        addActor(grid);

        items = new Array<>();

        for (int i = 1; i <= 9; i++) {
            items.add(new Item(i));
        }

        // The tile layer is added after the grid, so tiles draw above the cells.
        itemLayer = new Group();
        addActor(itemLayer);

        for (int i = 0; i < items.size; i++) {

            Item item = items.get(i);
            item.hide();
            // Tiles stay hidden until onHide places and shows them.
            item.centerOrigin();

            itemLayer.addActor(item);
        }
    }
}
