/*
 * Runs a lock-and-key puzzle driven by a `Tilt` actor. Each callback from `Tilt` drops a snow
 * sprite and, after a 0.7 s delay, fades the hidden cap 0.35 more opaque. Once the cap reads at
 * least 0.7 opacity, it becomes draggable between x 178 and 278, and the key underneath is shown
 * and made touchable. With the key as the active inventory entity, a click on the lock consumes
 * the key, knocks the lock down and sets `isUnlocked`. Only after that does a tap on the entry
 * call `checkSuccess`.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.entities.objects.Tilt;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level018 extends GameScene {

    private Entry entry;
    private Entity key;
    private Tilt tilt;
    private Sprite cap;
    private Sprite lock;
    private Sprite snow;
    private boolean isUnlocked;

    public Level018() {
        levelNumber = 18;
        // Registers the shovel sound under the same path the tilt callback passes to `play`.
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public void create() {
        super.create();

        isUnlocked = false;

        // Background
        Background background = new Background(levelNumber);

        // Entry
        entry = new Entry(levelNumber);
        entry.setPosition(131, 121, 235, 121);
        entry.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps on the door do nothing until the lock has been knocked off.
                if (isUnlocked) {
                    AudioManager.instance().playClick();
                    checkSuccess();
                }
            }
        });

        // Lock
        lock = new Sprite(levelNumber, "lock.png");
        lock.setPosition(212, 188);
        lock.setTouchRegionSize(100, 100);
        lock.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The lock takes a touch only while the key is the active inventory item. The key
                // is consumed when the click completes.
                if (!getInventory().isActiveEntityEquals(key)) {
                    return false;
                }

                AudioManager.instance().playClick();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Consumes the key before the animation, so the same key cannot open the lock
                // twice.
                getInventory().removeActiveEntity();
                AudioManager.instance().playLockOpening();
                lock.setOrigin(Align.center);
                // Over 0.5 s, the lock turns to 75° about its centre while falling to y 40 and
                // shifting 50 left; vibration and the break sound come only after both finish.
                lock.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.rotateTo(75, 0.5f, Interpolation.pow3In),
                                Actions.moveTo(lock.getX() - 50, 40, 0.5f, Interpolation.swingIn)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                VibrateManager.instance().vibrate();
                                AudioManager.instance().playBreak();
                            }
                        })
                ));
                // Set before the fall animation ends, so the door accepts taps while the lock is
                // still falling.
                isUnlocked = true;

                super.clicked(event, x, y);
            }
        });

        // Cap
        cap = new Sprite(levelNumber, "cap.png");
        cap.setPosition(178, 56);
        cap.setTouchable(Touchable.disabled);
        // Starts fully transparent and untouchable; only the tilt fills reveal it.
        cap.getColor().a = 0;

        DragListener dragListener = new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Follows the horizontal drag offset, clamped to 178..278; for example, a 150-unit
                // drag from the start stops at 278.
                float targetX = MathUtils.clamp(cap.getX() + (x - getTouchDownX()), 178, 278);
                cap.setX(targetX);
            }
        };
        // A zero tap square makes any movement start a drag.
        dragListener.setTapSquareSize(0);
        cap.addListener(dragListener);

        // Snow
        snow = new Sprite(levelNumber, "snow.png");
        snow.hide();
        snow.setPosition(60, 600);
        // With the origin at the bottom, the x-scale of 2 widens the snow about its bottom edge.
        snow.setOrigin(Align.bottom);
        snow.setScaleX(2);

        // Key
        key = new Entity(levelNumber, "key.png");
        key.setPosition(202, 54);
        key.setTouchRegionSize(100, 100);
        // The key is added before the cap, so the cap draws over it.
        key.setTouchable(Touchable.disabled);
        key.getColor().a = 0;

        // Tilt
        tilt = new Tilt(new float[]{-2f, 2f, -2f, 2f, -2f}, new Runnable() {
            @Override
            public void run() {
                // Ignores tilts while the previous snowfall is still running, so each fall counts
                // as one fill step.
                if (snow.getActions().size > 0) {
                    return;
                }

                // This reads the opacity before this step's fill. The callback still continues
                // after `remove`, so this tilt fades the cap once more, capped at 1 by `Math.min`.
                if (cap.getColor().a >= 0.7f) {
                    tilt.remove();
                }

                VibrateManager.instance().vibrate();
                AudioManager.instance().play("sfx/levels/shovel.mp3");
                // The target opacity is computed from the current alpha when the tilt fires.
                cap.addAction(Actions.delay(0.7f, Actions.parallel(
                        Actions.alpha(Math.min(1, cap.getColor().a + 0.35f), 0.3f, Interpolation.sine),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().play("sfx/levels/shovel.mp3");
                                // The run starts together with the fade, so it sees the opacity
                                // left by earlier fills, not the one this fill is heading to.
                                if (cap.getColor().a >= 0.7f) {
                                    AudioManager.instance().playExcellent();
                                    cap.setTouchable(Touchable.enabled);
                                    key.show(0.3f);
                                    key.setTouchable(Touchable.enabled);
                                }
                            }
                        })
                )));

                snow.setPosition(100, 600);
                snow.show();
                snow.addAction(Actions.sequence(
                        Actions.moveTo(60, -500, 1, Interpolation.pow3In),
                        Actions.hide()
                ));
            }
        }, 2f, 0);

        // Add Actors
        addActor(background);
        addActor(entry);
        addActor(lock);
        addActor(key);
        addActor(cap);
        addActor(snow);
        // Added last, after all sprites.
        addActor(tilt);
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }
}
