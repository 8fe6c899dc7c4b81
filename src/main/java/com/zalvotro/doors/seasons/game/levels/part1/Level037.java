/*
 * Builds a sliding-block level on a physics world. A region at the lower left opens a 6 by 6 board
 * whose blocks each slide along one axis only, and tapping the background closes it again. Blocks
 * are dragged through a mouse joint fed with touch points in stage coordinates, and each frame
 * PuzzleWorld steps the world and moves every block image after its body. The right wall has a gap
 * closed further out by moveBar, and a contact involving moveBar calls tryComplete. After that the
 * board sinks away and lock opens; because checkSolved returns true, reaching that contact is the
 * only test.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;
import math.GridCell;
import math.Point;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.appodeal.consent.ump2.Body;
import com.appodeal.consent.ump2.BodyDef;
import com.appodeal.consent.ump2.Box2DDebugRenderer;
import com.appodeal.consent.ump2.Contact;
import com.appodeal.consent.ump2.ContactImpulse;
import com.appodeal.consent.ump2.EdgeShape;
import com.appodeal.consent.ump2.Fixture;
import com.appodeal.consent.ump2.Manifold;
import com.appodeal.consent.ump2.PolygonShape;
import com.appodeal.consent.ump2.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import sound.SoundHandle;
import utils.Array2;

import app.assets2.AssetType;
import app.physics.ContactListener;
import app.physics.FixtureDef;
import app.physics.FixtureFilter;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import audio.ResourceManager;
import audio.SoundManager;
import audio.Tracker;
import audio.VibrationManager;
import physics.joints.MouseJointDef;
import physics.joints.PrismaticJointDef;

public class Level037 extends LevelBase {
    private Entrance lock;
    private DebugRegion button;
    private Puzzle puzzle;

    public Level037() {
        levelId = 37;
        // Registers the wood-hit sound under the same path PuzzleWorld later fetches from
        // ResourceManager.
        hintManager.add(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
    }

    @Override
    protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();
        VibrationManager.getInstance().vibrateDefault();
        // The opening region is removed so the board cannot be shown again while it sinks.
        button.remove();
        // After a 1 s pause the board drops 600 units and hides, and only then does lock open.
        puzzle.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.moveBy(0, -600, 0.7f,
                        Easing.sink),
                Actions.hide(),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        lock.open();
                    }
                })));
    }

    @Override
    protected boolean checkSolved() {
        // Always true: the level completes whenever tryComplete runs, and here only the moveBar
        // contact in createWalls calls it.
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();
        Actor bg = new BackgroundImage(levelId);
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closes the board only while it is visible; the hide at the end makes the opening
                // region's check pass again.
                if (puzzle.isVisible()) {
                    SoundManager.getInstance().playClickSound();
                    puzzle.addAction(Actions.sequence(
                            Actions.fadeOut(0.3f, Easing.easeIn),
                            Actions.hide()));
                }
            }
        });
        lock = new Entrance(levelId);
        lock.layout(120, 128, 236, 128);

        button = new DebugRegion(0, 0, 150, 200);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the board only when hidden. show comes before the fade so the puzzle is
                // drawn while alpha rises from the 0 set below.
                if (!puzzle.isVisible()) {
                    SoundManager.getInstance().playClickSound();

                    puzzle.addAction(Actions.sequence(
                            Actions.show(),
                            Actions.fadeIn(0.3f, Easing.easeOut)));
                }
            }
        });
        puzzle = new Puzzle();
        puzzle.setVisible(false);
        // The board starts hidden at alpha 0, the same state a background tap leaves it in.
        puzzle.getColor().a = 0;
        addActor(bg);
        addActor(lock);
        addActor(button);
        addActor(puzzle);
    }

    /**
     * Board container with the background image at the back, block images in blocks, and the world
     * actor on top. The world actor draws nothing itself; it steps the physics and places the
     * images.
     */
    class Puzzle extends Group {
        private Box2DDebugRenderer debugFlags;
        private PuzzleWorld world;
        private Group blocks;
        private FadeImage background = new FadeImage(levelId, "puzzle_bg.png");

        private Puzzle() {
            background.setPosition(3, 0);
            blocks = new Group();
            world = new PuzzleWorld();
            addActor(background);
            addActor(blocks);
            addActor(world);
        }

        /**
         * Owns the physics world and the board geometry. The constructor builds the walls before
         * the blocks because createBlockBody joins every block to anchorBody, which createWalls
         * creates.
         */
        class PuzzleWorld extends Actor {
            private Body frameBody;
            private Body bottomBody;
            private Body anchorBody;
            private World physicsWorld;
            private Array2<Body> bodies;

            private final float originX;
            private final float originY;
            private final float boardWidth;
            private final float boardHeight;
            private final int columns;
            private final int rows;
            private final float blockWidth;
            private final float blockHeight;
            private final float gapX;
            private final float gapY;

            private BodyDef bodyDef;
            private PolygonShape boxShape;
            private Point tmpVector;
            private final GridCell mainBlock;
            private SoundHandle hitSound;

            private PuzzleWorld() {
                debugFlags = new Box2DDebugRenderer(true, true, true, true, true, true);
                Point gravity = new Point(0, 0);
                // Zero gravity: blocks move only when dragged or pushed by other blocks.
                physicsWorld = new World(gravity, true);
                bodies = new Array2<>();
                originX = 60;
                originY = 265;
                boardWidth = 360;
                boardHeight = 360;
                columns = 6;
                rows = 6;
                // The frame is 5 units larger than the grid each way, so six 60-unit cells fit
                // inside with slack.
                createWalls(originX, originY, boardWidth + 5, boardHeight + 5);
                // Each cell is 60 units: a 56-unit block plus a 2-unit gap on both sides, as
                // addBlock computes.
                blockWidth = 56;
                blockHeight = 56;
                gapX = 2;
                gapY = 2;
                bodyDef = new BodyDef();
                bodyDef.type = BodyDef.BodyType.DynamicBody;
                boxShape = new PolygonShape();
                tmpVector = new Point();

                // Cell of the block that gets block_main.png. addBlock(2, 3, 2, false) puts a
                // horizontal two-cell block there, in the row that lines up with the gap in the
                // right wall.
                mainBlock = new GridCell(2, 3);
                // Arguments are column, row, length in cells and whether the block is vertical.
                // Vertical blocks extend upward from their row and horizontal ones rightward from
                // their column.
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
                // The shared shape is only needed while blocks are being built, so it is disposed
                // after the last addBlock.
                boxShape.dispose();
                setSize(800, 480);
                addDragListener();
                hitSound = ResourceManager.getInstance().getSound("sfx/levels/wood_hit.mp3");
            }

            // block body that can only slide along the given axis
            private Body createBlockBody(float x, float y, float width, float height, Point vector) {
                // bodyDef and boxShape are reused, so every call overwrites the position and size
                // left by the previous block. The joint ties the block to anchorBody, and
                // collideConnected keeps the block colliding with anchorBody's edge.
                bodyDef.b.set(x, y);
                boxShape.setAsBox(width / 2, height / 2);
                FixtureDef f = new FixtureDef();
                f.shape = boxShape;
                Body body = physicsWorld.createBody(bodyDef);
                body.createFixture(f);
                PrismaticJointDef joint = new PrismaticJointDef();
                joint.initialize(anchorBody, body, body.i(), vector);
                joint.collideConnected = true;
                physicsWorld.createJoint(joint);
                return body;

            }

            /**
             * Positions are block centers. For the main block (column 2, row 3, two cells,
             * horizontal) the width is 112 and the height 56, so x = 60 + 2 * 60 + 2 + 56 = 238
             * and y = 265 + 3 * 60 + 2 + 28 = 475.
             */
            private void addBlock(int column, int row, int size, boolean vertical) {
                float width = vertical ? blockWidth : blockWidth * size;
                float height = vertical ? blockHeight * size : blockHeight;
                float x = originX + column * (blockWidth + gapX * 2) + gapX + width / 2;
                float y = originY + row * (blockHeight + gapY * 2) + gapY + height / 2;
                // Slide axis: horizontal blocks move along x and vertical ones along y.
                tmpVector.set(vertical ? 0 : 1, vertical ? 1 : 0);
                Body body = createBlockBody(x, y, width, height, tmpVector);
                String imageName = "block_" + size + ".png";
                // Only the block starting at mainBlock's cell gets the main image, whatever its
                // size.
                if (mainBlock.column == column && mainBlock.row == row)
                    imageName = "block_main.png";
                FadeImage image = new FadeImage(levelId, imageName);
                // Vertical blocks reuse the horizontal art turned 90 degrees about its center, so
                // the turn leaves the image's center where act places it.
                if (vertical) {
                    image.centerOrigin();
                    image.setRotation(90);
                }
                blocks.addActor(image);
                // Attaches the image to its body; the wall bodies get no image.
                body.setUserData(image);
            }

            // board frame; the right side has an opening closed by a bar further out
            private void createWalls(float x, float y, float width, float height) {
                // All eight edge bodies share one definition placed at the frame center, so every
                // edge is given relative to it: half size 182.5 for the 365 by 365 frame centered
                // at (242.5, 447.5). The right side's gap runs from -0.02 to 0.18 of the height,
                // i.e. y 440.2 to 513.2. Two links lead 36.5 units out to moveBar at x 461.5; the
                // main block spans y 447 to 503, so it fits through the gap.
                BodyDef groundDef = new BodyDef();
                Point and = groundDef.b;
                and.set(x + width / 2, y + height / 2);
                Body groundBody = physicsWorld.createBody(groundDef);
                bottomBody = physicsWorld.createBody(groundDef);
                anchorBody = physicsWorld.createBody(groundDef);
                Body leftBorder = physicsWorld.createBody(groundDef);
                Body rightBorder = physicsWorld.createBody(groundDef);
                Body rightLink = physicsWorld.createBody(groundDef);
                Body rightLink1 = physicsWorld.createBody(groundDef);
                Body moveBar = physicsWorld.createBody(groundDef);
                EdgeShape groundPoly = new EdgeShape();
                groundPoly.set(-width / 2, +height / 2, +width / 2, +height / 2);
                groundBody.createFixture(groundPoly, 0.0F);
                groundPoly.set(-width / 2, -height / 2, +width / 2, -height / 2);
                bottomBody.createFixture(groundPoly, 0.0F);
                groundPoly.set(-width / 2, -height / 2, -width / 2, +height / 2);
                // This left edge is also the anchor of every block's prismatic joint.
                anchorBody.createFixture(groundPoly, 0.0F);
                groundPoly.set(+width / 2, -height / 2, +width / 2, -height * 0.02f);
                // This edge lies on the right side, from the bottom up to the gap; the next one
                // covers the right side from the gap to the top.
                leftBorder.createFixture(groundPoly, 0.0F);
                groundPoly.set(+width / 2, +height * 0.18f, +width / 2, +height * 0.5f);
                rightBorder.createFixture(groundPoly, 0.0F);
                groundPoly.set(+width / 2, -height * 0.02f, +width / 2 + width * 0.1f, -height * 0.02f);
                rightLink.createFixture(groundPoly, 0.0F);
                groundPoly.set(+width / 2, +height * 0.18f, +width / 2 + width * 0.1f, +height * 0.18f);
                rightLink1.createFixture(groundPoly, 0.0F);
                groundPoly.set(+width / 2 + width * 0.1f, -height * 0.02f, +width / 2 + width * 0.1f, +height * 0.18f);
                moveBar.createFixture(groundPoly, 0.0F);
                groundPoly.dispose();
                // Only d does anything. It plays the wood hit on each contact it receives and
                // calls tryComplete when either compared value equals moveBar. Only a block in the
                // main block's row fits through the gap to the bar.
                physicsWorld.setContactListener(new ContactListener() {
                    @Override
                    public void b(Contact contact) {

                    }

                    @Override
                    public void d(Contact contact) {
                        hitSound.play(SoundManager.getInstance().getSoundVolume());
                        if (contact.a().a().equals(moveBar) || contact.b().a().equals(moveBar)) {
                            tryComplete();
                        }
                    }

                    @Override
                    public void preSolve(Contact contact, Manifold oldManifold) {

                    }

                    @Override
                    public void postSolve(Contact contact, ContactImpulse impulse) {

                    }
                });
                // Grabs are anchored on the bottom edge's body, and touchDown refuses to grab that
                // body itself.
                frameBody = bottomBody;
            }

            /**
             * Steps the world by a fixed 1/60 s per frame whatever delta is, and stops once the
             * level is completed so blocks freeze while the board sinks. getBodies refills bodies
             * every frame, and only bodies with a non-null h value have an image moved.
             */
            @Override
            public void act(float delta) {
                if (!isCompleted()) {
                    physicsWorld.step((float) 1.0 / 60, 6, 2);
                    physicsWorld.getBodies(bodies);
                    for (Body b : bodies) {
                        FadeImage image = (FadeImage) b.h();
                        if (image != null) {
                            // The image's lower-left corner goes half its size left of and below
                            // the body point, then another 200 units lower.
                            Point point = b.g();
                            point.x -= image.getWidth() / 2;
                            point.y -= image.getHeight() / 2 + 200;
                            image.setPosition(point.x, point.y);
                        }
                    }
                }
            }


            @Override
            public void draw(Batch batch, float parentAlpha) {

            }

            /**
             * Registered on the whole level rather than the board, so drags are received anywhere.
             * Only the first pointer is used, and each grab makes one mouse joint, which touchUp
             * destroys.
             */
            private void addDragListener() {
                Level037.this.addListener(new DragListener() {
                    private MouseJoint mouseJoint = null;
                    private Body grabbedBody = null;
                    Point touchPoint = new Point();
                    Point targetPoint = new Point();


                    FixtureFilter queryCallback = new FixtureFilter() {
                        @Override
                        public boolean accept(Fixture fixture) {
                            // Keeps the first fixture whose shape contains the touch point and
                            // returns false there. Fixtures the tiny query box only overlaps are
                            // passed over.
                            if (fixture.testPoint(touchPoint.x, touchPoint.y)) {
                                grabbedBody = fixture.a();
                                return false;
                            }
                            return true;
                        }
                    };


                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Returns true even when the touch is ignored, so the listener still gets
                        // the rest of the gesture.
                        if (isCompleted() || (pointer > 0) || !puzzle.isVisible()) {
                            return true;
                        }
                        touchPoint.set(x, y);
                        // Bodies are placed in stage coordinates, so the local touch is converted
                        // before querying.
                        event.getListenerActor().localToStageCoordinates(touchPoint);
                        grabbedBody = null;
                        // A box 0.0002 units wide around the point finds candidate fixtures;
                        // accept then tests the exact point.
                        float dx = 0.0001f;
                        physicsWorld.QueryAABB(queryCallback, touchPoint.x - dx,
                                touchPoint.y - dx, touchPoint.x + dx, touchPoint.y + dx);
                        if (grabbedBody == frameBody)
                            grabbedBody = null;
                        if (grabbedBody != null) {
                            SoundManager.getInstance().playClickSound();
                            MouseJointDef mouseDef = new MouseJointDef();
                            Tracker.getInstance().trackEvent("hitBody");
                            // The joint pulls grabbedBody toward the target, with frameBody as its
                            // other end. collideConnected keeps the grabbed block colliding with
                            // that body.
                            mouseDef.bodyA = frameBody;
                            mouseDef.bodyB = grabbedBody;
                            mouseDef.collideConnected = true;
                            mouseDef.target.set(touchPoint.x, touchPoint.y);
                            // The force limit is 1000 times the grabbed body's f value.
                            mouseDef.maxForce = 1000.0f * grabbedBody.f();
                            mouseJoint = (MouseJoint) physicsWorld.createJoint(mouseDef);
                            grabbedBody.k(true);
                        }
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void touchDragged(InputEvent event, float x, float y, int pointer) {
                        if (mouseJoint != null && pointer == 0) {
                            touchPoint.set(x, y);
                            event.getListenerActor().localToStageCoordinates(touchPoint);
                            // Moves the joint's target to the finger through targetPoint, a
                            // separate point reused on every drag.
                            mouseJoint.setTarget(targetPoint.set(touchPoint.x, touchPoint.y));
                        }
                        super.touchDragged(event, x, y, pointer);
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        // Only the first pointer releases a grab, matching touchDown. Destroying
                        // the joint stops the pull, and the block stays where its joint and
                        // neighbours leave it.
                        if (mouseJoint != null && pointer == 0) {
                            SoundManager.getInstance().playClickSound();
                            physicsWorld.destroyJoint(mouseJoint);
                            mouseJoint = null;
                        }
                        super.touchUp(event, x, y, pointer, button);
                    }
                });
            }
        }
    }
}
