/*
 * Runs a 3x3 tile puzzle over the stage 09 scene. Each cell stacks three tiles cut from the stage
 * 07, stage 08 and this level's own backgrounds, and its frame index selects the tile shown. A
 * click advances the frame of every cell in the clicked cell's linked array, which is built from
 * the cell itself and its orthogonal neighbours. checkSolved completes the level once every frame
 * is 2, the level's own image. onComplete passes Touchable.disabled to the puzzle, gives it a fade
 * action and wraps a Runnable that opens the vertical Background2 stage.
 */
package com.zalvotro.doors.seasons.game.levels;

import app.game.engine.core.logic.assets.AssetType;
import app.game.engine.core.logic.level.base.BaseLevel;
import app.game.engine.core.logic.managers.LevelAssets;
import app.game.engine.core.logic.managers.ResourceManager;
import app.game.engine.core.logic.managers.SoundManager;
import app.game.engine.core.view.actors.Background;
import app.game.engine.core.view.actors.Background2;
import app.game.engine.core.view.actors.Door;
import app.game.engine.core.view.actors.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Level081 extends BaseLevel {

    public Puzzle puzzle;

    public Background2 stage;
    /**
     * Lets the anonymous Runnable in onComplete reach the stage; it returns null until create
     * runs.
     */
    public static Background2 getStage(Level081 screen) { return screen.stage; }

    public static int getLevelNumber(Level081 screen) {
        return screen.levelNumber;
    }

    public Level081() {
        levelNumber = 81;

        // Stage 07 and 08 backgrounds are preloaded because Puzzle cuts tiles from them as well as
        // from this level's image.
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");

        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    // ------------------------------------------------------------

    @Override public void create() {
        super.create();

        // Scene
        Background sky = new Background("gfx/game/stages/09/bg.jpg");
        b(sky);

        stage = new Background2(levelNumber, "gfx/game/stages/09/", true);
        stage.d(109, 120, 238, 120);
        stage.setDirection(Door.Direction.VERTICAL);
        b(stage);

        puzzle = new Puzzle();
        b(puzzle);
    }

    @Override public void onComplete() {
        SoundManager.getInstance().playSuccess();

        // Fade the puzzle out
        puzzle.a(Touchable.disabled);
        float duration = 1;
        puzzle.a(
                Actions.b(
                        Actions.b(duration,
                                Interpolation.y), Actions.a()));

        // Open door
        a(
                Actions.a(1,
                        Actions.a(new Runnable() {
                            @Override public void run() {
                                // Called from the Runnable, so stage must already have been set by
                                // create.
                                Level081.getStage(Level081.this).open();

                            }
                        })
                ));
    }

    @Override public boolean isEnabled() {
        return true;
    }

    // ------------------------------------------------------------

    private class Puzzle extends Group {
        public int rows;
        public int columns;
        public int cellWidth;
        public int cellHeight;
        public Sprite[][] stage07Tiles;
        public Sprite[][] stage08Tiles;
        public Sprite[][] levelTiles;
        public Cell[][] cells;
        /**
         * Starting frame for each cell, indexed [col][stored row] in the same way as cells.
         */
        public int[][] rotations;

        private Puzzle() {
            rows = 3;
            columns = 3;
            // With rows and columns both 3, each cell is 160 wide and 200 high, which covers a 480
            // by 600 area.
            cellWidth = 480 / rows;
            cellHeight = 600 / columns;


            // These three arrays must be filled before the cell loop, because each Cell
            // constructor reads its images from them.
            stage07Tiles = loadTiles("gfx/game/stages/07/bg.jpg");
            stage08Tiles = loadTiles("gfx/game/stages/08/bg.jpg");
            // Frame 2 of every cell comes from this texture, and checkSolved requires frame 2
            // everywhere.
            levelTiles = loadTiles(LevelAssets.getInstance().getStageFile(levelNumber, "bg.jpg"));

            // For example, rotations[0][2] = 1, so the cell at column 0, stored row 2 starts on
            // its stage 08 tile.
            rotations = new int[][] {{0, 0, 1}, {1, 1, 0}, {0, 1, 0}};

            cells = new Cell[rows][columns];

            for (int row = 0; row< rows; row++) {
                for (int col = 0; col < columns; col++) {
                    // Loop row r is stored as row rows - r - 1, so loop row 0 becomes stored row
                    // 2. Its tiles come from index [0][col] of each tile array.
                    Cell cell = new Cell(col, row, rotations[col][rows -row -1]); // Rows are stored in reverse order
                    // For col 1 and loop row 0 (stored row 2) this gives 160 and 2*200 + 2 - 1 =
                    // 401. The +col and +stored-row terms add one unit for each step between
                    // cells.
                    cell.d(col * cellWidth + col -1, (rows -row -1) * cellHeight + (rows -row -1) -1);
                    b(cell);
                    cells[col][rows -row -1] = cell;
                }
            }

            for (int row = 0; row< rows; row++) {
                for (int col = 0; col < columns; col++) {
                    // Every cell lists itself first, so a click always rotates the clicked cell. A
                    // corner ends up with 3 entries, an edge cell with 4 and the centre with 5.
                    cells[col][row].linked.add(cells[col][row]);

                    if (row > 0) {
                        cells[col][row].linked.add(cells[col][row-1]);
                    }

                    if (row < rows -1) {
                        cells[col][row].linked.add(cells[col][row+1]);
                    }

                    if (col > 0) {
                        cells[col][row].linked.add(cells[col-1][row]);
                    }

                    if (col < columns -1) {
                        cells[col][row].linked.add(cells[col+1][row]);
                    }
                }
            }

            // The four edge-middle cells each pass the centre cell, with false, to c on their
            // linked array. The centre's own list is not touched.
            cells[0][1].linked.c(cells[1][1], false);
            cells[1][0].linked.c(cells[1][1], false);
            cells[2][1].linked.c(cells[1][1], false);
            cells[1][2].linked.c(cells[1][1], false);
        }

        /** Splits the texture into tiles. */
        public final Sprite[][] loadTiles(String filename) {
            // The returned array is read as [row][col]. It must be at least rows by columns in
            // size, or the copy loop throws.
            TextureRegion[][] tiles = ResourceManager.getInstance().getTexture(filename).a(cellWidth, cellHeight);

            Sprite[][] result = new Sprite[rows][columns];

            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    Sprite tile = new Sprite(tiles[row][col]);
                    result[row][col] = tile;
                }
            }

            return result;
        }

        /**
         * Returns on the first cell whose frame is not 2; complete() is reached only when all nine
         * show the level image.
         */
        public final void checkSolved() {
            for (int row = 0; row< rows; row++) {
                for (int col = 0; col < columns; col++) {
                    if (cells[col][row].frame !=2) {
                        // Not solved
                        return;
                    }
                }
            }

            // Solved
            Level081.this.complete();
        }

        /** Keeps track of a tile. */
        private class Cell extends Group {
            /**
             * Index into images, always kept between 0 and 2.
             */
            public int frame;
            public com.badlogic.gdx.utils.Array<Cell> linked;
            public Sprite[] images;

            /**
             * Steps frame through 0, 1, 2 and back to 0. It calls l(1) on the outgoing image and
             * o(1) on the incoming one.
             */
            public void rotate() {
                images[frame].l(1);
                frame++;

                // Wrapping at 3 keeps frame inside the three-element images array.
                if (frame ==3) {
                    frame = 0;
                }

                images[frame].o(1);
            }

            private Cell(int col, int row, int frame) {
                this.frame = frame;
                linked = new com.badlogic.gdx.utils.Array<>();

                // The order matters: index 2 is the level tile that checkSolved looks for.
                images = new Sprite[3]; // Three possible images
                images[0] = stage07Tiles[row][col];
                images[1] = stage08Tiles[row][col];
                images[2] = levelTiles[row][col];

                for (int i = 0; i < 3; i++) {
                    images[i].m(0);
                    images[i].T();
                    b(images[i]);
                }

                // Only the starting frame's image gets o(0.1f); the other two keep the m(0) value
                // set above.
                images[frame].o(0.1f);

                b(new ClickListener() {
                    @Override public void b(InputEvent event, float x, float y) {
                        SoundManager.getInstance().playClick();

                        // Iterates this cell's own linked array. Clicking corner [0][0], for
                        // example, rotates itself, [0][1] and [1][0].
                        for (Cell cell : linked) {

                            cell.rotate();
                        }

                        checkSolved();
                    }
                });
            }
        }
    }
}
