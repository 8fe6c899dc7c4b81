/*
 * Builds a level with an entry and a button region that opens a sliding overlay holding a 9 by 9
 * grid puzzle. Clicking a cell toggles its mark, and after each toggle the grid compares every
 * cell against a fixed target picture, calling the inherited checkSuccess on a full match.
 * onSuccess then makes the overlay untouchable, hides it after one second and opens the entry
 * after 1.5 seconds. The overlay also holds a help image that fades in from its own button and
 * fades out when clicked.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

import java.lang.reflect.Array;

public class Level048 extends GameScene {
    private Region puzzleButton;
    private Entry entry;
    private Puzzle puzzle;

    public Level048() {
        levelNumber = 48;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);

        entry = new Entry(levelNumber);
        entry.setPosition(113, 130, 231, 130);

        puzzle = new Puzzle();
        puzzleButton =  new Region(378, 267, 100, 100);

        addActor(background);
        addActor(entry);
        addActor(puzzleButton);
        addActor(puzzle);

        puzzle.setVisible(false);

        // The Puzzle group's own action list stays empty during show and hide, because those add
        // actions to its children; it is non-empty only during the delayed hide queued by
        // onSuccess, so this guard blocks reopening in that second.
        puzzleButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!puzzle.isVisible() && puzzle.getActions().size == 0){
                    AudioManager.instance().playClick();
                    puzzle.show();
                }
            }
        });
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().playExcellent();
        puzzleButton.remove();
        // Touchable.disabled on a group stops touch events for the group and all its children, so
        // no cell can be toggled after the match.
        puzzle.setTouchable(Touchable.disabled);

        puzzle.addAction(Actions.delay(1, Actions.run(new Runnable() {
            @Override
            public void run() {
                puzzle.hide();
            }
        })));

        addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                entry.open();
            }
        })));
    }

    /**
     * Full-screen overlay: a dimming backdrop, a panel that slides in from below, and a help
     * layer. show() and hide() only animate children and then set the group's visibility.
     */
    private class Puzzle extends Group {
        private Sprite bg;
        private Sprite puzzleBg;
        private Grid grid;

        private Group puzzleGroup;


        private Puzzle(){
            bg = new com.zalvotro.doors.seasons.engine.entities.objects.Sprite(ResManager.
                    instance().getTexture("point", "gfx/atlas/main.atlas"));
            // Covers the 480 by 800 screen, so a click anywhere outside the panel lands here and
            // closes the overlay.
            bg.setSize(480, 800);
            bg.setColor(0, 0, 0, 0.6f);
            bg.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Checks the outer puzzle's own actions, which are non-empty only while
                    // onSuccess's delayed hide is pending.
                    if (puzzle.getActions().size == 0){
                        AudioManager.instance().playClick();
                        hide();
                    }

                }
            });

            puzzleBg = new Sprite(levelNumber, "puzzle.png");

            // Nine columns and nine rows of 42 by 42 cells, so the grid is 378 units wide and
            // tall.
            grid = new Grid(9, 9, 42, 42);
            grid.setPosition(82, 1);

            puzzleGroup = new Group();
            // The panel starts at y = -500, off screen below, and show() slides it up to y = 50.
            puzzleGroup.setPosition(10, -500);
            puzzleGroup.addActor(puzzleBg);
            puzzleGroup.addActor(grid);

            addActor(bg);
            addActor(puzzleGroup);

            initSample();
        }

        public void initSample(){
            // Help layer: a dimmed backdrop plus a help image centred on the scene and nudged 39
            // units down, hidden until its button is clicked.
            Sprite sampleBg = new Sprite(ResManager.instance().getTexture("point",
                    "gfx/atlas/game_elements_basic.atlas"));
            sampleBg.setColor(0, 0, 0, 0.6f);
            sampleBg.setSize(Level048.this.getWidth(), Level048.this.getHeight());

            Sprite sample = new Sprite(levelNumber, "help.png");
            sample.setPosition(Level048.this.getWidth() / 2 - sample.getWidth() / 2,
                    Level048.this.getHeight() / 2 - sample.getHeight() / 2 - 39);

            final Group sampleGroup = new Group();
            sampleGroup.setVisible(false);
            sampleGroup.getColor().a = 0;
            // Offsets the layer by the Puzzle group's own position at this point, so its children
            // line up with the scene origin.
            sampleGroup.setPosition(-getX(), -getY());

            sampleGroup.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.instance().playClick();
                    // The guard stops a second fade from stacking on one still running; the click
                    // sound still plays either way.
                    if (sampleGroup.getActions().size == 0) {
                        sampleGroup.addAction(Actions.sequence(
                                Actions.fadeOut(0.3f, Interpolation.sineIn),
                                Actions.hide()));
                    }
                }
            });

            sampleBg.setPosition(0, -20);
            sampleGroup.addActor(sampleBg);
            sampleGroup.addActor(sample);

            Region sampleButton = new com.zalvotro.doors.seasons.engine.entities.objects.Region(0, 390, 90, 130);
            sampleButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.instance().playClick();

                    if (sampleGroup.getActions().size == 0){
                        sampleGroup.addAction(Actions.sequence(Actions.show(),
                                Actions.fadeIn(0.3f, Interpolation.sineOut)));
                    }
                }
            });

            // Added after puzzleGroup, so the help layer is drawn over the grid and receives
            // touches before it.
            addActor(sampleButton);
            addActor(sampleGroup);
        }

        public void show(){
            setVisible(true);

            puzzleGroup.addAction(Actions.sequence(Actions.show(), Actions.moveTo(10, 50, 0.4f, Interpolation.swingOut)));
            // Restores the backdrop alpha to 0.6, since hide() faded it to zero on the previous
            // close.
            bg.addAction(Actions.alpha(0.6f, 0.3f, Interpolation.sineOut));
        }

        public void hide(){
            puzzleGroup.addAction(Actions.sequence(
                    Actions.moveTo(10, -500, 0.4f, Interpolation.swingIn),
                    Actions.hide()));
            // The whole group becomes invisible only after the 0.4 s fade ends, so the slide-out
            // animation stays on screen.
            bg.addAction(Actions.sequence(
                    Actions.fadeOut(0.4f, Interpolation.sineIn),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Puzzle.this.setVisible(false);
                        }
                    })));
        }

        /**
         * cells[i][j] holds column i and row j, with row 0 at the bottom because y grows upward;
         * solution is stored with the same indexing.
         */
        private class Grid extends Group {
            private Cell[][] cells;
            private final int n;
            private final int m;
            private final float cellWidth;
            private final float cellHeight;

            private int[][] solution;

            private Grid(int n, int m, float cellWidth, float cellHeight) {
                this.n = n;
                this.m = m;
                this.cellWidth = cellWidth;
                this.cellHeight = cellHeight;

                solution = new int[][]{
                        {0, 1, 1, 0, 0, 0, 1, 1, 0},
                        {1, 1, 1, 1, 0, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1, 1, 1, 1},
                        {1, 1, 1, 1, 1, 1, 1, 1, 1},
                        {0, 1, 1, 1, 1, 1, 1, 1, 0},
                        {0, 0, 1, 1, 1, 1, 1, 0, 0},
                        {0, 0, 0, 1, 1, 1, 0, 0, 0},
                        {0, 0, 0, 0, 1, 0, 0, 0, 0},
                };

                // Re-index the picture so it matches cells[column][row] with row 0 at the bottom
                final int[] intCell = new int[] { m, n };
                int[][] solutionRotate = (int[][])Array.newInstance(int.class, intCell);

                for (int i = 0; i < n; i++) {
                    for (int j = 0; j < m; j++) {
                        // Literal row (n-1)-i becomes row i counted from the bottom: for i=8 and
                        // j=0, solutionRotate[0][8] takes solution[0][0], the top-left entry, and
                        // for i=0 and j=4, solutionRotate[4][0] takes solution[8][4], the
                        // bottom-centre entry.
                        solutionRotate[j][i] = solution[(n - 1) - i][j];
                    }
                }

                solution = solutionRotate;

                initGrid();
            }

            private void initGrid() {
                final TextureRegionDrawable markTexture = new TextureRegionDrawable(
                        new TextureRegion((Texture)ResManager.instance().get("gfx/game/levels/048/mark.png")));

                final int[] intCell = new int[] { n, m };
                // java.lang.reflect.Array.newInstance with a dimension array builds a rectangular
                // n by m Cell array.
                final Cell[][] cells = (Cell[][]) Array.newInstance(Cell.class, intCell);

                for (int i = 0; i < n; i++) {
                    for (int j = 0; j < m; j++) {
                        Cell cell = new Cell(markTexture);
                        // Cells are laid edge to edge, so cell (i, j) starts at (i*42, j*42)
                        // inside the grid.
                        cell.setPosition(i * cellWidth, j * cellHeight);
                        cell.setSize(cellWidth, cellHeight);
                        addActor(cell);
                        cells[i][j] = cell;
                    }
                }
                this.cells = cells;
            }

            /**
             * Runs after every toggle and returns at the first cell that differs, so checkSuccess
             * is called only when all 81 cells match their target value.
             */
            private void checkSolution() {
                for (int i = 0; i < n; i++) {
                    for (int j = 0; j < m; j++) {
                        if (solution[i][j] != cells[i][j].getState()) {
                            return;
                        }
                    }
                }

                checkSuccess();
            }

            public Cell[][] getCells() {
                return cells;
            }

            /**
             * Toggleable square whose state is 1 when marked and 0 when not; the mark shows by
             * scaling its width.
             */
            private class Cell extends Group {
                private boolean enabled;

                private Sprite mark;

                private Cell(TextureRegionDrawable markTexture) {
                    mark =  new com.zalvotro.doors.seasons.engine.entities.objects.Sprite(markTexture);
                    mark.setPosition(5, 4);
                    // Centring the origin makes the width scale shrink and grow the mark around
                    // its middle rather than its left edge.
                    mark.setOriginToCenter();
                    // Cells start unmarked, so the mark animates from full width to width zero
                    // while the panel is still off screen.
                    off();

                    addActor(mark);

                    addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            AudioManager.instance().playClick();
                            if (enabled) {
                                off();
                            } else {
                                on();
                            }
                            checkSolution();
                        }
                    });
                }

                public int getState() {
                    return enabled ? 1 : 0;
                }

                private void on() {
                    mark.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut));
                    // The flag flips at once rather than when the animation ends, so checkSolution
                    // sees the new state straight after a click.
                    enabled = true;
                }

                private void off() {
                    mark.addAction(Actions.scaleTo(0, 1, 0.3f, Interpolation.swingIn));
                    enabled = false;
                }
            }
        }
    }
}
