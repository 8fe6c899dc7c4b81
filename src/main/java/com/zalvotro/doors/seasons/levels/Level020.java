/*
 * Builds a code-lock scene: clicking the panel region opens a Keyboard, and entering its code
 * makes the keyboard's callback run checkSuccess; this level's onSuccess hides the region and
 * opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level020 extends GameScene {
    private Entry entry;
    private Keyboard keyboard;
    private Region region;

    public Level020() {
        levelNumber = 20;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);

        entry = new Entry(levelNumber);
        entry.setPosition(124f, 131f, 238f, 131f);

        region = new Region(251f, 202f, 100f, 150f);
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
        keyboard = new Keyboard("84106", new Runnable() {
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
        // Hiding the region stops further clicks from reopening the keyboard once the door opens.
        region.setVisible(false);
        entry.open();
    }
}
