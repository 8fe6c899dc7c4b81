/*
 * Builds a level around a five-by-five lights puzzle. Touching a cell flips it and its up, down,
 * left and right neighbours, and lighting all 25 cells triggers a staggered ripple and then the
 * level's checkCompletion call. The grid starts from a fixed pattern of 12 lit cells. The pad on
 * the left opens the puzzle, and on its first use it also flashes every cell on, clears the board
 * and restores the pattern while the grid and background are disabled. The background closes the
 * puzzle again.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.t;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.c.q;
import f.e.a.k.a.e_2;
import f.e.a.k.a.j_2;
import f.game.core.engine.logic.managers.AudioManager;
import f.game.core.engine.logic.screens.levels.BaseLevel;
import f.game.core.engine.ui.actors.Background;
import f.game.core.engine.ui.actors.Gate;
import f.game.core.engine.ui.actors.ImageActor;
import f.game.core.engine.ui.actors.TouchArea;

public class Level031 extends BaseLevel {
    public Puzzle puzzle; //---------------------------------------------------; минигра

    public TouchArea pad; //---------------------------------------------------; запуск мини-игры
    public Background lever; //------------------------------------------------; фон
    public ImageActor flame; //------------------------------------------------; пламя
    public ImageActor stand; //------------------------------------------------; подставка
    public Gate gate; //-------------------------------------------------------; врата

    /** <b>Показ решения ещё не проигрывался.</b> */
    public boolean ready;

    /** Номер уровня. */
    public Level031() {
        levelNumber = 31;
    }

    /** Строительство сцены. */
    @Override
    public void build() {
        super.build();

        // Reset on every build, so the solution preview plays once per build, at the first pad
        // touch that finds puzzle.J() false.
        ready = true;

        // ----------------------------------------; vvv Общее vvv

        lever = new Background(levelNumber);

        gate = new Gate(levelNumber); // GATE

        // ----------------------------------------; vvv Врата vvv

        gate.d(125, 120); // position
        
        gate.f(225, 350); // size

        // ----------------------------------------; vvv Отдельно vvv

        flame = new ImageActor(levelNumber, "flame.png"); // flame

        flame.d(109, 173);

        stand = new ImageActor(levelNumber, "stand.png"); // stand

        stand.d(161, 92);

        // ----------------------------------------; vvv Оставшееся vvv

        pad = new TouchArea(30, 200, 100, 150);

        // Reads the puzzle field when touched, not when created, so it works even though puzzle is
        // assigned further down in build. It exits before the click sound while puzzle.m().b is
        // positive, unlike the lever handler, which clicks first.
        pad.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                if(puzzle.m().b > 0) return;
                AudioManager.getInstance().playClick();
                // When puzzle.J() is false the puzzle gets the opening sequence. Otherwise the
                // else branch runs the same closing sequence the lever uses.
                if (!puzzle.J()) {
                    puzzle.a(a_2.b(a_2.d(), a_2.a(0.3f, t.y)));

                    if(ready) {
                        // Cleared before anything else, so a second touch during the preview
                        // cannot start it again.
                        ready = false;

                        // The grid and background stay at j_2.disabled until the second runnable
                        // below, so no cell can be flipped while the preview rewrites the board.
                        puzzle.getGrid().a(j_2.disabled);

                        lever.a(j_2.disabled);

                        // Show solution
                        Puzzle.Cell[][] cells = puzzle.getGrid().getCells();

                        // Indexes as [row][col] while Grid stores [col][row]. On a square 5 by 5
                        // board, turning every cell on gives the same result either way.
                        for (int row = 0; row < 5; row++) {
                            for (int col = 0; col < 5; col++) {
                                cells[row][col].turnOn();
                            }
                        }

                        // The two runnables are chained: after 0.5 the first clears all 25 cells,
                        // and after a further 0.4 the second relights the starting pattern and
                        // re-enables input. The clear is needed because lightPattern only turns
                        // cells on and would leave the preview's extra cells lit.
                        puzzle.getGrid().a(a_2.b(
                                a_2.a(0.5f, a_2.a(new Runnable() {
                                    @Override
                                    public void run() {
                                        Puzzle.Cell[][] cells = puzzle.getGrid().getCells();

                                        for (int row = 0; row < 5; row++) {
                                            for (int col = 0; col < 5; col++) {
                                                cells[row][col].turnOff();
                                            }
                                        }
                                    }
                                })),
                                a_2.a(0.4f, a_2.a(new Runnable() {
                                    @Override
                                    public void run() {
                                        puzzle.getGrid().lightPattern();

                                        puzzle.getGrid().a(j_2.enabled);
                                        lever.a(j_2.enabled);
                                    }
                                }))
                        ));
                    }
                } else {
                    puzzle.a(a_2.b(a_2.b(0.3f, t.z), a_2.a()));
                }
            }
        });

        // Only ever closes the puzzle. When puzzle.J() is false, a touch here does nothing beyond
        // the click.
        lever.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                AudioManager.getInstance().playClick();
                if(puzzle.m().b > 0) return;

                if (puzzle.J()) {
                    puzzle.a(a_2.b(a_2.b(0.3f, t.z), a_2.a()));
                }
            }
        });

        flame.a(j_2.disabled);
        flame.T();

        flame.m(0);
        stand.a(j_2.disabled);

        // The Grid and its starting pattern are built inside this constructor, before the puzzle
        // is placed and added to the level.
        puzzle = new Puzzle();
        puzzle.d(5, 50);
        puzzle.b(false);
        puzzle.n().M = 0;

        b(lever);
        b(flame);
        b(stand);
        b(pad);
        b(puzzle);

        b(gate);
    }

    @Override
    public void playEntrance() {
        pad.L();

        // The flame chain starts after the same 0.7 as the puzzle's move. gate.b(true) is reached
        // only at its end, after a further 1 in the flame's own sequence.
        puzzle.a(a_2.b(a_2.a(0f, -600f, 0.7f, t.N), a_2.a()));

        a(a_2.a(0.7f, a_2.a(new Runnable() {
            @Override
            public void run() {
                AudioManager.getInstance().playSuccess();

                flame.f(0);
                flame.c(flame.D() * 0.45f, flame.p() * 0.1f);

                flame.a(a_2.b(
                    a_2.d(),
                    a_2.a(a_2.c(0.5f), a_2.d(1f, 1f, 0.5f, t.O)),
                    a_2.a(a_2.a(a_2.b(a_2.b(a_2.d(-2f, 0f), a_2.b(0.5f), a_2.d(2f, 0f), a_2.b(0.5f)))),
                    a_2.a(a_2.b(a_2.b(a_2.c(0.05f, -0.025f, 0.4f, t.x), a_2.c(-0.05f, 0.025f, 0.4f, t.x)))),
                    a_2.a(1f, a_2.a(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.getInstance().playSound("sfx/main/magical_thing.mp3");
                            gate.b(true);
                        }
                    })))));
            }
        })));
    }

    @Override
    public boolean isSolved() {
        // Returns true unconditionally. The board is checked in Puzzle.checkSolved instead, which
        // leads to checkCompletion through solve.
        return true;
    }

    /**
     * Owns the win logic: Grid's touch handler calls checkSolved after every flip, and solve runs
     * once every cell reads lit.
     */
    private class Puzzle extends e_2 {
        public Grid grid = new Grid();

        public Grid getGrid() {
            return grid;
        }

        /**
         * Returns at the first unlit cell, so solve runs only when all 25 lit flags are true. For
         * example, the dark centre of the starting pattern is enough to stop it.
         */
        public void checkSolved() {
            Puzzle.Cell[][] cells = grid.getCells();
            int rows = 5;
            int cols = 5;

            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    if (!(cells[row][col].isLit())) {
                        // Still something to light
                        return;
                    }
                }
            }

            solve();
        }

        /**
         * Sets the puzzle to j_2.disabled before scheduling the ripple, so further touches cannot
         * change the board during the finale.
         */
        public void solve() {
            AudioManager.getInstance().playSuccess();

            a(j_2.disabled);

            // Illuminate one by one
            Puzzle.Cell[][] cells = grid.getCells();
            int rows = 5;
            int cols = 5;

            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    Puzzle.Cell cell = cells[row][col];

                    // The centre test must come first, because cell (2,2) also passes the
                    // inner-ring test below. The first value in each sequence grows outward: 0.3
                    // for the centre, 0.6 for the other eight cells with both indices in 1..3, 1.2
                    // for the four corners and 0.9 for the twelve remaining edge cells. For
                    // example, row 0, col 2 is neither inner nor a corner, so it takes 0.9.
                    if((row == rows / 2) && (col == cols / 2)) {
                        cell.a(a_2.b(
                                a_2.b(0.3f),
                                a_2.a(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.getInstance().playClick();
                                    }
                                }),
                                a_2.b(0.3f, t.y),
                                a_2.a(0.3f, t.z))
                        );
                    } else if(row > 0 && row < rows - 1 && col > 0 && col < cols - 1) {
                        cell.a(a_2.b(
                                a_2.b(0.6f),
                                a_2.a(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.getInstance().playClick();
                                    }
                                }),
                                a_2.b(0.3f, t.y),
                                a_2.a(0.3f, t.z))
                        );
                    } else if((row == 0 || row == rows - 1) && (col == 0 || col == cols - 1)) {
                        cell.a(a_2.b(
                                a_2.b(1.2f),
                                a_2.a(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.getInstance().playClick();
                                    }
                                }),
                                a_2.b(0.3f, t.y),
                                a_2.a(0.3f, t.z))
                        );
                    } else {
                        cell.a(a_2.b(
                                a_2.b(0.90000004f),
                                a_2.a(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.getInstance().playClick();
                                    }
                                }),
                                a_2.b(0.3f, t.y),
                                a_2.a(0.3f, t.z))
                        );
                    }
                }
            }

            // Complete level after the animation
            a(a_2.a(1.8000001f, a_2.a(new Runnable() {
                @Override
                public void run() {
                    // 1.8 is the largest per-cell total: a corner's 1.2 plus the two 0.3 steps
                    // that follow it.
                    Level031.this.checkCompletion();
                }
            })));
        }

        /**
         * Holds the cells as cells[col][row], with the column as the first index. Cells are laid
         * out 94 apart, so the board spans 470 by 470.
         */
        private class Grid extends e_2 {
            public final int rows = 5;
            public final int columns = 5;
            public final float cellWidth = 94;
            public final float cellHeight = 94;
            public Cell[][] cells;

            public Cell[][] getCells() {
                return cells;
            }

            private Grid() {
                q onRegion = getRegion("el_on.png");
                q offRegion = getRegion("el_off.png");

                // Create cell array
                cells = new Cell[rows][columns];

                // Fills column by column. Each cell stores its (col,row), so the touch handler can
                // find the neighbours without searching the array.
                for (int col = 0; col < columns; col++) {
                    for (int row = 0; row < rows; row++) {
                        Cell cell = new Cell(onRegion, offRegion);

                        // Set cell relative position within grid
                        cell.d(col * cellWidth, row * cellHeight);

                        // Set cell grid coordinates
                        cell.setPosition(new f.e.a.g.e_2(col, row));

                        // Set cell size
                        cell.f(cellWidth, cellHeight);

                        // Add cell to grid
                        b(cell);

                        // Add cell to array
                        cells[col][row] = cell;
                    }
                }

                // On touch toggle nearby cells
                b(new f_2(){
                    @Override
                    public void b(f.e.a.k.a.f_2 event, float x, float y) {
                        // Hits are looked up from the grid itself. Anything that is not a Cell,
                        // including a null result, is ignored and causes no sound or check.
                        f.e.a.k.a.b_2 touchedActor = Grid.this.a(x, y, true);

                        if (touchedActor != null && touchedActor instanceof Cell) {
                            AudioManager.getInstance().playClick();

                            Cell touchedCell = (Cell) touchedActor;

                            // position.a is the column and position.b the row, matching the order
                            // passed to setPosition at creation.
                            f.e.a.g.e_2 position = touchedCell.getPosition();
                            int col = position.a;
                            int row = position.b;

                            // Toggle touched
                            cells[col][row].toggle();

                            // Toggle left
                            if (col - 1 >= 0) {
                                cells[col - 1][row].toggle();
                            }

                            // Toggle right
                            if (col + 1 < columns) {
                                cells[col + 1][row].toggle();
                            }

                            // Up and down follow the same bounds rule as left and right, so a
                            // corner flips 3 cells, an edge cell 4 and any other cell 5. For
                            // example, touching (0,0) flips (0,0), (1,0) and (0,1).
                            if (row - 1 >= 0) {
                                cells[col][row - 1].toggle();
                            }

                            if (row + 1 < rows) {
                                cells[col][row + 1].toggle();
                            }

                            // Check if all illuminated
                            checkSolved();
                        }
                    }
                });

                // Called last, so the pattern is applied to cells that already exist and all start
                // unlit.
                lightPattern();
            }

            /**
             * Turns on 12 fixed cells and leaves the rest as they are, so a caller that wants
             * exactly this pattern must clear the board first, as the pad's preview does. The set
             * is unchanged when row and column are swapped, so the [col][row] order does not
             * matter here. The 13 cells left dark are the centre and the twelve non-corner edge
             * cells.
             */
            public final void lightPattern() {
                cells[0][0].turnOn();
                cells[0][4].turnOn();

                cells[1][1].turnOn();
                cells[1][2].turnOn();
                cells[1][3].turnOn();

                cells[2][1].turnOn();
                cells[2][3].turnOn();

                cells[3][1].turnOn();
                cells[3][2].turnOn();
                cells[3][3].turnOn();

                cells[4][0].turnOn();
                cells[4][4].turnOn();
            }
        }

        /**
         * Stacks an off image under an on image. lit is the only state the puzzle reads, and each
         * switch sets it together with the images.
         */
        private class Cell extends e_2 {
            public final ImageActor onImage;
            public final ImageActor offImage;

            public f.e.a.g.e_2 position;

            public boolean lit;

            private Cell(q onRegion, q offRegion) {
                lit = false;

                onImage = new ImageActor(onRegion);
                offImage = new ImageActor(offRegion);

                // Set display size
                float scaleFactor = 2.0f;

                onImage.d(scaleFactor, scaleFactor);
                offImage.d(scaleFactor, scaleFactor);

                onImage.a(j_2.disabled);
                offImage.a(j_2.disabled);

                onImage.T();

                b(offImage);
                b(onImage);
            }

            public boolean isLit() {
                return lit;
            }

            public f.e.a.g.e_2 getPosition() {
                return position;
            }

            public final void setPosition(f.e.a.g.e_2 v) {
                position = v;
            }

            /**
             * Sets lit before touching the images, so checkSolved sees the new value at once.
             */
            public void turnOff() {
                lit = false;

                offImage.j();
                onImage.j();

                onImage.a(offImage, 0.2f, null, null);
            }

            public void turnOn() {
                lit = true;

                offImage.j();
                onImage.j();

                offImage.a(onImage, 0.2f, null, null);
            }

            /**
             * Chooses by lit, so two calls in a row always return the cell to its starting state.
             */
            public void toggle() {
                if (!isLit()) {
                    turnOn();
                } else {
                    turnOff();
                }
            }
        }

        /**
         * The grid field is already built by its initializer when this runs; here it is added to
         * the puzzle.
         */
        private Puzzle() {
            b(grid);
        }
    }
}
