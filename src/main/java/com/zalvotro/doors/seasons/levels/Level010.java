/*
 * Builds level 10, in which a rock must be kept over a button region until a power bar fills. Each
 * frame the Ball drifts in a random direction and adds a push from the accelerometer. It is then
 * clamped so that its origin stays inside region. While that point lies in buttonRegion, the
 * PowerIndicator rises; otherwise it falls. The indicator's vertical scale follows its percent and
 * calls checkSuccess at 100, and onSuccess disables the ball, hides the hint and opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Hint;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level010 extends GameScene {

    private Entry entry;
    private Ball ball;
    private PowerIndicator powerIndicator;
    private Region region;
    private Region buttonRegion;
    private Hint hint;

    public Level010() {
        levelNumber = 10;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        addActor(background);

        entry = new Entry(levelNumber);
        entry.setPosition(121, 130, 236, 130);
        addActor(entry);

        powerIndicator = new PowerIndicator(levelNumber, "indicator.png");
        powerIndicator.setPosition(56, 262);
        addActor(powerIndicator);

        region = new Region(0, -30, 480, 140);
        addActor(region);

        buttonRegion = new Region(162, 10, 150, 75);
        addActor(buttonRegion);

        ball = new Ball(levelNumber, "rock.png");
        ball.setPosition(200, 100);
        addActor(ball);

        hint = new Hint(Hint.Type.PHONE);
        addActor(hint);
    }

    @Override public void onSceneShowed() {
        super.onSceneShowed();
        // The accelerometer hint hides itself 15 s after the scene is shown.
        hint.play(240, 300, Hint.Animation.ACCELEROMETER);
        hint.addAction(Actions.delay(15, Actions.run(new Runnable() {
            @Override public void run() {
                hint.hide(false);
            }
        })));
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        VibrateManager.instance().vibrate();
        ball.setTouchable(Touchable.disabled);
        hint.hide(false);
        entry.open();
    }

    private class PowerIndicator extends Sprite {

        /**
         * Fill level clamped to 0 to 100, starting at 20. The Ball changes it once per frame, by
         * +0.2 inside buttonRegion and -0.4 outside.
         */
        private float percent;

        public PowerIndicator(int level, String file) {
            super(level, file);
            percent = 20;
            update();
        }

        public void increase() {
            setPercent(percent += 0.2f);
        }

        public void decrease() {
            setPercent(percent -= 0.4f);
        }

        private void setPercent(float percent) {
            // Once the level is solved, the value is no longer applied, so the bar stays as it was
            // and update does not call checkSuccess again.
            if (!isSuccess()) {
                if (percent < 0) percent = 0;
                else if (percent > 100) percent = 100;
                this.percent = percent;
                update();
            }
        }

        // Scales the indicator vertically; a full indicator completes the level
        private void update() {
            // Example: at 20 percent the scale is 0.2. Going from 20 to 100 takes 400 frames in
            // the button, and each frame outside cancels two frames inside.
            setScale(1f, (percent / 100f) * 1f);
            if (percent >= 100f) {
                checkSuccess();
            }
        }

    }

    private class Ball extends Sprite {

        private float angle;
        private float distance;
        private float duration;
        private float speed;
        private float startSpeed;
        private float speedMin;
        private float speedMax;
        private float durationMax;
        private float durationMin;
        private float angleRange;
        private float time;

        public Ball(int level, String file) {
            super(level, file);
            setOrigin(getWidth() / 2, getHeight() * 0.45f);
            speedMin = 0.015f;
            speedMax = 0.03f;
            durationMax = 3f;
            durationMin = 1f;
            angleRange = 360f;
            time = 0f;
        }

        @Override public void act(float delta) {
            // Random drift plus accelerometer tilt, clamped to the play region
            if (time >= duration) {
                duration = MathUtils.random(durationMin, durationMax);
                startSpeed = MathUtils.random(speedMin, speedMax);
                speed = startSpeed;
                angle = MathUtils.random(angleRange);
                distance = 0;
                time = 0;
            }
            // distance is the step taken this frame and grows by speed each frame, while speed
            // shrinks faster as the phase goes on. Example: with duration 2 and startSpeed 0.02,
            // the decrement at time 1 is 0.5 * 0.001 = 0.0005.
            distance += speed;
            speed -= (time / duration) * (startSpeed / (duration * 10));
            time += delta;
            float xRandom = (distance * ((float) Math.cos(angle)));
            float yRandom = (distance * ((float) Math.sin(angle)));
            // The tilt adds a quarter of the negated accelerometer reading each frame; for
            // example, an X reading of 4 moves the ball 1 px left.
            float xAccelerometer = -Gdx.input.getAccelerometerX() / 4;
            float yAccelerometer = -Gdx.input.getAccelerometerY() / 4;
            float xTr = xRandom + xAccelerometer;
            float yTr = yRandom + yAccelerometer;
            moveBy(xTr, yTr);

            // The clamp keeps the origin point within region's left, right, bottom and top. ballX
            // and ballY are taken before clamping and are reused for the button test.
            float ballX = getX() + getOriginX();
            float ballY = getY() + getOriginY();
            if (ballX < Level010.this.region.getX()) {
                ball.setX(Level010.this.region.getX() - getOriginX());
            } else if (ballX > Level010.this.region.getRight()) {
                ball.setX(Level010.this.region.getRight() - getOriginX());
            }
            if (ballY < Level010.this.region.getY()) {
                ball.setY(Level010.this.region.getY() - getOriginY());
            } else if (ballY > Level010.this.region.getTop()) {
                ball.setY(Level010.this.region.getTop() - getOriginY());
            }

            // The ball is tinted cyan while its origin is inside buttonRegion and white otherwise.
            if (buttonRegion.contains(ballX, ballY)) {
                powerIndicator.increase();
                setColor(Color.CYAN);
            } else {
                powerIndicator.decrease();
                setColor(Color.WHITE);
            }
        }

    }

}
