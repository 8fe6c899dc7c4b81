/*
 * Runs a memory puzzle on a 4x4 grid of 80-pixel cells. The start button calls Game.start, which
 * resets the round counter and calls next. Each call to next lights a random set of distinct
 * cells, hides them after a second, then turns the grid a quarter turn before unlocking touch.
 * Cell clicks are checked against the requirement list: a full correct set schedules the next
 * round through addToSolution, and a wrong cell runs error, which reveals the answer and ends in
 * stop. When all rounds in combinations are done, next calls checkSuccess, and onSuccess drops the
 * game group off screen and opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

/*
    Игра на запоминание:
    - поле 4x4 ячейки;
    - на время загораются случайные ячейки (их число задаётся массивом combinations);
    - после гашения поле поворачивается на 90 градусов;
    - нужно выбрать все загоревшиеся ячейки; при ошибке игра начинается сначала.
 */

public class Level022 extends GameScene
{
    private Game game;
    private Entry entry;
    private Sprite startButton;
    private Label label;

    public Level022()
    {
        levelNumber = 22;
    }

    @Override
    public void create()
    {
        super.create();

        Background background = new Background(levelNumber);

        entry = new Entry(levelNumber);
        entry.setPosition(136, 128, 238, 128);

        startButton = new Sprite(levelNumber, "but_start.png");
        startButton.setPosition(93, 334);
        startButton.setOriginToCenter();
        // The listener reads game only when clicked, so game can be assigned further down in
        // create. Clicks during a running game are ignored, so a round cannot restart midway.
        startButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (!game.isRunning())
                {
                    AudioManager.instance().playClick();
                    game.start();
                }
            }
        });
        // Idle pulse of the start button; start replaces it with a single shrink, and stop puts a
        // pulse back.
        startButton.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(0.95f, 0.9f, 0.4f, Interpolation.sine),
                Actions.scaleTo(1f, 1f, 0.4f, Interpolation.sine))
        ));

        Label.LabelStyle labelStyle = ResManager.instance().getLabelStyle("large", new Color(1f, 1f, 0.7f, 1f));
        // Placeholder text: the Game constructor overwrites it through updLabel with "Press START"
        // when idle, or with the number of rounds left while running.
        label = new Label("< 0 >", labelStyle);
        label.getColor().a = 0.7f;
        label.setAlignment(Align.center);
        label.setPosition(getWidth() / 2f - label.getPrefWidth() / 2f - 20f - 58, 392f);
        LogManager.instance().log(getWidth() / 2f, label.getPrefWidth() / 2f);

        // Must come after label is built, since the Game constructor calls updLabel, which writes
        // to label.
        game = new Game();
        game.setPosition(80f, 148f);
        // Button and label are children of game, so they slide off with it in onSuccess; their
        // positions are relative to game's corner at (80, 148).
        game.addActor(startButton);
        game.addActor(label);

        addActor(background);
        addActor(entry);
        addActor(game);
    }

    @Override
    protected boolean checkRequirement()
    {
        return true;
    }

    @Override
    protected void onSuccess()
    {
        // Blocks further clicks while the group swings 600 pixels down; the entry opens only after
        // the move ends, and the group then removes itself.
        game.setTouchable(Touchable.disabled);
        game.addAction(Actions.sequence(
                Actions.moveBy(0, -600, 0.7f, Interpolation.swingIn),
                Actions.run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        entry.open();
                    }
                }),
                Actions.removeActor()
        ));
    }

    private class Game extends Group
    {
        /**
         * Number of lit cells per round, in order 3, 4, 5, 7, 9; the array length is the round
         * count.
         */
        private int[] combinations;
        /**
         * Index of the next round to generate; next increments it as soon as a round is scheduled,
         * so during play it already points one past the current round.
         */
        private int curCombination;
        private int n, m;
        private float cellWidth, cellHeight;
        /**
         * Indexed [column][row]; each cell keeps its own GridPoint so a click can be matched
         * against requirement.
         */
        private Cell[][] cells;
        /**
         * Cells lit in the current round, regenerated by generateRequirement at each call to next.
         */
        private Array<GridPoint> requirement;
        /**
         * Correct picks so far in this round; it gets no duplicates because a lit cell is not
         * touchable.
         */
        private Array<GridPoint> solution;
        private Group cellsGroup;
        private boolean isRunning;
        /**
         * Set while cells are lit or rotating, or while an error or win sequence plays; cleared
         * only when a rotation in next finishes.
         */
        private boolean isTouchLocked;
        private Sprite errorImg;

        private Game()
        {
            Sprite bg = new Sprite(levelNumber, "grid.png");
            bg.setPosition(-37 + 2, -40 + 3);

            errorImg = new Sprite(levelNumber, "error.png");
            errorImg.setOriginToCenter();
            errorImg.hide();

            combinations = new int[] { 3, 4, 5, 7, 9 };
            n = 4;
            m = 4;
            cellWidth = cellHeight = 80;

            cellsGroup = new Group();
            // Origin at the grid centre (160, 160) makes rotateBy turn the board in place;
            // background, error mark and cells all turn together because they are children of this
            // group.
            cellsGroup.setOrigin(cellWidth * n / 2f, cellHeight * m / 2f);
            cellsGroup.addActor(bg);
            cellsGroup.addActor(errorImg);

            cells = new Cell[n][m];
            for (int i = 0; i < n; i++)
            {
                for (int j = 0; j < m; j++)
                {
                    // Cell i, j sits at (i*80, j*80) inside the group, so cell [0][0] is
                    // bottom-left before any rotation.
                    Cell cell = new Cell(new GridPoint(i, j));
                    cell.setPosition(i * cellWidth, j * cellHeight);
                    cell.setSize(cellWidth, cellHeight);
                    cell.hide();

                    cells[i][j] = cell;
                    // The Region is added before its cell at the same bounds, so the cell is drawn
                    // above it.
                    cellsGroup.addActor(new Region(i * cellWidth, j * cellHeight, cellWidth, cellHeight));
                    cellsGroup.addActor(cell);
                }
            }
            addActor(cellsGroup);

            requirement = new Array<GridPoint>();
            solution = new Array<GridPoint>();
            isRunning = false;
            // isRunning is false here, so the label reads "Press START".
            updLabel();
        }

        private void updLabel()
        {
            // Shows the rounds not yet finished: with five rounds it reads < 5 > during the first
            // round, < 1 > during the last, and < 0 > once all are done.
            if (isRunning) label.setText(String.format("< %d >", combinations.length - curCombination));
            else label.setText("Press START");
        }

        public void start()
        {
            isRunning = true;
            startButton.setColor(Color.GREEN);
            startButton.clearActions();
            startButton.addAction(Actions.scaleTo(0.9f, 0.9f, 0.5f, Interpolation.sine));

            // Each start replays every round from the first, and both lists are emptied so nothing
            // from an aborted game carries over.
            curCombination = 0;
            requirement.clear();
            solution.clear();
            next();
        }

        public void stop()
        {
            isRunning = false;
            startButton.setColor(Color.WHITE);
            startButton.clearActions();
            startButton.addAction(Actions.forever(Actions.sequence(
                    Actions.scaleTo(0.95f, 0.95f, 0.3f, Interpolation.sine),
                    Actions.scaleTo(1f, 1f, 0.3f, Interpolation.sine))
            ));
            updLabel();
        }

        private void next()
        {
            // The label updates before the end check, so after the last round it shows < 0 >
            // before checkSuccess runs.
            updLabel();
            if (curCombination == combinations.length)
            {
                checkSuccess();
                return;
            }

            generateRequirement();

            // Touch stays locked from the moment the cells light until the rotation ends;
            // Cell.show also makes each lit cell untouchable.
            isTouchLocked = true;
            for (GridPoint point : requirement)
                cells[point.x][point.y].show();

            // Delays in a sequence add up: cells stay lit 1 s, and their 0.6 s hide runs during
            // the next 0.6 s delay, so the grid starts turning 1.6 s after next.
            addAction(Actions.sequence(
                    Actions.delay(1f, Actions.run(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            for (GridPoint point : requirement)
                                cells[point.x][point.y].hide();
                        }
                    })),
                    Actions.delay(0.6f, Actions.run(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // random(1, 1) always yields 1, so each round turns the board exactly
                            // 90 degrees over 1 second, clockwise or counter-clockwise at random.
                            // The rotation accumulates and is not reset by stop.
                            int degrees = MathUtils.random(1, 1);
                            int direction = MathUtils.randomBoolean() ? -1 : 1;
                            cellsGroup.addAction(Actions.sequence(
                                    Actions.rotateBy(degrees * 90 * direction, 1f * degrees, Interpolation.swing),
                                    Actions.run(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            isTouchLocked = false;
                                        }
                                    })
                            ));
                        }
                    }))
            ));

            // Incremented right after scheduling, before the delayed actions run;
            // generateRequirement has already used the old value.
            curCombination++;
        }

        /**
         * Points compare by coordinates, so Array.contains with identity false can find a clicked
         * cell's point in requirement.
         */
        private class GridPoint extends GridPoint2
        {
            private GridPoint()
            {
            }

            private GridPoint(int x, int y)
            {
                super(x, y);
            }

            public boolean equals(Object object)
            {
                return equals((GridPoint) object);
            }

            public boolean equals(GridPoint targetGridPoint)
            {
                return (x == targetGridPoint.x && y == targetGridPoint.y);
            }
        }

        private class Cell extends Group
        {
            /**
             * Grid indices are fixed at creation and do not change when the board rotates, so the
             * click test keeps working on the turned board.
             */
            private GridPoint gridPoint;
            private Sprite image;

            public Cell(GridPoint gridPoint)
            {
                this.gridPoint = gridPoint;

                image = new Sprite(levelNumber, "star.png");
                image.setPosition(7, 10);
                image.setOriginToCenter();
                addActor(image);

                this.addListener(new ClickListener()
                {
                    @Override
                    public void clicked(InputEvent event, float x, float y)
                    {
                        // A click counts only while a game runs, touch is unlocked and the round
                        // is not yet complete.
                        if (game.isRunning && !isTouchLocked && solution.size < requirement.size)
                        {
                            if (requirement.contains(Cell.this.gridPoint, false))
                            {
                                // A correct cell lights and stays lit; show also makes it
                                // untouchable, so the same cell cannot be added twice.
                                AudioManager.instance().playClick();
                                show();
                                addToSolution(Cell.this.gridPoint);
                            }
                            else
                            {
                                // A wrong cell locks touch at once, so no more picks are taken
                                // while error plays.
                                isTouchLocked = true;
                                error(Cell.this);
                            }
                        }
                    }
                });
            }

            public void show()
            {
                // The touchable state doubles as the lit flag read by isShowed, and disabling it
                // also stops repeat clicks.
                setTouchable(Touchable.disabled);
                // The star grows from zero width to full over 0.6 s, keeping its height.
                image.setScale(0, 1f);
                image.addAction(Actions.sequence(
                   Actions.show(),
                   Actions.scaleTo(1f, 1f, 0.6f, Interpolation.sineOut)
                ));
            }

            public void hide()
            {
                // Touch is re-enabled only after the 0.6 s shrink ends, so a cell cannot be
                // clicked while it fades out.
                image.addAction(Actions.sequence(
                    Actions.scaleTo(0, 1f, 0.6f, Interpolation.sineIn),
                    Actions.hide(),
                    Actions.run(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            setTouchable(Touchable.enabled);
                        }
                    })
                ));
            }

            public boolean isShowed()
            {
                // True from show until the end of the next hide animation.
                return (getTouchable() == Touchable.disabled);
            }
        }

        private void generateRequirement()
        {
            requirement.clear();
            // This local n shadows the grid-width field; it is the lit-cell count for this round,
            // for example 3 for round 0.
            int n = combinations[curCombination];
            for (int i = 0; i < n; i++)
            {
                // A fresh point for each pick, because requirement keeps a reference to it.
                GridPoint gridPoint = new GridPoint();
                boolean isDifferentPoint = false;
                while (!isDifferentPoint)
                {
                    isDifferentPoint = true;
                    // random(3) yields 0 to 3 inclusive, matching the 4x4 grid. A duplicate is
                    // redrawn until a new cell comes up, which always ends because at most 9 of
                    // the 16 cells are taken.
                    gridPoint.set(MathUtils.random(3), MathUtils.random(3));
                    for (GridPoint checkGridPoint : requirement)
                    {
                        if (gridPoint.equals(checkGridPoint))
                        {
                            LogManager.instance().debugLog("compare!");
                            isDifferentPoint = false;
                            break;
                        }
                    }
                }
                requirement.add(gridPoint);
            }
        }

        private void error(final Cell errorCell)
        {
            AudioManager.instance().playError();
            VibrateManager.instance().vibrate();
            // errorImg belongs to cellsGroup, so placing it by the cell's local position keeps it
            // on that cell at any rotation; the -12 offsets move it down and left of the cell
            // corner.
            errorImg.setPosition(errorCell.getX() - 12, errorCell.getY() - 12);
            errorImg.setScale(0, 1f);
            errorImg.addAction(Actions.sequence(
                Actions.show(),
                Actions.scaleTo(1f, 1f, 0.5f, Interpolation.sineOut)
            ));

            // After 0.6 s the unpicked answer cells light up, 1 s later all answer cells and the
            // error mark shrink away, and 0.6 s after that stop returns to idle. Touch stays
            // locked until a new start finishes its first rotation.
            addAction(Actions.sequence(
                    Actions.delay(0.6f, Actions.run(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            for (GridPoint point : requirement)
                            {
                                Cell cell = cells[point.x][point.y];
                                // Cells already picked are skipped so their stars do not replay
                                // the grow animation.
                                if (!cell.isShowed()) cell.show();
                            }
                        }
                    })),
                    Actions.delay(1f, Actions.run(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            for (GridPoint point : requirement)
                                cells[point.x][point.y].hide();

                            errorImg.addAction(Actions.sequence(
                                Actions.scaleTo(0f, 1f, 0.6f, Interpolation.sineIn),
                                Actions.hide()
                            ));
                        }
                    })),
                    Actions.delay(0.6f, Actions.run(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            stop();
                        }
                    }))
            ));
        }

        public boolean isRunning()
        {
            return isRunning;
        }

        private void addToSolution(GridPoint gridPoint)
        {
            solution.add(gridPoint);
            // Since duplicates cannot occur, equal counts mean every required cell was picked.
            if (solution.size == requirement.size)
            {
                AudioManager.instance().playExcellent();
                isTouchLocked = true;
                // Cleared now, before the delay, so the next round starts with an empty list.
                solution.clear();

                // Lit cells stay 1 s, then hide over 0.6 s while a 0.8 s delay passes; after that,
                // next starts the following round or, after the last one, checks success.
                addAction(Actions.sequence(

                        Actions.delay(1f, Actions.run(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                for (GridPoint point : requirement)
                                    cells[point.x][point.y].hide();
                            }
                        })),
                        Actions.delay(0.8f, Actions.run(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                next();
                            }
                        }))
                ));
            }
        }
    }
}
