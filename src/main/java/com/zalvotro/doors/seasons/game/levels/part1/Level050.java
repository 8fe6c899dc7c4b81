/*
 * Shows a code keypad, built with the code string and this level, when its hotspot is tapped, and
 * opens the entrance bar on completion. checkSolved always returns true, so the level completes
 * whenever tryComplete is called.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.DebugRegion;
import app.scene3.Entrance;

// Level 50: code keypad opens the entrance bar
public class Level050 extends LevelBase {
    private Entrance bar;
    private DebugRegion hotspot;
    private CodeKeypad codeLock;

    public Level050() {
        super();
        levelId = 50;
    }

    @Override
    protected void onComplete() {
        bar.open();
    }

    @Override
    protected boolean checkSolved() {
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage bg = new BackgroundImage(levelId);

        bar = new Entrance(levelId);
        bar.layout(114, 129, 230, 129);

        hotspot = new DebugRegion(380, 245, 100, 150);

        codeLock = new CodeKeypad("94321", this);

        addActor(bg);
        addActor(bar);
        addActor(hotspot);
        addActor(codeLock);

        codeLock.setVisible(false);

        hotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The keypad opens only while it is hidden and the level is not yet completed, so
                // a solved level cannot reopen it.
                if (!codeLock.isVisible() && !isCompleted()) {
                    codeLock.show();
                }
            }
        });
    }
}
