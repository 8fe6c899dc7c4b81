/*
 * Builds a tilt puzzle in which a board moves sideways only at y 447 and up or down only at x 30
 * or 348, carrying a ball from a left rest spot to a right one. Pitch moves the board by half the
 * tilt and the ball by a fifth of it, then moveBallToward compares the ball centre with the board
 * to switch the ball among left, on-board and right states. Roll moves the board vertically and
 * snaps the ball's height to the board handle or to its rest height. Reaching the right state
 * calls tryComplete, and onComplete removes the tilt input and moves the ball to its final spot
 * before opening the door.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TiltActor;
import audio.SoundManager;
import audio.VibrationManager;
import b1.g_2;
import b1.h_2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

/**
 * Level 15 (TILT)
 *
 * Tilting moves the board along its track; the ball rides on it and must be carried to the right side.
 */
public class Level015 extends LevelBase {

    private Entrance track;
    private Ball ball;
    private Board board;
    private TiltActor slideAction;

    public Level015() {
        super();
        levelId = 15;
        // Loaded here because Ball.setState plays this file by path on every state change.
        hintManager.load(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
    }

    @Override
    protected boolean checkSolved() {
        // Returns true for every state; the only call to tryComplete in this class is in
        // moveBallToward once the ball reaches the right state.
        return true;
    }

    @Override
    protected void onComplete() {
        // Removing the tilt actor first stops further pitch and roll callbacks from moving the
        // ball during the closing move.
        slideAction.remove();
        // Moves to x 405, y 300 over half a second.
        ball.addAction(Actions.moveTo(ball.rightMax, ball.restY, 0.5f, g_2.z));
        track.open();
    }

    private void moveBallToward() {
        // Transfers happen only while the board's y lies within 285 to 300.
        if (!board.isInSlideRange()) return;

        if (board.isAtLeftEnd()) {
            // Ball gets onto the board or stays on the left side
            float ballCenter = ball.getX() + ball.getWidth() / 2f;
            float toLeft = board.getX() + board.getWidth() * 0.2f;
            if (ballCenter > toLeft) {
                ball.setState(Ball.STATE_ON_BOARD);
            } else {
                ball.setState(Ball.STATE_LEFT);
            }
        } else if (board.isAtRightEnd() && ball.state != Ball.STATE_LEFT) {
            // Ball stays on the board or gets off on the right side
            float ballCenter = ball.getX() + ball.getWidth() / 2f;
            // The ball leaves at the right once its centre reaches four fifths across the board,
            // for example 348 + 80 = 428 for a board 100 wide.
            float toRight = board.getX() + board.getWidth() * 0.8f;
            if (ballCenter < toRight) {
                ball.setState(Ball.STATE_ON_BOARD);
            } else {
                ball.setState(Ball.STATE_RIGHT);
                // Called on every pitch that leaves the ball past that mark, not only on the first
                // switch.
                tryComplete();
            }
        }
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage bg = new BackgroundImage(levelId);
        addActor(bg);

        track = new Entrance(levelId);
        track.layout(125f, 131f, 240f, 131f);

        board = new Board();
        // Starts at x 30 and y 128, the left and lower limits, so at first only roll can move it.
        board.setPosition(30f, 128f);

        slideAction = createSlideAction();

        ball = new Ball();
        // Starts at its left resting x -15 and rest y 300, in the left state set by its
        // constructor.
        ball.setPosition(-15f, 300f);

        addActor(track);
        // The ball is added after the board so it draws on top.
        addActor(board);
        addActor(ball);
        addActor(slideAction);
    }

    private TiltActor createSlideAction() {
        TiltActor action = new TiltActor(true, true, false) {
            @Override
            protected void onPitch(float value) {
                // For pitch 4 the board moves 2 and the ball 0.8; moveBallToward runs after both
                // so it sees the new positions.
                float delta = 0.5f * value;
                board.slideX(delta);
                ball.slide(value * 0.2f);
                moveBallToward();
            }

            @Override
            protected void onRoll(float value) {
                float delta = 0.5f * value;
                // Roll moves the board by half the value; the ball's height is then set from its
                // state alone.
                board.slideY(delta);
                ball.updateY(value * 0.2f);
            }
        };
        action.setDeadZone(1f);
        return action;
    }

    // === INNER CLASSES ===

    private class Board extends FadeImage {
        /**
         * The board's x ranges over 30 to 348 and its y over 128 to 447; the transfer band 285 to
         * 300 lies inside that vertical range.
         */
        private float leftLimit = 30f;
        private float rightLimit = 348f;
        private float lowerLimit = 128f;
        private float upperLimit = 447f;
        private float minY = 285f;
        private float maxY = 300f;

        public Board() {
            super(levelId, "board.png");
        }

        public float getHandleX() {
            return getX() + 6f;
        }

        public float getHandleY() {
            return getY() + 5f;
        }

        public boolean isAtLeftEnd() {
            // Exact float equality: the board counts as at an end only when its x equals the limit
            // exactly.
            return board.getX() == board.leftLimit;
        }

        public boolean isAtRightEnd() {
            return board.getX() == board.rightLimit;
        }

        public boolean isInSlideRange() {
            return (getY() >= minY) && (getY() <= maxY);
        }

        public void slideX(float delta) {
            // Sideways moves are allowed only at y exactly 447; the new x is passed to h_2.b with
            // the two x limits.
            if (getY() == upperLimit) {
                float x = getX();
                x = h_2.b(x + delta, leftLimit, rightLimit);
                setX(x);
            }
        }

        public void slideY(float delta) {
            // Vertical moves are allowed only at x exactly 30 or 348.
            if ((getX() == leftLimit) || (getX() == rightLimit)) {
                float y = getY();
                y = h_2.b(y + delta, lowerLimit, upperLimit);
                setY(y);
            }
        }
    }

    private class Ball extends FadeImage {
        public static final int STATE_LEFT = 0;
        public static final int STATE_RIGHT = 1;
        public static final int STATE_ON_BOARD = 2;

        private int state;
        private float restY;
        /**
         * Slack of 5 added on both sides of every bound pair the ball is given.
         */
        private float margin;
        private float leftLimit;
        private float leftMax;
        private float rightMin;
        private float rightMax;

        public Ball() {
            super(levelId, "ball.png");
            state = STATE_LEFT;
            restY = 300f;
            margin = 5f;
            leftLimit = -15f;
            leftMax = 35f;
            rightMin = 355f;
            rightMax = 405f;
        }

        /**
         * Chooses bounds by board position and ball state: a wide side range while the board is at
         * an end in the transfer band, otherwise a 10-wide window around the handle or the resting
         * x.
         */
        public void slide(float delta) {
            float x = getX();

            if (board.isInSlideRange()) {
                if (board.isAtLeftEnd()) {
                    // Board at the left end - ball moves within the left range
                    x += delta;
                    // Bounds passed are -20 and 40 at the left end.
                    x = h_2.b(x, leftLimit - margin, leftMax + margin);
                    ball.setX(x);
                } else if (board.isAtRightEnd() && state != STATE_LEFT) {
                    // Board at the right end - ball moves within the right range
                    x += delta;
                    // Bounds passed are 350 and 410 at the right end.
                    x = h_2.b(x, rightMin - margin, rightMax + margin);
                    ball.setX(x);
                }
            } else {
                if (state == STATE_ON_BOARD) {
                    // Ball stays near the board handle
                    x = h_2.b(
                        x + delta,
                        board.getHandleX() - margin,
                        board.getHandleX() + margin
                    );
                    ball.setX(x);
                } else {
                    // Ball stays near its left or right resting place
                    float limit = (state == STATE_RIGHT) ? rightMax : leftLimit;
                    x += delta;
                    x = h_2.b(x, limit - margin, limit + margin);
                    ball.setX(x);
                }
            }
        }

        /**
         * On the board the ball's y becomes the board's y plus 5; off it, the rest height 300.
         */
        public void updateY(float delta) {
            if (state == STATE_ON_BOARD) {
                // On the board - follows the board handle
                setY(board.getHandleY());
            } else {
                // Off the board - rest position
                setY(restY);
            }
        }

        public void setState(int newState) {
            // A request for the current state returns early, so vibration and sound fire only on
            // real changes.
            if (state == newState) return;

            state = newState;

            // Side-effects on state change
            VibrationManager.getInstance().vibrateDefault();
            SoundManager.getInstance().playSoundFile("sfx/levels/wood_hit.mp3");
        }
    }
}
