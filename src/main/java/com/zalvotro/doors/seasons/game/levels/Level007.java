/*
 * Level seven has a touch area over the lock that shows a keypad TextLabel, built with the string
 * "5223" and a Runnable that calls checkSolved. The keypad starts with b(false). isSolved returns
 * true, so the level completes whenever the keypad runs that Runnable, and onSolved only opens the
 * door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.shared.engine.core.game.scene.levels.BaseLevel;
import com.shared.engine.core.ui.actors.Background;
import com.shared.engine.core.ui.actors.Background2;
import com.shared.engine.core.ui.actors.TextLabel;
import com.shared.engine.core.ui.actors.TouchArea;

public class Level007 extends BaseLevel {

    public Background2 doorArea;
    public TouchArea lockArea;
    public TextLabel keypad;

    public Level007() {
        super();
        levelNumber = 7;
    }

    @Override
    public void create() {
        super.create();

        b(new Background(levelNumber));

        doorArea = new Background2(levelNumber);
        doorArea.d(125f, 120f, 240f, 120f);
        b(doorArea);

        lockArea = new TouchArea(369f, 229f, 100f, 150f);
        // show the keypad when the lock is tapped
        lockArea.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps on the lock are ignored once keypad.J() is true or the level is completed,
                // so X() is not called again in either case.
                if (!keypad.J() && !isCompleted()) {
                    keypad.X();
                }
            }
        });
        b(lockArea);

        // keypad is created after the lock listener that reads it, which works because that
        // listener runs only on input after create has finished.
        keypad = new TextLabel("5223",
                new Runnable() {
                    @Override
                    public void run() {
                        checkSolved();
                    }
                });
        keypad.b(false);
        b(keypad);
    }

    @Override
    public void onSolved() {
        doorArea.open();
    }

    @Override
    public boolean isSolved() {
        return true;
    }
}
