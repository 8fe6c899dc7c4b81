/*
 * Builds a level where the player drags a gift and releases it. On release, settle runs an action
 * toward minY. If the gift then lies within 0 to 80, its release height, as a fraction of the
 * vertical range, becomes the kick force. kick moves the indicator in proportion to that force and
 * calls checkSolved only when the force lies strictly inside targetX ± targetRadius; isSolved
 * always returns true, so that test decides the level. The shared dragging flag blocks new grabs
 * from the moment it is set until a release at minY, a landing outside the window, or the end of
 * kick's sequence clears it.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.puzzle.doors.seasons.core.scene.level.BaseLevel;
import com.puzzle.doors.seasons.core.service.Analytics;
import com.puzzle.doors.seasons.core.service.DeviceServices;
import com.puzzle.doors.seasons.core.service.SoundManager;
import com.puzzle.doors.seasons.ui.actor.Background;
import com.puzzle.doors.seasons.ui.actor.Background2;
import com.puzzle.doors.seasons.ui.actor.Sprite;

public class Level011 extends BaseLevel
{
    public Background2 ground;
    public Gift gift;
    public boolean dragging;
    public float startY;
    public float targetY;
    public float targetX;
    public float targetRadius;
    public Sprite indicator;

    public Level011()
    {
        levelNumber = 11;
    }

    @Override
    public boolean isSolved()
    {
        return true;
    }

    @Override
    public void create()
    {
        /* Base method execution. */
        super.create();

        /* Background. */
        b(new Background(levelNumber));

        /* Ground. */
        ground = new Background2(levelNumber);
        ground.setPositions(114, 133, 235, 133);
        ground.d(true);
        b(ground);

        /* Indicator. */
        indicator = new Sprite(levelNumber, "indicator.png");
        indicator.d(410, 70);
        b(indicator);

        /* Gift. */
        gift = new Gift();
        gift.d(250, 30);
        gift.c(gift.D() / 2.0f, 0);
        b(gift);

        /* Properties. */
        dragging = false;
        // startY and targetY are the indicator's rest and full-force values: a force f sends it
        // toward 70 + 445 × f.
        startY = 70;
        targetY = 515;
        // targetX and targetRadius are fractions compared with the kick force, not coordinates;
        // together they give the exclusive window 0.603 to 0.631.
        targetX = 0.617f;
        targetRadius = 0.014f;
    }

    @Override
    public void onComplete()
    {
        ground.open();
    }

    private class Gift extends Sprite
    {
        /**
         * Drag bounds: the gift is held within 0 to 275 on one axis and 30 to 500 on the other,
         * and minY is also the height settle targets.
         */
        public float minX = 0;
        public float minY = 30;
        public float maxX = 275;
        public float maxY = 500;
        /**
         * The landed gift's E() must lie in 0 to 80, ends included, for a kick to happen.
         */
        public float slideStart = 0;
        public float slideRange = 80;

        public Gift()
        {
            super(Level011.this.levelNumber, "gift.png");
            b(new DragListener()
            {
                @Override
                public boolean a(InputEvent event, float x, float y, int pointer, int button)
                {
                    /* Prevent dragging while kicking or after completion. */
                    if(dragging || Level011.this.isCompleted())
                    {
                        // Refuses a grab while an earlier release is still settling or kicking, or
                        // after completion; the super call never runs in that case.
                        return false;
                    }

                    // Sound.
                    SoundManager.getInstance().playClick();

                    return super.a(event, x, y, pointer, button);
                }

                // Sets the flag, which stays true until one of the clearing paths below or the end
                // of kick.
                @Override
                public void d(InputEvent event, float x, float y, int pointer)
                {
                    // Mark us as dragging.
                    dragging = true;
                }

                @Override
                public void c(InputEvent event, float x, float y, int pointer)
                {
                    // Shifts by the pointer's offset from the values returned by e() and f(), then
                    // clamps each axis; for example, a newX of 300 is held at 275.
                    float newX = Gift.this.E() + (x - e());
                    float newY = Gift.this.F() + (y - f());

                    if(newX >= minX  && newX <= maxX)
                    {
                        Gift.this.j(newX);
                    }
                    else if(newX < minX)
                    {
                        Gift.this.j(minX);
                    }
                    else
                    {
                        Gift.this.j(maxX);
                    }

                    if(newY >= minY && newY <= maxY)
                    {
                        Gift.this.k(newY);
                    }
                    else if(newY < minY)
                    {
                        Gift.this.k(minY);
                    }
                    else
                    {
                        Gift.this.k(maxY);
                    }
                }

                @Override
                public void e(InputEvent event, float x, float y, int pointer)
                {
                    // At or below minY there is nothing to settle, so the flag is cleared and no
                    // kick can follow.
                    if(!(Gift.this.F() > minY))
                    {
                        dragging = false;
                        return;
                    }

                    settle();
                }
            });
        }

        /* Dragging release. */
        public final void settle()
        {
            /* Find target. */
            float currentY = F();
            // Worked example: released at height 265, ratio = (265 − 30) / 470 = 0.5 and delay =
            // 0.5 × √0.5 ≈ 0.35 seconds. Only releases between about 313.4 and 326.6 give a force
            // inside the solving window.
            final float ratio = (currentY - minY) / (maxY - minY);
            // Holds the target height minY, not a length.
            float distance = minY;
            float delay = 0.5f * (float) Math.sqrt(ratio);

            /* Settle effect. */
            SequenceAction sequence = Actions.b(Actions.b(E(), distance, delay, Interpolation.n),
                    Actions.run(new Runnable()
            {
                @Override
                public void run()
                {
                    // Vibrate.
                    DeviceServices.getInstance().vibrate();

                    // Sound.
                    SoundManager.getInstance().playHit();

                    // Target check.
                    if(!(E() >= slideStart && E() <= slideStart + slideRange))
                    {
                        // Outside the window the flag is cleared and no kick happens. Inside it,
                        // kick receives the ratio fixed at release, and the flag stays set until
                        // kick's sequence ends.
                        dragging = false;
                        return;
                    }

                    // Allow finish.
                    Level011.this.kick(ratio);
                }
            }),
            Actions.a(Actions.repeat(2, Actions.b(Actions.c(1, 0.1f, Interpolation.x),
                    Actions.c(-1, 0.1f, Interpolation.x))),
                    Actions.b(Actions.d(1, 0.8f, 0.2f, Interpolation.o),
                            Actions.d(1, 1, 0.2f, Interpolation.m))));

            /* Apply changes. */
            a(sequence);
        }
    }

    /* Kick. */
    public final void kick(final float force)
    {
        /* Analytics. */
        Analytics.getInstance().logEvent("kick", force);

        /* Time to finish. */
        float time = (float) Math.sqrt(force) * 0.3f;

        /* Kick sequence. */
        SequenceAction sequence;
        // time = √force × 0.3, so a force of 0.617 gives about 0.236 seconds. The indicator heads
        // for 70 + 445 × 0.617 ≈ 344.6, and the squash value 1 − force/2 falls toward 0.5 as force
        // nears 1.
        sequence = Actions.b(Actions.a(Actions.b(Actions.d(1, 1 - force / 2.0f, time / 2.0f, Interpolation.o),
                Actions.d(1, 1, time / 2.0f, Interpolation.z)), Actions.b(indicator.E(),
                startY + (targetY - startY) * force, time, Interpolation.o)),
                Actions.run(new Runnable()
        {
            @Override
            public void run()
            {
                // Both bounds are strict, so a force of exactly 0.603 or 0.631 does not solve the
                // level.
                if(force > targetX - targetRadius && force < targetX + targetRadius)
                {
                    /* Finish. */
                    checkSolved();

                    /* Indicator manage. */
                    indicator.j();
                }
            }
        }), Actions.b(indicator.E(), startY, time * 2.0f,
                Interpolation.n), Actions.run(new Runnable()
        {
            // The flag is cleared only after the indicator's return step, so the next grab is
            // accepted only after the whole kick has played.
            @Override
            public void run()
            {
                // Set mark to idle.
                dragging = false;
            }
        }));

        /* Kick. */
        indicator.a(sequence);
    }
}
