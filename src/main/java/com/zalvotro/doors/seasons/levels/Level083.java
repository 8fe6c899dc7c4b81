/*
 * A tilt-maze level with a falling ball and a cage. The ball's `act` moves the ball by the
 * accelerometer inside `rectangle` and drops it into any hole it comes close to. The drop then
 * runs `reset`, which restores the cage, the bounds and both buttons before dropping the ball in
 * again. The buttons read the ball's shared `pos`. `button1` lifts the cage and widens the bounds
 * so the ball can reach `button0`, and `button0` calls `checkSuccess`.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Door;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level083 extends GameScene {

    /**
     * Starts at y -10; `button1` slides it up to y 300, and every ball reset after `create` slides
     * it back to -10.
     */
    private Sprite cage;
    private Entry entry;
    private Game game;

    public Level083() {
        super();
        levelNumber = 83;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door1.png");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    @Override
    public void create() {
        super.create();

        // background
        Background background = new Background("gfx/game/stages/09/bg.jpg");
        addActor(background);

        // entry
        entry = new Entry(levelNumber, "gfx/game/stages/09/", true);
        entry.setPosition(109, 120, 238, 120);
        entry.setType(Door.Type.VERTICAL);
        addActor(entry);

        // game
        game = new Game();
        addActor(game);

        cage = new Sprite(levelNumber, "cage.png", 0, -10, this);
        cage.touchableOff();
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }

    private class Game extends Group {

        private Array<Hole> holes;
        private Group field;
        private Ball ball;
        /**
         * At x 65 this button lies left of the initial bounds' minimum x of 135, so the ball can
         * reach it only after `button1` has widened `rectangle` to start at 0.
         */
        private Button button0 = new Button(65, 25, 15, new Runnable() {
            @Override
            public void run() {
                // success
                checkSuccess();
            }
        });

        /**
         * At (440, 20) this button is inside the initial bounds. Its callback uses `rectangle`,
         * which is assigned later in the constructor; that works because callbacks run only from
         * `act`, after construction.
         */
        private Button button1 = new Button(440, 20, 15, new Runnable() {
            @Override
            public void run() {
                AudioManager.instance().playExcellent();

                cage.addAction(Actions.moveTo(0, 300, 3, Interpolation.swingOut));
                // Widening to x 0 with width 480 makes the clamp range 0..480 instead of 135..480.
                rectangle.setX(0);
                rectangle.setWidth(480);
            }
        });
        /**
         * Bounds for the ball's position: x is clamped to [x, x + width] and y to [y, y + height].
         * Initially that is 135..480 by -5..120.
         */
        private Rectangle rectangle;

        private Game() {

            addActor(button0);
            addActor(button1);

            // The ball drops into the first hole in this list that it comes within radius of, so
            // list order decides which hole wins when two overlap.
            holes = new Array<Hole>();
            holes.add(new Hole(45, 80, true));
            holes.add(new Hole(120, 70, true));
            holes.add(new Hole(140, 20, true));
            holes.add(new Hole(200, 105, true));
            holes.add(new Hole(260, 70, true));
            holes.add(new Hole(275, 5, true));
            holes.add(new Hole(350, 100, true));
            holes.add(new Hole(370, 10, true));



            holes.add(new Hole(75, 110, false));
            holes.add(new Hole(165, 55, false));
            holes.add(new Hole(220, 40, false));
            holes.add(new Hole(305, 80, false));
            holes.add(new Hole(315, 52, false));
            holes.add(new Hole(370, 45, false));
            holes.add(new Hole(410, 60, false));
            holes.add(new Hole(450, 100, false));

            field = new Group();
            for (Hole hole:holes){
                field.addActor(hole);
            }
            addActor(field);

            // The ball is built before `rectangle` is assigned, so the `reset` run by its
            // constructor finds `rectangle` null and skips restoring the bounds.
            ball = new Ball();
            addActor(ball);

            rectangle = new Rectangle(135, -5, 345, 125);
        }

        private class Button extends Group{

            private final float radius;
            private final Runnable callback;
            public Vector2 pos;
            /**
             * Cleared on press so the callback runs once per ball drop-in; `Ball.reset` sets it
             * back to true.
             */
            public boolean isActive;

            private Button(float x, float y, float radius, Runnable callback) {
                this.radius = radius;
                this.callback = callback;

                setPosition(x, y);
                pos = new Vector2(x, y);

                Sprite sprite = new Sprite(levelNumber, "button.png");
                sprite.setPosition(-sprite.getWidth()/2f, -sprite.getHeight()/2);
                addActor(sprite);

                isActive = true;
            }

            @Override
            public void act(float delta) {
                super.act(delta);

                // `ball.pos` is refreshed only while the ball is active, and only before the ball
                // moves in its own `act`. So this test sees the ball's position as of that
                // refresh. `isSuccess()` stops presses once the level is solved.
                if (isActive && !isSuccess() && pos.dst(ball.pos) < radius){
                    press();
                }
            }

            private void press() {
                isActive = false;
                callback.run();
            }
        }

        private class Hole extends Group {

            public Vector2 pos;
            public float radius;

            private Hole(float x, float y, boolean isBig) {
                setPosition(x, y);
                pos = new Vector2(x, y);
                // Big holes catch the ball within 22 units of their centre, small ones within 16.
                radius =  isBig ? 22:16;

                Sprite sprite = new Sprite(levelNumber, "hole_" + (isBig ? "big":"small") + ".png");
                sprite.setPosition(-sprite.getWidth()/2f, -sprite.getHeight()/2);
                addActor(sprite);
            }
        }

        private class Ball extends Group {
            /**
             * False while the ball falls into a hole or drops in from above, so tilting and hole
             * checks pause during those animations.
             */
            private boolean isActive;
            public Vector2 pos;
            private Vector2 startPos;

            private Ball() {
                Sprite sprite = new Sprite(levelNumber, "ball.png");
                sprite.setPosition(-21, -8);
                addActor(sprite);
                setTouchable(Touchable.disabled);

                pos = new Vector2();
                startPos = new Vector2(290, 110);

                reset();
            }

            @Override
            public void act(float delta) {
                super.act(delta);

                if (isActive){

                    // The position is refreshed before the hole test, so `pos` holds the position
                    // from before this frame's move; buttons read the same value.
                    pos.set(getX(), getY());
                    for (Hole hole:holes){
                        if (pos.dst(hole.pos) < hole.radius){
                            drop(hole);
                            break;
                        }
                    }

                    // The speed is 50 units per second per unit of acceleration, with the sign
                    // inverted. For example, with deltaTime 0.02 and accelerometer X 3, x drops by
                    // 0.02 × 50 × 3 = 3. The frame time comes from `Gdx.graphics`, not from the
                    // `delta` argument.
                    float deltaTime = Gdx.graphics.getDeltaTime();
                    float x = getX() - deltaTime * 50  * Gdx.input.getAccelerometerX();
                    float y = getY() - deltaTime * 50  * Gdx.input.getAccelerometerY();

                    // Clamping each axis separately lets the ball slide along an edge instead of
                    // stopping dead.
                    setX(MathUtils.clamp(x, rectangle.getX(), rectangle.getX() + rectangle.getWidth()));
                    setY(MathUtils.clamp(y, rectangle.getY(), rectangle.getY() + rectangle.getHeight()));
                }
            }

            private void drop(final Hole hole) {
                VibrateManager.instance().vibrate();

                AudioManager.instance().playClick();

                LogManager.instance().log("drop");
                // Deactivating first keeps the hole loop and the tilt from running again while the
                // ball slides in.
                isActive = false;

                // The ball slides to the hole centre while shrinking to scale 0 over 0.5 s, waits
                // another 0.5 s, then re-enters through `reset`.
                ball.addAction(Actions.sequence(
                        Actions.parallel(Actions.moveTo(hole.getX(), hole.getY(), 0.5f, Interpolation.sineIn), Actions.scaleTo(0, 0, 0.5f, Interpolation.pow5In)),
                        Actions.delay(0.5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                reset();
                            }
                        })
                ));
            }

            private void reset() {

                // On the first call, from the Ball constructor, `cage` is still null because
                // `create` assigns it after building Game, and `rectangle` is also null. The guard
                // skips the restore step in that case.
                if (cage != null && rectangle != null ){
                    cage.clearActions();
                    cage.addAction(Actions.moveTo(0, -10, 1, Interpolation.pow3In));
                    rectangle.setX(135);
                    rectangle.setWidth(345);
                    button0.isActive = true;
                    button1.isActive = true;

                }


                // Each drop-in starts at double scale, 600 units above `startPos`. It bounces down
                // and back to scale 1 over 1.5 s and becomes active only when that sequence ends.
                setScale(2);
                setPosition(startPos.x, startPos.y + 600);
                addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(startPos.x, startPos.y, 1.5f, Interpolation.bounceOut),
                                Actions.scaleTo(1, 1, 1.5f, Interpolation.bounceOut)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                LogManager.instance().log("true");
                                isActive = true;
                            }
                        })
                ));
            }
        }
    }
}
