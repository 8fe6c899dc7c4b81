/*
 * Builds a level where a ball moves on its own each update and power accumulates while it sits in
 * a hole. While the ball's point lies inside the hole Button, the PowerIndicator gains 0.2 per
 * update; otherwise it loses 0.4. Reaching 100 calls checkSolved. Ball's update reads floor, hole,
 * powerIndicator and the outer ball field, all assigned in create before the ball exists. isSolved
 * always returns true, so the first time power reaches 100 ends the level. onComplete disables the
 * ball, calls phone.d(false) and opens the ground, and PowerIndicator ignores further changes once
 * the level is completed.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.puzzle.doors.seasons.core.scene.level.BaseLevel;
import com.puzzle.doors.seasons.core.service.DeviceServices;
import com.puzzle.doors.seasons.ui.actor.Background;
import com.puzzle.doors.seasons.ui.actor.Background2;
import com.puzzle.doors.seasons.ui.actor.Button;
import com.puzzle.doors.seasons.ui.actor.Phone;
import com.puzzle.doors.seasons.ui.actor.Sprite;

public class Level010 extends BaseLevel
{
    /**
     * Region tested with contains against the ball's point on every update.
     */
    public Button hole;
    /**
     * Supplies the four bounds the ball's point is held within.
     */
    public Button floor;
    public Ball ball;
    public Background2 ground;
    public PowerIndicator powerIndicator;
    public Phone phone;

    public Level010()
    {
        levelNumber = 10;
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
        ground.setPositions(121, 130, 236, 130);
        b(ground);

        /* Power indicator. */
        powerIndicator = new PowerIndicator(levelNumber, "indicator.png");
        powerIndicator.d(56, 262);
        b(powerIndicator);

        /* Floor. */
        floor = new Button(0, -30, 480, 140);
        b(floor);

        /* Hole. */
        hole = new Button(162, 10, 150, 75);
        b(hole);

        /* Ball. */
        ball = new Ball(levelNumber, "rock.png");
        ball.d(200, 100);
        b(ball);

        /* Phone. */
        phone = new Phone(Phone.Type.PHONE);
        b(phone);
    }

    @Override
    public void start()
    {
        /* Base method execution. */
        super.start();

        /* Phone trigger. */
        a(Actions.a(3.0f, Actions.run(new Runnable()
        {
            @Override
            public void run()
            {
                /* Phone hint. */
                phone.show(240, 300, Phone.Effect.ACCELEROMETER);
                // onComplete calls the same phone.d(false), so the phone may already be hidden
                // when this step runs.
                phone.a(Actions.a(10.0f, Actions.run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        /* Remove phone. */
                        phone.d(false);
                    }
                })));
            }
        })));
    }

    @Override
    public void onComplete()
    {
        /* Vibration. */
        DeviceServices.getInstance().vibrate();

        /* Ball and phone. */
        ball.a(Touchable.disabled);
        // Disabling touch stops further interaction with the ball once power has reached 100.
        phone.d(false);

        /* Ground. */
        ground.open();
    }

    @Override
    public boolean isSolved()
    {
        return true;
    }


    /* Ball. */
    private class Ball extends Sprite
    {
        public float elapsed = 0;
        /**
         * Starts at 0, so on the first update elapsed (also 0) is already >= period and a new
         * movement is picked at once.
         */
        public float period;
        public float periodMin;
        public float periodMax;
        public float distance;
        /**
         * speed decays during a movement, while baseSpeed keeps the starting value that scales the
         * decay.
         */
        public float speed, baseSpeed;
        public float speedMin;
        public float speedMax;
        public float angle;
        public float angleRange;

        public Ball(int levelId, String textureFileName)
        {
            super(levelId, textureFileName);

            float width = D();
            float height = p();
            c(width / 2.0f, height * 0.45f);

            // Max movements.
            speedMin = 0.015f;
            speedMax = 0.03f;

            // Period. More low period, more frequent movements.
            periodMax = 3.0f;
            periodMin = 1.0f;

            // Angle range.
            angleRange = 360.0f;

            elapsed = 0;
        }

        @Override
        public void a(float delta)
        {
            /* New random movement. */
            if(elapsed >= period)
            {
                // Each movement picks a new duration, start speed and angle from the bounds above
                // and resets distance and elapsed, so movements never build on each other.
                period = MathUtils.b(periodMin, periodMax);
                speed = baseSpeed = MathUtils.b(speedMin, speedMax);
                angle = MathUtils.d(angleRange);
                distance = 0;
                elapsed = 0;
            }

            /* General movement. */
            distance += speed;
            // The decrement grows with elapsed/period. With period 2 and baseSpeed 0.02, halfway
            // through it is 0.5 × 0.02 / 20 = 0.0005 per call. Speed can fall below zero, after
            // which distance shrinks. Both this step and the distance step are per call, not
            // scaled by delta.
            speed -= (elapsed / period) * (baseSpeed / (period * 10));

            elapsed += delta;
            float accelX = (float) Math.cos(angle) * distance;
            float accelY = (float) Math.sin(angle) * distance;

            // The offset from the current movement is combined with -0.4 times two values read
            // from Gdx.d on every call.
            a(accelX + -Gdx.d.c() * 0.4f, accelY + -Gdx.d.e() * 0.4f);

            /* Collision. */
            float newX = E() + s();
            // The clamps below pass floor's bound minus the same s() or t() offset added here, so
            // the tested point is lined up with that bound.
            float newY = F() + t();

            /* Left and right. */
            if(newX < floor.E())
            {
                ball.j(floor.E() - s());
            }
            else if(newX > floor.v())
            {
                ball.j(floor.v() - s());
            }

            /* Top and bottom. */
            if(newY < floor.F())
            {
                ball.k(floor.F() - t());
            }
            else if(newY > floor.A())
            {
                ball.k(floor.A() - t());
            }

            /* Inside. */
            boolean inside = hole.contains(newX, newY);
            // The test uses newX and newY from before the clamps, so a point the clamps moved is
            // still tested at its unclamped position.
            if(inside)
            {
                /* Increase power. */
                powerIndicator.increase();

                /* Ball color. */
                a(Color.m);
            }
            else
            {
                /* Decrease power. */
                powerIndicator.decrease();

                /* Ball color. */
                a(Color.a);
            }
        }
    }

    /* Power indicator. */
    private class PowerIndicator extends Sprite
    {
        /**
         * Starts at 20 on a 0 to 100 scale. Reaching 100 takes 400 updates inside the hole with
         * none outside, and each update outside costs twice what one inside gains.
         */
        public float power = 20;

        public PowerIndicator(int levelId, String textureFileName)
        {
            super(levelId, textureFileName);

            // Update.
            refresh();
        }

        /**
         * Returns early once the level is completed, so refresh stops running and checkSolved is
         * not called again.
         */
        public final void setPower(float value)
        {
            // Level ended.
            if(Level010.this.isCompleted())
            {
                return;
            }

            // Clamps to 0..100; for example, 100.1 becomes 100, which meets the finish test in
            // refresh.
            if(value < 0)
            {
                value = 0;
            }
            else if(value > 100)
            {
                value = 100;
            }

            // Update.
            power = value;
            refresh();
        }

        public final void refresh()
        {
            float totalScaleY = 1;
            // Passes power/100 as the second argument to e; for example, power 20 gives 0.2.
            e(1, (power / 100.0f) * totalScaleY);

            // Finish.
            if(power >= 100)
            {
                // Also reached from the constructor's refresh if power started at 100.
                Level010.this.checkSolved();
            }
        }

        public void increase()
        {
            // The += updates power before setPower reads it, so setPower receives the new value
            // and clamps it.
            setPower(power += 0.2f);
        }

        public void decrease()
        {
            setPower(power -= 0.4f);
        }
    }
}
