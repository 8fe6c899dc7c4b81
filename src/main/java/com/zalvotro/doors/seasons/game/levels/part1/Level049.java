/*
 * Runs a three-step prop puzzle. With the hammer selected, ten taps crack and then remove the
 * wall, revealing a brick pile, the crowbar and two door hotspots. Tapping the pile takes out a
 * single brick, which is dropped at a hotspot and serves as the rest the crowbar needs there.
 * Prying a door sets its flag at once and plays a lift-and-fall animation that ends in
 * tryComplete, and checkSolved passes only when both flags are set. The same brick must be picked
 * up again at the first door and carried to the second, and onComplete then shows the cabinet
 * pickup.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import util.Easing;
import util.MathUtil;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import java.util.Stack;

import app.assets2.AssetType;

import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.FadeImage;
import app.scene3.GiftPickup;

import audio.SoundManager;
import audio.VibrationManager;

// Level 49: break the wall with the hammer, then pry the doors off with the crowbar resting on a brick
public class Level049 extends LevelBase {
    private GiftPickup cabinet;
    private FadeImage leftDoor;
    private FadeImage rightDoor;
    private FadeImage wall;
    private FadeImage bricks;
    private Entity hammer;
    private Entity crowbar;
    private Entity brick;
    private DebugRegion leftHotspot;
    private DebugRegion rightHotspot;
    /**
     * Ten crack images; one is popped and placed per hammer hit, and an empty stack means the wall
     * is broken.
     */
    private Stack<FadeImage> cracks;
    /**
     * Holds the wall and the placed cracks so they shake and fade together.
     */
    private Group wallGroup;
    /**
     * Set at the start of a pry, not when the door animation ends, so taps during the animation go
     * to the already-pried branch.
     */
    private boolean leftPried;
    private boolean rightPried;

    public Level049() {
        super();
        levelId = 49;

        // Registers the level's sound files with the hint manager.
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/hammer_wall.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/boom_kick.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/metal_creak_crash.mp3");
    }

    @Override
    protected void onComplete() {
        SoundManager.getInstance().playSoundFile("sfx/main/magical_thing.mp3");
        cabinet.setVisible(true);
    }

    @Override
    protected boolean checkSolved() {
        // The first finished pry calls tryComplete with one flag still unset, so only the second
        // door completes the level.
        return leftPried && rightPried;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage bg = new BackgroundImage(levelId);

        cabinet = new GiftPickup(levelId);
        cabinet.setPosition(108, 133);
        cabinet.setSize(255, 300);

        leftDoor = new FadeImage(levelId, "door1.png");
        leftDoor.setPosition(88, 110);

        rightDoor = new FadeImage(levelId, "door2.png");
        rightDoor.setPosition(216, 108);

        wall = new FadeImage(levelId, "wall.png");
        wall.setPosition(13, 35);

        bricks = new FadeImage(levelId, "bricks.png");
        bricks.setPosition(0, 0);

        hammer = new Entity(levelId, "hammer.png");
        hammer.setPosition(-38, 23);

        crowbar = new Entity(levelId, "crowbar.png");
        crowbar.setPosition(323, 252);

        brick = new Entity(levelId, "brick.png");
        brick.setPosition(0, 0);

        leftHotspot = new DebugRegion(110, 47, 120, 200);
        rightHotspot = new DebugRegion(245, 47, 120, 200);

        cracks = new Stack<>();
        for (int i = 0; i < 10; i++) {
            FadeImage crack = new FadeImage(levelId, "crack.png");
            crack.centerOrigin();
            crack.setTouchable(Touchable.disabled);
            cracks.add(crack);
        }

        wallGroup = new Group();
        wallGroup.addActor(wall);

        // Add order is draw and hit order: the wall group sits above the hotspots and brick, so it
        // takes taps until it is gone, and the hammer and cabinet are drawn on top.
        addActor(bg);
        addActor(leftDoor);
        addActor(rightDoor);
        addActor(bricks);
        addActor(crowbar);
        addActor(leftHotspot);
        addActor(rightHotspot);
        addActor(brick);
        addActor(wallGroup);
        addActor(hammer);
        addActor(cabinet);

        leftPried = false;
        rightPried = false;

        // Each door rotates around its horizontal center, 10% up from its bottom, as it falls.
        leftDoor.setOrigin(leftDoor.getWidth() / 2, leftDoor.getHeight() * 0.10f);
        rightDoor.setOrigin(rightDoor.getWidth() / 2, rightDoor.getHeight() * 0.10f);

        // Alpha is set to 0 so the later fadeIn starts from fully transparent.
        bricks.hide();
        bricks.setAlpha(0);

        crowbar.hide();
        brick.hide();
        brick.setTouchable(Touchable.disabled);

        // Invisible actors take no touches, so the hotspots react only after the wall falls.
        leftHotspot.setVisible(false);
        rightHotspot.setVisible(false);

        // The shake and fade pivot on the wall's center.
        wallGroup.setOrigin(wall.getX() + wall.getWidth() / 2, wall.getY() + wall.getHeight() / 2);
        wall.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignores taps unless the hammer is selected and cracks remain.
                if (!getInputHandler().isSelected(hammer) || cracks.size() <= 0) {
                    return;
                }

                SoundManager.getInstance().playSoundFile("sfx/levels/hammer_wall.mp3");
                VibrationManager.getInstance().vibrateDefault();

                FadeImage crack = cracks.pop();
                // x and y are local to the wall, so adding the wall position gives wall group
                // coordinates, and subtracting the origin centers the crack on the tap; with the
                // wall at (13, 35), a tap at (100, 50) and an origin of (20, 20), the crack sits
                // at (93, 65).
                crack.setPosition(wall.getX() + x - crack.getOriginX(), wall.getY() + y - crack.getOriginY());
                crack.setRotation(MathUtil.randomUpTo(360));
                wallGroup.addActor(crack);

                // Shakes through four small offsets twice, 0.4 s in total, then returns to (0, 0)
                // and zero rotation in 0.05 s.
                wallGroup.addAction(
                    Actions.sequence(
                        Actions.repeat(2, Actions.sequence(
                            Actions.moveTo(2, 1, 0.05f, Easing.shake),
                            Actions.moveTo(-2, 0, 0.05f, Easing.shake),
                            Actions.moveTo(1, -1, 0.05f, Easing.shake),
                            Actions.moveTo(-2, -2, 0.05f, Easing.shake)
                        )),
                        Actions.parallel(
                            Actions.rotateTo(0, 0.05f, Easing.shake),
                            Actions.moveTo(0, 0, 0.05f, Easing.shake)
                        )
                    )
                );

                // After the tenth pop, touch is disabled so no more hits land during the fade, and
                // the pile, door hotspots and crowbar appear.
                if (cracks.size() == 0) {
                    SoundManager.getInstance().playSoundFile("sfx/levels/boom_kick.mp3");
                    wallGroup.setTouchable(Touchable.disabled);
                    wallGroup.addAction(Actions.sequence(Actions.fadeOut(0.5f, Easing.fadeOut), Actions.hide()));
                    bricks.fadeIn(0.5f);
                    leftHotspot.setVisible(true);
                    rightHotspot.setVisible(true);
                    crowbar.show();
                }
            }
        });

        bricks.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the first touch pointer takes a brick.
                if (event.getPointer() != 0) {
                    return;
                }

                // Disabling the pile means only one brick can ever be taken; it appears centered
                // on the tap and is selected right away.
                bricks.setTouchable(Touchable.disabled);
                brick.setPosition(bricks.getX() + x - brick.getWidth() / 2, bricks.getY() + y - brick.getHeight() / 2);
                brick.show();

                getInputHandler().select(brick);
            }
        });

        leftDoor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With the hammer selected, taps on a door only give sound and vibration feedback
                // and change no state.
                if (!getInputHandler().isSelected(hammer)) {
                    return;
                }
                SoundManager.getInstance().playSoundFile("sfx/levels/hammer_wall.mp3");
                VibrationManager.getInstance().vibrateDefault();
            }
        });

        rightDoor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!getInputHandler().isSelected(hammer)) {
                    return;
                }
                SoundManager.getInstance().playSoundFile("sfx/levels/hammer_wall.mp3");
                VibrationManager.getInstance().vibrateDefault();
            }
        });

        leftHotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Once this door is pried, the hotspot only lets the resting brick be picked up,
                // and then it removes itself so it stops taking taps.
                if (leftPried) {
                    if (brick.isVisible() && !getInputHandler().isBlocked(brick) && brick.getX() == 130) {
                        getInputHandler().select(brick);
                        if (leftPried) leftHotspot.remove();
                    }
                    return;
                }

                // A carried brick is dropped at the fixed rest spot (130, 60) and added again so
                // it is drawn above the other actors.
                if (getInputHandler().isSelected(brick)) {
                    getInputHandler().clearSelection();
                    SoundManager.getInstance().playBreakSound();
                    brick.setPosition(130, 60);
                    brick.activate();
                    addActor(brick);
                } else if (getInputHandler().isSelected(crowbar) && brick.isVisible() && !getInputHandler().isBlocked(brick) && brick.getX() == 130) {
                    SoundManager.getInstance().playSoundFile("sfx/levels/metal_creak_crash.mp3");
                    VibrationManager.getInstance().vibrateDefault();
                    leftPried = true;
                    // Lifts the door 30 units over 1 s, then drops it to (0, -300) while it turns
                    // 120 degrees in 0.5 s, hides it and calls tryComplete.
                    leftDoor.addAction(
                        Actions.sequence(
                            Actions.moveBy(0, 30, 1f, Easing.exit),
                            Actions.parallel(
                                Actions.moveTo(0, -300, 0.5f, Easing.fall),
                                Actions.rotateTo(120, 0.5f, Easing.fall)
                            ),
                            Actions.hide(),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    SoundManager.getInstance().playBreakSound();
                                    tryComplete();
                                }
                            })
                        ));
                } else if (brick.isVisible() && !getInputHandler().isBlocked(brick) && brick.getX() == 130) {
                    getInputHandler().select(brick);
                }
            }
        });

        // Mirrors the left hotspot, with the rest spot at x 270 and the door falling to the right,
        // to (480, -300) at -120 degrees.
        rightHotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (rightPried) {
                    if (brick.isVisible() && !getInputHandler().isBlocked(brick) && brick.getX() == 270) {
                        getInputHandler().select(brick);
                        if (rightPried) rightHotspot.remove();
                    }
                    return;
                }

                if (getInputHandler().isSelected(brick)) {
                    getInputHandler().clearSelection();
                    SoundManager.getInstance().playBreakSound();
                    brick.setPosition(270, 60);
                    brick.activate();
                    addActor(brick);
                } else if (getInputHandler().isSelected(crowbar) && brick.isVisible() && !getInputHandler().isBlocked(brick) && brick.getX() == 270) {
                    SoundManager.getInstance().playSoundFile("sfx/levels/metal_creak_crash.mp3");
                    VibrationManager.getInstance().vibrateDefault();
                    rightPried = true;
                    rightDoor.addAction(
                        Actions.sequence(
                            Actions.moveBy(0, 30, 1f, Easing.exit),
                            Actions.parallel(
                                Actions.moveTo(480, -300, 0.5f, Easing.fall),
                                Actions.rotateTo(-120, 0.5f, Easing.fall)
                            ),
                            Actions.hide(),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    SoundManager.getInstance().playBreakSound();
                                    tryComplete();
                                }
                            })
                        ));
                } else if (brick.isVisible() && !getInputHandler().isBlocked(brick) && brick.getX() == 270) {
                    getInputHandler().select(brick);
                }
            }
        });
    }
}
