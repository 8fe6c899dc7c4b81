/*
 * Builds level 81: a vertical door and a 3x3 tile puzzle over the stage 09 background. Each tile
 * holds three slices, one from each of the stage 07 and 08 backgrounds and one from a level
 * background chosen through ExtraManager, and shows the one its index selects. Clicking a tile
 * advances every tile in its nearCells list to the next picture, wrapping from 2 to 0. check then
 * calls checkSuccess once all nine tiles show picture 2. onSuccess disables the puzzle, fades it
 * out over one second and opens the entry when that second ends.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Door;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ExtraManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level081 extends GameScene {
    // Stuff.
    private Entry entry;
    private Puzzle puzzle;

    public Level081() {
        levelNumber = 81;

        // Both earlier stage backgrounds are queued because the puzzle slices them into tiles.
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/bg.jpg");

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door1.png");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    public void create() {
        super.create();

        // Create background.
        Background background = new Background("gfx/game/stages/09/bg.jpg");
        addActor(background);

        // Create entry.
        entry = new Entry(levelNumber, "gfx/game/stages/09/", true);
        entry.setPosition(109, 120, 238, 120);
        entry.setType(Door.Type.VERTICAL);
        addActor(entry);

        // Create puzzle.
        puzzle = new Puzzle();
        addActor(puzzle);
    }

    protected boolean checkRequirement() {
        return true;
    }

    protected void onSuccess() {
        AudioManager.instance().playExcellent();

        puzzle.setTouchable(Touchable.disabled);
        puzzle.addAction(Actions.sequence(Actions.fadeOut(1, Interpolation.sineIn), Actions.hide()));

        addAction(Actions.delay(1, Actions.run(new Runnable() {
            public void run() {
                entry.open();
            }
        })));
    }

    private class Puzzle extends Group {
        // Stuff.
        private int n = 3, m = 3;
        /**
         * 480 by 600 split 3 by 3 gives 160x200 tiles; integer division would drop any remainder.
         */
        private int cellWidth = 480 / n, cellHeight = 600 / m;
        /**
         * Field initializers run in textual order, so n, m and the cell sizes are set before
         * initSprites reads them.
         */
        private Sprite[][] sprites0 = initSprites("gfx/game/stages/07/bg.jpg");
        private Sprite[][] sprites1 = initSprites("gfx/game/stages/08/bg.jpg");
        /**
         * The goal picture, index 2; its path comes from ExtraManager for this level number.
         */
        private Sprite[][] sprites2 = initSprites("gfx/game/levels/" + ExtraManager.instance().getLevelId(levelNumber) + "/bg.jpg");
        /**
         * Starting picture index per tile, stored as indexes[column][row] through targetI and
         * targetJ below.
         */
        private int[][] indexes = {{0, 0, 1}, {1, 1, 0}, {0, 1, 0}};
        private Cell[][] cells;

        private Puzzle() {
            // Create cells.
            cells = new Cell[n][m];
            int i, j;
            for (i = 0; i < n; i++) {
                for (j = 0; j < m; j++) {
                    // The split gives [row][column] with row 0 at the top, while the stage counts
                    // y upward, so (i, j) becomes column j and row m-1-i; for example, the
                    // top-right slice i=0, j=2 becomes cells[2][2].
                    int targetI = j;
                    int targetJ = m - 1 - i;
                    Cell cell = new Cell(i, j, indexes[targetI][targetJ]);
                    // The (targetI - 1) term shifts each column by one unit: column 0 lands at
                    // x=-1, column 1 at 160 and column 2 at 321, and rows shift the same way.
                    cell.setPosition(cellWidth * targetI + (targetI - 1), cellHeight * targetJ + (targetJ - 1));
                    addActor(cell);
                    cells[targetI][targetJ] = cell;
                }
            }

            // Init cells.
            for (i = 0; i < n; i++) {
                for (j = 0; j < m; j++) {
                    Cell cell = cells[i][j];
                    // Each tile lists itself plus its orthogonal neighbours; a corner such as
                    // cells[0][0] gets only itself, [1][0] and [0][1].
                    cell.nearCells.add(cells[i][j]);
                    if (i > 0) { cell.nearCells.add(cells[i - 1][j]); }
                    if (i < n - 1) { cell.nearCells.add(cells[i + 1][j]); }
                    if (j > 0) { cell.nearCells.add(cells[i][j - 1]); }
                    if (j < m - 1) { cell.nearCells.add(cells[i][j + 1]); }
                }
            }

            // The centre is removed from its four neighbours' lists, so clicking an edge-middle
            // tile leaves the centre alone, while clicking the centre still advances all four.
            cells[0][1].nearCells.removeValue(cells[1][1], false);
            cells[1][0].nearCells.removeValue(cells[1][1], false);
            cells[2][1].nearCells.removeValue(cells[1][1], false);
            cells[1][2].nearCells.removeValue(cells[1][1], false);
        }

        /**
         * Splits the texture into cellWidth by cellHeight regions and wraps the top-left 3x3 in
         * new Sprites indexed [row][column]; each call makes fresh Sprites, so every cell owns its
         * own three.
         */
        private Sprite[][] initSprites(String file) {
            TextureRegion[][] regions = ResManager.instance().getTexture(file).split(cellWidth, cellHeight);
            Sprite[][] sprites = new Sprite[n][m];
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < m; j++) {
                    Sprite sprite = new Sprite(regions[i][j]);
                    sprites[i][j] = sprite;
                }
            }
            return sprites;
        }


        /**
         * Returns at the first tile not on picture 2.
         */
        private void check() {
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < m; j++) {
                    if (cells[i][j].index != 2) {
                        return;
                    }
                }
            }
            checkSuccess();
        }

        private class Cell extends Group {
            public int index;
            public com.badlogic.gdx.utils.Array<Cell> nearCells;
            private Sprite[] sprites;

            /**
             * i and j pick this tile's slice from each sprite grid, and index is the starting
             * picture.
             */
            private Cell(int i, int j, int index) {
                this.index = index;
                nearCells = new com.badlogic.gdx.utils.Array<Cell>();

                // Init sprites.
                sprites = new Sprite[3];
                sprites[0] = sprites0[i][j];
                sprites[1] = sprites1[i][j];
                sprites[2] = sprites2[i][j];

                // All three start hidden and transparent so that only the chosen one is faded in
                // below.
                for (int k = 0; k < 3; k++) {
                    sprites[k].setAlpha(0);
                    sprites[k].hide();
                    addActor(sprites[k]);
                }

                // Show main sprite.
                sprites[index].show(0.1f);

                // Input listener.
                addListener(new ClickListener() {
                    // Advances every tile in nearCells, this one included, then checks the whole
                    // grid.
                    public void clicked(InputEvent event, float x, float y) {
                        AudioManager.instance().playClick();

                        // Next sprites.
                        for (Cell nearCell : nearCells) {
                            nearCell.next();
                        }

                        // Check.
                        check();
                    }
                });
            }

            /**
             * Hides the current picture, steps index with a wrap from 3 to 0 and shows the new
             * one; a tile at 2 therefore moves to 0, away from the goal.
             */
            public void next() {
                sprites[index].hide(1);
                index++;
                if (index == 3) {
                    index = 0;
                }
                sprites[index].show(1);
            }
        }
    }
}
