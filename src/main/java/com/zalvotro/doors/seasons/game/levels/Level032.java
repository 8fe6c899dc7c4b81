/*
 * Builds a level with fourteen touch regions around a door. Each touch flips a region's image and
 * calls checkCompletion. The level counts as solved only when every region's image state matches
 * the state it was built to expect. Seven regions expect true and seven false, set by the first
 * constructor argument.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.t;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.c.q;
import f.e.a.k.a.e_2;
import f.e.a.k.a.j_2;
import f.e.a.l.a_2;
import f.game.core.engine.logic.managers.ActorManager;
import f.game.core.engine.logic.managers.AudioManager;
import f.game.core.engine.logic.screens.levels.BaseLevel;
import f.game.core.engine.ui.actors.Background;
import f.game.core.engine.ui.actors.Door;
import f.game.core.engine.ui.actors.ImageActor;
import f.game.core.engine.ui.actors.TouchArea;

public class Level032 extends BaseLevel {
    /**
     * Each instance registers itself with ActorManager on construction. Its 90 by 90 hit area and
     * its image are both added at 0,0 inside the group.
     */
    private class RegionButton extends e_2 {
        public final boolean expectedState;
        public TouchArea hitArea;
        public ImageActor image;

        public RegionButton(boolean newExpectedState, float x, float y, q label) {
            expectedState = newExpectedState;

            d(x, y);

            hitArea = new TouchArea(0, 0, 90, 90);
            image = new ImageActor(label);
            image.T();

            b(hitArea);
            b(image);

            b(new f_2() {
                @Override
                public void b(f.e.a.k.a.f_2 event, float x, float y) {
                    AudioManager.getInstance().playClick();

                    // Flips by the image's own J() state, so the image is the only record of
                    // whether this region is set. isCorrect reads the same value.
                    if(!image.J()) {
                        image.V();
                    } else {
                        image.T();
                    }

                    // Runs after every flip, whether the region is now correct or not.
                    Level032.this.checkCompletion();
                }
            });

            ActorManager.getInstance().register(this);
        }

        public boolean isCorrect() {
            return (expectedState == image.J());
        }
    }

    public Door beam; //-------------------------------------------------------; дверь
    public ImageActor symbol; //-----------------------------------------------; символ

    public a_2<RegionButton> buttons; //---------------------------------------; области для переключения

    public Level032() {
        levelNumber = 32;
    }

    @Override
    public boolean isSolved() {
        // Check
        for(RegionButton button : buttons) {
            // Stops at the first region whose image state differs from expectedState. An empty
            // list would count as solved.
            if (!button.isCorrect()) return false;
        }

        return true;
    }

    @Override
    public void build() {
        super.build();

        // Background, beam & symbol
        Background background = new Background(levelNumber);

        beam = new Door(levelNumber);
        beam.d(132, 128, 235, 128);

        symbol = new ImageActor(levelNumber, "symbol.png"); // symbol

        symbol.d(172, 464);
        symbol.m(0.5f);
        symbol.a(f.e.a.k.a.a.a_2.a(
                f.e.a.k.a.a.a_2.a(f.e.a.k.a.a.a_2.a(0.3f, 0.2f, t.x), f.e.a.k.a.a.a_2.a(0.5f, 0.2f, t.x), f.e.a.k.a.a.a_2.a(0.4f, 0.2f, t.x), f.e.a.k.a.a.a_2.a(0.2f, 0.2f, t.x), f.e.a.k.a.a.a_2.a(0.5f, 0.2f, t.x))
        ));

        // Create buttons
        q hover_region = getRegion("hover.png");

        // Adding order only sets the iteration order. Solving depends on each region's own
        // expectedState, not on its place in the list.
        buttons = new a_2<RegionButton>();

        // Top right and right side
        buttons.add(new RegionButton(true, 300, 510, hover_region));
        buttons.add(new RegionButton(false, 385, 450, hover_region));
        buttons.add(new RegionButton(true, 385, 350, hover_region));
        buttons.add(new RegionButton(false, 385, 250, hover_region));
        buttons.add(new RegionButton(true, 385, 150, hover_region));

        // Bottom
        buttons.add(new RegionButton(true, 330, 20, hover_region));
        buttons.add(new RegionButton(false, 235, 20, hover_region));
        buttons.add(new RegionButton(true, 140, 20, hover_region));
        buttons.add(new RegionButton(false, 45, 20, hover_region));

        // Left
        buttons.add(new RegionButton(false, 0, 150, hover_region));
        buttons.add(new RegionButton(true, 0, 250, hover_region));
        buttons.add(new RegionButton(true, 0, 350, hover_region));
        buttons.add(new RegionButton(false, 0, 450, hover_region));

        // Top left
        buttons.add(new RegionButton(false, 85, 510, hover_region));

        // Add components
        b(background);

        for(RegionButton button : buttons) b(button);

        b(beam);
        b(symbol);
    }

    @Override
    public void playEntrance() {
        symbol.j();
        symbol.m(1);

        // Every region is set to j_2.disabled before beam.Z() is called.
        for(RegionButton button : buttons) button.a(j_2.disabled);

        beam.Z();
    }
}
