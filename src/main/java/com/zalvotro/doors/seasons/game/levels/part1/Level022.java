/*
 * Runs a memory game on a 4x4 grid. After START, four rounds in turn reveal 1, 3, 5 and then 7
 * random distinct cells, hide them, rotate the grid, and then let the player tap the hidden cells.
 * Game holds the shared round state (step, targets, picked, running, locked), which Cell
 * listeners, checkAnswer, showError and nextStep read and change. Timing is chained through
 * delayed scene2d actions. A finished round moves on to the next one; one wrong tap reveals the
 * remaining targets and stops the game back at START. After the fourth round nextStep calls
 * tryComplete.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;
import math.MathUtil;
import math.Point;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import util.Array2;

import app.assets2.FontSize;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import audio.SoundManager;
import audio.Tracker;
import audio.UiStyles;
import audio.VibrationManager;

// The Memory Game

public class Level022 extends LevelBase {
    private Game game;

    private Label        label;
    private FadeImage    startButton;
    private Entrance     board;

    public Level022() {
        levelId = 22;
    }

    @Override
    protected void onComplete() {

        // Touch is disabled first, so taps during the 0.7 s drop can't reach the cells or START.
        this.game.setTouchable(Touchable.disabled);

        // The game group drops 600 units, then the board opens, then removeActor takes the game
        // group off the stage.
        this.game.addAction(Actions.sequence(
                Actions.moveBy(0, -600, 0.7f, Easing.drop),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                board.open();
            }
        }), Actions.removeActor()));

    }

    @Override
    protected boolean checkSolved() {
        // Always true, so completion depends only on when tryComplete is called, which is from
        // nextStep after the last round.
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage image = new BackgroundImage(levelId);

        board = new Entrance(levelId);
        board.layout(136, 128, 238, 128);

        startButton = new FadeImage(levelId, "but_start.png");
        startButton.setPosition(93, 334);
        startButton.centerOrigin();

        startButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps while a game is running are ignored, so START can't restart a round midway.
                if (!game.isRunning()) {
                    SoundManager.getInstance().playClickSound();

                    game.start();
                }
            }
        });

        // Idle pulse; start replaces it with a single shrink, and stop installs a faster idle
        // pulse.
        startButton.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(0.95f, 0.9f, 0.4f, Easing.pulse),
                Actions.scaleTo(1.0f, 1.0f, 0.4f, Easing.pulse))));

        Label.LabelStyle style = UiStyles.getInstance().getLabelStyle(FontSize.LARGE, new Color(1.0f, 1.0f, 0.7f, 1.0f), true);

        // The initial text only sets the preferred width used for the x position below; Game's
        // constructor then replaces it through updateLabel.
        this.label = new Label("LABEL", style);


        label.getColor().a = 0.7f;
        label.setAlignment(Align.center);
        label.setPosition(getWidth() / 2.0f - label.getPrefWidth() / 2.0f - 78, 392);


        // Game must be built after label exists, because its constructor calls updateLabel.
        game = new Game();
        game.setPosition(80, 148);

        // Button and label are children of game, not grid, so they don't turn with the grid but do
        // fall with game in onComplete.
        game.addActor(startButton);
        game.addActor(label);
        game.updateLabel();

        addActor(image);
        addActor(board);
        addActor(game);
    }

    private class Game extends Group {

        /**
         * Number of rounds started; nextStep increments it as soon as a round is scheduled, so
         * while the round at sizes[n] is played step is n + 1.
         */
        private int   step;
        private float cellWidth;
        private float cellHeight;
        private int   cols;
        private int   rows;
        private Group grid;

        private Array2<GridPoint> targets;
        /**
         * Correct taps in the current round; it never grows past targets.size, because clicks are
         * ignored once it is full.
         */
        private Array2<GridPoint> picked;

        private Cell[][]    cells;
        private boolean     running;
        /**
         * Blocks cell taps while cells are revealed, hidden or the grid turns, and after a wrong
         * tap until the next start.
         */
        private boolean     locked;
        private FadeImage   errorMark;

        /**
         * Target count per round; its length, 4, is also the number of rounds.
         */
        private final int[] sizes     = { 1, 3, 5, 7 }; // levels of complexity

        // using a point class to identify cells by their row and column
        private class GridPoint extends Point { // inner class, no static

            private GridPoint() {
            }

            private GridPoint(int x, int y) {
                super(x, y);
            }



            public boolean matches(GridPoint p) {
                return (this.x == p.x && this.y == p.y);
            }

            /**
             * Delegates to matches, so two GridPoints with the same coordinates are equal, which
             * is what contains(point, false) relies on.
             */
            @Override
            public boolean equals(Object obj) {
                return this.matches((GridPoint)obj);
            }

        }


        private class Cell extends Group {

            private final float scale = 0.8f;

            /**
             * Same (column, row) pair used to index cells.
             */
            private GridPoint   point;
            private FadeImage   sprite;

            public Cell(GridPoint point) {
                this.point = point;
                sprite = new FadeImage(levelId, "star.png");
                sprite.setPosition(7, 10);
                sprite.centerOrigin();

                sprite.setScale(this.scale);
                addActor(sprite);

                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Clicks are ignored before START, during animations, and once all targets
                        // of the round are picked.
                        if (!running) return;
                        if (locked) return;

                        if (picked.size >= targets.size)
                            return;

                        if (targets.contains(point, false)) {
                            SoundManager.getInstance().playClickSound();


                            // show disables this cell's touch, so a correct cell can't be added to
                            // picked twice.
                            show();
                            checkAnswer(point);

                        } else {
                            // Locks at once, so no other tap is accepted during the error
                            // sequence.
                            locked = true;
                            showError(Cell.this);
                        }
                    }

                });
            }


            /**
             * Collapses the sprite's x scale to 0 and hides it; touch is re-enabled only when the
             * 0.6 s animation ends.
             */
            public void hide() {
                sprite.addAction(Actions.sequence(
                        Actions.scaleTo(0.0f, this.scale, 0.6f, Easing.conceal),
                        Actions.hide(),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                setTouchable(Touchable.enabled);
                            }
                        })));
            }

            /**
             * True from show until hide finishes; showError uses it to skip targets already
             * revealed by correct taps.
             */
            public boolean isDisabled() {
                return getTouchable() == Touchable.disabled;
            }

            public void show() {
                setTouchable(Touchable.disabled);
                sprite.setScale(0, this.scale);
                // Counter-rotates by the grid's current angle, so the star appears upright on
                // screen after the grid has turned.
                sprite.setRotation(-getTiltAngle());
                sprite.addAction(Actions.sequence(
                        Actions.show(),
                        Actions.scaleTo(this.scale, this.scale, 0.6f, Easing.reveal)));
            }

        }


        private float cellScale = 0.8f;

        private void checkAnswer(GridPoint point) {

            // Only called for correct points. With 3 targets, the third correct tap makes
            // picked.size 3, which wins the round.
            picked.add(point);

            if (picked.size == targets.size) {

                SoundManager.getInstance().playExcellentSound();

                // Shows the finished round; after the first round step is 1, giving "[  X  O  O  O
                // ]".
                updateLabel();
                locked = true;
                // picked restarts from zero for the next round, while locked stays true until
                // nextStep's rotation ends.
                picked.clear();

                // Sequential delays: targets hide at 1.0 s, and nextStep runs at 1.8 s.
                addAction(Actions.sequence(
                        Actions.delay(1.0f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                for (GridPoint point : targets) {
                                    Cell cell = cells[point.x][point.y];
                                    cell.hide();
                                }
                            }
                        })),
                        Actions.delay(0.8f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                nextStep();
                            }
                        }))));
            }
        }



        /**
         * Timeline: the mark grows in; at 0.6 s the unrevealed targets show; at 1.6 s all targets
         * and the mark hide; at 2.2 s the game stops.
         */
        private void showError(Cell cell) {

            SoundManager.getInstance().playErrorSound();
            VibrationManager.getInstance().vibrateDefault();

            // Turns every "O" into "-", e.g. "[  X  O  O  O  ]" becomes "[  X  -  -  -  ]".
            updateLabel(true);


            // Both the cell and errorMark are children of grid, so the mark sits over the tapped
            // cell, offset 12 left and down.
            errorMark.setPosition(cell.getX() - 12.0f, cell.getY() - 12.0f);
            errorMark.setScale(0, this.cellScale);
            errorMark.setRotation(-getTiltAngle());
            errorMark.addAction(Actions.sequence(
                    Actions.show(),
                    Actions.scaleTo(this.cellScale, this.cellScale, 0.5f, Easing.reveal)));

            addAction(Actions.sequence(
                    Actions.delay(0.6f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    for (GridPoint point : targets) {
                        Cell localcell = cells[point.x][point.y];

                        // Skips cells already shown by correct taps, so their reveal isn't
                        // restarted.
                        if (!localcell.isDisabled())
                            localcell.show();
                    }

                }
            })), Actions.delay(1.0f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    for (GridPoint point : targets) {
                        Cell localcell = cells[point.x][point.y];
                        localcell.hide();
                    }

                    errorMark.addAction(Actions.sequence(
                            Actions.scaleTo(0, cellScale, 0.6f, Easing.conceal),
                            Actions.hide()));
                }
            })), Actions.delay(0.6f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    // stop leaves targets and picked as they are; start clears both.
                    stop();
                }
            }))));
        }



        /**
         * Draws random points until one is not already in targets, retrying on collisions; every
         * target gets its own GridPoint, so stored points aren't overwritten by later draws.
         */
        private void pickTargets() {

            targets.clear();
            // step indexes sizes, so it must be below 4; nextStep checks this before calling here.
            int amount = this.sizes[this.step];

            for (int i = 0; i < amount; i++) {
                GridPoint p = new GridPoint();

                boolean found=false;

                while(!found){
                    p.set(MathUtil.randomInt(rows-1), MathUtil.randomInt(cols-1));
                    boolean hasMatch =false;
                    for(GridPoint point : targets){
                        if(p.matches(point)){
                            hasMatch=true;
                            Tracker.getInstance().trackEvent("compare!");
                            break;
                        }
                    }

                    if(!hasMatch){
                        found =true;
                        targets.add(p);
                    }
                }

            }
        }

        /**
         * The label is refreshed first; when step reaches 4 the level completes, instead of
         * indexing past sizes.
         */
        private void nextStep() {


            // update labels
            updateLabel();

            // check if level complete
            if (step == this.sizes.length) {
                tryComplete();
                return;
            }

            // pick targets
            pickTargets();
            // Locked before the reveal, so taps during it are ignored.
            locked = true;

            for (GridPoint point : targets) {
                Cell cell = cells[point.x][point.y];
                cell.show();
            }


            // Targets hide at 1.0 s, the grid turn starts at 1.6 s, and taps unlock only after the
            // rotation, so they match the final layout.
            addAction(Actions.sequence(
                    Actions.delay(1.0f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            for (GridPoint point : targets) {
                                Cell cell = cells[point.x][point.y];
                                cell.hide();
                            }
                        }
                    })),
                    Actions.delay(0.6f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            int turns = MathUtil.randomRange(1, 1);
                            int sign = MathUtil.randomBoolean() ? 1 : -1;

                            grid.addAction(Actions.sequence(
                                    Actions.rotateBy((turns * 90) * sign, turns * 1.0f, Easing.spin),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            locked = false;
                                        }
                                    })));
                        }
                    }))));

            // Incremented at once, before the delayed actions run, so checkAnswer's label sees the
            // finished round's count.
            step++;
        }


        private void updateLabel() {
            updateLabel(false);
        }

        /**
         * Three states: an error strikes out the remaining O's; a running game shows one X per
         * started round; otherwise START is prompted.
         */
        private void updateLabel(boolean error) {

            if (error) {

                String text = label.getText().toString();
                label.setText(text.replace("O", "-"));
            } else if (running) {

                String s = null;

                if (step == 1) {
                    s = " X  O  O  O ";
                } else if (step == 2) {
                    s = " X  X  O  O ";
                } else if (step == 3) {
                    s = " X  X  X  O ";
                } else if (step == 4) {
                    s = " X  X  X  X ";
                } else {
                    s = " O  O  O  O ";
                }

                // For example, step 2 gives "[  X  X  O  O  ]".
                label.setText(String.format("[ %s ]", s));
            } else {
                label.setText("Press START");
            }
        }

        /**
         * Grid rotation in degrees; show and showError negate it, so the sprites stay upright.
         */
        protected float getTiltAngle() {
            return this.grid.getRotation();
        }

        public boolean isRunning() {
            return running;
        }

        /**
         * Resets the round count and state, then begins the first round at once through nextStep.
         */
        public void start() {
            this.running = true;

            startButton.setColor(Color.GREEN);
            startButton.clearActions();
            startButton.addAction(Actions.scaleTo(0.9f, 0.9f, 0.5f, Easing.pulse));

            this.step = 0;
            targets.clear();
            picked.clear();
            updateLabel();

            nextStep();
        }

        /**
         * Restores the idle pulse with 0.3 s halves and sets the label to "Press START".
         */
        public void stop() {
            this.running = false;
            startButton.setColor(Color.WHITE);
            startButton.clearActions();
            startButton.addAction(Actions.forever(Actions.sequence(
                    Actions.scaleTo(0.95f, 0.95f, 0.3f, Easing.pulse),
                    Actions.scaleTo(1.0f, 1.0f, 0.3f, Easing.pulse))));
            updateLabel();
        }

        private Game() {

            Actor fade = new FadeImage(levelId, "grid.png");
            fade.setPosition(-35, -37);

            errorMark = new FadeImage(levelId, "error.png");
            errorMark.setScale(this.cellScale);
            errorMark.centerOrigin();
            errorMark.hide();

            this.cols = 4;
            this.rows = 4;
            this.cellWidth = 80.0f;
            this.cellHeight = 80.0f;

            grid = new Group();
            // The grid is 320x320, and its origin is at its centre (160, 160), so rotations turn
            // it in place.
            grid.setOrigin(this.cellWidth * this.cols / 2, this.cellHeight * this.rows / 2);

            grid.addActor(fade);
            grid.addActor(errorMark);

            // Indexed [col][row], and each cell is placed at (80*col, 80*row).
            this.cells = new Cell[this.cols][this.rows];

            for (int col = 0; col < this.cols; col++) {
                for (int row = 0; row < this.rows; row++) {
                    Cell cell = new Cell(new GridPoint(col, row));
                    cell.setPosition(this.cellWidth * col, this.cellHeight * row);
                    cell.setSize(this.cellWidth, this.cellHeight);
                    // Leaves every star invisible; the cell accepts touch once the hide animation
                    // ends.
                    cell.hide();
                    cells[col][row] = cell;


                    grid.addActor(new DebugRegion(col * this.cellWidth, row * this.cellHeight, this.cellWidth, this.cellHeight));
                    grid.addActor(cell);
                }
            }

            addActor(grid);

            // Created after the cells; this works because listeners only read them on clicks.
            this.targets = new Array2<GridPoint>();
            this.picked = new Array2<GridPoint>();
            this.running = false;
            updateLabel();
        }
    }

}
