/*
 * Plays a timed pattern of eight lights and opens the door once the matching code is entered on a
 * keyboard. The play region runs the pattern from condition, and the keyboard region shows a
 * Keyboard built with a password derived from the same array. The keyboard's callback calls
 * checkSuccess, and onSuccess removes both regions and opens the entry. isStarted keeps the
 * pattern from being replayed while it is still running.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level042 extends GameScene {

    private Entry entry;
    private Region regionKeyboard;
    private Region regionPlay;
    private Keyboard keyboard;
    private Group lightGroup;
    /**
     * Indices 0–3 are the left column from bottom to top at x=13, and 4–7 the right column at
     * x=402.
     */
    private Array<Sprite> lights;
    /**
     * Each row is one step of the pattern, listing the light indices lit together.
     */
    private int[][] condition;
    private String password;
    private boolean isStarted;

    public Level042() {
        levelNumber = 42;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        entry = new Entry(levelNumber);
        entry.setPosition(125, 123, 243, 123);

        lightGroup = new Group();
        lights = new Array<Sprite>();

        for (int i = 0; i < 8; i++) {
            Sprite light = new Sprite(levelNumber, "light.png");
            // Lights start fully transparent and show only while a step fades them in.
            light.setAlpha(0f);
            lights.add(light);
            lightGroup.addActor(light);
        }

        lights.get(0).setPosition(13, 135);
        lights.get(1).setPosition(13, 242);
        lights.get(2).setPosition(13, 360);
        lights.get(3).setPosition(13, 467);
        lights.get(4).setPosition(402, 135);
        lights.get(5).setPosition(402, 241);
        lights.get(6).setPosition(402, 360);
        lights.get(7).setPosition(402, 467);

        regionPlay = new Region(186, 20, 100, 100);
        regionPlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                start();
            }
        });

        regionKeyboard = new Region(155, 430, 100, 150);
        regionKeyboard.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens only when hidden and the level is not yet solved.
                if (!keyboard.isVisible() && !isSuccess()) {
                    keyboard.show();
                }
            }
        });

        // Row lengths are 3, 5, 6, 2, 4, 5, so the password is "542653".
        condition = new int[][]{{0, 2, 5}, {1, 3, 4, 6, 7}, {1, 2, 3, 4, 5, 6}, {0, 7}, {0, 3, 4, 7}, {1, 3, 4, 6, 7}};
        // The password is the number of lights in each step, read from the last step to the first
        password = "";
        for (int i = condition.length - 1; i >= 0; i--) {
            password += condition[i].length;
        }

        keyboard = new Keyboard(password, new Runnable() {
            @Override
            public void run() {
                checkSuccess();
            }
        });
        keyboard.setVisible(false);


        addActor(background);
        addActor(entry);
        addActor(lightGroup);
        addActor(regionKeyboard);
        addActor(regionPlay);
        addActor(keyboard);

        isStarted = false;
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // Removing both regions stops replays and keyboard reopening after the door opens.
        regionPlay.remove();
        regionKeyboard.remove();
        entry.open();
    }

    private void start() {
        // Ignores taps while a playback is running.
        if (!isStarted) {
            isStarted = true;
            AudioManager.instance().playClick();
            float duration = 0.6f;
            float delay = 0;
            // Every light in a step gets the same delay, which grows by 0.6 s per step (0, 0.6 …
            // 3.0 s); each beeps once, then fades in and out over 0.3 s each, so a five-light step
            // plays five beeps at once.
            for (int[] values : condition) {
                for (int index : values) {
                    lights.get(index).addAction(Actions.delay(delay, Actions.sequence(
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.instance().play("sfx/main/button_beep.mp3");
                                }
                            }),
                            Actions.fadeIn(duration / 2, Interpolation.sineOut),
                            Actions.fadeOut(duration / 2, Interpolation.sineIn))));
                }
                delay += duration;
            }
            // After six steps the delay is 3.6 s, exactly when the last fade ends; clearing
            // isStarted then lets the pattern be replayed.
            addAction(Actions.delay(delay, Actions.run(new Runnable() {
                @Override
                public void run() {
                    isStarted = false;
                }
            })));
        }
    }

}
