/*
 * Builds a code-lock scene: clicking the region opens a Keyboard, entering its code makes the
 * callback run checkSuccess, and this level's onSuccess opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level021 extends GameScene {
    private Entry entry;
    private Keyboard keyboard;
    private Region region;

    public Level021() {
        levelNumber = 21;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);

        entry = new Entry(levelNumber);
        entry.setPosition(134f, 127f, 236f, 127f);

        region = new Region(355f, 240f, 100f, 150f);
        region.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the keyboard only if it is not already up and the level has not been
                // solved.
                if (!keyboard.isVisible() && !isSuccess()) {
                    keyboard.show();
                }
            }
        });

        // The region listener reads this field only on a click, which comes after this assignment.
        keyboard = new Keyboard("1917", new Runnable() {
            @Override
            public void run() {
                checkSuccess();
            }
        });
        keyboard.setVisible(false);

        // The keyboard is added last, so it is drawn above the region and entry.
        addActor(background);
        addActor(entry);
        addActor(region);
        addActor(keyboard);
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // Here the region stays visible, so only the isSuccess check in its click handler guards
        // against reopening the keyboard.
        entry.open();
    }
}
