/*
 * Builds a level whose exit opens once the on-screen keyboard's callback calls checkSuccess. A tap
 * on regionFigures fades the figures overlay in or out, and a tap on regionKeyboard opens the
 * keyboard. onSuccess removes both regions, fades the overlay away and opens the entry, while
 * checkRequirement returns true.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level029 extends GameScene {

    private Entry entry;
    private Sprite figures;
    private Keyboard keyboard;
    private Region regionFigures;
    private Region regionKeyboard;

    public Level029() {
        super();
        this.levelNumber = 29;
    }

    @Override
    public void create() {
        super.create();

        // Background
        Background background = new Background(levelNumber);

        // Background - Sprites
        entry = new Entry(levelNumber);
        entry.setPosition(139, 129, 230, 129);

        figures = new Sprite (levelNumber, "figures.png");
        figures.setPosition(0, 0);
        // Starts hidden and fully transparent, so the first tap fades it in from nothing.
        figures.hide();
        figures.setAlpha(0f);
        regionFigures = new Region(5, 245, 100, 150);
        regionFigures.addListener(new ClickListener (){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps are ignored while figures still has any action attached, so isVisible is
                // only read once figures has no pending actions.
                if (figures.getActions().size == 0) {
                    AudioManager.instance().playClick();
                    if (figures.isVisible()) {
                        figures.hide(0.3f);
                    } else {
                        figures.show(0.3f);
                    }
                }
            }
        });

        // Background - Regions
        regionKeyboard = new Region(355, 240, 100, 150);
        // keyboard is still null here; it is assigned below, before any click can reach this
        // listener.
        regionKeyboard.addListener(new ClickListener (){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the keyboard only if it is not already showing and the level is not yet
                // solved.
                if(!keyboard.isVisible() && !isSuccess()) {
                    keyboard.show();
                }
            }
        });

        // Background - Interface
        keyboard = new Keyboard("1811", new Runnable() {
            @Override
            public void run() {
                checkSuccess();
            }
        });
        keyboard.setVisible(false);

        // Layers
        addActor(background);
        addActor(entry);
        addActor(figures);
        addActor(regionFigures);
        addActor(regionKeyboard);
        // Added last, so the keyboard is drawn above every other actor and hit-tested before them.
        addActor(keyboard);
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // Removing both regions stops further overlay toggles and keyboard openings once the level
        // is solved.
        regionFigures.remove();
        regionKeyboard.remove();
        figures.hide(0.3f);
        entry.open();
    }
}
