/*
 * Builds level 34, a door scene in which a button fades in a 4×4 arrow puzzle and a tap on the
 * background fades it out again. Each grid cell shows how many arrows currently point through it,
 * against a fixed target. Arrows sit on a ring of border positions one cell outside the grid, and
 * tapping one turns it among three neighbouring 45-degree directions, which recomputes the cells
 * it covers and then rechecks every cell. When every cell matches its target, the puzzle locks
 * input, plays a win effect, slides off screen and calls completeLevel. A "?" tile opens a dimmed
 * overlay with a sample image, and a tap on the overlay closes it.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.game.engine.core.system.scene.level.BaseLevel;
import com.game.engine.core.system.service.Assets;
import com.game.engine.core.system.service.SoundManager;
import com.game.engine.core.view.actor.Background;
import com.game.engine.core.view.actor.Background2;
import com.game.engine.core.view.actor.Button;
import com.game.engine.core.view.actor.Sprite;
import f.e.a.l.m_2;

public class Level034 extends BaseLevel {

    /**
     * Assigned near the end of create(); the click listeners read it only when a tap arrives, by
     * which time it is set.
     */
    public Puzzle puzzle;

    public Background2 background2;
    public Button button;

    public Level034() {
        super();

        levelNumber = 34;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        // A tap on the puzzle hits the puzzle itself, which is added after the background, so only
        // taps outside it reach this listener and close it.
        background.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignores taps while a fade or the solve sequence is still running on the puzzle,
                // so animations never stack.
                if (puzzle.getActions().size != 0) return;

                if (puzzle.isVisible()) {
                    SoundManager.getInstance().playClick();

                    puzzle.addAction(Actions.sequence(Actions.fadeOut(0.3f, Interpolation.z), Actions.hide()));
                }
            }
        });

        background2 = new Background2(levelNumber);
        background2.setBounds(145, 124, 239, 124);

        button    = new Button(90, 0, 300, 100);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (puzzle.getActions().size != 0) return;

                if (!puzzle.isVisible()) {
                    SoundManager.getInstance().playClick();

                    // show() comes first so the fade-in runs on a visible actor, starting from the
                    // zero alpha left by the initial setup or the last fade-out.
                    puzzle.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(0.3f, Interpolation.z)));
                }
            }
        });

        puzzle = new Puzzle();
        puzzle.setPosition(1, 20);
        // Starts hidden and fully transparent so the first fade-in animates from nothing.
        puzzle.setVisible(false);
        puzzle.getColor().a = 0f;

        // Added bottom to top: the puzzle goes last, so it draws over the scene and receives hits
        // before the background.
        addActor(background);
        addActor(background2);
        addActor(button);
        addActor(puzzle);
    }

    @Override
    public void exitLevel() {
        button.reset();

        // The door opens only after the puzzle has dropped 600 units and been hidden, because
        // open() is the last step of the sequence.
        puzzle.addAction(Actions.sequence(Actions.moveBy(0, -600, 0.7f, Interpolation.N), Actions.hide(), Actions.run(new Runnable() {
            @Override
            public void run() {
                background2.open();
            }
        })));
    }

    @Override
    public boolean canExit() {
        return true;
    }

    /**
     * Group holding the board image, the Grid offset one cell from the corner, the ring of Arrows
     * and the hint layers; order matters because arrows query the grid as soon as they are built.
     */
    private class Puzzle extends Group {

        public final int rows;
        public final int cols;
        /**
         * Target count per cell, indexed [row][col]; rows and cols come from it while Grid
         * allocates a fixed 4×4 array, so it must stay 4×4.
         */
        public int[][] values;
        public final float cellWidth;
        public final float cellHeight;

        public Grid grid;
        public Array<Arrow> arrows;

        /**
         * Set once by checkSolved; arrow taps are ignored from then on.
         */
        public boolean solved;

        public Group gridLayer; /* Grid layer */
        public Group sampleLayer; /* Sample layer */

        private Puzzle() {
            super();

            // The board image defines the puzzle's size, which buildLayers later uses to centre
            // the sample image.
            Sprite background = new Sprite(levelNumber, "grid_4-4.png");
            addActor(background);
            setSize(background.getWidth(), background.getHeight());

            solved = false;

            values = new int[][] {
                        {2,1,5,3},
                        {3,3,3,8},
                        {3,0,3,3},
                        {3,4,3,3},
            };

            rows = values.length;
            cols = values[0].length;

            // Cell pitch in puzzle coordinates, shared by the grid layout and arrow placement so
            // both sit on one lattice.
            cellWidth = 79f;
            cellHeight = 78f;

            grid = new Grid();
            // Shifted one cell right and up to leave lattice position 0 free for arrows; this is
            // why arrow coordinates run 0 to 5 and updateCells subtracts one.
            grid.setPosition(cellWidth, cellHeight);
            addActor(grid);

            // Must follow grid creation: each Arrow calls updateCells in its constructor, which
            // reads grid cells.
            createArrows();

            // Added after the arrows, so the overlay draws above the whole board and catches taps
            // while visible.
            buildLayers();
        }

        /**
         * Returns at the first cell that is not complete; otherwise marks the puzzle solved and
         * runs the finish sequence. Called after each rotation, once the new ray is counted.
         */
        public final void checkSolved() {
            Grid.Cell[][] cells = grid.getCells();
            for (int j = 0; j < rows; j++)
                for (int i = 0; i < cols; i++)
                    if (!cells[j][i].isComplete()) return;

            solved = true;

            // Blocks further taps on the board while the win sequence plays.
            setTouchable(Touchable.disabled);

            // Runs its steps one after another: a 0.3 s wait, then the win sound and arrow pulse,
            // then a further 1 s wait before the slide-out and completeLevel.
            addAction(Actions.sequence(
                    Actions.delay(0.3f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            SoundManager.getInstance().playWin();

                            for (Arrow arrow : arrows) {
                                // Drops anything still queued on the arrow before adding the
                                // pulse, which grows to 1.2 and back to 1 over one second.
                                arrow.clearActions();
                                arrow.addAction(Actions.sequence(
                                        Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.O),
                                        Actions.scaleTo(1f, 1f, 0.5f, Interpolation.y))
                                );
                            }

                        }
                    })),
                    Actions.delay(1f, Actions.sequence(
                            Actions.b(0.5f),
                            Actions.moveTo(getX(), -600, 0.5f, Interpolation.N),
                            Actions.hide(),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Hands completion to the level once the puzzle has left the
                                    // screen and been hidden.
                                    Level034.this.completeLevel();
                                }
                            })
                    ))
            ));  /* delay with action */
        }

        /**
         * Arguments are id, starting direction, row and col on the 6×6 border lattice: each group
         * of four shares one edge (row 0, col 5, row 5 or col 0) and starts facing across the
         * grid.
         */
        public final void createArrows() {
            arrows = new Array<Arrow>();
            // Direction 2 from (0,1) starts at grid cell (0,0) and walks along increasing row
            // index to (3,0); its key is 1.
            arrows.add(new Arrow(2, 2, 0, 1));
            arrows.add(new Arrow(3, 2, 0, 2));
            arrows.add(new Arrow(1, 2, 0, 3));
            arrows.add(new Arrow(1, 2, 0, 4));
            // Direction 4 from (1,5) starts at grid cell (0,3) and walks down the col index to
            // (0,0); its key is 15.
            arrows.add(new Arrow(4, 4, 1, 5));
            arrows.add(new Arrow(5, 4, 2, 5));
            arrows.add(new Arrow(5, 4, 3, 5));
            arrows.add(new Arrow(5, 4, 4, 5));
            arrows.add(new Arrow(6, 6, 5, 4));
            arrows.add(new Arrow(7, 6, 5, 3));
            arrows.add(new Arrow(6, 6, 5, 2));
            arrows.add(new Arrow(6, 6, 5, 1));
            arrows.add(new Arrow(0, 0, 4, 0));
            arrows.add(new Arrow(7, 0, 3, 0));
            arrows.add(new Arrow(0, 0, 2, 0));
            arrows.add(new Arrow(0, 0, 1, 0));
            // Each arrow has already counted itself into its cells during construction, so the
            // labels show the starting totals.
            for (Arrow arrow : arrows) addActor(arrow);
        }

        /**
         * Creates the "?" tile that opens the hint, and the hidden overlay with the sample image;
         * both are puzzle children, so they fade with it.
         */
        public void buildLayers() {
            /** --- Grid layer --- */
            Sprite cell = new Sprite(levelNumber, "cell.png");

            Label.LabelStyle style = Assets.getInstance().getLabelStyle("large");
            Label label = new Label("?", style);
            label.setFontScale(1.5f);
            label.setPosition(-4, 3);
            label.setSize(cell.getWidth(), cell.getHeight());
            // Alignment 1 is centre in libGDX, placing the "?" in the middle of the cell-sized
            // label.
            label.setAlignment(1);

            gridLayer = new Group();
            gridLayer.setPosition(395, 389);
            gridLayer.setSize(cell.getWidth(), cell.getHeight());
            gridLayer.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.getInstance().playClick();

                    // A tap during a fade is ignored, though the click sound still plays because
                    // it comes before this check.
                    if (sampleLayer.getActions().size != 0) return;

                    /* Enable sample layer */
                    sampleLayer.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(0.3f, Interpolation.z)));
                }
            });

            gridLayer.addActor(cell);
            gridLayer.addActor(label);

            /** --- Sample layer --- */
            Sprite point = new Sprite(Assets.getInstance().getRegion("point", "gfx/atlas/game_elements_basic.atlas"));
            // Semi-transparent black sized to the whole level, dimming everything under the
            // sample.
            point.setColor(0, 0, 0, 0.6f);
            point.setSize(Level034.this.getWidth(), Level034.this.getHeight());

            Sprite sample = new Sprite(levelNumber, "sample.png");
            // Centres the sample within the puzzle's size, already set from the board image.
            sample.setPosition(getWidth() / 2 - sample.getWidth() / 2, getHeight() / 2 - sample.getHeight() / 2);

            sampleLayer = new Group();
            // Hidden actors receive no hits, so while closed the overlay never blocks the board.
            sampleLayer.setVisible(false);
            sampleLayer.getColor().a = 0f;
            sampleLayer.setPosition(-getX(), -getY());
            // Any tap on the overlay closes it, again only when no fade is running.
            sampleLayer.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.getInstance().playClick();

                    if (sampleLayer.getActions().size != 0) return;

                    sampleLayer.addAction(Actions.sequence(
                            Actions.fadeOut(0.3f, Interpolation.y), Actions.hide()));
                }
            });

            point.setPosition(0, -20);
            sampleLayer.addActor(point);
            sampleLayer.addActor(sample);

            /* Add */
            addActor(gridLayer);
            // Added last so, when visible, it draws over the grid, arrows and "?" tile and
            // intercepts their taps.
            addActor(sampleLayer);
        }

        private class Grid extends Group {

            public Cell[][] cells;

            private Grid() {
                super();

                Label.LabelStyle style = Assets.getInstance().getLabelStyle("digit");
                cells = new Cell[4][4];
                for (int j = 0; j < rows; j++) {
                    for (int i = 0; i < cols; i++) {
                        Cell cell = new Cell(values[j][i], style);
                        // The first index drives x and the second drives y, so on screen row is
                        // horizontal and col vertical, matching how Arrow places itself.
                        cell.setPosition(j * cellWidth, i * cellHeight);
                        addActor(cell);

                        cells[j][i] = cell;
                    }
                }
            }

            public Cell[][] getCells() {
                return cells;
            }

            /**
             * Returns null outside 0..rows-1 or 0..cols-1; updateCells treats that null as the end
             * of an arrow's ray.
             */
            public Cell cellAt(int row, final int col) {
                if (row >= 0 && row < rows
                        && col >= 0 && col < cols)
                    return cells[row][col];

                return null;
            }

            /**
             * Shows its count as "count/target"; the count is kept in counter, tagged per arrow by
             * key.
             */
            private class Cell extends Group {

                public final int target;
                public m_2 counter;
                public Label label;

                /* Arrows may overlap */
                private Cell(final int target, Label.LabelStyle style) {
                    super();

                    this.target = target;
                    this.counter = new m_2();

                    label = new Label("0/" + target, style);
                    label.setPosition(cellWidth / 2 - label.c() / 2, cellHeight / 2 - label.e() / 2 - 4);
                    addActor(label);
                }

                public final boolean isComplete() {
                    // Compares the value shown before the slash with the target by exact equality.
                    return counter.b == target;
                }

                public final void updateLabel() {
                    label.setText(counter.b + "/" + target);
                }

                public void addArrow(int key) {
                    // counter.a is skipped when counter.b(key) is true for this key; keys are
                    // distinct per arrow because row and col stay below 10.
                    if (!counter.b(key)) counter.a(key);

                    updateLabel();
                }

                /**
                 * Called on every cell of the old ray before the new ray is added.
                 */
                public void removeArrow(int key) {
                    counter.f(key);

                    updateLabel();
                }

            }
        }

        /**
         * Sprite on the border lattice whose direction selects a straight ray of grid cells; it
         * keeps that ray in cells so it can undo its counts when turned.
         */
        private class Arrow extends Sprite {

            public final int id;
            /**
             * Counts 45-degree clockwise steps; rotate keeps it within origin-1..origin+1, so for
             * origin 0 it can be -1, which both updateCells and setRotation treat like 7.
             */
            public int direction;
            public final int origin;

            /* Arrow cell */
            public final int row;
            public final int col;

            /* Cells indicated by arrow */
            public final int key;
            public Array<Grid.Cell> cells;

            public Arrow(int id, int direction, final int row, final int col) {
                super(levelNumber, "arrow.png");

                this.id = id;
                this.direction = direction;
                this.origin = direction;

                this.row = row;
                this.col = col;
                // row*10+col gives each arrow its own key, e.g. (5,4) gives 54.
                this.key = row * 10 + col;

                cells = new Array<Grid.Cell>();
                // Registers the starting ray in the cells, so grid must already exist.
                updateCells();

                setPosition(row * cellWidth, col * cellHeight);
                // Pivots around the sprite's centre so turning keeps it in its lattice slot.
                setOriginCenter();
                setRotation(direction * -45);

                addArrowListener();
            }

            /**
             * Cycles origin, origin+1, origin-1 and back: for origin 2 that is 2, 3, 1, 2. Counts
             * change at once and are checked before the 0.3 s turn animation ends.
             */
            public final void rotate() {
                /* Turn arrow to its next direction and update counters */
                if (direction == origin + 1) direction = origin - 1;
                else direction++;

                updateCells();

                addAction(Actions.rotateTo(direction * -45, 0.3f, Interpolation.O));

                /* Check solved */
                Level034.this.puzzle.checkSolved();
            }

            public final void updateCells() {

                // Row step: 0 for directions 0 and 4, +1 for 1 to 3, -1 for 5 to 7 and for -1.
                int deltax;
                if (direction == 0 || direction == 4) deltax = 0;
                else if (direction > 0 && direction < 4) deltax = 1;
                else deltax = -1;

                // Col step: 0 for directions 2 and 6, -1 for 3 to 5, +1 for 0, 1, 7 and -1.
                int deltay;
                if (direction == 2 || direction == 6) deltay = 0;
                else if (direction > 2 && direction < 6) deltay = -1;
                else deltay = 1;

                /* Remove arrow from old counters */
                for (Grid.Cell cell : cells) cell.removeArrow(key);

                /* Update counters */
                cells.clear();
                boolean boundary = false;
                // Subtracting one turns lattice coordinates into grid indices. Direction 0 at
                // (3,0) starts at (2,0) and collects (2,0) to (2,3), while direction 3 at (0,1)
                // starts at (0,-1), leaving the ray empty.
                int cellx = row + deltax - 1, celly = col + deltay - 1;
                // Stops at the first position off the grid, so a ray never skips past a gap.
                while (!boundary) {
                    Grid.Cell cell = grid.cellAt(cellx, celly);
                    if (cell != null) cells.add(cell);
                    else boundary = true;
                    cellx += deltax; celly += deltay;
                }

                for (Grid.Cell cell : cells) cell.addArrow(key);
            }

            public final void addArrowListener() {
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Tap rotations stop once solved, alongside the disabled touchable on the
                        // puzzle.
                        if (Level034.this.puzzle.solved) return;

                        SoundManager.getInstance().playClick();

                        rotate();
                    }
                });
            }
        }

    }
}
