/*
 * Runs one puzzle level in which each step unlocks the next through the inventory's active entity:
 * a pick, collected by tapping its image, chips a crystal loose after four strikes. Tilting the
 * device swings the laser into reach, and the laser used on the crystal grows a ray. Tapping the
 * ray yields the live laser. Dragging with the live laser burns in a painted outline, whose alpha
 * serves as the progress counter, and when it is nearly opaque the nested door group crossfades
 * its frames and reveals the next-level trigger. A phone-tilt hint is scheduled for ten seconds
 * in, and tilting or success dismisses it.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.objects.AccelerometerListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Hint;
import com.zalvotro.doors.seasons.engine.entities.objects.NextLevel;
import com.zalvotro.doors.seasons.engine.entities.objects.Particle;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level026 extends GameScene {

    private Entity pick;
    private Sprite pickImg;
    private Door door;
    private Sprite crystal;
    private Sprite icicles;
    private AccelerometerListener accelerometerListener;
    private Entity laserOff;
    private Entity laserOn;
    private Sprite laserPaint;
    private Region region;
    private Region doorHoverRegion;
    private Sprite laserTouch;
    private Sprite laserRay;
    private Sprite laserOffImg;
    private Sprite smoke;
    private Particle particle;
    /**
     * Countdown in seconds until the welder sound repeats. Starting at zero makes it play on the
     * first frame the laser tip is visible.
     */
    private float welderDelay;
    private Hint hint;
    private boolean isHintHided;

    public Level026() {
        levelNumber = 26;

        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/boom_kick.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/star_wars_lightsaber.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/welder.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        door = new Door();

        crystal = new Sprite(levelNumber, "crystal.png");
        crystal.setPosition(264, 57);
        icicles = new Sprite(levelNumber, "icicles.png");
        icicles.setPosition(0, 197);
        laserPaint = new Sprite(levelNumber, "laser_paint.png");
        laserPaint.setPosition(146, 169);
        laserRay = new Sprite(levelNumber, "laser_ray.png");
        laserTouch = new Sprite(levelNumber, "laser_touch.png");
        laserOffImg = new Sprite(levelNumber, "laser_off.png");
        pickImg = new Sprite(levelNumber, "pick_img.png");
        pickImg.setPosition(383, 351);
        smoke = new Sprite(levelNumber, "smoke.png");


        pick = new Entity(levelNumber, "pick.png");
        pick.setPosition(100, 200);
        // Tapping the laser takes it into the inventory and removes the accelerometer listener, so
        // later tilting no longer moves it.
        laserOff = new Entity(levelNumber, "laser_off.png", new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                accelerometerListener.remove();
                getInventory().push(laserOff);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        laserOff.setPosition(70, 170);
        laserOn = new Entity(levelNumber, "laser_on.png");
        laserOn.setPosition(100, 200);

        region = new Region(170, 55, 150, 150);
        doorHoverRegion = new Region(200, 220, 80, 150);

        particle = new Particle("sparks.p");
        hint = new Hint(Hint.Type.PHONE);
        // The hint is only queued here as a delayed action. That is why the dismiss checks also
        // look at the hint's pending actions, not just whether it is active.
        hint.addAction(Actions.delay(10, Actions.run(new Runnable() {
            @Override
            public void run() {
                hint.play(240, 300, Hint.Animation.TILT_OVER);
            }
        })));
        isHintHided = false;

        // Actors draw in the order added, so later ones sit on top. The regions lie above the
        // laser and crystal images, and smoke and the hint cover everything.
        addActor(background);
        addActor(door);
        addActor(laserRay);
        addActor(laserOff);
        addActor(icicles);
        addActor(crystal);
        addActor(laserPaint);
        addActor(laserOffImg);
        addActor(laserTouch);
        addActor(pickImg);
        addActor(pick);
        addActor(particle);
        addActor(laserOn);
        addActor(doorHoverRegion);
        addActor(region);
        addActor(smoke);
        addActor(hint);


        welderDelay = 0;
        pick.hide();
        pickImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                pickImg.remove();
                // The pick appears offset from its tapped image. With the image at (383, 351), the
                // pick lands at (388, 371).
                pick.setPosition(pickImg.getX() + 5, pickImg.getY() + 20);
                pick.show();
                getInventory().push(pick);
            }
        });

        crystal.hide();
        region.addListener(new ClickListener() {
            // The post-decrement compares the old value, so strikes see 3, 2, 1 and then 0. Once
            // the branch fires, the region is removed and gets no more clicks.
            private int count = 3;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isActiveEntityEquals(pick)) {
                    VibrateManager.instance().vibrate();
                    AudioManager.instance().playBreak();
                    // The crystal breaks loose on the fourth strike with the pick
                    if (count-- == 0) {
                        getInventory().removeActiveEntity();
                        // The region centre gives (235, 100), and the -40 shift starts the crystal
                        // at (195, 100). The two moves then carry it to (235, 30), and only there
                        // does it become touchable, so it cannot be tapped mid-fall.
                        crystal.setPosition(region.getX() + region.getWidth() / 2 - 10, region.getY() + region.getHeight() / 2 - 30);
                        crystal.setOriginToCenter();
                        crystal.setTouchable(Touchable.disabled);
                        crystal.show();
                        crystal.moveBy(-40, 0);
                        crystal.addAction(Actions.sequence(
                                Actions.moveBy(25, 40, 0.2f, Interpolation.sineOut),
                                Actions.moveBy(15, -110, 0.9f, Interpolation.bounceOut),
                                Actions.touchable(Touchable.enabled)));
                        // The second break sound is timed at 0.5 s, during the bouncing drop.
                        crystal.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().playBreak();
                            }
                        })));
                        region.remove();
                    }
                }
            }
        });

        // Only y is overridden. Readings between 5 and 7 change nothing, and together with isDown
        // this keeps a reading hovering near one threshold from flipping the laser back and forth.
        accelerometerListener = new AccelerometerListener(false, true, false) {
            private float xMin = 30;
            private float yMin = 170;
            private float xMax = 50;
            private float yMax = 500;
            private boolean isDown = false;

            @Override
            protected void y(float y) {
                // Crossing above 7 sends the laser to (xMax, yMax) and enables touch only once the
                // bounce ends. It also dismisses the hint, since the player has found the tilt.
                if (y > 7) {
                    if (!isDown) {
                        if (!isHintHided) {
                            if (hint.isActive() || hint.getActions().size > 0) {
                                hint.clearActions();
                                hint.hide(false);
                            }
                        }
                        // Clearing first drops any unfinished swing back from a previous tilt.
                        laserOff.clearActions();
                        laserOff.addAction(Actions.sequence(
                                Actions.moveTo(xMax, yMax, 0.7f, Interpolation.bounceOut),
                                Actions.touchable(Touchable.enabled)));
                        laserOff.addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().playBreak();
                            }
                        })));
                        isDown = true;
                    }
                } else if (y < 5) {
                    if (isDown) {
                        laserOff.clearActions();
                        laserOff.setTouchable(Touchable.disabled);
                        laserOff.addAction(Actions.moveTo(xMin, yMin, 0.5f, Interpolation.swingOut));
                        laserOff.addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().playBreak();
                            }
                        })));
                        isDown = false;
                    }
                }
            }
        };
        addActor(accelerometerListener);

        laserOff.setOriginToCenter();
        laserOff.setTouchRegionSize(100, 100);
        laserOff.setRotation(85);
        laserOffImg.hide();
        laserOffImg.setTouchable(Touchable.disabled);
        laserRay.hide();
        // The origin sits 10% up the ray's height, so the scale-up from zero grows it from near
        // its base rather than from its middle.
        laserRay.setOrigin(laserRay.getWidth() / 2, laserRay.getHeight() * 0.1f);
        crystal.setTouchRegionSize(100, 100);
        crystal.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The tap only works while the laser is the selected inventory item; otherwise it
                // does nothing.
                if (getInventory().isActiveEntityEquals(laserOff)) {
                    getInventory().removeActiveEntity();
                    crystal.remove();
                    AudioManager.instance().play("sfx/levels/star_wars_lightsaber.mp3");
                    laserOffImg.setPosition(270, 50);
                    // With the laser image at (270, 50), the ray sits at x 237, 40 below the
                    // image's top edge.
                    laserRay.setPosition(laserOffImg.getX() - 33, laserOffImg.getY() + laserOffImg.getHeight() - 40);
                    laserOffImg.show();
                    laserRay.show();
                    laserRay.setScale(0);
                    // The ray starts touch-disabled (set below) and accepts taps only after its
                    // 1.5 s growth finishes.
                    laserRay.addAction(Actions.sequence(
                            Actions.scaleTo(1, 1, 1.5f, Interpolation.sineOut),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    laserRay.setTouchable(Touchable.enabled);
                                }
                            })
                    ));
                }
            }
        });
        laserOn.hide();
        laserRay.setTouchable(Touchable.disabled);

        laserRay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                laserOffImg.remove();
                laserRay.remove();
                // The image is already removed, but its coordinates are still read, giving laserOn
                // a position of (240, 50).
                laserOn.setPosition(laserOffImg.getX() - 30, laserOffImg.getY());
                laserOn.show();
                getInventory().push(laserOn);
            }
        });

        // Particles, the laser tip and the smoke ignore touch, so the hit test during drag can
        // reach laserPaint beneath them.
        particle.setTouchable(Touchable.disabled);
        // Alpha starts at 0 and doubles as burn progress: the drag listener both checks it and
        // raises it.
        laserPaint.getColor().a = 0;
        laserTouch.hide();
        laserTouch.setTouchable(Touchable.disabled);

        smoke.setAlpha(0);
        smoke.setTouchable(Touchable.disabled);

        // Listens on the whole scene rather than on laserPaint, so the drag is tracked wherever
        // the finger goes.
        addListener(new DragListener() {
            // The burn point is offset 65 left and 65 down from the finger. The tip sprite uses
            // 1.4 and 1.5 times that offset, which is (-91, -97.5).
            float trX = -65;
            float trY = -65;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false when the laser isn't selected or the outline is already done
                // means this touch gets no drag or touchUp calls from this listener.
                if (getInventory().isActiveEntityEquals(laserOn) && laserPaint.getColor().a != 1) {
                    AudioManager.instance().playClick();
                    laserTouch.show();
                    laserTouch.setPosition(trX * 1.4f + x, trY * 1.5f + y);
                    particle.setPosition(trX + x, trY + y);
                    particle.restart();
                    return super.touchDown(event, x, y, pointer, button);
                }
                return false;
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                if (laserPaint.getColor().a < 1) {
                    laserTouch.setPosition(trX * 1.4f + x, trY * 1.5f + y);
                    particle.setPosition(trX + x, trY + y);
                    // Hit testing with touchable set to true returns the uppermost touchable
                    // actor, so burning counts only when laserPaint itself is on top at the burn
                    // point.
                    Actor hitActor = hit(trX + x, trY + y, true);
                    if (hitActor != null && hitActor.equals(laserPaint)) {
                        // Burning the outline gradually reveals it; once nearly complete the door opens
                        float d = 0.005f;
                        // Each qualifying drag event adds 0.005. The else branch fires once 1 −
                        // alpha is 0.02 or less, about 196 events from zero, then snaps alpha to 1
                        // so the checks against 1 stop further burning.
                        if ((1 - laserPaint.getColor().a) > (4 * d)) {
                            laserPaint.getColor().a += d;
                            smoke.getColor().a += d;
                        } else {
                            laserPaint.getColor().a = 1;
                            particle.end();
                            doorHoverRegion.remove();
                            laserTouch.remove();
                            laserPaint.setTouchable(Touchable.disabled);
                            smoke.getColor().a = 1;
                            // The smoke rises 600 over 5 s and then removes itself, while a second
                            // action sways it from +5 to -5 around its start for as long as it
                            // stays on stage.
                            smoke.addAction(Actions.sequence(Actions.moveBy(0, 600, 5, Interpolation.sineIn), Actions.removeActor()));
                            smoke.addAction(Actions.sequence(Actions.moveBy(5, 0, 0.4f, Interpolation.sine),
                                    Actions.forever(Actions.sequence(
                                            Actions.moveBy(-10, 0, 0.8f, Interpolation.sine),
                                            Actions.moveBy(10, 0, 0.8f, Interpolation.sine)))));
                            door.open();
                        }
                    }
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The tip hides and the sparks stop whenever the drag ends, whether or not the
                // outline was finished.
                super.touchUp(event, x, y, pointer, button);
                laserTouch.hide();
                particle.end();
            }
        });
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // Uses the same hint dismissal as the tilt handler, then opens the door.
        if (!isHintHided) {
            if (hint.isActive() || hint.getActions().size > 0) {
                hint.clearActions();
                hint.hide(false);
            }
        }
        door.open();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // While the laser tip is shown, the welder sound repeats every 1.5 s. A 4 s drag plays it
        // at 0, 1.5 and 3 s.
        if (laserTouch.isVisible()) {
            welderDelay -= delta;
            if (welderDelay <= 0) {
                AudioManager.instance().play("sfx/levels/welder.mp3");
                welderDelay = 1.5f;
            }
        }
    }

    /**
     * Stacks the next-level trigger under five door frames. Only frame 1 starts opaque, and open()
     * steps through the rest.
     */
    private class Door extends Group {
        private NextLevel nextLevel;
        private Array<Sprite> doors;

        private Door() {
            // The trigger is added first so the frames draw over it. The frames are touch-disabled
            // so taps fall through to it.
            nextLevel = new NextLevel(levelNumber);
            nextLevel.setPosition(150, 180);
            nextLevel.setSize(170, 250);
            addActor(nextLevel);

            doors = new Array<Sprite>();
            for (int i = 1; i <= 5; i++) {
                Sprite door = new Sprite(levelNumber, "door" + i + ".png");
                door.setTouchable(Touchable.disabled);
                if (i != 1) {
                    door.getColor().a = 0;
                }
                addActor(door);
                doors.add(door);
            }
        }

        public void open() {
            AudioManager.instance().playExcellent();
            VibrateManager.instance().vibrate();

            float duration = 1.5f;
            for (int i = 0; i < doors.size; i++) {
                // Frame i starts at i × 0.75 s, fades in over 0.75 s, then fades out over 0.75 s.
                // With five frames, the last starts at 3 s, reaches full opacity at 3.75 s and
                // stays, while the others end hidden.
                float fullDuration = i * duration / 2;
                boolean isLast = i == doors.size - 1;
                doors.get(i).addAction(Actions.delay(fullDuration, Actions.sequence(
                        Actions.alpha(1, duration / 2, Interpolation.sineOut),
                        Actions.alpha(isLast ? 1 : 0, duration / 2, Interpolation.sineIn),
                        Actions.visible(isLast))));
            }
            // The boom plays at 3 s, when the last frame begins fading in.
            addAction(Actions.delay((doors.size - 1) * duration / 2, Actions.run(new Runnable() {
                @Override
                public void run() {
                    AudioManager.instance().play("sfx/levels/boom_kick.mp3");
                    VibrateManager.instance().vibrate();
                }
            })));
            // The chime plays at 3.75 s, when the last frame is fully shown, and the trigger
            // becomes visible 0.4 s later, at 4.15 s.
            addAction(Actions.delay(doors.size * duration / 2, Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    AudioManager.instance().play("sfx/main/magical_thing.mp3");
                }
            }), Actions.delay(0.4f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    nextLevel.setVisible(true);
                }
            }))));
        }
    }
}
