/*
 * Builds level 92: a honeycomb of light cells yields the key, and using the key on the lock opens
 * the door. Clicking a cell rotates the lit states of its neighbours one step around it. When the
 * nine target cells are lit, onPuzzleComplete pushes the key into the inventory and flies the
 * puzzle away. Using the key on the lock plays the unlock animation and calls checkSuccess, which
 * always passes checkRequirement and so opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level092 extends GameScene {
    private Entry entry;
    private Sprite lock;
    private Entity key;
    private Puzzle puzzle;

    public Level092() {
        levelNumber = 92;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door2.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/lock.png");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/key.png");
    }

    @Override
    public void create() {
        super.create();

        // background
        Background background = new Background("gfx/game/stages/10/bg.jpg");
        addActor(background);

        entry = new Entry(levelNumber, "gfx/game/stages/10/");
        entry.setPosition(706 - 584, 125, 244, 125);
        addActor(entry);

        // The key starts hidden; the player receives it only through inventory.push when the
        // puzzle is solved.
        key = new Entity("gfx/game/stages/10/key.png", 200, 260, this);
        key.hide();

        lock = new Sprite("gfx/game/stages/10/lock.png", 220, 209, this);

        lock.setOriginToCenter();
        lock.setTouchRegionSize(150, 150);

        puzzle = new Puzzle();
        // The origin is set to the scene centre so the puzzle shrinks about the centre while it
        // flies off.
        puzzle.setOrigin(getWidth() / 2, getHeight() / 2);
        addActor(puzzle);

        lock.addListener(new InventoryListener(key) {
            @Override
            protected void onAction() {
                AudioManager.instance().playLockOpening();
                lock.touchableOff();
                // The lock swings down and rotates with a swing-in ease; only when it lands do the
                // break sound, vibration and success check run.
                lock.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(lock.getX() + 10, 70, 0.7f, Interpolation.swingIn),
                                Actions.rotateTo(-60, 0.7f, Interpolation.swingIn)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().playBreak();
                                VibrateManager.instance().vibrate();
                                checkSuccess();
                            }
                        })
                ));
            }
        });
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }

    private void onPuzzleComplete() {
        AudioManager.instance().playExcellent();
        // Touch is disabled first, so cells cannot toggle during the exit animation and
        // onPuzzleComplete cannot fire again.
        puzzle.setTouchable(Touchable.disabled);
        puzzle.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        inventory.push(key);
                    }
                }),
                Actions.delay(0.5f),
                Actions.parallel(
                        Actions.moveTo(0, 600, 1.0f, Interpolation.swingIn),
                        Actions.scaleTo(0.5f, 0.5f, 1.0f, Interpolation.swingIn)
                ),
                Actions.hide()
        ));
    }

    private class Puzzle extends Group {
        private Puzzle() {
            Sprite bg = new Sprite(levelNumber, "bg.png");
            // Centre the background in the scene, shifted 20 pixels upward.
            bg.setPosition(
                    self().getWidth() / 2 - bg.getWidth() / 2,
                    self().getHeight() / 2 - bg.getHeight() / 2 + 20
            );
            addActor(bg);


            Sprite hint = new Sprite(levelNumber, "hint.png");
            hint.setPosition(335, 10);
            hint.setOriginToCenter();
            hint.addAction(Actions.forever(Actions.sequence(
                    Actions.scaleTo(0.95f, 0.95f, 0.7f, Interpolation.sine),
                    Actions.scaleTo(1.0f, 1.0f, 0.7f, Interpolation.sine)
            )));
            addActor(hint);

            // One drawable is shared by all 19 cells' light sprites.
            TextureRegionDrawable cellDrawable = new TextureRegionDrawable(ResManager.instance().getTexture("cell_on.png", levelNumber));
            int rowOffset = 0;
            int columnOffset = 0;
            int cellsYOffset = 122;

            // The 19 cells form columns of 3, 4, 5, 4 and 3, with a new column starting at indexes
            // 3, 7, 12 and 16. The y base is 122, 82, 42, 82 and 122 per column, so column 0 spans
            // y 204-368 and the middle column spans y 124-452.
            cells = new Cell[19];
            for (int i = 0; i < cells.length; i++) {
                if (i == 3 || i == 7 || i == 12 || i == 16) {
                    rowOffset++;
                    columnOffset = 0;

                    if (i == 3) cellsYOffset -= 40;
                    if (i == 7) cellsYOffset -= 40;
                    if (i == 12) cellsYOffset += 40;
                    if (i == 16) cellsYOffset += 40;
                }

                columnOffset++;
                Cell cell = new Cell(cellDrawable);
                // rowOffset selects the column's x (37, 119, 201, ...) and columnOffset steps y by
                // 82 within it.
                cell.setPosition(rowOffset * 82 + 37, columnOffset * 82 + cellsYOffset);
                addActor(cell);
                cells[i] = cell;
            }

            // init cells; set links
            cells[0].setNearCells(4, 3, 1);
            cells[1].setNearCells(2, 5, 4, 0);
            cells[2].setNearCells(6, 5, 1);
            cells[3].setNearCells(0, 4, 8, 7);
            cells[4].setNearCells(5, 9, 8, 3, 0, 1);
            cells[5].setNearCells(6, 10, 9, 4, 1, 2);
            cells[6].setNearCells(11, 10, 5, 2);
            cells[7].setNearCells(8, 12, 3);
            cells[8].setNearCells(9, 13, 12, 7, 3, 4);
            cells[9].setNearCells(10, 14, 13, 8, 4, 5);
            cells[10].setNearCells(11, 15, 14, 9, 5, 6);
            cells[11].setNearCells(15, 10, 6);
            cells[12].setNearCells(13, 16, 7, 8);
            cells[13].setNearCells(14, 17, 16, 12, 8, 9);
            cells[14].setNearCells(15, 18, 17, 13, 9, 10);
            cells[15].setNearCells(18, 14, 10, 11);
            cells[16].setNearCells(17, 12, 13);
            cells[17].setNearCells(16, 13, 14, 18);
            cells[18].setNearCells(17, 14, 15);

            // initial state
            cells[1].setEnabled(true);
            cells[4].setEnabled(true);
            cells[6].setEnabled(true);
            cells[8].setEnabled(true);
            cells[9].setEnabled(true);
            cells[10].setEnabled(true);
            cells[13].setEnabled(true);
            cells[15].setEnabled(true);
            cells[17].setEnabled(true);
        }

        public void check() {
            // Because exactly nine cells are always lit, all nine targets being lit means every
            // other cell is dark.
            boolean isComplete = puzzle.checkCells(5, 6, 7, 8, 9, 11, 12, 14, 15);
            if (isComplete) onPuzzleComplete();
        }

        public boolean checkCells(int... indexes) {
            for (int index : indexes) {
                // Returns at the first dark cell; an empty index list would return true.
                if (cells[index].isEnabled == false) return false;
            }
            return true;
        }

        private Cell[] cells;

        private class Cell extends Group {
            private Cell(TextureRegionDrawable cellDrawable) {
                cellOn = new Sprite(cellDrawable);
                cellOn.setOriginToCenter();
                // The light sprite ignores touch, and the group takes the sprite's size, so the
                // group's own bounds receive the click.
                cellOn.setTouchable(Touchable.disabled);
                addActor(cellOn);
                setSize(cellOn.getWidth(), cellOn.getHeight());
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        AudioManager.instance().playClick();
                        // The rotation runs before check, so the win test sees the new states.
                        click();
                        check();
                    }
                });
                cellOn.hide();
                isEnabled = false;
            }

            private void setNearCells(int... indexes) {
                nearCells = new Cell[indexes.length];

                for (int i = 0; i < indexes.length; i++) {
                    nearCells[i] = cells[indexes[i]];
                }
            }

            public void setEnabled(boolean isEnabled) {
                this.isEnabled = isEnabled;
                // Pending fades are dropped, so a cell that is quickly re-enabled is not hidden by
                // an unfinished fade-out.
                if (cellOn.getActions().size > 0) cellOn.getActions().clear();
                if (isEnabled)
                    cellOn.show(0.2f);
                else
                    cellOn.addAction(Actions.sequence(
                            Actions.fadeOut(0.2f, Interpolation.sineOut),
                            Actions.hide()
                    ));
            }

            private void click() {
                // Shifts neighbour states forward one place with wrap-around. Cell 0's neighbours
                // (4, 3, 1) with states (on, off, on) become (on, on, off): 3 takes 4's state, 1
                // takes 3's, and 4 takes 1's old state.
                boolean isLastEnabled = nearCells[nearCells.length - 1].isEnabled;
                for (int i = nearCells.length - 2; i >= 0; i--) {
                    nearCells[i + 1].setEnabled(nearCells[i].isEnabled);
                }
                nearCells[0].setEnabled(isLastEnabled);
            }

            private Cell[] nearCells;
            private Sprite cellOn;
            /**
             * The logical state is kept in this field rather than read from sprite visibility, so
             * checks never depend on fade progress.
             */
            public boolean isEnabled;
        }
    }
}
