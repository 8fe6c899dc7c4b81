/*
 * Builds level four, a find-the-key puzzle. Four socks sit in a row, and one chosen at random is
 * marked as holding the key. Tapping a sock flips it, and the marked one drops the hidden key
 * entity, which then becomes tappable. When the key is the inventory's active entity, tapping the
 * entry removes it and calls checkSuccess. The hint first points at the landed key, then loops
 * between the inventory and the door. onSuccess clears that scene-level loop before opening the
 * entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Hint;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level004 extends GameScene {

    private Entry entry;
    private Sprite doorHolder;

    private Array<Sock> socks;

    private Entity entity;

    private Hint hint;

    public Level004() {
        levelNumber = 4;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background(levelNumber));

        entry = new Entry(levelNumber);
        entry.setPosition(128, 120, 243, 120);
        entry.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The door reacts only when the key is the active inventory entity, and the key is
                // removed from the inventory before checkSuccess.
                if (getInventory().isActiveEntityEquals(entity)) {
                    getInventory().removeActiveEntity();

                    checkSuccess();
                }
            }
        });
        addActor(entry);

        doorHolder = new Sprite(levelNumber, "holder.png");
        doorHolder.setPosition(116, 123);
        doorHolder.setTouchable(Touchable.disabled);
        addActor(doorHolder);

        entity = new Entity(levelNumber, "key.png");
        entity.setPosition(104, 19);
        entity.setOriginToCenter();
        // The key starts hidden and untouchable. The flipping sock's callback shows it, and
        // enables touch once its drop animation ends.
        entity.hide();
        entity.setTouchable(Touchable.disabled);
        // Inserted at index 0 so this listener runs ahead of listeners already on the entity.
        entity.insertListener(0, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // While the inventory does not hold the key, a tap replaces the hint with an
                // endless scene action. That action alternates between pointing at the inventory
                // at (70, 0) and at the door, 1.75 s each.
                if (!getInventory().contains(entity)) {
                    hint.hide(new Runnable() {
                        @Override
                        public void run() {
                            addAction(Actions.forever(Actions.sequence(
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            hint.play(70, 0, Hint.Animation.POINT_INVENTORY);
                                        }
                                    }), Actions.delay(1.75f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            hint.play(250, 250, Hint.Animation.POINT);
                                        }
                                    }), Actions.delay(1.75f))));
                        }
                    });
                }

                super.clicked(event, x, y);
            }
        });
        addActor(entity);

        socks = new Array<Sock>();

        socks.add(new Sock(20, 380));
        socks.add(new Sock(130, 380));
        socks.add(new Sock(240, 380));
        socks.add(new Sock(350, 380));

        for (Sock sock : socks) addActor(sock);

        // MathUtils.random(3) returns an index from 0 to 3 inclusive, so any of the four socks can
        // hold the key.
        socks.get(MathUtils.random(3)).containsKey = true;

        hint = new Hint(Hint.Type.HAND);
        addActor(hint);
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // Clears the scene's own actions, which stops the endless hint loop. Without this, the
        // loop would keep replaying the hint after it is hidden.
        clearActions();
        hint.hide(false);
        entry.open();
    }

    private class Sock extends Sprite {

        /**
         * True for the sock holding the key until its flip releases it, then reset so the key
         * cannot drop twice.
         */
        public boolean containsKey;

        private Sock(float x, float y) {
            super(levelNumber, "sock.png");

            setPosition(x, y);
            setOriginToCenter();

            containsKey = false;

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // A sock flips only once: after its 180-degree turn its rotation is no longer
                    // 0. A sock still running actions is also ignored.
                    if (getRotation() == 0 && getActions().size == 0) {
                        AudioManager.instance().playClick();

                        // The random sign sets the flip direction. The key later turns to the same
                        // 180 * rotateSide, so it lands matching the sock.
                        final float rotateSide = MathUtils.randomBoolean() ? 1 : -1;

                        addAction(Actions.parallel(Actions.rotateBy(180 * rotateSide, 0.5f, Interpolation.sine),
                                Actions.delay(0.3f, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // At 0.3 s into the 0.5 s flip, the sock stops taking
                                        // touches, and a sock holding the key releases it.
                                        setTouchable(Touchable.disabled);

                                        if (containsKey) {
                                            AudioManager.instance().playExcellent();

                                            // The key starts at the sock's position, shifted right
                                            // by half the key's width. It then falls to a random
                                            // height between 10 and 50 with a pow4In ease.
                                            entity.setPosition(getX() + entity.getWidth() / 2, getY());
                                            entity.show();
                                            entity.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(entity.getX(), MathUtils.random(10f, 50f), 0.5f, Interpolation.pow4In),
                                                    Actions.rotateTo(180 * rotateSide, 0.5f, Interpolation.sine)), Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AudioManager.instance().playBreak();
                                                    VibrateManager.instance().vibrate();
                                                    entity.setTouchable(Touchable.enabled);

                                                    hint.play(entity.getX() + entity.getWidth() / 2, entity.getY() + entity.getHeight() * 0.5f, Hint.Animation.POINT_INVENTORY);
                                                }
                                            })));

                                            containsKey = false;
                                        }
                                    }
                                }))));
                    }
                }
            });
        }
    }
}
