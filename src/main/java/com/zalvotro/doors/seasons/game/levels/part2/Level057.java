/*
 * Builds a level in which a nameplate and a tip image slide up from below shortly after the scene
 * appears. Tapping the tip hides it for a few seconds while a second hint image fades in near the
 * top. On completion the tip stops responding, the nameplate drops out of view, and only then does
 * the door open.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import b1.g_2;

import app.assets2.AssetType;

import audio.SoundManager;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.KeypadButton;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

public class Level057 extends LevelBase {

    private Entrance door;

    private FadeImage nameplate;
    private FadeImage tip1;
    private FadeImage tip2;
    private Group slideGroup;
    private CodeKeypad codeLock;
    private KeypadButton lockView;

    public Level057() {
        super();

        this.levelId = 57;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");

    }

    @Override
    protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();

        // Removing the tip's listeners stops a tap from restarting the hint while the exit runs.
        tip1.clearListeners();

        // After 0.3 s the nameplate moves 300 down from its current spot over 0.5 s and is hidden.
        // closeDoor runs only then, so the door opens after the plate is gone.
        nameplate.addAction(sequence(
                delay(0.3f),
                Actions.moveBy(0f, -300f, 0.5f, g_2.y),
                hide(),
                run(() -> { closeDoor(); })
        ));

    }

    @Override
    protected boolean checkSolved() {
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage background = new BackgroundImage("gfx/game/stages/06/bg.jpg");

        door = new Entrance(levelId, "gfx/game/stages/06/");
        door.layout(117f, 120f, 238f, 120f);

        tip1 = new FadeImage(levelId, "tip_1.png");
        tip1.setPosition(229f, 206f);
        tip1.scaleUniform(80f);
        tip1.addListener(new ClickListener() {

            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                // hide the tip for a few seconds and show the hint in its place
                tip1.disableTouch();
                // This timeline lasts 0.5 + 3 + 0.5 = 4 s and ends by restoring touch, so the hint
                // cannot be restarted midway. tip2 runs the same 4 s but only reaches alpha 0.8.
                tip1.addAction(sequence(
                        fadeOut(0.5f, g_2.y),
                        delay(3f),
                        fadeIn(0.5f, g_2.y),
                        touchable(Touchable.enabled)
                ));

                tip2.addAction(sequence(
                        alpha(0.8f, 0.5f, g_2.y),
                        delay(3f),
                        fadeOut(0.5f, g_2.y)
                ));

                SoundManager.getInstance().playExcellentSound();

                return super.touchDown(event, x, y, pointer, button);
            }
        });

        tip2 = new FadeImage(levelId, "tip_2.png");
        tip2.setPosition(180f, 465f);
        tip2.disableTouch();
        tip2.setAlpha(0f);

        nameplate = new FadeImage(levelId, "nameplate.png");
        nameplate.setPosition(32f, 0f);

        // The group starts 300 below its resting place, so the nameplate and tip1 move in as one.
        slideGroup = new Group();
        slideGroup.setPosition(0f, -300f);
        slideGroup.addActor(nameplate);
        slideGroup.addActor(tip1);

        codeLock = new CodeKeypad("13", "09", this);
        lockView = new KeypadButton(codeLock);
        lockView.setPosition(35f, 265f);

        addActor(background);
        addActor(door);
        addActor(slideGroup);
        // tip2 sits outside slideGroup, so it stays in place during the slide-in and slide-out.
        addActor(tip2);
        addActor(lockView);
        addActor(codeLock);

        // The group is hidden, shown after 0.5 s, then moved up 300 over 0.5 s to rest at y 0.
        slideGroup.setVisible(false);
        slideGroup.addAction(sequence(
                delay(0.5f),
                show(),
                Actions.moveBy(0f, 300f, 0.5f, g_2.z)
        ));
    }

    /**
     * Opens the door; it is called only at the end of the nameplate's exit sequence.
     */
    private void closeDoor() {
        door.open();
    }

}
