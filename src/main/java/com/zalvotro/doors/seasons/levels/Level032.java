/*
 * Runs a level scene that opens its entry when the highlight pattern on 14 border buttons matches
 * a fixed answer. Each button holds an expected boolean and toggles a hover highlight when
 * clicked, then asks the scene to check success. checkRequirement passes only when every button's
 * highlight visibility equals its expected value. On success, the flickering symbol turns solid,
 * the buttons lock and the entry opens.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ExtraManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level032 extends GameScene {

    /**
     * Kept as a field because checkRequirement and onSuccess both walk the buttons after create.
     */
    private Array<RegionButton> regionButtons;
    private Entry entry;
    private Sprite symbol;

    public Level032() {
        levelNumber = 32;
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background(levelNumber);
        entry = new Entry(levelNumber);
        entry.setPosition(132, 128, 235, 128);
        symbol = new Sprite(levelNumber, "symbol.png");
        symbol.setPosition(172, 464);
        symbol.setAlpha(0.5f);
        // Endless flicker that cycles through five alpha targets, 0.2 s each (1 s per loop), until
        // onSuccess clears it.
        symbol.addAction(Actions.forever(Actions.sequence(
                Actions.alpha(0.3f, 0.2f, Interpolation.sine),
                Actions.alpha(0.5f, 0.2f, Interpolation.sine),
                Actions.alpha(0.4f, 0.2f, Interpolation.sine),
                Actions.alpha(0.2f, 0.2f, Interpolation.sine),
                Actions.alpha(0.5f, 0.2f, Interpolation.sine)
        )));
        TextureRegionDrawable texture = new TextureRegionDrawable(new TextureRegion((Texture) ResManager.instance().get("gfx/game/levels/032/hover.png")));
        regionButtons = new Array<RegionButton>();
        // Fourteen buttons around the frame, seven expected true and seven false; all highlights
        // start hidden, so the false ones already match and the player must light exactly the
        // seven true ones.
        regionButtons.add(new RegionButton(true, 300, 510, texture));
        regionButtons.add(new RegionButton(false, 385, 450, texture));
        regionButtons.add(new RegionButton(true, 385, 350, texture));
        regionButtons.add(new RegionButton(false, 385, 250, texture));
        regionButtons.add(new RegionButton(true, 385, 150, texture));
        regionButtons.add(new RegionButton(true, 330, 20, texture));
        regionButtons.add(new RegionButton(false, 235, 20, texture));
        regionButtons.add(new RegionButton(true, 140, 20, texture));
        regionButtons.add(new RegionButton(false, 45, 20, texture));
        regionButtons.add(new RegionButton(false, 0, 150, texture));
        regionButtons.add(new RegionButton(true, 0, 250, texture));
        regionButtons.add(new RegionButton(true, 0, 350, texture));
        regionButtons.add(new RegionButton(false, 0, 450, texture));
        regionButtons.add(new RegionButton(false, 85, 510, texture));
        // The background goes first so the buttons, entry and symbol draw above it.
        addActor(background);
        for(RegionButton button : regionButtons) {
            addActor(button);
        }
        addActor(entry);
        addActor(symbol);
    }

    @Override
    protected boolean checkRequirement() {
        // Fails at the first mismatched button; an extra or a missing highlight anywhere blocks
        // success.
        for(RegionButton button : regionButtons) {
            if(!button.isTrue()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onSuccess() {
        symbol.clearActions();
        symbol.setAlpha(1);
        for(RegionButton button : regionButtons) {
            // Buttons are locked so the solved pattern can no longer be changed after the entry
            // opens.
            button.setTouchable(Touchable.disabled);
        }
        entry.open();
    }

    /**
     * A 90×90 clickable square whose highlight sprite toggles on click and whose expected state is
     * fixed at construction.
     */
    private class RegionButton extends Group {

        private Region region;
        private Sprite hover;
        private final boolean isTrue;

        public RegionButton(boolean isTrue, float x, float y, TextureRegionDrawable hoverTexture) {
            this.isTrue = isTrue;
            setPosition(x, y);
            // The region gives the group its 90×90 hit area at the button's origin; the hover
            // sprite is drawn above it.
            region = new Region(0, 0, 90, 90);
            hover = new Sprite(hoverTexture);
            hover.hide();
            addActor(region);
            addActor(hover);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.instance().playClick();
                    if(!hover.isVisible()) {
                        hover.show();
                    } else {
                        hover.hide();
                    }
                    // Every toggle asks the scene to check the whole pattern, so the final correct
                    // click completes the level.
                    checkSuccess();
                }
            });
            ExtraManager.instance().addDebugTranslatingToActor(this);
        }

        // A button is correct when its highlight matches the expected state
        public boolean isTrue() {
            return isTrue == hover.isVisible();
        }

    }

}
