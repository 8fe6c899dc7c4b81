/*
 * Builds a level whose exit opens when fourteen tap buttons around the scene show exactly the
 * right highlights. Each RegionButton toggles its own highlight and calls tryComplete. checkSolved
 * passes only when every button's highlight visibility matches its expected flag. onComplete
 * freezes the pulsing symbol, locks the buttons and opens the mechanism. A separate tap area fades
 * in a cover image once, and resetCompleted creates every actor and the button list the checks
 * iterate.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import util.Array2;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import audio.InputHelper;
import audio.SoundManager;

public class Level032 extends LevelBase {

    private Entrance mechanism;
    private FadeImage coverImage;
    private FadeImage symbolImage;
    private DebugRegion coverArea;
    private Array2<RegionButton> buttons;

    public Level032() {
        levelId = 32;

        hintManager.addAsset(AssetType.SOUND, "sfx/levels/magic.mp3");
    }

    @Override
    protected void onComplete() {
        // Stops the endless alpha pulse and pins the symbol at full opacity. Without the clear,
        // the pulse would overwrite the alpha on its next step.
        symbolImage.clearActions();
        symbolImage.setAlpha(1.0f);

        // Buttons stop taking taps, so the solved pattern cannot be toggled away once the
        // mechanism opens.
        for (RegionButton button : buttons) {
            button.setTouchable(Touchable.disabled);
        }

        mechanism.open();
    }

    @Override
    protected boolean checkSolved() {
        // Fails at the first button whose highlight state differs. Seven buttons expect a
        // highlight and seven do not, so exactly those seven must be lit.
        for (RegionButton button : buttons) {
            if (!button.isCorrect()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage backdrop = new BackgroundImage(levelId);

        mechanism = new Entrance(levelId);
        mechanism.layout(132.0f, 128.0f, 235.0f, 128.0f);

        coverImage = new FadeImage(levelId, "snowflakes_cover.jpg");
        // Aligns the cover's top edge with the level's top: y is the level height minus the cover
        // height.
        coverImage.setPosition(168.0f, self().getHeight() - coverImage.getHeight());
        coverImage.setAlpha(0.0f);

        coverArea = new DebugRegion(
                167.0f,
                480.0f,
                140.0f,
                120.0f
        );

        // One-shot: the tap plays the magic sound, fades the cover in over 0.5 s and removes its
        // own area, so it cannot fire again.
        coverArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playSoundFile("sfx/levels/magic.mp3");

                coverImage.fadeIn(0.5f);

                coverArea.remove();
            }
        });

        symbolImage = new FadeImage(levelId, "symbol.png");
        symbolImage.setPosition(172.0f, 464.0f);
        symbolImage.setAlpha(0.5f);

        // Loops through alpha 0.3, 0.5, 0.4, 0.2 and 0.5 at 0.2 s per step, a one-second flicker
        // that onComplete clears.
        symbolImage.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.alpha(0.3f, 0.2f, Easing.pulse),
                                Actions.alpha(0.5f, 0.2f, Easing.pulse),
                                Actions.alpha(0.4f, 0.2f, Easing.pulse),
                                Actions.alpha(0.2f, 0.2f, Easing.pulse),
                                Actions.alpha(0.5f, 0.2f, Easing.pulse)
                        )
                )
        );

        TextureRegionDrawable hoverDrawable = getDrawable("hover.png");

        // Each button states whether its highlight must be shown for the level to be solved
        buttons = new Array2<>();
        buttons.add(new RegionButton(true, 300.0f, 510.0f, hoverDrawable));
        buttons.add(new RegionButton(false, 385.0f, 450.0f, hoverDrawable));
        buttons.add(new RegionButton(true, 385.0f, 350.0f, hoverDrawable));
        buttons.add(new RegionButton(false, 385.0f, 250.0f, hoverDrawable));
        buttons.add(new RegionButton(true, 385.0f, 150.0f, hoverDrawable));
        buttons.add(new RegionButton(true, 330.0f, 20.0f, hoverDrawable));
        buttons.add(new RegionButton(false, 235.0f, 20.0f, hoverDrawable));
        buttons.add(new RegionButton(true, 140.0f, 20.0f, hoverDrawable));
        buttons.add(new RegionButton(false, 45.0f, 20.0f, hoverDrawable));
        buttons.add(new RegionButton(false, 0.0f, 150.0f, hoverDrawable));
        buttons.add(new RegionButton(true, 0.0f, 250.0f, hoverDrawable));
        buttons.add(new RegionButton(true, 0.0f, 350.0f, hoverDrawable));
        buttons.add(new RegionButton(false, 0.0f, 450.0f, hoverDrawable));
        buttons.add(new RegionButton(false, 85.0f, 510.0f, hoverDrawable));

        // Buttons go above the backdrop but below the mechanism, cover, symbol and cover area,
        // which take taps first where they overlap.
        addActor(backdrop);

        for (RegionButton button : buttons) {
            addActor(button);
        }

        addActor(mechanism);
        addActor(coverImage);
        addActor(symbolImage);
        addActor(coverArea);
    }

    /**
     * A 90 by 90 tap square with a highlight image. The group gets no size, so hits land on the
     * square and bubble up to the group's listener, which toggles the highlight.
     */
    private class RegionButton extends Group {

        private FadeImage highlight;

        private DebugRegion hitArea;

        private final boolean expectedVisible;

        static FadeImage getHighlight(RegionButton button) {
            return button.highlight;
        }

        public boolean isCorrect() {
            // Correct when the highlight is shown exactly when expected. Highlights start hidden,
            // so every button expecting false starts out correct.
            return expectedVisible == highlight.isVisible();
        }

        public RegionButton(boolean expectedVisible, float x, float y, TextureRegionDrawable hoverDrawable) {
            this.expectedVisible = expectedVisible;

            setPosition(x, y);

            hitArea = new DebugRegion(
                    0.0f,
                    0.0f,
                    90.0f,
                    90.0f
            );

            highlight = new FadeImage(hoverDrawable);
            highlight.hide();

            addActor(hitArea);
            addActor(highlight);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.getInstance().playClickSound();

                    if (!getHighlight(RegionButton.this).isVisible()) {
                        getHighlight(RegionButton.this).show();
                    } else {
                        getHighlight(RegionButton.this).hide();
                    }

                    // Every toggle calls tryComplete, so any tap may be the one that finishes the
                    // level.
                    tryComplete();
                }
            });

            // Registers the button with InputHelper's feedback listeners.
            InputHelper.getInstance().addFeedbackListener(this);
        }
    }
}
