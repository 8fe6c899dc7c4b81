/*
 * Runs a code-lock level whose keypad is built with one code string and shown through a display
 * button. A cover panel starts hidden below the screen; onHide slides it up by its own height. On
 * completion it waits 0.5 s, slides back down, and hides, and the entrance opens after one second.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import b1.g_2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;

import audio.SoundManager;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.KeypadButton;

/**
 * Enter the right code on the lock.
 */
public class Level097 extends LevelBase {
    // background and door actors.
    private Entrance background;

    private FadeImage cover;

    private CodeKeypad keypad;
    private KeypadButton keypadDisplay;

    public Level097() {
        super();
        levelId = 97;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
    }

    @Override
    public void onHide() {
        cover.show();
        // Slides the cover up by its own height over one second, from just below the screen to the
        // bottom edge.
        cover.addAction(Actions.moveBy(0, cover.getHeight(), 1.0f, g_2.z));
    }

    @Override
    protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();

        // After 0.5 s the cover slides back down over one second and is hidden.
        cover.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.moveBy(0, -cover.getHeight(), 1.0f, g_2.y),
                Actions.hide()));

        background.openAfter(1f);
    }

    @Override
    protected boolean checkSolved() {
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        // add bg to the stage
        addActor(new BackgroundImage("gfx/game/stages/10/bg.jpg"));

        background = new Entrance(levelId, "gfx/game/stages/10/");
        background.layout(122f, 125f, 244f, 125f);
        addActor(background);

        cover = new FadeImage(levelId, "cover.png", this);
        // Centred horizontally and placed exactly one cover height below the screen, so it is out
        // of view until onHide slides it up.
        cover.setPosition(getWidth() / 2 - cover.getWidth() / 2, -cover.getHeight());
        cover.hide();

        keypad = new CodeKeypad("213455", this);
        // The display button is linked to the keypad and placed at (18, 242); the keypad itself is
        // added last, after the cover.
        keypadDisplay = new KeypadButton(keypad, this);
        keypadDisplay.setPosition(18, 242f);
        addActor(keypad);
    }
}
