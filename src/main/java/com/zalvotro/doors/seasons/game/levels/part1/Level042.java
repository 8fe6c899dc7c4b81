/*
 * Builds a memory puzzle: tapping the start area plays a fixed sequence of light flashes, and the
 * keypad code is derived from that same sequence. pattern lists, for each step, which of the eight
 * lights flash together. resetCompleted turns pattern into the keypad code, and start() schedules
 * the flashes from the same array, guarded by the running flag so only one playback runs at a
 * time. onComplete removes both tap areas and opens the shelf.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import util.Array2;

import audio.SoundManager;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;

public class Level042 extends LevelBase {

    private Entrance shelf;

    private Array2<FadeImage> lights;
    private Group lightGroup;

    private DebugRegion startArea, noteArea;

    // pattern code
    private int[][] pattern;
    private String code;

    private CodeKeypad codeDisplay;

    /**
     * True while a playback is scheduled; start() ignores taps until the delayed reset clears it.
     */
    private boolean running;

    public Level042() {
        super();

        levelId = 42;

    }

    @Override
    protected void onComplete() {
        startArea.remove();
        noteArea.remove();

        shelf.open();
    }

    @Override
    protected boolean checkSolved() {

        // Reports solved without checking scene state.
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage background = new BackgroundImage(levelId);

        shelf = new Entrance(levelId);
        shelf.layout(125,123,243,123);

        lightGroup = new Group();

        lights = new Array2<FadeImage>();
        for (int n = 0; n < 8; n++) {
            FadeImage light = new FadeImage(levelId,"light.png");
            // Lights begin fully transparent, so they appear only while flashing.
            light.setAlpha(0.0f);
            lights.add(light);
            lightGroup.addActor(light);
        }

        // Indices 0 to 3 sit in the column at x 13 and 4 to 7 in the column at x 402, with y
        // rising in the same order.
        lights.get(0).setPosition(13,135);
        lights.get(1).setPosition(13,242);
        lights.get(2).setPosition(13,360);
        lights.get(3).setPosition(13,467);
        lights.get(4).setPosition(402,135);
        lights.get(5).setPosition(402,241);
        lights.get(6).setPosition(402,360);
        lights.get(7).setPosition(402,467);


        startArea = new DebugRegion(186,20,100,100);
        noteArea = new DebugRegion(155,430,100,150);

        startArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                start();
            }
        });

        noteArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the keypad only when it is not already shown and the level is not done.
                if(!codeDisplay.isVisible() && ! isCompleted())
                    codeDisplay.show();
            }
        });

        // each row lists the lights that flash together
        pattern = new int[][] {
                {0,2,5},
                {1,3,4,6,7},
                {1,2,3,4,5,6},
                {0,7},
                {0,3,4,7},
                {1,3,4,6,7}
        };

        // generate code
        code ="";
        // The code is each row's light count, read from the last row to the first: lengths
        // 3,5,6,2,4,5 give "542653".
        for (int n = pattern.length-1;n >= 0; n--) {
            code +=pattern[n].length;
        }

        codeDisplay = new CodeKeypad(code,this);
        codeDisplay.setVisible(false);

        addActor(background);
        addActor(shelf);
        addActor(lightGroup);
        addActor(noteArea);
        addActor(startArea);
        addActor(codeDisplay);

        running = false;
    }

    private void start() {

        if(!running) {

            running = true;

            SoundManager.getInstance().playClickSound();

            float d, dt = 0.0f;

            for (int n = 0, length = pattern.length; n < length; n++) {

                d = dt;
                int[] array = pattern[n];
                for (int i : array) {
                    // Each light of row n waits n*0.6 s, then beeps and fades in and out over 0.3
                    // s each, so one row ends just as the next begins. Lights in the same row beep
                    // together.
                    lights.get(i).addAction(Actions.delay(d,Actions.sequence(
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    SoundManager.getInstance().playSoundFile("sfx/main/button_beep.mp3");
                                }
                            }),
                            Actions.fadeIn(0.3f, Easing.appear),Actions.fadeOut(0.3f,Easing.away))));
                }

                dt += 0.6f;
            }

            // After all six rows (dt = 3.6 s), running is cleared so the sequence can be replayed.
            addAction(Actions.delay(dt, Actions.run(new Runnable() {
                @Override
                public void run() {

                    running = false;

                }
            })));
        }
    }

}
