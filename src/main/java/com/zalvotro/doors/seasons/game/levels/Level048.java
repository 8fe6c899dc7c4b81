/*
 * Level 48 puts a rope over the door and a hotspot that brings up a 9 by 9 grid puzzle, in which
 * the player toggles cells until the filled set matches a fixed pattern. The hotspot calls
 * Puzzle.playOutro, which pairs puzzle.b(true) with actions on the board and backdrop. Tapping the
 * backdrop, or solving the grid, calls playIntro, which ends with puzzle.b(false). Every cell tap
 * runs Grid.checkSolved, and once all 81 cells match it calls complete(); onComplete then closes
 * the puzzle and calls rope.open. A help button inside the puzzle brings up a separate help
 * overlay, and tapping that overlay dismisses it.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.Interpolation;
import f.e.a.k.a.Actor;
import f.e.a.k.a.Group;
import f.e.a.k.a.InputEvent;
import f.e.a.k.a.Touchable;
import f.e.a.k.a.a.Actions;
import f.e.a.k.a.c.ClickListener;
import f.e.a.k.a.c.q;
import f.game.app.core.config.Config;
import f.game.app.core.engine.managers.Assets;
import f.game.app.core.engine.managers.SoundManager;
import f.game.app.core.engine.scenes.levels.BaseLevel;
import f.game.app.core.ui.actors.Background;
import f.game.app.core.ui.actors.Background2;
import f.game.app.core.ui.actors.Button;
import f.game.app.core.ui.actors.Sprite;

public class Level048 extends BaseLevel {
    public Background2 rope;
    public Puzzle puzzle;
    public Button hotspot;

    public Level048() {
        levelNumber = 48;
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background(levelNumber);

        rope = new Background2(levelNumber);
        rope.d(113, 130, 231, 130);

        puzzle = new Puzzle();

        hotspot = new Button(378, 267, 100, 100);

        b(background);
        b(rope);
        b(hotspot);
        b(puzzle);

        // Same call that playIntro's final runnable makes, so the puzzle starts in the state a
        // closed puzzle is left in; the hotspot listener only opens it while puzzle.J() is false.
        puzzle.b(false);

        hotspot.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Both checks must pass before playOutro runs, so a tap while the puzzle is
                // already open, or while the puzzle's m().b is not 0, does nothing and plays no
                // click.
                if (!puzzle.J() && puzzle.m().b == 0) {
                    SoundManager.getInstance().playClick();
                    puzzle.playOutro();
                }
            }
        });
    }

    @Override
    public void onComplete() {
        SoundManager.getInstance().playSuccess();
        // The hotspot has L() called on it here, once the level is solved.
        hotspot.L();

        // Turning off touch for the whole puzzle group stops further cell, backdrop and help taps
        // from replaying sounds or toggling cells while the closing sequence is queued.
        puzzle.a(Touchable.disabled);
        // The puzzle is closed through the same playIntro used by the backdrop tap, with 1.0
        // passed alongside the runnable, while the rope below is given 1.5, so the two steps are
        // set up with different timings.
        puzzle.a(Actions.a(1.0f, Actions.run(new Runnable() {
            @Override
            public void run() {
                puzzle.playIntro();
            }
        })));

        a(Actions.a(1.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                rope.open();
            }
        })));
    }

    @Override
    public boolean isDoorOpen() {
        // Always true for this level; the visible change on solving comes from rope.open in
        // onComplete.
        return true;
    }

    /**
     * Holds the backdrop, a board carrying the picture and the grid, and the help controls; it is
     * built once in create and reused for every open and close.
     */
    private class Puzzle extends Group {
        public Group board;
        public Sprite background, picture;
        public Grid grid;

        private Puzzle() {
            // Dimmed full-screen backdrop; tapping it closes the puzzle
            background = new Sprite(Assets.getInstance().getRegion("point", "gfx/atlas/main.atlas"));
            background.f(480, 800);
            background.c(0, 0, 0, 0.6f);
            background.b(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // This reads the outer puzzle field, which is only assigned after this
                    // constructor returns; that works because the listener runs later, on a tap,
                    // not during construction.
                    if (puzzle.m().b == 0) {
                        SoundManager.getInstance().playClick();
                        playIntro();
                    }
                }
            });

            picture = new Sprite(levelNumber, "puzzle.png");

            // Nine columns and nine rows of 42-unit cells, so the cells span 9 × 42 = 378 units in
            // each direction inside the board.
            grid = new Grid(9, 9, 42, 42);
            grid.d(82, 1);

            board = new Group();
            // The pair 10, -500 is the same one playIntro targets, while playOutro targets 10, 50,
            // so the board begins where a closed puzzle leaves it.
            board.d(10, -500);
            board.b(picture);
            board.b(grid);

            b(background);
            b(board);

            // Runs last in the constructor, so the help button and help group are added after the
            // backdrop and board.
            buildHelp();
        }

        public void buildHelp() {
            Actor shade = new Sprite(Assets.getInstance().getRegion("point", "gfx/atlas/game_elements_basic.atlas"));
            shade.c(0, 0, 0, 0.6f);
            // The shade is sized from the level's own D() and p() rather than the puzzle's.
            shade.f(Level048.this.D(), Level048.this.p());

            Actor help = new Sprite(levelNumber, "help.png");
            help.d(Level048.this.D() / 2 - help.D() / 2, Level048.this.p() / 2 - help.p() / 2 - 39);

            final Group helpGroup = new Group();
            helpGroup.b(false);
            helpGroup.n().M = 0;
            // Offsets the group by the negated values of the puzzle's own E() and F().
            helpGroup.d(-E(), -F());
            helpGroup.b(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.getInstance().playClick();
                    // A tap on the open help group queues its closing sequence only when
                    // helpGroup.m().b is 0, so repeated taps do not stack sequences; the click
                    // sound plays either way.
                    if (helpGroup.m().b == 0) {
                        helpGroup.a(Actions.b(Actions.b(0.3f, Interpolation.y), Actions.a()));
                    }
                }
            });

            shade.d(0, -20);

            helpGroup.b(shade);
            helpGroup.b(help);

            // This button stays in the puzzle group and is the only way the help overlay is
            // brought up.
            Actor helpButton = new Button(0, 390, 90, 130);
            helpButton.b(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.getInstance().playClick();
                    // Same m().b guard as the help group's own listener, so opening and closing
                    // sequences are never queued on top of each other.
                    if (helpGroup.m().b == 0) {
                        helpGroup.a(Actions.b(Actions.d(), Actions.a(0.3f, Interpolation.z)));
                    }
                }
            });

            b(helpButton);
            b(helpGroup);
        }

        /**
         * Closing path, used by the backdrop tap and by onComplete. The board is driven back to
         * 10, -500 while the backdrop runs its own sequence, and only at the end of that sequence
         * is puzzle.b(false) called.
         */
        public void playIntro() {
            board.a(Actions.b(
                    Actions.b(10, -500, 0.4f, Interpolation.N),
                    Actions.a()));

            background.a(Actions.b(
                    Actions.b(0.4f, Interpolation.y),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            puzzle.b(false);
                        }
                    })));
        }

        /**
         * Opening path, used only by the hotspot. puzzle.b(true) comes first, then the board is
         * driven toward 10, 50 and the backdrop gets a 0.6 value over 0.3.
         */
        public void playOutro() {
            puzzle.b(true);

            board.a(Actions.b(
                    Actions.d(),
                    Actions.b(10, 50, 0.4f, Interpolation.O)));

            background.a(Actions.a(0.6f, 0.3f, Interpolation.z));
        }

        /**
         * Owns the cell actors and the target pattern. Its constructor reorders the pattern and
         * then builds the cells, so both arrays exist before any tap can reach checkSolved.
         */
        private class Grid extends Group {
            public final int rows;
            public final int columns;
            public final float cellWidth;
            public final float cellHeight;

            public Cell[][] cells;
            /**
             * After construction this holds the reordered target, indexed the same way as cells,
             * with [column][row], where 1 means the cell must be filled.
             */
            public int[][] pattern;

            private Grid(int columns, int rows, float cellWidth, float cellHeight) {
                this.columns = columns;
                this.rows = rows;
                this.cellWidth = cellWidth;
                this.cellHeight = cellHeight;

                pattern = new int[][]
                        {{0, 1, 1, 0, 0, 0, 1, 1, 0},
                                {1, 1, 1, 1, 0, 1, 1, 1, 1},
                                {1, 1, 1, 1, 1, 1, 1, 1, 1},
                                {1, 1, 1, 1, 1, 1, 1, 1, 1},
                                {1, 1, 1, 1, 1, 1, 1, 1, 1},
                                {0, 1, 1, 1, 1, 1, 1, 1, 0},
                                {0, 0, 1, 1, 1, 1, 1, 0, 0},
                                {0, 0, 0, 1, 1, 1, 0, 0, 0},
                                {0, 0, 0, 0, 1, 0, 0, 0, 0}};

                // Rotate the pattern from row order into the grid's column order
                int[][] temp = new int[rows][columns];

                // For each i and j, temp[j][i] = pattern[8 - i][j], so the cell at x index a and y
                // index b is checked against literal row 8 - b, column a. For example, cell (4, 0)
                // takes literal[8][4] = 1 and cell (0, 0) takes literal[8][0] = 0, which makes the
                // literal's last line the cells placed at y offset 0.
                for (int i = 0; i < columns; i++) {
                    for (int j = 0; j < rows; j++) {
                        temp[j][i] = pattern[columns - i - 1][j];
                    }
                }

                pattern = temp;
                buildCells();
            }

            /**
             * A single drawable from mark.png is shared by all 81 cells. Each cell is placed at i
             * × cellWidth, j × cellHeight, for example (2, 3) at 84, 126.
             */
            public final void buildCells() {
                q cell = Level048.this.getDrawable("mark.png");
                // Indexed [column][row] with the same i and j used for placement, which is what
                // lets checkSolved compare it directly with the reordered pattern.
                cells = new Cell[columns][rows];

                for (int i = 0; i < columns; i++) {
                    for (int j = 0; j < rows; j++) {
                        Cell c = new Cell(cell);
                        c.d(i * cellWidth, j * cellHeight);
                        c.f(cellWidth, cellHeight);
                        b(c);
                        cells[i][j] = c;

                        if (Config.debug) {
                            Actor outline = new Button(0, 0, cellWidth, cellHeight);
                            // With its touch disabled, the debug outline does not take taps meant
                            // for the cell's listener.
                            outline.a(Touchable.disabled);
                            c.b(outline);
                        }
                    }
                }
            }

            /**
             * One toggleable square. Its filled flag is the only state checkSolved reads, and the
             * image actions only mirror that flag.
             */
            private class Cell extends Group {
                public Sprite image;
                public boolean filled;

                private Cell(q region) {
                    image = new Sprite(region);
                    image.d(5, 4);
                    image.U();

                    // Calling empty() here ensures every cell starts with filled false, so a fresh
                    // grid never matches a pattern that has any 1s.
                    empty();

                    b(image);

                    // Each tap flips the cell and then checks the whole grid, so the puzzle
                    // completes on the tap that makes the last cell match.
                    b(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            SoundManager.getInstance().playClick();
                            if (filled) empty();
                            else fill();

                            checkSolved();
                        }
                    });
                }

                public final void empty() {
                    image.a(Actions.d(0, 1, 0.3f, Interpolation.N));
                    filled = false;
                }

                public final void fill() {
                    image.a(Actions.d(1, 1, 0.3f, Interpolation.O));
                    filled = true;
                }

                public int getValue() {
                    // Turns the flag into the same 0 or 1 values stored in pattern, so the two can
                    // be compared with !=.
                    return filled?1:0;
                }
            }

            /**
             * Scans every column and row and returns at the first mismatch, so complete() is only
             * reached when all 81 values agree.
             */
            public final void checkSolved() {
                for (int i = 0; i < columns; i++) {
                    for (int j = 0; j < rows; j++) {
                        if (pattern[i][j] != cells[i][j].getValue()) return;
                    }
                }

                Level048.this.complete();
            }

        }

    }

}
