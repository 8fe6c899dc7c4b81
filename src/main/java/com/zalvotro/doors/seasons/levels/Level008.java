/*
 * Builds level 8 as a chain of two steps. A Tilt actor, given the pattern {-2, 2, -2, 2}, runs a
 * callback that drops the candy cane from high on the screen to the floor and only then makes it
 * touchable. While the cane is the active inventory item, each click on the ice sprite shakes it.
 * The fifth such click removes the cane from the inventory and sends the ice falling, after which
 * checkSuccess runs. onSuccess blocks further ice clicks and opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Hint;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.entities.objects.Tilt;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level008 extends GameScene {

    private Entry entry;
    private Tilt tilt;
    private Entity entity;
    private Sprite sprite;
    private Hint hint;

    public Level008() {
        levelNumber = 8;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        addActor(background);

        entry = new Entry(levelNumber);
        entry.setPosition(116, 134, 236, 134);
        entry.setDoorOnTop(true);
        addActor(entry);

        sprite = new Sprite(levelNumber, "ice.png");
        sprite.setPosition(45, 159);
        sprite.addListener(new ClickListener() {
            // Only clicks made while the cane is active and the count is positive reach the
            // decrement, so exactly five of them are needed and the count stops at zero.
            private int hitCount = 5;
            // The rest position is read once, when the listener is built after setPosition, so it
            // is (45, 159). Every shake step is an offset from it, and the last step returns there
            // over 0.1 s.
            private float startX = sprite.getX();
            private float startY = sprite.getY();

            @Override public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isActiveEntityEquals(entity) && hitCount > 0) {
                    AudioManager.instance().playBreak();
                    VibrateManager.instance().vibrate();
                    float duration = 0.05f;
                    Interpolation interpolation = Interpolation.sineOut;
                    // Six 0.05 s jitters of at most 3 px give 0.3 s of shaking, then 0.1 s to
                    // settle.
                    sprite.addAction(Actions.sequence(
                            Actions.moveTo(startX + 2, startY - 1, duration, interpolation),
                            Actions.moveTo(startX - 3, startY + 2, duration, interpolation),
                            Actions.moveTo(startX - 3, startY - 3, duration, interpolation),
                            Actions.moveTo(startX + 2, startY - 1, duration, interpolation),
                            Actions.moveTo(startX - 1, startY + 2, duration, interpolation),
                            Actions.moveTo(startX + 2, startY - 3, duration, interpolation),
                            Actions.moveTo(startX, startY, 0.1f, interpolation)));

                    hitCount--;
                    // On the fifth hit the ice drops 800 px over 1 s, and only after that fall do
                    // checkSuccess and the hiding of the sprite run.
                    if (hitCount <= 0) {
                        getInventory().removeActiveEntity();
                        sprite.addAction(Actions.sequence(
                                Actions.moveBy(0, -800, 1, Interpolation.pow4In),
                                Actions.run(new Runnable() {
                                    @Override public void run() {
                                        AudioManager.instance().playBreak();
                                        VibrateManager.instance().vibrate();
                                        checkSuccess();
                                        sprite.setVisible(false);
                                    }
                                })));
                    }
                }
            }
        });
        addActor(sprite);

        entity = new Entity(levelNumber, "candy_cane.png");
        entity.setPosition(211, 514);
        entity.setOriginToCenter();
        // The cane stays untouchable until the Tilt callback has landed it, so it cannot be
        // clicked while it waits at (211, 514).
        entity.setTouchable(Touchable.disabled);
        addActor(entity);

        tilt = new Tilt(new float[] { -2, 2, -2, 2 }, new Runnable() {
            @Override public void run() {
                // Removes the Tilt and stops the hint's pending fade. It then moves the cane to
                // (220, 20) while turning it to 160 degrees over 1 s, and enables touch only when
                // that move ends.
                tilt.remove();
                hint.clearActions();
                hint.hide(false);
                AudioManager.instance().playExcellent();
                entity.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(220, 20, 1, Interpolation.pow4In),
                                Actions.rotateTo(160, 1, Interpolation.pow4In)),
                        Actions.run(new Runnable() {
                            @Override public void run() {
                                AudioManager.instance().playBreak();
                                VibrateManager.instance().vibrate();
                                entity.setTouchable(Touchable.enabled);
                            }
                        })));
            }
        }, 3, 0);
        addActor(tilt);

        hint = new Hint(Hint.Type.PHONE);
        addActor(hint);
    }

    @Override public void onSceneShowed() {
        super.onSceneShowed();
        hint.play(240, 200, Hint.Animation.SHAKE);
        // Alpha is set to 0 after play, so the hint fades in over 1 s, starting 2 s later.
        hint.getColor().a = 0;
        hint.addAction(Actions.delay(2, Actions.alpha(1, 1, Interpolation.sineIn)));
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        sprite.setTouchable(Touchable.disabled);
        entry.open();
    }
}
