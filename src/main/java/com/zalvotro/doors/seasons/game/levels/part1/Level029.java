/*
 * Shows a code-entry puzzle in which the left region toggles a hint image and the right region
 * opens a keypad built with a fixed code string and this level. checkSolved reports solved
 * unconditionally, so reaching completion rests on the keypad's handling. Completion removes both
 * regions, fades the hint out and opens the floor.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import audio.SoundManager;

public class Level029 extends LevelBase {

    private Entrance floor;
    private FadeImage figures;
    private DebugRegion rightZone;
    private DebugRegion leftZone;
    private CodeKeypad keypad;

    {
        levelId = 29;
    }

    @Override
    protected void onComplete() {
        leftZone.remove();
        rightZone.remove();
        figures.fadeOutAndHide(0.3f);
        floor.open();
    }

    @Override
    protected boolean checkSolved() {
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();
        final BackgroundImage background = new BackgroundImage(levelId);
        floor = new Entrance(levelId);
        floor.layout(139, 129, 230, 129);

        figures = new FadeImage(levelId, "figures.png");
        figures.setPosition(0, 0);
        // Hidden with zero alpha so the first fadeIn starts from fully transparent.
        figures.hide();
        figures.setAlpha(0f);

        // Toggles the figures hint
        leftZone = new DebugRegion(5, 245, 100, 150);
        leftZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignores clicks while a fade is still running, so a toggle cannot reverse a fade
                // halfway.
                if (figures.getActions().size == 0) {
                    SoundManager.getInstance().playClickSound();
                    if (figures.isVisible()) {
                        figures.fadeOutAndHide(0.3f);
                    } else {
                        figures.fadeIn(0.3f);
                    }
                }
            }
        });

        // Opens the code keypad
        rightZone = new DebugRegion(355, 240, 100, 150);
        rightZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Does nothing once the level is completed or while the keypad is already open.
                if (!keypad.isVisible() && !isCompleted()) {
                    keypad.show();
                }
            }
        });

        keypad = new CodeKeypad("1811", this);
        keypad.setVisible(false);

        addActor(background);
        addActor(floor);
        addActor(figures);
        addActor(leftZone);
        addActor(rightZone);
        // Added last so the keypad draws above the regions and takes touches before them.
        addActor(keypad);
    }
}
