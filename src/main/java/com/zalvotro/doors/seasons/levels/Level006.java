/*
 * Builds level six: four rounds spinning at the corners of a rectangle, all of which must be
 * stopped together. Pressing a round stops its spin and calls checkSuccess. Releasing it restarts
 * the spin 0.3 s later unless the level is already solved. checkRequirement passes only when no
 * round is active. onSuccess plays a sound, vibrates, clears every round's actions, disables touch
 * on the group and opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level006 extends GameScene {

    private Entry entry;

    private Array<Round> rounds;
    private Group roundsGroup;

    public Level006() {
        levelNumber = 6;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background(levelNumber));

        entry = new Entry(levelNumber);
        entry.setPosition(124, 120, 243, 120);
        addActor(entry);

        rounds = new Array<Round>();
        rounds.add(new Round(55, 150));
        rounds.add(new Round(55, 330));
        rounds.add(new Round(315, 150));
        rounds.add(new Round(315, 330));

        roundsGroup = new Group();

        for (final Round r : rounds)
            roundsGroup.addActor(r);

        addActor(roundsGroup);
    }

    @Override
    protected boolean checkRequirement() {
        // A round counts as stopped while held and for 0.3 s after release. The last press must
        // therefore land while every earlier round is still held or inside that window.
        for (final Round r : rounds)
            if (r.isActive())
                return false;

        return true;
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().playExcellent();
        VibrateManager.instance().vibrate();

        // Clearing actions also cancels any delayed restart queued by a recent release, so no
        // round starts spinning again.
        for (final Round r : rounds)
            r.clearActions();

        roundsGroup.setTouchable(Touchable.disabled);

        entry.open();
    }

    private class Round extends Sprite {

        private boolean isActive;

        private Round(float x, float y) {
            super(levelNumber, "round.png");

            setPosition(x, y);
            setOriginToCenter();

            rotate();

            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.instance().playClick();
                    stop();

                    // When this press completes the puzzle, true is returned directly, skipping
                    // the ClickListener's own press handling.
                    return checkSuccess() ? true : super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Pressing again before the 0.3 s delay ends calls stop, whose clearActions
                    // cancels the queued restart.
                    if (!isSuccess())
                        addAction(Actions.delay(0.3f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                rotate();
                            }
                        })));

                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }

        private void rotate() {
            isActive = true;
            // The first turn eases in over 1.5 s. After that, the round spins at one full turn per
            // second with no end.
            addAction(Actions.sequence(Actions.rotateBy(360, 1.5f, Interpolation.sineIn), Actions.forever(Actions.rotateBy(360, 1))));
        }

        private void stop() {
            isActive = false;
            clearActions();
        }

        private boolean isActive() {
            return isActive;
        }
    }
}
