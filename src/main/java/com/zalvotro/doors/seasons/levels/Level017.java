/*
 * Runs a memory-sequence puzzle. Tapping the entry plays back the six-step `requirement` by
 * flashing four snow sprites in turn. The player repeats it on four press regions along the
 * bottom; each press appends its index to `solution` and calls `checkSuccess`. `checkRequirement`
 * compares `solution` with the start of `requirement`, restarts the attempt on a mismatch, and
 * reports success once all six match. While any sprite still has actions, both playback and
 * presses are refused.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level017 extends GameScene {

    /**
     * Holds indices into `sprites` and the region indices, in the order the player must press
     * them.
     */
    private IntArray requirement;
    private Entry entry;
    private Group spritesGroup;
    private Group buttonRegionGroup;
    private Array<Sprite> sprites;
    private Sprite snowHower;
    /**
     * Holds the presses so far; `checkRequirement` trims it to the latest press on a mismatch.
     */
    private IntArray solution;

    public Level017() {
        levelNumber = 17;
    }

    @Override
    public void create() {
        super.create();

        requirement = new IntArray(new int[]{2, 3, 0, 1, 3, 2});
        solution = new IntArray();

        // Background
        Background background = new Background(levelNumber);

        // Entry
        entry = new Entry(levelNumber);
        entry.setPosition(120, 120, 240, 120);
        entry.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!isSuccess()) {
                    start();
                }
            }
        });

        // Snow hower
        snowHower = new Sprite(levelNumber, "snow_hover.png");
        // Starts hidden; on each press it is recentred over the pressed region as a highlight.
        snowHower.hide();
        snowHower.setPosition(378, 248);

        // Sprites
        spritesGroup = new Group();
        buttonRegionGroup = new Group();
        sprites = new Array<Sprite>();
        // Sprite `snow_(i+1)` and region `i` share index `i`. The regions sit at x = 0, 120, 240,
        // 360, each 120 wide and 140 tall.
        for (int i = 0; i < 4; i++) {
            Sprite sprite = new Sprite(levelNumber, "snow_" + (i + 1) + ".png");
            sprite.hide();
            spritesGroup.addActor(sprite);
            sprites.add(sprite);

            ButtonRegion buttonRegion = new ButtonRegion(i * 120, 10, 120, 140, i);
            buttonRegionGroup.addActor(buttonRegion);
        }

        // Add Actors
        addActor(background);
        addActor(entry);
        // The regions are added after the sprites so they receive touches; the highlight is added
        // last so it draws over everything.
        addActor(spritesGroup);
        addActor(buttonRegionGroup);
        addActor(snowHower);
    }

    @Override
    protected boolean checkRequirement() {
        for (int i = 0; i < solution.size; i++) {
            if (solution.get(i) == requirement.get(i)) {
                continue;
            } else {
                // Keeps only the latest press so it can begin a new attempt. For example, presses
                // 2,3,2 fail at step 2 (expected 0) and leave [2], which already matches step 0.
                int lastSolutionItem = solution.get(solution.size - 1);
                solution.clear();
                solution.add(lastSolutionItem);
                LogManager.instance().debugLog(solution);
                return false;
            }
        }

        LogManager.instance().debugLog(solution);
        // A matching prefix that is shorter than six steps is progress, not success.
        if (solution.size == requirement.size) {
            return true;
        }

        return false;
    }

    @Override
    protected void onSuccess() {
        // Hides the regions so no further presses reach `checkRequirement` after the door opens.
        spritesGroup.setVisible(false);
        buttonRegionGroup.setVisible(false);
        entry.open();
    }

    private void start() {
        // Refuses to replay while any flash from playback or a press is still animating.
        for (Sprite sprite : sprites) {
            if (sprite.getActions().size > 0) {
                return;
            }
        }

        final float showDelay = 0.5f;
        final float fadeDelay = 0.2f;
        for (int i = 0; i < requirement.size; i++) {
            final int index = requirement.get(i);
            Sprite sprite = sprites.get(index);
            // Steps start 1.1 s apart (3×0.2 + 0.5), and each lasts 1.1 s, so step 5 starts at 5.5
            // s. Sprites 2 and 3 appear twice and get two delayed actions, whose visible parts
            // never overlap.
            sprite.addAction(Actions.delay(i * (3 * fadeDelay + showDelay), Actions.sequence(
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.instance().playExcellent();
                        }
                    }),
                    Actions.alpha(0),
                    Actions.show(),
                    Actions.alpha(1, fadeDelay, Interpolation.sineIn),
                    Actions.delay(showDelay),
                    Actions.alpha(0, fadeDelay, Interpolation.sineOut),
                    Actions.hide(),
                    Actions.delay(fadeDelay)
            )));
        }
    }

    /**
     * Region bound to one sprite index; a press both flashes that sprite and records the index.
     */
    private class ButtonRegion extends Region {

        private final int index;

        public ButtonRegion(float x, float y, float width, float height, int index) {
            super(x, y, width, height);

            this.index = index;

            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    for (Sprite sprite : sprites) {
                        if (sprite.getActions().size > 0) {
                            return false;
                        }
                    }

                    AudioManager.instance().playClick();
                    snowHower.clearActions();
                    // Centres the highlight on the region: for a highlight of width w over region
                    // 1, x = 120 + 60 − w/2.
                    snowHower.setPosition(
                            getX() + (getWidth() / 2 - snowHower.getWidth() / 2),
                            getY() + (getHeight() / 2 - snowHower.getHeight() / 2));
                    snowHower.show(0.1f);
                    sprites.get(index).show(0.2f);

                    // Recorded on touch-down, so a press counts even if the pointer slides off
                    // before release.
                    solution.add(index);
                    checkSuccess();

                    // Returning the superclass result keeps this listener receiving `touchUp`,
                    // which clears the highlight.
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    snowHower.hide(0.1f);
                    sprites.get(index).hide(0.2f);
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }
    }
}
