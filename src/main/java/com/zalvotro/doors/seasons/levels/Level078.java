/*
 * Runs a puzzle in which three nailed boards must be sawn off before the door opens. The player
 * takes a fish from the bucket and hangs it on the nail. Tapping the swimming fish then makes it
 * leap at that bait. If the lifebuoy also hangs there, the leaping fish is caught and added to the
 * inventory; otherwise the bait is lost and must be fetched from the bucket again. With the caught
 * fish selected, dragging across the scene wears the boards down, and each board drops once worn
 * through. The flags isFishPlaced and isLifebuoyPlaced carry this progress between the listeners.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryPickUp;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level078 extends GameScene {

    private Board board0;
    private Board board1;
    private Board board2;
    private Sprite bucket;
    /**
     * Inventory fish used as bait; its user object holds the point on the nail where it hangs.
     */
    private Entity fish;
    private Entry entry;
    private Entity lifebuoy;
    /**
     * Inventory item given when the leaping fish is caught; dragging while it is the active entity
     * saws the boards.
     */
    private Entity fish1;
    private Sprite lifebuoyScene;
    private Sprite nail;
    private boolean isFishPlaced;
    private boolean isLifebuoyPlaced;
    /**
     * The fish that swims along the bottom and leaps when tapped.
     */
    private Sprite fish0;
    private Sprite waterCover;
    /**
     * Copy of the caught fish drawn under the finger while dragging; it is never touchable, so hit
     * tests during the drag pass through it.
     */
    private Sprite fish1Scene;
    private Sound sound;
    /**
     * Reused 0.5 s delay that keeps the scene's action list non-empty after a saw sound, which is
     * how playSawSound spaces its sounds.
     */
    private DelayAction delayAction;
    private Region debugFishDirectionRegion;
    private boolean isFishCaught;

    public Level078() {
        this.levelNumber = 78;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door2.jpg");

        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/handsaw.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/water_splash_0.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/shovel.mp3");

    }

    @Override
    public void create() {
        super.create();

        Background background = new Background("gfx/game/stages/08/bg.jpg");
        addActor(background);

        entry = new Entry(levelNumber, "gfx/game/stages/08/");
        entry.setPosition(115, 130, 237, 130);
        addActor(entry);

        // Boards sit 61 and 123 units below the top one, tilted 0, -6 and +4 degrees.
        board0 = new Board(levelNumber, "board.png", 92, 370, this, 0);
        board1 = new Board(levelNumber, "board.png", 92, 370 - 61, this, -6);
        board2 = new Board(levelNumber, "board.png", 92, 370 - 123, this, +4);

        bucket = new Sprite(levelNumber, "bucket.png", 71, 67, this);

        fish = new Entity(levelNumber, "fish.png", 109, 89, this);

        lifebuoyScene = new Sprite(levelNumber, "lifebuoy_scene.png", 171, 245, this);
        nail = new Sprite(levelNumber, "nail.png", 236, 437, this);

        fish1 = new Entity(levelNumber, "fish-1.png", 0, 300, this);
        fish1Scene = new Sprite(levelNumber, "fish-1.png", 0, 300, this);
        lifebuoy = new Entity(levelNumber, "lifebuoy.png", 360, 266, this);
        fish0 = new Sprite(levelNumber, "fish-0.png", -300, -70, this);
        waterCover = new Sprite(levelNumber, "water_cover.png", 0, 0, this);

        createLogic();

    }

    @Override
    protected boolean checkRequirement() {
        // A board loses touch only when its life runs out in saw, so this holds once all three
        // have dropped.
        return !board0.isTouchable() && !board1.isTouchable() && !board2.isTouchable();
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().playExcellent();
        nail.setTouchable(Touchable.disabled);

        // Opens the door half a second after the success sound.
        addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                entry.open();
            }
        })));
    }

    private void createLogic() {
        isFishPlaced = false;
        isLifebuoyPlaced = false;
        isFishCaught = false;

        waterCover.touchableOff();

        // The hanging point is stored on the entity so the nail listener and the catch test in
        // fishJump read the same coordinates.
        fish.setUserObject(new Vector2(208, 358));
        // Pivot for the 4 degree swing once the fish hangs.
        fish.setOrigin(35, 95);
        fish.hide();

        fish0.setOriginToCenter();

        fish1.setOriginToCenter();
        fish1.setRotation(90);
        fish1.touchableOff();
        fish1.hide();

        fish1Scene.setOriginToCenter();
        fish1Scene.setRotation(70);
        fish1Scene.touchableOff();
        fish1Scene.hide();

        lifebuoyScene.setOrigin(70, 182);
        lifebuoyScene.hide();

        // Gives the nail a 200 by 200 touch area for the two inventory listeners added to it
        // below.
        nail.setTouchRegionSize(200, 200);

        delayAction = new DelayAction(0.5f);

        sound = (Sound)ResManager.instance().get("sfx/levels/handsaw.mp3");

        fish0.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Tapping the swimming fish does nothing until bait hangs on the nail.
                if (isFishPlaced) {
                    fishJump();
                }
                super.clicked(event, x, y);
            }
        });

        bucket.addListener(new InventoryPickUp(fish, false, true));

        nail.addListener(new InventoryListener(fish) {
            @Override
            protected void onAction() {
                AudioManager.instance().playClick();
                isFishPlaced = true;
                Vector2 fishPos = (Vector2)fish.getUserObject();
                addActor(fish);
                // setZIndex inserts the fish at the nail's index and shifts the nail up by one, so
                // the fish is drawn just beneath the nail.
                fish.setZIndex(nail.getZIndex());
                fish.setPosition(fishPos.x, fishPos.y);
                fish.touchableOff();
                fish.show();
                fish.addAction(Actions.forever(Actions.sequence(
                        Actions.rotateTo(4, 0.8f, Interpolation.sine),
                        Actions.rotateTo(-4, 0.8f, Interpolation.sine)
                )));
                // The bucket stays untouchable while the bait hangs; fishJump turns it back on if
                // the bait is lost.
                bucket.touchableOff();
            }
        });

        nail.addListener(new InventoryListener(lifebuoy, false) {
            @Override
            protected void onAction() {
                // Without bait on the nail, nothing happens and the lifebuoy stays in the
                // inventory.
                if (isFishPlaced) {
                    AudioManager.instance().playClick();
                    isLifebuoyPlaced = true;
                    inventory.removeActiveEntity();
                    addActor(lifebuoyScene);
                    // Inserted at the fish's index, so the lifebuoy is drawn just beneath the
                    // hanging fish.
                    lifebuoyScene.setZIndex(fish.getZIndex());
                    lifebuoyScene.touchableOff();
                    lifebuoyScene.show();
                    lifebuoyScene.addAction(Actions.forever(Actions.sequence(
                            Actions.rotateTo(2, 1.1f, Interpolation.sine),
                            Actions.rotateTo(-2, 1.1f, Interpolation.sine)
                    )));
                }
            }
        });

        // Starts the swim loop; fishJump restarts it after each leap.
        fishSwim();

        // Dragging the caught fish across the boards saws them off
        addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only with the caught fish selected does the call reach DragListener's touchDown,
                // which records the pointer. Otherwise the touch is still claimed by returning
                // true, but drag is never reported, so no board can be sawn.
                if (inventory.isActiveEntityEquals(fish1) && !isSuccess()) {
                    fish1Scene.show();
                    fish1Scene.setPosition(trPosX + x, trPosY + y);
                    return super.touchDown(event, x, y, pointer, button);
                }
                return true;
            }
            // Offset from the pointer to where the dragged fish sprite is placed; for example, a
            // touch at (100, 200) puts it at (-120, 150).
            float trPosX = -220;
            float trPosY = -50;
            // Offset from the pointer to the point tested for a board; the same touch tests (220,
            // 420).
            float trHitX = 120;
            float trHitY = 220;
            public void drag(InputEvent event, float x, float y, int pointer) {
                fish1Scene.setPosition(trPosX + x, trPosY + y);
                // Passing true makes hit return only touchable actors, so boards that have already
                // dropped are skipped.
                Actor hitActor = hit(trHitX + x, trHitY + y, true);
                if (hitActor != null && hitActor instanceof Board) {
                    Board hitBoard = (Board)hitActor;
                    hitBoard.saw();
                }
            }
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                fish1Scene.hide();
                super.touchUp(event, x, y, pointer, button);
            }
        });

    }

    protected void playSawSound() {
        // Plays only while the scene runs no actions. The delay added next blocks further sounds
        // for 0.5 s, so steady sawing repeats the sound about twice a second. Any other scene
        // action, such as the delayed door opening, also silences it.
        if (getActions().size == 0) {
            AudioManager.instance().play(sound);
            // A finished DelayAction keeps its elapsed time, so it must be reset before reuse or
            // it would end at once.
            delayAction.reset();
            addAction(delayAction);
        }
    }

    private void fishJump() {
        AudioManager.instance().play("sfx/levels/water_splash_0.mp3");
        // Blocks taps and stops the swim loop so a second leap cannot start midway.
        fish0.touchableOff();
        fish0.clearActions();
        // The fish tilts toward its facing side (90 degrees when scaleX is 1, -90 when -1) while
        // rising to y 300 in one second. It then tests for the bait, sinks back to y -70 and
        // resumes swimming. The x of both moves is read when the sequence is built, so the leap is
        // straight up and down.
        fish0.addAction(Actions.sequence(
                Actions.parallel(
                    Actions.rotateTo(90 * fish0.getScaleX(), 1, Interpolation.pow3Out),
                    Actions.moveTo(fish0.getX(), 300, 1, Interpolation.sine)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (isFishPlaced) {
                            // The reach point is 278 units right of the fish's x when facing
                            // right, or 245 when flipped. For example, fish0 at x 0 facing right
                            // gives 278, which lies inside [208, 208 + bait width] only if the
                            // bait is wider than 70.
                            float jumpX = fish0.getX() + (fish0.getScaleX() == 1 ? 278 : 245);
                            LogManager.instance().debugLog(jumpX);
                            Vector2 fishPos = (Vector2)fish.getUserObject();
                            if (jumpX > fishPos.x && jumpX < fishPos.x + fish.getWidth()) {
                                AudioManager.instance().play("sfx/levels/shovel.mp3");
                                fish.hide();
                                // With the lifebuoy hung, the fish is caught: the nail and the
                                // swimming fish are retired and the caught fish enters the
                                // inventory.
                                if (isLifebuoyPlaced) {
                                    isFishCaught = true;
                                    nail.touchableOff();
                                    fish0.hide();
                                    lifebuoyScene.hide();
                                    inventory.push(fish1);                                                        }
                                else {
                                    // Without the lifebuoy the bait is lost. It returns, still
                                    // hidden, to its starting coordinates, and the bucket can be
                                    // tapped again to pick it up.
                                    isFishPlaced = false;
                                    fish.clearActions();
                                    fish.setPosition(109, 89);
                                    bucket.touchableOn();
                                }
                            }
                        }
                    }
                }),
                Actions.parallel(
                        Actions.rotateTo(0, 1, Interpolation.pow3In),
                        Actions.moveTo(fish0.getX(), -70, 1, Interpolation.sine)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // fishSwim re-enables taps and restarts the loop in whatever direction the
                        // fish now faces.
                        fishSwim();
                    }
                })
        ));
    }

    private void fishSwim() {
        fish0.touchableOn();
        // direction is the current scaleX, expected to be 1 or -1. x1 lies just past the right
        // edge and x2 just past the left; they are swapped when facing -1, so x1 is always ahead.
        float direction = fish0.getScaleX();
        float x1 = getWidth() + fish0.getWidth();
        float x2 = -fish0.getWidth();
        if (direction == -1) {
            float tmpValue = x1;
            x1 = x2;
            x2 = tmpValue;
        }
        // Each cycle has four legs at y -70: ahead in 2 s, back in 3.5 s, ahead in 4 s, back in
        // 3.5 s. scaleX flips before each leg so the sprite faces its direction of travel.
        fish0.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(direction, 1),
                Actions.moveTo(x1, -70, 2, Interpolation.sine),
                Actions.scaleTo(-direction, 1),
                Actions.moveTo(x2, -70, 3.5f, Interpolation.sine),
                Actions.scaleTo(direction, 1),
                Actions.moveTo(x1, -70, 4, Interpolation.sine),
                Actions.scaleTo(-direction, 1),
                Actions.moveTo(x2, -70, 3.5f, Interpolation.sine)
        )));
    }

    /**
     * A sawable plank: each saw call jitters it, plays the spaced-out sound and drains its life.
     */
    private class Board extends Sprite {

        private Vector2 startPos;
        private float live;
        private float deltaLive;

        private Board(int levelNumber, String file, float x, float y, Group parent, float rotation) {
            super(levelNumber, file, x, y, parent);
            setOriginToCenter();
            setRotation(rotation);
            // The touch area is 1.6 times the sprite's height, so drags slightly off the plank
            // still hit it.
            setTouchRegionSize(getWidth(), getHeight() * 1.6f);
            // Jitter in saw is always applied relative to this point, so the board does not drift.
            startPos = new Vector2(x, y);

            live = 1;
            // Losing 0.01 per saw from a life of 1 means about 100 drag events over a board before
            // it gives way.
            deltaLive = 0.01f;
        }

        public void saw() {
            // MathUtils.random with int arguments returns whole numbers from -3 to 3 inclusive.
            setPosition(startPos.x + MathUtils.random(-3, 3), startPos.y + MathUtils.random(-3, 3));
            playSawSound();

            live -= deltaLive;
            if (live <= 0) {
                // Disabling touch both removes the board from drag hit tests and counts it for
                // checkRequirement.
                setTouchable(Touchable.disabled);
                drop();
            }
        }

        private void drop() {
            // The board falls to a random height of 40 to 60 over one second, and checkSuccess
            // runs right away rather than after the fall.
            addAction(Actions.moveTo(getX(), MathUtils.random(40, 60), 1, Interpolation.swingIn));
            checkSuccess();
        }

    }

}
