/*
 * Runs a 5×5 light-toggling puzzle that leads to the level's reward. A tap on the switch area
 * fades the Puzzle group in or out, and a tap on the backdrop closes it. The first opening lights
 * every cell, clears them, then lays out the start pattern. Each cell tap toggles that cell's four
 * orthogonal neighbours. Once all 25 cells are lit, the win animation ripples outward from the
 * centre and then calls tryComplete. onComplete slides the puzzle away, grows and animates the
 * flame, and finally shows the gift panel. The listeners read the fields that resetCompleted
 * assigns.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Coordinate;
import math.Easing;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.FadeImage;
import app.scene3.GiftPickup;
import audio.SoundManager;

public class Level031 extends LevelBase {

    private BackgroundImage backdrop;
    private GiftPickup panel;
    private FadeImage flameImage;
    private FadeImage standImage;
    private DebugRegion switchArea;
    private Puzzle puzzle;
    /**
     * True until the switch area first opens the puzzle; every resetCompleted sets it again, so
     * the all-lit flash plays once per rebuild.
     */
    private boolean firstTap;

    public Level031() {
        levelId = 31;

        // Registers both clock sounds with the hint manager as SOUND assets; clock1 is the sound
        // toggleCross plays on each cell tap.
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/clock1.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/clock2.mp3");
    }

    /**
     * Plays the magical sound and makes the gift panel visible; animateFlame queues this one
     * second after the flame has finished growing.
     */
    private void revealPanel() {
        SoundManager.getInstance().playSoundFile("sfx/main/magical_thing.mp3");

        panel.setVisible(true);
    }

    /**
     * Timeline from the call: from 0 to 0.5 s the flame fades in and pops to scale 1, then the
     * endless loops start, so revealPanel runs at 1.5 s. Counted from onComplete that is 0.7 + 1.5
     * = 2.2 s.
     */
    private void animateFlame() {
        SoundManager.getInstance().pauseMusic();

        // Starting at scale 0 lets scaleTo grow the flame from nothing. The origin is set at 45%
        // across and 10% up so the growth and the flips pivot near the flame's base.
        flameImage.setScale(0.0f);
        flameImage.setOrigin(flameImage.getWidth() * 0.45f, flameImage.getHeight() * 0.1f);
        // The first loop flips the flame with instant scaleBy(-2, 0): scaleX 1 becomes -1, and 0.5
        // s later +2 restores 1, so the flame mirrors every half second. The second loop squashes
        // by (+0.05, -0.025) and back, 0.4 s each. Both loops change scale by amounts, so their
        // effects add. The parallel never ends, so revealPanel sits inside it behind a delay
        // rather than after it.
        flameImage.addAction(
                Actions.sequence(
                        Actions.show(),

                        Actions.parallel(
                                Actions.fadeIn(0.5f),
                                Actions.scaleTo(1.0f, 1.0f, 0.5f, Easing.pop)
                        ),

                        Actions.parallel(
                                Actions.forever(
                                        Actions.parallel(
                                                Actions.sequence(
                                                        Actions.scaleBy(-2.0f, 0.0f),
                                                        Actions.delay(0.5f),
                                                        Actions.scaleBy(2.0f, 0.0f),
                                                        Actions.delay(0.5f)
                                                )
                                        )
                                ),

                                Actions.forever(
                                        Actions.parallel(
                                                Actions.sequence(
                                                        Actions.scaleBy(0.05f, -0.025f, 0.4f, Easing.pulse),
                                                        Actions.scaleBy(-0.05f, 0.025f, 0.4f, Easing.pulse)
                                                )
                                        )
                                ),

                                Actions.delay(1.0f, Actions.run(this::revealPanel))
                        )
                )
        );
    }

    @Override
    protected void onComplete() {
        // Removing the switch area first means no further open or close taps can reach the puzzle
        // while it leaves.
        switchArea.remove();

        // Slides the puzzle 600 units down over 0.7 s and then hides it. The flame is queued on
        // the level with the same 0.7 s delay, so it starts as the slide ends.
        puzzle.addAction(
                Actions.sequence(
                        Actions.moveBy(0.0f, -600.0f, 0.7f, Easing.slide),
                        Actions.hide()
                )
        );

        addAction(
                Actions.delay(0.7f, Actions.run(this::animateFlame))
        );
    }

    @Override
    protected boolean checkSolved() {
        // Always reports solved. In this file tryComplete is only called from the puzzle's
        // finishLevel, after every cell is lit.
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        firstTap = true;

        // Every actor is created anew on each call, giving a fresh grid that already shows the
        // start pattern.
        backdrop = new BackgroundImage(levelId);

        panel = new GiftPickup(levelId);
        panel.setPosition(125.0f, 120.0f);
        panel.setSize(225.0f, 350.0f);

        flameImage = new FadeImage(levelId, "flame.png");
        flameImage.setPosition(109.0f, 173.0f);

        standImage = new FadeImage(levelId, "stand.png");
        standImage.setPosition(161.0f, 92.0f);

        // The tap target that opens and closes the puzzle.
        switchArea = new DebugRegion(
                30.0f,
                200.0f,
                100.0f,
                150.0f
        );

        switchArea.addListener(new ClickListener() {

            // Turns every cell off; this is the first step after the all-lit flash.
            private void turnOffCells() {
                Puzzle.Cell[][] cells = puzzle.getGrid().getCells();

                for (int row = 0; row < puzzle.getGrid().rows; row++) {
                    for (int col = 0; col < puzzle.getGrid().cols; col++) {
                        cells[row][col].turnOff();
                    }
                }
            }

            // Lights the start pattern on the dark board and turns touch back on for the grid and
            // backdrop, which the first-tap branch disabled. resetPattern only turns cells on, so
            // it relies on turnOffCells having cleared the board first.
            private void resetBoard() {
                Puzzle.Grid.resetPattern(puzzle.getGrid());

                puzzle.getGrid().setTouchable(Touchable.enabled);

                backdrop.setTouchable(Touchable.enabled);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignores the tap while the puzzle still runs a fade, so a second tap cannot queue
                // a conflicting show and hide.
                if (puzzle.getActions().size > 0) {
                    return;
                }

                SoundManager.getInstance().playClickSound();

                // The puzzle's visibility decides the direction. A hidden puzzle fades in from the
                // alpha 0 left by resetCompleted or by the previous fade-out; a visible one fades
                // out and is hidden.
                if (!puzzle.isVisible()) {
                    puzzle.addAction(
                            Actions.sequence(
                                    Actions.show(),
                                    Actions.fadeIn(0.3f, Easing.easeIn)
                            )
                    );

                    // On the first opening all cells light up briefly before the start pattern is shown
                    if (firstTap) {
                        firstTap = false;

                        // The grid and backdrop stop taking touches during the flash, so no cell
                        // toggle or close can interrupt it; resetBoard enables them again.
                        puzzle.getGrid().setTouchable(Touchable.disabled);

                        backdrop.setTouchable(Touchable.disabled);

                        Puzzle.Cell[][] cells = puzzle.getGrid().getCells();

                        for (int row = 0; row < puzzle.getGrid().rows; row++) {
                            for (int col = 0; col < puzzle.getGrid().cols; col++) {
                                cells[row][col].turnOn();
                            }
                        }

                        // Cells turn off 0.5 s after the flash starts, and the start pattern
                        // returns 0.4 s later, at 0.9 s. Each turnOn or turnOff starts a 0.2 s
                        // cross-fade, so every change finishes before the next step.
                        puzzle.getGrid().addAction(
                                Actions.sequence(
                                        Actions.delay(0.5f, Actions.run(this::turnOffCells)),
                                        Actions.delay(0.4f, Actions.run(this::resetBoard))
                                )
                        );
                    }
                } else {
                    puzzle.addAction(
                            Actions.sequence(
                                    Actions.fadeOut(0.3f, Easing.easeOut),
                                    Actions.hide()
                            )
                    );
                }
            }
        });

        // Tapping the background closes an open puzzle. Taps on cells land on the grid, which is
        // added above the backdrop. With the puzzle hidden, the tap does nothing and plays no
        // sound.
        backdrop.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (puzzle.getActions().size > 0) {
                    return;
                }

                if (puzzle.isVisible()) {
                    SoundManager.getInstance().playClickSound();

                    puzzle.addAction(
                            Actions.sequence(
                                    Actions.fadeOut(0.3f, Easing.easeOut),
                                    Actions.hide()
                            )
                    );
                }
            }
        });

        // The flame and stand ignore touches so taps reach the actors beneath them. The flame
        // stays hidden at alpha 0 until animateFlame shows it.
        flameImage.setTouchable(Touchable.disabled);
        flameImage.hide();
        flameImage.setAlpha(0.0f);

        standImage.setTouchable(Touchable.disabled);

        // The puzzle starts hidden at alpha 0, so its first fade-in starts from fully transparent.
        puzzle = new Puzzle();
        puzzle.setPosition(5.0f, 50.0f);
        puzzle.setVisible(false);
        puzzle.getColor().a = 0.0f;

        // Add order is draw and hit order: later actors sit on top. The open puzzle covers the
        // switch area and backdrop, and the panel is topmost.
        addActor(backdrop);
        addActor(flameImage);
        addActor(standImage);
        addActor(switchArea);
        addActor(puzzle);
        addActor(panel);
    }

    /**
     * Holds the grid and owns the win check and win animation. A tap goes from the Grid listener
     * through toggleCross to checkAllLit here.
     */
    private class Puzzle extends Group {

        private Grid grid;

        private class Grid extends Group {

            private final int rows = 5;

            private final int cols = 5;

            /**
             * Cells sit on a 94-unit pitch with no gap, so the board spans 470 by 470.
             */
            private final float cellWidth = 94;

            private final float cellHeight = 94;

            /**
             * Indexed [row][col]; filled once in the constructor and never replaced.
             */
            private Cell[][] cells;

            static void handleCellClick(Grid grid, Cell cell) {
                grid.toggleCellNeighbors(cell);
            }

            static void resetPattern(Grid grid) {
                grid.applyStartPattern();
            }

            /**
             * Coordinate x holds the row and y the column, as the constructor stores them.
             */
            private void toggleCellNeighbors(Cell cell) {
                Coordinate coordinate = cell.getCoordinate();

                toggleCross(coordinate.x, coordinate.y);
            }

            /**
             * Lights 13 of the 25 cells: the four corners, the eight cells around the centre, and
             * the centre. It only turns cells on, so cells already lit stay lit.
             */
            private void applyStartPattern() {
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
                cells[2][2].turnOn();
            }

            // Toggles the orthogonal neighbours of the given cell, but not the cell itself
            private void toggleCross(int row, int col) {
                SoundManager.getInstance().playSoundFile("sfx/levels/clock1.mp3");

                // Each neighbour is toggled only when it lies inside the board. Corner (0,0)
                // toggles just (1,0) and (0,1), an edge cell toggles three neighbours, and an
                // inner cell toggles four.
                if (row - 1 >= 0) {
                    cells[row - 1][col].toggle();
                }

                if (row + 1 < rows) {
                    cells[row + 1][col].toggle();
                }

                if (col - 1 >= 0) {
                    cells[row][col - 1].toggle();
                }

                if (col + 1 < cols) {
                    cells[row][col + 1].toggle();
                }
            }

            public Cell[][] getCells() {
                return cells;
            }

            private Grid() {
                // Both drawables are fetched once and shared by all 25 cells.
                TextureRegionDrawable onDrawable = getDrawable("el_on.png");
                TextureRegionDrawable offDrawable = getDrawable("el_off.png");

                cells = new Cell[rows][cols];

                for (int row = 0; row < rows; row++) {
                    for (int col = 0; col < cols; col++) {
                        Cell cell = new Cell(onDrawable, offDrawable);

                        // Row maps to x and column to y, so cells[2][3] sits at (188, 282) inside
                        // the grid.
                        cell.setPosition(row * cellWidth, col * cellHeight);

                        Cell.assignCoordinate(cell, new Coordinate(row, col));

                        cell.setSize(cellWidth, cellHeight);

                        addActor(cell);

                        cells[row][col] = cell;
                    }
                }

                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // hit returns the topmost touchable actor under the point. The cell images
                        // are untouchable, so a tap inside a cell resolves to the Cell group, and
                        // the instanceof check drops anything else.
                        Actor actor = hit(x, y, true);
                        if (actor != null && actor instanceof Cell) {
                            Grid.handleCellClick(Grid.this, (Cell) actor);

                            // Runs after every toggle; it starts the win animation once all 25
                            // cells are lit.
                            checkAllLit();
                        }
                    }
                });

                // The grid starts with the pattern lit; the first-tap flash later clears it and
                // applies it again.
                applyStartPattern();
            }
        }

        /**
         * Shows its state by cross-fading between an off image and an on image stacked above it.
         * lit changes at once, while the images follow over 0.2 s.
         */
        private class Cell extends Group {

            private Coordinate coordinate;

            private final FadeImage onImage;

            private final FadeImage offImage;

            private boolean lit = false;

            static void assignCoordinate(Cell cell, Coordinate coordinate) {
                cell.setCoordinate(coordinate);
            }

            private void setCoordinate(Coordinate coordinate) {
                this.coordinate = coordinate;
            }

            public Coordinate getCoordinate() {
                return coordinate;
            }

            public boolean isLit() {
                return lit;
            }

            public void turnOff() {
                lit = false;

                // Clearing both images' actions cancels any cross-fade still running, so a quick
                // second toggle starts its fade from where the images are.
                offImage.clearActions();
                onImage.clearActions();

                onImage.crossFade(offImage, 0.2f, null, null);
            }

            public void toggle() {
                // Goes by the lit flag rather than image visibility, so a toggle during a running
                // cross-fade still flips the logical state.
                if (!isLit()) {
                    turnOn();
                } else {
                    turnOff();
                }
            }

            public void turnOn() {
                lit = true;

                offImage.clearActions();
                onImage.clearActions();

                offImage.crossFade(onImage, 0.2f, null, null);
            }

            /**
             * Both images sit 2 units inside the cell as padding and are untouchable, so hits
             * resolve to the cell. onImage is added last, so it draws above offImage, and stays
             * hidden until turnOn.
             */
            private Cell(TextureRegionDrawable onDrawable, TextureRegionDrawable offDrawable) {
                onImage = new FadeImage(onDrawable);
                offImage = new FadeImage(offDrawable);

                float padding = 2.0f;

                onImage.setPosition(padding, padding);
                offImage.setPosition(padding, padding);

                onImage.setTouchable(Touchable.disabled);
                offImage.setTouchable(Touchable.disabled);

                onImage.hide();

                addActor(offImage);
                addActor(onImage);
            }
        }

        private void playClickSoundCenter() {
            SoundManager.getInstance().playClickSound();
        }

        private void playClickSoundInner() {
            SoundManager.getInstance().playClickSound();
        }

        private void playClickSoundOuter() {
            SoundManager.getInstance().playClickSound();
        }

        private void playClickSoundCorner() {
            SoundManager.getInstance().playClickSound();
        }

        private void finishLevel() {
            tryComplete();
        }

        /**
         * Each cell fades out and back in (0.3 s + 0.3 s) after a delay set by its ring: the
         * centre at 0.3 s, the inner eight at 0.6 s, the twelve edge non-corner cells at about 0.9
         * s, and the four corners at 1.2 s. The corners finish at 1.2 + 0.6 = 1.8 s, when
         * finishLevel runs.
         */
        public void playWinAnimation() {
            SoundManager.getInstance().pauseMusic();

            // Disabling touch on the whole puzzle stops further cell taps, so the lit board cannot
            // change during the animation.
            setTouchable(Touchable.disabled);

            Cell[][] cells = grid.getCells();

            for (int row = 0; row < grid.rows; row++) {
                for (int col = 0; col < grid.cols; col++) {
                    Action action;

                    // Branch order matters: the centre test comes before the inner-ring test,
                    // which would also match (2,2).
                    if (row == 2 && col == 2) {
                        action = Actions.sequence(
                                Actions.delay(0.3f),
                                Actions.run(this::playClickSoundCenter),
                                Actions.fadeOut(0.3f, Easing.easeIn),
                                Actions.fadeIn(0.3f, Easing.easeOut)
                        );
                    } else if (row > 0 && row < 4 && col > 0 && col < 4) {
                        action = Actions.sequence(
                                Actions.delay(0.6f),
                                Actions.run(this::playClickSoundInner),
                                Actions.fadeOut(0.3f, Easing.easeIn),
                                Actions.fadeIn(0.3f, Easing.easeOut)
                        );
                    } else if ((row == 0 || row == 4) && (col == 0 || col == 4)) {
                        // Corners are tested before the fallback, so the fallback covers only the
                        // remaining edge cells.
                        action = Actions.sequence(
                                Actions.delay(1.2f),
                                Actions.run(this::playClickSoundCorner),
                                Actions.fadeOut(0.3f, Easing.easeIn),
                                Actions.fadeIn(0.3f, Easing.easeOut)
                        );
                    } else {
                        action = Actions.sequence(
                                Actions.delay(0.90000004f),
                                Actions.run(this::playClickSoundOuter),
                                Actions.fadeOut(0.3f, Easing.easeIn),
                                Actions.fadeIn(0.3f, Easing.easeOut)
                        );
                    }

                    cells[row][col].addAction(action);
                }
            }

            addAction(
                    Actions.delay(1.8000001f, Actions.run(this::finishLevel))
            );
        }

        /**
         * Returns at the first unlit cell, so only a fully lit board reaches playWinAnimation.
         */
        public void checkAllLit() {
            Cell[][] cells = grid.getCells();

            for (int row = 0; row < grid.rows; row++) {
                for (int col = 0; col < grid.cols; col++) {
                    if (!cells[row][col].isLit()) {
                        return;
                    }
                }
            }

            playWinAnimation();
        }

        public Grid getGrid() {
            return grid;
        }

        /**
         * The grid is the puzzle's only child and already shows the start pattern.
         */
        private Puzzle() {
            grid = new Grid();

            addActor(grid);
        }
    }
}
