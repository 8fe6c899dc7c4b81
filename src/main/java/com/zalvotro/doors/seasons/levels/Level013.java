/*
 * Runs a level whose door opens once the keypad built with its code runs its callback; tapping the
 * region opens the keypad only while it is hidden and the level is unsolved.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level013 extends GameScene {
    private Entry entry;
    private Region region;
    private Keyboard keyboard;

    public Level013() {
        levelNumber = 13;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background(levelNumber));

        entry  = new Entry(levelNumber);
        entry.setPosition(117, 138, 224, 138);
        addActor(entry);

        region = new Region(380, 220, 100, 150);
        region.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Skipping show while the keypad is already open, or after success, keeps it from
                // reopening.
                if (!keyboard.isVisible() && !isSuccess()) {
                    keyboard.show();
                }
            }
        });
        addActor(region);

        // This callback is the only caller of checkSuccess here, and checkRequirement always
        // returns true, so solving rests on when Keyboard runs it.
        keyboard = new Keyboard("2347", new Runnable() {
            @Override
            public void run() {
                checkSuccess();
            }
        });
        keyboard.setVisible(false);
        addActor(keyboard);
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }
}
