/*
 * Builds a three-step puzzle scene. A timed trigger releases a candy cane, the player picks the
 * cane up and strikes an ice cube three times, and the cube's fall completes the level and opens
 * the entrance. resetCompleted creates every actor and wires the listeners, which share the
 * level's fields so that one actor's callback can drive another. The hotspot swings the cane and
 * shows a shake gesture on the phone hint. The trigger's runnable removes the hotspot and drops
 * the cane, and the cube's listener asks the input handler whether the cane is selected.
 * checkSolved returns true with no test, and the only tryComplete call in this class comes after
 * the cube has fallen.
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
import app.scene3.TimedTrigger;
import app.scene3.TutorialHint;
import audio.SoundManager;
import audio.VibrationManager;

public class Level008 extends LevelBase {
    private Entrance track;

    private FadeImage iceCube;
    /**
     * Number of hits needed to knock the cube down. clicked computes the shake size from the
     * literal 3, which matches this value.
     */
    private final int maxAttempts = 3;
    /**
     * Starts untouchable and only becomes touchable after the trigger has dropped it.
     */
    private Entity candyCane;
    private DebugRegion hotspot;
    private TutorialHint phone;
    private TimedTrigger lever;

    public Level008() {
        levelId = 8;
    }

    @Override
    protected void onComplete() {
        // Stops further clicks on the cube once the level is complete. onSolved has already called
        // tryComplete before hiding the cube.
        iceCube.setTouchable(Touchable.disabled);
        track.open();
    }

    @Override
    protected boolean checkSolved() {
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        // add background image (must be first actor to stay at bottom):
        addActor(new BackgroundImage(levelId));

        track = new Entrance(levelId);
        track.layout(116f, 134f, 236f, 134f);
        track.raiseDoor(true);
        addActor(track);

        iceCube = new FadeImage(levelId, "ice.png");
        iceCube.setPosition(45, 159);
        iceCube.addListener(new ClickListener() {
            // Hit counter and rest position are per-listener state. startX and startY are read
            // here, after setPosition(45, 159), so every shake returns the cube to (45, 159).
            private int attempts = maxAttempts;
            private float startX = iceCube.getX();
            private float startY = iceCube.getY();

            private void onSolved() {
                SoundManager.getInstance().playBreakSound();
                VibrationManager.getInstance().vibrate(200);
                tryComplete();
                iceCube.setVisible(false);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A hit counts only while the cane is the selected item and hits remain. Once
                // attempts reaches 0, further clicks do nothing.
                if (getInputHandler().isSelected(candyCane) && attempts > 0) {
                    SoundManager.getInstance().playBreakSound();
                    VibrationManager.getInstance().vibrateDefault();

                    // Shake size grows with each hit: attempts 3, 2 and 1 give distance 1, 2 and
                    // 3, so the largest offset is 9 pixels on the last hit. The six jolts plus the
                    // return take 0.4 s.
                    float distance = (float) (3 - attempts) * 1f + 1f;
                    iceCube.addAction(Actions.sequence(
                        Actions.moveTo(startX + 2 * distance, startY - 1 * distance, (float) 0.05, Easing.standard),
                        Actions.moveTo(startX - 3 * distance, startY + 2 * distance, (float) 0.05, Easing.standard),
                        Actions.moveTo(startX - 3 * distance, startY - 3 * distance, (float) 0.05, Easing.standard),
                        Actions.moveTo(startX + 2 * distance, startY - 1 * distance, (float) 0.05, Easing.standard),
                        Actions.moveTo(startX - 1 * distance, startY + 2 * distance, (float) 0.05, Easing.standard),
                        Actions.moveTo(startX + 2 * distance, startY - 3 * distance, (float) 0.05, Easing.standard),
                        Actions.moveTo(startX, startY, 0.1f, Easing.standard)
                    ));

                    attempts--;
                    // On the third hit the cane is consumed from the selection, and the cube drops
                    // 800 pixels over 1 s before onSolved runs, so completion waits for the fall.
                    if (attempts <= 0) {
                        // remove the cube:
                        getInputHandler().consumeSelected();
                        iceCube.addAction(Actions.sequence(
                            Actions.moveBy(0, -800f, 1, Easing.fall),   // hoạt ảnh rời
                            Actions.run(() -> onSolved())
                        ));
                    }
                }
            }
        });
        addActor(iceCube);

        candyCane = new Entity(levelId, "candy_cane.png");
        candyCane.setPosition(211, 514);
        candyCane.centerOrigin();
        candyCane.setTouchable(Touchable.disabled);
        addActor(candyCane);

        // Touch area over the cane's resting spot (x 180 to 380, y 480 to 600). Each touch swings
        // the cane and plays the phone hint's SHAKE gesture.
        hotspot = new DebugRegion(180, 480, 200, 120, new ClickListener() {
            private void closePhone() {
                phone.hideAnimated(false);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // swing the candy cane:
                if (candyCane.hasActions()) candyCane.clearActions();
                candyCane.addAction(Actions.sequence(
                    Actions.rotateTo(-5f, 0.15f, Easing.standard),
                    Actions.rotateTo(5f, 0.15f, Easing.standard),
                    Actions.rotateTo(0f, 0.15f, Easing.settle)
                ));
                SoundManager.getInstance().playClickSound();

                phone.playGesture(240f, 200, TutorialHint.HintGesture.SHAKE);
                candyCane.addAction(Actions.delay(2.0f, Actions.run(() -> closePhone())));


                return super.touchDown(event, x, y, pointer, button);
            }
        });
        addActor(hotspot);

        // The runnable is the step that releases the cane. It removes the trigger and the hotspot,
        // so neither the release nor the swing can happen again.
        lever = new TimedTrigger(new float[]{-2.0f, 2.0f, -2.0f, 2.0f}, new Runnable() {
            private void enableCandyCane() {
                SoundManager.getInstance().playBreakSound();
                VibrationManager.getInstance().vibrate(150);
                candyCane.setTouchable(Touchable.enabled);
            }

            @Override
            public void run() {
                lever.remove();
                // Clearing the phone's actions stops any running gesture before the hint is
                // hidden.
                phone.clearActions();
                phone.hideAnimated(false);
                SoundManager.getInstance().playExcellentSound();

                hotspot.remove();

                // unroll and drop candy cane:
                candyCane.addAction(Actions.sequence(
                    Actions.parallel(
                        Actions.moveTo(220, 20f, 1f, Easing.fall),
                        Actions.rotateTo(160f, 1f, Easing.fall)
                    ),
                    Actions.run(() -> enableCandyCane())
                ));
            }
        }, 3.0f, 0f);
        addActor(lever);

        // Added last so the hint draws above the other actors. The listeners above read the phone
        // field only when they fire, which is after this assignment.
        phone = new TutorialHint(TutorialHint.HintTarget.PHONE);
        addActor(phone);
    }

}
