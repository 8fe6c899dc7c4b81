/*
 * Runs a level where four animal sprites are dealt, one per click, from a tappable region into a
 * row of four cells. The player then drags them between cells until each cell holds the item whose
 * index matches its position, which opens the door. create builds the scene with the grid
 * untouchable and every item hidden. initElement reveals the items in list order and, once all are
 * shown, removes the region and lets the grid take touches. Each Cell runs the drag for the item
 * it records, and the Item lock flag keeps an item that is being dragged or swapped from being
 * picked up or chosen as a swap target.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level012 extends GameScene {
    /**
     * Added after the grid, so the items draw above it; because the items ignore touches, presses
     * fall through to the cell underneath.
     */
    private Group itemsGroup;
    /**
     * Items are dealt in this list's order, and each item's index is the cell it must end in: as
     * dealt, cells 0 to 3 hold indices 1, 3, 0, 2.
     */
    private Array<Item> items;
    private Entry entry;
    private Region region;
    private Grid grid;

    public Level012() {
        levelNumber = 12;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background(levelNumber));

        entry  = new Entry(levelNumber);
        entry.setPosition(115, 133, 235, 133);
        entry.setDoorOnTop(true);
        addActor(entry);

        region = new Region(330, 45, 150, 150);
        region.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                initElement();
            }
        });
        addActor(region);

        // Four 120 by 120 cells laid left to right, with cell i at x = i * 120 inside the grid.
        grid = new Grid(120, 120, 4);
        grid.setPosition(10, 500);
        // Stays untouchable until initElement has dealt all four items, so no drag can start on a
        // half-filled row.
        grid.setTouchable(Touchable.disabled);
        addActor(grid);

        items = new Array<>();
        items.add(new Item(levelNumber, "bear.png", 1));
        items.add(new Item(levelNumber, "fox.png", 3));
        items.add(new Item(levelNumber, "wolf.png", 0));
        items.add(new Item(levelNumber, "dog.png", 2));
        itemsGroup = new Group();
        for (Item item : items) {
            item.setVisible(false);
            // Touches must reach the Cell below, which handles the drag.
            item.setTouchable(Touchable.disabled);
            item.setOriginToCenter();
            itemsGroup.addActor(item);
        }
        addActor(itemsGroup);
    }

    @Override
    protected boolean checkRequirement() {
        // Checks cell i against item index i for i from 0 to 3; an empty cell fails at once, as it
        // does before all items are dealt or while a swap is moving items.
        for (int i=0; i<items.size; i++) {
            if (grid.getCells().get(i).getItem() == null || grid.getCells().get(i).getItem().getIndex() != i) return false;
        }
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }

    /**
     * Each call deals at most one item: the first hidden item goes into the first empty cell,
     * starts at the region's corner and flies to the cell over 0.5 s, growing to double size and
     * shrinking back on the way.
     */
    private void initElement() {
        for (Item item : items) {
            if (!item.isVisible()) {
                for (Grid.Cell cell : grid.getCells()) {
                    if (cell.getItem() == null) {
                        cell.putItem(item);

                        final Vector2 cellPos = cell.getLevelPos();
                        item.show();
                        item.setPosition(region.getX(), region.getY());
                        item.addAction(Actions.sequence(
                                Actions.parallel(
                                        Actions.sequence(
                                                Actions.scaleTo(2, 2, 0.25f, Interpolation.sineOut),
                                                Actions.scaleTo(1, 1, 0.25f, Interpolation.sineIn)
                                        ),
                                        Actions.moveTo(cellPos.x, cellPos.y, 0.5f, Interpolation.sine)
                                )
                        ));

                        VibrateManager.instance().vibrate();
                        AudioManager.instance().playClick();
                        AudioManager.instance().playExcellent();
                        break;
                    }
                }
                // Stops after the first hidden item even if no empty cell was found.
                break;
            }
        }

        // Any hidden item leaves the region in place for another click; after the fourth click the
        // region goes and dragging is enabled.
        for (Item item : items) {
            if (!item.isVisible()) return;
        }

        region.remove();
        grid.setTouchable(Touchable.enabled);
    }

    /**
     * index is the cell this item must end in; the lock marks an item being dragged or moved by a
     * swap, which blocks a new touch on it and blocks it as a swap target.
     */
    private class Item extends Sprite {
        private final int index;
        private boolean isLocked;

        public Item(int levelNumber, String fileName, int index) {
            super(levelNumber, fileName);
            this.index = index;
            isLocked = false;
        }

        public int getIndex() {
            return index;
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

    private class Grid extends Group {
        private Array<Grid.Cell> cells;

        private Grid(float cellWidth, float cellHeight, int cellCount) {
            cells = new Array<>();
            for (int i=0; i<cellCount; i++) {
                Grid.Cell cell = new Grid.Cell();
                cell.setPosition(i * cellWidth, 0);
                cell.setSize(cellWidth, cellHeight);

                cells.add(cell);
                addActor(cell);
            }
        }

        public Array<Grid.Cell> getCells() {
            return cells;
        }

        /**
         * A slot that records at most one Item without parenting it, because the item lives in
         * itemsGroup; the cell moves it with actions and records it with putItem.
         */
        private class Cell extends Group {
            private Item item;

            private Cell() {
                addListener(new DragListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Refusing the touch when the cell is empty, its item is locked, or the
                        // level is solved keeps the drag callbacks below from working on a null or
                        // busy item.
                        if (item == null || item.isLocked() || isSuccess()) return false;
                        AudioManager.instance().playClick();
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void dragStart(InputEvent event, float x, float y, int pointer) {
                        // Raising the z-index inside itemsGroup draws the dragged item over the
                        // other three.
                        item.setZIndex(100);
                        item.lock();
                    }

                    @Override
                    public void drag(InputEvent event, float x, float y, int pointer) {
                        item.moveBy(getDeltaX(), getDeltaY());
                    }

                    @Override
                    public void dragStop(InputEvent event, float x, float y, int pointer) {
                        AudioManager.instance().playClick();
                        // Hit-tests at the item's centre; since items ignore touches, the result
                        // is the cell under that point, if any. A drop on the item's own cell
                        // finds the locked dragged item itself, so the item slides home.
                        final Actor hittedActor = Level012.this.hit(item.getX() + item.getWidth() / 2, item.getY() + item.getHeight() / 2, true);
                        // The source cell's position, where the item returns or the displaced item
                        // goes.
                        final Vector2 startPos = getLevelPos();

                        // swap items
                        if (hittedActor instanceof Cell) {
                            final Item targetItem = ((Cell) hittedActor).getItem();
                            // Locking the target item at once stops another drag from choosing it
                            // during the 0.3 s moves.
                            if (targetItem != null && !targetItem.isLocked()) {
                                final Vector2 targetPos = ((Cell) hittedActor).getLevelPos();

                                ((Cell) hittedActor).getItem().lock();
                                // Two stages: the dragged item slides to the target and is
                                // recorded there while this cell is cleared, then the displaced
                                // item slides here and is recorded. The success check runs only
                                // after both items have landed.
                                item.addAction(Actions.sequence(
                                        Actions.moveTo(targetPos.x, targetPos.y, 0.3f, Interpolation.sineOut),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                item.unlock();
                                                ((Cell) hittedActor).putItem(item);
                                                Cell.this.putItem(null);
                                                targetItem.addAction(Actions.sequence(
                                                        Actions.moveTo(startPos.x, startPos.y, 0.3f, Interpolation.sineOut),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Cell.this.putItem(targetItem);
                                                                targetItem.unlock();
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

                        // With no swap target, the item slides back over 0.3 s and unlocks when it
                        // arrives.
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
                });
            }

            public Item getItem() {
                return item;
            }

            public Item putItem(Item item) {
                Item oldItem = this.item;
                this.item = item;
                return oldItem;
            }

            /**
             * Takes the cell's lower-left corner in stage coordinates and applies the fixed y
             * offset; both dealing and swaps move items to this point.
             */
            public Vector2 getLevelPos() {
                Vector2 pos = new Vector2();
                localToStageCoordinates(pos);
                // stage coordinates to level coordinates
                pos.y -= 200;
                return pos;
            }
        }
    }
}
