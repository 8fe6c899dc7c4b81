/*
 * Builds a scene whose only puzzle is a keypad opened by tapping a region on the left edge; the
 * Runnable given to the keypad calls checkSuccess, and success opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level046 extends GameScene {

    private Entry entry;
    private Region region;
    private Keyboard keyboard;

    public Level046() {
        levelNumber = 46;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        entry = new Entry(levelNumber);
        entry.setPosition(130, 128, 238, 128);
        region = new Region(0, 260, 100, 150);
        region.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // keyboard is assigned below, after this listener, but clicks only arrive after
                // create returns. The guard blocks reopening while the keypad is shown or after
                // success.
                if (!keyboard.isVisible() && !isSuccess()) {
                    keyboard.show();
                }
            }
        });
        // The Runnable passed with the code string calls checkSuccess.
        keyboard = new Keyboard("378901624", new Runnable() {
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
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }
}
