/*
 * Builds level 34 from a background, a lever entrance, a tap area near the bottom that opens a
 * centred puzzle panel, and a background tap that fades the panel away again. The panel holds a
 * 3x3 grid of target counts inside a ring of twelve arrows. Each arrow casts a ray through the
 * grid, and every cell the ray crosses records the arrow's id, so a cell's count is the number of
 * distinct arrows aimed through it. Each tap turns one arrow 45 degrees within its allowed range,
 * relinks its ray and rechecks every cell. When all counts equal their targets, the arrows pulse,
 * the panel slides away and tryComplete runs; onComplete then removes the tap area, moves the
 * panel down and opens the lever.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import anim.Easing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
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
import util.IntList;

import app.assets2.FontSize;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import audio.ResourceManager;
import audio.SoundManager;
import audio.UiStyles;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * класс реализует логику уровня 34 части 1
 */
public class Level034 extends LevelBase {
    private Entrance       lever;
    /**
     * Reopens the puzzle panel; it is hidden while the panel is shown and removed for good in
     * onComplete.
     */
    private DebugRegion    toggleArea;
    private Puzzle         puzzle;

    public Level034(){
        super();
        // Must be set before resetCompleted builds actors, since BackgroundImage, Entrance and
        // every FadeImage here are constructed with levelId.
        this.levelId = 34;
    }

    @Override
    protected void onComplete() {
        // Without this, a tap once the panel is hidden and idle would show it again.
        toggleArea.remove();

        // Drops the panel 600 units over 0.7 s and hides it; only after that does resetLever open
        // the lever.
        puzzle.addAction(sequence(Actions.moveBy(0, -600f, 0.7f, Easing.exit), hide(), run(this::resetLever)));
    }

    @Override
    protected boolean checkSolved() {
        // Reports solved unconditionally; the only path shown that reaches tryComplete is the
        // panel's finishLevel, which runs after every cell matches.
        return true;
    }

    @Override
    public void resetCompleted() {
        // The listeners below use the puzzle and toggleArea fields, which are assigned later in
        // this method but before any tap can arrive.
        super.resetCompleted();

        Actor background = new BackgroundImage(levelId);
        background.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignores taps while a fade or slide is running on the panel, or when it is
                // already hidden, so fades never overlap.
                if (puzzle.getActions().size > 0 || !puzzle.isVisible()) return;

                SoundManager.getInstance().playClickSound();

                toggleArea.setVisible(true);
                Action action = sequence(fadeOut(0.3f, Easing.fade), hide());
                puzzle.addAction(action);
            }
        });

        lever = new Entrance(levelId);
        lever.layout(145f, 124f, 239f, 124f);

        toggleArea = new DebugRegion(90f, 0f, 300f, 100f);
        toggleArea.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Mirror of the background check: acts only when the panel is hidden and idle.
                if (puzzle.getActions().size > 0 || puzzle.isVisible()) return;

                SoundManager.getInstance().playClickSound();

                toggleArea.setVisible(false);
                Action action = sequence(show(), fadeIn(0.3f, Easing.fade));
                puzzle.addAction(action);
            }
        });

        puzzle = new Puzzle();
        // The panel is centred first because setPointerPosition reads its final x and y; negating
        // them puts the pointer, a child of the panel, back near the level's origin.
        puzzle.setPosition(self().getHalfWidth(), self().getHalfHeight(), Align.center);
        puzzle.setPointerPosition(-puzzle.getX(), -puzzle.getY());
        puzzle.setVisible(false);
        // Starting hidden at alpha 0 makes the first fadeIn run from fully transparent.
        puzzle.getColor().a = 0f;

        // Added last, the panel draws above the other actors and is hit-tested before them where
        // they overlap.
        addActor(background);
        addActor(lever);
        addActor(toggleArea);
        addActor(puzzle);
    }

    private void resetLever() {
        lever.open();
    }

    /**
     * класс представляет панель с головоломкой: стрелки по краям поля поворачиваются,
     * и число стрелок, указывающих на каждую клетку, должно совпасть с заданным для неё
     */
    private class Puzzle extends Group {

        // игровые элементы
        private final String gridFile   = "grid_3-3.png";
        /**
         * Written as it appears on screen, top row first; rotateLayout reorders it so that
         * layout[i][j] is the target of the cell i columns from the left and j rows from the
         * bottom.
         */
        private final int[][] layout    = new int[][]{
            new int[]{2, 1, 1},
            new int[]{5, 0, 1},
            new int[]{6, 5, 3}
        };

        // вспомогательные слои
        private Group sampleView;

        private Group  hintButton;
        private FadeImage pointer;

        /**
         * The panel is a 5x5 block of these cells: the 3x3 grid plus a one-cell ring for the
         * arrows.
         */
        private final float cellWidth   = 79f;
        private final float cellHeight  = 78f;

        /**
         * Set once every cell matches; from then on arrow taps are ignored.
         */
        private boolean solved = false;
        private final int rows;
        private final int columns;

        private Grid    grid;
        private Array2<Arrow> arrows;

        private Puzzle() {
            // Read before rotation because rotateLayout loops on them; its transpose assumes a
            // square layout.
            rows = layout.length;
            columns = layout[0].length;

            rotateLayout(layout);

            // Width uses rows because the first index runs along x: 5 x 79 = 395 wide, 5 x 78 =
            // 390 high.
            setSize((rows + 2) * cellWidth, (columns + 2) * cellHeight);

            FadeImage grid = new FadeImage(levelId, gridFile);
            grid.resizeTo(getWidth() + cellWidth, getHeight() + cellHeight);
            addActor(grid);

            this.grid = new Grid();
            // One cell in from the panel corner, leaving the border ring for the arrows.
            this.grid.setPosition(cellWidth, cellHeight);
            addActor(this.grid);

            // Must follow the grid, because each arrow links its cells while it is being
            // constructed.
            arrows = createArrows();

            // Must follow setSize, since the sample image is centred on the panel's size.
            buildView();
        }

        private class Grid extends Group {
            private Cell[][] cells;

            private Grid() {
                Label.LabelStyle style = UiStyles.getInstance().getLabelStyle(FontSize.DIGIT, true);

                // массив клеток всегда создаётся размером 4x4
                cells = new Cell[4][4];

                // Only rows x columns entries are filled; getCell and checkSolved bound their
                // loops by rows and columns, so the spare array row and column are never read.
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < columns; j++) {
                        Cell cell = new Cell(layout[i][j], style);
                        cell.setPosition(i * cellWidth, j * cellHeight);
                        addActor(cell);
                        cells[i][j] = cell;
                    }
                }
            }

            public Cell getCell(int i, int j) {
                // Returns null outside the grid, which is how an arrow's ray walk knows where to
                // stop.
                return (i >= 0 && i < rows && j >= 0 && j < columns) ? cells[i][j] : null;
            }

            public Cell[][] getCells() {
                return cells;
            }

            private class Cell extends Group {
                private final int  requiredValue;
                /**
                 * Ids of the arrows whose rays currently cross this cell, each held once.
                 */
                private IntList    state;
                private Label      label;

                private Cell(int value, Label.LabelStyle style) {
                    super();

                    requiredValue  = value;

                    state  = new IntList();

                    label = new Label("0:0", style);
                    label.setAlignment(Align.right);
                    // Centred on the size of the placeholder text; the count is shown before the
                    // colon and the target after.
                    label.setPosition(cellWidth / 2f - label.getPrefWidth() / 2f, cellHeight / 2f - label.getPrefHeight() / 2f - 4f);
                    addActor(label);
                }

                private boolean isMatched() {
                    return state.size == requiredValue;
                }

                private void refresh() {
                    Color color = isMatched() ? Color.WHITE : new Color(1f, 1f, 1f, 0.5f);

                    label.setColor(color);
                    label.setText(state.size + ":" + requiredValue);
                }

                public void select(int value) {
                    // The contains check keeps an arrow from being counted twice in one cell.
                    if (!state.contains(value)) {
                        state.add(value);
                    }

                    refresh();
                }

                public void toggle(int value) {
                    state.removeValue(value);

                    refresh();
                }
            }
        }

        /**
         * Walks all 5x5 ring positions; corners and the inside keep direction -1 and are skipped,
         * leaving three arrows per side. Left-edge arrows start at 2 (right), bottom at 0 (up),
         * top at 4 (down) and right at 6 (left).
         */
        private Array2<Arrow> createArrows() {
            Array2<Arrow> arrows = new Array2<>();

            int done = -1;
            for (int i = 0; i <= rows + 1; i++) {
                for (int j = 0; j <= columns + 1; j++) {
                    int direction = done;

                    if ((i == 0 || i == rows + 1) && j > 0 && j < columns + 1) {
                        direction = (i == 0) ? 2 : 6;
                    } else if ((j == 0 || j == columns + 1) && i > 0 && i < rows + 1) {
                        direction = (j == 0) ? 0 : 4;
                    }

                    if (direction == done) continue;

                    // тип ограничивает поворот стрелки с одной из сторон
                    int type = 0;

                    // The arrow beside a corner loses the turn that would aim out of the grid: at
                    // i 0, j 3 direction 1 would start at cell (0, 3), which getCell rejects, so
                    // type -1 makes 2 its lowest direction.
                    if (i == 0 && j == columns || i == rows + 1 && j == 1
                            || i == 1 && j == 0 || i == rows && j == columns + 1) {
                        type = -1;
                    } else if (i == 0 && j == 1 || i == rows + 1 && j == columns
                            || i == rows && j == 0 || i == 1 && j == columns + 1) {
                        type = 1;
                    }

                    Arrow arrow = new Arrow(type, direction, i, j);
                    arrows.add(arrow);
                    addActor(arrow);
                }
            }

            return arrows;
        }

        private void checkSolved() {
            Grid.Cell[][] cells = grid.getCells();
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    if (!cells[i][j].isMatched()) return;
                }
            }

            solved = true;
            // Blocks further taps on arrows, hint and sample while the win animation plays.
            setTouchable(Touchable.disabled);

            // Arrows pulse 0.3 s in; the panel then waits a further 1.5 s, slides to y -600 over
            // 0.5 s, hides and calls finishLevel, about 2.3 s after the last tap.
            addAction(sequence(
                    delay(0.3f, run(this::animateArrows)),
                    delay(1f, sequence(
                            delay(0.5f),
                            moveTo(getX(), -600f, 0.5f, Easing.exit), hide(), run(this::finishLevel))
                    )));
        }

        private void animateArrows() {
            SoundManager.getInstance().playExcellentSound();

            for (Arrow arrow : arrows) {
                // Clearing first leaves the pulse as the only action driving each arrow's scale.
                arrow.clearActions();
                arrow.addAction(sequence(
                        scaleTo(1.2f, 1.2f, 0.5f, Easing.pop),
                        scaleTo(1f, 1f, 0.5f, Easing.settle)));
            }
        }

        private void finishLevel() {
            tryComplete();
        }

        private class Arrow extends FadeImage {
            private final int   type;
            private       int   direction;
            private final int   initialDirection;
            /**
             * Type 0 allows one step either side of the start; type -1 pins the lower limit and
             * type 1 the upper, leaving two positions.
             */
            private final int   minDirection;
            private final int   maxDirection;
            private final int   row;
            private final int   column;
            /**
             * Unique per arrow because column never exceeds 4, so cells can tell arrows apart.
             */
            private final int   id;

            private Array2<Grid.Cell> linkedCells;

            public Arrow(int type, int direction, int row, int column) {
                super(Level034.this.levelId, "arrow.png");
                this.type  = type;
                this.direction = direction;
                this.initialDirection = direction;
                // A bottom-edge arrow of type 0 gets minDirection -1, which updateLinkedCells
                // treats as one step left and one step up.
                this.minDirection = (type == -1) ? direction : direction - 1;
                this.maxDirection = (type == 1) ? direction : direction + 1;
                this.row = row;
                this.column = column;
                id    = row * 10 + column;

                linkedCells = new Array2<>();
                updateLinkedCells();

                setPosition(row * cellWidth, column * cellHeight);
                centerOrigin();
                // Negative rotation turns clockwise in scene2d, matching the ray order of 0 up, 2
                // right, 4 down, 6 left.
                setRotation(direction * -45);

                setupClickListener();
            }

            private void setupClickListener() {
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (solved) return;

                        SoundManager.getInstance().playClickSound();

                        rotateFromClick();
                    }
                });
            }

            private void rotateFromClick() {
                // Steps up and wraps to the minimum: a type 0 arrow starting at 2 cycles 2, 3, 1,
                // 2.
                direction = (direction == maxDirection) ? minDirection : direction + 1;

                // Links are updated before the check so it sees the new counts; the rotation
                // animation is only visual.
                updateLinkedCells();

                addAction(rotateTo(direction * -45, 0.3f, Easing.pop));

                checkSolved();
            }

            private void updateLinkedCells() {
                int offsetRow;
                int offsetColumn;
                // offsetRow is the x step and offsetColumn the y step; for example 1 gives (+1,
                // +1), 3 gives (+1, -1) and 5 gives (-1, -1).
                if (direction == 0 || direction == 4) {
                    offsetRow = 0;
                } else {
                    offsetRow = (direction > 0 && direction < 4) ? 1 : -1;
                }

                if (direction == 2 || direction == 6) {
                    offsetColumn = 0;
                } else {
                    offsetColumn = (direction > 2 && direction < 6) ? -1 : 1;
                }

                // Dropping old links first takes this arrow's id out of cells the new ray no
                // longer crosses.
                unlinkCells();

                // The -1 converts ring positions to grid indices, since the grid starts one cell
                // in. An arrow at (0, 2) facing 2 collects cells (0, 1), (1, 1) and (2, 1), then
                // stops at (3, 1).
                int i = row + offsetRow - 1;
                int j = column + offsetColumn - 1;

                boolean done = false;
                while (!done) {
                    Grid.Cell cell = grid.getCell(i, j);
                    if (cell == null) {
                        done = true;
                    } else {
                        linkedCells.add(cell);
                    }

                    i += offsetRow;
                    j += offsetColumn;
                }

                linkCells();
            }

            private void linkCells() {
                for (Grid.Cell cell : linkedCells) {
                    cell.select(id);
                }
            }

            private void unlinkCells() {
                for (Grid.Cell cell : linkedCells) {
                    cell.toggle(id);
                }

                linkedCells.clear();
            }
        }

        // методы для реализации вспомогательных слоев

        public void buildView() {
            FadeImage image = new FadeImage(levelId, "cell.png");

            Label.LabelStyle style = UiStyles.getInstance().getLabelStyle(FontSize.LARGE, true);

            Label hintLabel = new Label("?", style);
            hintLabel.setFontScale(1.5f);
            hintLabel.setPosition(-4f, 3f);
            hintLabel.setSize(image.getWidth(), image.getHeight());
            hintLabel.setAlignment(Align.center);

            hintButton = new Group();
            // Ring position (4, 4), the top-right corner, where no arrow sits.
            hintButton.setPosition(cellWidth * (rows + 1), cellHeight * (columns + 1));
            hintButton.setSize(image.getWidth(), image.getHeight());
            hintButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.getInstance().playClickSound();

                    // The click sound plays even while a fade is running; only the fade itself is
                    // blocked.
                    if (sampleView.getActions().size > 0) return;

                    Action action = sequence(show(), fadeIn(0.3f, Easing.fade));
                    sampleView.addAction(action);
                }
            });
            hintButton.addActor(image);
            hintButton.addActor(hintLabel);

            pointer = new FadeImage(ResourceManager.getInstance().getAtlasRegion("point", "gfx/atlas/game_elements_basic.atlas"));
            // Sized to self() and shifted back by setPointerPosition, so it spreads behind the
            // sample image.
            pointer.setSize(self().getWidth(), self().getHeight());
            pointer.setColor(Color.TEAL);
            pointer.setAlpha(1f);

            image = new FadeImage(levelId, "sample.png");
            image.setPosition(getWidth() / 2f - image.getWidth() / 2f,
                    getHeight() / 2f - image.getHeight() / 2f);

            // Starts hidden and transparent; added last, it draws over the arrows and catches taps
            // while shown.
            sampleView = new Group();
            sampleView.setVisible(false);
            sampleView.getColor().a = 0f;
            sampleView.setPosition(1f, 2f);
            sampleView.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.getInstance().playClickSound();

                    if (sampleView.getActions().size > 0) return;

                    Action action = sequence(fadeOut(0.3f, Easing.settle), hide());
                    sampleView.addAction(action);
                }
            });
            sampleView.addActor(pointer);
            sampleView.addActor(image);

            addActor(hintButton);
            addActor(sampleView);
        }

        private void setPointerPosition(float x, float y) {
            pointer.setPosition(x, y);
        }

        // поворот матрицы на 90 градусов
        private void rotateLayout(int[][] matrix) {
            // Reversing the row order and then transposing is a clockwise quarter turn: the
            // literal's bottom-left 6 becomes layout[0][0], drawn at the grid's bottom-left.
            for (int i = 0; i < rows/2; i++) {
                int[] temp = matrix[i];
                matrix[i] = matrix[rows-1-i];
                matrix[rows-1-i] = temp;
            }

            for (int i = 0; i < columns; i++) {
                for (int j = i+1; j < rows; j++) {
                    int temp = matrix[i][j];
                    matrix[i][j] = matrix[j][i];
                    matrix[j][i] = temp;
                }
            }
        }
    }
}
