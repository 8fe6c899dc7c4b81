/*
 * Runs a two-door puzzle level. Each hammer tap on the wall adds a crack from a fixed stack of
 * crack sprites. When the stack runs out, the wall fades away and the brick pile, the two brick
 * drop regions and the crowbar appear. One brick from the pile is laid under a door, and the
 * crowbar is then used on that spot to knock the door down. The brick's X coordinate (130 or 270)
 * records which door it sits under. Both door flags feed checkRequirement, which only passes after
 * both doors have fallen and called checkSuccess.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.NextLevel;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

import java.util.Stack;

public class Level049 extends GameScene {

    private NextLevel nextLevel;

    private Sprite door1, door2, wall, bricks;
    private Entity hammer, crowbar, brick;
    private Region regionBrick1, regionBrick2;

    /**
     * Holds ten pre-built crack sprites, and its size is the number of hammer hits left before the
     * wall breaks.
     */
    private Stack<Sprite> cracks;
    /**
     * The wall and every crack added to it live in this group, so the shake and the fade move them
     * together.
     */
    private Group wallGroup;

    /**
     * Set as soon as the crowbar succeeds, before the fall animation ends, so further taps on that
     * region take the already-opened branch.
     */
    private boolean door1isOpened;
    private boolean door2isOpened;


    public Level049() {
        levelNumber = 49;
        // Registers the three sound effects played by the listeners below in the scene's resource
        // list.
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/hammer_wall.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/boom_kick.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/metal_creak_crash.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        nextLevel = new NextLevel(levelNumber);
        nextLevel.setPosition(108, 133);
        nextLevel.setSize(255, 300);

        door1 = new Sprite(levelNumber, "door1.png");
        door1.setPosition(88, 110);

        door2 = new Sprite(levelNumber, "door2.png");
        door2.setPosition(216, 108);

        wall = new Sprite(levelNumber, "wall.png");
        wall.setPosition(13, 35);

        bricks = new Sprite(levelNumber, "bricks.png");
        bricks.setPosition(0, 0);

        hammer = new Entity(levelNumber, "hammer.png");
        hammer.setPosition(-38, 23);

        crowbar = new Entity(levelNumber, "crowbar.png");
        crowbar.setPosition(323, 252);

        brick = new Entity(levelNumber, "brick.png");
        brick.setPosition(0, 0);

        // Drop zones under each door, 120 wide and 200 tall from y 47, where the brick is placed
        // and the crowbar is used.
        regionBrick1 = new Region(110, 47, 120, 200);
        regionBrick2 = new Region(245, 47, 120, 200);


        //CRACKS
        cracks = new Stack<>();
        for (int i = 0; i < 10; i++) {
            Sprite crack = new Sprite(levelNumber, "crack.png");
            crack.setOriginToCenter();
            // Disabled so a tap landing on an existing crack still reaches the wall underneath.
            crack.setTouchable(Touchable.disabled);
            cracks.add(crack);
        }

        wallGroup = new Group();
        wallGroup.addActor(wall);


        // Add order sets the drawing order: the wall group covers the doors, bricks, crowbar,
        // regions and brick until it fades, the hammer draws above the wall, and nextLevel is on
        // top.
        addActor(background);

        addActor(door1);
        addActor(door2);
        addActor(bricks);
        addActor(crowbar);

        addActor(regionBrick1);
        addActor(regionBrick2);

        addActor(brick);

        addActor(wallGroup);
        addActor(hammer);

        addActor(nextLevel);


        //STATES
        door1isOpened = false;
        door2isOpened = false;
        // Origin sits at the horizontal centre and 10% up from the bottom, so the door's rotation
        // in its fall animation turns about a point near its base.
        door1.setOrigin(door1.getWidth() / 2, door1.getHeight() * 0.1f);
        door2.setOrigin(door2.getWidth() / 2, door2.getHeight() * 0.1f);
        // The pile starts hidden and fully transparent and is shown only when the last crack is
        // used.
        bricks.hide();
        bricks.setAlpha(0f);
        crowbar.hide();
        brick.hide();
        // The placed brick never takes taps itself; the region beneath it handles picking it up
        // again.
        brick.setTouchable(Touchable.disabled);

        // Hidden regions ignore taps until the wall is broken.
        regionBrick1.setVisible(false);
        regionBrick2.setVisible(false);

        // The group sits at (0,0), so the wall's own coordinates serve as group coordinates and
        // the origin lands on the wall's centre.
        wallGroup.setOrigin(wall.getX() + wall.getWidth() / 2, wall.getY() + wall.getHeight() / 2);


        wall.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isActiveEntityEquals(hammer) && cracks.size() > 0) {
                    AudioManager.instance().play("sfx/levels/hammer_wall.mp3");
                    VibrateManager.instance().vibrate();
                    Sprite crack = cracks.pop();
                    // x and y are local to the wall, so adding the wall's position converts them
                    // to group coordinates, and subtracting the origin centres the crack on the
                    // tap: a tap at (50,80) with the wall at (13,35) and crack origin (20,20) puts
                    // the crack at (43,95).
                    crack.setPosition(wall.getX() + x - crack.getOriginX(), wall.getY() + y - crack.getOriginY());
                    crack.setRotation(MathUtils.random(360));
                    wallGroup.addActor(crack);
                    float duration = 0.05f;
                    // Shake: four 2-pixel jolts of 0.05 s each, repeated twice (0.4 s), then 0.05
                    // s back to (0,0) with rotation reset, 0.45 s in all.
                    wallGroup.addAction(Actions.sequence(
                            Actions.repeat(2, Actions.sequence(
                                    Actions.moveTo(2, 1, duration, Interpolation.sine),
                                    Actions.moveTo(-2, 0, duration, Interpolation.sine),
                                    Actions.moveTo(1, -1, duration, Interpolation.sine),
                                    Actions.moveTo(-2, -2, duration, Interpolation.sine)
                            )),
                            Actions.parallel(Actions.rotateTo(0, duration, Interpolation.sine), Actions.moveTo(0, 0, duration, Interpolation.sine))
                    ));

                    // True right after the tenth hit pops the last crack.
                    if (cracks.size() == 0) {
                        AudioManager.instance().play("sfx/levels/boom_kick.mp3");
                        // Lets taps pass through the fading wall to the bricks and regions
                        // underneath during the 0.5 s fade.
                        wallGroup.setTouchable(Touchable.disabled);

                        wallGroup.addAction(Actions.sequence(
                                Actions.fadeOut(0.5f, Interpolation.sineIn),
                                Actions.hide()
                        ));

                        bricks.show(0.5f);

                        regionBrick1.setVisible(true);
                        regionBrick2.setVisible(true);

                        crowbar.show();
                    }
                }
            }
        });


        // Taking a brick: the first tap disables the pile, so only one brick can ever be taken.
        // Only pointer 0 counts.
        bricks.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getPointer() == 0) {
                    bricks.setTouchable(Touchable.disabled);
                    // The pile sits at (0,0), so the tap point is already in scene coordinates,
                    // and the brick is centred on it before going into the inventory.
                    brick.setPosition(bricks.getX() + x - brick.getWidth() / 2, bricks.getY() + y - brick.getHeight() / 2);
                    brick.show();
                    getInventory().push(brick);
                }
            }
        });


        // Hammering a door only gives sound and vibration feedback; no state changes.
        door1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isActiveEntityEquals(hammer)) {
                    AudioManager.instance().play("sfx/levels/hammer_wall.mp3");
                    VibrateManager.instance().vibrate();
                }
            }
        });

        door2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isActiveEntityEquals(hammer)) {
                    AudioManager.instance().play("sfx/levels/hammer_wall.mp3");
                    VibrateManager.instance().vibrate();
                }
            }
        });


        // For door 1, an active brick is laid at (130,60). The crowbar works only if that brick is
        // visible, out of the inventory and at X 130. Any other tap takes the brick back into the
        // inventory.
        regionBrick1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!door1isOpened) {
                    if (getInventory().isActiveEntityEquals(brick)) {
                        getInventory().removeActiveEntity();
                        AudioManager.instance().playBreak();
                        // X 130 is the marker the crowbar branch and the pick-up branches test to
                        // know the brick is under this door.
                        brick.setPosition(130, 60);
                        brick.touchableOff();
                        addActor(brick);
                    } else if (getInventory().isActiveEntityEquals(crowbar) && brick.isVisible() &&
                            !getInventory().contains(brick) && brick.getX() == 130) {

                        AudioManager.instance().play("sfx/levels/metal_creak_crash.mp3");
                        VibrateManager.instance().vibrate();
                        door1isOpened = true;
                        // The door lifts 30 over 1 s, then in 0.5 s falls to (0,-300) while
                        // turning to 120 degrees, hides, and only then reports to checkSuccess.
                        door1.addAction(Actions.sequence(
                                Actions.moveBy(0, 30, 1f, Interpolation.swingIn),
                                Actions.parallel(Actions.moveTo(0, -300, 0.5f, Interpolation.pow3In), Actions.rotateTo(120, 0.5f, Interpolation.pow3In)),
                                Actions.hide(),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().playBreak();
                                        checkSuccess();
                                    }
                                })
                        ));
                    } else if (brick.isVisible() && !getInventory().contains(brick) && brick.getX() == 130) {
                        getInventory().push(brick);
                    }
                } else {
                    // Once door 1 is down, the brick left at X 130 can still be collected for the
                    // other door. After that the region is removed, so it takes no further taps.
                    if (brick.isVisible() && !getInventory().contains(brick) && brick.getX() == 130) {
                        getInventory().push(brick);
                        if (door1isOpened) {
                            regionBrick1.remove();
                        }
                    }
                }
            }
        });


        // Mirrors the door 1 region with brick X 270, and door 2 falls to the right (480,-300)
        // turning to -120 degrees.
        regionBrick2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!door2isOpened) {
                    if (getInventory().isActiveEntityEquals(brick)) {
                        getInventory().removeActiveEntity();
                        AudioManager.instance().playBreak();
                        // X 270 is this door's marker for the crowbar and pick-up checks.
                        brick.setPosition(270, 60);
                        brick.touchableOff();
                        addActor(brick);
                    } else if (getInventory().isActiveEntityEquals(crowbar) && brick.isVisible() &&
                            !getInventory().contains(brick) && brick.getX() == 270) {
                        AudioManager.instance().play("sfx/levels/metal_creak_crash.mp3");
                        VibrateManager.instance().vibrate();
                        door2isOpened = true;
                        door2.addAction(Actions.sequence(
                                Actions.moveBy(0, 30, 1f, Interpolation.swingIn),
                                Actions.parallel(Actions.moveTo(480, -300, 0.5f, Interpolation.pow3In), Actions.rotateTo(-120, 0.5f, Interpolation.pow3In)),
                                Actions.hide(),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().playBreak();
                                        checkSuccess();
                                    }
                                })
                        ));
                    } else if (brick.isVisible() && !getInventory().contains(brick) && brick.getX() == 270) {
                        getInventory().push(brick);
                    }
                } else {
                    if (brick.isVisible() && !getInventory().contains(brick) && brick.getX() == 270) {
                        getInventory().push(brick);
                        if (door2isOpened) {
                            regionBrick2.remove();
                        }
                    }
                }
            }
        });

    }


    @Override
    protected boolean checkRequirement() {
        // Both doors must have been pried off.
        return door1isOpened && door2isOpened;
    }

    @Override
    protected void onSuccess() {
        // Plays the success sound and shows the next-level actor over the door area.
        AudioManager.instance().play("sfx/main/magical_thing.mp3");
        nextLevel.setVisible(true);
    }

}
