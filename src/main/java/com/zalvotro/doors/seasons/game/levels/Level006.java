/*
 * Level six places four spinning Round sprites at x 55 and 315 and y 150 and 330. Each round
 * starts spinning in its constructor, which sets active. Pressing a round clears active through
 * resetRound and calls checkSolved, and releasing it queues spin again with 0.4f unless the level
 * is completed. isSolved is true only when no round is active, so all four must be pressed before
 * any released round spins again. onSolved stops the rounds, disables the group and opens the
 * door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.shared.engine.core.game.scene.levels.BaseLevel;
import com.shared.engine.core.game.services.DeviceServices;
import com.shared.engine.core.game.services.SoundManager;
import com.shared.engine.core.ui.actors.Background;
import com.shared.engine.core.ui.actors.Background2;
import com.shared.engine.core.ui.actors.LevelSprite;

public class Level006 extends BaseLevel {

    public Background2 doorArea;
    public Group roundGroup;

    public Array<Round> rounds;

    public Level006 () {
        super();
        levelNumber = 6;
    }

    @Override
    public void create() {
        super.create();

        b(new Background(levelNumber));

        doorArea = new Background2(levelNumber);
        doorArea.d(124f, 120f, 243f, 120f);
        b(doorArea);

        rounds = new Array<>();
        rounds.add(new Round(55f, 150f));
        rounds.add(new Round(55f, 330f));
        rounds.add(new Round(315f, 150f));
        rounds.add(new Round(315f, 330f));
        roundGroup = new Group();
        for (Round r : rounds) {
            roundGroup.b(r);
        }
        b(roundGroup);
    }

    @Override
    public void onSolved() {
        SoundManager.getInstance().playSuccess();
        DeviceServices.getInstance().vibrate();
        for (Round r : rounds) {
            r.j();
        }
        // Disabling the whole group after j() on each round stops later presses from reaching
        // resetRound and checkSolved.
        roundGroup.a(Touchable.disabled);
        doorArea.open();
    }

    @Override
    public boolean isSolved() {
        for (Round r : rounds) {
            if (r.isActive()) return false;
        }
        return true;
    }

    private class Round extends LevelSprite {

        public boolean active;

        public final boolean isActive () {
            return active;
        }

        public final void spin () {
            // active is set before any action is queued, so from the moment spin is called
            // isSolved treats the round as unsolved.
            active = true;
            a(
                    Actions.b(
                            Actions.b(360f, 1.5f, Interpolation.y),
                            Actions.a(
                                    Actions.c(360f, 1f)
                            )
                    )
            );
        }

        public final void resetRound () {
            // Clearing active is what counts toward the solution; j() is called on the round as
            // well.
            active = false; j();
        }

        private Round(final float x, final float y) {
            super(Level006.this.levelNumber,"round.png");
            d(x, y);
            h(150f,150f);
            U();
            // Spinning in the constructor makes every round start active, so the level cannot be
            // solved before any presses.
            spin();

            b(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    SoundManager.getInstance().playClick();
                    Round.this.resetRound();
                    // When checkSolved returns true, the handler returns true at once and skips
                    // the default ClickListener touchDown.
                    if (checkSolved()) return true;
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // spin again shortly after release unless the level is completed
                    if (!isCompleted())
                        Round.this.a(Actions.a(0.4f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Round.this.spin();
                            }
                        })));
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }
    }
}
