/*
 * Runs a short chain of item puzzles before the door opens. Dragging across the snow layer fades
 * it until it is hidden. Using rod on the rope turns it into the rodRope entity, using piolet on
 * the hole reveals it, and using rodRope on the revealed hole yields a fish after a delay. Giving
 * the fish to the penguin sends it wobbling off screen, and only then is checkSuccess called,
 * which opens the door.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level025 extends GameScene {

    /*
     *
     * Объекты
     * Ресурсы
     */
    // Основные
    private Entry entry;
    private Sprite pinguin, rope, hole, snow;
    private Entity piolet, rod, rodRope, fish;

    // Вспомогательные
    private boolean isPinguinFed;

    public Level025() {
        levelNumber = 25;

        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/pinguin.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/drilling.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/fishing.mp3");
    }

    @Override
    public void create() {
        super.create();

        // Фон
        Background background = new Background(levelNumber);

        // Дверь
        entry = new Entry(levelNumber);
        entry.setPosition(132, 125, 236, 125);

        // Игра
        pinguin = new Sprite(levelNumber, "pinguin.png");
        pinguin.setPosition(166, 98);

        rope = new Sprite(levelNumber, "rope.png");
        rope.setPosition(39, 212);

        hole = new Sprite(levelNumber, "hole.png");
        hole.setPosition(168, -6);

        snow = new Sprite(levelNumber, "snow.png");
        snow.setPosition(40, 0);

        piolet = new Entity(levelNumber, "piolet.png");
        piolet.setPosition(-15, 393);

        rod = new Entity(levelNumber, "rod.png");
        rod.setPosition(396, 146);

        rodRope = new Entity(levelNumber, "rod_rope.png");
        rodRope.setPosition(-55, 128);

        fish = new Entity(levelNumber, "fish.png");
        fish.setPosition(191, 0);

        // The add order sets drawing order; snow is added last, so it covers the others and is
        // what hit finds wherever it lies.
        addActor(background);
        addActor(entry);
        addActor(pinguin);
        addActor(hole);
        addActor(piolet);
        addActor(rod);
        addActor(rope);
        addActor(rodRope);
        addActor(fish);
        addActor(snow);

        isPinguinFed = false;
        DragListener dragListener = new DragListener() {

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Drag coordinates are in this scene's space, so hit returns the topmost actor
                // there; only strokes passing over the still-visible snow count.
                if (snow.isVisible()) {
                    Actor hitActor = hit(x, y, true);
                    if (hitActor != null && hitActor.equals(snow)) {
                        float alpha = snow.getColor().a;

                        // Each drag event over the snow removes 0.01 alpha. From full opacity that
                        // takes roughly seventy events to reach 0.3, after which the snow is
                        // hidden outright.
                        if (alpha > .3f)
                            alpha -= .01f;
                        else {
                            AudioManager.instance().playExcellent();
                            alpha = 0;
                            snow.hide();
                        }
                        snow.getColor().a = alpha;
                    }
                }
            }
        };
        addListener(dragListener);

        // Hidden until the fishing step shows it.
        fish.hide();

        // The hole starts fully transparent but stays in place, so it can still be clicked; its
        // alpha then records whether it has been drilled.
        hole.getColor().a = 0;
        hole.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Using piolet consumes it, and show(.5f) is what raises the hole's alpha.
                if (getInventory().isActiveEntityEquals(piolet)) {
                    getInventory().removeActiveEntity();

                    AudioManager.instance().play("sfx/levels/drilling.mp3");
                    hole.show(.5f);
                } else if (hole.getColor().a == 1 && getInventory().isActiveEntityEquals(rodRope)) {
                    getInventory().removeActiveEntity();

                    AudioManager.instance().play("sfx/levels/fishing.mp3");

                    // The fish appears and goes into the inventory 1.5 s later, timed on the scene
                    // rather than on the hole.
                    addAction(Actions.sequence(
                        Actions.delay(1.5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                fish.show();
                                getInventory().push(fish);
                            }
                        })
                    ));
                }
            }
        });

        rodRope.hide();
        // Widens the rope's touch region to 100 so it is easier to hit.
        rope.setTouchRegionSize(100, -1);
        rope.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Using rod on the rope consumes rod, swaps the rope for rodRope and puts rodRope
                // in the inventory.
                if (getInventory().isActiveEntityEquals(rod)) {
                    getInventory().removeActiveEntity();

                    rope.hide();
                    rodRope.show();

                    getInventory().push(rodRope);
                }
            }
        });

        // Origin sits near the feet, 10% up from the bottom, so rotations rock the penguin about
        // its base.
        pinguin.setOrigin(pinguin.getWidth() / 2, 0.1f * pinguin.getHeight());
        pinguin.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are ignored while any action runs. After feeding, the endless wobble
                // keeps one running, so the penguin never responds again.
                if (pinguin.getActions().size > 0)
                    return;

                AudioManager.instance().play("sfx/levels/pinguin.mp3");

                if (getInventory().isActiveEntityEquals(fish)) {
                    getInventory().removeActiveEntity();

                    isPinguinFed = true;

                    // Fed: an endless ±3° wobble runs together with a five-second walk to (-200,
                    // -200) while growing to 1.5×. Then the penguin is hidden and checkSuccess is
                    // called, its only call in this level.
                    pinguin.addAction(Actions.forever(Actions.sequence(
                        Actions.rotateTo(3, .2f, Interpolation.sine),
                        Actions.rotateTo(-3, .2f, Interpolation.sine)
                    )));
                    pinguin.addAction(Actions.sequence(
                        Actions.parallel(
                            Actions.moveTo(-200, -200, 5, Interpolation.sineIn),
                            Actions.scaleTo(1.5f, 1.5f, 5, Interpolation.sineIn)
                        ),
                        Actions.hide(),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                checkSuccess();
                            }
                        })
                    ));

                    // A second penguin sound plays two seconds into the walk.
                    addAction(Actions.sequence(
                        Actions.delay(2),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().play("sfx/levels/pinguin.mp3");
                            }
                        })
                    ));
                } else if (!isPinguinFed)
                    pinguin.addAction(Actions.sequence(
                        Actions.repeat(3, Actions.sequence(
                            Actions.rotateTo(3, .2f, Interpolation.sine),
                            Actions.rotateTo(-3, .2f, Interpolation.sine)
                        )),
                        Actions.rotateTo(0, .2f, Interpolation.sine)
                    ));
            }
        });
    }

    @Override
    protected boolean checkRequirement() {
        // Always true, because checkSuccess is called only after the fed penguin has left, so
        // reaching it already means the puzzle is solved.
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }

}
