/*
 * Runs a number puzzle of three plates, each showing a two-digit number the player raises or
 * lowers with four arrows. Every arrow click goes through Plate059.adjustDigit, which changes one
 * digit and rechecks that plate. A plate whose number equals its answer locks itself and calls
 * tryComplete, and checkSolved passes only once all three plates are solved. onComplete then plays
 * the exit animation and opens the entrance after the shirts have slid away.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import app.assets2.AssetType;
import app.assets2.FontSize;
import app.scene3.BackgroundImage;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.settings.GameSettings;
import audio.SoundManager;
import audio.UiStyles;
import math.Easing;
import math.MathUtil;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import java.util.Objects;

public class Level059 extends LevelBase {

    private Entrance stage;

    private FadeImage shirts;
    private FadeImage shirtsShadow;
    private FadeImage keyboardIcon;
    private Plate059[] plates;
    private Group plateGroup;

    public Level059() {
        levelId = 59;
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/plastic_bottle_movement_03.mp3");
    }

    @Override
    protected void onComplete() {
        // Locks the plates so no digit can change during the exit animation.
        for (int i = 0; i < plates.length; i++)
            plates[i].setTouchable(Touchable.disabled);

        SoundManager.getInstance().playExcellentSound();
        // After 0.5 s the shirts and their shadow rise 400 units over 0.8 s and hide; the entrance
        // opens only when the shirts' sequence ends, about 1.3 s after completion.
        shirts.addAction(Actions.delay(0.5F, Actions.sequence(Actions.moveBy(0, -400, 0.8F, Easing.SINE_IN), Actions.hide(), Actions.run(new Runnable() {
            @Override
            public void run() {
                stage.open();
            }
        }))));
        shirtsShadow.addAction(Actions.delay(0.5F, Actions.sequence(Actions.moveBy(0, -400, 0.8F, Easing.SINE_IN), Actions.hide())));
        // The plate row drifts up 25 and fades to 0.9 alpha, while the outer plates slide 50
        // toward the middle one.
        plateGroup.addAction(Actions.delay(0.5F, Actions.sequence(Actions.parallel(Actions.moveBy(0, 25, 0.6F, Easing.SINE_IN_OUT), Actions.alpha(0.9F, 0.8F, Easing.LINEAR)))));

        plates[0].addAction(Actions.moveBy(50, 0, 0.5F, Easing.SINE_IN_OUT));
        plates[2].addAction(Actions.moveBy(-50, 0, 0.5F, Easing.SINE_IN_OUT));
    }

    @Override
    protected boolean checkSolved() {
        // Each plate calls tryComplete when it is solved, but only the call from the last of the
        // three passes this check.
        for (int i = 0; i < plates.length; i++)
            if (!plates[i].isSolved())
                return false;

        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage bg = new BackgroundImage("gfx/game/stages/06/bg.jpg");
        stage = new Entrance(levelId, "gfx/game/stages/06/");
        stage.layout(117, 120, 238, 120);

        shirts = new FadeImage(levelId, "shirts.png");
        shirtsShadow = new FadeImage(levelId, "shirts_shadow.png");
        keyboardIcon = new FadeImage(levelId, "keyboard_icon.png");
        shirts.setPosition(0, 170);
        shirtsShadow.setPosition(0, 0);
        keyboardIcon.setPosition(0, 0);

        plateGroup = new Group();
        plateGroup.setPosition(0, 430);
        // Throws a NullPointerException when there is no season info, before any plate is built.
        Objects.requireNonNull(GameSettings.getSeasonInfo());
        plateGroup.setSize(480, 100);
        plateGroup.setOrigin(Align.center);

        plates = new Plate059[3];
        // Answers are 32, 29 and 16; every digit starts at 0, so each plate starts unsolved.
        plates[0] = new Plate059(32, Color.WHITE, "plate_1.png");
        plates[1] = new Plate059(29, Color.WHITE, "plate_2.png");
        plates[2] = new Plate059(16, Color.WHITE, "plate_3.png");

        plates[0].setPosition(44, 0);
        plates[1].setPosition(188, 0);
        plates[2].setPosition(332, 0);

        // Origins point toward the middle plate, so the 0.7 shrink on solving pulls each outer
        // plate toward the centre one.
        plates[0].setOrigin(Align.right);
        plates[1].setOrigin(Align.center);
        plates[2].setOrigin(Align.left);

        plateGroup.addActor(plates[0]);
        plateGroup.addActor(plates[1]);
        plateGroup.addActor(plates[2]);

        addActor(bg);
        addActor(stage);
        addActor(keyboardIcon);
        addActor(shirts);
        addActor(shirtsShadow);
        addActor(plateGroup);
    }

    /**
     * Holds its target number and the two digits it shows; tens and ones start at 0 and are kept
     * within 0 to 9.
     */
    private class Plate059 extends Group {

        private FadeImage plateImage;
        private int answer;
        private int tens;
        private int ones;

        private Label tensLabel;
        private Label onesLabel;

        private FadeImage upTensArrow;
        private FadeImage downTensArrow;
        private FadeImage upOnesArrow;
        private FadeImage downOnesArrow;

        public Plate059(int answer, Color fontColor, String file) {
            this.answer = answer;

            plateImage = new FadeImage(levelId, file);
            setSize(plateImage.getWidth(), plateImage.getHeight());

            Label.LabelStyle style = UiStyles.getInstance().getLabelStyle(FontSize.LARGE, fontColor, true);
            // Fixed-width digits keep each label the same width as the number changes, so the
            // digits do not shift sideways.
            style.font.setFixedWidthGlyphs("1234567890");

            tensLabel = new Label("0", style);
            onesLabel = new Label("0", style);
            tensLabel.getColor().a = 0.7F;
            onesLabel.getColor().a = 0.7F;
            tensLabel.setAlignment(Align.center);
            onesLabel.setAlignment(Align.center);
            tensLabel.setTouchable(Touchable.disabled);
            onesLabel.setTouchable(Touchable.disabled);

            // Each arrow carries the action code it passes to adjustDigit: 0 and 1 move the tens
            // up and down, 2 and 3 the ones.
            upTensArrow = new Arrow059(0, true, -18, 60, this);
            downTensArrow = new Arrow059(1, false, -15, -5, this);
            upOnesArrow = new Arrow059(2, true, 57, 60, this);
            downOnesArrow = new Arrow059(3, false, 54, -5, this);

            tensLabel.setPosition(20, 30);
            onesLabel.setPosition(47, 30);

            addActor(plateImage);
            addActor(tensLabel);
            addActor(onesLabel);
            addActor(upTensArrow);
            addActor(downTensArrow);
            addActor(upOnesArrow);
            addActor(downOnesArrow);
        }

        // Actions 0 and 1 change the tens digit, 2 and 3 the ones digit
        protected void adjustDigit(int action) {
            if (action == 0 || action == 1) {
                if (action == 0)
                    tens++;

                if (action == 1)
                    tens--;

                // Clamping instead of wrapping means up at 9 stays 9 and down at 0 stays 0; the
                // label is still refreshed when the value did not move.
                tens = MathUtil.clamp(tens, 0, 9);
                tensLabel.setText(String.valueOf(tens));
            }

            if (action == 2 || action == 3) {
                if (action == 2)
                    ones++;

                if (action == 3)
                    ones--;

                ones = MathUtil.clamp(ones, 0, 9);
                onesLabel.setText(String.valueOf(ones));
            }

            checkPlateSolved();
        }

        private void checkPlateSolved() {
            // Example: on the plate with answer 16, tens 1 and ones 6 give 1*10+6 = 16, so it
            // locks and the level checks whether the others are done too.
            if (isSolved()) {
                solve();
                tryComplete();
            }
        }

        private void solve() {
            // Disabling touch on the group also stops its arrows, so a solved plate can no longer
            // be changed.
            setTouchable(Touchable.disabled);
            upTensArrow.fadeOutAndHide(0.2F);
            upOnesArrow.fadeOutAndHide(0.2F);
            downTensArrow.fadeOutAndHide(0.2F);
            downOnesArrow.fadeOutAndHide(0.2F);
            addAction(Actions.scaleTo(0.7F, 0.7F, 0.5F, Easing.BOUNCE));
            SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
        }

        public boolean isSolved() {
            return tens * 10 + ones == answer;
        }
    }

    private class Arrow059 extends FadeImage {

        private int index;
        private Plate059 plate;

        public Arrow059(int index, boolean up, int x, int y, Plate059 plate) {
            super(levelId, up ? "arrow_up.png" : "arrow_down.png");
            this.index = index;
            this.plate = plate;
            setPosition(x, y);
            // Arrows rest at half scale; pressing grows them to 0.65 (0.5 × 1.3) and releasing
            // returns them to 0.5, so these numbers must change together.
            setAlpha(0.8F);
            setScale(0.5F);
            resizeTo(140, 130);
            setOrigin(Align.center);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The digit changes only on a completed click, while the sound and grow effect
                    // already fire on press.
                    adjustPlate();
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    addAction(Actions.scaleTo(0.5f * 1.3F, 0.5F * 1.3F, 0.2F, Easing.ELASTIC_OUT));
                    SoundManager.getInstance().playSoundFile("sfx/levels/wood_hit.mp3");
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    addAction(Actions.scaleTo(0.5F, 0.5F, 0.2F, Easing.BOUNCE));
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }

        private void adjustPlate() {
            plate.adjustDigit(index);
        }
    }
}
