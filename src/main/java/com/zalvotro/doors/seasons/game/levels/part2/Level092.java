/*
 * Runs a hexagon lighting puzzle that must be solved to release a key, which then opens the lock
 * so the door can open. Puzzle lays out 19 cells in columns of 3, 4, 5, 4 and 3 and gives each
 * cell a ring of neighbour indexes. Clicking a cell shifts the lit states one step around its ring
 * while animating the images. After every click the puzzle checks a fixed set of nine target cells
 * and, once all are lit, dismisses itself and collects the key. Using the key on the lock drops
 * the lock and calls tryComplete, and onComplete opens the door frame.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import easing.Easing;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import java.util.Objects;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.settings.GameSettings;
import audio.SoundManager;
import audio.VibrationManager;

/**
 * Level 92 - Lit cells puzzle.
 * Lit given cells to open lock
 */
public class Level092 extends LevelBase {
    private Entrance frame;

    private Puzzle puzzle;
    private FadeImage lock;
    private Entity key;

    public Level092() {
        levelId = 92;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/lock.png");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/key.png");
    }

    /**
     * Passes the hidden key to the input handler's collect; the lock's listener reacts to this
     * key.
     */
    private void collectKey() {
        getInputHandler().collect(key);
    }

    /**
     * Stops further cell clicks, then after 0.5s collects the key. After another 0.5s it drops the
     * puzzle to y 600 while halving its scale over one second, and finally hides it.
     */
    private void dismissPuzzle() {
        SoundManager.getInstance().playExcellentSound();
        puzzle.setTouchable(Touchable.disabled);
        // Throws NullPointerException when there is no season info, before any animation is
        // queued.
        Objects.requireNonNull(GameSettings.getSeasonInfo());
        puzzle.addAction(sequence(
                delay(0.5f), run(() -> collectKey()),
                delay(0.5f),
                parallel(
                        moveTo(0, 600, 1, Easing.fall),
                        scaleTo(0.5f, 0.5f, 1, Easing.fall)
                ),
                Actions.hide()
        ));
    }

    @Override
    protected void onComplete() {
        frame.open();
    }

    @Override
    protected boolean checkSolved() {
        // Reports solved unconditionally; the lock's key hit is the only call to tryComplete here.
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        // background
        addActor(new BackgroundImage("gfx/game/stages/10/bg.jpg"));

        // Door frame
        frame = new Entrance(levelId, "gfx/game/stages/10/");
        frame.layout(122, 125, 244, 125);
        addActor(frame);

        // The key starts hidden and is reached only through collectKey.
        key = new Entity("gfx/game/stages/10/key.png", 200, 260, this);
        key.hide();

        lock = new FadeImage("gfx/game/stages/10/lock.png", 220, 209, this);
        lock.centerOrigin();
        lock.resizeTo(150, 150);

        screenState().attach(lock).configure().start();

        puzzle = new Puzzle();
        // Origin at the level centre, so the 0.5 scale in dismissPuzzle shrinks about the middle.
        puzzle.setOrigin(getWidth() / 2f, getHeight() / 2f);
        addActor(puzzle);

        // Fires when the key is used on the lock: the lock stops accepting touches and over 0.7s
        // falls to y 70, shifting 10 right and rotating to -60, then complete runs.
        lock.addListener(new EntityClickListener(key) {
            @Override
            protected void onHit() {
                SoundManager.getInstance().playLockOpenSound();
                lock.disableTouch();

                Easing e = Easing.fall;
                lock.addAction(sequence(
                        parallel(
                                moveTo(lock.getX() + 10, 70, 0.7f, e),
                                rotateTo(-60, 0.7f, e)
                        ),
                        run(() -> complete())
                ));
            }

            private void complete() {
                SoundManager.getInstance().playBreakSound();
                VibrationManager.getInstance().vibrateDefault();
                tryComplete();
            }
        });
    }

    private class Puzzle extends Group {
        private Cell[] cells;

        private Puzzle() {
            FadeImage bg = new FadeImage(levelId, "bg.png");
            // Background centred on the level and raised by 20.
            bg.setPosition(self().getWidth() / 2f - bg.getWidth() / 2f, self().getHeight() / 2f - bg.getHeight() / 2f + 20);
            addActor(bg);

            FadeImage hint = new FadeImage(levelId, "hint.png");
            hint.setPosition(335, 10);
            hint.centerOrigin();
            hint.addAction(forever(sequence(
                    scaleTo(0.95f, 0.95f, 0.7f, Easing.wobble),
                    scaleTo(1f, 1f, 0.7f, Easing.wobble)
            )));
            addActor(hint);

            // Every cell shares the one lit-cell drawable; an unlit cell hides it with alpha 0.
            TextureRegionDrawable drawable = getDrawable("cell_on.png");

            // Cells fill five columns in index order: 0-2, 3-6, 7-11, 12-15 and 16-18.
            int numCells = 19;
            cells = new Cell[numCells];

            int cellSize = 82;
            int offsetX = 37;
            int offsetY = 122;

            int col = 0, row = 0;

            for (int i = 0; i < numCells; i++) {

                // At each column start the column index advances, row restarts and the y offset
                // changes by 40, giving offsets 122, 82, 42, 82 and 122 for the five columns so
                // they form a hexagon.
                if (i == 3 || i == 7 || i == 12 || i == 16) {
                    col++;

                    if (i == 3) offsetY -= 40;
                    if (i == 7) offsetY -= 40;
                    if (i == 12) offsetY += 40;
                    if (i == 16) offsetY += 40;
                    row = 0;
                }

                row++;

                Cell cell = new Cell(drawable);
                // For example, cell 7 is column 2, row 1, so x = 2 * 82 + 37 = 201 and y = 42 + 82
                // = 124; cell 0 sits at x 37, y 204.
                cell.setPosition(col * cellSize + offsetX, offsetY + row * cellSize);
                addActor(cell);
                cells[i] = cell;
            }

            // Each list is the ring of surrounding cells in the order the lit states shift along
            // it. A cell is never in its own ring, so clicking never changes the clicked cell.
            // Inner cells have six neighbours and edge cells three or four.
            Cell.assignNeighbours(cells[0], 4, 3, 1);
            Cell.assignNeighbours(cells[1], 2, 5, 4, 0);
            Cell.assignNeighbours(cells[2], 6, 5, 1);
            Cell.assignNeighbours(cells[3], 0, 4, 8, 7);
            Cell.assignNeighbours(cells[4], 5, 9, 8, 3, 0, 1);
            Cell.assignNeighbours(cells[5], 6, 10, 9, 4, 1, 2);
            Cell.assignNeighbours(cells[6], 11, 10, 5, 2);
            Cell.assignNeighbours(cells[7], 8, 12, 3);
            Cell.assignNeighbours(cells[8], 9, 13, 12, 7, 3, 4);
            Cell.assignNeighbours(cells[9], 10, 14, 13, 8, 4, 5);
            Cell.assignNeighbours(cells[10], 11, 15, 14, 9, 5, 6);
            Cell.assignNeighbours(cells[11], 15, 10, 6);
            Cell.assignNeighbours(cells[12], 13, 16, 7, 8);
            Cell.assignNeighbours(cells[13], 14, 17, 16, 12, 8, 9);
            Cell.assignNeighbours(cells[14], 15, 18, 17, 13, 9, 10);
            Cell.assignNeighbours(cells[15], 18, 14, 10, 11);
            Cell.assignNeighbours(cells[16], 17, 12, 13);
            Cell.assignNeighbours(cells[17], 16, 13, 14, 18);
            Cell.assignNeighbours(cells[18], 17, 14, 15);

            // init logic
            cells[1].setLit(true);
            // Nine cells start lit: 1, 4, 6, 8, 9, 10, 13, 15 and 17. The flags are set first and
            // all images are refreshed in one pass below.
            cells[4].setLit(true);
            cells[6].setLit(true);
            cells[8].setLit(true);
            cells[9].setLit(true);
            cells[10].setLit(true);
            cells[13].setLit(true);
            cells[15].setLit(true);
            cells[17].setLit(true);

            for (Cell cell : cells) {
                Cell.refreshCell(cell);
            }
        }

        /**
         * Runs after every accepted click. A rotation only moves lit flags around a ring, so
         * exactly nine cells always stay lit, and finding all nine target cells lit means the
         * whole board matches.
         */
        public void checkSolution() {
            if (getPuzzle(Level092.this).areCellsLit(5, 6, 7, 8, 9, 11, 12, 14, 15)) {
                onPuzzleSolved(Level092.this);
            }
        }

        /**
         * Returns true for an empty index list.
         */
        public boolean areCellsLit(int... indexes) {
            for (int index : indexes) {
                if (!cells[index].lit) return false;
            }

            return true;
        }

        /**
         * One hex cell: lit is the logical state and image shows it, and lit can run ahead of the
         * image while a slide plays.
         */
        private class Cell extends Group {
            private FadeImage image;
            private Cell[] neighbours;
            public boolean moving;
            public boolean lit;

            /**
             * Slide duration in seconds; markMoving blocks re-clicks for this plus 0.1s.
             */
            float moveDelay = 0.2f;

            private Cell(TextureRegionDrawable drawable) {
                image = new FadeImage(drawable);
                image.centerOrigin();
                // The image ignores touches so clicks reach the cell group, whose size is set to
                // the image below.
                image.setTouchable(Touchable.disabled);

                addActor(image);
                setSize(image.getWidth(), image.getHeight());

                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Only the clicked cell's own moving flag is checked, so another cell can
                        // be clicked while a ring is still sliding.
                        if (moving) return;

                        // Order matters: block this cell, play the click, shift the ring, then
                        // test the target pattern with the new flags.
                        startMove(Cell.this);
                        SoundManager.getInstance().playClickSound();
                        rotateRing(Cell.this);

                        checkSolution();
                    }
                });

                image.setAlpha(0);
                lit = false;
            }

            private void clearMoving() {
                moving = false;
            }

            private void onMoveFinished() {
                image.setPosition(0, 0);
                refreshImage();
            }

            /**
             * clearActions also cancels a pending clearMoving from an earlier click before the new
             * one is scheduled at 0.3s.
             */
            private void markMoving() {
                clearActions();
                moving = true;
                addAction(delay(moveDelay + 0.1f, run(() -> clearMoving())));
            }

            private void setNeighbours(int... neighbours) {
                this.neighbours = new Cell[neighbours.length];

                for (int i = 0; i < neighbours.length; i++) {
                    this.neighbours[i] = cells[neighbours[i]];
                }
            }

            private void refreshImage() {
                image.setAlpha(lit ? 1f : 0f);
            }

            /**
             * Shifts the lit flags one step forward along the ring: each entry takes the previous
             * entry's value and the first entry takes the last's. The loop runs downward so each
             * value is passed on before it is overwritten. For cell 0's ring 4, 3, 1 with lit on,
             * off, on, 3 gets on, 1 gets off and 4 gets on.
             */
            private void rotateNeighbours() {
                boolean last = neighbours[neighbours.length - 1].lit;

                for (int i = neighbours.length - 2; i >= 0; i--) {
                    neighbours[i].slideTo(neighbours[i + 1]);
                    neighbours[i + 1].setLit(neighbours[i].lit);
                }

                // The last image wraps around to the first cell's position.
                neighbours[neighbours.length - 1].slideTo(neighbours[0]);
                neighbours[0].setLit(last);
            }

            /**
             * Moves this cell's image in local coordinates to the other cell's spot over moveDelay
             * while pulsing its scale to 0.8 and back. onMoveFinished then snaps the image home
             * and shows the cell's current flag, so a lit image seems to travel to its new cell.
             */
            public void slideTo(Cell cell) {
                image.clearActions();
                image.addAction(sequence(
                        parallel(
                                sequence(
                                        scaleTo(0.8f, 0.8f, moveDelay * 0.5f, Easing.wobble),
                                        scaleTo(1f, 1f, moveDelay * 0.5f, Easing.wobble)
                                ),
                                moveTo(cell.getX() - getX(), cell.getY() - getY(), moveDelay, Easing.slide)
                        ),
                        run(() -> onMoveFinished())
                ));
            }

            /**
             * Sets only the flag; the image changes on the next refreshImage.
             */
            public void setLit(boolean lit) {
                this.lit = lit;
            }

            static void startMove(Cell cell) {
                cell.markMoving();
            }

            static void assignNeighbours(Cell cell, int... neighbours) {
                cell.setNeighbours(neighbours);
            }

            static void refreshCell(Cell cell) {
                cell.refreshImage();
            }

            static void rotateRing(Cell cell) {
                cell.rotateNeighbours();
            }
        }
    }

    /**
     * Static bridges the inner classes use to reach this level's instance.
     */
    static void onPuzzleSolved(Level092 $this) {
        $this.dismissPuzzle();
    }

    static Puzzle getPuzzle(Level092 $this) {
        return $this.puzzle;
    }
}
