/*
 * Builds a puzzle of two tappable number plates placed over a background and an entrance board.
 * Each press on a plate raises its number by one, cycling through 0 to 20, and then attempts the
 * level's completion. checkSolved is true only when both plates show their targets (19 and 17),
 * and onComplete then fades the plates and opens the board. resetCompleted must run first, because
 * it creates the plates that checkSolved and onComplete use.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;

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

import app.assets2.AssetType;
import app.assets2.FontSize;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.settings.GameSettings;

import audio.SoundManager;
import audio.UiStyles;

// Tap the plates until each one shows its target number

public class Level021 extends LevelBase {


    private Entrance board;
    private PlatesGroup plates;


    public Level021() {
        levelId = 21;
        // Registers the two sound files that the plates play when pressed and when faded.
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/plastic_bottle_movement_03.mp3");
    }

    @Override
    protected void onComplete() {

        plates.fadeAll();
        board.open();
    }


    @Override
    protected boolean checkSolved() {
        return plates.allMatched();
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage image = new BackgroundImage(levelId);

        board = new Entrance(levelId);
        board.layout(134, 127, 236, 127);


        // Actors added later draw on top and are hit first, so the plates sit above the board and
        // background.
        addActor(image);
        addActor(board);
        addActor(plates = new PlatesGroup());

    }


    private class PlatesGroup extends Group {

        private NumberPlate plates[];

        public PlatesGroup() {

            setPosition(0, 0);
            // Throws NullPointerException when no season info is set, so the plates are never
            // built without it.
            Objects.requireNonNull(GameSettings.getSeasonInfo());
            setSize(480, 100);
            setOrigin(Align.center);


            plates = new NumberPlate[2];

            // Arguments are target 19, blue digits, an 80x120 plate, and label offset (0, 9),
            // which puts the label's bottom centre at x = 40, y = 9 inside the plate.
            NumberPlate plate1 = new NumberPlate(19, Color.BLUE, 80, 120, 0, 9);
            plates[0] = plate1;
            addActor(plate1);


            // The offset puts this label's bottom centre at x = 40 - 17 = 23, y = 47.
            NumberPlate plate2 = new NumberPlate(17, Color.BLUE, 80, 120, -17, 47);
            plates[1] = plate2;
            addActor(plate2);


            plates[0].setPosition(200, 480);
            plates[1].setPosition(0, 155);
        }


        /**
         * Stops at the first plate off its target; an empty array would count as matched.
         */
        public boolean allMatched() {
            for (int i = 0; i < plates.length; i++) {
                if (!this.plates[i].isMatched()) {
                    return false;
                }
            }
            return true;
        }

        public void fadeAll() {
            SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
            for (int i = 0; i < this.plates.length; i++) {
                plates[i].disableAndFade();
            }
        }

        private class NumberPlate extends Group {

            /**
             * Starts at 0, which matches the label's initial "0".
             */
            private int value;
            private int target;

            /**
             * Highest value shown before wrapping, so a plate cycles through 21 values, 0 to 20.
             */
            private final int modulus = 20;

            private Label label;

            private final float alpha = 0.7f;

            private final FontSize kind = FontSize.DIGIT;


            private void disableAndFade() {
                // Disabling touch stops later presses from changing a solved value; the label's
                // alpha only eases from 0.7 to 0.6.
                setTouchable(Touchable.disabled);
                this.label.addAction(Actions.alpha(0.6f, 0.5f, Easing.reveal));
            }

            public boolean isMatched() {
                return (this.value == this.target);
            }


            /**
             * Example with target 19: from 0 it takes 19 presses. Pressing past it goes to 20, and
             * the next press gives 0, so returning to 19 then takes 20 more presses.
             */
            protected void advance() {
                this.value++;

                if (this.value == modulus + 1) {
                    this.value = 0;
                }

                this.label.setText(String.valueOf(this.value));

                SoundManager.getInstance().playSoundFile("sfx/levels/wood_hit.mp3");

                // Runs after every press, so the matching check happens each time a value changes.
                tryComplete();
            }

            private NumberPlate(int target, Color color, float width, float height, float xOffset, float yOffset) {


                this.target = target;

                setSize(width, height);

                setOrigin(Align.bottom);

                // adding rectangle to the group
                if (GameSettings.isDebug) {
                    addActor(new DebugRegion(0, 0, getWidth(), getHeight()));
                }

                addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                        advance();
                        // advance runs on press, not release; returning super's result keeps
                        // ClickListener's own press tracking.
                        return super.touchDown(event, x, y, pointer, button);
                    }
                });


                Label.LabelStyle style = UiStyles.getInstance().getLabelStyle(this.kind, color, true);
                // Gives the digits equal advance widths, so the bottom-centred number doesn't
                // shift sideways as its digits change.
                style.font.setFixedWidthGlyphs("1234567890");
                label = new Label("0", style);
                label.getColor().a = alpha;
                label.setAlignment(Align.bottom);
                // The label ignores hits, so a touch over the digits is taken by the plate group,
                // which owns the listener.
                label.setTouchable(Touchable.disabled);
                label.setPosition(width / 2.0f + xOffset, yOffset, Align.bottom);
                addActor(label);


            }
        }
    }

}
