/*
 * Runs a tilt-control level. A ball drifts randomly inside an arena, is pushed by the phone's
 * accelerometer, and charges a power indicator while its origin point is inside a target zone.
 * Ball.act moves the ball every frame, clamps it to the arena, and calls fill or drain on the
 * indicator. When power reaches 1 the indicator calls tryComplete, and onComplete stops the ball,
 * the music and the hint, then opens the entrance. Entering the zone plays the power-up music from
 * a point set by the current power, and leaving the zone pauses it.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import util.Easing;
import util.MathUtil;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import platform.Context2;

import media.MusicTrack;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TutorialHint;
import audio.ResourceManager;
import audio.SoundManager;
import audio.VibrationManager;

public class Level010 extends LevelBase {
    private Entrance track;

    // powerUp
    private Ball ball;
    private PowerIndicator powerIndicator;
    private DebugRegion arena, targetZone;
    /**
     * Scales power into a music position: power 0.5 gives setPosition(4.5).
     */
    private final float maxPower = 9.0f;
    private MusicTrack powerupSound;

    private TutorialHint phone;

    public Level010() {
        levelId = 10;

        // Đăng ký âm thanh cần tải cho màn này
        hintManager.addAsset(AssetType.MUSIC, "sfx/levels/powerup.mp3");

    }

    private void showPhone() {
        // Hiển thị gợi ý nghiêng điện thoại
        phone.playGesture(240f, 300, TutorialHint.HintGesture.ACCELEROMETER);
        // The hint is shown for 10 s and is then hidden by a delay action on the phone itself.
        phone.addAction(Actions.delay(10.0f, Actions.run(() -> hidePhone())));     // <-- ẩn điện thoại sau 10 giây
    }

    private void hidePhone() {
        phone.hideAnimated(false);
    }

    @Override
    public void onShow() {
        // Stops the power-up music before the base show logic runs, so no playback carries over.
        powerupSound.stop();

        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
        // The delay is queued on the level actor, so the hint appears 3 s after onHide.
        addAction(Actions.delay(3.0f, Actions.run(() -> showPhone())));           // <-- hiển thị điện thoại sau 3 giây
    }

    @Override
    protected void onComplete() {
        VibrationManager.getInstance().vibrateDefault();

        // Stops motion and charging: with active false, act returns before any movement or
        // fill/drain. The scale and move actions are added separately and run together, shrinking
        // 0.9 to 0.7 while settling at (180, 0).
        ball.setTouchable(Touchable.disabled);
        ball.setActive(false);
        ball.addAction(Actions.scaleBy(-0.2f, -0.2f, 0.5f, Easing.shrink));
        ball.addAction(Actions.moveTo(180f, 0f, 0.5f, Easing.settle));

        // stop sound:
        powerupSound.stop();

        phone.hideAnimated(false);

        track.open();
    }

    @Override
    protected boolean checkSolved() {
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        addActor(new BackgroundImage(levelId));

        track = new Entrance(levelId);
        track.layout(121f, 130f, 236f, 130f);
        addActor(track);

        // tải âm thanh:
        powerupSound = ResourceManager.getInstance().getMusic("sfx/levels/powerup.mp3");
        // Volume follows the sound-effect setting.
        powerupSound.setVolume(SoundManager.getInstance().getSoundVolume());

        powerIndicator = new PowerIndicator(levelId, "indicator.png");
        powerIndicator.setPosition(56, 262);
        addActor(powerIndicator);

        // The arena spans x 0 to 480 and y -30 to 110; the ball's origin point is clamped inside
        // it.
        arena = new DebugRegion(0f, 0f - 30f, 480f, 140f);
        addActor(arena);

        // The zone spans x 147 to 327 and y 15 to 90.
        targetZone = new DebugRegion(147, 15, 180, 75);
        addActor(targetZone);

        ball = new Ball(levelId, "rock.png");
        ball.setPosition(200f, 100f);
        ball.setScale(0.9f, 0.9f);
        addActor(ball);

        phone = new TutorialHint(TutorialHint.HintTarget.PHONE);
        addActor(phone);

    }

    private class Ball extends FadeImage {
        /**
         * Speed, baseSpeed, duration, angle and distance describe the current random drift
         * segment, and elapsed counts time within it.
         */
        private float speed;
        private float baseSpeed;
        private float duration;
        // additional params:
        private float angle;
        private float distance;

        /**
         * inZone holds the last zone state. zoneChanged marks the frame on which that state
         * flipped.
         */
        private boolean inZone;
        private boolean zoneChanged;

        /**
         * Bounds for each segment: speed 0.015 to 0.03 per frame, and duration 1 to 3 s.
         */
        private float minSpeed = 0.015f;
        private float maxSpeed = 0.03f;
        private float maxDuration = 3.0f;
        private float minDuration = 1.0f;
        private float angleRange = 360f;
        private float elapsed = 0f;
        private boolean active = true;

        public void setActive(boolean active) {
            this.active = active;
        }

        public Ball(int levelId, String textureName) {
            super(levelId, textureName);

            // Origin at half the width and 45% of the height. This point is what the arena clamp
            // and the zone test use.
            this.setOrigin(getWidth() / 2, getHeight() * 0.45f);
        }

        @Override
        public void act(float delta) {
            // super.act runs first, so actions added in onComplete still play after the ball is
            // deactivated.
            super.act(delta);

            if (!active) return;

            // tạo các giá trị ngẫu nhiên định kỳ:
            if (elapsed >= duration) {
                duration = MathUtil.randomRange(minDuration, maxDuration);
                baseSpeed = MathUtil.randomRange(minSpeed, maxSpeed);
                speed = baseSpeed;
                angle =  MathUtil.random(angleRange);
                distance = 0f;
                elapsed = 0f;
            }

            // di chuyển bóng:
            distance += speed;
            // The decay grows as the segment goes on. For example, duration 2, baseSpeed 0.02 and
            // elapsed 1 give 0.5 * 0.02 / 20 = 0.0005 less per frame.
            speed -= (elapsed / duration * (baseSpeed / (duration * 10)));

            elapsed += delta;

            // tính toán chuyển động cộng với độ nghiêng điện thoại:
            float moveX = distance * (float) Math.cos(angle);
            float moveY = distance * (float) Math.sin(angle);

            // Each frame, tilt adds 0.4 per unit of accelerometer reading on each axis, with the
            // sign negated.
            float tiltX = -Context2.input.getAccelerometerX() * 0.4f;
            float tiltY = -Context2.input.getAccelerometerY() * 0.4f;

            moveBy(moveX + tiltX, moveY + tiltY);

            // barriers:
            float rightSide = getX() + this.getOriginX();
            float leftSide = getY() + this.getOriginY();
            if (rightSide < arena.getX()) {
                ball.setX(arena.getX() - this.getOriginX());             // <-- fix position
            } else if (rightSide > arena.getRight()) {
                ball.setX(arena.getRight() - this.getOriginX());         // <-- fix position
            }
            if (leftSide < arena.getY()) {
                ball.setY(arena.getY() - this.getOriginY());               // <-- fix position
            } else if (leftSide > arena.getTop()) {
                ball.setY(arena.getTop() - this.getOriginY());             // <-- fix position
            }

            // detect collision:
            if (targetZone.containsPoint(rightSide, leftSide)) {

                // Each frame inside adds 0.0025 and each frame outside removes 0.003. From the
                // starting 0.2, reaching 1 takes 320 uninterrupted frames inside.
                powerIndicator.fill();

                // the ball turns white while inside the target zone
                this.setColor(Color.WHITE);

                if (!inZone) {
                    // The flag is set only on the frame the state flips, so the sound and
                    // vibration fire once per entry or exit.
                    zoneChanged = inZone = true;
                }
            } else {
                powerIndicator.drain();

                // the ball turns grey while outside the target zone
                this.setColor(Color.LIGHT_GRAY);

                if (inZone) {
                    // Sets inZone to false and zoneChanged to true in one statement.
                    zoneChanged = !(inZone = false);
                }
            }

            // react when the ball enters or leaves the target zone:
            if (zoneChanged) {
                zoneChanged = false;
                SoundManager.getInstance().playClickSound();
                if (inZone) {
                    VibrationManager.getInstance().vibrate(50);
                    // On each entry the music resumes from a position tied to the charge gathered
                    // so far.
                    powerupSound.setPosition(powerIndicator.power * maxPower);
                    powerupSound.play();

                } else {
                    VibrationManager.getInstance().vibrate(100);
                    powerupSound.pause();
                }
            }

        }
    }

    private class PowerIndicator extends FadeImage {

        /**
         * A fraction from 0 to 1, starting at 0.2. It is used directly as the vertical scale, so
         * the bar's height shows the charge.
         */
        private float power = 0.2f;

        public PowerIndicator(int levelId, String textureName) {
            super(levelId, textureName);

            updateScale();
        }

        private void setPower(float amount) {
            if (Level010.this.isCompleted()) return;

            // Clamps to 0..1, so draining at 0 stays at 0 and filling past 1 stops at 1.
            if (amount < 0f) {
                amount = 0f;
            } else if (amount > 1f) {
                amount = 1f;
            }

            power = amount;
            updateScale();
        }

        private void updateScale() {
            this.setScale(1f, power * 1.0f);

            // Reaching full scale is what triggers completion. The constructor's call only sets
            // the scale, since 0.2 is below 1.
            if (power >= 1.0f) {
                Level010.this.tryComplete();
            }
        }

        public void drain() {
            // Subtracts from the field before the call, so setPower receives the already lowered
            // value and only clamps and applies it.
            setPower(power -= 0.003f);
        }

        public void fill() {
            setPower(power += 0.0025f);
        }
    }

}
