/*
 * Builds a scene with a background, an entry door, a cover sprite and a keyboard. When the scene
 * is shown, the cover rises into view. onSuccess slides the cover back down, hides it and opens
 * the entry. The Keyboard gets the string "216" and the scene, and checkRequirement adds no
 * condition of its own.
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

public class Level098 extends GameScene {

    private Sprite cover;
    private Entry entry;
    private Keyboard keyboard;
    private KeyboardButton keyboardButton;

    public Level098() {
        levelNumber = 98;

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

        cover = new Sprite(levelNumber, "cover.png", this);
        // Starts the cover one full height below y = 0, because the moveBy in onSceneShowed raises
        // it by exactly its height and so ends it at y = 0; a 300-high cover goes from -300 to 0.
        cover.setPosition(0, -cover.getHeight());
        cover.touchableOff();
        // Hidden and untouchable until onSceneShowed reveals it.
        cover.hide();

        keyboard = new Keyboard("216", this);
        keyboardButton = new KeyboardButton(keyboard, this);
        keyboardButton.setPosition(380, 240);
        addActor(keyboard);
    }

    @Override
    public void onSceneShowed() {
        cover.show();
        cover.addAction(Actions.moveBy(0, cover.getHeight(), 1, Interpolation.swingOut));
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // Moves to an absolute y of -400 rather than back by its height, then hides the cover so
        // it stops drawing.
        cover.addAction(Actions.sequence(
                Actions.moveTo(0, -400, 1, Interpolation.swingIn),
                Actions.hide()
        ));
        entry.open();
    }

}
