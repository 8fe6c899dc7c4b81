/*
 * Runs a sliding-block puzzle on a Box2D world with zero gravity. The corner area and the
 * background run opposite animations on the puzzle, chosen by puzzle.J(). PuzzleWorld builds walls
 * with a channel out of the right side that ends in a stopper edge, places twelve dynamic blocks
 * each jointed to the left wall along its own axis, and lets the player drag blocks with mouse
 * joints anchored to the bottom wall. Each frame it steps the world and copies body positions onto
 * the block images. A contact involving the stopper calls checkSuccess. start clears items and
 * animates the puzzle before the door opens.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;

import app.game.engine.core.logic.GameApp;
import app.game.engine.core.logic.assets.AssetType;
import app.game.engine.core.logic.managers.DebugLog;
import app.game.engine.core.logic.managers.ItemManager;
import app.game.engine.core.logic.managers.ResourceManager;
import app.game.engine.core.logic.managers.SoundManager;
import app.game.engine.core.logic.scenes.levels.BaseLevel;
import app.game.engine.core.ui.actors.ClickArea;
import app.game.engine.core.ui.actors.Door;
import app.game.engine.core.ui.actors.LevelBackground;
import app.game.engine.core.ui.actors.LevelImage;
import f.e.a.g.B;
import f.e.a.g.t;
import f.e.a.j.a.j_2;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.b_2;
import f.e.a.k.a.c.f_2;

public class Level037 extends BaseLevel {

    public Door door;
    public ClickArea area;
    public Puzzle puzzle;

    public Level037() {
        levelNumber = 37;

        // The hit sound is registered in the constructor, before create runs, because
        // PuzzleWorld's constructor fetches it from ResourceManager under the same path.
        LevelImage.addAsset(AssetType.SOUND,
                "sfx/levels/wood_hit.mp3");
    }

    @Override
    public void create() {
        super.create();

        LevelBackground background = new LevelBackground(levelNumber);
        background.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                // Acts only when puzzle.J() is true, the opposite of the area listener's test, so
                // in any one state only one of the two listeners does anything.
                if (puzzle.J()) {
                    SoundManager.getInstance().playClick();

                    puzzle.a(a_2.b(a_2.b(
                            0.3f, t.y),
                            a_2.a()));
                }
            }
        });

        door = new Door(levelNumber);
        door.d(120, 128, 236, 128);

        area = new ClickArea(0, 0, 150, 200);
        area.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                if (!puzzle.J()) {
                    SoundManager.getInstance().playClick();

                    puzzle.a(a_2.b(a_2.d(),
                            a_2.a(0.3f, t.z)));
                }
            }
        });

        // The previous puzzle was cleared when the level was left, so its world is released here.
        if (puzzle != null) {
            // Box2D worlds hold native memory that only dispose frees, so without this each
            // re-creation would leave the old world allocated; the debug renderer is released with
            // it.
            puzzle.debugRenderer.dispose();
            puzzle.world.physicsWorld.dispose();
        }
        puzzle = new Puzzle();
        puzzle.b(false);
        puzzle.n().M=0;

        b(background);
        b(door);
        b(area);
        b(puzzle);
    }

    @Override
    public void start() {
        SoundManager.getInstance().playSuccess();

        // Perform the start animation.
        ItemManager.getInstance().clear();
        area.L();
        puzzle.a(a_2.b(a_2.b(1.0f),
                a_2.a(0, -600, 0.7f, t.N),
                a_2.a(),
                a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        door.open();
                    }
                })));
    }

    @Override
    public boolean check() {
        // Always true, so success hinges only on where checkSuccess is called, which is the
        // stopper contact set up in createWalls.
        return true;
    }

    /**
     * Holds the board image, the group that receives every block image, and the physics world;
     * debugRenderer is declared here but filled by PuzzleWorld's constructor.
     */
    private class Puzzle extends f.e.a.k.a.e_2 {

        public LevelImage background = new LevelImage(levelNumber, "puzzle_bg.png");
        public f.e.a.k.a.e_2 blocks;
        public f.e.a.j.a.b_2 debugRenderer;
        public PuzzleWorld world;

        private Puzzle() {
            background.d(3, 0);
            blocks = new f.e.a.k.a.e_2();

            // World.
            world = new PuzzleWorld();

            b(background);
            b(blocks);
            b(world);
        }

        /**
         * Owns the Box2D world and all its bodies. The constructor order matters: createWalls must
         * set leftWall and groundBody before any addBlock joint uses them, and blockShape is
         * disposed after the last addBlock, so no block can be added once construction ends.
         */
        private class PuzzleWorld extends b_2 {

            public final float originX;
            public final float originY;
            public final float areaWidth;
            public final float areaHeight;
            public final int columns;
            public final int rows;
            public B axis;
            public f.e.a.j.a.a_2 blockBodyDef;
            public f.e.a.e.a_2 camera = GameApp.getInstance().getScreen().getStage().p();
            public World physicsWorld;
            public f.e.a.l.a_2<Body> bodies;
            public PolygonShape blockShape;
            public Body groundBody;
            public Body leftWall;
            public Body bottomWall;
            public final f.e.a.g.e_2 mainBlock;
            public f.e.a.b.b_2 hitSound;
            public final float blockWidth;
            public final float blockHeight;
            public final float marginX;
            public final float marginY;

            private PuzzleWorld() {
                debugRenderer = new f.e.a.j.a.b_2(true, true, true, true, true, true);

                // With zero gravity, blocks move only when dragged or pushed by other blocks.
                B gravity = new B(0, 0);
                physicsWorld = new World(gravity, true);

                bodies = new f.e.a.l.a_2<Body>();

                originX = 60;
                originY = 265;
                areaWidth = 360;
                areaHeight = 360;
                columns = 6;
                rows = 6;

                // The walls get 5 extra units each way, so their box is 365 by 365, centred on
                // (242.5, 447.5).
                createWalls(originX, originY,
                        areaWidth + 5, areaHeight + 5);

                // With the 360-unit board split into 6 columns and rows, each cell is 60 units: a
                // 56-unit block plus a margin of 2 on each side.
                blockWidth = 56;
                blockHeight = 56;
                marginX = 2;
                marginY = 2;

                blockBodyDef = new f.e.a.j.a.a_2();
                blockBodyDef.a = f.e.a.j.a.a_2.a_3.DynamicBody;
                blockShape = new PolygonShape();
                axis = new B();

                // mainBlock marks cell (2, 3); addBlock(2, 3, 2, false) below is that block, and
                // it is the horizontal block in row 3, whose span of 447 to 503 on y lies inside
                // the right-hand opening of 440.2 to 513.2.
                mainBlock = new f.e.a.g.e_2(2, 3);
                addBlock(0, 0, 2, false);
                addBlock(0, 4, 2, false);
                addBlock(0, 5, 2, false);
                addBlock(1, 1, 3, true);

                addBlock(2, 0, 2, false);
                addBlock(2, 1, 3, false);
                addBlock(2, 2, 3, false);
                addBlock(2, 3, 2, false);
                addBlock(2, 4, 2, true);

                addBlock(4, 3, 2, true);
                addBlock(4, 5, 2, false);
                addBlock(5, 2, 3, true);
                // blockShape is shared by every createBlockBody call, so it can only be disposed
                // after the last block is made.
                blockShape.dispose();

                f(800, 480);

                addDragListener();

                hitSound = (f.e.a.b.b_2) ResourceManager.getInstance().get(
                        "sfx/levels/wood_hit.mp3");
            }

            @Override
            public void a(float delta) {
                // Once isCompleted is true the world is no longer stepped and the images are no
                // longer moved.
                if (!isCompleted()) {
                    // The step ignores delta and always advances 1/60 second; the last argument,
                    // 2, is the position iteration count.
                    physicsWorld.a(
                            1 / 60f,
                            6, // Velocity iterations.
                            2);

                    // Move the views to the corresponding bodies.
                    physicsWorld.a(bodies);
                    // bodies is filled only by the call above, since nothing else in the level
                    // adds to it; wall bodies carry no image and are skipped by the null test.
                    for (Body body : bodies) {
                        LevelImage userData = (LevelImage) body.d();
                        if (userData != null) {
                            B position = body.c();
                            // Worked case for the main block: its body sits at (238, 475), so its
                            // image goes to 238 minus half its D() and to 475 minus half its p()
                            // minus 200; the extra 200 sets every image 200 units lower than its
                            // body.
                            position.d -= userData.D() / 2;
                            position.e -= userData.p() / 2 + 200;
                            userData.d(position.d, position.e);
                        }
                    }
                }
            }

            @Override
            public void a(f.e.a.e.a.a_2 batch, float parentAlpha) {

            }

            public final void addDragListener() {
                BaseLevel level = Level037.this;
                level.b(new f.e.a.k.a.c.i_2() {
                    public Body hitBody = null;
                    public B touchPoint = new B();
                    public j_2 queryCallback = new j_2() {
                        @Override
                        public boolean a(Fixture fixture) {
                            // Returns false as soon as a fixture contains the touch point,
                            // recording its body; returning true lets the query keep looking.
                            if (fixture.a(touchPoint.d, touchPoint.e)) {
                                hitBody = fixture.a();
                                return false;
                            }
                            return true;
                        }
                    };
                    public B targetPoint = new B();
                    public MouseJoint joint = null;

                    @Override
                    public boolean a(f.e.a.k.a.f_2 event, float x, float y,
                                    int pointer, int button) {
                        // Only the first pointer starts a drag, and only while the level is
                        // unfinished and puzzle.J() is true.
                        if (!isCompleted() && pointer <= 0 && puzzle.J()) {
                            // Grab the touched block with a mouse joint.
                            touchPoint.b(x, y);
                            event.c().b(touchPoint);
                            hitBody = null;
                            // A box 0.0002 units wide around the point gathers candidate fixtures;
                            // the callback then keeps one that actually contains the point.
                            physicsWorld.a(queryCallback,
                                    touchPoint.d - 0.0001f, touchPoint.e - 0.0001f,
                                    touchPoint.d + 0.0001f, touchPoint.e + 0.0001f);
                            // The bottom wall anchors every mouse joint, so it is rejected as a
                            // drag target.
                            if (hitBody == groundBody) {
                                hitBody = null;
                            }
                            if (hitBody != null) {
                                SoundManager.getInstance().playClick();

                                f.e.a.j.a.a.e_2 def = new f.e.a.j.a.a.e_2();
                                DebugLog.getInstance().trace("hitBody");
                                def.b = groundBody;
                                def.c = hitBody;
                                def.d = true;
                                def.e.b(touchPoint.d, touchPoint.e);
                                // The f_3 value is 1000 times the body's b() value, so it differs
                                // from block to block.
                                def.f_3 = 1000.0f * hitBody.b();
                                joint = (MouseJoint) physicsWorld.a(def);
                                hitBody.a(true);
                            }
                            return super.a(event, x, y, pointer, button);
                        }
                        return true;
                    }

                    @Override
                    public void b(f.e.a.k.a.f_2 event, float x, float y, int pointer) {
                        // Only pointer 0 moves the joint; the converted point is copied into
                        // targetPoint before it is handed to the joint.
                        if (joint != null && pointer == 0) {
                            touchPoint.b(x, y);
                            event.c().b(touchPoint);
                            targetPoint.b(touchPoint.d, touchPoint.e);
                            joint.a(targetPoint);
                        }
                        super.b(event, x, y, pointer);
                    }

                    @Override
                    public void b(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                        if (joint != null && pointer == 0) {
                            SoundManager.getInstance().playClick();
                            // The joint is removed from the world and the reference dropped, so
                            // later drag events skip the target update until a new touch grabs a
                            // block.
                            physicsWorld.a(joint);
                            joint = null;
                        }
                        super.b(event, x, y, pointer, button);
                    }
                });
            }

            public final void createWalls(float left, float bottom,
                            float width, float height) {
                // Board walls with an opening on the right that ends at the stopper.
                f.e.a.j.a.a_2 bodyDef = new f.e.a.j.a.a_2();
                // All eight wall bodies share this centre, so every edge below is given relative
                // to the middle of the box.
                bodyDef.b.b(
                        left + width / 2,
                        bottom + height / 2);
                Body topWall = physicsWorld.a(bodyDef);
                bottomWall = physicsWorld.a(bodyDef);
                leftWall = physicsWorld.a(bodyDef);
                Body rightA = physicsWorld.a(bodyDef);
                Body rightB = physicsWorld.a(bodyDef);
                Body rightC = physicsWorld.a(bodyDef);
                Body rightD = physicsWorld.a(bodyDef);
                Body stopperBody = physicsWorld.a(bodyDef);
                EdgeShape groundBox = new EdgeShape();
                float x1 = -width / 2;
                float x2 = width / 2;
                float xn = x2;
                float y1 = height / 2;
                float y2 = y1;
                float yn = -height / 2;
                float yx = yn;
                groundBox.a(x1, y2, x2, y2);
                topWall.a(groundBox, 0.0f);
                groundBox.a(x1, yn, x2, yn);
                bottomWall.a(groundBox, 0.0f);
                groundBox.a(x1, yn, x1, y2);
                leftWall.a(groundBox, 0.0f);
                // Worked with width and height 365: the right side is closed from -182.5 up to
                // -7.3 and from 65.7 up to 182.5, leaving a 73-unit gap. rightC and rightD run
                // 36.5 units out from x = 182.5 along the gap's edges, and the stopper closes that
                // channel at x = 219.
                groundBox.a(xn, yx, xn, -height * 0.02f);
                rightA.a(groundBox, 0.0f);
                groundBox.a(xn, height * 0.18f, xn, height * 0.5f);
                rightB.a(groundBox, 0.0f);
                groundBox.a(xn, -height * 0.02f, xn + width * 0.1f, -height * 0.02f);
                rightC.a(groundBox, 0.0f);
                groundBox.a(xn, height * 0.18f, xn + width * 0.1f, height * 0.18f);
                rightD.a(groundBox, 0.0f);
                groundBox.a(xn + width * 0.1f, -height * 0.02f, xn + width * 0.1f, height * 0.18f);
                stopperBody.a(groundBox, 0.0f);
                groundBox.dispose();

                physicsWorld.a(new f.e.a.j.a.d_2() {
                    @Override
                    public void a(Contact contact, Manifold oldManifold) {

                    }

                    @Override
                    public void b(Contact contact) {
                        // Each contact reported through b plays the hit sound at the current
                        // volume, whichever bodies are involved.
                        hitSound.a(SoundManager.getInstance().getVolume());

                        // Ending condition.
                        if (contact.a().a().equals(stopperBody) ||
                            contact.b().a().equals(stopperBody)) {
                            checkSuccess();
                        }
                    }

                    @Override
                    public void a(Contact contact, ContactImpulse impulse) {

                    }

                    @Override
                    public void a(Contact contact) {
                    }
                });
                // The bottom wall anchors the mouse joints.
                groundBody = bottomWall;
            }

            public final void addBlock(int col, int row, int len, boolean vertical) {
                float w, h;
                if (vertical) {
                    w = blockWidth;
                    h = len * blockHeight;
                } else {
                    w = len * blockWidth;
                    h = blockHeight;
                }
                // Worked case, addBlock(0, 0, 2, false): w is 112 and h is 56, so x = 60 + 0 + 2 +
                // 56 = 118 and y = 265 + 0 + 2 + 28 = 295, the centre of a block covering its two
                // cells less the margins.
                float x = originX + col * (blockWidth + marginX * 2) + marginX + w / 2;
                float y = originY + row * (blockHeight + marginY * 2) + marginY + h / 2;
                // axis is one reused vector: (1, 0) for horizontal blocks and (0, 1) for vertical
                // ones, handed to createBlockBody as the joint direction.
                axis.b(vertical ? 0.0f : 1.0f,
                        vertical ? 1.0f : 0.0f);
                Body body = createBlockBody(x, y, w, h, axis);

                String texName = "block_" + len + ".png";
                // Only the block whose col and row match mainBlock gets the main image; the rest
                // use the image named by their length, such as block_3.png.
                if (mainBlock.a == col && mainBlock.b == row) {
                    texName = "block_main.png";
                }
                LevelImage actor = new LevelImage(levelNumber, texName);
                if (vertical) {
                    actor.U();
                    actor.e(90);
                }

                blocks.b(actor);
                // The image becomes the body's user data, which the per-frame loop reads back to
                // place it.
                body.a(actor);
            }

            public final Body createBlockBody(float x, float y,
                             float w, float h, B dir) {
                Body body;
                {
                    // Create bodies.
                    blockBodyDef.b.b(x ,y);
                    // Half sizes: a 112 by 56 block gives 56 and 28.
                    blockShape.a(w / 2, h / 2);
                    f.e.a.j.a.f_2 fixtureDef = new f.e.a.j.a.f_2();
                    fixtureDef.a = blockShape;
                    body = physicsWorld.a(blockBodyDef);
                    body.a(fixtureDef);

                    // Create joints.
                    f.e.a.j.a.a.f_2 jointDef = new f.e.a.j.a.a.f_2();
                    // Each block is jointed to the left wall at its own e() point, with dir as the
                    // direction, and jointDef.d is set to true as it is for the mouse joints.
                    jointDef.a(leftWall, body,
                            body.e(), dir);
                    jointDef.d = true;
                    physicsWorld.a(jointDef);
                }
                return body;
            }
        }
    }
}
