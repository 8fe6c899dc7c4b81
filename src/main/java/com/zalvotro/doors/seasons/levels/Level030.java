/*
 * Runs a puzzle in which the player takes a shovel and a seed, digs a hole, drops the seed in,
 * turns the hole into a hump, waters it with the bailer as active item and holds the clock hands
 * to make time pass. Each hold in turn removes the winter background or reveals a tree, foliage
 * and finally a key that opens the exit. Listeners only swap sprites and set flags. act() does the
 * timed work, reading isClockOn from the clock's touchDown and touchUp, isTimeMachine from
 * touchDown, and isTree, isFoliage and isKey from the hump's watering. percent, delay and the
 * clockTicking stack are shared by both clock modes and reset when a cycle completes.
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
import com.zalvotro.doors.seasons.engine.entities.objects.NextLevel;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

import java.util.Stack;

public class Level030 extends GameScene {

    private Background background;

    private Sprite hole;
    private Sprite hump;
    private Sprite tree;
    private Sprite foliage;
    private Sprite waterFlow;

    private Sprite shovelImg;
    private Sprite seedImg;
    private Sprite bailerImg;
    private Sprite bgWinter;

    private Entry entry;
    private Entity key;
    private Entity bailer;
    private Entity shovel;
    private Entity seed;

    private Sprite clockHands;

    private Region region;

    private boolean isTimeMachine;

    private Stack<Float> clockTicking;
    private float delay;
    private float percent;

    private boolean isTree;
    private boolean isFoliage;
    private boolean isKey;

    private boolean isClockOn;

    public Level030() {
        super();
        this.levelNumber = 30;

        // Registers the sound paths that the listeners and act() later pass to AudioManager.play.
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/water_flow.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/clock1.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/clock2.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public void create() {
        super.create();

        // Background
        background = new Background(levelNumber);

        // Background - Sprites
        entry = new Entry(levelNumber);
        entry.setPosition(117, 136, 245, 136);

        bgWinter = new Sprite(levelNumber, "bg_winter.jpg");
        bgWinter.setPosition(0, 0);

        clockHands = new Sprite(levelNumber, "clock_hands.png");
        clockHands.setPosition(194, 517);

        hole = new Sprite(levelNumber, "hole.png");
        hole.setPosition(72, 0);

        hump = new Sprite(levelNumber, "hump.png");
        hump.setPosition(23, 0);

        tree = new Sprite(levelNumber, "tree.png");
        tree.setPosition(173, 35);

        foliage = new Sprite(levelNumber, "foliage.png");
        foliage.setPosition(178, 55);

        waterFlow = new Sprite(levelNumber, "water_flow.png");
        waterFlow.setPosition(150,0);

        shovelImg = new Sprite(levelNumber, "shovel_img.png");
        shovelImg.setPosition(22, 74);

        seedImg = new Sprite(levelNumber, "seed_img.png");
        seedImg.setPosition(55, 97);

        bailerImg = new Sprite(levelNumber, "bailer.png");
        bailerImg.setPosition(309, 200);

        key = new Entity(levelNumber, "key.png");
        key.setPosition(259, 286);

        bailer = new Entity(levelNumber, "bailer.png");
        bailer.setPosition(443, -14);

        shovel = new Entity(levelNumber, "shovel.png");
        shovel.setPosition(4, 45);

        seed = new Entity(levelNumber, "seed.png");
        seed.setPosition(38, 79);

        // Background - Regions
        region = new Region(80, 0, 300, 120);

        // Layers
        addActor(background);
        addActor(entry);
        addActor(hole);
        addActor(hump);
        addActor(tree);
        addActor(foliage);
        addActor(waterFlow);
        addActor(key);
        addActor(bailer);
        addActor(bailerImg);
        addActor(region);
        // bgWinter is added after the ground sprites and the region, so it draws over them until
        // the time-machine cycle in act() removes it; the tool images, tools and clock hands stay
        // above it.
        addActor(bgWinter);
        addActor(seedImg);
        addActor(shovelImg);
        addActor(shovel);
        addActor(seed);
        addActor(clockHands);

        // Level Logic
        NextLevel nextLevel = entry.getNextLevel();
        // Sets the entry's next-level actor to x 0 and y -136 with 136 more height, so its area
        // reaches below local y 0 while its top stays at its old height.
        nextLevel.setBounds(0, - 136, nextLevel.getWidth(), nextLevel.getHeight() + 136);

        // Stack of tick thresholds: pushing 1, 0.99 and so on down to about 0 leaves the smallest
        // on top, so act() pops them in rising order as the interpolated progress passes each one,
        // giving about a hundred ticks in the first cycle.
        clockTicking = new Stack<>();
        for (float i = 1; i >= 0; i -= 0.01f){
            clockTicking.push(i);
        }

        // Inventory
        shovel.hide();
        shovel.setTouchable(Touchable.disabled);
        // Picking up a tool removes its scene image, shows the hidden entity and pushes it into
        // the inventory; the entity itself stays untouchable.
        shovelImg.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                shovelImg.remove();
                shovel.show();
                getInventory().push(shovel);
            }
        });

        seed.hide();
        seed.setTouchable(Touchable.disabled);
        seedImg.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                seedImg.remove();
                seed.show();
                getInventory().push(seed);
            }
        });

        // Clock
        isClockOn = false;
        percent = 0;
        delay = 1.0f;
        // Pivot near the image centre, so the hands rotate and scale about it in act().
        clockHands.setOrigin(clockHands.getWidth() * 0.51f, clockHands.getHeight() * 0.49f);
        clockHands.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isClockOn = true;
                AudioManager.instance().play("sfx/levels/clock2.mp3");

                // Switches to time-machine mode when the winter background still shows and both
                // shovel and seed are in the inventory; the flag stays set until a time-machine
                // cycle completes, even across releases.
                if (bgWinter.isVisible()
                        && bgWinter.isVisible()
                        && getInventory().contains(shovel)
                        && getInventory().contains(seed) ) {
                        isTimeMachine = true;
                }

                // Passing on to ClickListener keeps its press tracking, and its return value is
                // what lets touchUp reach this listener.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Release stops the clock and re-arms the one-second wind-up, but percent is kept,
                // so the next hold resumes the cycle where it stopped.
                isClockOn = false;
                delay = 1.0f;
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Hole
        hole.hide();

        // Region
        hump.hide();
        tree.hide();
        key.hide();

        region.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the shovel as active item digs: the region is removed for good and the hole
                // fades in.
                if (getInventory().isActiveEntityEquals(shovel)) {
                    AudioManager.instance().play("sfx/levels/shovel.mp3");
                    region.remove();
                    hole.show(0.3f);
                }
            }
        });

        hole.addListener((new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The seed must go in first: using it here removes it from the inventory, and only
                // then does the shovel, itself removed as it is used, swap the hole for the hump.
                if (getInventory().isActiveEntityEquals(seed)) {
                    AudioManager.instance().playBreak();
                    getInventory().removeActiveEntity();
                }  else if (getInventory().isActiveEntityEquals(shovel)
                        && !getInventory().contains(seed)) {
                    getInventory().removeActiveEntity();

                    AudioManager.instance().play("sfx/levels/shovel.mp3");
                    hole.change(hump, 0.3f, null, null);
                }
            }
        }));

        // Hump
        waterFlow.hide();
        waterFlow.setAlpha(0);
        waterFlow.setTouchable(Touchable.disabled);

        bailerImg.hide();
        bailerImg.setAlpha(0);
        bailerImg.setOriginToCenter();
        bailerImg.setTouchable(Touchable.disabled);
        // Rotated 60 degrees about its centre and kept untouchable; it only appears during the
        // watering animation.
        bailerImg.rotateBy(60.0f);

        // The key grows from scale 0 about a point at 70% of its height and becomes touchable only
        // when that growth ends in act().
        key.setOrigin(key.getWidth() / 2, key.getHeight() * 0.7f);
        key.setScale(0);
        key.setTouchable(Touchable.disabled);

        // Origin at 5% of the height, near the base, so scaling up from 0 makes the tree grow
        // upward from there.
        tree.setOrigin(tree.getWidth() / 2, tree.getHeight() * 0.05f);
        tree.setScale(0, 0);
        tree.setTouchable(Touchable.disabled);

        foliage.hide();
        foliage.setAlpha(0);
        foliage.setTouchable(Touchable.disabled);

        hump.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Watering needs the bailer as active item and no action left on bailerImg or
                // waterFlow; each watering runs show, a 0.5 s fade in, a 0.5 s wait, a 0.3 s fade
                // out and hide, so new taps are ignored for about 1.3 s.
                if (getInventory().isActiveEntityEquals(bailer)
                    && bailerImg.getActions().size <= 0
                    && waterFlow.getActions().size <= 0 ) {

                    // Stages are tried in order, and each only sets a flag that act() turns into
                    // growth when a later clock hold completes; with no tree shown yet, the tree
                    // is requested.
                    if (!tree.isVisible()) {
                        AudioManager.instance().play("sfx/levels/water_flow.mp3");
                        bailerImg.clearActions();
                        waterFlow.clearActions();
                        bailerImg.addAction(Actions.sequence(Actions.show(), Actions.alpha(1, 0.5f, Interpolation.sineIn), Actions.delay(0.5f), Actions.alpha(0, 0.3f, Interpolation.sineIn), Actions.hide()));
                        waterFlow.addAction(Actions.sequence(Actions.show(), Actions.alpha(1, 0.5f, Interpolation.sineIn), Actions.delay(0.5f), Actions.alpha(0, 0.3f, Interpolation.sineIn), Actions.hide()));
                        isTree = true;

                    } else if(tree.getScaleX() == 1 && !foliage.isVisible()) {
                        AudioManager.instance().play("sfx/levels/water_flow.mp3");
                        bailerImg.clearActions();
                        waterFlow.clearActions();
                        bailerImg.addAction(Actions.sequence(Actions.show(), Actions.alpha(1, 0.5f, Interpolation.sineIn), Actions.delay(0.5f), Actions.alpha(0, 0.3f, Interpolation.sineIn), Actions.hide()));
                        waterFlow.addAction(Actions.sequence(Actions.show(), Actions.alpha(1, 0.5f, Interpolation.sineIn), Actions.delay(0.5f), Actions.alpha(0, 0.3f, Interpolation.sineIn), Actions.hide()));
                        isFoliage = true;

                    } else if(foliage.getAlpha() == 1 && !key.isVisible()) {
                        AudioManager.instance().play("sfx/levels/water_flow.mp3");
                        bailerImg.clearActions();
                        waterFlow.clearActions();
                        bailerImg.addAction(Actions.sequence(Actions.show(), Actions.alpha(1, 0.5f, Interpolation.sineIn), Actions.delay(0.5f), Actions.alpha(0, 0.3f, Interpolation.sineIn), Actions.hide()));
                        waterFlow.addAction(Actions.sequence(Actions.show(), Actions.alpha(1, 0.5f, Interpolation.sineIn), Actions.delay(0.5f), Actions.alpha(0, 0.3f, Interpolation.sineIn), Actions.hide()));
                        isKey = true;
                    }
                }
            };
        });

        // Exit
        entry.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the key as active item does anything here, and only before success: the
                // inventory is cleared and checkSuccess runs.
                if (!isSuccess()) {
                    if (getInventory().isActiveEntityEquals(key)) {
                        getInventory().reset();
                        checkSuccess();

                        AudioManager.instance().playClick();
                    }
                }
            }
        });
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // setZIndex(100) moves each actor to the end of the children, so after these calls foliage
        // draws topmost, the tree under it and the entry under the tree, while both plants fade
        // out over one second.
        entry.setZIndex(100);
        tree.hide(1.0f);
        foliage.hide(1.0f);
        tree.setZIndex(100);
        foliage.setZIndex(100);
        entry.open();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (isClockOn) {
            // Time-machine mode: one second of slow turning at -20 degrees per second, then an
            // eight-second cycle (percent += delta / 8) that fades out the winter background.
            if (isTimeMachine) {
                if (delay > 0) {
                    delay -= delta;
                    clockHands.rotateBy(-delta * 20.0f);
                } else {
                    percent += delta / 8.0f;
                    if (percent < 1) {
                        // tmpPercent eases percent from 0 to 1; value follows percent until
                        // tmpPercent reaches 0.5 (at percent 0.5) and 1 - percent after that, so
                        // it rises to 0.5 and falls back to 0. At percent 0.25, value is 0.25: the
                        // hands turn -20 degrees that frame and scale to 3.5.
                        float tmpPercent = Interpolation.sine.apply(percent);

                        float value;
                        if (tmpPercent < 0.5f) {
                            value = percent;
                        } else {
                            value = 1 - percent;
                        }

                        float rotate = value * (-80);
                        clockHands.rotateBy(rotate);

                        float scale = 1 + 10f * value;
                        clockHands.setScale(scale);
                        bgWinter.setAlpha(1 - tmpPercent);

                        // At most one threshold is popped per frame, so a frame that passes
                        // several plays one tick and the rest fire on the following frames.
                        if (!clockTicking.isEmpty() && tmpPercent >= clockTicking.peek()) {
                            AudioManager.instance().play("sfx/levels/clock1.mp3");
                            clockTicking.pop();
                        }
                    } else {
                        // Cycle done: the winter background is hidden and taken out of the scene,
                        // the hands return to scale 1, and the clock stops even while still held.
                        AudioManager.instance().playExcellent();

                        percent = 0;
                        delay  = 0.5f;
                        isClockOn = false;
                        isTimeMachine = false;

                        bgWinter.hide();
                        bgWinter.remove();
                        clockHands.setScale(1);

                        // Refills with about twenty coarser thresholds (1, 0.95 and so on) on top
                        // of any left over, so later cycles tick about every 5%.
                        for (float i = 1; i >= 0; i -= 0.05f){
                            clockTicking.push(i);
                        }
                    }
                }

            } else {
                // Growth mode: after the same wind-up, the clock only advances while a watering
                // flag is set, over a three-second cycle; with no flag set it stays still once the
                // wind-up ends.
                if (percent < 1) {
                    if (delay > 0) {
                        delay -= delta;
                        clockHands.rotateBy(-delta * 20.0f);
                    } else if (isTree || isFoliage || isKey) {
                        percent += delta / 3.0f;
                        float tmpPercent = Interpolation.sine.apply(percent);

                        float value;
                        if (tmpPercent < 0.5f) {
                            value = percent;
                        } else {
                            value = 1 - percent;
                        }

                        // Same curve as the time-machine cycle but steeper: value 0.5 gives
                        // rotateBy(-50) and scale 6 for that frame.
                        float rotate = value * (-100);
                        clockHands.rotateBy(rotate);
                        float scale = 1 + 10f * value;
                        clockHands.setScale(scale);
                        bgWinter.setAlpha(1 - tmpPercent);

                        if (!clockTicking.isEmpty() && tmpPercent >= clockTicking.peek()) {
                            AudioManager.instance().play("sfx/levels/clock1.mp3");
                            clockTicking.pop();
                        }
                    }
                } else {
                    AudioManager.instance().playExcellent();

                    percent = 0;
                    delay  = 0.5f;
                    isClockOn = false;
                    clockHands.setScale(1);

                    for (float i = 1; i >= 0; i -= 0.05f){
                        clockTicking.push(i);
                    }

                    // Only one stage is revealed per cycle, checked from last to first: the key
                    // scales in with swingOut and then becomes touchable, foliage fades in over 2
                    // s, or the tree scales up over 1.5 s.
                    if (isKey) {
                        isKey = false;
                        AudioManager.instance().playExcellent();
                        key.show();
                        key.addAction(Actions.sequence(Actions.scaleTo(1, 1, 1, Interpolation.swingOut), Actions.touchable(Touchable.enabled)));

                    } else if (isFoliage) {
                        isFoliage = false;
                        foliage.show();
                        foliage.addAction(Actions.alpha(1, 2, Interpolation.sineIn));

                    } else if (isTree) {
                        isTree = false;
                        tree.show();
                        tree.addAction(Actions.scaleTo(1, 1, 1.5f, Interpolation.swingOut));
                    }
                }
            }
        }
    }
}
