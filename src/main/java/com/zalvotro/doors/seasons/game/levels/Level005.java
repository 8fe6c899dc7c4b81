/*
 * Level five builds six rockets in two columns of three, each a Group holding a rocket sprite and
 * a spark ParticleActor. Touching a rocket's sprite calls sparks.R() and calls checkSolved, and a
 * Runnable queued on the rocket with 1.2f later calls sparks.P(). isSolved needs isDone, meaning
 * sparks.J(), to be true for every rocket at the same check. Six hand hints in handGroup are shown
 * by scheduleHints, hint i sitting over rocket i. onSolved plays success, disables the rockets,
 * fades the hands, sends the two columns out in mirrored directions and opens the door from a
 * Runnable queued with 2f.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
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
import com.shared.engine.core.ui.actors.Hint;
import com.shared.engine.core.ui.actors.LevelSprite;
import com.shared.engine.core.ui.actors.ParticleActor;

public class Level005 extends BaseLevel {

    public Background2 doorArea;
    public Array<Hint> handHints;
    public Group handGroup;

    public Array<Rocket> rockets;
    public Group rocketGroup;

    public Level005() {
        super();
        levelNumber = 5;
    }

    @Override
    public void create() {
        super.create();

        b(new Background(levelNumber));

        doorArea = new Background2(levelNumber);
        doorArea.d(125f, 120f, 240f, 120f);
        b(doorArea);

        rocketGroup = new Group();
        b(rocketGroup);
        rockets = new Array<>();
        // Each Rocket adds itself to the group it is given, so rocketGroup must exist before these
        // calls. The index passed in is the one used to look up handHints for that rocket.
        rockets.add(new Rocket(0, 40f, 410f, rocketGroup));
        rockets.add(new Rocket(1, 40f, 270f, rocketGroup));
        rockets.add(new Rocket(2, 40f, 130f, rocketGroup));
        rockets.add(new Rocket(3, 400f, 410f, rocketGroup));
        rockets.add(new Rocket(4, 400f, 270f, rocketGroup));
        rockets.add(new Rocket(5, 400f, 130f, rocketGroup));

        handGroup = new Group();
        b(handGroup);
        handHints = new Array<>();
        int size = 6;
        for(int i=0; i<size; i++) {
            Hint hint = new Hint(Hint.Type.HAND);
            // With size 6, i < size / 2 selects i = 0, 1, 2, the hints for the rockets at x 40,
            // which get -70f. Hints 3 to 5, for the rockets at x 400, get 40f.
            hint.b(i < size / 2 ? -70f : 40f);
            handHints.add(hint);
            handGroup.b(hint);
        }
        scheduleHints(10f);
    }

    @Override
    public void onSolved() {
        SoundManager.getInstance().playSuccess();
        DeviceServices.getInstance().vibrateFor(300);
        handGroup.j();
        handGroup.a(
                Actions.b(
                        Actions.a(0f, 0.3f, Interpolation.z),
                        Actions.a()));
        rocketGroup.a(Touchable.disabled);
        for (Rocket rocket : rockets) {
            for (Actor element : rocket.T()) {
                element.j();
            }
            rocket.j();
            rocket.sparks.R();
        }
        for (int i=0; i<rockets.b; i++) {
            // sign is -1 for the earlier half of the loop and 1 for the later half. The rotation
            // becomes 45 or -45 and the offset -100 or 100, so the two columns move as mirror
            // images.
            int sign = i < rockets.b / 2 ? -1 : 1;
            rockets.get(i).a(
                    Actions.b(
                            Actions.b(
                                    sign * -45,
                                    1f, Interpolation.x),
                            Actions.a(
                                    sign * 100,
                                    100f, 1f, Interpolation.n
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Every rocket's sequence ends with this loop, so sparks.P()
                                    // is called on all rockets once per rocket that finishes its
                                    // sequence.
                                    for (Rocket r : rockets) {
                                        r.sparks.P();
                                    }
                                }
                            })
                    )
            );
        }
        // The door is opened from a Runnable on the level itself, queued with 2f, not from the end
        // of any rocket sequence.
        a(Actions.a(2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                doorArea.open();
            }
        })));
    }

    @Override
    public boolean isSolved() {
        for (Rocket r : rockets) {
            if (!r.isDone()) {
                return false;
            }
        }
        return true;
    }

    // Hint scheduler
    public final void scheduleHints(float delay) {
        handGroup.a(Actions.a(delay, Actions.run(new Runnable() {
            @Override
            public void run() {
                handHints.get(0).show(57f, 425f, Hint.Animation.POINT);
                handHints.get(1).show(57f, 285f, Hint.Animation.POINT);
                handHints.get(2).show(57f, 145f, Hint.Animation.POINT);
                handHints.get(3).show(417f, 425f, Hint.Animation.POINT);
                handHints.get(4).show(417f, 285f, Hint.Animation.POINT);
                handHints.get(5).show(417f, 145f, Hint.Animation.POINT);
                // first pair
                handHints.get(0).a(0f);
                handHints.get(3).a(0f);
                // second pair
                handHints.get(1).a(0.05f);
                handHints.get(4).a(0.05f);
                // third pair
                handHints.get(2).a(0.1f);
                handHints.get(5).a(0.1f);
            }
        })));
    }

    private class Rocket extends Group {

        public int index;
        public LevelSprite rocketSprite;
        public ParticleActor sparks;

        /**
         * A rocket counts as done exactly when its sparks' J() returns true.
         */
        public boolean isDone() {
            return sparks.J();
        }

        private Rocket (int index, final float x, final float y, Group group) {
            this.index = index;
            d(x,y);

            group.b(this);

            rocketSprite = new LevelSprite(Level005.this.levelNumber,"rocket.png");
            b(rocketSprite);
            c(rocketSprite.D() / 2f, rocketSprite.p() / 2f);
            sparks = new ParticleActor("sparks.p");
            b(sparks);
            sparks.d(rocketSprite.D() / 2f, 10f);

            rocketSprite.h(150f,150f);
            rocketSprite.b(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    SoundManager.getInstance().playClick();
                    DeviceServices.getInstance().vibrate();
                    sparks.R();
                    // The rocket's own hint, chosen by index, is changed only while handGroup.H()
                    // is false. The same check guards the matching call in the 1.2f Runnable.
                    if (!handGroup.H()) {
                        handHints.get(index).m(0.2f);
                    }
                    Rocket.this.j();
                    Rocket.this.a(Actions.a(1.2f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            sparks.P();
                            if (!handGroup.H()) {
                                handHints.get(index).l(0.2f);
                            }
                        }
                    })));
                    // checkSolved runs on every touch, right after sparks.R(). The level completes
                    // only if this touch leaves every rocket's sparks.J() true at once.
                    checkSolved();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }

        /**
         * The size pair goes to rocketSprite and sparks only. There is no call to super, so the
         * Group itself is not given these values.
         */
        @Override
        public void a(float width, float height) {
            rocketSprite.a(width, height);
            sparks.a(width, height);
        }
    }
}
