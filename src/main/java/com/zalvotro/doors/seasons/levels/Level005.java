/*
 * Builds level five: six rockets in two columns of three, each carrying a spark effect, plus six
 * hand hints pointing at them. Tapping a rocket starts its sparks, schedules them to end after one
 * second, and calls checkSuccess. checkRequirement passes only when every rocket reports visible
 * sparks at the same moment. onSuccess fades the hints, locks input, relights every rocket, tilts
 * them and flies them outward and up, ends all sparks, and opens the entry after two seconds.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Hint;
import com.zalvotro.doors.seasons.engine.entities.objects.Particle;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level005 extends GameScene {

    private Entry entry;

    private Group rocketsGroup;
    private Array<Rocket> rockets;

    private Group hintsGroup;
    private Array<Hint> hints;

    public Level005() {
        levelNumber = 5;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background(levelNumber));

        entry = new Entry(levelNumber);
        entry.setPosition(125, 120, 240, 120);
        addActor(entry);

        rocketsGroup = new Group();
        addActor(rocketsGroup);

        rockets = new Array<Rocket>();

        rockets.add(new Rocket(40, 410, rocketsGroup));
        rockets.add(new Rocket(40, 270, rocketsGroup));
        rockets.add(new Rocket(40, 130, rocketsGroup));

        rockets.add(new Rocket(400, 410, rocketsGroup));
        rockets.add(new Rocket(400, 270, rocketsGroup));
        rockets.add(new Rocket(400, 130, rocketsGroup));

        hintsGroup = new Group();
        addActor(hintsGroup);

        hints = new Array<Hint>();
        for (int i = 0; i < 6; i++) {
            final Hint hint = new Hint(Hint.Type.HAND);
            // The first three hints belong to the left column and are turned -70 degrees. The
            // right-column hints are turned 40 degrees.
            hint.rotateBy(i < 3 ? -70 : 40);

            hints.add(hint);

            hintsGroup.addActor(hint);
        }

        // Each hint is placed 17 units right of and 15 units above its rocket's position, e.g. 40
        // + 17 = 57 and 410 + 15 = 425.
        hints.get(0).play(57, 425, Hint.Animation.POINT);
        hints.get(1).play(57, 285, Hint.Animation.POINT);
        hints.get(2).play(57, 145, Hint.Animation.POINT);

        hints.get(3).play(417, 425, Hint.Animation.POINT);
        hints.get(4).play(417, 285, Hint.Animation.POINT);
        hints.get(5).play(417, 145, Hint.Animation.POINT);

        // Advancing each row's hints by 0, 0.3 or 0.6 s offsets their animations, so the rows do
        // not point in step.
        hints.get(0).act(0);
        hints.get(3).act(0);

        hints.get(1).act(0.3f);
        hints.get(4).act(0.3f);

        hints.get(2).act(0.6f);
        hints.get(5).act(0.6f);
    }

    @Override
    protected boolean checkRequirement() {
        for (final Rocket rocket : rockets)
            if (!rocket.isActive())
                return false;

        return true;
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().playExcellent();
        VibrateManager.instance().vibrate(300);

        hintsGroup.addAction(Actions.sequence(Actions.alpha(0, 0.3f, Interpolation.sineOut), Actions.hide()));

        rocketsGroup.setTouchable(Touchable.disabled);

        // Clearing each rocket's actions cancels its pending one-second sparks.end, so the sparks
        // started here are not cut off by an earlier tap's timer.
        for (final Rocket r : rockets) {
            for (final Actor a : r.getChildren())
                a.clearActions();

            r.clearActions();
            r.sparks.start();
        }

        for (int i = 0; i < rockets.size; i++) {
            // The first three rockets form the left column. There sign -1 gives a rotateBy of +45
            // and a move to the left, and the right column gets -45 and a move to the right.
            final int sign = i < 3 ? -1 : 1;

            // moveBy(sign * 100, 100) reaches Rocket.moveBy per frame. For a left rocket, the
            // sprite and sparks travel (-25, 400) in total over one second while the group itself
            // stays put.
            rockets.get(i).addAction(Actions.sequence(
                    Actions.rotateBy(sign * -45, 1, Interpolation.sine),
                    Actions.moveBy(sign * 100, 100, 1, Interpolation.pow3In),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            for (final Rocket r : rockets)
                                r.sparks.end();
                        }
                    })));
        }

        // Two seconds covers the 1 s rotation plus the 1 s flight before the door opens.
        addAction(Actions.delay(2, Actions.run(new Runnable() {
            @Override
            public void run() {
                entry.open();
            }
        })));
    }

    private class Rocket extends Group {

        private Sprite sprite;
        private Particle sparks;

        private Rocket(float x, float y, Group parent) {
            setPosition(x, y);

            parent.addActor(this);

            sprite = new Sprite(levelNumber, "rocket.png");
            addActor(sprite);

            // The group's origin is the sprite's centre, so the success rotation pivots around the
            // rocket.
            setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

            sparks = new Particle("sparks.p");
            addActor(sparks);

            sparks.setPosition(sprite.getWidth() / 2, 10);

            sprite.setTouchRegionSize(100, sprite.getHeight());
            sprite.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.instance().playClick();
                    VibrateManager.instance().vibrate();

                    sparks.start();

                    // Clearing first drops the previous tap's pending sparks.end. A repeated tap
                    // therefore restarts the full one-second window instead of ending early.
                    clearActions();

                    addAction(Actions.delay(1, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            sparks.end();
                        }
                    })));

                    checkSuccess();

                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }

        // Moves only the sprite and sparks, squeezing horizontal and stretching vertical movement
        @Override
        public void moveBy(float x, float y) {
            // MoveByAction passes per-frame deltas through this method. A total of (100, 100)
            // becomes (25, 400).
            x /= 4;
            y *= 4;

            sprite.moveBy(x, y);
            sparks.moveBy(x, y);
        }

        public boolean isActive() {
            return sparks.isVisible();
        }
    }
}
