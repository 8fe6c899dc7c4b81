/*
 * Runs a path puzzle revealed by tapping a bomb sprite: the player opens cells one orthogonal step
 * at a time, from a fixed start to a fixed finish. Game owns the grid, the start, finish and
 * current points, and the reset and check logic. Each Cell's click listener advances the path and
 * stops the previous bomb's pulse. Reaching the finish runs check, which resets the board with an
 * error sound if any unlocked cell is still unopened and otherwise calls checkSuccess. onSuccess
 * then animates the board away and opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level075 extends GameScene {

    private Game game;
    private Sprite bombScene;
    private Entry entry;
    private Sprite water;

    public Level075() {
        super();
        levelNumber = 75;
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door2.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/water.png");
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background("gfx/game/stages/08/bg.jpg");
        addActor(background);

        entry = new Entry(levelNumber, "gfx/game/stages/08/");
        entry.setPosition(115, 130, 237, 130);
        addActor(entry);

        water = new Sprite("gfx/game/stages/08/water.png", 0, 0, this);

        bombScene = new Sprite(levelNumber, "bomb_scene.png", 92, -60, this);

        // The board starts hidden, with its origin at the scene's centre for the scale-in and
        // scale-out animations.
        game = new Game();
        game.setPosition(20, -2);
        game.setOrigin(getWidth() / 2, getHeight() / 2);
        game.setVisible(false);
        addActor(game);

        bombScene.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playExcellent();

                // The moveTo target is read from the board's current position (20, -2) before setY
                // moves it, so the board swings back up to where create placed it.
                game.addAction(Actions.parallel(
                        Actions.moveTo(game.getX(), game.getY(), 1f, Interpolation.swingOut),
                        Actions.scaleTo(1f, 1f, 1f, Interpolation.sineIn))
                );
                game.setScale(0);
                // getHeight here is the scene's own height, which puts the board just below the
                // bottom edge before it rises.
                game.setY(-getHeight() - 10);
                game.setVisible(true);
                super.clicked(event, x, y);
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

        // Turns off input on both actors so no more taps reach the puzzle during the exit
        // animation.
        bombScene.touchableOff();
        game.setTouchable(Touchable.disabled);

        // After 0.2 s the board falls 600 units while shrinking to scale 0 over 1 s, and is then
        // hidden.
        game.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.parallel(
                        Actions.moveBy(0, -600, 1f, Interpolation.swingIn),
                        Actions.scaleTo(0, 0, 1f, Interpolation.sine)),
                Actions.hide())
        );

        // The bomb sprite slides 200 units right from 1.2 s to 2.2 s, when the entry opens.
        bombScene.addAction(Actions.delay(1.2f,
                Actions.moveBy(200, 0, 1f, Interpolation.sine)
        ));

        addAction(Actions.delay(2.2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                entry.open();
            }
        })));
    }

    private class Game extends Group {
        /**
         * n counts columns, indexed by i along x, and m counts rows, indexed by j along y, which
         * gives 6x9 cells.
         */
        int n = 6;
        int m = 9;

        private Sprite bg = new Sprite(levelNumber, "bg.png", 0, 0, this);

        private Grid grid;
        private TextureRegionDrawable bombDrawable = new TextureRegionDrawable(ResManager.instance().getTexture("bomb.png", levelNumber));

        private GridPoint2 startPoint;
        private GridPoint2 finishPoint;

        private GridPoint2 prevPoint;
        private GridPoint2 curPoint;

        private Game() {
            grid = new Grid(n, m, 66, 66);
            grid.setPosition(19, 5);
            addActor(grid);

            // Locking both outer columns, four inner cells, and then unlocking (5,5) again leaves
            // 33 of the 54 cells unlocked, and all of them must be opened.
            for (int j = 0; j < m; j++) {
                grid.cells[0][j].isLocked = true;
                grid.cells[5][j].isLocked = true;
            }

            grid.cells[1][2].isLocked = true;
            grid.cells[1][8].isLocked = true;

            grid.cells[3][1].isLocked = true;
            grid.cells[3][5].isLocked = true;

            grid.cells[5][5].isLocked = false;

            // The start lies in a locked column, so a click can never open it; reset opens it
            // directly, and the finish is the reopened cell (5,5).
            startPoint = new GridPoint2(0, 5);
            finishPoint = new GridPoint2(5, 5);

            prevPoint = new GridPoint2();
            curPoint = new GridPoint2();

            reset();
        }

        /**
         * The scan stops at the first unlocked, unopened cell. Any such cell means the path missed
         * part of the board, so it plays the error sound and restarts; otherwise it calls
         * checkSuccess.
         */
        private void check() {
            boolean toReset = false;
            for (int i = 0; i < n && !toReset; i++) {
                for (int j = 0; j < m && !toReset; j++) {
                    if (!grid.cells[i][j].isLocked && !grid.cells[i][j].isOpened) {
                        toReset = true;
                    }
                }
            }

            if (toReset) {
                AudioManager.instance().playError();
                reset();
            } else {
                checkSuccess();
            }
        }

        /**
         * Only unlocked cells are cleared, so the start keeps its open state. Afterwards the path
         * restarts from startPoint and the start bomb pulses again.
         */
        public void reset() {
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < m; j++) {
                    if (!grid.cells[i][j].isLocked) {
                        grid.cells[i][j].reset();
                    }
                }
            }

            curPoint.set(startPoint);
            prevPoint.set(startPoint);

            grid.cells[startPoint.x][startPoint.y].open();
        }

        private class Grid extends Group {
            private final int n, m;
            public Cell[][] cells;


            private Grid(int n, int m, float cellWidth, float cellHeight) {
                this.n = n;
                this.m = m;

                cells = new Cell[n][m];
                for (int i = 0; i < n; i++) {
                    for (int j = 0; j < m; j++) {
                        // Every cell shares one bomb drawable and sits at (i*66, j*66) inside the
                        // grid.
                        Cell cell = new Cell(i, j, bombDrawable, cellWidth, cellHeight);
                        cell.setPosition(i * cellWidth, j * cellHeight);

                        cells[i][j] = cell;
                        addActor(cell);
                    }
                }
            }


            private class Cell extends Group {
                /**
                 * isLocked marks cells that are outside the path. isOpened marks cells the current
                 * path has visited.
                 */
                public boolean isLocked;
                public boolean isOpened;
                private final int i;
                private final int j;

                private final Sprite bomb;

                private Cell(final int i, final int j, TextureRegionDrawable bombDrawable, float width, float height) {
                    this.i = i;
                    this.j = j;

                    bomb = new Sprite(bombDrawable);
                    setSize(width, height);
                    bomb.setPosition(width / 2 - bomb.getWidth() / 2, height / 2 - bomb.getHeight() / 2);
                    // The relative origin sets the point the pulse scaling grows around.
                    bomb.setOriginRelative(0.75f, 0.18f);

                    bomb.setTouchable(Touchable.disabled);
                    bomb.hide();
                    addActor(bomb);

                    addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // A click counts only on an unlocked cell that is one Manhattan step
                            // from curPoint, or on the finish. From the start (0,5), (1,5) is
                            // accepted and (2,5) is ignored. The finish can be clicked at any
                            // time, and an early click fails check.
                            if (!isLocked && (
                                    (finishPoint.x == i && finishPoint.y == j)
                                            || Math.abs(curPoint.x - i) + Math.abs(curPoint.y - j) == 1)) {
                                AudioManager.instance().playClick();
                                // Disabling touch stops an opened cell from being clicked again
                                // until reset enables it.
                                setTouchable(Touchable.disabled);

                                open();

                                // Stops the pulse on the cell just left and eases it back to scale
                                // 1 over 0.2 s, so only the newest bomb keeps pulsing.
                                Actor prevBomb = grid.cells[prevPoint.x][prevPoint.y].bomb;
                                prevBomb.getActions().clear();
                                prevBomb.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.sine));

                                prevPoint = curPoint;
                                curPoint.set(i, j);

                                // Only arriving at the finish triggers a check; every other click
                                // just extends the path.
                                if (curPoint.x == finishPoint.x && curPoint.y == finishPoint.y) {
                                    check();
                                }

                                super.clicked(event, x, y);
                            }
                        }
                    });
                }

                /**
                 * Shows the bomb and starts an endless pulse from scale 1.2 back to 1, taking 0.4
                 * s per cycle.
                 */
                void open() {
                    isOpened = true;
                    bomb.show();
                    bomb.addAction(Actions.forever(Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, 0.2f, Interpolation.sine)
                    )));
                }

                /**
                 * Clears the pulse action before resetting scale, so a running scaleTo cannot
                 * overwrite the scale of 1.
                 */
                void reset() {
                    setTouchable(Touchable.enabled);
                    isOpened = false;
                    bomb.getActions().clear();
                    bomb.setScale(1f);
                    bomb.hide();
                }

                /**
                 * Flattens the coordinates column by column, so cell (2,3) with m=9 gives 2*9+3 =
                 * 21.
                 */
                public int getIndex() {
                    return i * m + j;
                }
            }
        }
    }
}
