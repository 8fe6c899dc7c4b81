/*
 * Implements a toggle puzzle with twelve tile images, all starting transparent, each either shown
 * (alpha 1) or hidden (alpha 0). Clicking a tile flips it and the tiles listed in its targets
 * array, then calls tryComplete. checkSolved compares each tile's alpha with the matching entry of
 * solution. On completion, the group holding the tiles stops taking touches and the entrance
 * opens. Tiles use the level's elements list and group, so both must exist before any tile is
 * built or clicked.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import utils.Array2;

import app.settings.GameSettings;

import audio.SoundManager;

import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;

public class Level045 extends LevelBase {

    private Entrance ground;
    private Group group;
    /**
     * The order in which tiles are added fixes the indices used by solution and by every tile's
     * targets.
     */
    private Array2<Element> elements;
    // expected alpha of each element
    private int[] solution = new int[] {
            1, 0, 1, 1, 1,
            1, 0, 1, 1, 1,
            0, 0
    };

    public Level045() {
        levelId = 45;
    }

    @Override
    protected boolean checkSolved() {
        // Exact float comparison holds because toggle only ever sets alpha to 0 or 1. The loop
        // reads solution by tile index, and both hold 12 entries.
        for (int i = 0; i < elements.size; i++) {
            if (elements.get(i).getAlpha() != solution[i]) {
                return false;
            }
        }
        return true;
    }

    // completion behavior
    @Override
    protected void onComplete() {
        // Disabling the group stops further clicks from toggling tiles out of the solved pattern.
        group.setTouchable(Touchable.disabled);
        ground.open();
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        var background = new BackgroundImage(levelId);

        ground = new Entrance(levelId);
        ground.layout(117, 123, 237, 123);

        var buttonDrawable =  getDrawable("button_hover.png");

        // group must be assigned before the tiles are built, because in debug mode the Element
        // constructor adds regions to it.
        group = new Group();
        elements = new Array2<>();

        // Tiles run round a frame: the bottom row right to left, up the left side, the top row
        // left to right, then down the right side. Each tile targets its neighbours in that order,
        // and the two end tiles target only one. So clicking tile 1 when all are hidden shows
        // tiles 0, 1 and 2.
        elements.add(new Element(buttonDrawable, 280, 25, 1));
        elements.add(new Element(buttonDrawable, 190, 25, 0, 2));
        elements.add(new Element(buttonDrawable, 100, 25, 1, 3));
        elements.add(new Element(buttonDrawable, 0, 190, 2, 4));
        elements.add(new Element(buttonDrawable, 0, 280, 3, 5));
        elements.add(new Element(buttonDrawable, 0, 370, 4, 6));
        elements.add(new Element(buttonDrawable, 100, 475, 5, 7));
        elements.add(new Element(buttonDrawable, 190, 475, 6, 8));
        elements.add(new Element(buttonDrawable, 280, 475, 7, 9));
        elements.add(new Element(buttonDrawable, 375, 370, 8, 10));
        elements.add(new Element(buttonDrawable, 375, 280, 9, 11));
        elements.add(new Element(buttonDrawable, 375, 190, 10));

        // Every tile starts hidden. Any debug regions were added during construction, so they come
        // before all tiles in the group and draw beneath them.
        for (var element : elements) {
            element.setAlpha(0);
            group.addActor(element);
        }

        addActor(background);
        addActor(ground);
        addActor(group);
    }

    private class Element extends FadeImage {
        // indices of the elements toggled together with this one
        private final int[] targets;

        /**
         * targets may hold zero or more indices, each of which must be valid in elements by the
         * time the tile is clicked.
         */
        public Element(TextureRegionDrawable drawable, float x, float y, int... targets) {
            super(drawable);
            this.targets = targets;

            setPosition(x, y);
            setSize(90, 90);
            addClickHandler();
            if (GameSettings.isDebug) {
                group.addActor(new DebugRegion(x, y, getWidth(), getHeight()));
            }
        }

        private void addClickHandler() {
            addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.getInstance().playClickSound();
                    toggle();
                    // Targets are looked up at click time, so a tile can point to tiles added
                    // after it.
                    for (int index : targets) {
                        elements.get(index).toggle();
                    }
                    tryComplete();
                }
            });
        }

        public void toggle() {
            // Alpha flips between exactly 0 and 1; any non-zero alpha, even a partial one, counts
            // as shown and becomes 0.
            setAlpha(getAlpha() == 0 ? 1 : 0);
        }
    }
}
