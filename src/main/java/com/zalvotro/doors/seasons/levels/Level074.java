/*
 * Runs a 3x3 drag-and-swap puzzle in which the tiles numbered 1 to 9 must be arranged so every
 * row, column and diagonal sums to 15. create builds the grid cells and the hidden items, and
 * onSceneShowed places the items in a fixed scrambled layout and pops them in. Each Cell's drag
 * listener moves its item, hit-tests the drop point and swaps the two items with animations. After
 * both items have settled, it calls Grid.check. A solved grid calls checkSuccess, and onSuccess
 * then clears the board and opens the entry.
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
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level074 extends GameScene {

    private Sprite bg;
    private Group itemsGroup;
    /**
     * Holds the nine items in id order, so items.get(k) is the item with id k+1.
     */
    private Array<Item> items;
    /**
     * Kept so onSuccess can detach it, which removes every cell together with its drag listener.
     */
    private Grid grid;
    private Entry entry;

    public Level074() {
        super();
        levelNumber = 74;
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door2.jpg");
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background("gfx/game/stages/08/bg.jpg");
        addActor(background);

        entry = new Entry(levelNumber, "gfx/game/stages/08/");
        entry.setPosition(115, 130, 237, 130);
        addActor(entry);

        bg = new Sprite(levelNumber, "bg.png", 62, 10, this);

        // Builds nine 160x160 cells, so the board spans 480x480 units, raised 60 units from the
        // scene's bottom edge.
        grid = new Grid(3, 3, 160, 160);
        grid.setPosition(0, 60);
        addActor(grid);


        items = new Array<Item>();
        // Ids 1 to 9 select the images "1.png" to "9.png" and are the values that Grid.check adds
        // up.
        for (int id = 1; id <= 9; id++) {
            items.add(new Item(id));
        }

        itemsGroup = new Group();
        addActor(itemsGroup);
        for (int i = 0; i < items.size; i++) {
            Item item = items.get(i);
            // Items stay hidden until onSceneShowed, and the centered origin makes the later scale
            // animations grow and shrink around each tile's middle.
            item.hide();
            item.setOriginToCenter();

            itemsGroup.addActor(item);
        }
    }

    @Override
    public void onSceneShowed() {
        // In this start layout the cells hold ids 3,7,5 / 8,6,1 / 9,2,4 by index. Cells 0,1,2 sum
        // to 15, but cells 0,3,6 give 3+8+9=20, so the board starts unsolved.
        grid.setItemToCell(0, items.get(2));
        grid.setItemToCell(1, items.get(6));
        grid.setItemToCell(2, items.get(4));
        grid.setItemToCell(3, items.get(7));
        grid.setItemToCell(4, items.get(5));
        grid.setItemToCell(5, items.get(0));
        grid.setItemToCell(6, items.get(8));
        grid.setItemToCell(7, items.get(1));
        grid.setItemToCell(8, items.get(3));

        // Each item starts at scale 0 and swings up to full size over 0.5 s.
        for (Item item : items) {
            item.show();
            item.setScale(0);
            item.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut));
        }
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().playExcellent();
        grid.remove();

        // bg waits 1 s and then drops 500 units over 1 s, so it is gone at 2 s.
        bg.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.moveBy(0, -500, 1f, Interpolation.swingIn),
                Actions.hide())
        );

        // Each item grows for 0.4 s, shrinks for 0.6 s and then rises one scene height over 1 s,
        // leaving at 2 s, the same moment the entry opens.
        for (Item item : items) {
            item.addAction(Actions.sequence(
                    Actions.scaleTo(1.4f, 1.4f, 0.4f, Interpolation.pow3),
                    Actions.scaleTo(0.8f, 0.8f, 0.6f, Interpolation.pow3In),
                    Actions.moveBy(0, getHeight(), 1f, Interpolation.swingIn),
                    Actions.hide()));
        }

        addAction(Actions.delay(2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                entry.open();
            }
        })));
    }

    /**
     * Touch is disabled so that the drop hit test in dragStop passes through items to the Cell
     * underneath. isLocked is true while an item is being dragged or is moving in a swap.
     */
    private class Item extends Sprite {
        private final int id;
        public boolean isLocked;

        public Item(int id) {
            super(Level074.this.levelNumber, id + ".png");
            this.id = id;
            isLocked = false;
            setTouchable(Touchable.disabled);
        }

        public int getId() {
            return id;
        }
    }

    private class Grid extends Group {
        /**
         * Filled column by column, so index = i*3 + j, where i picks x and j picks y; index 4 is
         * the centre cell at (160,160).
         */
        public Array<Cell> cells = new Array<Cell>();

        int requiredValue = 12;


        private Grid(int n, int m, float cellWidth, float cellHeight) {
            cells = new Array<Cell>();
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < m; j++) {
                    Cell cell = new Cell();
                    cell.setPosition(i * cellWidth, j * cellHeight);
                    cell.setSize(cellWidth, cellHeight);

                    cells.add(cell);
                    addActor(cell);
                }
            }
        }

        private void setItemToCell(Cell cell, Item item) {
            cell.putItem(item);
            Vector2 pos = cell.getItemPos();
            item.setPosition(pos.x, pos.y);
        }

        /**
         * The cell reference and the item's on-screen position must be updated together, because
         * putItem alone never moves the actor.
         */
        private void setItemToCell(int cellIndex, Item item) {
            Cell cell = cells.get(cellIndex);
            cell.putItem(item);

            Vector2 pos = cell.getItemPos();
            item.setPosition(pos.x, pos.y);
        }

        /**
         * Adds the ids of the items in the listed cells. Every listed cell must hold an item,
         * because the result of getItem is dereferenced directly.
         */
        private boolean checkLine(Array<Cell> cells, int requiredValue, int... indexes) {
            int sum = 0;
            for (int i : indexes) {
                sum += cells.get(i).getItem().getId();
            }
            return sum == requiredValue;
        }

        /**
         * All eight lines (three per axis plus both diagonals) must each total 15. The && chain
         * stops at the first line that misses, and a full match calls checkSuccess once.
         */
        boolean check() {
            boolean solved = false;

            int requiredValue = 15; // magic square
            if (checkLine(cells, requiredValue, 0, 1, 2) &&
                    checkLine(cells, requiredValue, 3, 4, 5) &&
                    checkLine(cells, requiredValue, 6, 7, 8) &&
                    checkLine(cells, requiredValue, 0, 3, 6) &&
                    checkLine(cells, requiredValue, 1, 4, 7) &&
                    checkLine(cells, requiredValue, 2, 5, 8) &&
                    checkLine(cells, requiredValue, 0, 4, 8) &&
                    checkLine(cells, requiredValue, 2, 4, 6)) {
                checkSuccess();
                solved = true;
            }
            return solved;
        }

        private class Cell extends Group {
            private Item item;


            private Cell() {

                DragListener dragListener = new DragListener() {

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Returning false rejects the touch, so no drag can start on an empty cell
                        // or after the puzzle is solved.
                        if (item == null || isSuccess()) {
                            return false;
                        }
                        AudioManager.instance().playClick();
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void dragStart(InputEvent event, float x, float y, int pointer) {
                        // A z-index of 100 lifts the dragged item above its siblings in
                        // itemsGroup, so it draws over the other tiles.
                        item.setZIndex(100);
                        item.isLocked = true;
                    }


                    @Override
                    public void drag(InputEvent event, float x, float y, int pointer) {
                        // getDeltaX and getDeltaY are the pointer's movement since the previous
                        // drag event, so the item follows the finger.
                        item.moveBy(getDeltaX(), getDeltaY());
                    }

                    @Override
                    public void dragStop(InputEvent event, float x, float y, int pointer) {
                        AudioManager.instance().playClick();
                        // Hit-tests the item's centre with touchable-only lookup. Because items
                        // are untouchable, the result is the Cell under that centre, or some other
                        // actor or null.
                        final Actor hitActor = Level074.this.hit(item.getX() + item.getWidth() / 2, item.getY() + item.getHeight() / 2, true);

                        // Captured before any swap starts, because it is the home the target item
                        // animates back into.
                        final Vector2 startPos = getItemPos();
                        if (hitActor instanceof Cell) {
                            final Item targetItem = ((Cell) hitActor).getItem();
                            // Dropping onto the item's own cell yields the dragged item itself,
                            // which is locked since dragStart, so the code falls through to the
                            // snap-back. A target that is already moving is also refused.
                            if (targetItem != null && !targetItem.isLocked) {
                                final Vector2 targetPos = ((Cell) hitActor).getItemPos();

                                ((Cell) hitActor).getItem().isLocked = true;


                                // The swap runs in sequence: the dragged item moves in 0.3 s and
                                // claims the target cell, then the target item moves in 0.3 s to
                                // startPos.
                                item.addAction(Actions.sequence(
                                        Actions.moveTo(targetPos.x, targetPos.y, 0.3f, Interpolation.sineOut),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                item.isLocked = false;
                                                ((Cell) hitActor).putItem(item);

                                                targetItem.addAction(Actions.sequence(
                                                        Actions.moveTo(startPos.x, startPos.y, 0.3f, Interpolation.sineOut),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // This putItem targets the source cell that owns the
                                                                // listener, and check runs only after both cells
                                                                // reference their new items.
                                                                putItem(targetItem);
                                                                targetItem.isLocked = false;
                                                                check();
                                                            }
                                                        })));
                                            }
                                        })));
                                return;
                            }
                        }

                        // A drop that misses a cell, or hits a locked item, returns the item to
                        // its own cell over 0.3 s and unlocks it.
                        item.addAction(Actions.sequence(
                                Actions.moveTo(startPos.x, startPos.y, 0.3f, Interpolation.sineOut),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        item.isLocked = false;

                                    }
                                })));
                    }
                };

                // A 1-unit tap square makes dragStart fire on almost any movement after touchDown.
                dragListener.setTapSquareSize(1);
                addListener(dragListener);
            }

            public Item getItem() {
                return item;
            }

            /**
             * Returns the previous occupant and leaves positions untouched; callers move the actor
             * themselves.
             */
            public Item putItem(Item item) {
                Item oldItem = this.item;
                this.item = item;
                return oldItem;
            }

            /**
             * Converts the cell's local origin to stage coordinates and then lowers it by 200
             * units.
             */
            public Vector2 getLevelPos() {
                Vector2 levelPos = new Vector2();

                localToStageCoordinates(levelPos);
                levelPos.y -= 200;

                return levelPos;
            }

            public Vector2 getItemPos() {
                Vector2 itemPos = getLevelPos();
                // Both offsets are multiplied by 0, so items sit exactly at getLevelPos, the
                // cell's bottom-left corner.
                itemPos.add(getWidth() * 0f, getHeight() * 0f);

                return itemPos;
            }

            /**
             * Adds a cell-sized Region with touch disabled, so it never blocks the drop hit test.
             */
            public void addDebugRegion() {
                Region region = new Region(0, 0, getWidth(), getHeight());
                region.setTouchable(Touchable.disabled);
                addActor(region);
            }
        }
    }
}
