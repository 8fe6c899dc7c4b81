/*
 * Builds a toggle puzzle of twelve squares set in an open ring along the bottom, left, top and
 * right edges; each square is either off (alpha 0) or on (alpha 1). Clicking a square flips it and
 * the squares listed as its neighbours, then calls checkSuccess. checkRequirement compares each
 * square's alpha with the requirement pattern, index by index. On success the squares stop taking
 * input and the entry opens.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level045 extends GameScene {

    private Entry entry;
    private Group elementGroup;
    private Array<Element> elements;
    /**
     * One target alpha per element, in the order the elements are added below; index 0 is the
     * square at (280, 25).
     */
    private int[] requirement = new int[]{1, 0, 1, 1, 1, 1, 0, 1, 1, 1, 0, 0};

    public Level045() {
        levelNumber = 45;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        entry = new Entry(levelNumber);
        entry.setPosition(117, 123, 237, 123);
        TextureRegionDrawable texture = new TextureRegionDrawable(new TextureRegion((Texture) ResManager.instance().get("gfx/game/levels/045/button_hover.png")));
        elementGroup = new Group();
        elements = new Array<Element>();

        // The neighbour lists form a chain, with each element flipping the ones before and after
        // it. The ends, 0 and 11, have one neighbour each, so the ring is open between them.
        elements.add(new Element(texture, 280, 25, 1));
        elements.add(new Element(texture, 190, 25, 0, 2));
        elements.add(new Element(texture, 100, 25, 1, 3));
        elements.add(new Element(texture, 0, 190, 2, 4));
        elements.add(new Element(texture, 0, 280, 3, 5));
        elements.add(new Element(texture, 0, 370, 4, 6));
        elements.add(new Element(texture, 100, 475, 5, 7));
        elements.add(new Element(texture, 190, 475, 6, 8));
        elements.add(new Element(texture, 280, 475, 7, 9));
        elements.add(new Element(texture, 375, 370, 8, 10));
        elements.add(new Element(texture, 375, 280, 9, 11));
        elements.add(new Element(texture, 375, 190, 10));

        // Every square starts at alpha 0, the off state that switchEl toggles from.
        for (Element element : elements) {
            element.setAlpha(0);
            elementGroup.addActor(element);
        }

        addActor(background);
        addActor(entry);
        addActor(elementGroup);
    }

    @Override
    protected boolean checkRequirement() {
        // Exact float comparison works because alpha is only ever set to exactly 0 or 1 here. For
        // example, after one click on element 0 from the start, the alphas begin 1, 1, 0, and
        // index 1 already fails against requirement[1] = 0.
        for (int i = 0; i < elements.size; i++) {
            if (elements.get(i).getAlpha() != requirement[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onSuccess() {
        // Disabling the group blocks further clicks, so the solved pattern cannot be changed.
        elementGroup.setTouchable(Touchable.disabled);
        entry.open();
    }

    /**
     * An inner, non-static class, so its listener can reach the scene's elements list.
     */
    private class Element extends Sprite {

        /**
         * Indices into elements, resolved only at click time, so forward references such as 0 → 1
         * work once all twelve squares are added.
         */
        private final int[] nearElements;

        public Element(TextureRegionDrawable region, float x, float y, int... nearElements) {
            super(region);
            this.nearElements = nearElements;
            setPosition(x, y);
            setSize(90, 90);
            initClickListener();
        }

        private void initClickListener() {
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.instance().playClick();
                    switchEl();
                    // The clicked square flips first, then each neighbour; no list repeats an
                    // index or names its own square, so each affected square flips exactly once
                    // per click.
                    for (int i : nearElements) {
                        elements.get(i).switchEl();
                    }
                    checkSuccess();
                }
            });
        }

        public void switchEl() {
            setAlpha(getAlpha() == 0 ? 1 : 0);
        }
    }
}
