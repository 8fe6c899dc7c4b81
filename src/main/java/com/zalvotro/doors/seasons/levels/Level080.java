/*
 * Builds level 80: a background, an entry door, a room sprite and an eight-button ring mini game
 * drawn over the scene. Each click on a cell toggles its on state with a cover animation.
 * Game.check then compares all eight states against a fixed password pattern and calls
 * checkSuccess when every one matches. onSuccess locks the game, lifts the room sprite and the
 * game off screen after a one-second wait, and opens the entry at the two-second mark, when both
 * have finished moving.
 */
package com.zalvotro.doors.seasons.levels;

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
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level080 extends GameScene {
    // Stuff.
    private Sprite bg;
    private Entry entry;
    private Game game;

    public Level080() {
        levelNumber = 80;

        // Stage 08 textures are queued in resources; bg.jpg is the same file the Background below
        // draws.
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door2.jpg");
    }

    public void create() {
        super.create();

        // Create background.
        Background background = new Background("gfx/game/stages/08/bg.jpg");
        addActor(background);

        // Create entry.
        entry = new Entry(levelNumber, "gfx/game/stages/08/");
        entry.setPosition(115, 130, 237, 130);
        addActor(entry);

        // Room objects.
        bg = new Sprite(levelNumber, "bg.png", 0, 75, this);

        // Mini game.
        game = new Game();
        // The game group's own position; every cell coordinate given in the Game constructor is an
        // offset from this point.
        game.setPosition(223, 125);
        addActor(game);
    }

    /**
     * Returns true unconditionally, so this level adds no condition of its own beyond the mini
     * game.
     */
    protected boolean checkRequirement() {
        return true;
    }

    protected void onSuccess() {
        AudioManager.instance().playExcellent();

        // Disabled first so no further click can toggle a cell or re-run check while the game
        // animates away.
        game.setTouchable(Touchable.disabled);
        // The room sprite and the game each wait 1 second, rise 600 units over 1 second with a
        // swingIn ease, and are hidden; the 2-second delay below matches that total.
        bg.addAction(Actions.delay(1, Actions.sequence(Actions.moveBy(0, 600, 1, Interpolation.swingIn), Actions.hide())));
        game.addAction(Actions.delay(1, Actions.sequence(Actions.moveBy(0, 600, 1, Interpolation.swingIn), Actions.hide())));
        addAction(Actions.delay(2, Actions.run(new Runnable() {
            public void run() {
                entry.open();
            }
        })));
    }

    private class Game extends Group {
        // Stuff.
        private boolean[] password = {true, false, true, false, true, true, false, true};
        private Cell[] cells;

        private Game() {
            // Res.
            TextureRegionDrawable buttonDrawable = new TextureRegionDrawable(ResManager.instance().getTexture("button_cover.png", levelNumber));

            // Create cells.
            cells = new Cell[8];
            // The eight cells run clockwise around a ring, from index 0 at the top (61,135)
            // through 2 on the right and 4 at the bottom to 6 on the left; each Cell adds itself
            // to this group through the parent argument.
            cells[0] = new Cell(buttonDrawable, 61, 135, this);
            cells[1] = new Cell(buttonDrawable, 106, 117, this);
            cells[2] = new Cell(buttonDrawable, 125, 72, this);
            cells[3] = new Cell(buttonDrawable, 106, 28, this);
            cells[4] = new Cell(buttonDrawable, 61, 10, this);
            cells[5] = new Cell(buttonDrawable, 17, 28, this);
            cells[6] = new Cell(buttonDrawable, -1, 72, this);
            cells[7] = new Cell(buttonDrawable, 17, 117, this);
        }

        /**
         * Returns at the first cell whose isEnable differs from password and calls checkSuccess
         * only when all eight match. For example, with only cell 0 on, cell 1 matches but cell 2
         * is off where true is wanted, so it stops at index 2.
         */
        protected void check() {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i].isEnable != password[i]) {
                    return;
                }
            }
            checkSuccess();
        }

        /**
         * One toggle button: isEnable holds its state, and the cover sprite is shown while on and
         * animated away while off.
         */
        private class Cell extends Group {
            // Stuff.
            private Sprite cover;
            public boolean isEnable;

            private Cell(TextureRegionDrawable coverDrawable, float x, float y, Group parent) {
                // Create cover.
                cover = new Sprite(coverDrawable);
                // Centred origins make the 4x scale animations grow and shrink the cover around
                // the button's middle rather than its corner.
                cover.setOrigin(cover.getWidth() / 2, cover.getHeight() / 2);
                addActor(cover);

                // Create bounds.
                setSize(cover.getWidth(), cover.getHeight());
                setOrigin(getWidth() / 2, getHeight() / 2);
                setPosition(x, y);
                parent.addActor(this);

                // Init.
                turnOff();

                // Input listener.
                addListener(new ClickListener() {
                    public void clicked(InputEvent event, float x, float y) {
                        // Counts only actions on the Cell group itself; the cover's show and hide
                        // animations run on the cover sprite.
                        if (getActions().size <= 0) {
                            AudioManager.instance().playClick();

                            // Action.
                            if (isEnable) {
                                turnOff();
                            } else {
                                turnOn();
                            }

                            // Check.
                            check();
                        }
                    }
                });
            }

            /**
             * Marks the cell on, then resets the cover to visible, transparent and 4x scale and
             * animates it to scale 1 and full alpha over 0.3 s.
             */
            private void turnOn() {
                isEnable = true;
                // Clearing first drops a pending hide from turnOff, which would otherwise fire
                // after this show and hide the cover again.
                cover.clearActions();
                cover.show();
                cover.setAlpha(0);
                cover.setScale(4);

                cover.addAction(Actions.sequence(
                        Actions.parallel(Actions.scaleTo(1, 1, 0.3f, Interpolation.sineOut),
                                Actions.fadeIn(0.3f, Interpolation.sineOut))));
            }

            /**
             * Marks the cell off and animates the cover to 4x scale and zero alpha over 0.3 s,
             * then hides it. The constructor also calls this, so every cell starts off.
             */
            private void turnOff() {
                isEnable = false;

                cover.addAction(Actions.sequence(
                        Actions.parallel(Actions.scaleTo(4, 4, 0.3f, Interpolation.sineOut),
                                Actions.fadeOut(0.3f, Interpolation.sineOut)), Actions.hide()));
            }
        }
    }
}
