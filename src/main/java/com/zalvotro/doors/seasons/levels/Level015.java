/*
 * Runs a tilt puzzle in which a board sprite travels along the edges of a rectangle and must carry
 * a ball from a left resting range to a right one. Pitch moves the board along the top edge, and
 * roll moves it along the left and right edges. The ball reacts only while the board is at a set
 * height band: there it attaches to the board and rides along, or drops onto a resting point. The
 * level counts as solved once the ball's centre lies past 80 percent of the board's width on the
 * right side.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zalvotro.doors.seasons.engine.entities.objects.AccelerometerListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level015 extends GameScene {
    private Board board;
    private Ball ball;
    private Entry entry;

    public Level015() {
        levelNumber = 15;
    }

    @Override
    public void create() {
        super.create();

        final Background background = new Background(levelNumber);

        entry  = new Entry(levelNumber);
        entry.setPosition(125, 131, 240, 131);

        board = new Board();
        board.setPosition(30, 128);

        final AccelerometerListener accelerometer = new AccelerometerListener(true, true, false) {
            @Override
            protected void x(float pitchX) {
                if (!isSuccess()) {
                    // The board moves by half the reading and the ball by a fifth; the board moves
                    // first, so the ball's checks see the board's new position.
                    board.translateX(pitchX * 0.5f);
                    ball.translateX(pitchX * 0.2f);
                }
            }

            @Override
            protected void y(float rollY) {
                if (!isSuccess()) {
                    board.translateY(rollY * 0.5f);
                    ball.translateY(rollY * 0.2f);
                }
            }
        };
        accelerometer.setDeadZone(1f);

        ball = new Ball();
        ball.setPosition(-15, 300);

        addActor(background);
        addActor(entry);
        addActor(board);
        addActor(ball);
        addActor(accelerometer);
    }

    @Override
    protected boolean checkRequirement() {
        // True once the ball's centre lies beyond the board's left edge plus 80 percent of its
        // width.
        return !(ball.getX() + ball.getWidth() / 2 <= board.getX() + board.getWidth() * 0.8f);
    }

    @Override
    protected void onSuccess() {
        board.setElement(null);
        // Detaches the ball and leaves it at the right resting point (405, 300), so further
        // tilting no longer carries it.
        ball.setPosition(ball.maxX2, ball.ballY);
        entry.open();
    }

    private class Board extends Sprite {
        private Actor element;

        public float minX;
        public float minY;
        public float maxX;
        public float maxY;

        public Board() {
            super(Level015.this.levelNumber, "board.png");
            // Path bounds are x from 30 to 348 and y from 128 to 447; the board starts at the
            // lower-left corner.
            minX = 30f;
            maxX = 348f;
            minY = 128f;
            maxY = 447f;
        }

        public void translateX(float x) {
            // Horizontal moves happen only on the top edge; the exact float comparisons hold
            // because clamp returns the bound itself whenever it limits a move.
            if (getY() == maxY) {
                x = MathUtils.clamp(getX() + x, minX, maxX);
                setX(x);
                // An attached element rides at offset (6, 5) from the board's corner.
                if (element != null) element.setPosition(getX() + 6, getY() + 5);
            }
        }

        public void translateY(float y) {
            // Vertical moves happen only on the left or right edge, so from (30, 128) the board
            // must go up, across the top and down the right side.
            if (getX() == minX || getX() == maxX) {
                y = MathUtils.clamp(getY() + y, minY, maxY);
                setY(y);
                if (element != null) element.setPosition(getX() + 6, getY() + 5);
            }
        }

        public void setElement(Actor element) {
            this.element = element;
        }
    }

    private class Ball extends Sprite {
        public float minX1;
        public float maxX1;
        public float minX2;
        public float maxX2;
        public float boardMinY;
        public float boardMaxY;
        public float ballY;

        public Ball() {
            super(Level015.this.levelNumber,"ball.png");

            minX1 = -15f;
            maxX1 = 35f;
            minX2 = 355f;
            maxX2 = 405f;
            boardMinY = 285f;
            boardMaxY = 300f;
            ballY = 300f;
        }

        public void translateX(float x) {
            // The ball reacts only while the board's y is between 285 and 300; a roll of 10 moves
            // the board 5 per call, so from 128 it reaches the band after about 32 calls.
            if (board.getY() >= boardMinY && board.getY() <= boardMaxY) {
                if (board.getX() == board.minX) {
                    x = MathUtils.clamp(getX() + x, minX1, maxX1);
                    ball.setX(x);

                } else if (board.getX() == board.maxX && getX() > maxX1) {
                    // On the right edge the ball moves only after being carried past 35, and it
                    // then stays between 355 and 405.
                    x = MathUtils.clamp(getX() + x, minX2, maxX2);
                    ball.setX(x);

                    checkSuccess();
                }
            }
        }

        public void translateY(float y) {
            if (board.getY() >= boardMinY && board.getY() <= boardMaxY) {
                if (board.getX() == board.minX) {
                    // A ball centre within the first 30 percent of the board's width drops back to
                    // (-15, 300); otherwise the ball attaches and rides with the board.
                    if (ball.getX() + ball.getWidth() / 2 <= board.getX() + board.getWidth() * 0.3f) {
                        board.setElement(null);
                        ball.setPosition(minX1, ballY);

                    } else board.setElement(ball);

                } else if (board.getX() == board.maxX && ball.getX() > maxX1) {
                    // Short of 80 percent the ball stays attached; past it, the ball detaches onto
                    // (405, 300) and the success check runs.
                    if (ball.getX() + ball.getWidth() / 2 < board.getX() + board.getWidth() * 0.8f) {
                        board.setElement(ball);
                    } else {
                        board.setElement(null);
                        ball.setPosition(maxX2, ballY);
                        checkSuccess();
                    }
                }
            }
        }
    }
}
