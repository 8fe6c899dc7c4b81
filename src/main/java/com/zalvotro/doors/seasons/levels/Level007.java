/*
 * Builds level 7 from a background, a door entry, a click region and a keyboard that starts
 * hidden. Clicking the region shows the keyboard, which is handed the string "5223" and a callback
 * that runs checkSuccess; onSuccess then opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level007 extends GameScene {

    private Entry entry;
    private Region region;
    private Keyboard keyboard;

    public Level007() {
        levelNumber = 7;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        addActor(background);

        entry = new Entry(levelNumber);
        entry.setPosition(125, 120, 240, 120);
        addActor(entry);

        region = new Region(369, 229, 100, 150);
        // The listener reads keyboard only when a click arrives, so it works even though keyboard
        // is assigned further down. It does nothing while the keyboard is already visible or the
        // level is solved.
        region.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event, float x, float y) {
                if (!keyboard.isVisible() && !isSuccess()) keyboard.show();
            }
        });
        addActor(region);

        keyboard = new Keyboard("5223", new Runnable() {
            @Override public void run() {
                checkSuccess();
            }
        });
        keyboard.setVisible(false);
        addActor(keyboard);
    }

    @Override
    protected boolean checkRequirement() {
        // Returns true unconditionally; the only call to checkSuccess in this class is the
        // keyboard callback.
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }
}
