/*
 * Runs an eight-cell toggle puzzle: each click on a cell flips its lit flag, and Game.checkSolved
 * then compares every cell's flag with the fixed solution array and calls complete() only when all
 * eight match. onComplete passes Touchable.disabled to the puzzle group, gives the backdrop and
 * the puzzle group actions built from the same one-unit duration and 600 distance, and wraps a
 * Runnable that calls open on the Background2 stage. That Runnable reaches the stage through the
 * static getStage accessor. create must run before onComplete, because backdrop, game and stage
 * are only assigned there.
 */
package com.zalvotro.doors.seasons.game.levels;

import app.game.engine.core.logic.assets.AssetType;
import app.game.engine.core.logic.level.base.BaseLevel;
import app.game.engine.core.logic.managers.SoundManager;
import app.game.engine.core.view.actors.Background;
import app.game.engine.core.view.actors.Background2;
import app.game.engine.core.view.actors.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import f.e.a.k.a.c.q;

public class Level080 extends BaseLevel {

    public Sprite backdrop;
    public Game game;

    public Background2 stage;
    /**
     * Used by the anonymous Runnable in onComplete; it returns null until create has assigned
     * stage.
     */
    public static Background2 getStage(Level080 screen) { return screen.stage; }

    // ------------------------------------------------------------

    public Level080() {
        // Set in the constructor, so it is already 80 when create passes it to Background2 and
        // Sprite.
        levelNumber = 80;

        // Preloads the stage 08 textures; bg.jpg is the same file create later loads as the sky
        // Background.
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
    }

    // ------------------------------------------------------------

    @Override public void create() {
        super.create();

        // Scene
        Background sky = new Background("gfx/game/stages/08/bg.jpg");
        b(sky);

        stage =  new Background2(levelNumber, "gfx/game/stages/08/");
        stage.d(115, 130, 237, 130);
        b(stage);

        // The constructor takes this level as its last argument; onComplete later moves backdrop
        // together with the puzzle.
        backdrop = new Sprite(levelNumber, "bg.png", 0, 75, this);

        // The Game constructor builds all eight cells, so the puzzle exists as soon as create
        // returns.
        game = new Game();
        game.d(223, 125);
        b(game);
    }

    @Override public void onComplete() {
        SoundManager.getInstance().playSuccess();


        // Slide the tiles away
        game.a(Touchable.disabled);

        // Both actions below use the same duration (1) and distance (600), so the backdrop and the
        // tiles slide by matching amounts over matching time.
        float duration = 1;
        float distance = 600;
        backdrop.a(
                Actions.a(duration,
                        Actions.b(Actions.a(0, distance, duration, Interpolation.N), Actions.a())));

        game.a(
                Actions.a(duration,
                        Actions.b(Actions.a(0, distance, duration, Interpolation.N), Actions.a())));

        // Open door
        a(
                Actions.a(2,
                        Actions.a(new Runnable() {
                            @Override public void run() {
                                // stage must already have been set by create when this Runnable
                                // runs.
                                Level080.getStage(Level080.this).open();

                            }
                        })
                ));
    }

    @Override public boolean isEnabled() {
        return true;
    }

    // ------------------------------------------------------------

    private class Game extends Group {
        public Cell[] cells;

        /**
         * Target pattern, read by cell index: cells 0, 2, 4, 5 and 7 must be lit and 1, 3 and 6
         * unlit. checkSolved indexes it with the cell index, so it needs at least as many entries
         * as cells has.
         */
        public boolean[] solution = { true, false, true, false, true, true, false, true };

        /**
         * Returns at the first mismatch, so complete() fires only when all eight flags equal the
         * pattern. Because a click calls this after every toggle, the click that finishes the
         * pattern completes the level at once.
         */
        public void checkSolved() {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i].lit != solution[i]) {
                    // Not solved
                    return;
                }
            }

            // Solved
            Level080.this.complete();
        }

        private Game() {
            // The single image returned by getImage goes to every Cell, and each Cell wraps it in
            // its own Sprite.
            q not = Level080.this.getImage("button_cover.png");

            // The coordinates for cells 0 to 7 run in order around a ring centred near (62, 72):
            // cell 0 at (61, 135), cell 2 at (125, 72), cell 4 at (61, 10) and cell 6 at (-1, 72).
            cells = new Cell[8];
            cells[0] = new Cell(not, 61, 135, this);
            cells[1] = new Cell(not, 106, 117, this);
            cells[2] = new Cell(not, 125, 72, this);
            cells[3] = new Cell(not, 106, 28, this);
            cells[4] = new Cell(not, 61, 10, this);
            cells[5] = new Cell(not, 17, 28, this);
            cells[6] = new Cell(not, -1, 72, this);
            cells[7] = new Cell(not, 17, 117, this);
        }

        private class Cell extends Group {
            public Sprite sprite;
            /**
             * The state that checkSolved compares; turnOn and turnOff are the only code that sets
             * it.
             */
            public boolean lit;

            public final void turnOn() {
                lit = true;

                sprite.V();
                sprite.m(0);
                sprite.f(4);
                sprite.a(
                        Actions.c(
                                Actions.a(
                                        Actions.d(1, 1, 0.3f, Interpolation.z),
                                        Actions.a(0.3f, Interpolation.z))
                        ));
            }

            public final void turnOff() {
                lit = false;

                sprite.a(
                        Actions.b(
                                Actions.a(
                                        Actions.d(4, 4, 0.3f, Interpolation.z),
                                        Actions.b(0.3f, Interpolation.z)),
                                Actions.a()));
            }

            /**
             * Each cell attaches itself to the given Game group and calls turnOff, so every cell
             * starts unlit. Because the solution needs five lit cells, the puzzle can never start
             * solved.
             */
            private Cell(q r, float x, float y, Group group) {
                sprite = new Sprite(r);
                sprite.c(sprite.D() /2, sprite.p() /2);
                b(sprite);

                f(sprite.D(), sprite.p());
                c(D() /2, p() /2);

                d(x, y);
                group.b(this);

                turnOff();

                b(new ClickListener() {
                    @Override public void b(InputEvent event, float x, float y) {
                        // A click returns early, with no sound, toggle or check, whenever
                        // Cell.this.m().b is greater than zero.
                        if (Cell.this.m().b > 0) {
                            return;
                        }

                        SoundManager.getInstance().playClick();

                        // The flip depends only on this cell's current flag, so two clicks restore
                        // it. Unlike the linked tiles in Level081, no other cell changes.
                        if (lit) {
                            turnOff();
                        } else {
                            turnOn();
                        }

                        // Runs after every toggle, including one that turns a cell off.
                        checkSolved();
                    }
                });
            }
        }
    }
}
