/*
 * Builds a level where a 4 by 4 digit grid, once fully matched, opens a box holding a key, and the
 * key then opens the lock. Clicking the closed box makes the Game group visible and animates it,
 * but only while game.J() is false. Each Cell tap steps its digit through 0 to 5 and back to 0,
 * and a tap that makes that cell match runs checkSolved over the whole grid. When all 16 cells
 * match, openBox swaps the closed box for the open one and reveals the key. Using the key on the
 * lock plays its animation and then calls checkCompletion; isSolved always returns true.
 */
package com.zalvotro.doors.seasons.game.levels;

import app.engine.base.core.config.Settings;
import app.engine.base.core.game.asset.AssetType;
import app.engine.base.core.game.logic.level.BaseLevel;
import app.engine.base.core.game.service.DeviceServices;
import app.engine.base.core.game.service.Resources;
import app.engine.base.core.game.service.SoundManager;
import app.engine.base.core.ui.actor.Background;
import app.engine.base.core.ui.actor.Background2;
import app.engine.base.core.ui.actor.Button;
import app.engine.base.core.ui.actor.ClickListener;
import app.engine.base.core.ui.actor.Item;
import app.engine.base.core.ui.actor.Sprite;
import f.e.a.g.t;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.b.p;
import f.e.a.k.a.f_2;
import f.e.a.k.a.j_2;

public class Level079 extends BaseLevel {

    public Background2 background;
    public Sprite boxClosed;
    public Sprite boxOpened;
    public Sprite lock;
    public Item key;

    public Game game;

    public Level079() {
        levelId = 79;

        String assetsPath = "gfx/game/stages/08/";

        assets.add(AssetType.TEXTURE, assetsPath + "bg.jpg");
        assets.add(AssetType.TEXTURE, assetsPath + "door1.jpg");
        assets.add(AssetType.TEXTURE, assetsPath + "door2.jpg");
        assets.add(AssetType.TEXTURE, assetsPath + "lock.png");

        assets.add(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
    }

    @Override
    public boolean isSolved() {
        // The level is complete as soon as checkCompletion runs, which happens only in the lock's
        // animation callback.
        return true;
    }

    @Override
    public void build() {
        super.build();

        b(new Background("gfx/game/stages/08/bg.jpg"));

        background = new Background2(levelId, "gfx/game/stages/08/");
        background.d(115.0F, 130.0F, 237.0F, 130.0F);
        b(background);

        boxOpened = new Sprite(levelId, "box_opened.png", 63, 59, this);
        boxClosed = new Sprite(levelId, "box_closed.png", 65, 59, this);
        lock = new Sprite("gfx/game/stages/08/lock.png", 211, 273, this);

        key = new Item(levelId, "key.png", 143, 118, this);

        lock.h(100, 100);

        key.centerOrigin();
        key.f(0.0F);
        key.makeInvisible();

        game = new Game();
        b(game);

        // The game group is set to half the level's D() and p(), then given an offset of -30,
        // -170.
        game.c(D() / 2, p() / 2);
        game.d(-30, -170);

        game.f(0.0F);
        // Starts hidden; the box click listener calls b(true) to reveal it.
        game.b(false);

        boxOpened.c(true);
        boxOpened.bringToFront();

        boxClosed.b(new f.e.a.k.a.c.f_2() {
            @Override
            public void b(f_2 event, float x, float y) {
                // While J() is true, further clicks on the box only reach super, without a sound
                // or another animation.
                if (!game.J()) {
                    SoundManager.getInstance().playClick();

                    boxClosed.bringToFront();

                    game.b(true);
                    game.a(a_2.a(a_2.b(0.0F, 0.0F, 1.0F, t.O), a_2.d(1.0F, 1.0F, 1.0F, t.z)));
                }

                super.b(event, x, y);
            }
        });

        lock.b(new ClickListener(key) {
            @Override
            public void onItemUsed() {
                SoundManager.getInstance().playUnlock();

                lock.a(j_2.disabled);

                // Moves the lock to 10 past its E() and 110 while turning -60, both over 0.7, and
                // then runs the callback that completes the level.
                lock.a(a_2.b(a_2.a(
                        a_2.b(lock.E() + 10, 110.0F, 0.7f, t.N),
                        a_2.c(-60.0F, 0.7f, t.N)
                ), a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().playOpen();

                        DeviceServices.getInstance().onUnlock();

                        Level079.this.checkCompletion();
                    }
                })));

                // The open box is moved to -100 at the same time, so it starts clear of the closed
                // box it later replaces.
                boxOpened.a(a_2.a(-100.0F, 0.0F, 1.0F, t.O));
            }
        });
    }

    @Override
    public void onFinish() {
        background.open();
    }

    /**
     * Called by checkSolved once every cell matches; the wood sound and the box swap follow in a
     * Runnable passed with 1.5f.
     */
    public final void openBox() {
        SoundManager.getInstance().playSuccess();

        game.a(j_2.disabled);

        game.a(a_2.b(a_2.b(0.5f), a_2.a(
                a_2.b(-50.0F, -180.0F, 1.0F, t.N),
                a_2.d(0.0F, 0.0F, 1.0F, t.y)), a_2.a()));

        a(a_2.a(1.5f, a_2.a(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().play("sfx/levels/wood_hit.mp3");

                // The key appears only in the callback of replaceWith, after the box swap has
                // finished.
                boxClosed.replaceWith(boxOpened, 1.0F, null, new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().playSuccess();

                        key.a(a_2.d(1.0F, 1.0F, 0.5f, t.O));
                        key.makeVisible();
                    }
                });
            }
        })));
    }

    /**
     * Holds the target table, a shared label style for all cells, and the grid that the cells sit
     * in.
     */
    private class Game extends f.e.a.k.a.e_2 {
        public int columns = 4;
        public int rows = 4;
        public int[][] values;
        public p.a_2 digits;
        /**
         * Each cell is 71 square, so the 4 by 4 grid covers 284 by 284 from its offset of 97, 171.
         */
        public float cellWidth = 71;
        public float cellHeight = 71;

        public Grid grid;

        private Game() {
            f.e.a.k.a.b_2 background = new Sprite(levelId, "bg.png", this);

            background.d(240 - background.D() / 2.0F, 300 - background.p() / 2.0F);

            // target digit of each cell
            values = new int[][] {
                    new int[] {3, 4, 2, 4},
                    new int[] {4, 1, 4, 3},
                    new int[] {1, 1, 1, 4},
                    new int[] {4, 1, 3, 4}
            };

            // One style is built here and shared by every Cell label, at scale 1.5 on both axes.
            digits = Resources.getInstance().getLabelStyle("digit", new f.e.a.e.b_2(0.5F, 0.8F, 0.8F, 1.0F));
            digits.a.k().a(1.5f, 1.5f);

            grid = new Grid();
            grid.d(97, 171);
            b(grid);
        }

        /**
         * Scans all 16 cells and returns at the first mismatch; openBox runs only when every cell
         * matches.
         */
        public final void checkSolved() {
            for (int column = 0; column < columns; column++) {
                for (int row = 0; row < rows; row++) {
                    if (!grid.cells[column][row].isMatched()) return;
                }
            }

            openBox();
        }

        private class Grid extends f.e.a.k.a.e_2 {
            public Cell[][] cells;

            private Grid() {
                // The cells array and values are both indexed [column][row], so each inner literal
                // in values is one column on screen, not one row.
                cells = new Cell[columns][rows];

                for (int column = 0; column < columns; column++) {
                    for (int row = 0; row < rows; row++) {
                        Cell cell = new Cell(values[column][row]);
                        // Column picks x and row picks y, so cells[1][0] sits at 71, 0 and takes
                        // target values[1][0], which is 4.
                        cell.d(column * cellWidth, row * cellHeight);
                        cell.f(cellWidth, cellHeight);

                        b(cell);

                        cells[column][row] = cell;
                    }
                }
            }
        }

        /**
         * Each cell starts at 0 against a target from 1 to 4, so no cell matches before the player
         * taps it.
         */
        private class Cell extends f.e.a.k.a.e_2 {
            public int value;
            public int target;

            public p label;

            private Cell(int extra) {
                target = extra;
                value = 0;

                label = new p(String.valueOf(value), digits);
                label.f(cellWidth, cellHeight - 20);
                label.e(1);
                label.a(j_2.disabled);
                b(label);

                if (Settings.debug) {
                    b(new Button(0, 0, cellWidth, cellHeight));
                }

                // The cell advances first, and the full check runs only when this tap produced a
                // match; a tap that moves a cell off its target triggers no check.
                b(new f.e.a.k.a.c.f_2() {
                    @Override
                    public void b(f_2 event, float x, float y) {
                        SoundManager.getInstance().playClick();

                        advance();

                        if (isMatched()) {
                            game.checkSolved();
                        }

                        super.b(event, x, y);
                    }
                });
            }

            public boolean isMatched() {
                return value == target;
            }

            /**
             * Values cycle through six states, so a target 3 cell showing 4 needs five more taps:
             * 5, 0, 1, 2, 3.
             */
            public final void advance() {
                value++;

                if (value > 5) value = 0;

                label.a((CharSequence) String.valueOf(value));
            }
        }
    }
}
