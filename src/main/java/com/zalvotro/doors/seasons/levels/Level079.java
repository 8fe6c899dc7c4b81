/*
 * Runs a two-step puzzle. Tapping the closed box zooms in a 4 by 4 grid of digits, and each tap on
 * a cell cycles its digit. When every cell equals its target, the grid shrinks away, the box opens
 * and a key appears. Using the key on the lock drops the lock and calls checkSuccess, whose
 * requirement is unconditional, so success then opens the door. The nested Game, Grid and Cell
 * share Game's size fields, target table and label style, and a cell reports back through the
 * scene's game field.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level079 extends GameScene {

    private Sprite boxClosed;
    private Sprite boxOpened;
    private Sprite lock;
    private Entity key;

    /**
     * The digit puzzle overlay, kept hidden at scale 0 until the closed box is tapped.
     */
    private Game game;
    private Entry entry;

    public Level079() {
        this.levelNumber = 79;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door2.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/lock.png");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/wood_hit.mp3");

    }

    @Override
    public void create() {
        super.create();

        Background background = new Background("gfx/game/stages/08/bg.jpg");
        addActor(background);

        entry = new Entry(levelNumber, "gfx/game/stages/08/");
        entry.setPosition(115, 130, 237, 130);
        addActor(entry);

        boxOpened = new Sprite(levelNumber, "box_opened.png", 63, 59, this);
        boxClosed = new Sprite(levelNumber, "box_closed.png", 65, 59, this);
        lock = new Sprite("gfx/game/stages/08/lock.png", 211, 273, this);
        key = new Entity(levelNumber, "key.png", 143, 118, this);

        lock.setTouchRegionSize(100, 100);

        // The key starts at scale 0 and hidden; onGameSuccess pops it in.
        key.setOriginToCenter();
        key.setScale(0);
        key.hide();

        game = new Game();
        addActor(game);
        // The origin sits at the scene's centre, so the overlay grows and shrinks about the middle
        // of the screen.
        game.setOrigin(getWidth() / 2, getHeight() / 2);
        game.setPosition(-30, - 170);
        game.setScale(0);
        game.setVisible(false);

        boxOpened.hide(true);
        boxOpened.touchableOff();

        boxClosed.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This guard, together with touchableOff, stops the overlay from being opened
                // twice.
                if (!game.isVisible()) {
                    AudioManager.instance().playClick();
                    boxClosed.touchableOff();
                    game.setVisible(true);
                    game.addAction(Actions.parallel(
                            Actions.moveTo(0, 0, 1, Interpolation.swingOut),
                            Actions.scaleTo(1, 1, 1, Interpolation.sineOut)
                    ));
                }
                super.clicked(event, x, y);
            }
        });

        lock.addListener(new InventoryListener(key) {
            @Override
            protected void onAction() {
                AudioManager.instance().playLockOpening();
                lock.setTouchable(Touchable.disabled);
                // The lock swings down to y 110 while turning -60 degrees, and checkSuccess runs
                // only when it lands.
                lock.addAction(Actions.sequence(
                        Actions.parallel(
                            Actions.moveTo(lock.getX() + 10, 110, 0.7f, Interpolation.swingIn),
                            Actions.rotateTo(-60, 0.7f, Interpolation.swingIn)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().playBreak();
                                VibrateManager.instance().vibrate();
                                checkSuccess();
                            }
                        })
                ));
                // Slides the open box 100 units left at the same moment the lock starts to fall.
                boxOpened.addAction(Actions.moveBy(-100, 0, 1, Interpolation.swingOut));
            }
        });

    }

    @Override
    protected boolean checkRequirement() {
        // Always met; the lock's checkSuccess call is what ends the level.
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }

    private void onGameSuccess() {
        AudioManager.instance().playExcellent();
        // Disables the grid at once so taps during the exit cannot change any digits.
        game.setTouchable(Touchable.disabled);
        game.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.parallel(
                        Actions.moveTo(-50, -180, 1, Interpolation.swingIn),
                        Actions.scaleTo(0, 0, 1, Interpolation.sineIn)
                ),
                Actions.hide()
        ));
        // 1.5 s equals the 0.5 s pause plus the 1 s shrink, so the box changes as the overlay
        // disappears.
        addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                AudioManager.instance().play("sfx/levels/wood_hit.mp3");
                // The callback passed to change scales the key from 0 to full size and shows it.
                boxClosed.change(boxOpened, 1, null, new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.instance().playExcellent();
                        key.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut));
                        key.show();
                    }
                });
            }
        })));
    }

    private class Game extends Group {

        private Grid grid;
        /**
         * n and m are the grid's column and row counts; the target table holds exactly 4 by 4
         * values.
         */
        protected int n = 4;
        protected int m = 4;

        protected float cellWidth = 71;
        protected float cellHeight = 71;

        /**
         * Targets are indexed [column][row]: the first index sets x and the second sets y, so each
         * inner row of the literal is a column read from the bottom up. For example, [0][0] = 3 is
         * the bottom-left cell and is reached after three taps.
         */
        protected int[][] requiredValues;

        private Label.LabelStyle digitLabelStyle;

        private Game() {
            Sprite bg = new Sprite(levelNumber, "bg.png", this);
            bg.setPosition(240 - bg.getWidth() / 2, 300 - bg.getHeight() / 2);

            requiredValues = new int[][]{
                    { 3, 4, 2, 4 },
                    { 4, 1, 4, 3 },
                    { 1, 1, 1, 4 },
                    { 4, 1, 3, 4 },
            };

            digitLabelStyle = ResManager.instance().getLabelStyle("digit", new Color(0.5f, 0.8f, 0.8f, 1));
            // Scales the font data of the returned style by 1.5 on both axes.
            digitLabelStyle.font.getData().setScale(1.5f, 1.5f);

            grid = new Grid();
            grid.setPosition(97, 171);
            addActor(grid);
        }

        private void check() {
            // Returns at the first mismatched cell, so only a full match reaches onGameSuccess.
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < m; j++) {
                    if (!grid.cells[i][j].isTrue()) {
                        return;
                    }
                }
            }
            onGameSuccess();
        }

        private class Grid extends Group {

            public Cell[][] cells;

            private Grid() {
                cells = new Cell[n][m];
                for (int i = 0; i < n; i++) {
                    for (int j = 0; j < m; j++) {
                        Cell cell = new Cell(requiredValues[i][j]);
                        // Cells sit 71 units apart, so the grid spans 284 by 284 from its position
                        // at (97, 171).
                        cell.setPosition(i * cellWidth, j * cellHeight);
                        cell.setSize(cellWidth, cellHeight);
                        addActor(cell);
                        cells[i][j] = cell;
                    }
                }
            }

        }

        private class Cell extends Group {

            private Label label;

            public int requiredValue;
            public int value;

            private Cell(int requiredValue) {
                this.requiredValue = requiredValue;
                // Every cell starts at 0, which no target uses, so each cell needs at least one
                // tap.
                this.value = 0;

                label = new Label(String.valueOf(value), digitLabelStyle);
                label.setSize(cellWidth - 2, cellHeight - 12);
                label.setAlignment(Align.center);
                // The label ignores touches so clicks reach the cell group's listener.
                label.setTouchable(Touchable.disabled);
                addActor(label);

                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        AudioManager.instance().playClick();
                        nextValue();
                        // The whole grid is checked only after a tap that makes this cell right,
                        // since any tap that completes the grid must do so.
                        if (isTrue()) {
                            game.check();
                        }
                        super.clicked(event, x, y);
                    }
                });
            }

            // Cycles the digit through 0..5
            private void nextValue() {
                value++;
                // Tapping at 5 gives 0, so a cell that overshoots its target needs five more taps
                // to return to it.
                if (value > 5) {
                    value = 0;
                }

                label.setText(String.valueOf(value));
            }

            public boolean isTrue() {
                return value == requiredValue;
            }

        }


    }

}
