/*
 * Runs a keypad level. Tapping the region on the right opens an on-screen keyboard, which is built
 * with a code string and a callback that calls checkSuccess. checkRequirement always passes, so
 * reaching that callback is what opens the entry. The tap handler shows the keyboard only while it
 * is hidden and the level is not yet solved.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level050 extends GameScene {

    private Entry entry;
    private Region region;
    private Keyboard keyboard;

    public Level050() {
        levelNumber = 50;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);

        entry = new Entry(levelNumber);
        entry.setPosition(114, 129, 230, 129);

        region = new Region(380, 245, 100, 150);

        // The listener reads keyboard, which is assigned a few lines later; this works because it
        // only runs on a tap, after create has finished.
        region.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!keyboard.isVisible() && !isSuccess()) {
                    keyboard.show();
                }
            }
        });

        keyboard = new Keyboard("94321", new Runnable() {
            @Override
            public void run() {
                checkSuccess();
            }
        });
        keyboard.setVisible(false);


        addActor(background);


        addActor(entry);

        addActor(region);

        addActor(keyboard);
    }

    @Override
    protected boolean checkRequirement() {
        // All gating is done by the keyboard callback, so the requirement itself always holds.
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }

}
