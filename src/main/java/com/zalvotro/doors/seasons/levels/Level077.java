/*
 * Runs a pipe-rotation puzzle that the player opens by tapping the smoke; solving it sends the
 * boat away and opens the door. A Game group builds a 4 by 6 Grid of Cells from a type layout and
 * gives each cell its four openings and four neighbours. After every tap, check turns all cells
 * off and floods energy from a fixed start cell through the connected openings. When all four
 * bottom-row buttons are lit, check calls checkSuccess, and onSuccess shrinks the puzzle away,
 * drives the boat off screen and opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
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
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

import java.util.Arrays;

public class Level077 extends GameScene {
    /**
     * A puzzle panel holding the background, the grid and a pulsing energy sprite. Its field
     * initializers run in declaration order, so n, m, the cell size, the drawables and the layout
     * must stay above grid, which reads all of them.
     */
    private class Game extends Group {
        /**
         * One tile: either a pipe piece that is tinted while unpowered, or a button that swaps
         * between on and off images.
         */
        private class Cell extends Group {
            public boolean isOn;

            private Sprite imageEnabled;
            private Sprite imageDisabled;

            /**
             * Neighbours are indexed like routes (up, right, down, left), with null at the grid's
             * edge.
             */
            private Cell[] nearCells;

            /**
             * Scratch marks used only while this cell spreads energy during one supplyEnergy call.
             */
            private boolean[] checkedRoutes;
            /**
             * Whether each side (up, right, down, left) has an opening. Grid fills this in after
             * constructing the cell.
             */
            private boolean[] routes;

            private Cell(TextureRegionDrawable regionOn, TextureRegionDrawable regionOff) {
                imageEnabled = new Sprite(regionOn);
                imageEnabled.setPosition(
                        (cellWidth - imageEnabled.getWidth()) / 2,
                        (cellHeight - imageEnabled.getHeight()) / 2
                );
                addActor(imageEnabled);

                if (regionOff != null) {
                    imageDisabled = new Sprite(regionOff);
                    imageDisabled.setPosition(
                            (cellWidth - imageDisabled.getWidth()) / 2,
                            (cellHeight - imageDisabled.getHeight()) / 2
                    );
                    addActor(imageDisabled);
                }

                checkedRoutes = new boolean[]{false, false, false, false};
                // Gives the cell its unpowered look before any energy is supplied.
                off();

                addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        Cell.this.addAction(Actions.scaleTo(0.8f, 0.8f, 0.2f, Interpolation.swingOut));
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        Cell.this.addAction(Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut));
                        super.touchUp(event, x, y, pointer, button);
                    }

                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        AudioManager.instance().playClick();
                        rotate();
                        // After every rotation, the whole grid is evaluated again from scratch.
                        Level077.this.game.check();
                        super.clicked(event, x, y);
                    }
                });
            }

            /**
             * Shifts each opening one side clockwise, with the last entry wrapping to the front.
             * For example, a corner open up and left, {true,false,false,true}, becomes
             * {true,true,false,false}, open up and right, which matches the -90 degree visual
             * turn.
             */
            public void rotate() {
                LogManager.instance().debugLog(Arrays.toString(routes));
                boolean temp = routes[routes.length - 1];
                System.arraycopy(routes, 0, routes, 1, routes.length - 1);
                routes[0] = temp;
                LogManager.instance().debugLog(Arrays.toString(routes));

                addAction(Actions.rotateBy(-90, 0.3f, Interpolation.sine));
            }

            /**
             * A depth-first flood. Energy arrives through side fromRoute, and the cell lights up
             * only if it is still off and open on that side. It then passes energy to each
             * neighbour on its other open sides, and each neighbour receives it through the
             * opposite side. The isOn check ends recursion on loops, because a lit cell is never
             * entered again in the same check.
             */
            public void supplyEnergy(int fromRoute) {
                if (isOn) {
                    return;
                }
                if (!routes[fromRoute]) {
                    return;
                }
                resetCheckedRoutes();
                on();

                // Marks the entry side so energy is not sent straight back the way it came.
                checkedRoutes[fromRoute] = true;
                for (int route = 0; route < routesCount; route++) {
                    if (checkedRoutes[route]) {
                        continue;
                    }
                    if (routes[route]) {
                        if (nearCells[route] != null) {
                            nearCells[route].supplyEnergy(getInvertRoute(route));
                        }
                    }
                    checkedRoutes[route] = true;
                }
            }

            private void resetCheckedRoutes() {
                for (int i = 0; i < routesCount; i++) {
                    checkedRoutes[i] = false;
                }
            }

            /**
             * Returns the opposite side modulo 4. For example, up 0 maps to down 2, and left 3
             * gives 3+2-4 = 1, right.
             */
            private int getInvertRoute(int route) {
                int invertRoute = route + 2;
                if (invertRoute >= routesCount)
                    invertRoute -= routesCount;
                return invertRoute;
            }

            /**
             * A button swaps its images, while a pipe without an off image is drawn in white when
             * powered; off tints it reddish and partly transparent.
             */
            private void on() {
                isOn = true;
                if (imageDisabled != null) {
                    imageDisabled.hide();
                    imageEnabled.show();
                }
                else {
                    setColor(1, 1, 1, 1);
                }
            }

            public void off() {
                isOn = false;
                if (imageDisabled != null) {
                    imageEnabled.hide();
                    imageDisabled.show();
                }
                else {
                    setColor(1, 0.5f, 0.5f, 0.6f);
                }
            }
        }

        private class Grid extends Group {
            public Cell[][] cells;

            private Grid() {
                // In cells[i][j], i is the column (x = i*cellWidth) and j is the row counted from
                // the bottom. cellWidth is used for both axes because cells are 90 by 90.
                cells = new Cell[n][m];
                for (int i = 0; i < n; i++) {
                    for (int j = 0; j < m; j++) {
                        TextureRegionDrawable drawableOn;
                        TextureRegionDrawable drawableOff;

                        // Types 0 to 2 are pipe pieces with a single drawable. Type 3 is a button,
                        // which also gets the off image.
                        int idxType = itemsLayout[i][j];
                        drawableOn = new TextureRegionDrawable(idxType < 3 ? itemDrawables[idxType] : itemDrawables[3]);
                        drawableOff = idxType < 3 ? null : new TextureRegionDrawable(itemDrawables[4]);

                        Cell cell = new Cell(drawableOn, drawableOff);
                        cell.setPosition(i * cellWidth, j * cellWidth);
                        cell.setSize(cellWidth, cellWidth);
                        cell.setOrigin(cellWidth / 2, cellWidth / 2);
                        addActor(cell);

                        // Route indices: 0 - up, 1 - right, 2 - down, 3 - left
                        cell.routes = new boolean[] {
                                idxType == 1 || idxType == 2 || idxType == 3,
                                idxType == 0 || idxType == 2,
                                false,
                                idxType == 0 || idxType == 1 || idxType == 2
                        };

                        // Per the table above, type 0 opens left and right, type 1 up and left,
                        // type 2 up, right and left, and type 3 only up. No piece starts open
                        // downward.
                        cells[i][j] = cell;
                    }
                }
                for (int i = 0; i < n; i++) {
                    for (int j = 0; j < m; j++) {
                        // The neighbour order matches the route order: up is j+1, right is i+1,
                        // down is j-1 and left is i-1.
                        cells[i][j].nearCells = new Cell[] {
                                j < m - 1 ? cells[i][j + 1] : null,
                                i < n - 1 ? cells[i + 1][j] : null,
                                j > 0 ? cells[i][j - 1] : null,
                                i > 0 ? cells[i - 1][j] : null
                        };
                    }
                }
            }
        }


        /**
         * The grid is n columns by m rows.
         */
        protected int n = 4;
        protected int m = 6;
        protected float cellWidth = 90;
        protected float cellHeight = 90;

        protected int routesCount = 4;

        private Sprite bg = new Sprite(levelNumber, "bg.png", 0, 0, this);
        private TextureRegionDrawable[] itemDrawables = new TextureRegionDrawable[] {
                new TextureRegionDrawable(ResManager.instance().getTexture("item-0.png", levelNumber)),
                new TextureRegionDrawable(ResManager.instance().getTexture("item-1.png", levelNumber)),
                new TextureRegionDrawable(ResManager.instance().getTexture("item-2.png", levelNumber)),
                new TextureRegionDrawable(ResManager.instance().getTexture("button_on.png", levelNumber)),
                new TextureRegionDrawable(ResManager.instance().getTexture("button_off.png", levelNumber))
        };
        /**
         * Row i of this array is column i of the grid read from bottom to top. So the leading 3 in
         * every row puts a button along the bottom row.
         */
        protected int itemsLayout[][] = new int[][] {
                new int[] {3, 2, 1, 1, 2, 1},
                new int[] {3, 1, 0, 2, 1, 0},
                new int[] {3, 2, 1, 0, 1, 2},
                new int[] {3, 2, 0, 1, 1, 2}
        };

        /**
         * Energy starts at the top of the rightmost column, cells[3][5], a type 2 piece, and is
         * fed through its upper side.
         */
        private GridPoint2 startPoint = new GridPoint2(3, m - 1);
        protected Grid grid = new Grid();

        private Sprite energy;

        private Game() {
            addActor(grid);

            energy = new Sprite(levelNumber, "energy.png", 352, 547, this);
            energy.touchableOff();
            energy.setOriginRelative(0.6f, 0.23f);
            float duration = 0.6f;
            energy.addAction(
                Actions.forever(
                    Actions.sequence(
                        Actions.scaleTo(1.1f, 1.1f, duration, Interpolation.swingOut),
                        Actions.scaleTo(0.8f, 0.8f, duration, Interpolation.swingOut)
                    )
                )
            );

            // Centers the background on the point (240, 300) inside the panel.
            bg.setPosition(
                    240 - (bg.getWidth() / 2),
                    300 - (bg.getHeight() / 2)
            );

            grid.setPosition(58, 27);

            // Computes the initial lit state once the grid and its neighbour links exist.
            check();
        }

        protected void check() {
            // Выключить все ячейки
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < m; j++) {
                    grid.cells[i][j].off();
                }
            }
            // Включить ячейки в найденные цепочки
            grid.cells[startPoint.x][startPoint.y].supplyEnergy(0);
            // Success requires every bottom-row button, cells[i][0] for each column, to have been
            // reached; the first unlit one ends the check.
            for (int i = 0; i < n; i++) {
                if (!grid.cells[i][0].isOn) {
                    return;
                }
            }

            checkSuccess();
        }
    }

    private Entry entry;
    private Game game;

    private Sprite water;
    private Sprite boat;

    private Sprite smoke;

    public Level077() {
        levelNumber = 77;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door2.jpg");

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/water.png");

        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/08/bg.jpg");
        addActor(bg);

        entry = new Entry(levelNumber, "gfx/game/stages/08/");
        entry.setPosition(115, 130, 237, 130);
        addActor(entry);

        water = new Sprite("gfx/game/stages/08/water.png", 0, 0, this);
        boat = new Sprite(levelNumber, "boat.png", 0, 0, this);
        smoke = new Sprite(levelNumber, "smoke.png", 270, 81, this);
        game = new Game();
        addActor(game);

        // The boat bobs one pixel left and three down and back every three seconds, without end.
        boat.addAction(Actions.forever(
                Actions.sequence(
                        Actions.moveBy(-1, -3, 1.5f, Interpolation.sine),
                        Actions.moveBy(1, 3, 1.5f, Interpolation.sine)
                )
        ));
        smoke.addAction(Actions.forever(
                Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 2f, Interpolation.sine),
                        Actions.scaleTo(1.0f, 1.0f, 2f, Interpolation.sine)
                )
        ));

        smoke.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A tap opens the panel only while it is hidden; other taps just pass the event
                // on.
                if (!game.isVisible()) {
                    AudioManager.instance().playClick();

                    game.setVisible(true);
                    game.addAction(Actions.parallel(
                            Actions.moveTo(0, 0,1, Interpolation.swingOut),
                            Actions.scaleTo(1, 1, 1, Interpolation.sineOut)
                    ));
                }
                super.clicked(event, x, y);
            }
        });

        // The panel starts invisible, shrunk to zero at (150, -180), and the smoke tap grows it to
        // (0, 0). Its origin is taken from the scene's own width and height.
        game.setPosition(150, -180);
        game.setOrigin(getWidth() / 2, getHeight() / 2);
        game.setScale(0);
        game.setVisible(false);

        // Each bottom-row button is turned twice, so its single opening starts facing down, away
        // from the pipes, and the player must turn it back.
        for (int i = 0; i < 4; i++) {
            game.grid.cells[i][0].rotate();
            game.grid.cells[i][0].rotate();
        }
    }

    protected boolean checkRequirement() {
        return true;
    }

    /**
     * Runs this timeline: the panel locks at once and, after 0.5 s, shrinks back over 1 s. At 1.5
     * s the smoke fades, the engine sound plays, and the boat drives 480 left over 3 s before
     * hiding. The entry opens 2 s after that, at 3.5 s.
     */
    protected void onSuccess() {
        AudioManager.instance().playExcellent();

        game.setTouchable(Touchable.disabled);
        game.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.parallel(
                        Actions.moveTo(150, -180,1, Interpolation.swingIn),
                        Actions.scaleTo(0, 0, 1, Interpolation.sineIn)
                ),
                Actions.hide()
        ));

        addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                // Stops the smoke's endless pulse so it does not keep scaling while it fades.
                smoke.clearActions();
                smoke.hide(1f);
                AudioManager.instance().play("sfx/levels/car_engine_starting_idle.mp3");
                boat.addAction(Actions.sequence(
                        Actions.moveBy(-480, 0, 3, Interpolation.sineIn),
                        Actions.hide())
                );

                addAction(Actions.delay(2, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        entry.open();
                    }
                })));
            }
        })));
    }

}
