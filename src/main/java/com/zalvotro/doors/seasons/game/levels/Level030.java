/*
 * Runs level 30, where a plant is grown through four timed stages to reveal the key that completes
 * the level. The tools come first: the shovel and seed images add their items to the inventory,
 * the shovel digs the hole, the seed is used on it, and the shovel then turns the hole into a
 * hump. TimeMachine030 counts down while its handle is held, then asks the condition from
 * resetTimeMachine whether to start. A started run plays an animation whose progress a(dt) maps
 * onto the current stage's actor, and its onFinish advances state. Watering the hump with the
 * bailer sets triggered, which arms the runs after the first.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.puzzle.doors.seasons.core.assets.AssetType;
import com.puzzle.doors.seasons.core.audio.SoundManager;
import com.puzzle.doors.seasons.core.scene.level.BaseLevel;
import com.puzzle.doors.seasons.view.actors.Background;
import com.puzzle.doors.seasons.view.actors.Background2;
import com.puzzle.doors.seasons.view.actors.Button;
import com.puzzle.doors.seasons.view.actors.Item;
import com.puzzle.doors.seasons.view.actors.ParticleEffect;
import com.puzzle.doors.seasons.view.actors.Sprite;

import java.util.concurrent.Callable;

public class Level030 extends BaseLevel {
    // Stages the time machine advances through, one per completed spin
    private enum TimeMachineState030 {
        WINTER_0, SEED_1, TREE_2, TREE_FOLIAGE_3, KEY_4;

        /**
         * Each stage maps to the following one. KEY_4 maps to itself, so once the key stage is
         * reached the state stays there.
         */
        public TimeMachineState030 nextState() {
            switch (this) {
                case WINTER_0:
                    return SEED_1;
                case SEED_1:
                    return TREE_2;
                case TREE_2:
                    return TREE_FOLIAGE_3;
                case TREE_FOLIAGE_3:
                    return KEY_4;
                case KEY_4:
                    return KEY_4;
            }
            return null;
        }
    }

    /**
     * Stage whose animation the next machine run plays; only onFinish advances it, and
     * resetTimeMachine rewinds it to WINTER_0.
     */
    public TimeMachineState030 state = TimeMachineState030.WINTER_0;
    public Background group;
    public Background2 rail;
    public Sprite background;
    public Sprite hole;
    public Sprite hump;
    public Sprite tree;
    public Sprite foliage;
    public Sprite shovelImage;
    public Sprite seedImage;
    public Item key;
    public Item bailer;
    public Item shovel;
    public Item seed;
    public Button digArea;
    public WateringCan030 wateringCan;
    public TimeMachine030 timeMachine;
    // Set when the next spin of the time machine may advance the state
    public boolean triggered;

    public Level030() {
        levelId = 30;
        // Registers each sound this class plays through SoundManager.play: the flow while pouring,
        // clock1 ticks, clock2 on a handle press, and the shovel sound.
        assets.add(AssetType.SOUND, "sfx/levels/water_flow.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/clock1.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/clock2.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }


    @Override
    public void create() {
        super.create();
        group = new Background(levelId);
        rail = new Background2(levelId);
        rail.setPositions(117.f, 136.f, 245.f, 136.f);
        background = new Sprite(levelId, "bg_winter.jpg");
        background.d(0.0f, 0.0f);
        hole = new Sprite(levelId, "hole.png");
        hole.d(72.f, 0.f);
        hump = new Sprite(levelId, "hump.png");
        hump.d(23.f, 0.f);
        tree = new Sprite(levelId, "tree.png");
        tree.d(173.f, 35.f);
        foliage = new Sprite(levelId, "foliage.png");
        foliage.d(178.f, 55.f);
        shovelImage = new Sprite(levelId, "shovel_img.png");
        shovelImage.d(22.f, 74.f);
        seedImage = new Sprite(levelId, "seed_img.png");
        seedImage.d(55.f, 97.f);
        wateringCan = new WateringCan030();
        wateringCan.d(150.f, 0.f);
        key = new Item(levelId, "key.png");
        key.d(259.f, 286.f);
        bailer = new Item(levelId, "bailer.png");
        bailer.d(443.f, -14.f);
        shovel = new Item(levelId, "shovel.png");
        shovel.d(4.f, 45.f);
        seed = new Item(levelId, "seed.png");
        seed.d(38.f, 79.f);
        timeMachine = new TimeMachine030();
        timeMachine.d(194.f, 517.f);
        digArea = new Button(80.f, 0.f, 300.f, 120.f);
        b(group);
        b(rail);
        b(hole);
        b(hump);
        b(tree);
        b(foliage);
        b(key);
        b(bailer);
        b(wateringCan);
        b(digArea);
        b(background);
        b(seedImage);
        b(shovelImage);
        b(shovel);
        b(seed);
        b(timeMachine);
        // Extend the door's touch area down to the floor
        ParticleEffect railEffect = rail.getHitArea();
        railEffect.b(0.0f, -1.f * 136.f, railEffect.D(), railEffect.p() + 136.f);
        // Shovel and seed start hidden and untouchable; each appears only when its image is tapped
        // and the item goes into the inventory.
        shovel.hide();
        shovel.setTouchable(Touchable.disabled);
        shovelImage.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                shovelImage.L();
                shovel.show();
                getInventory().add(shovel);
            }
        });
        seed.hide();
        seed.setTouchable(Touchable.disabled);
        seedImage.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                seedImage.L();
                seed.show();
                getInventory().add(seed);
            }
        });
        digArea.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // Digging needs the shovel selected. A dig runs L() on the dig area and fades the
                // hole in, which makes the hole handler below reachable.
                if (getInventory().isSelected(shovel)) {
                    SoundManager.getInstance().play("sfx/levels/shovel.mp3");
                    digArea.L();
                    hole.fadeIn(0.3f);
                }
            }
        });
        hole.hide();
        hole.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // Using the seed consumes it. The shovel branch needs the inventory to no longer
                // contain the seed, so it fires only after planting or before the seed is picked
                // up. It also removes the shovel and cross-fades the hole into the hump.
                if (getInventory().isSelected(seed)) {
                    SoundManager.getInstance().playUse();
                    getInventory().removeSelected();
                }
                else if (getInventory().isSelected(shovel) && !getInventory().contains(seed)) {
                    getInventory().removeSelected();
                    SoundManager.getInstance().play("sfx/levels/shovel.mp3");
                    hole.crossFade(hump, 0.3f, null, null);
                }
            }
        });
        key.hide();
        key.c(key.D() / 2.0f, key.p() * 0.7f);
        key.f(0);
        key.setTouchable(Touchable.disabled);
        tree.hide();
        tree.c(tree.D() / 2.0f, tree.p() * 0.05f);
        tree.e(0.0f, 0.0f);
        tree.setTouchable(Touchable.disabled);
        foliage.hide();
        foliage.setAlpha(0.f);
        foliage.setTouchable(Touchable.disabled);
        hump.hide();
        hump.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // Watering needs the bailer selected and no pour in progress, so a second tap
                // during a pour cannot arm a run twice. The branches follow growth: first while
                // tree.J() is false, then when tree.x() exceeds 0.99 and foliage.J() is false,
                // then when foliage alpha exceeds 0.99 and key.J() is false. Only the last branch
                // also removes the bailer from the inventory.
                if (getInventory().isSelected(bailer) && !wateringCan.isPouring()) {
                    if (!tree.J()) {
                        wateringCan.pour();
                        triggered = true;
                    }
                    else if (tree.x() > 0.99f && !foliage.J()) {
                        wateringCan.pour();
                        triggered = true;
                    }
                    else if (foliage.getAlpha() > 0.99f && !key.J()) {
                        wateringCan.pour();
                        getInventory().remove(bailer);
                        triggered = true;
                    }
                }
            }
        });
        rail.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                if (!isCompleted()) {
                    // Completion needs the key selected, and the isCompleted check stops
                    // useSelected and complete from running a second time.
                    if (getInventory().isSelected(key)) {
                        getInventory().useSelected();
                        complete();
                        SoundManager.getInstance().playClick();
                    }
                }
            }
        });
        resetTimeMachine();
    }

    /**
     * Skips the growth stages: fades tree and foliage out with fadeOut(1) and opens the rail
     * without needing the key.
     */
    @Override
    public void solve() {
        rail.d(100);
        tree.fadeOut(1);
        foliage.fadeOut(1);
        tree.d(100);
        foliage.d(100);
        rail.open();
    }

    @Override
    public void a(float dt) {
        super.a(dt);
        // Acts only while the machine runs. Progress, from 0 to 1, drives the actor of the stage
        // being played: at progress 0.25 in WINTER_0 the background alpha is 0.75, and in TREE_2
        // the foliage alpha is 0.25. KEY_4 has no branch, so a run in that state changes nothing
        // here.
        if (timeMachine.active) {
            if (state == TimeMachineState030.WINTER_0) {
                background.setAlpha(1 - timeMachine.getProgress());
            }
            else if (state == TimeMachineState030.SEED_1) {
                tree.f(timeMachine.getProgress());
            }
            else if (state == TimeMachineState030.TREE_2) {
                foliage.setAlpha(timeMachine.getProgress());
            }
            else if (state == TimeMachineState030.TREE_FOLIAGE_3) {
                key.f(timeMachine.getProgress());
            }
        }
    }

    @Override
    public boolean isSolvable() {
        return true;
    }

    /**
     * Rewinds to WINTER_0, clears triggered and installs the three callbacks the machine uses.
     * create() calls it last, once timeMachine exists.
     */
    public void resetTimeMachine() {
        state = TimeMachineState030.WINTER_0;
        triggered = false;
        Callable<Boolean> condition = new Callable<Boolean>() {
            public Boolean call() {
                // The first stage needs no watering. It arms itself when background.J() holds and
                // the inventory has both the shovel and the seed. Planting removes the seed and
                // making the hump removes the shovel, so this check can pass only before those
                // steps.
                if (state == TimeMachineState030.WINTER_0) {
                    if (background.J()) {
                        if (getInventory().contains(shovel)
                            && getInventory().contains(seed))
                        {
                            triggered = true;
                        }
                    }
                }
                // triggered is used up here, so one watering or one winter check yields exactly
                // one run; a false result leaves the machine idle.
                if (triggered) {
                    triggered = false;
                    return true;
                }
                return false;
            }
        };
        Runnable onStart = new Runnable() {
            public void run() {
                // Reveals the actor that a(dt) will animate in this stage. WINTER_0 only fades the
                // background, so it reveals nothing.
                if (state != TimeMachineState030.WINTER_0) {

                    if (state == TimeMachineState030.SEED_1) {
                        tree.show();
                    }
                    else if (state == TimeMachineState030.TREE_2) {
                        foliage.show();
                    }
                    else if (state == TimeMachineState030.TREE_FOLIAGE_3) {
                        key.show();
                    }
                }
            }
        };
        Runnable onFinish = new Runnable() {
            public void run() {
                // Runs before state advances, so each branch finishes the stage that just played.
                // The key branch ends by making the key touchable, which lets the player pick it
                // up.
                if (state == TimeMachineState030.WINTER_0) {
                    background.hide();
                    background.L();
                }
                else if (state == TimeMachineState030.SEED_1) {
                    tree.a(Actions.b(
                        Actions.d(1.25f, 1.1f, 0.25f, Interpolation.i),
                        Actions.d(1.f, 1.f, 0.25f, Interpolation.y)));
                }
                else if (state == TimeMachineState030.TREE_2) {
                    foliage.a(Actions.b(
                        Actions.d(1.05f, 1.1f, 0.25f, Interpolation.i),
                        Actions.d(1.f, 1.f, 0.25f, Interpolation.y)));
                }
                else if (state == TimeMachineState030.TREE_FOLIAGE_3) {
                    key.a(Actions.b(
                        Actions.d(1.4f, 1.4f, 0.25f, Interpolation.i),
                        Actions.d(1.f, 1.f, 0.25f, Interpolation.y),
                        Actions.touchable(Touchable.enabled)));
                    SoundManager.getInstance().playSuccess();
                }
                // Advancing after the run means the next run plays the next stage; at KEY_4 the
                // state stays where it is.
                state = state.nextState();
            }
        };
        timeMachine.setCallbacks(condition, onStart, onFinish);
    }

    private class WateringCan030 extends Group {
        public Sprite flow;
        /**
         * A sprite distinct from Level030's bailer Item; inside this class the name refers to this
         * sprite.
         */
        public Sprite bailer;

        public WateringCan030() {
            flow = new Sprite(levelId, "water_flow.png");
            flow.d(0, 0);
            bailer = new Sprite(levelId, "bailer.png");
            bailer.d(159, 200);
            flow.hide();
            flow.setAlpha(0.f);
            flow.setTouchable(Touchable.disabled);
            bailer.hide();
            bailer.setAlpha(0.0f);
            bailer.centerOrigin();
            bailer.setTouchable(Touchable.disabled);
            bailer.b(60.f);
            b(flow);
            b(bailer);
        }

        /**
         * Counts as pouring while either sprite's m().b is above 0; the hump handler uses this to
         * ignore taps during a pour.
         */
        public boolean isPouring() {
            return bailer.m().b > 0 || flow.m().b > 0 ;
        }

        public void pour() {
            SoundManager.getInstance().play("sfx/levels/water_flow.mp3");
            bailer.j();
            flow.j();
            // Both sprites get the same action sequence, so the can and the water stay in step.
            bailer.a(Actions.a(
                Actions.d(),
                Actions.a(1.f, 0.5f, Interpolation.y),
                Actions.b(0.5f),
                Actions.a(0.f, 0.3f, Interpolation.y),
                Actions.a()));
            flow.a(Actions.a(
                Actions.d(),
                Actions.a(1.f, 0.5f, Interpolation.y),
                Actions.b(0.5f),
                Actions.a(0.f, 0.3f, Interpolation.y),
                Actions.a()));
        }
    }

    private class TimeMachine030 extends Group {
        public Sprite hands;
        public Button handle;
        public Button overlay;

        public TimeMachine030() {
            int lId = levelId;
            hands = new Sprite(lId, "clock_hands.png");
            float handleOffset = 100.f;
            // Square handle centered on the clock hands
            handle = new Button(
                hands.D() / 2.f - handleOffset,
                hands.p() / 2.f - handleOffset,
                handleOffset * 2.f, handleOffset * 2.f);
            // Full-screen blocker, touchable only while the machine runs
            overlay = new Button(-480, -600, 960, 1200);
            hands.c(hands.D() * 0.510f, hands.p() * 0.490f);
            hands.applyOrigin();
            overlay.setTouchable(Touchable.disabled);
            b(hands);
            b(handle);
            b(overlay);
            // Handler a starts spinning and plays clock2. Handler b stops spinning and resets
            // countdown to 0.5, so each new hold must last a full countdown before the condition
            // is checked.
            handle.b(new ClickListener() {
                @Override
                public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                    spinning = true;
                    SoundManager.getInstance().play("sfx/levels/clock2.mp3");
                    return super.a(event, x, y, pointer, button);
                }

                @Override
                public void b(InputEvent event, float x, float y, int pointer, int button) {
                    spinning = false;
                    countdown = startCountdown;
                    super.b(event, x, y, pointer, button);
                }
            });
        }

        public float getProgress() {
            return progress;
        }

        /**
         * True while the animation runs. It is set only after the condition returns true and is
         * cleared at the end of the run.
         */
        public boolean active;
        public final float startCountdown = 0.5f;
        public boolean spinning = false;
        /**
         * elapsed grows by dt / 4, so it reaches 1 once the dt values passed to a add up to 4.
         */
        public float elapsed = 0.f;
        public float progress = 0.0f;
        /**
         * Progress at the last tick sound; reset to 0 at the end of each run.
         */
        public float lastProgress;
        public float countdown = startCountdown;
        public Callable<Boolean> condition;
        public Runnable onStart;
        public Runnable onFinish;

        /**
         * Must be called before a countdown ends. With no condition, call() throws a
         * NullPointerException, the catch swallows it, and the machine never starts.
         */
        public void setCallbacks(Callable<Boolean> condition, Runnable onStart, Runnable onFinish) {
            this.condition = condition;
            this.onStart = onStart;
            this.onFinish = onFinish;
        }

        @Override
        public void a(float dt) {
            super.a(dt);
            if (!active) {
                if (spinning) {
                    // While the handle is held, countdown drops by dt and the hands get -20 * dt
                    // through hands.b; for example, dt 0.1 gives -2.
                    if (countdown > 0) {
                        countdown -= dt;
                        hands.b(-1 * dt * 20.f);
                    }
                    else {
                        // Once the countdown runs out, the condition is asked once per hold.
                        // spinning is cleared either way, and an exception counts as not starting.
                        try {
                            if (condition.call()) {
                                active = true;
                                overlay.setTouchable(Touchable.enabled);
                                onStart.run();
                            }
                        }
                        catch (Exception exc) {
                            // Keep quiet
                        }
                        // countdown stays at 0 until a release resets it, so a press after a
                        // release waits the full 0.5 again.
                        spinning = false;
                        countdown = 0.0f;
                    }
                }
            }
            else {
                float duration = 4.f;
                float a = 150.f, b = 80.f;
                float s = 4.f;
                elapsed += dt / duration;
                if (elapsed < 1.f) {
                    progress = Interpolation.x.apply(elapsed);
                    // cp folds progress around 0.5, so the offsets and scale rise and then fall
                    // back. Progress 0.3 or 0.7 gives cp 0.3, x -45, y -24 and f 2.2. At 0.5 they
                    // peak at x -75, y -40 and f 3. At 0 or 1 they are 0, 0 and 1.
                    float cp = progress;
                    cp = (cp < 0.5f) ? cp : 1.f - cp;
                    float x = -1 * a * (cp);
                    float y = -1 * b * (cp);
                    float f = (1.f + (s * cp));
                    hands.k(x);
                    hands.b(y);
                    hands.f(f);
                    // Tick sound every few percent of progress
                    if (progress - lastProgress > 0.03f) {
                        SoundManager.getInstance().play("sfx/levels/clock1.mp3");
                        // Storing the progress of this tick means the next tick comes once
                        // progress is more than 0.03 past it.
                        lastProgress = progress;
                    }
                }
                else {
                    // Returns every field to its idle value and disables the overlay before
                    // onFinish runs, so a state change made there starts from an idle machine.
                    // hands.f(1) matches the value f takes at progress 0.
                    active = false;
                    elapsed = 0.f;
                    progress = 0.0f;
                    lastProgress = 0.0f;
                    countdown = startCountdown;
                    spinning = false;
                    hands.f(1.f);
                    overlay.setTouchable(Touchable.disabled);
                    SoundManager.getInstance().playSuccess();
                    onFinish.run();
                }
            }
        }
    }
}
