/*
 * Runs a sliding-block puzzle on a zero-gravity Box2D world. A hotspot fades in the puzzle panel
 * and a background click fades it out again. Each block is a dynamic body pinned by a prismatic
 * joint to the static left wall, so it can move only along its own row or column. A mouse joint
 * created on touch-down, retargeted on drag and destroyed on touch-up drags the blocks. When any
 * body touches the back wall of the exit pocket, the contact listener calls the success check,
 * which always passes. The puzzle then stops stepping, drops off screen and opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level037 extends GameScene {

    private Entry entry;
    private Region region;
    private Puzzle puzzle;

    public Level037() {
        levelNumber = 37;
        // The block-hit sound is listed among the level's resources; `PuzzleWorld` later fetches
        // it by the same path.
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/wood_hit.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        background.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Both toggles test visibility, so repeated clicks do not stack fade actions on
                // the panel.
                if (puzzle.isVisible()){
                    AudioManager.instance().playClick();
                    puzzle.addAction(sequence(
                            fadeOut(0.3f, Interpolation.sineIn),
                            Actions.hide()
                    ));
                }
            }
        });

        entry = new Entry(levelNumber);
        entry.setPosition(120, 128, 236, 128);

        region = new Region(0,0, 150, 200);
        region.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!puzzle.isVisible()){
                    AudioManager.instance().playClick();
                    puzzle.addAction(sequence(
                            Actions.show(),
                            fadeIn(0.3f, Interpolation.sineOut)
                    ));
                }
            }
        });

        // The previous puzzle was cleared when the level was left, so its world is released here.
        if (puzzle != null) {
            puzzle.debugRenderer.dispose();
            puzzle.puzzleWorld.world.dispose();
        }
        // A fresh puzzle, and with it a fresh physics world, is built on every `create`. It starts
        // hidden at alpha 0, so the first fade-in runs from fully transparent.
        puzzle = new Puzzle();
        puzzle.setVisible(false);
        puzzle.getColor().a = 0;

        addActor(background);
        addActor(entry);
        addActor(region);

        addActor(puzzle);
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().playExcellent();
        VibrateManager.instance().vibrate();
        // The hotspot is removed, so the panel cannot be reopened while it slides 600 units down.
        // The entry opens only after the move and the hide have both finished.
        region.remove();
        puzzle.addAction(sequence(
                delay(1f),
                Actions.moveBy(0, -600, 0.7f, Interpolation.swingIn),
                Actions.hide(),
                run(new Runnable() {
                    @Override
                    public void run() {
                        entry.open();
                    }
                })
        ));
    }

    /**
     * The panel groups the background image, one sprite per block, and the physics actor that
     * moves those sprites each frame.
     */
    private  class Puzzle extends Group{
        private Sprite bg;
        /**
         * The debug renderer is built with every debug flag enabled.
         */
        private Box2DDebugRenderer debugRenderer;
        private PuzzleWorld puzzleWorld;
        private Group spriteGroup;

        private Puzzle() {
            bg = new Sprite(levelNumber, "puzzle_bg.png");
            bg.setPosition(3, 0);
            spriteGroup = new Group();
            puzzleWorld = new PuzzleWorld();

            addActor(bg);
            addActor(spriteGroup);
            addActor(puzzleWorld);
        }

        private class PuzzleWorld extends Actor{
            private World world;
            private Body groundBody;       // The ground Body
            private Body bottom, left;
            /**
             * Reusable array that `act` refills with every body in the world on each frame.
             */
            private Array<Body> bodies;
            private Camera camera = Game.instance().getScreen().getSceneHolder().getCamera();

            private final float worldX, worldY, worldWidth, worldHeight;
            private final int n, m;
            private final float elWidth, elHeight, elPadX, elPadY;
            private BodyDef elBodyDef;
            private PolygonShape elDynamicPolygon;
            private Vector2 elAxis;
            /**
             * Grid cell (column, row) of the block that must reach the exit; the block created at
             * that cell gets the main sprite.
             */
            private final GridPoint2 targetBody;
            private Sound contactSound;

            private PuzzleWorld() {
                // Gravity is zero, so blocks move only when dragged or pushed by another block.
                debugRenderer = new Box2DDebugRenderer(true, true, true, true, true, true);
                Vector2 gravity = new Vector2(0, 0);
                world = new World(gravity, true);

                bodies = new Array<Body>();
                worldX = 60;
                worldY = 265;
                worldWidth = 360;
                worldHeight = 360;
                // Each cell is 56 plus 2 × 2 padding = 60 units, so 6 cells fill the 360-unit
                // board. The walls are 5 units larger than this.
                n = 6;
                m = 6;
                // The walls are built before any block, because every block's prismatic joint
                // attaches to `left`.
                createWorldBox(worldX, worldY, worldWidth + 5, worldHeight + 5);

                elWidth = 56;
                elHeight = 56;
                elPadX = 2;
                elPadY = 2;
                elBodyDef = new BodyDef();
                elBodyDef.type = BodyDef.BodyType.DynamicBody;
                elDynamicPolygon = new PolygonShape();
                elAxis = new Vector2();
                targetBody = new GridPoint2(2, 3);

                createBody(0, 0, 2, false);
                createBody(0, 4, 2, false);
                createBody(0, 5, 2, false);
                createBody(1, 1, 3, true);
                createBody(2, 0, 2, false);
                createBody(2, 1, 3, false);
                createBody(2, 2, 3, false);
                createBody(2, 3, 2, false);
                createBody(2, 4, 2, true);
                createBody(4, 3, 2, true);
                createBody(4, 5, 2, false);
                createBody(5, 2, 3, true);
                // The shared polygon is disposed only after the last block is created; each
                // fixture keeps its own copy of the shape.
                elDynamicPolygon.dispose();

                setSize(800, 480); // listen all space
                initTouchListener();

                contactSound = (Sound) ResManager.instance().get("sfx/levels/wood_hit.mp3");
            }

            /**
             * Converts a grid cell and a length into a body centre. For example, (2, 3, 2,
             * horizontal) gives w 112 and h 56, with x = 60+120+2+56 = 238 and y = 265+180+2+28 =
             * 475. The vertical block (1, 1, 3) gives 56×168 centred at (150, 411).
             */
            private void createBody(int i, int j, int size, boolean isVertical) {
                float w, h, x, y;
                w = isVertical ? elWidth : size * elWidth;
                h = isVertical ? size * elHeight : elHeight;
                x = worldX + i * (elWidth + elPadX * 2) + elPadX + w/2;
                y = worldY + j * (elHeight + elPadY * 2) + elPadY + h/2;

                // The slide axis is x for horizontal blocks and y for vertical ones; the prismatic
                // joint restricts motion to this axis.
                elAxis.set(isVertical ? 0 : 1, isVertical ? 1 : 0);
                Body body = createBody(x, y, w, h, elAxis);
                String spriteName = "block_" + size + ".png";
                if (targetBody.x == i && targetBody.y == j){
                    spriteName = "block_main.png";
                }
                Sprite sprite = new Sprite(levelNumber, spriteName);
                // Vertical blocks reuse the horizontal image rotated about its centre, so centring
                // by the unrotated size in `act` still lines up.
                if (isVertical){
                    sprite.setOriginToCenter();
                    sprite.setRotation(90);
                }
                spriteGroup.addActor(sprite);
                // The sprite stored as user data is what `act` uses to tell blocks apart from
                // walls, which carry none.
                body.setUserData(sprite);
            }

            /**
             * Reuses the shared body definition and polygon, changing only the position and box
             * size, so the shared fields must be set before each call.
             */
            private Body createBody(float x, float y, float width, float height, Vector2 axis) {
                // Create a body definition and set as many parameters as we can
                elBodyDef.position.set(x, y);

                elDynamicPolygon.setAsBox(width/2, height/2);
                FixtureDef fixtureDef = new FixtureDef();
                fixtureDef.shape = elDynamicPolygon;

                Body body = world.createBody(elBodyDef);
                body.createFixture(fixtureDef);

                // Create a joint to attach the body to the left wall
                PrismaticJointDef jointDef = new PrismaticJointDef();
                // The joint anchors at the body's centre. With `collideConnected` true, blocks
                // still collide with the left wall they are jointed to; otherwise they could slide
                // through it.
                jointDef.initialize(left, body, body.getWorldCenter(), axis);
                jointDef.collideConnected = true;
                world.createJoint(jointDef);

                return body;
            }

            private void createWorldBox(float x, float y, float width, float height) {
                // Create a body definition and set as many parameters as we can
                BodyDef worldBoxBodyDef = new BodyDef();
                // Every wall body sits at the box centre, and the edges are given relative to it.
                // With height 365, the centre y is 447.5.
                worldBoxBodyDef.position.set(width / 2 + x, height / 2 + y);

                // Create the bodies of the walls and the exit hole
                Body top, rightBottom, rightTop, holeBottom, holeTop, holeRight;
                top = world.createBody(worldBoxBodyDef);
                bottom = world.createBody(worldBoxBodyDef);
                left = world.createBody(worldBoxBodyDef);
                rightBottom = world.createBody(worldBoxBodyDef);
                rightTop = world.createBody(worldBoxBodyDef);
                holeBottom = world.createBody(worldBoxBodyDef);
                holeTop = world.createBody(worldBoxBodyDef);
                holeRight = world.createBody(worldBoxBodyDef);
                EdgeShape edgeShape = new EdgeShape();
                // Create edge fixtures and attach them to the wall bodies
                edgeShape.set(-width/2, height/2, width/2, height/2);
                top.createFixture(edgeShape, 0);

                edgeShape.set(-width/2, -height/2, width/2, -height/2);
                bottom.createFixture(edgeShape, 0);

                edgeShape.set(-width/2, -height/2, -width/2, height/2);
                left.createFixture(edgeShape, 0);

                // The right wall is split into two pieces with a gap between −2 % and +18 % of the
                // height. That leaves an opening from y 440.2 to 513.2, which covers row 3 (y 447
                // to 503), where the main block slides.
                edgeShape.set(width/2, -height/2, width/2, -height*0.02f);
                rightBottom.createFixture(edgeShape, 0);

                edgeShape.set(width/2, height * 0.18f, width/2, height * 0.5f);
                rightTop.createFixture(edgeShape, 0);

                // The pocket's floor, roof and back extend 10 % of the width (36.5 units) past the
                // right wall.
                edgeShape.set(width/2, -height*0.02f, width/2 + width * 0.1f, -height*0.02f);
                holeBottom.createFixture(edgeShape, 0);

                edgeShape.set(width/2, height * 0.18f, width/2 + width * 0.1f, height * 0.18f);
                holeTop.createFixture(edgeShape, 0);

                edgeShape.set(width/2 + width * 0.1f, -height*0.02f, width/2 + width * 0.1f, height * 0.18f);
                holeRight.createFixture(edgeShape,0);
                edgeShape.dispose();

                world.setContactListener(new ContactListener() {
                    @Override
                    public void beginContact(Contact contact) {
                        // Every new contact plays the hit sound, including block-to-block and
                        // block-to-wall contacts.
                        contactSound.play(AudioManager.instance().getSoundVolume());
                        // Only the pocket's back edge counts as reaching the exit. Blocks in other
                        // rows cannot reach it through the gap.
                        if (contact.getFixtureA().getBody().equals(holeRight) ||
                                contact.getFixtureB().getBody().equals(holeRight)){
                            checkSuccess();
                        }
                    }

                    @Override
                    public void endContact(Contact contact) {

                    }

                    @Override
                    public void preSolve(Contact contact, Manifold oldManifold) {

                    }

                    @Override
                    public void postSolve(Contact contact, ContactImpulse impulse) {

                    }
                });

                // The bottom wall doubles as the static anchor body for mouse joints.
                groundBody = bottom;
            }

            private void initTouchListener() {
                // The listener is attached to the scene rather than to this actor, so drags are
                // tracked anywhere on screen.
                Level037.this.addListener(new DragListener() {
                    protected MouseJoint mouseJoint = null; // A mouse joint
                    protected Body hitBody = null;
                    Vector2 testPoint = new Vector2();
                    QueryCallback callback = new QueryCallback() {
                        @Override
                        public boolean reportFixture (Fixture fixture) {
                            // The AABB query returns every fixture whose box overlaps the tiny
                            // query box. The exact point test picks a fixture that truly contains
                            // the touch, and returning false stops at the first such fixture.
                            if (fixture.testPoint(testPoint.x, testPoint.y)) {
                                hitBody = fixture.getBody();
                                return false;
                            } else
                                return true;
                        }
                    };
                    Vector2 target = new Vector2();

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Returning true still claims the touch but creates no joint, so later
                        // drag and up events find `mouseJoint` null and do nothing.
                        if (isSuccess() || pointer > 0 || !puzzle.isVisible()){
                            return true;
                        }

                        testPoint.set(x, y);
                        // Touch coordinates are turned into stage coordinates, the same units the
                        // bodies were placed in.
                        event.getListenerActor().localToStageCoordinates(testPoint);;
                        hitBody = null;
                        world.QueryAABB(callback, testPoint.x - 0.0001f, testPoint.y - 0.0001f, testPoint.x + 0.0001f, testPoint.y + 0.0001f);
                        // The anchor wall itself is never grabbed.
                        if (hitBody == groundBody) {
                            hitBody = null;
                        }
                        if (hitBody != null){
                            AudioManager.instance().playClick();
                            MouseJointDef def = new MouseJointDef();
                            LogManager.instance().log("hitBody");
                            def.bodyA = groundBody;
                            def.bodyB = hitBody;
                            def.collideConnected = true;
                            def.target.set(testPoint.x, testPoint.y);
                            // The pulling force scales with the body's mass, so the larger blocks
                            // respond as quickly as the smaller ones.
                            def.maxForce = 1000.0f * hitBody.getMass();

                            mouseJoint = (MouseJoint)world.createJoint(def);
                            hitBody.setAwake(true);
                        }

                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void touchDragged(InputEvent event, float x, float y, int pointer) {
                        // Only the first pointer drives the joint; touches from other fingers are
                        // ignored.
                        if (pointer == 0 && mouseJoint != null) {
                            testPoint.set(x, y);
                            event.getListenerActor().localToStageCoordinates(testPoint);;
                            mouseJoint.setTarget(target.set(testPoint.x, testPoint.y));
                        }
                        super.touchDragged(event, x, y, pointer);
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        if (pointer == 0 && mouseJoint != null) {
                            AudioManager.instance().playClick();
                            // Destroying the joint releases the block, which then coasts along its
                            // axis with no gravity acting on it.
                            world.destroyJoint(mouseJoint);
                            mouseJoint = null;
                        }
                        super.touchUp(event, x, y, pointer, button);
                    }
                });
            }

            @Override
            public void draw(Batch batch, float parentAlpha) {
            }

            @Override
            public void act(float delta) {
                // The world advances by a fixed 1/60 s per frame with 6 velocity and 2 position
                // iterations. Stepping stops after success, freezing the blocks in place.
                if (!isSuccess()){
                    world.step(1/60f, 6, 2);
                    world.getBodies(bodies);
                    for (Body b : bodies) {
                        Sprite sprite = (Sprite) b.getUserData();
                        if (sprite != null){
                            Vector2 pos = b.getPosition();
                            // Sprites are centred on their bodies but drawn 200 units lower than
                            // the body positions.
                            sprite.setPosition(pos.x - sprite.getWidth()/2, pos.y - sprite.getHeight()/2 - 200);
                        }
                    }
                }
            }
        }
    }
}
