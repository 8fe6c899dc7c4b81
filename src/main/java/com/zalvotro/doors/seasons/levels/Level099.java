/*
 * Sets up the same background and entry as the other stage-10 levels, plus a cover sprite fixed at
 * (56, 195) and a keyboard built from the string "415". onSuccess slides the cover up to y = 380
 * over one second and opens the entry. The cover is visible from the start, so onSceneShowed does
 * nothing.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.KeyboardButton;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level099 extends GameScene {

    private Sprite cover;
    private Entry entry;
    private Keyboard keyboard;
    private KeyboardButton keyboardButton;

    public Level099() {
        levelNumber = 99;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door2.jpg");
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background("gfx/game/stages/10/bg.jpg");
        addActor(background);

        entry = new Entry(levelNumber, "gfx/game/stages/10/");
        entry.setPosition(122, 125, 244, 125);
        addActor(entry);

        cover = new Sprite(levelNumber, "cover.png", 56, 195, this);
        // With touch off, the cover does not take taps on its own area.
        cover.touchableOff();

        keyboard = new Keyboard("415", this);
        keyboardButton = new KeyboardButton(keyboard, this);
        keyboardButton.setPosition(18, 294);
        addActor(keyboard);
    }

    @Override
    public void onSceneShowed() {

    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // x stays at 56 while y goes from 195 to 380, a rise of 185 units, with a slight swing
        // overshoot.
        cover.addAction(Actions.moveTo(56, 380, 1.f, Interpolation.swing));
        entry.open();
    }

}
