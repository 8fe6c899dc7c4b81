/*
 * A door level guarded by a code lock. Pressing the door button opens codeLock when its J() is
 * false and the level is not completed. The Runnable passed to the TextLabel calls checkSolved,
 * and because isSolved always returns true, each run of that Runnable completes the level;
 * onSolved then opens the track.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.k.a.c.f_2;
import game.engine.core.base.logic.scenes.levels.BaseLevel;
import game.engine.core.base.ui.actors.Background;
import game.engine.core.base.ui.actors.Background2;
import game.engine.core.base.ui.actors.Button;
import game.engine.core.base.ui.actors.TextLabel;

public class Level013 extends BaseLevel {

    public TextLabel codeLock;
    public Button actionButton;
    public Background2 track;

    public Level013() {
        super.levelNumber = 13;
    }

    @Override
    public boolean isSolved() {
        // Always true; when the level ends depends only on when codeLock runs the checkSolved
        // Runnable.
        return true;
    }

    @Override
    public void create() {
        super.create();
        b(new Background(levelNumber));

        track = new Background2(levelNumber);
        track.d(117, 138, 224, 138);
        b(track);

        actionButton = new Button(380, 220, 100, 150);
        actionButton.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                if (!Level013.this.codeLock.J() && !Level013.this.isCompleted()) {
                    Level013.this.codeLock.open();
                }

            }
        });
        b(actionButton);

        this.codeLock = new TextLabel("2347", new Runnable() {
            @Override
            public void run() {
                Level013.this.checkSolved();
            }
        });
        this.codeLock.b(false);
        b( this.codeLock);

    }

    @Override
    public void onSolved() {
        track.open();
    }

}
