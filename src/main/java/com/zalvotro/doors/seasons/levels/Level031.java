/*
 * Runs a level scene whose lock is a 5×5 lights-out puzzle: a tap toggles a cell and its
 * orthogonal neighbours, and the puzzle is solved once every cell is lit. Clicking the hotspot
 * region fades the puzzle panel in or out, and clicking the background fades it out. On the first
 * opening, the grid flashes fully on and then off before it shows its start pattern. When every
 * cell is lit, the cells blink in rings, the scene's checkSuccess is called (checkRequirement here
 * always returns true), and onSuccess drops the panel away, grows an animated flame and reveals
 * the next-level door.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
import com.zalvotro.doors.seasons.engine.entities.objects.NextLevel;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level031 extends GameScene {

    private Background background;
    private Region region;
    private Puzzle puzzle;
    /**
     * True until the puzzle has been opened once, so the flash intro plays on the first opening
     * only.
     */
    private boolean isFirstShowPuzzle;
    private NextLevel nextLevel;
    private Sprite flame;
    private Sprite stand;

    public Level031() {
        levelNumber = 31;
    }

    @Override
    public void create() {
        super.create();
        isFirstShowPuzzle = true;
        background = new Background(levelNumber);
        nextLevel = new NextLevel(levelNumber);
        nextLevel.setPosition(125, 120);
        nextLevel.setSize(225, 350);
        flame = new Sprite(levelNumber, "flame.png");
        flame.setPosition(109, 173);
        stand = new Sprite(levelNumber, "stand.png");
        stand.setPosition(161, 92);
        // A 100×150 hotspot at (30,200) that toggles the puzzle panel; it is the only way to open
        // it.
        region = new Region(30, 200, 100, 150);
        region.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are ignored while the panel still has actions running, so show and hide
                // fades never stack; this also blocks the click during the whole first-open intro
                // sequence.
                if(puzzle.getActions().size <= 0) {
                    AudioManager.instance().playClick();
                    if(!puzzle.isVisible()){
                        // The panel's alpha is 0 from create or from its last fade-out, so fadeIn
                        // runs from fully transparent.
                        puzzle.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(0.3f, Interpolation.sineIn)));
                        if(isFirstShowPuzzle){
                            // On first opening, flash all cells on and off before showing the start pattern
                            isFirstShowPuzzle = false;
                            // Grid and background input stay disabled until the last step of the
                            // intro, so neither a cell toggle nor a background close can cut into
                            // the flash.
                            puzzle.getGrid().setTouchable(Touchable.disabled);
                            background.setTouchable(Touchable.disabled);
                            Puzzle.Cell[][] cells = puzzle.getGrid().getCells();
                            for (int i = 0; i < 5; i++) {
                                for (int j = 0; j < 5; j++) {
                                    Puzzle.Cell cell = cells[i][j];
                                    cell.on();
                                }
                            }
                            // Intro timing: all cells are switched on now, off after 0.5 s, and
                            // the start pattern is applied 0.4 s after that (0.9 s in total), when
                            // input is enabled again.
                            puzzle.getGrid().addAction(Actions.sequence(Actions.delay(0.5f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    Puzzle.Cell[][] cells = puzzle.getGrid().getCells();
                                    for (int i = 0; i < 5; i++) {
                                        for (int j = 0; j < 5; j++) {
                                            Puzzle.Cell cell = cells[i][j];
                                            cell.off();
                                        }
                                    }
                                }
                            })), Actions.delay(0.4f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // initStartState only switches cells on, so it relies on the
                                    // previous step having switched every cell off.
                                    puzzle.getGrid().initStartState();
                                    puzzle.getGrid().setTouchable(Touchable.enabled);
                                    background.setTouchable(Touchable.enabled);
                                }
                            }))));
                        }
                    } else {
                        puzzle.addAction(Actions.sequence(Actions.fadeOut(0.3f, Interpolation.sineOut), Actions.hide()));
                    }
                }
            }
        });
        // Clicking anywhere on the background closes an open panel; the click sound plays even
        // when nothing happens.
        background.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playClick();
                // Like the region handler, this skips the click while a fade is still running.
                if(puzzle.getActions().size <= 0) {
                    if(puzzle.isVisible()){
                        puzzle.addAction(Actions.sequence(Actions.fadeOut(0.3f, Interpolation.sineOut), Actions.hide()));
                    }
                }
            }
        });
        // The flame starts hidden with alpha 0 and ignores touches; onSuccess later shows it and
        // fades it in from that alpha.
        flame.setTouchable(Touchable.disabled);
        flame.hide();
        flame.setAlpha(0);
        stand.setTouchable(Touchable.disabled);
        // The puzzle is built after the listeners above, which is fine because they only read the
        // field when a click arrives, once create has finished.
        puzzle = new Puzzle();
        puzzle.setPosition(5, 50);
        puzzle.setVisible(false);
        // Alpha 0 with visibility off makes the first show-and-fadeIn start from transparent.
        puzzle.getColor().a = 0;
        // Actors are added in draw order: the puzzle panel lies above the region and the scenery,
        // and nextLevel is on top.
        addActor(background);
        addActor(flame);
        addActor(stand);
        addActor(region);
        addActor(puzzle);
        addActor(nextLevel);
    }

    @Override
    protected boolean checkRequirement() {
        // No extra requirement applies: once checkSuccess is reached from the puzzle, the level
        // counts as solved.
        return true;
    }

    @Override
    protected void onSuccess() {
        // The hotspot is removed so the panel can no longer be reopened once the level is solved.
        region.remove();
        puzzle.addAction(Actions.sequence(Actions.moveBy(0, -600, 0.7f, Interpolation.swingIn), Actions.hide()));
        // This 0.7 s delay matches the panel's 0.7 s drop, so the flame appears just as the panel
        // leaves the screen.
        addAction(Actions.delay(0.7f, Actions.run(new Runnable() {

            @Override
            public void run() {
                AudioManager.instance().playExcellent();
                // The flame grows from scale 0 about a pivot near its base (45% across, 10% up),
                // so it rises out of the stand.
                flame.setScale(0);
                flame.setOrigin(flame.getWidth() * 0.45f, flame.getHeight() * 0.1f);
                // After a 0.5 s fade and swing-in growth, two endless loops run side by side: an
                // instant horizontal mirror every 0.5 s (x scale 1 → −1 → 1) and a 0.8 s
                // squash-and-stretch. A third branch reveals the door 1 s later.
                flame.addAction(Actions.sequence(
                        Actions.show(),
                        Actions.parallel(
                                Actions.fadeIn(0.5f),
                                Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut)
                        ),
                        Actions.parallel(
                                Actions.forever(Actions.parallel(
                                        Actions.sequence(
                                                Actions.scaleBy(-2, 0), Actions.delay(0.5f),
                                                Actions.scaleBy(2, 0), Actions.delay(0.5f)
                                        )
                                )),
                                Actions.forever(Actions.parallel(
                                        Actions.sequence(
                                                Actions.scaleBy(0.05f, -0.025f, 0.4f, Interpolation.sine),
                                                Actions.scaleBy(-0.05f, 0.025f, 0.4f, Interpolation.sine)
                                        )
                                )),
                                Actions.delay(1.0f, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().play("sfx/main/magical_thing.mp3");
                                        nextLevel.setVisible(true);
                                    }
                                }))
                        )

                ));
            }
        })));
    }

    /**
     * Panel group that owns the grid; it holds the solution check and the success blink.
     */
    private class Puzzle extends Group {

        private Grid grid;

        private Puzzle() {
            grid = new Grid();
            addActor(grid);
        }

        /**
         * Returns at the first unlit cell, so success runs only when all 25 cells are lit.
         */
        public void checkSolution() {
            Puzzle.Cell[][] cells = grid.getCells();
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 5; j++) {
                    if(!cells[i][j].isEnabled()) {
                        return;
                    }

                }
            }
            success();
        }

        /**
         * Disabling the whole panel's touch stops further toggles during the celebration and after
         * it.
         */
        public void success() {
            AudioManager.instance().playExcellent();
            this.setTouchable(Touchable.disabled);
            final float delay = 0.3f;
            final float duration = 0.3f;
            Cell[][] cells = grid.getCells();
            // Blink cells outward from the center: center, inner ring, edges, then corners
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 5; j++) {
                    // The center test must come first because (2,2) also meets the inner-ring
                    // test. Delays are 0.3 s for the center, 0.6 s for the inner ring, 0.9 s for
                    // the non-corner edges and 1.2 s for the corners.
                    if(i == 2 && j == 2) {
                        cells[i][j].addAction(Actions.sequence(
                                Actions.delay(delay),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().playClick();
                                    }
                                }),
                                Actions.fadeOut(duration, Interpolation.sineIn), Actions.fadeIn(duration, Interpolation.sineOut)));
                    }
                    else if(i > 0 && i < 4 && j > 0 && j < 4) {
                        cells[i][j].addAction(Actions.sequence(
                                Actions.delay(delay * 2),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().playClick();
                                    }
                                }),
                                Actions.fadeOut(duration, Interpolation.sineIn), Actions.fadeIn(duration, Interpolation.sineOut)));
                    }
                    else if((i == 0 || i == 4) && (j == 0 || j == 4)) {
                        cells[i][j].addAction(Actions.sequence(
                                Actions.delay(delay * 4),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().playClick();
                                    }
                                }),
                                Actions.fadeOut(duration, Interpolation.sineIn), Actions.fadeIn(duration, Interpolation.sineOut)));
                    }
                    else {
                        cells[i][j].addAction(Actions.sequence(
                                Actions.delay(delay * 3),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().playClick();
                                    }
                                }),
                                Actions.fadeOut(duration, Interpolation.sineIn), Actions.fadeIn(duration, Interpolation.sineOut)));
                    }
                }
            }
            // 1.2 s (corner delay) + 0.6 s (fade out and in) = 1.8 s, exactly when the last corner
            // blink ends, before the scene's checkSuccess is called.
            addAction(Actions.delay(delay * 4 + duration * 2, Actions.run(new Runnable() {
                @Override
                public void run() {
                    checkSuccess();
                }
            })));
        }

        public Grid getGrid() {
            return grid;
        }

        private class Grid extends Group {

            /**
             * Grid dimensions; the click handler and the other loops use a literal 5, so these
             * stay tied to that value.
             */
            private final int n = 5;
            private final int m = 5;
            private final float cellWidth = 94;
            private final float cellHeight = 94;
            /**
             * Indexed as cells[i][j], where i is the column (x) and j is the row (y), counted from
             * the bottom-left.
             */
            private Cell[][] cells;

            private Grid() {
                TextureRegionDrawable elOnDrawable = new TextureRegionDrawable(new TextureRegion((Texture) ResManager.instance().get("gfx/game/levels/031/el_on.png")));
                TextureRegionDrawable elOffDrawable = new TextureRegionDrawable(new TextureRegion((Texture) ResManager.instance().get("gfx/game/levels/031/el_off.png")));
                cells = new Cell[n][m];
                for (int i = 0; i < n; i++) {
                    for (int j = 0; j < m; j++) {
                        Cell cell = new Cell(elOnDrawable, elOffDrawable);
                        // Cells tile a 470×470 area with 94-pixel pitch; for example, cell (3,1)
                        // sits at (282,94).
                        cell.setPosition(i * cellWidth, j * cellHeight);
                        cell.setPoint(new GridPoint2(i, j));
                        cell.setSize(cellWidth, cellHeight);
                        addActor(cell);
                        cells[i][j] = cell;
                    }
                }
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Hit-testing uses grid-local coordinates. The cells' child sprites are
                        // untouchable, so the hit lands on the Cell itself and the instanceof
                        // check passes.
                        Actor hitActor = hit(x, y, true);
                        if(hitActor != null && hitActor instanceof Cell) {
                            AudioManager.instance().playClick();
                            Cell hitCell = (Cell) hitActor;
                            GridPoint2 point = hitCell.getPoint();
                            int i = point.x;
                            int j = point.y;
                            // Toggle the clicked cell and its orthogonal neighbours
                            cells[i][j].switchState();
                            // Neighbours outside the board are skipped; a tap on corner (0,0)
                            // toggles only (0,0), (1,0) and (0,1), three cells in all.
                            if(i - 1 >= 0) {
                                cells[i - 1][j].switchState();
                            }
                            if(i + 1 < 5) {
                                cells[i + 1][j].switchState();
                            }
                            if(j - 1 >= 0) {
                                cells[i][j - 1].switchState();
                            }
                            if(j + 1 < 5) {
                                cells[i][j + 1].switchState();
                            }
                            // Checked after every toggle, so the move that lights the last cell
                            // starts the success sequence right away.
                            checkSolution();
                        }
                    }
                });
                // Sets the start pattern on a fresh, all-off grid; the first-open intro applies it
                // again after its flash.
                initStartState();
            }

            public Cell[][] getCells() {
                return cells;
            }

            /**
             * Lights 12 cells, the four corners and the eight cells around the center, leaving the
             * center, the rest of the inner cross and the edge midpoints off.
             */
            private void initStartState() {
                cells[0][0].on();
                cells[0][4].on();
                cells[1][1].on();
                cells[1][2].on();
                cells[1][3].on();
                cells[2][1].on();
                cells[2][3].on();
                cells[3][1].on();
                cells[3][2].on();
                cells[3][3].on();
                cells[4][0].on();
                cells[4][4].on();
            }

        }

        /**
         * One board cell: an "off" sprite under an "on" sprite, with a boolean that is the cell's
         * real state, separate from what is drawn.
         */
        private class Cell extends Group {

            private final Sprite elOn;
            private final Sprite elOff;
            /**
             * The logical state read by checkSolution; it changes at once, while the sprite
             * transition takes 0.2 s.
             */
            private boolean isEnabled;
            private GridPoint2 point;

            private Cell(TextureRegionDrawable elOnTexture, TextureRegionDrawable elOffTexture) {
                isEnabled = false;
                elOn = new Sprite(elOnTexture);
                elOff = new Sprite(elOffTexture);
                // Both sprites are inset by 2 pixels within the 94-pixel cell.
                elOn.setPosition(2, 2);
                elOff.setPosition(2, 2);
                // Untouchable sprites let Grid's hit test return the Cell rather than a sprite.
                elOn.setTouchable(Touchable.disabled);
                elOff.setTouchable(Touchable.disabled);
                // A new cell starts off: the "on" sprite is hidden and drawn above the "off"
                // sprite.
                elOn.hide();
                addActor(elOff);
                addActor(elOn);
            }

            public void switchState() {
                if(!isEnabled()) {
                    on();
                } else {
                    off();
                }
            }

            /**
             * Stops any transition still running on either sprite before starting a 0.2 s change
             * from the off sprite to the on sprite, so rapid toggles don't overlap.
             */
            public void on() {
                isEnabled = true;
                elOff.clearActions();
                elOn.clearActions();
                elOff.change(elOn, 0.2f, null, null);
            }

            /**
             * Mirror of on(): the flag is cleared first, then a 0.2 s change runs from the on
             * sprite back to the off sprite.
             */
            public void off() {
                isEnabled = false;
                elOff.clearActions();
                elOn.clearActions();
                elOn.change(elOff, 0.2f, null, null);
            }

            public boolean isEnabled() {
                return isEnabled;
            }

            private void setPoint(GridPoint2 point) {
                this.point = point;
            }

            public GridPoint2 getPoint() {
                return point;
            }

        }

    }

}
