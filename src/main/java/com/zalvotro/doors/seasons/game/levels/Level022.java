/*
 * Builds a memory puzzle: pressing the start button begins a run of five rounds in which a few
 * cells of a 4×4 board are dimmed, revealed again and the cell group is animated, and the player
 * must then tap those target cells. Game keeps the shared state: round indexes sequenceLengths,
 * targets holds the cells to find, picks holds the correct taps so far, active marks a run in
 * progress and busy blocks taps during animations. A wrong tap goes through flagCell to failGame,
 * which waits for a new start; once the last round is cleared, showRound calls complete() on the
 * level. openDoor then moves the board before opening the backdrop.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.game.engine.core.logic.scenes.levels.BaseLevel;
import com.game.engine.core.logic.services.DeviceServices;
import com.game.engine.core.logic.services.Fonts;
import com.game.engine.core.logic.services.Log;
import com.game.engine.core.logic.services.SoundManager;
import com.game.engine.core.view.actors.Background;
import com.game.engine.core.view.actors.Background2;
import com.game.engine.core.view.actors.Button;
import com.game.engine.core.view.actors.Sprite;

public class Level022 extends BaseLevel {
    public Background2 backdrop;
    public Sprite startButton;
    /**
     * The start button's listener reads gameBoard only when clicked, so gameBoard can be assigned
     * after that listener is built.
     */
    public Game gameBoard;
    public Label counterLabel;

    public Level022() {
        levelNumber = 22;
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background(levelNumber);

        backdrop = new Background2(levelNumber);
        backdrop.d(136f, 128f, 238f, 128f);

        startButton = new Sprite(levelNumber, "but_start.png");
        startButton.d(93f, 334f);
        startButton.U();
        startButton.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // Presses are ignored while a run is active, so the start button cannot reset
                // round or clear targets mid-game.
                if (!gameBoard.isActive()) {
                    SoundManager.getInstance().playClick();
                    gameBoard.startGame();
                }
            }
        });
        startButton.a(Actions.a(Actions.b(
                Actions.d(0.95f, 0.9f, 0.4f, Interpolation.x),
                Actions.d(1f, 1f, 0.4f, Interpolation.x)
        )));

        Label.LabelStyle labelStyle = Fonts.getInstance().getLabelStyle("large", new Color(1f, 1f, 0.7f, 1f));
        // counterLabel must exist before the Game is constructed, because the Game constructor
        // calls updateCounter, which writes to this label.
        counterLabel = new Label("< 0 >", labelStyle);
        counterLabel.n().M = 0.7f;
        counterLabel.e(1);
        counterLabel.d(D()/2f - counterLabel.c()/2f - 78f, 392f);

        gameBoard = new Game();
        gameBoard.d(80f, 148f);
        gameBoard.b(startButton);
        gameBoard.b(counterLabel);

        b(bg);
        b(backdrop);
        b(gameBoard);
    }

    @Override
    public void openDoor() {
        // Board input is disabled first so neither the cells nor the start button react while the
        // board moves; backdrop.open() sits in a Runnable after the 0.7 s step of the board's
        // action.
        gameBoard.a(Touchable.disabled);
        gameBoard.a(Actions.b(
                Actions.a(0f, -600f, 0.7f, Interpolation.N),
                Actions.a(new Runnable() {
                    @Override
                    public void run() {
                        backdrop.open();
                    }
                }),
                Actions.b()
        ));
    }

    @Override
    public boolean isReady() {
        return true;
    }

    // ********************************************************************
    // GAME BOARD
    // ********************************************************************

    private class Game extends Group {
        /**
         * Indexed [column][row]; each cell's GridPoint holds the same pair, so
         * cells[target.x][target.y] finds the cell for any target.
         */
        public Cell[][] cells;

        public int columns;
        public int rows;
        public float cellWidth;
        public float cellHeight;

        /**
         * round counts rounds already started: showRound increments it as soon as a round begins,
         * so during play it is one past the current round's index.
         */
        public int round;
        /**
         * Targets per round; its length, 5, is the number of rounds needed to complete the level.
         */
        public int[] sequenceLengths;
        public Array<GridPoint> targets;
        public Array<GridPoint> picks;
        public boolean active;
        /**
         * busy is set while targets are shown, after a full set and after a miss; the last
         * Runnable of showRound is what clears it.
         */
        public boolean busy;

        public Sprite errorMarker;

        public Group cellGroup;

        public boolean isActive () { return active; }

        private Game () {
            Actor grid = new Sprite(levelNumber, "grid.png");
            grid.d(-35f, -37f);

            errorMarker = new Sprite(levelNumber, "error.png");
            errorMarker.U();
            errorMarker.T();

            sequenceLengths = new int[] {
                3, 4, 5, 7, 9
            };

            columns = 4;
            rows = 4;
            cellWidth = 80f;
            cellHeight = 80f;

            cellGroup = new Group();
            // cellGroup receives half the board size, 80 × 4 / 2 = 160 on each axis.
            cellGroup.c(cellWidth * (float)columns/2f, cellHeight * (float)rows/2f);
            cellGroup.b(grid);
            cellGroup.b(errorMarker);

            cells = new Cell[columns][rows];
            Cell newCell;
            for (int xx = 0; xx < columns; xx++) {
                for (int yy = 0; yy < rows; yy++) {
                    newCell = new Cell(new GridPoint(xx, yy));
                    // One 80×80 slot per (xx, yy): for example cell (2, 3) gets 160 and 240.
                    newCell.d((float)xx * cellWidth, (float)yy * cellHeight);
                    newCell.f(cellWidth, cellHeight);
                    // revealStar ends by re-enabling touch, so every new cell starts tappable.
                    newCell.revealStar();
                    cells[xx][yy] = newCell;

                    // Shading
                    cellGroup.b(new Button(
                            (float)xx * cellWidth, (float)yy * cellHeight,
                            cellWidth, cellHeight
                    ));

                    cellGroup.b(newCell);
                }
            }
            b(cellGroup);

            targets = new Array<>();
            picks = new Array<>();

            active = false;
            // The board starts inactive, so the counter first reads "Press START".
            updateCounter();
        }

        public final void showRound () {
            updateCounter();

            // Checked before targets are generated: after the fifth round is cleared round equals
            // 5, and the level completes instead of indexing past sequenceLengths.
            if (round == sequenceLengths.length) {
                Level022.this.complete();
                return;
            }

            generateTargets();
            busy = true;
            for (GridPoint target : targets) {
                // dimStar also disables each target cell; the Runnable after the 1 s step reveals
                // them and re-enables them.
                cells[target.x][target.y].dimStar();
            }
            a(Actions.b(
                    Actions.a(1f, Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            for (GridPoint target : targets) {
                                cells[target.x][target.y].revealStar();
                            }
                        }
                    })),
                    Actions.a(0.6f, Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            // The cell group's next action uses num * 90 * sign and a duration of
                            // num seconds; sign is +1 or -1 depending on MathUtils.b().
                            int num = MathUtils.a(1, 1);
                            int sign = MathUtils.b() ? 1 : -1;
                            cellGroup.a(Actions.b(
                                    Actions.b(num * 90 * sign, (float)num * 1f, Interpolation.M),
                                    Actions.a(new Runnable() {
                                        @Override
                                        public void run() {
                                            busy = false;
                                        }
                                    })
                            ));
                        }
                    }))
            ));

            // round advances at once, before the timed steps run; in round one the counter showed
            // 5 - 0 = 5, and round is now 1.
            round++;
        }

        public void startGame () {
            // active is set before showRound so its updateCounter shows the remaining rounds
            // rather than "Press START".
            active = true;
            startButton.a(Color.o);
            startButton.j();
            startButton.a(Actions.d(0.9f, 0.9f, 0.5f, Interpolation.x));

            // Resetting round and both lists lets a retry after failGame start again from three
            // targets.
            round = 0;
            targets.clear();
            picks.clear();
            showRound();
        }

        /**
         * Ends a run after a miss: with active false, updateCounter shows "Press START" and the
         * start button accepts a press again.
         */
        public void failGame () {
            active = false;
            startButton.a(Color.a);
            startButton.j();
            startButton.a(Actions.a(Actions.b(
                    Actions.d(0.95f, 0.95f, 0.3f, Interpolation.x),
                    Actions.d(1f, 1f, 0.3f, Interpolation.x)
            )));
            updateCounter();
        }

        public final void updateCounter () {
            if (active) {
                // Rounds not yet started: once two rounds have begun this shows 5 - 2 = 3.
                counterLabel.a(String.format("< %d >", (sequenceLengths.length - round)));
            } else {
                counterLabel.a("Press START");
            }
        }

        /**
         * Handles a wrong tap; the caller has already set busy, so no tap counts while this plays
         * out.
         */
        public final void flagCell (final Cell cell) {
            SoundManager.getInstance().playError();
            DeviceServices.getInstance().vibrate();

            // The marker is offset by -12 on both axes from the tapped cell's E() and F() values.
            errorMarker.d(cell.E() - 12f, cell.F() - 12f);
            errorMarker.e(0f, 1f);
            errorMarker.a(Actions.b(
                    Actions.d(),
                    Actions.d(1f, 1f, 0.5f, Interpolation.z)
            ));

            // Three timed steps (0.6 s, 1 s, 0.6 s): dim the targets not yet found, reveal all
            // targets and animate the marker away, then end the run through failGame.
            a(Actions.b(
                    Actions.a(0.6f, Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            for (GridPoint target : targets) {
                                Cell dimCell = cells[target.x][target.y];
                                // Cells already picked correctly were disabled by dimStar, so they
                                // are skipped here.
                                if (!dimCell.isDisabled()) {
                                    dimCell.dimStar();
                                }
                            }
                        }
                    })),
                    Actions.a(1f, Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            for (GridPoint target : targets) {
                                cells[target.x][target.y].revealStar();
                            }
                            errorMarker.a(Actions.b(
                                    Actions.d(0f, 1f, 0.6f, Interpolation.y),
                                    Actions.a()
                            ));
                        }
                    })),
                    Actions.a(0.6f, Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            failGame();
                        }
                    }))
            ));
        }

        /**
         * Called only for correct taps; when picks reaches targets.size the round is won. picks is
         * cleared at once so the next round counts from zero, and busy stays set until the next
         * showRound's final step clears it.
         */
        public final void recordPick (GridPoint point) {
            picks.add(point);
            if (picks.size == targets.size) {
                SoundManager.getInstance().playSuccess();

                busy = true;
                picks.clear();
                a(Actions.b(
                        Actions.a(1f, Actions.a(new Runnable() {
                            @Override
                            public void run() {
                                for (GridPoint target : targets) {
                                    cells[target.x][target.y].revealStar();
                                }
                            }
                        })),
                        Actions.a(0.8f, Actions.a(new Runnable() {
                            @Override
                            public void run() {
                                showRound();
                            }
                        }))
                ));
            }
        }

        /**
         * Fills targets with sequenceLengths[round] points that are distinct by matches. showRound
         * calls it before incrementing round, so round still indexes the current length.
         */
        public final void generateTargets () {
            targets.clear();
            final int count = sequenceLengths[round];
            for (int xx = 0; xx < count; xx++) {
                // A new GridPoint for each target, because targets keeps a reference to each one.
                GridPoint point = new GridPoint();
                boolean ok = false;
                // Retry until the point differs from every target already chosen
                while (!ok) {
                    point.a(MathUtils.c(3), MathUtils.c(3));
                    ok = true;

                    for (GridPoint target : targets) {
                        if (point.matches(target)) {
                            Log.getInstance().log("compare!");
                            ok = false;
                            break;
                        }
                    }
                }
                targets.add(point);
            }
        }

        private class GridPoint extends GridPoint2 {
            public boolean matches (GridPoint other) {
                return x == other.x && y == other.y;
            }

            @Override
            public boolean equals (Object other) {
                // Equality is delegated to matches, which compares x and y only.
                return matches((GridPoint)other);
            }

            private GridPoint () { super(); }
            private GridPoint (int p_x, int p_y) {
                super(p_x, p_y);
            }
        }

        private class Cell extends Group {
            public GridPoint point;
            public Sprite starSprite;

            public Cell (GridPoint p_point) {
                point = p_point;

                starSprite = new Sprite(levelNumber, "star.png");
                starSprite.d(7f, 10f);
                starSprite.U();
                b(starSprite);

                b(new ClickListener() {
                    @Override
                    public void b(InputEvent event, float x, float y) {
                        // Taps count only during a run and outside animations; the size check also
                        // drops taps once the set is full.
                        if (active && !busy) {
                            if (picks.size >= targets.size) return;

                            // targets.a(point, false) decides whether this cell is one of the
                            // targets.
                            boolean correct = targets.a(point, false);
                            if (correct) {
                                SoundManager.getInstance().playClick();
                                // dimStar disables this cell, so the same target cannot be picked
                                // twice in one round.
                                dimStar();
                                recordPick(point);
                            } else {
                                // busy is set before flagCell so taps during its timed steps are
                                // ignored.
                                busy = true;
                                flagCell(Cell.this);
                            }
                        }
                    }
                });
            }

            /**
             * Touch is re-enabled only in the last step, after the star's animation.
             */
            public void revealStar () {
                starSprite.a(Actions.b(
                        Actions.d(0f, 1f, 0.6f, Interpolation.y),
                        Actions.a(),
                        Actions.a(new Runnable() {
                            @Override
                            public void run() {
                                a(Touchable.enabled);
                            }
                        })
                ));
            }

            public boolean isDisabled () {
                // Compares against Touchable.disabled, the value dimStar passes.
                return B() == Touchable.disabled;
            }

            public void dimStar () {
                // The cell is disabled before its star animation starts, so it stops taking taps
                // immediately.
                a(Touchable.disabled);
                starSprite.e(0f, 1f);
                starSprite.a(Actions.b(
                        Actions.d(),
                        Actions.d(1f, 1f, 0.6f, Interpolation.z)
                ));
            }
        }
    }
}
