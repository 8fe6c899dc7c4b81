/*
 * Runs level 92, where a 19-cell hexagonal light puzzle must be solved before the key is added to
 * physicsWorld. Using that key on the lock plays the unlock animation and completes the level.
 * Each Cell click rotates the lit states among that cell's neighbours and then asks the Puzzle
 * whether the target cells are lit. On a match, dismissPuzzle turns off the puzzle's input, adds
 * the key through a runnable in the puzzle's action chain, and animates the puzzle away.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.Interpolation;
import f.e.a.k.a.Actor;
import f.e.a.k.a.Group;
import f.e.a.k.a.InputEvent;
import f.e.a.k.a.Touchable;
import f.e.a.k.a.a.Actions;
import f.e.a.k.a.c.ClickListener;
import f.e.a.k.a.c.q;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.DeviceServices;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.c.e.AssetType;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.Item;
import f.f.a.a.d.a.ItemUseListener;
import f.f.a.a.d.a.Sprite;

public class Level092 extends BaseLevel {
    private Background2 scene;
    private Puzzle puzzle;
    private Sprite lock;
    private Item key;

    public Level092() {
        levelNumber = 92;

        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");

        // The lock and key are loaded by full path, unlike the puzzle sprites, which are resolved
        // through levelNumber.
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/10/lock.png");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/10/key.png");
    }

    @Override
    public void onEnter() {
        super.onEnter();

        b(new Background("gfx/game/stages/10/bg.jpg"));

        scene = new Background2(levelNumber, "gfx/game/stages/10/");
        scene.d(122, 125, 244, 125);
        b(scene);

        // The key is created here but enters physicsWorld only from dismissPuzzle.
        key = new Item("gfx/game/stages/10/key.png", 200, 260, this);
        key.T();

        lock = new Sprite("gfx/game/stages/10/lock.png", 220, 209, this);
        lock.U();
        lock.h(150, 150);

        puzzle = new Puzzle();
        puzzle.c(D() / 2, p() / 2);
        b(puzzle);

        // This is the only call to complete() in the level: the unlock animation ends in a
        // runnable that plays the impact sound, vibrates and completes.
        lock.b(new ItemUseListener(key) {
            @Override public void onUse() {
                SoundManager.getInstance().playUnlock();

                lock.W();
                lock.a(Actions.b(Actions.a(Actions.b(lock.E() + 10, 70, 0.7f, Interpolation.N), Actions.c(-60, 0.7f, Interpolation.N)), Actions.a(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().playImpact();
                        DeviceServices.getInstance().vibrate();
                        complete();
                    }
                })));
            }
        });
    }

    @Override
    public void onResume() {
        scene.Z();
    }

    @Override
    public boolean usesFullscreen() {
        return true;
    }

    /**
     * Touch is disabled first so that further cell clicks cannot rotate a solved board. The key is
     * added by a runnable inside the action chain rather than right away.
     */
    private void dismissPuzzle() {
        SoundManager.getInstance().playSuccess();

        puzzle.a(Touchable.disabled);
        puzzle.a(Actions.a(Actions.b(0.5f), Actions.a(new Runnable() {
            @Override
            public void run() {
                physicsWorld.add(key);
            }
        }), Actions.b(0.5f), Actions.a(Actions.b(0, 600, 1, Interpolation.N), Actions.d(0.5f, 0.5f, 1, Interpolation.N)), Actions.a()));
    }

    private class Puzzle extends Group {
        private Cell[] cells;

        private Puzzle() {
            Actor background = new Sprite(levelNumber, "bg.png");
            // The background is centred on the layer horizontally, and also vertically with an
            // extra 20 added to y.
            background.d(getLayer().D() / 2 - background.D() / 2, getLayer().p() / 2 - background.p() / 2 + 20);
            b(background);

            Sprite hint = new Sprite(levelNumber, "hint.png");
            hint.d(335, 10);
            hint.U();
            hint.a(Actions.a(Actions.b(Actions.d(0.95f, 0.95f, 0.7f, Interpolation.x), Actions.d(1, 1, 0.7f, Interpolation.x))));
            b(hint);

            // All 19 cells share this one region.
            q region = getRegion("cell_on.png");

            cells = new Cell[19];

            // Hexagonal grid laid out in columns of 3, 4, 5, 4 and 3 cells
            int cellX = 37, cellY = 122, lineX = 0, lineY = 0;
            // lineX counts columns, and lineY is reset to 0 on entering a column and incremented
            // before placement, so the first cell sits at lineY 1. Trace: i=0 gives (37, 204); i=3
            // makes cellY 82, giving (119, 164); i=7 makes cellY 42, giving (201, 124); i=12 gives
            // (283, 164) and i=16 gives (365, 204), mirroring the left side.
            for (int i = 0; i < 19; i++) {
                // i+3 == 19 is the case i == 16, the first cell of the last column.
                if (i == 3 || i == 7 || i == 12 || i+3 == 19) {
                    lineX++;
                    if (i == 3) cellY -= 40;
                    if (i == 7) cellY -= 40;
                    if (i == 12) cellY += 40;
                    if (i+3 == 19) cellY += 40;
                    lineY = 0;
                }

                lineY++;

                Cell cell = new Cell(region);
                cell.d(lineX*82 + cellX, lineY*82 + cellY);
                b(cell);
                cells[i] = cell;
            }

            // Each list holds indices into cells with no repeats, and its order fixes the
            // direction rotateStates shifts in. The lists can only be set once the loop has filled
            // cells.
            cells[0].setNeighbors(new int[] {     4, 3  , 1     });
            cells[1].setNeighbors(new int[] {  2, 5, 4  , 0     });
            cells[2].setNeighbors(new int[] {6, 5     , 1        });
            cells[3].setNeighbors(new int[] {0, 4, 8, 7          });
            cells[4].setNeighbors(new int[] {5, 9, 8, 3, 0, 1    });
            cells[5].setNeighbors(new int[] {6,10, 9, 4, 1, 2    });
            cells[6].setNeighbors(new int[] {11,10  , 5, 2       });
            cells[7].setNeighbors(new int[] {      8, 12, 3      });
            cells[8].setNeighbors(new int[] {   9,13, 12, 7, 3, 4});
            cells[9].setNeighbors(new int[] {     10, 14, 13, 8, 4, 5});
            cells[10].setNeighbors(new int[] {11,     15, 14, 9, 5, 6});
            cells[11].setNeighbors(new int[] {      15,10, 6      });
            cells[12].setNeighbors(new int[] {     13,16, 7, 8    });
            cells[13].setNeighbors(new int[] {  14,    17,16,12, 8, 9});
            cells[14].setNeighbors(new int[] {15,      18,17,13, 9,10});
            cells[15].setNeighbors(new int[] {   18,   14,10, 11      });
            cells[16].setNeighbors(new int[] {     17,   12,13        });
            cells[17].setNeighbors(new int[] {  16,13, 14,    18      });
            cells[18].setNeighbors(new int[] {     17,   14, 15        });

            // Nine cells start lit. Since rotateStates only permutes states among neighbours, the
            // lit count stays nine. checkSolved also lists nine cells, so when they are all lit
            // every other cell is off.
            cells[1].setLit(true);
            cells[4].setLit(true);
            cells[6].setLit(true);
            cells[8].setLit(true);
            cells[9].setLit(true);
            cells[10].setLit(true);
            cells[13].setLit(true);
            cells[15].setLit(true);
            cells[17].setLit(true);
        }

        /**
         * The varargs parameter shadows the field, hence this.cells. An empty argument list
         * returns true.
         */
        public boolean areCellsOn(int... cells) {
            for (int i : cells) {
                if (!this.cells[i].lit) {
                    return false;
                }
            }
            return true;

        }

        private class Cell extends Group {
            private Sprite image;
            private boolean lit;
            private Cell[] neighbors;

            private Cell(q region) {
                image = new Sprite(region);
                image.U();
                image.a(Touchable.disabled);
                b(image);

                // The group is sized to the image, so the click area matches the sprite.
                f(image.D(), image.p());

                // Rotation comes before checkSolved so the check sees the new states. No cell
                // appears in its own neighbour list, so a click never changes the clicked cell.
                b(new ClickListener() {
                    @Override public void b(InputEvent event, float x, float y) {
                        SoundManager.getInstance().playClick();
                        rotateStates();
                        checkSolved();
                    }
                });

                // The initial unlit state is set directly rather than through setLit.
                image.T();
                lit = false;
            }

            private void setNeighbors(int... i) {
                neighbors = new Cell[i.length];
                for (int l = 0; l < i.length; l++) {
                    neighbors[l] = cells[i[l]];
                }
            }

            // Shifts the lit states one step around the ring of neighbours
            private void rotateStates() {
                // Trace: with neighbours [a, b, c] and only a lit, wrap takes c's state (off), c
                // takes b's, b takes a's (on), and a takes wrap (off). Copying right to left saves
                // each value before it is overwritten; going left to right would spread a's state
                // to every neighbour.
                boolean wrap = neighbors[neighbors.length-1].lit;

                for (int i = neighbors.length - 2; i >= 0; i--) {//Right to left
                    neighbors[i + 1].setLit(neighbors[i].lit);
                }

                neighbors[0].setLit(wrap);
            }

            public void setLit(boolean into) {
                lit = into;

                // When image.m().b is above zero, image.m() is cleared before the new state's
                // visual is applied.
                if (image.m().b > 0) {
                    image.m().clear();
                }
                if (lit) {
                    image.o(0.2f);
                } else {
                    image.a(Actions.b(Actions.b(0.2f, Interpolation.z), Actions.a()));
                }
            }
        }

        /**
         * Called after every click, so dismissPuzzle runs as soon as the nine target cells are
         * lit.
         */
        public void checkSolved() {
            if (puzzle.areCellsOn(5, 6, 7, 8, 9, 11, 12, 14, 15)) {
                dismissPuzzle();
            }
        }
    }
}
