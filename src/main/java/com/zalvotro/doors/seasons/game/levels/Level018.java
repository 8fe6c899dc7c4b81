/*
 * Runs a dig-then-unlock scene in which each digButton call plays the shovel sound, throws
 * snowPile and, after a delay, animates cap.n().M up by 0.35. Once M reaches 0.7, the cap becomes
 * draggable along x between 178 and 278, and the key is faded in and made touchable. The lock
 * accepts a touch only while the inventory has the key selected; opening it sets lockOpened, after
 * which a tap on stageArea runs checkSolution. isSolved returns true unconditionally, so the lock
 * and the lockOpened flag are what gate completion here.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.game.engine.core.logic.assets.AssetType;
import com.game.engine.core.logic.levels.base.BaseLevel;
import com.game.engine.core.logic.services.DeviceServices;
import com.game.engine.core.logic.services.SoundManager;
import com.game.engine.core.view.actors.Background;
import com.game.engine.core.view.actors.Background2;
import com.game.engine.core.view.actors.DelayedCall;
import com.game.engine.core.view.actors.Item;
import com.game.engine.core.view.actors.Sprite;

public class Level018 extends BaseLevel {
    public Background2 stageArea;
    /**
     * Set only by the lock's clicked handler; until then stageArea taps do nothing, and create
     * resets it on each rebuild.
     */
    public boolean lockOpened;
    public Sprite lock, cap, snowPile;
    public Item key;
    public DelayedCall digButton;

    public Level018() {
        levelNumber = 18;
        // Preloaded because both the dig callback and its delayed follow-up play this file by
        // path.
        Sprite.preload(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public void create() {
        super.create();
        lockOpened = false;

        Background bg = new Background(levelNumber);

        stageArea = new Background2(levelNumber);
        stageArea.d(131, 121, 235, 121);
        stageArea.b(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                if (lockOpened) {
                    SoundManager.getInstance().playClick();
                    checkSolution();
                }
            }
        });

        lock = new Sprite(levelNumber, "lock.png");
        lock.d(212, 188);
        lock.h(100, 100);
        lock.b(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                // Returning false without the key selected means clicked below never runs for this
                // touch, since ClickListener only reports a click after touchDown accepts it.
                if (!getInventory().isSelected(key)) return false;

                // The selection is cleared as soon as the touch is accepted, even if the release
                // lands outside the lock and clicked never fires.
                getInventory().clearSelection();

                SoundManager.getInstance().playClick();

                return super.touchDown(e, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent e, float x, float y) {
                SoundManager.getInstance().playUnlock();

                lock.c(1);
                // Disabled so the lock cannot be clicked again during or after its opening
                // animation.
                lock.a(Touchable.disabled);
                lock.a(Actions.b(Actions.a(Actions.c(75f, 0.5f, Interpolation.n),
                        Actions.b(lock.E() - 50, 40f, 0.5f, Interpolation.N)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        DeviceServices.getInstance().vibrate();
                        SoundManager.getInstance().playImpact();
                    }
                })));

                lockOpened = true;
                super.clicked(e, x, y);
            }
        });

        cap = new Sprite(levelNumber, "cap.png");
        cap.d(178, 56);
        cap.a(Touchable.disabled);
        // M starts at 0 and serves as dig progress: each dig targets M + 0.35, capped at 1, and
        // 0.7 is the threshold that enables the cap and shows the key.
        cap.n().M = 0;
        DragListener dragListener = new DragListener() {
            @Override
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClick();
                return super.touchDown(e, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClick();
                super.touchUp(e, x, y, pointer, button);
            }

            @Override
            public void c(InputEvent e, float x, float y, int pointer) {
                // 178 equals the first value passed to cap.d, and the range allows 100 more; for
                // example, E() 200 with x 30 past e() gives 230 before MathUtils.a.
                float x1 = 178, x2 = 178 + 100;
                float moveX = cap.E() + (x - e());
                moveX = MathUtils.a(moveX, x1, x2);
                cap.j(moveX);
            }
        };
        dragListener.a(0);
        cap.b(dragListener);

        snowPile = new Sprite(levelNumber, "snow.png");
        snowPile.hide();
        snowPile.d(60, 600);
        snowPile.c(4);
        snowPile.g(2f);

        key = new Item(levelNumber, "key.png");
        key.d(202, 54);
        key.h(100, 100);
        key.a(Touchable.disabled);
        // Starts at M 0 like the cap and stays untouchable until the dig threshold is crossed.
        key.n().M = 0;

        digButton = new DelayedCall(new float[] {-2, 2, -2, 2, -2}, new Runnable() {
            @Override
            public void run() {
                // Skips the whole dig, sound and vibration included, while snowPile.m() is
                // non-empty.
                if (snowPile.m().size > 0) return;

                // Read before this dig adds its 0.35, so digButton.L() happens only once an
                // earlier dig has reached 0.7; the rest of the dig still runs.
                if (cap.n().M >= 0.7f) {
                    digButton.L();
                }

                DeviceServices.getInstance().vibrate();

                SoundManager.getInstance().play("sfx/levels/shovel.mp3");

                cap.a(Actions.delay(0.7f, Actions.a(
                        Actions.a(Math.min(1, cap.n().M + 0.35f), 0.3f, Interpolation.x),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance().play("sfx/levels/shovel.mp3");

                                // Re-read after the 0.3-second change, so it sees this dig's
                                // value; from 0, the second dig is the first whose target reaches
                                // 0.7.
                                if (cap.n().M >= 0.7f) {
                                    SoundManager.getInstance().playChime();
                                    cap.a(Touchable.enabled);
                                    key.fadeIn(0.3f);
                                    key.a(Touchable.enabled);
                                }
                            }
                        }))));

                // Each dig gives snowPile 100, 600 and V(), then starts the action with 60 and
                // -500 over 1 second.
                snowPile.d(100, 600);
                snowPile.V();
                snowPile.a(Actions.b(Actions.b(60, -500, 1, Interpolation.n),
                        Actions.a()));
            }
        }, 2, 0);

        b(bg);
        b(stageArea);
        b(lock);
        b(key);
        b(cap);
        b(snowPile);
        b(digButton);
    }

    @Override
    public void onSolved() {
        stageArea.Z();
    }

    @Override
    public boolean isSolved() {
        return true;
    }
}
