/*
 * Shows a hotspot that opens a slide-in 9x9 tap grid, and solving the grid opens the entrance bar.
 * resetCompleted builds the scene and wires the hotspot to Puzzle.show. Puzzle owns a dimmed
 * backdrop, a sliding panel holding the image and Grid, and a help overlay. Each Cell toggles a
 * lit flag on tap and asks Grid.verifySolved to compare all cells with the stored pattern, and
 * only a full match calls tryComplete. onComplete then locks the puzzle, hides it after a delay
 * and opens the bar, so checkSolved can simply return true.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import util.Easing;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import app.settings.GameSettings;

import audio.ResourceManager;
import audio.SoundManager;

// Level 48: entrance bar opened by a 9x9 grid puzzle
public class Level048 extends LevelBase {
    private Entrance bar;
    /**
     * Tap area that opens the puzzle; it is removed on completion so it cannot reopen it.
     */
    private DebugRegion hotspot;
    private Puzzle puzzle;

    public Level048() {
        super();
        levelId = 48;
    }

    @Override
    protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();

        // Removing the hotspot and disabling touch on the puzzle first stops further opens and
        // cell toggles while the 1 s delayed hide and the 1.5 s bar opening play out.
        hotspot.remove();
        puzzle.setTouchable(Touchable.disabled);
        puzzle.addAction(Actions.delay(1, Actions.run(puzzle::hide)));
        bar.openAfter(1.5f);
    }

    /**
     * The real solve check is Grid.verifySolved, which calls tryComplete only once every cell
     * matches, so no further test is needed here.
     */
    @Override
    protected boolean checkSolved() {
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage bg = new BackgroundImage(levelId);

        bar = new Entrance(levelId);
        bar.layout(113, 130, 231, 130);

        puzzle = new Puzzle();

        hotspot = new DebugRegion(378f, 267f, 100f, 100f);

        // The addActor order is also the draw order, so the puzzle is drawn above the hotspot, bar
        // and background.
        addActor(bg);
        addActor(bar);
        addActor(hotspot);
        addActor(puzzle);

        // The puzzle starts hidden, and its panel also starts off-screen at y -500, so show must
        // both make it visible and slide the panel in.
        puzzle.setVisible(false);

        hotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignores taps while the puzzle is open or while actions are queued on the Puzzle
                // group itself, such as the delayed hide added by onComplete.
                if (puzzle.isVisible() || puzzle.getActions().size > 0) {
                    return;
                }

                SoundManager.getInstance().playClickSound();
                puzzle.show();
            }
        });
    }

    /**
     * Overlay group holding the dim backdrop, the sliding panel with image and grid, and the help
     * overlay; show and hide switch the visibility of the whole group.
     */
    private class Puzzle extends Group {
        private FadeImage background;
        private FadeImage puzzleImage;
        private Group puzzleGroup;
        private Grid grid;

        public void hide() {
            // Slides the panel back to the off-screen start y of -500 in 0.4 s and then hides it,
            // which is the position show starts from.
            puzzleGroup.addAction(Actions.sequence(Actions.moveTo(10, -500, 0.4f, Easing.exit), Actions.hide()));
            // The backdrop fades at the same time, and only after its 0.4 s fade ends does the
            // whole Puzzle become invisible, which is what the hotspot listener checks before
            // reopening.
            background.addAction(Actions.sequence(Actions.fadeOut(0.4f, Easing.fadeOut), Actions.run(new Runnable() {
                @Override
                public void run() {
                    setVisible(false);
                }
            })));
        }

        /**
         * Builds a help screen that starts hidden at alpha 0, plus a tap area at the left edge
         * that fades it in; tapping the screen fades it out again.
         */
        public void addHelpOverlay() {
            FadeImage bg = new FadeImage(ResourceManager.getInstance().getAtlasRegion("point", "gfx/atlas/game_elements_basic.atlas"));
            bg.setColor(0, 0, 0, 0.6f);
            // The dim layer spans the whole level, taken from the enclosing level's size.
            bg.setSize(Level048.this.getWidth(), Level048.this.getHeight());

            FadeImage helpImage = new FadeImage(levelId, "help.png");
            // Centers the help image on the level, shifted 39 units below the vertical center.
            helpImage.setPosition(Level048.this.getWidth() / 2 - helpImage.getWidth() / 2,
                    Level048.this.getHeight() / 2 - helpImage.getHeight() / 2 - 39);

            Group group = new Group();
            group.setVisible(false);
            group.getColor().a = 0;
            // Offsets the overlay by the negative of the Puzzle's position as read at this point,
            // so its children are placed in level coordinates.
            group.setPosition(-getX(), -getY());
            group.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.getInstance().playClickSound();
                    // Both listeners play the click sound first but ignore the tap while a fade is
                    // still running, so a show and a hide never overlap.
                    if (group.getActions().size > 0) {
                        return;
                    }
                    group.addAction(Actions.sequence(Actions.fadeOut(0.3f, Easing.fadeOut), Actions.hide()));
                }
            });

            bg.setPosition(0, -20);

            group.addActor(bg);
            group.addActor(helpImage);

            // Tap area 90 by 130 at the left edge, at y 390, that opens the help; it is added
            // before the overlay group, so the overlay draws above it.
            Actor openButton = new DebugRegion(0, 390, 90, 130);
            openButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.getInstance().playClickSound();
                    if (group.getActions().size > 0) {
                        return;
                    }
                    group.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(0.3f, Easing.fadeIn)));
                }
            });

            addActor(openButton);
            addActor(group);
        }

        /**
         * Slides the panel from y -500 to 50 in 0.4 s, so the panel must be at its off-screen
         * start when this is called.
         */
        public void show() {
            setVisible(true);
            puzzleGroup.addAction(Actions.sequence(Actions.show(), Actions.moveTo(10, 50, 0.4f, Easing.enter)));
            // Restores the backdrop to 0.6 alpha after hide has faded it to 0; on the first show
            // it is already 0.6 from the constructor, so no change is seen.
            background.addAction(Actions.alpha(0.6f, 0.3f, Easing.fadeIn));
        }

        private Puzzle() {
            background = new FadeImage(ResourceManager.getInstance().getAtlasRegion("point", "gfx/atlas/main.atlas"));
            // Full 480 by 800 dim layer; tapping it closes the puzzle unless actions are queued on
            // the Puzzle group.
            background.setSize(480, 800);
            background.setColor(0, 0, 0, 0.6f);
            background.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (puzzle.getActions().size > 0) {
                        return;
                    }
                    SoundManager.getInstance().playClickSound();
                    hide();
                }
            });

            puzzleImage = new FadeImage(levelId, "puzzle.png");

            // 9 by 9 cells of 42 units give a 378 by 378 grid, placed at (82, 1) inside the panel
            // over the puzzle image.
            grid = new Grid(9, 9, 42, 42);
            grid.setPosition(82, 1);

            puzzleGroup = new Group();
            // Starts at the same off-screen spot that hide returns it to.
            puzzleGroup.setPosition(10, -500);

            puzzleGroup.addActor(puzzleImage);
            puzzleGroup.addActor(grid);

            addActor(background);
            addActor(puzzleGroup);

            addHelpOverlay();
        }

        /**
         * Grid of tap cells plus the target pattern; cells[x][y] holds the cell at column x from
         * the left and row y from the bottom.
         */
        private class Grid extends Group {
            private final int rows;
            private final int columns;
            private final float cellWidth;
            private final float cellHeight;
            private int[][] pattern;
            private Cell[][] cells;

            /**
             * Stops at the first cell whose state differs from the pattern, so tryComplete is
             * reached only when all cells match.
             */
            private void verifySolved() {
                // Check if all cells match pattern
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < columns; j++) {
                        if (pattern[i][j] != cells[i][j].getState()) {
                            return;
                        }
                    }
                }
                tryComplete();
            }

            private void buildCells() {
                // One drawable is shared by all cells, and each cell is added as a child of the
                // grid.
                TextureRegionDrawable cellDrawable = getDrawable("mark.png");
                cells = new Cell[rows][columns];
                for (int row = 0; row < rows; row++) {
                    for (int col = 0; col < columns; col++) {
                        Cell cell = new Cell(cellDrawable);
                        // The first index sets x and the second sets y, so cells[2][0] lands at
                        // (84, 0), the bottom of the third column.
                        cell.setPosition(row * cellWidth, col * cellHeight);
                        cell.setSize(cellWidth, cellHeight);
                        addActor(cell);
                        cells[row][col] = cell;

                        // In debug mode each cell gets an outline region; it is untouchable, so
                        // taps still reach the cell.
                        if (GameSettings.isDebug) {
                            Actor debugRegion = new DebugRegion(0, 0, cellWidth, cellHeight);
                            debugRegion.setTouchable(Touchable.disabled);
                            cell.addActor(debugRegion);
                        }
                    }
                }
            }

            private Grid(int rows, int columns, float cellWidth, float cellHeight) {
                super();

                this.rows = rows;
                this.columns = columns;
                this.cellWidth = cellWidth;
                this.cellHeight = cellHeight;

                // Rows are written top row first, as seen on screen; 1 means the cell must be lit
                // and 0 that it must be off.
                this.pattern = new int[][]{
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

                // rotate the pattern so it is indexed like the cells
                int[][] rotated = new int[columns][rows];
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < columns; j++) {
                        // Source row rows - i - 1 becomes y = i, flipping the rows to bottom-up,
                        // and source column j becomes x; for example the lone 1 at pattern[8][4]
                        // goes to rotated[4][0], the cell at (168, 0).
                        rotated[j][i] = pattern[rows - i - 1][j];
                    }
                }
                pattern = rotated;

                buildCells();
            }

            /**
             * One tappable square whose image collapses to zero width when off and grows back to
             * full scale when on.
             */
            private class Cell extends Group {
                private boolean lit;
                private FadeImage image;

                /**
                 * The lit flag changes at once, before the 0.3 s scale animation ends, so
                 * verifySolved sees the new state right away.
                 */
                private void turnOff() {
                    image.addAction(Actions.scaleTo(0f, 1f, 0.3f, Easing.exit));
                    lit = false;
                }

                private void turnOn() {
                    image.addAction(Actions.scaleTo(1f, 1f, 0.3f, Easing.enter));
                    lit = true;
                }

                /**
                 * Returns 1 or 0 so the state can be compared directly with the int pattern.
                 */
                public int getState() {
                    return lit ? 1 : 0;
                }

                private Cell(TextureRegionDrawable cellDrawable) {
                    super();

                    image = new FadeImage(cellDrawable);
                    image.setPosition(5, 4);
                    // A centered origin makes the horizontal scale collapse toward the middle of
                    // the image.
                    image.centerOrigin();
                    // Every cell starts off.
                    turnOff();

                    addActor(image);

                    addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            SoundManager.getInstance().playClickSound();

                            if (lit) {
                                turnOff();
                            } else {
                                turnOn();
                            }

                            // Checks the whole grid after every toggle, so the last correct tap
                            // completes the level.
                            verifySolved();
                        }
                    });
                }
            }
        }
    }
}
