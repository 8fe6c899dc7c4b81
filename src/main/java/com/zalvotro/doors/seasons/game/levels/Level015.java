/*
 * A tilt puzzle with a board and a ball. Accelerometer X moves the board through slideBoard and
 * the ball through slideBall; Y moves them through raiseBoard and releaseBall. The board uses a
 * 0.5f factor, the ball uses 0.2f, and neither moves once the level is completed. While attached,
 * the ball is set to the board's E() + 6, F() + 5 on each board step. releaseBall decides whether
 * to attach the ball by comparing the ball's centre with fractions of the board's D().
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.u;
import f.e.a.k.a.b_2;
import game.engine.core.base.logic.scenes.levels.BaseLevel;
import game.engine.core.base.ui.actors.AccelerometerHandler;
import game.engine.core.base.ui.actors.Background;
import game.engine.core.base.ui.actors.Background2;
import game.engine.core.base.ui.actors.Sprite;

public class Level015 extends BaseLevel {

    public Board board;
    public Ball ball;
    public Background2 track;

    public Level015() {
        super.levelNumber = 15;
    }

    @Override
    public boolean isSolved() {
        // Solved once the ball's centre lies past 80% of the board's width
        return !(ball.E() + ball.D()/ 2 <= board.E() + board.D() * 0.8f);
    }

    @Override
    public void create() {
        super.create();

        final Background bg = new Background(levelNumber);

        track = new Background2(levelNumber);
        track.d(125, 131, 240, 131);


        board = new Board();
        // 30 and 128 equal the Board's minX and minY.
        board.d(30, 128);
        final AccelerometerHandler panLevel = new AccelerometerHandler(true, true, false) {
            @Override
            public void onAccelerometerX(float delta) {
                if (Level015.this.isCompleted()) {
                    return;
                }
                Level015.this.board.slideBoard(delta * 0.5f);
                Level015.this.ball.slideBall(delta * 0.2f);
            }

            @Override
            public void onAccelerometerY(float delta) {
                if (Level015.this.isCompleted()) {
                    return;
                }
                Level015.this.board.raiseBoard(delta * 0.5f);
                Level015.this.ball.releaseBall(delta * 0.2f);
            }
        };
        panLevel.l(1);


        // Ball
        this.ball = new Ball();
        // -15 and 300 equal the Ball's leftMinX and restY.
        this.ball.d(-15, 300);

        b(bg);
        b(track);
        b(board);
        b(this.ball);

        b(panLevel);
    }

    @Override
    public void onSolved() {
        // Detaches the ball and sets it to rightMaxX, restY, the same resting spot releaseBall
        // uses for a drop on the right.
        board.attachBall(null);
        ball.d(ball.rightMaxX, ball.restY);
        track.open();
    }

    private class Board extends Sprite {

        /**
         * Set only by releaseBall and onSolved; while non-null, it is moved after every board
         * step.
         */
        public b_2 attachedBall;
        public float minX = 30;
        public float maxX = 348;
        public float minY = 128;
        public float maxY = 447;

        public Board() {
            super(Level015.this.levelNumber, "board.png");
        }

        public void attachBall(b_2 ball) {
            this.attachedBall = ball;
        }

        public void slideBoard(float shift) {
            // Acts only while F() equals maxY exactly, so raiseBoard's u.a with minY and maxY must
            // have brought F() to that bound before E() can change.
            if (board.F() == maxY) {
                board.j(u.a(board.E() + shift, minX, maxX));
                if (this.attachedBall != null) {
                    this.attachedBall.d(board.E() + 6, board.F() + 5);
                }
            }
        }

        public void raiseBoard(float shift) {
            // Acts only while E() equals minX or maxX exactly, so the board changes E() only at
            // F() == maxY and F() only at those two values, one axis at a time.
            if (board.E() == minX || board.E() == maxX) {
                board.k(u.a(board.F() + shift, minY, maxY));
                if (this.attachedBall != null) {
                    this.attachedBall.d(board.E() + 6, board.F() + 5);
                }
            }
        }
    }

    private class Ball extends Sprite {

        public float leftMinX = -15;
        public float leftMaxX = 35;

        public float rightMinX = 355;
        public float rightMaxX = 405;

        public float activeMinY = 285;
        public float activeMaxY = 300;
        public float restY = 300;

        public Ball() {
            super(Level015.this.levelNumber, "ball.png");
        }

        public void slideBall(float shift) {
            // The ball moves only while the board's F() is from 285 to 300. At minX its E() goes
            // through u.a with -15 and 35; at maxX, once the ball is past leftMaxX, it uses 355
            // and 405, and each such step calls checkSolved.
            if (board.F() >= this.activeMinY && board.F() <= this.activeMaxY) {
                if (board.E() == board.minX) {
                    final float newX = u.a(this.E() + shift, this.leftMinX, this.leftMaxX);
                    ball.j(newX);
                } else if (board.E() == board.maxX && this.E() > this.leftMaxX) {
                    final float newX = u.a(this.E() + shift, this.rightMinX, this.rightMaxX);
                    ball.j(newX);
                    Level015.this.checkSolved();
                }
            }
        }

        public void releaseBall(float shift) {
            if (board.F() >= this.activeMinY && board.F() <= this.activeMaxY) {
                if (board.E() == board.minX) {
                    // At the left end, a ball centre past board E() plus 30% of board D()
                    // attaches; otherwise the ball is detached and reset to leftMinX, restY.
                    if (ball.E() + ball.D() / 2 > board.E() + board.D() * 0.3f) {
                        board.attachBall(ball);
                    } else {
                        board.attachBall(null);
                        ball.d(this.leftMinX, this.restY);
                    }
                } else if (board.E() == board.maxX && ball.E() > this.leftMaxX) {
                    // At the right end the rule flips: before the 80% mark the ball rides the
                    // board, and at or beyond it the ball drops to rightMaxX, restY and
                    // checkSolved runs.
                    if (ball.E() + ball.D() / 2 < board.E() + board.D() * 0.8f) {
                        board.attachBall(ball);
                    } else {
                        board.attachBall(null);
                        ball.d(this.rightMaxX, this.restY);
                        Level015.this.checkSolved();
                    }
                }
            }
        }

    }

}
