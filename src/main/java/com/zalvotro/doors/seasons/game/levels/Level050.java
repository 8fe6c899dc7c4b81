/*
 * Level 50 shows a rope and a hotspot that brings up a keypad, built from a fixed string and a
 * runnable that calls complete(). onComplete then opens the rope, and the door is always reported
 * as open.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.k.a.InputEvent;
import f.e.a.k.a.c.ClickListener;
import f.game.app.core.engine.scenes.levels.BaseLevel;
import f.game.app.core.ui.actors.Background;
import f.game.app.core.ui.actors.Background2;
import f.game.app.core.ui.actors.Button;
import f.game.app.core.ui.actors.TextLabel;

public class Level050 extends BaseLevel {
    public Background2 rope;
    public Button hotspot;
    public TextLabel keypad;

    public Level050() {
        levelNumber = 50;
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background(levelNumber);

        rope = new Background2(levelNumber);
        rope.d(114, 129, 230, 129);

        hotspot = new Button(380, 245, 100, 150);
        hotspot.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The keypad field is only assigned below, but this runs on a later tap, so it is
                // set by then; the isCompleted() check stops the keypad from reappearing after the
                // level is solved.
                if (!keypad.J() && !isCompleted()) keypad.show();
            }
        });

        keypad = new TextLabel("94321", new Runnable() {
            @Override
            public void run() {
                complete();
            }
        });
        // Called with false straight after construction; the hotspot listener only calls show()
        // while keypad.J() is false.
        keypad.b(false);

        b(background);
        b(rope);
        b(hotspot);
        b(keypad);
    }

    @Override
    public void onComplete() {
        rope.open();
    }

    @Override
    public boolean isDoorOpen() {
        return true;
    }

}
