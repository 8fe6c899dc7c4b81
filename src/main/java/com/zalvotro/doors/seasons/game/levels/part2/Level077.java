/*
 * Runs a level where tapping the smoke opens a pipe puzzle, and solving that puzzle sends the boat
 * away and opens the door. resetCompleted builds the scene and the hidden Game group. Each cell
 * tap rotates that cell and calls updateBoard, which darkens every cell, floods power from the
 * source cell and calls tryComplete once every cell in column 0 is lit. onComplete then chains
 * timed actions: the board shrinks away, the smoke fades, the engine sound plays, the boat sails
 * left and the door opens. Grid and Cell read the shared Game fields rows, columns, cellWidth,
 * stateCount, layout and drawables.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import audio.SoundManager;
import audio.Tracker;
import util.Easing;
import util.GridPosition;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import java.util.Arrays;

public class Level077 extends LevelBase {

    private Entrance door;

    private FadeImage water;
    private FadeImage boat;
    private FadeImage smoke;

    private Game game;

    /**
     * Sets the level number and registers the textures and the engine sound with hintManager,
     * using the same paths that resetCompleted and onComplete load.
     */
    public Level077() {
        this.levelId = 77;
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/water.png");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
    }

    @Override
    protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();
        // Touch is disabled first so cells cannot be rotated while the board animates out.
        game.setTouchable(Touchable.disabled);
        // After 0.5 s the board slides back to (150, -180) while shrinking to scale 0 over 1 s,
        // then hides. This is the same hidden pose resetCompleted sets, and the board is gone at
        // 1.5 s.
        game.addAction(Actions.sequence(Actions.delay(0.5f), Actions.parallel(Actions.moveTo(150, -180, 1f, Easing.slideOut),
                Actions.scaleTo(0f, 0f, 1, Easing.speedUp)), Actions.hide()));
        // Fires at 1.5 s, just as the board has finished leaving.
        addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                // Clears the endless pulse before the fade so the two actions do not run together.
                smoke.clearActions();
                smoke.fadeOutAndHide(1f);

                SoundManager.getInstance().playSoundFile("sfx/levels/car_engine_starting_idle.mp3");
                // sail the boat off the screen to the left
                boat.addAction(Actions.sequence(Actions.moveBy(-480, 0, 3, Easing.speedUp), Actions.hide()));

                // The door opens at 1.5 + 2 = 3.5 s, while the 3 s sail that started at 1.5 s runs
                // on until 4.5 s.
                addAction(Actions.delay(2, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        door.open();
                    }
                })));
            }
        })));
    }

    @Override
    protected boolean checkSolved() {
        // Returns true unconditionally, so the lit test on column 0 in updateBoard is the only
        // puzzle condition in this class.
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        addActor(new BackgroundImage("gfx/game/stages/08/bg.jpg"));

        door = new Entrance(this.levelId, "gfx/game/stages/08/");
        door.layout(115, 130, 237, 130);
        addActor(door);

        water = new FadeImage("gfx/game/stages/08/water.png", 0, 0, this);
        boat = new FadeImage(this.levelId, "boat.png", 0, 0, this);
        smoke = new FadeImage(this.levelId, "smoke.png", 270, 81, this);
        // Building Game here already lays out the grid and runs a first updateBoard.
        addActor(game = new Game());

        // Bobs the boat by (-1, -3) and back every 3 s, so its rest position never drifts.
        boat.addAction(Actions.forever(Actions.sequence(Actions.moveBy(-1, -3, 1.5f, Easing.gentle), Actions.moveBy(1, 3, 1.5f, Easing.gentle))));
        smoke.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 2f, Easing.gentle),
                Actions.scaleTo(1f, 1f, 2f, Easing.gentle))));
        smoke.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The guard makes repeat taps on the smoke do nothing once the board is showing.
                if (!game.isVisible()) {
                    SoundManager.getInstance().playClickSound();
                    game.setVisible(true);
                    // Reverses the hidden pose set below, moving from (150, -180) at scale 0 to
                    // (0, 0) at scale 1 in one second.
                    game.addAction(Actions.parallel(Actions.moveTo(0, 0, 1, Easing.pop), Actions.scaleTo(1, 1, 1, Easing.grow)));
                }
                super.clicked(event, x, y);
            }
        });

        // Starting pose for the reveal: offset, scaled to zero and hidden, with the scale origin
        // at the level's center.
        game.setPosition(150f, -180f);
        game.setOrigin(getWidth() / 2f, getHeight() / 2f);
        game.setScale(0f);
        game.setVisible(false);

        // Each column 0 cell is type 3, with connections {true, false, false, false}. Two
        // rotations shift that to {false, false, true, false} and turn the sprite 180 degrees.
        for (int x = 0; x < 4; x++) {
            game.grid.cells[x][0].rotate();
            game.grid.cells[x][0].rotate();
        }
    }

    /**
     * Pipe puzzle board made of a Grid of Cell actors built from layout, plus a pulsing energy
     * sprite. It owns the sizes, drawables and power source position that Grid and Cell read.
     */
    private class Game extends Group {
        protected int rows = 4, columns = 6;
        protected float cellWidth = 90, cellHeight = 90;
        protected int stateCount = 4;

        private FadeImage background = new FadeImage(levelId, "bg.png", 0, 0, this);
        /**
         * Indexes 0 to 2 are pipe pieces chosen by layout type. Indexes 3 and 4 are the lit and
         * unlit faces of type 3 button cells.
         */
        private TextureRegionDrawable[] drawables = new TextureRegionDrawable[]{getDrawable("item-0.png"), getDrawable("item-1.png"),
                getDrawable("item-2.png"), getDrawable("button_on.png"), getDrawable("button_off.png")};
        /**
         * layout[row][column] gives each cell's piece type. Every row starts with 3, so the
         * buttons are the column 0 cells that updateBoard tests.
         */
        protected int[][] layout = new int[][]{{3, 2, 1, 1, 2, 1}, {3, 1, 0, 2, 1, 0}, {3, 2, 1, 0, 1, 2}, {3, 2, 0, 1, 1, 2}};

        protected Grid grid;
        private FadeImage energy;

        /**
         * Power source cell at row 3, column 5, whose layout type is 2.
         */
        private GridPosition cursor = new GridPosition(3, 5);

        /**
         * Recomputes the whole board from scratch after each change. This way, a rotation that
         * breaks a path also darkens every cell behind it.
         */
        protected void updateBoard() {
            for (int x = 0; x < rows; x++) {
                for (int y = 0; y < columns; y++) {
                    grid.cells[x][y].lightOff();
                }
            }

            // Power enters the source through side 0. Type 2 starts as {true, true, false, true},
            // so it lights. After two turns it becomes {false, true, true, true}, and then the
            // whole board stays dark.
            grid.cells[cursor.row][cursor.column].propagate(0);

            // Returns at the first unlit column 0 cell, so tryComplete runs only when every row
            // has its button lit.
            for (int x = 0; x < rows; x++) {
                if (!grid.cells[x][0].lit) {
                    return;
                }
            }

            tryComplete();
        }

        private Game() {
            addActor(grid = new Grid());

            energy = new FadeImage(levelId, "energy.png", 352, 547, this);
            energy.disableTouch();
            energy.setOriginRatio(0.6f, 0.23f);
            energy.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.6f, Easing.pop),
                    Actions.scaleTo(0.8f, 0.8f, 0.6f, Easing.pop))));

            // center the board background on the screen
            background.setPosition(240 - background.getWidth() / 2f,
                    300 - background.getHeight() / 2f);

            grid.setPosition(58f, 27f);
            // Runs once at construction so cells show their lit state before any tap.
            updateBoard();
        }

        /**
         * Builds every cell from layout, then links each one to its up to four neighbours.
         */
        private class Grid extends Group {
            public Cell[][] cells = new Cell[rows][columns];

            private Grid() {
                for (int x = 0; x < rows; x++) {
                    for (int y = 0; y < columns; y++) {
                        int type = layout[x][y];
                        // Type 3 cells get the lit button face plus an unlit overlay. Other types
                        // get one face and no overlay, and lightOn and lightOff use that
                        // difference to choose how to show state.
                        TextureRegionDrawable originDrawable = type < 3 ? drawables[type] : drawables[3];
                        TextureRegionDrawable faceDrawable = new TextureRegionDrawable(originDrawable);
                        TextureRegionDrawable overlayDrawable =
                                type < 3 ? null : new TextureRegionDrawable(drawables[4]);
                        Cell cell = new Cell(faceDrawable, overlayDrawable);
                        // The row index sets the x offset and the column index sets the y offset,
                        // 90 units apart. The centered origin lets rotate spin the cell in place.
                        cell.setPosition(x * cellWidth, y * cellWidth);
                        cell.setSize(cellWidth, cellWidth);
                        cell.setOrigin(cellWidth / 2f, cellWidth / 2f);
                        addActor(cell);

                        // Type 0 opens right and left; type 1 opens down and left; type 2 opens
                        // down, left and right; type 3 opens down only. No type starts with up
                        // open.
                        boolean up = false,
                                down = (type == 1 || type == 2 || type == 3),
                                left = (type == 0 || type == 1 || type == 2),
                                right = (type == 0 || type == 2);

                        // The order is {down, right, up, left}, so type 1 gives {true, false,
                        // false, true}.
                        cell.connections = new boolean[]{down, right, up, left};
                        cells[x][y] = cell;
                    }
                }

                for (int x = 0; x < rows; x++) {
                    for (int y = 0; y < columns; y++) {
                        // Edge cells get null in the missing directions, and propagate skips
                        // those.
                        Cell right = (y < columns - 1) ? cells[x][y + 1] : null,
                                down = (x < rows - 1) ? cells[x + 1][y] : null,
                                left = (y > 0) ? cells[x][y - 1] : null,
                                up = (x > 0) ? cells[x - 1][y] : null;
                        // connections[i] decides whether power leaves toward neighbors[i], and
                        // oppositeIndex(i) is the side through which it enters there.
                        cells[x][y].neighbors = new Cell[]{right, down, left, up};
                    }
                }
            }
        }

        /**
         * One tile of the board, holding its open sides, neighbours and lit flag, plus the face or
         * overlay images that show that flag.
         */
        private class Cell extends Group {
            public boolean lit;
            private boolean[] connections;
            private Cell[] neighbors;

            private FadeImage face;
            private FadeImage overlay;

            private boolean[] visited;

            /**
             * Gives the side of neighbors[index] that faces back toward this cell. It adds 2 and
             * wraps at stateCount, so 3 gives 5 - 4 = 1 and 0 gives 2.
             */
            private int oppositeIndex(int index) {
                int out = index + 2;
                if (out >= stateCount) {
                    out = out - stateCount;
                }
                return out;
            }

            private void lightOn() {
                lit = true;
                if (overlay != null) {
                    overlay.hide();
                    face.show();
                } else {
                    // Plain pipes show state by tint: full white when lit, while lightOff tints
                    // them (1, 0.5, 0.5) at 60 percent alpha.
                    setColor(1f, 1f, 1f, 1f);
                }
            }

            private void clearVisited() {
                for (int x = 0; x < stateCount; x++) {
                    visited[x] = false;
                }
            }

            // Light this cell when entered through an open side and pass the power on through its other open sides
            public void propagate(int index) {
                // Returning when already lit stops the flood from looping around closed pipe
                // circuits. It also means each cell passes power on at most once per updateBoard.
                if (lit) {
                    return;
                }

                // Power enters only if this cell's side at index is open; otherwise the cell stays
                // dark.
                if (!connections[index]) {
                    return;
                }

                clearVisited();
                lightOn();

                // Marks the entry side so power is not sent back to the cell it came from.
                visited[index] = true;

                for (int i = 0; i < stateCount; i++) {
                    if (visited[i]) {
                        continue;
                    }

                    if (connections[i]) {
                        if (neighbors[i] != null) {
                            // The recursion is depth first. The neighbour receives the side that
                            // faces this cell, so it lights only if its own pipe opens toward this
                            // one.
                            neighbors[i].propagate(oppositeIndex(i));
                        }
                    }

                    visited[i] = true;
                }
            }

            public void lightOff() {
                lit = false;

                if (overlay != null) {
                    face.hide();
                    overlay.show();
                } else {
                    setColor(1f, 0.5f, 0.5f, 0.6f);
                }
            }

            // Rotate connections array and play animation
            public void rotate() {
                Tracker.getInstance().log(Arrays.toString(connections));
                // Shifts every entry up one place, with the last wrapping to index 0. For example,
                // type 0's {false, true, false, true} becomes {true, false, true, false}.
                boolean last = connections[connections.length - 1];
                System.arraycopy(connections, 0, connections, 1, connections.length - 1);
                connections[0] = last;
                Tracker.getInstance().log(Arrays.toString(connections));

                // The sprite turns -90 degrees per call, matching the one-step shift of
                // connections.
                addAction(Actions.rotateBy(-90, 0.3f, Easing.gentle));
            }

            private Cell(TextureRegionDrawable originDrawable, TextureRegionDrawable overlayDrawable) {
                face = new FadeImage(originDrawable);
                face.setPosition((cellWidth - face.getWidth()) / 2f, (cellHeight - face.getHeight()) / 2f);
                addActor(face);

                if (overlayDrawable != null) {
                    overlay = new FadeImage(overlayDrawable);
                    overlay.setPosition((cellWidth - overlay.getWidth()) / 2f, (cellHeight - overlay.getHeight()) / 2f);
                    addActor(overlay);
                }

                // Must exist before lightOff below and before any propagate call, which clears and
                // fills it.
                visited = new boolean[]{false, false, false, false};

                // Every cell starts dark, and updateBoard then lights the connected ones.
                lightOff();

                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        SoundManager.getInstance().playClickSound();
                        rotate();
                        // Re-floods the whole board after the turn so lit states match the new
                        // connections.
                        game.updateBoard();
                        super.clicked(event, x, y);
                    }

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Gives press feedback by shrinking the cell to 0.8 while held; touchUp
                        // restores scale 1.
                        addAction(Actions.scaleTo(0.8f, 0.8f, 0.2f, Easing.pop));
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        addAction(Actions.scaleTo(1f, 1f, 0.2f, Easing.pop));
                        super.touchUp(event, x, y, pointer, button);
                    }
                });
            }

        }
    }

}
