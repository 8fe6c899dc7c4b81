/*
 * Builds a scene in which the player turns a wanted sign aside, then moves a hat and a scarf from
 * the left side onto a shelf region; after that the sign sinks away and the entrance opens.
 * resetCompleted creates each actor, with the right-side copies hidden, and adds them from bottom
 * to top. The shelf's listener consumes whichever item the input handler has selected, fades in
 * the matching right-side copy and calls tryComplete. checkSolved passes only when both copies are
 * visible.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import util.Easing;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import audio.SoundManager;
import audio.VibrationManager;

public class Level009 extends LevelBase {
    private Entrance track;
    /**
     * The left items are the ones the player picks up. The hat stays untouchable until the sign
     * has been turned.
     */
    private Entity hatLeft, scarfLeft;
    /**
     * Copies shown on the shelf; whether they are visible is the solved state.
     */
    private FadeImage hatRight, scarfRight;
    private FadeImage wantedTable;
    private DebugRegion shelf;

    public Level009() {
        levelId = 9;
    }

    @Override
    protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();

        // Removing the shelf first blocks any further drop while the sign animates.
        shelf.remove();

        // Seven 0.4 s wobbles (2.8 s in all) run alongside a 3 s sink to y = -500. The rotations
        // are relative, so the sign sways around the -20 degrees it was given when it was turned.
        wantedTable.addAction(Actions.sequence(
            Actions.parallel(
                Actions.repeat(7, Actions.sequence(
                    Actions.rotateBy(5f, 0.2f, Easing.standard),
                    Actions.rotateBy(-5f, 0.2f, Easing.standard)
                )),
                Actions.moveTo(wantedTable.getX(), -500, 3.0f, Easing.sink)
            ),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Only after the sink finishes is the sign hidden and the entrance opened.
                    wantedTable.setVisible(false);    // cốt lõi: phải ẩn
                    track.open();
                }
            })
        ));
    }

    @Override
    protected boolean checkSolved() {
        // After only the hat is placed, scarfRight is still hidden and this returns false. The
        // second placement makes it true.
        return scarfRight.isVisible() && hatRight.isVisible();
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        track = new Entrance(levelId);
        track.layout(110f, 137f, 227f, 137f);


        hatLeft = new Entity(levelId, "hat1.png");
        hatLeft.setPosition(40, 85);
        hatLeft.setTouchable(Touchable.disabled);

        scarfLeft = new Entity(levelId, "scarf.png");
        scarfLeft.setPosition(-60, 268);

        hatRight = new FadeImage(levelId, "hat2.png");
        hatRight.setPosition(388, 290);
        hatRight.hide();

        scarfRight = new FadeImage(levelId, "scarf.png");
        scarfRight.setPosition(389, 137);
        scarfRight.hide();

        wantedTable = new FadeImage(levelId, "table_wanted.png");
        wantedTable.setPosition(14, -70);
        // The pivot sits at 70% of the width on the bottom edge, so both the -20 degree turn and
        // the later wobble swing the sign around that point.
        wantedTable.setOrigin(wantedTable.getWidth() * 0.7f, 0);
        wantedTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playClickSound();
                VibrationManager.getInstance().vibrateDefault();

                // Quay bảng:
                if (wantedTable.getRotation() == 0) {
                    wantedTable.addAction(Actions.rotateTo(-20f, 1.0f, Easing.swing));
                    hatLeft.setTouchable(Touchable.enabled);
                    wantedTable.setTouchable(Touchable.disabled);                 // <-- disable table
                }
            }
        });

        // Covers x 363 to 483 and y 195 to 370. It is added last, so it lies above the right-side
        // copies and receives the clicks.
        shelf = new DebugRegion(363, 195, 120, 175);
        shelf.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hat or scarf?
                if (getInputHandler().isSelected(hatLeft)) {
                    getInputHandler().consumeSelected();                        // <-- remove the hat

                    SoundManager.getInstance().playClickSound();

                    hatRight.fadeIn(1.0f);
                    tryComplete();
                } else if (getInputHandler().isSelected(scarfLeft)) {
                    getInputHandler().consumeSelected();                        // <-- remove the scarf

                    SoundManager.getInstance().playClickSound();

                    scarfRight.fadeIn(1.0f);
                    tryComplete();
                }
            }
        });

        // add scene:
        addActor(new BackgroundImage(levelId));
        // Add order sets drawing order: the track is drawn beneath the sign, and the shelf is on
        // top.
        addActor(track);
        addActor(hatLeft);
        addActor(scarfLeft);
        addActor(hatRight);
        addActor(scarfRight);
        addActor(wantedTable);
        addActor(shelf);
    }
}
