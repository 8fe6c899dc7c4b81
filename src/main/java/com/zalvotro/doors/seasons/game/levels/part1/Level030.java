/*
 * Builds a puzzle level in which the player picks up a shovel and a seed, digs and plants, waters
 * a hump, and holds a clock dial to push the scene through stages until a key grows and opens the
 * entrance. The level keeps a stage enum and a readiness flag; watering and an item check set the
 * flag, and the TimeMachine030 group reads it through a callback when a hold on its dial is
 * judged. A solved hold starts a four-second spin during which act blends the current stage's
 * image from the spin percent, and the finish callback applies the final pose and advances the
 * stage. resetCompleted must run before any touch, since it creates every actor and then registers
 * the callbacks through startTimeMachine.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import easing.Easing;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import java.util.concurrent.Callable;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.GiftPickup;
import audio.SoundManager;
import audio.VibrationManager;

public class Level030 extends LevelBase {

    /**
     * Stages in play order; each finished spin moves machineState one step with next.
     */
    private enum TimeMachineState030 {
        WINTER_0, SEED_1, TREE_2, TREE_FOLIAGE_3, KEY_4;

        /**
         * KEY_4 maps to itself, so the stage stops advancing there; the switch covers every
         * constant, so the trailing null is returned for none of them.
         */
        public TimeMachineState030 next() {
            switch (this) {
                case WINTER_0:
                    return SEED_1;
                case SEED_1:
                    return TREE_2;
                case TREE_2:
                    return TREE_FOLIAGE_3;
                case TREE_FOLIAGE_3:
                case KEY_4:
                    return KEY_4;
            }
            return null;
        }

    }

    private TimeMachine030 timeMachine;
    /**
     * Set by watering or by the winter item check and cleared after each finished spin, so each
     * spin needs its own fresh preparation.
     */
    private boolean stateReady;
    private FadeImage background, hole, hump, tree, foliage;
    private BackgroundImage hud;
    private FadeImage shovelImage, seedImage;
    private Entrance scrollArea;
    private Entity keyItem, bailerItem, shovelItem, seedItem;
    private TimeMachineState030 machineState = TimeMachineState030.WINTER_0;
    private WateringCan030 wateringCan;
    private DebugRegion digArea;

    public Level030() {
        levelId = 30;
        dependencies.addAsset(AssetType.SOUND, "sfx/levels/water_flow.mp3");
        dependencies.addAsset(AssetType.SOUND, "sfx/levels/clock2.mp3");
        dependencies.addAsset(AssetType.SOUND, "sfx/levels/clock3.mp3");
        dependencies.addAsset(AssetType.SOUND, "sfx/levels/shovel.mp3");
        dependencies.addAsset(AssetType.SOUND, "sfx/levels/magic.mp3");
    }

    /**
     * Purely visual watering effect: both images start hidden, transparent and untouchable, and
     * the bailer is tipped 60 degrees about its centre so it looks like it is pouring.
     */
    private class WateringCan030 extends Group {
        FadeImage bailer;
        FadeImage waterFlow;

        WateringCan030() {

            waterFlow = new FadeImage(levelId, "water_flow.png");
            waterFlow.setPosition(0, 0);

            bailer = new FadeImage(levelId, "bailer.png");
            bailer.setPosition(159, 200);

            waterFlow.hide();
            waterFlow.setAlpha(0);
            waterFlow.setTouchable(Touchable.disabled);

            bailer.hide();
            bailer.setAlpha(0);
            bailer.centerOrigin();
            bailer.setTouchable(Touchable.disabled);
            bailer.rotateBy(60);

            addActor(waterFlow);
            addActor(bailer);
        }

        /**
         * scene2d drops an action once it completes, so this stays true for the 1.3 seconds of the
         * fade sequence (0.5 in, 0.5 hold, 0.3 out), and the hump listener uses it to ignore taps
         * meanwhile.
         */
        public boolean isWatering() {
            return bailer.getActions().size > 0 || waterFlow.getActions().size > 0;
        }

        void startWatering() {
            SoundManager.getInstance().playSoundFile("sfx/levels/water_flow.mp3");

            // Clearing first restarts both fades from the beginning instead of stacking a second
            // sequence on one still running.
            bailer.clearActions();
            waterFlow.clearActions();
            bailer.addAction(Actions.sequence(Actions.show(), Actions.alpha(1, 0.5f, Easing.settle), Actions.delay(0.5f),
                    Actions.alpha(0, 0.3f, Easing.settle), Actions.hide()));
            waterFlow.addAction(Actions.sequence(Actions.show(), Actions.alpha(1, 0.5f, Easing.settle), Actions.delay(0.5f),
                    Actions.alpha(0, 0.3f, Easing.settle), Actions.hide()));
        }

    }

    /**
     * Hold-to-turn dial. A press on the 160 by 160 face centred on the group origin starts a drag;
     * act turns the hands while the hold lasts, asks solvedCheck once the hold is complete, and
     * then either runs the spin or leaves the release to spring the hands back.
     */
    private class TimeMachine030 extends Group {

        private ClockHands hands;
        /**
         * The 960 by 1200 backdrop is added last, so while it is touchable it is hit before the
         * face and the actors beneath it; it is enabled only for the length of a spin.
         */
        private DebugRegion clockFace, backdrop;

        private Callable<Boolean> solvedCheck;
        private Runnable onSolved, onFinished;

        /**
         * Hold needed before the solved check, in seconds; maxSpinStep is degrees per second of
         * hold, so a full hold turns the hands by -16.5 degrees.
         */
        private final float spinStartDelay = 0.5f;
        private final float maxSpinStep = 33f;

        private float lastTickAngle;
        private boolean spinning;

        /**
         * dragging marks an active press; released marks that this hold has already been judged,
         * which blocks a new press until touchUp clears it.
         */
        private boolean dragging = false, released = false;

        private float elapsed = 0f;

        /**
         * percent is the eased spin position the level reads each frame; pendingTimer counts the
         * hold time still left.
         */
        private float percent = 0f;
        private float pendingTimer = spinStartDelay;

        TimeMachine030() {

            hands = new ClockHands();
            hands.setTouchable(Touchable.disabled);

            clockFace = new DebugRegion(-80, -80, 160, 160);

            backdrop = new DebugRegion(-480, -600, 960, 1200);

            backdrop.setTouchable(Touchable.disabled);

            addActor(hands);
            addActor(clockFace);
            addActor(backdrop);

            clockFace.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // A press counts as a drag only while the hands group has no action of its
                    // own, so it cannot begin during a spring-back sequence.
                    if (!dragging && !released) {
                        if (hands.hasActions())
                            return super.touchDown(event, x, y, pointer, button);

                        dragging = true;
                        SoundManager.getInstance().playSoundFile("sfx/levels/clock3.mp3");
                    }
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Runs for early releases and for full holds that failed the check; after a
                    // successful check spinning is already true and the spin is left alone.
                    // Resetting the flags and timer readies the dial for the next press.
                    if (dragging) {
                        if (!TimeMachine030.this.spinning && !hands.hasActions()) {
                            animateSpin();
                        }
                        dragging = false;
                        released = false;
                        pendingTimer = spinStartDelay;
                    }
                    super.touchUp(event, x, y, pointer, button);
                }

            });

        }

        // Turns the hands back after an early release; an unsolved state bounces forward again
        private void animateSpin() {
            boolean solved = checkSolved();

            float startAngle = hands.getRotation();
            float fullAngle = solved ? maxSpinStep * 2 : maxSpinStep;

            // progress is the fraction of the hold still left. Unsolved, released after 0.2 s: the
            // hold turned the hands -6.6, pendingTimer is 0.3, progress 0.6, remaining -9.9 and
            // overshoot 6.6, so the hands reach -16.5 from where they began and then return to
            // exactly that starting angle. After a full unsolved hold progress is 0, the first
            // step is instant, and the overshoot of 16.5 again returns them to the start.
            float progress = 1f - (spinStartDelay - pendingTimer) / spinStartDelay;
            float remaining = -fullAngle * 0.5f * progress;
            float overshoot = fullAngle * 0.5f * (1f - progress);
            SequenceAction sequence = Actions.sequence(
                    Actions.rotateTo(startAngle + remaining, spinStartDelay * progress, Easing.spin)
            );

            // When the check passes here, only the forward turn is queued, twice as far, with no
            // buzz and no return.
            if (!solved) {
                sequence.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        VibrationManager.getInstance().vibrateDefault();
                        SoundManager.getInstance().playSoundFile("sfx/levels/clock2.mp3");
                    }
                }));
                sequence.addAction(Actions.rotateTo(startAngle + overshoot, spinStartDelay * 0.5f, Easing.spin));
            }

            hands.addAction(sequence);
        }

        private boolean checkSolved() {
            try {
                // A null check or one that throws both land in the catch, so a dial used before
                // setCallbacks simply counts as unsolved.
                return solvedCheck.call();
            } catch (Exception ex) {
                return false;
            }
        }

        /**
         * Supplied by the level: the readiness test, the action at spin start and the action at
         * spin end.
         */
        void setCallbacks(Callable<Boolean> condition,
                          Runnable onSolved,
                          Runnable onFinished) {
            this.solvedCheck = condition;
            this.onSolved = onSolved;
            this.onFinished = onFinished;
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            if (!spinning) {
                if (dragging && !released) {
                    // Hold phase: the hands turn at maxSpinStep degrees per second; the timer is
                    // clamped at zero so the next frame falls into the judging branch.
                    if (pendingTimer > 0f) {
                        pendingTimer -= delta;
                        if (pendingTimer < 0f) pendingTimer = 0f;
                        float rotation = -delta * maxSpinStep;
                        hands.rotateBy(rotation);
                    } else {
                        // Judged once per press: on success the spin starts, the backdrop takes
                        // touches and onSolved shows the stage's object; either way released stops
                        // further judging until touchUp.
                        if (checkSolved()) {
                            spinning = true;

                            VibrationManager.getInstance().vibrate(300);

                            backdrop.setTouchable(Touchable.enabled);
                            onSolved.run();
                        }
                        released = true;
                        pendingTimer = 0f;
                    }
                }
            }
            else {

                // Spin phase: elapsed advances by a quarter of delta, so the spin lasts four
                // seconds of act time.
                float step = 4f;
                elapsed += delta / step;

                if (elapsed < 1f) {
                    percent = Easing.wave.apply(elapsed);
                    // p rises with percent up to 0.5 and falls after it, then is multiplied by 4.
                    // At percent 0.25, p is 1: the hands sit 40 units down, are drawn at twice
                    // their size and turn a further -20 degrees that frame.
                    float p = percent < 0.5f ? percent : (1 - percent);
                    p = p * step;
                    hands.setY(-40f * p);
                    hands.rotateBy(-20f * p);
                    hands.setScale(1f + (p * 1f));

                    // A tick plays each time percent climbs more than 0.03 past the last tick;
                    // while percent is falling no tick sounds.
                    if (percent - lastTickAngle > 0.03f) {
                        SoundManager.getInstance().playSoundFile("sfx/levels/clock2.mp3");
                        lastTickAngle = percent;
                    }
                }
                else {
                    // End of spin: every counter is reset and the backdrop disabled before
                    // onFinished runs, so the machine is idle again when the level advances its
                    // stage.
                    spinning = false;
                    elapsed = 0f;
                    percent = 0f;
                    lastTickAngle = 0f;
                    pendingTimer = spinStartDelay;
                    hands.setScale(1f);
                    backdrop.setTouchable(Touchable.disabled);
                    onFinished.run();
                }

            }
        }

        float getPercent() {
            return percent;
        }

    }

    /**
     * Two hand images whose centres sit on the group origin, so turning the group turns both hands
     * about their middle.
     */
    private class ClockHands extends Group {

        private FadeImage hourHand, minuteHand;
        private float lastRotation;
        private final float pulseAmplitude = 2.5f;

        public ClockHands() {
            hourHand = new FadeImage(levelId, "clock_hand_hour.png");
            minuteHand = new FadeImage(levelId, "clock_hand_minute.png");

            hourHand.setOrigin(Align.center);
            minuteHand.setOrigin(Align.center);

            hourHand.setPosition(-hourHand.getOriginX(), -hourHand.getOriginY());
            minuteHand.setPosition(-minuteHand.getOriginX(), -minuteHand.getOriginY());

            // The breathing pulse is placed on each child, not on the group, so hands.hasActions()
            // in the dial sees only its own turn sequences.
            pulse(hourHand);
            pulse(minuteHand);

            addActor(hourHand);
            addActor(minuteHand);

            // Stored so the first rotationChanged measures its change from the starting angle.
            lastRotation = getRotation();
        }

        private void pulse(Actor actor) {
            actor.addAction(Actions.forever(Actions.sequence(
                    Actions.scaleTo(0.95f, 0.95f, 0.55f, Easing.wave),
                    Actions.scaleTo(1f, 1f, 0.55f, Easing.wave)
            )));
        }

        @Override
        protected void rotationChanged() {
            // Called when the group's rotation changes. The change is forwarded to the screen
            // state, and the minute hand gets an extra 1.5 times the change on top of the group
            // turn: a group turn of -10 degrees moves the hour hand -10 and the minute hand -25.
            float current = getRotation();
            float delta = current - lastRotation;

            getScreenState().applyRotation(delta);

            minuteHand.rotateBy((delta * 1.5f) % 360f);
            lastRotation = current;
            super.rotationChanged();
        }

    }

    @Override
    protected void onComplete() {

        // Entrance, tree and foliage are raised to z-index 100 while the tree and foliage fade out
        // over one second, then the entrance opens.
        scrollArea.setZIndex(100);
        tree.fadeOutAndHide(1);
        foliage.fadeOutAndHide(1);

        tree.setZIndex(100);
        foliage.setZIndex(100);

        scrollArea.open();
    }

    @Override
    protected boolean checkSolved() {
        return true;
    }

    @Override
    public void resetCompleted() {
        // Builds every actor, wires the listeners and finally registers the dial callbacks, which
        // returns the stage to winter.
        super.resetCompleted();

        hud = new BackgroundImage(levelId);
        scrollArea = new Entrance(levelId);
        scrollArea.layout(117, 136, 245, 136);

        background = new FadeImage(levelId, "bg_winter.jpg");
        background.setPosition(0, 0);

        hole = new FadeImage(levelId, "hole.png");
        hole.setPosition(72, 0);

        hump = new FadeImage(levelId, "hump.png");
        hump.setPosition(23, 0);

        tree = new FadeImage(levelId, "tree.png");
        tree.setPosition(173, 35);

        foliage = new FadeImage(levelId, "foliage.png");
        foliage.setPosition(178, 20 + 35);

        shovelImage = new FadeImage(levelId, "shovel_img.png");
        shovelImage.setPosition(22, 74);

        seedImage = new FadeImage(levelId, "seed_img.png");
        seedImage.setPosition(55, 97);

        wateringCan = new WateringCan030();
        wateringCan.setPosition(150, 0);

        keyItem = new Entity(levelId, "key.png");
        keyItem.setPosition(259, 286);

        bailerItem = new Entity(levelId, "bailer.png");
        bailerItem.setPosition(443, -14);

        shovelItem = new Entity(levelId, "shovel.png");
        shovelItem.setPosition(4, 45);

        seedItem = new Entity(levelId, "seed.png");
        seedItem.setPosition(38, 79);

        timeMachine = new TimeMachine030();
        timeMachine.setPosition(245, 566);

        digArea = new DebugRegion(80, 0, 300, 120);

        // Add order is draw order: the winter background covers the hole, hump, tree, foliage,
        // key, bailer item and can, while the shovel and seed pickups and the dial are drawn above
        // it.
        addActor(hud);
        addActor(scrollArea);

        addActor(hole);
        addActor(hump);
        addActor(tree);
        addActor(foliage);

        addActor(keyItem);

        addActor(bailerItem);
        addActor(wateringCan);

        addActor(digArea);

        addActor(background);

        addActor(seedImage);
        addActor(shovelImage);

        addActor(shovelItem);
        addActor(seedItem);

        addActor(timeMachine);

        GiftPickup overlay = scrollArea.getOverlay();
        // The entrance overlay is stretched 136 units downward so it also covers the area below
        // the entrance.
        overlay.setBounds(0, -136, overlay.getWidth(),
                overlay.getHeight() + 136);

        // item

        shovelItem.hide();
        shovelItem.setTouchable(Touchable.disabled);
        // Taking a pickup removes its picture and puts the hidden item into the inventory; the
        // seed below works the same way.
        shovelImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                shovelImage.remove();

                shovelItem.show();
                getInputHandler().addItem(shovelItem);
            }
        });

        seedItem.hide();
        seedItem.setTouchable(Touchable.disabled);
        seedImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                seedImage.remove();

                seedItem.show();
                getInputHandler().addItem(seedItem);
            }
        });

        digArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With the shovel selected, digging happens once: the region removes itself and
                // the hole fades in.
                if (getInputHandler().isSelected(shovelItem)) {
                    SoundManager.getInstance().playSoundFile("sfx/levels/shovel.mp3");
                    digArea.remove();
                    hole.fadeIn(0.3f);
                }
            }
        });

        hole.hide();
        hole.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The seed is planted by consuming it; a shovel tap turns the hole into the hump
                // only once the seed is no longer held, and consumes the shovel.
                if (getInputHandler().isSelected(seedItem)) {
                    SoundManager.getInstance().playBreakSound();
                    getInputHandler().consumeSelected();
                } else if (getInputHandler().isSelected(shovelItem) && !getInputHandler().hasItem(seedItem)) {
                    getInputHandler().consumeSelected();
                    SoundManager.getInstance().playSoundFile("sfx/levels/shovel.mp3");
                    hole.crossFade(hump, 0.3f, null, null);
                }
            }
        });

        keyItem.hide();
        // The key scales about a point 70 percent up its height and starts at zero scale; the
        // blend grows it and its finish pop makes it touchable.
        keyItem.setOrigin(keyItem.getWidth() / 2, keyItem.getHeight() * 0.7f);
        keyItem.setScale(0);
        keyItem.setTouchable(Touchable.disabled);

        tree.hide();
        // Origin near the base so the tree grows upward from the ground as the blend scales it.
        tree.setOrigin(tree.getWidth() / 2, tree.getHeight() * 0.05f);
        tree.setScale(0, 0);
        tree.setTouchable(Touchable.disabled);

        foliage.hide();
        foliage.setOrigin(Align.center);
        foliage.setAlpha(0);
        foliage.setTouchable(Touchable.disabled);

        hump.hide();
        hump.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each watering prepares the next stage, chosen by what has already grown: no tree
                // yet, full-size tree without foliage, or opaque foliage without key, the last
                // also removing the bailer from the inventory. Once the key shows, none of these
                // branches match, so no further spin can be prepared.
                if (getInputHandler().isSelected(bailerItem) && !wateringCan.isWatering()) {

                    if (!tree.isVisible()) {
                        wateringCan.startWatering();
                        stateReady = true;
                    } else if (tree.getScaleX() > 0.99f && !foliage.isVisible()) {
                        wateringCan.startWatering();
                        stateReady = true;
                    } else if (foliage.getAlpha() > 0.99f && !keyItem.isVisible()) {
                        wateringCan.startWatering();
                        getInputHandler().removeItem(bailerItem);
                        stateReady = true;
                    }

                }
            }
        });

        scrollArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // After completion taps are ignored; with the key selected it is used up and
                // completion is attempted.
                if (isCompleted()) {
                    return;
                }

                if (getInputHandler().isSelected(keyItem)) {
                    getInputHandler().useSelected();
                    tryComplete();
                    SoundManager.getInstance().playClickSound();
                }
            }
        });

        startTimeMachine();
    }

    void startTimeMachine() {

        // Returns the stage machine to winter with nothing prepared before handing the three
        // callbacks to the dial.
        machineState = TimeMachineState030.WINTER_0;
        stateReady = false;

        Callable<Boolean> solvedCheck = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Winter is prepared by the inventory, not by watering: holding both shovel and
                // seed while the winter background is still shown sets the flag.
                if (machineState == TimeMachineState030.WINTER_0 && background.isVisible()) {
                    if (getInputHandler().hasItem(shovelItem) && getInputHandler().hasItem(seedItem))
                        stateReady = true;
                }
                return stateReady;
            }
        };

        Runnable onSolved = new Runnable() {
            @Override
            public void run() {
                // At spin start the stage's next object is shown, still at zero scale or alpha, so
                // the level's blend can bring it in; winter shows nothing because its blend fades
                // the background out, and KEY_4 has no case. The magic sound is queued on the
                // level with a 1.5 second delay.
                switch (machineState) {
                    case SEED_1:
                        tree.show();
                        break;
                    case TREE_2:
                        foliage.show();
                        break;
                    case TREE_FOLIAGE_3:
                        keyItem.show();
                        break;

                }

                addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().playSoundFile("sfx/levels/magic.mp3");
                    }
                })));
            }
        };

        Runnable onFinished = new Runnable() {
            @Override
            public void run() {

                // The spin's end settles each stage: winter removes the background outright, the
                // tree and foliage get a short pop, and the key pops and only then becomes
                // touchable.
                switch (machineState) {
                    case WINTER_0:
                        background.hide();
                        background.remove();
                        break;
                    case SEED_1:
                        tree.addAction(Actions.sequence(
                                Actions.scaleTo(1.25f, 1.1f, 0.25f, Easing.popOut),
                                Actions.scaleTo(1f, 1f, 0.25f, Easing.settle)
                        ));
                        break;
                    case TREE_2:
                        foliage.addAction(Actions.sequence(
                                Actions.scaleTo(1.15f, 1.05f, 0.25f, Easing.popOut),
                                Actions.scaleTo(1f, 1f, 0.25f, Easing.settle)
                        ));
                        break;
                    case TREE_FOLIAGE_3:
                        keyItem.addAction(Actions.sequence(
                                Actions.scaleTo(1.4f, 1.4f, 0.25f, Easing.popOut),
                                Actions.scaleTo(1f, 1f, 0.25f, Easing.settle),
                                Actions.touchable(Touchable.enabled)
                        ));
                        break;
                }

                // Advancing and clearing the flag here means the next spin must be prepared again.
                machineState = machineState.next();
                stateReady = false;

                SoundManager.getInstance().pauseMusic();
                VibrationManager.getInstance().vibrateDefault();
            }
        };

        timeMachine.setCallbacks(solvedCheck, onSolved, onFinished);

    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Blend the current season change while the time machine spins
        if (timeMachine.spinning) {
            // Each stage maps the eased spin percent to its own property: background alpha down,
            // tree alpha and scale up, foliage alpha up, key scale up. Blending happens only while
            // spinning, so each stage's final pose comes from onFinished.
            if (machineState == TimeMachineState030.WINTER_0) {
                float value = Easing.grow.apply(timeMachine.getPercent());
                background.setAlpha(1 - value);
            } else if (machineState == TimeMachineState030.SEED_1) {
                float value = Easing.grow.apply(timeMachine.getPercent());
                tree.setAlpha(value);
                tree.setScale(value);
            } else if (machineState == TimeMachineState030.TREE_2) {
                float value = Easing.grow.apply(timeMachine.getPercent());
                foliage.setAlpha(value);
            } else if (machineState == TimeMachineState030.TREE_FOLIAGE_3) {
                float value = Easing.grow.apply(timeMachine.getPercent());
                keyItem.setScale(value);
            }
        }

    }

}
