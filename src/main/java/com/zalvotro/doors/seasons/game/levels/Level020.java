/*
 * Builds a level whose door area, when clicked, calls X() on a TextLabel code lock built with a
 * fixed code string and a runnable that calls Z().
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.k.a.InputEvent;
import f.e.a.k.a.c.ClickListener;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.d.a.TouchArea;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.TextLabel;

public class Level020 extends BaseLevel {
    public Background2 ground;

    public TouchArea door;

    public TextLabel codeLock;

    public Level020() {
        C = 20;
    }

    @Override
    public void aa() {
        super.aa();

        Background background = new Background(C);
        ground = new Background2(C);
        ground.d(124, 131, 238, 131);

        door = new TouchArea(251, 202, 100, 150);
        door.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // codeLock is assigned after this listener is attached, which works because the
                // field is read only when a click arrives. X() runs only if J() and fa() are both
                // false.
                if (!codeLock.J() && !Level020.this.fa()) {
                    codeLock.X();
                }
            }
        });

        codeLock = new TextLabel("84106", new Runnable() {
            @Override
            public void run() {
                Z();
            }
        });
        codeLock.b(false);

        b(background);
        b(ground);
        b(door);

        b(codeLock);
    }

    @Override
    public void ha() {
        // Unlike Level021, ha() here also calls b(false) on the door before ground.Z().
        door.b(false);

        ground.Z();
    }

    @Override
    public boolean Y() {
        return true;
    }
}
