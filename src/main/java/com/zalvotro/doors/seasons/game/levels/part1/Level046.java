/*
 * Runs a keypad level: a click region on the left edge opens a hidden code keypad, built with a
 * fixed code string and this level, unless the keypad is already showing or the level is done.
 * checkSolved returns true unconditionally, and onComplete opens the entrance.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.DebugRegion;
import app.scene3.Entrance;

public class Level046 extends LevelBase {

    private Entrance ground;
    private CodeKeypad popup;
    private DebugRegion hotspot;

    public Level046() {
        levelId = 46;
    }

    @Override
    protected boolean checkSolved() {
        return true;
    }

    // completion behavior
    @Override
    protected void onComplete() {
        ground.open();
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        var background = new BackgroundImage(levelId);

        ground = new Entrance(levelId);
        ground.layout(130, 128, 238, 128);

        hotspot = new DebugRegion(0, 260, 100,150);
        // popup is assigned below but read only when the region is clicked, so this order is fine.
        hotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!popup.isVisible() && !isCompleted()) {
                    popup.show();
                }
            }
        });

        popup = new CodeKeypad("378901624", this);

        popup.setVisible(false);

        addActor(background);
        addActor(ground);
        addActor(hotspot);
        // The popup is added last so it draws above, and takes hits before, the hotspot.
        addActor(popup);
    }
}
