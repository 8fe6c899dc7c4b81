/*
 * Builds a level where a ball, moved each frame by an input reading, must cross a field of sixteen
 * holes to reach one of two buttons. Each frame, Ball.a refreshes the ball's center and tests it
 * against every hole. On the first hole hit it calls fallInto, which stops movement, runs a drop
 * action and then respawn. A button fires once when the ball comes within its radius while its
 * pressed flag is true and Level083.this.fa() is false. respawn sets both flags back to true. The
 * reset button passes 0 and 480 to bounds.c and bounds.b. respawn passes back 135 and 345, but
 * only once cage and bounds exist.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.app.game.core.config.Config;
import f.app.game.core.logic.assets.AssetType;
import f.app.game.core.logic.level.base.BaseLevel;
import f.app.game.core.logic.services.Analytics;
import f.app.game.core.logic.services.DeviceServices;
import f.app.game.core.logic.services.SoundManager;
import f.app.game.core.ui.actors.Background;
import f.app.game.core.ui.actors.Background2;
import f.app.game.core.ui.actors.DoorGroup;
import f.app.game.core.ui.actors.LevelImage;
import f.app.game.core.ui.actors.TouchArea;
import f.e.a.g.B;
import f.e.a.g.t;
import f.e.a.g.z;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.b_2;
import f.e.a.k.a.e_2;
import f.e.a.k.a.j_2;

/**
 * Only Game holds the play logic; the outer class sets up the backdrop and the cage and wires both
 * to the game.
 */
public class Level083 extends BaseLevel {
    public Background2	background;
    public LevelImage  	cage;

    // Ball and holes
    public Game	game;



    /**
     * Owns the buttons, holes, ball and movement bounds; Ball and Button read holes, bounds and
     * ball through the enclosing instance.
     */
    private class Game extends e_2 {
        // Bounds
        public z bounds;

        // Holes
        public f.e.a.l.a_2<Hole> holes;
        /**
         * Holds the holes as one child so they are added before the ball and sit below it.
         */
        public e_2 holeGroup;

        // Ball
        public Ball ball;

        // Buttons
        public Button backButton, resetButton;

        /**
         * The order matters: Ball's constructor runs respawn, and bounds is assigned after the
         * ball while cage is assigned only after Game returns, so that first respawn skips its
         * cage and bounds branch.
         */
        private Game() {
            // Buttons
            backButton  = new Button(65,  25, 15, new Runnable() { @Override public void run() { Level083.this.Z(); }});
            b(backButton);

            // Passes 0 and 480 to bounds.c and bounds.b and runs a 3 s action on the cage; respawn
            // later passes back 135 and 345, the first and third values bounds was built with.
            resetButton = new Button(440, 20, 15, new Runnable() { @Override public void run() {
                SoundManager.getInstance().playAppear();
                cage.a(a_2.b(0, 300, 3, t.O));
                bounds.c(0.0f);
                bounds.b(480.0f);
            }});
            b(resetButton);

            // Holes
            holes = new f.e.a.l.a_2<>();
            // The first eight holes are built with isBig true (radius 22); the remaining eight use
            // false (radius 16).
            holes.add(new Hole(45,  80,  true));
            holes.add(new Hole(120, 70,  true));
            holes.add(new Hole(140, 20,  true));
            holes.add(new Hole(200, 105, true));
            holes.add(new Hole(260, 70,  true));
            holes.add(new Hole(275, 5,   true));
            holes.add(new Hole(350, 100, true));
            holes.add(new Hole(370, 10,  true));

            holes.add(new Hole(75,  110, false));
            holes.add(new Hole(165, 55,  false));
            holes.add(new Hole(220, 40,  false));
            holes.add(new Hole(305, 80,  false));
            holes.add(new Hole(315, 52,  false));
            holes.add(new Hole(370, 45,  false));
            holes.add(new Hole(410, 60,  false));
            holes.add(new Hole(450, 100, false));

            holeGroup = new e_2();
            for (Hole h : holes) holeGroup.b(h);
            b(holeGroup);

            // Ball
            ball = new Ball();
            b(ball);

            // Bounds
            bounds = new z(135, -5, 345, 125);

        }

        /**
         * A target the ball triggers by proximity rather than by touch; radius sets the trigger
         * range.
         */
        private class Button extends e_2 {
            public B center;

            public boolean      pressed;
            public final float        radius;
            public final Runnable     action;

            /**
             * Clears pressed before running the action, so the check in a() cannot fire the same
             * button again on the next frame until respawn sets it back to true.
             */
            public final void fire() {
                pressed = false;
                action.run();
            }

            @Override public void a(float delta) {
                super.a(delta);

                // Fires only while pressed is set and fa() is false, comparing
                // center.a(ball.center) against this button's radius.
                if (pressed && !Level083.this.fa()) {
                    if (center.a(ball.center) < radius) {
                        fire();
                    }
                }
            }

            private Button(float x, float y, float radius, Runnable action) {
                this.radius = radius;
                this.action = action;

                d(x, y);

                center = new B(x, y);

                b_2 s = new LevelImage(Level083.this.C, "button.png");
                // Offsets the image by the negated halves of s.D() and s.p(), so the picture is
                // placed around the button's origin, matching how center is stored.
                s.d(-s.D() / 2.0f, -s.p() / 2.0f);

                b(s);

                // A new button starts armed.
                pressed = true;

                // Debug
                if (Config.DEBUG)
                    b(new TouchArea(-2, -2, 4, 4));
                // The second debug area spans 2 * radius on each side, e.g. 30 for both buttons,
                // which use radius 15.
                if (Config.DEBUG) {
                    b(new TouchArea(-radius, -radius, radius *2, radius *2));
                }
            }
        }

        private class Hole extends e_2 {
            public B center;
            public float	radius;

            private Hole(float x, float y, boolean isBig) {
                super();

                d(x, y);

                center = new B(x, y);

                // Radius and image name come from the same flag: true gives 22 and hole_big.png,
                // false gives 16 and hole_small.png, so a big hole's debug square spans 44.
                radius 				= isBig ? 22 : 16;

                b_2 s 		    = new LevelImage(Level083.this.C, "hole_" + (isBig ? "big" : "small") + ".png");
                s.d(-s.D() /2, -s.p() /2);

                b(s);

                // debug
                if (Config.DEBUG) {
                    b(new TouchArea(-2, -2, 4, 4));
                }
                if (Config.DEBUG) {
                    b(new TouchArea(-radius, -radius, radius * 2, radius * 2));
                }
            }
        }

        private class Ball extends e_2 {
            public boolean active;

            public B center, start;

            private Ball() {
                b_2 s = new LevelImage(Level083.this.C, "ball.png");
                // A fixed offset for the ball image, unlike the half-size offsets used for buttons
                // and holes.
                s.d(-21.0f, -8.0f);
                b(s);

                a(j_2.disabled);

                // Debug
                if (Config.DEBUG) {
                    b(new TouchArea(-2, -2, 4, 4));
                }

                // Coordinates
                center = new B();
                // Respawn target: the ball is first placed 600 above this y (110 + 600 = 710),
                // then moved to (290, 110).
                start  = new B(290, 110);


                // Place the ball outside the screen and move in
                respawn();
            }

            @Override public void a(float delta) {
                super.a(delta);

                // The ball stays still until the last step of respawn's action sets active;
                // fallInto clears it again.
                if (!active) return;

                // Check the center
                center.b(E(), F());

                // center is refreshed from E() and F() just above, so the holes are tested against
                // this frame's position, and only the first hole hit takes the ball.
                for (Hole h : holes) {
                    if (center.a(h.center) < h.radius) { fallInto(h); break; }
                }

                // Velocity
                float dt	= f.e.a.g_2.b.c();

                // Speed factor: the step is reading * dt * 50, so a reading of 1 at dt = 0.02
                // gives a step of 1.0.
                float sp 	= 50;
                float dx 	= f.e.a.g_2.d.c() * dt * sp;
                float dy 	= f.e.a.g_2.d.e() * dt * sp;

                // Keep within bounds
                dx = E() - dx;
                // The lower limit is bounds.getX() and the upper is bounds.getX() + bounds.b(), so
                // the values the reset button and respawn write into bounds change how far the
                // ball may go.
                dx = f.e.a.g.u.a(dx, bounds.getX(), bounds.getX() +bounds.b());

                dy = F() - dy;
                dy = f.e.a.g.u.a(dy, bounds.getY(), bounds.getY() +bounds.a());

                j(dx);
                k(dy);
            }

            /**
             * Runs both at construction and after every fall. The guard covers construction, when
             * cage and bounds are still null.
             */
            public final void respawn() {
                if (cage != null && bounds != null) {
                    // Put the cage back down
                    cage.a(a_2.b(0, -10, 1, t.n));

                    bounds.c(135.0f);
                    bounds.b(345.0f);

                    // Enable buttons again
                    backButton.pressed = true;
                    resetButton.pressed = true;
                }

                f(2.0f);

                // The ball's position jumps to 600 above the start point. The action chain runs
                // two 1.5 s steps, then a runnable logs an event and re-enables movement.
                d(start.d, start.e + 600);
                a(a_2.b(a_2.a(a_2.b(start.d, start.e, 1.5f, t.R),
                        a_2.d(1, 1, 1.5f, t.R)),
                        a_2.a(new Runnable(){
                            @Override
                            public void run() {
                                Analytics.getInstance().logEvent("true");
                                active = true;
                            }
                        })));
            }

            /**
             * Called from a() after the first hole hit, and the loop breaks right after it.
             */
            public final void fallInto(Hole h) {
                DeviceServices.getInstance().vibrate();
                SoundManager.getInstance().playDrop();

                Analytics.getInstance().logEvent("drop");

                // Cleared before the action starts, so a() returns early during the drop and no
                // second hole or movement step is applied.
                active = false;

                // Runs two 0.5 s actions toward the hole's E() and F() and toward 0, then a 0.5 s
                // action, then respawn, which restarts the cycle.
                ball.a(a_2.b(
                        a_2.a(
                                a_2.b(h.E(), h.F(),
                                0.5f, t.y),
                                a_2.d(0.0f, 0.0f,
                                        0.5f, t.v)
                        ),
                        a_2.b(0.5f),
                        a_2.a(new Runnable() { @Override public void run() { respawn(); }
                        })
                ));
            }
        }
    }

    /**
     * Sets the level number to 83 and registers the textures the stage uses before the level is
     * built.
     */
    public Level083() {
        // Declaration
        C = 83;

        // Assets
        LevelImage.a(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        LevelImage.a(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        LevelImage.a(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    /**
     * Game is created before the cage, so cage is still null during the ball's first respawn.
     */
    @Override public void aa() {
        super.aa();

        // Background
        b(new Background("gfx/game/stages/09/bg.jpg"));

        background = new Background2(C, "gfx/game/stages/09/", true);
        // Level084 and Level085 use the same four values.
        background.d(109.0f, 120.0f, 238.0f, 120.0f);
        background.a(DoorGroup.Orientation.VERTICAL);
        b(background);

        // Ball and holes
        game = new Game();
        b(game);

        // Cage
        cage = new LevelImage(C, "cage.png", 0.0f, -10.0f, this);
        cage.W();
    }

    @Override public void ha() {
        background.Z();
    }

    /**
     * Returns true unconditionally.
     */
    @Override public boolean Y() {
        return true;
    }

}
