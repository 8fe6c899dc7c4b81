/*
 * Shows a nameplate and a code keypad built with the code "83" and this level. The nameplate
 * slides from y -300 to 0 half a second after the level is built. checkSolved always returns true.
 * onComplete plays the success sound, moves the nameplate by -200 in y, and only then opens the
 * entrance.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import math.Easing;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import audio.SoundManager;

import app.assets2.AssetType;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.KeypadButton;

public class Level065 extends LevelBase {
    private Entrance stage;
    private FadeImage nameplate;
    private CodeKeypad codeKeypad;
    private KeypadButton keypadButton;

    public Level065() {
        this.levelId = 65;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();
        // Opening waits for the 0.8 s move because it is the last step of the sequence.
        nameplate.addAction(Actions.sequence(
                Actions.moveBy(0, -200, .8f, Easing.settle),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        stage.open();
                    }
                })
        ));
    }

    @Override
    protected boolean checkSolved() {
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage bg = new BackgroundImage("gfx/game/stages/07/bg.jpg");
        stage = new Entrance(levelId,"gfx/game/stages/07/");
        stage.layout(108,115,242,115);
        nameplate = new FadeImage(levelId, "nameplate.png");
        // The keypad receives the expected code and this level, the button is built around the
        // keypad, and the keypad is added last so it is drawn above the rest.
        codeKeypad = new CodeKeypad("83", this);
        keypadButton = new KeypadButton(codeKeypad);

        nameplate.setPosition(17, -300);
        keypadButton.setPosition(10, 265);

        addActor(bg);
        addActor(stage);
        addActor(nameplate);
        addActor(keypadButton);
        addActor(codeKeypad);

        // Hidden first so it does not show at y -300 during the 0.5 s delay; the move then brings
        // it from -300 to 0 over 0.5 s.
        nameplate.hide();
        nameplate.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.show(),
                Actions.moveBy(0, 300, 0.5f, Easing.slideIn)
        ));
    }
}
