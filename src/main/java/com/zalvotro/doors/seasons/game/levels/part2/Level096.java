/*
 * Runs a box, battery, and payphone puzzle. A TimedTrigger drops the battery from its perch so it
 * can be picked up. The box hotspot toggles the box open and shut, and while it is open it accepts
 * the battery. The coin slot takes the coin only with the battery placed and the box shut; after
 * that, tapping the slot opens the keypad. onComplete drives the car across the screen, shrinks
 * the flame, and opens the entrance.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import b1.g_2;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;

import audio.SoundManager;
import audio.VibrationManager;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TimedTrigger;

/**
 * Place the battery in the box, then insert a coin and dial the number on the phone.
 */
public class Level096 extends LevelBase {
    // background and door actors.
    private Entrance background;

    private FadeImage phone;
    private FadeImage boxClosed;
    private FadeImage boxOpened;
    private FadeImage car;
    private FadeImage flame;
    /**
     * Overlay created last among the images; no handlers are attached to it.
     */
    private FadeImage cover;

    // other actors
    private Entity battery;
    private Entity coin;

    /**
     * Tap area over the box; it toggles the box open and shut and takes the battery while the box
     * is open.
     */
    private DebugRegion boxHotspot;
    /**
     * Region the battery is bound to until the trigger fires; it is removed when the battery
     * falls.
     */
    private DebugRegion batteryTarget;
    /**
     * Tap area over the phone; it takes the coin and opens the keypad.
     */
    private DebugRegion coinSlot;

    private CodeKeypad phoneKeypad;

    // group actors
    private Group carGroup;

    // other states
    private boolean engineRunning;
    /**
     * Set once the battery is put in the open box; it is required before the coin slot does
     * anything.
     */
    private boolean batteryPlaced;
    /**
     * Set when the coin is dropped in; the next slot tap opens the keypad instead of beeping.
     */
    private boolean coinInserted;

    public Level096() {
        super();
        levelId = 96;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/car_engine_idle.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/flame.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/water_flow.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/coin_drop_in_slot.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/main/button_beep.mp3");
    }

    /**
     * Resets the three flags and wires the handlers; it runs last in resetCompleted, after every
     * actor exists.
     */
    private void setupScene() {
        batteryPlaced = false;
        engineRunning = false;
        coinInserted = false;

        carGroup.setVisible(false);
        boxOpened.hideWithAlpha(true);

        coin.setIconSize( 70f, 70f);
        battery.setIconSize(100f, 100f);

        // The battery starts tilted and untouchable on its perch; it becomes touchable only when
        // the trigger drops it.
        battery.stopEffects();
        battery.disableTouch();
        battery.setRotation(-20f);

        // With the origin at the bottom centre, the flame flickers from its base, swapping its
        // width and height scale between 0.9 and 1.0 every 1.5 s in an endless three-second loop.
        flame.setOriginRatio(0.5f, 0.0f);
        flame.setScale(0.9f, 1.0f);
        flame.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.0f, 0.9f, 1.5f, g_2.x),
                Actions.scaleTo(0.9f, 1.0f, 1.5f, g_2.x))));

        getScreenState().bind(battery).to(batteryTarget);

        // drop the battery when triggered
        new TimedTrigger(this, new Runnable() {
            @Override
            public void run() {
                VibrationManager.getInstance().vibrateDefault();

                batteryTarget.remove();
                battery.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(105f, 40f, 0.8f, g_2.n),
                                Actions.rotateBy(87f, 0.8f, g_2.n)),
                        Actions.touchable(Touchable.enabled),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance().playBreakSound();
                            }
                        })));
            }
        });

        // add interactions
        boxHotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The battery can only go into the box while it is open; it is placed at (17, 137)
                // inside it.
                if (getInputHandler().isSelected(battery) && engineRunning) {
                    getInputHandler().useSelected();
                    SoundManager.getInstance().playClickSound();

                    batteryPlaced = true;
                    self().addInteractiveActor(battery, 17f, 137f, false);
                } else {
                    // Taps are ignored while the box is still fading in or out.
                    if (boxOpened.hasActions()) {
                        return;
                    }

                    if (!engineRunning) {
                        engineRunning = true;
                        SoundManager.getInstance().playClickSound();
                        boxOpened.fadeIn(0.3f);
                        // A placed battery appears and disappears together with the open box.
                        if (batteryPlaced) {
                            battery.fadeIn(0.3f);
                        }
                    } else {
                        engineRunning = false;
                        SoundManager.getInstance().playClickSound();
                        boxOpened.fadeOutAndHide(0.3f);
                        if (batteryPlaced) {
                            battery.fadeOutAndHide(0.3f);
                        }
                    }
                }
            }
        });

        coinSlot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInputHandler().isSelected(coin)) {
                    // The coin is refused until the battery is placed and the box is shut, and it
                    // stays selected when refused.
                    if (!batteryPlaced || engineRunning) {
                        return;
                    }
                    getInputHandler().useSelected();

                    SoundManager.getInstance().playSoundFile("sfx/levels/coin_drop_in_slot.mp3");
                    coinInserted = true;
                } else {
                    // Without the coin, a tap clicks if the battery or box is not ready, opens the
                    // keypad once a coin is in, and beeps otherwise.
                    if (!batteryPlaced || engineRunning) {
                        SoundManager.getInstance().playClickSound();
                    } else if (coinInserted) {
                        phoneKeypad.show();
                    } else {
                        SoundManager.getInstance().playSoundFile("sfx/main/button_beep.mp3");
                    }
                }
            }
        });
    }

    @Override
    public void onHide() {
        SoundManager.getInstance().playSoundFile("sfx/levels/flame.mp3");
    }

    /**
     * Shows the car, which waits 0.5 s and drives from X 550 to -300 over 2 s. Then the flame
     * shrinks to nothing over 2 s and hides, a further 2 s pass, and the car leaves to -900 over 2
     * s. The entrance opens about 6.5 s after the start.
     */
    @Override
    protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();
        SoundManager.getInstance().playSoundFile("sfx/levels/car_engine_starting_idle.mp3");

        carGroup.setVisible(true);

        carGroup.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.moveTo(-300f, 0f, 2.0f, g_2.z),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().playSoundFile("sfx/levels/car_engine_idle.mp3");
                        SoundManager.getInstance().playSoundFile("sfx/levels/flame.mp3");
                        SoundManager.getInstance().playSoundFile("sfx/levels/water_flow.mp3");

                        // Clears the endless flicker first, so the shrink is not overridden.
                        flame.clearActions();
                        flame.addAction(Actions.sequence(
                                Actions.scaleTo(0f, 0f, 2.0f, g_2.N),
                                Actions.hide()));
                    }
                }),
                Actions.delay(2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().playSoundFile("sfx/levels/car_engine_idle.mp3");
                    }
                }),
                Actions.moveTo(-900f, 0f, 2.0f, g_2.n),
                Actions.hide(),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        background.open();
                    }
                })));
    }

    /**
     * No separate check; the level reports itself solved whenever completion is requested.
     */
    @Override
    protected boolean checkSolved() {
        return true;
    }

    /**
     * Rebuilds the level's actors, then calls setupScene to reset state and wire handlers.
     */
    @Override
    public void resetCompleted() {
        super.resetCompleted();

        // add bg to the stage
        addActor(new BackgroundImage("gfx/game/stages/10/bg.jpg"));

        background = new Entrance(levelId, "gfx/game/stages/10/");
        background.layout(122f, 125f, 244f, 125f);
        addActor(background);

        phone = new FadeImage(levelId, "phone.png", -11f, 172f, this);
        boxClosed = new FadeImage(levelId, "box_closed.png", 34f, 140f, this);
        boxOpened = new FadeImage(levelId, "box_opened.png", -13f, 140f, this);
        flame = new FadeImage(levelId, "flame.png", 93, 105, this);
        battery = new Entity(levelId, "battery.png", 195f, 410f, this);
        coin = new Entity(levelId, "coin.png", 45f, 537f, this);

        carGroup = new Group();
        // The car group starts off to the right at X 550 and stays invisible until onComplete.
        carGroup.setPosition(550f, 0f);
        addActor(carGroup);

        car = new FadeImage(levelId, "car.png", 0f, 0f, carGroup);
        cover = new FadeImage(levelId, "cover.png", 60f, 426f, this);

        boxHotspot = new DebugRegion(10f, 135f, 100f, 100f, this);
        batteryTarget = new DebugRegion(175f, 395f, 60f, 60f, this);
        coinSlot = new DebugRegion(6f, 255f, 100f, 130f, this);

        // The phone keypad is built with two code strings.
        phoneKeypad = new CodeKeypad("911", "112", this);
        addActor(phoneKeypad);

        // reset state
        setupScene();
    }
}
