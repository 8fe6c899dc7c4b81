/*
 * Level four hides a key behind one of four socks. create marks one sock as correct by index, and
 * tapping a sock starts a rotation. A queued Runnable then disables the sock and, for the correct
 * one, moves the key out from that sock, rotating it in the same direction, before making it
 * touchable and pointing the hand hint at it. Tapping the key while it is not yet in the inventory
 * sets a hint callback that moves the hand between the inventory and the door. The door accepts a
 * tap only while the key is the selected inventory item; it then uses the key and calls
 * checkSolved.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.shared.engine.core.game.scene.levels.BaseLevel;
import com.shared.engine.core.game.services.DeviceServices;
import com.shared.engine.core.game.services.SoundManager;
import com.shared.engine.core.ui.actors.Background;
import com.shared.engine.core.ui.actors.Background2;
import com.shared.engine.core.ui.actors.Hint;
import com.shared.engine.core.ui.actors.Item;
import com.shared.engine.core.ui.actors.LevelSprite;

public class Level004 extends BaseLevel {

    public Background2 doorArea;
    public LevelSprite holderSprite;
    public Item keySprite;
    public Array<Sock> socks;
    public Hint handHint;

    public Level004() {
        super();
        levelNumber = 4;
    }

    @Override
    public void create() {
        super.create();
        b(new Background(levelNumber));

        doorArea = new Background2(levelNumber);
        doorArea.d(128f, 120f, 243f, 120f);
        doorArea.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The key must be the selected item, not just held. useSelected runs before
                // checkSolved, so the key is spent before the door opens, and taps without it
                // selected are ignored silently.
                if (getInventory().isSelected(keySprite)) {
                    getInventory().useSelected();
                    checkSolved();
                }
            }
        });
        b(doorArea);

        holderSprite = new LevelSprite(levelNumber,"holder.png");
        holderSprite.d(116f,123f);
        // Disabled for the same reason as the other holder sprites: taps over it fall through to
        // the actors beneath.
        holderSprite.a(Touchable.disabled);
        b(holderSprite);

        keySprite = new Item(levelNumber,"key.png");
        keySprite.d(104f,19f);
        keySprite.U();
        keySprite.T();
        // The key starts untouchable and becomes touchable only when the correct sock's drop
        // sequence ends, so it cannot be tapped before it has been released.
        keySprite.a(Touchable.disabled);
        // The hint callback is installed only while getInventory() does not yet contain the key.
        // super.clicked still runs in every case, so the default ClickListener handling is kept.
        keySprite.insertListener(0, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!getInventory().contains(keySprite)) {
                    // When the callback runs, it queues a sequence that shows the hand pointing at
                    // the inventory at (70, 0), then at (250, 250), with a 1.75f step after each
                    // show.
                    handHint.setCallback(new Runnable() {
                        @Override
                        public void run() {
                            Level004.this.a(Actions.a(
                                    Actions.b(
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    handHint.show(70f, 0f, Hint.Animation.POINT_INVENTORY);
                                                }
                                            }),
                                            Actions.b(1.75f),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    handHint.show(250f, 250f, Hint.Animation.POINT);
                                                }
                                            }),
                                            Actions.b(1.75f)
                                    )));
                        }
                    });
                }
                super.clicked(event,x,y);
            }
        });
        b(keySprite);

        socks = new Array<>();
        // The socks sit 110 units apart on one row, at x values 20, 130, 240 and 350, all at y
        // 380.
        socks.add(new Sock(20f, 380f));
        socks.add(new Sock(130f,380f));
        socks.add(new Sock(240f,380f));
        socks.add(new Sock(350f,380f));
        for (Sock sock : socks) {
            b(sock);
        }
        // Exactly one sock gets correct set to true here. MathUtils.c(3) has to yield 0 to 3, the
        // indices of the four socks, because libGDX Array.get throws for an index past the end.
        socks.get(MathUtils.c(3)).correct = true;

        handHint = new Hint(Hint.Type.HAND);
        b(handHint);
    }

    @Override
    public void onSolved() {
        j();
        handHint.d(false);
        doorArea.open();
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    /**
     * A sock carries only the correct flag. Its click listener starts the rotation and then the
     * delayed key release, and it ignores clicks unless Sock.this.w() and Sock.this.m().b are both
     * 0.
     */
    private class Sock extends LevelSprite {
        public boolean correct;

        private Sock(final float x, final float y) {
            super(Level004.this.levelNumber,"sock.png");
            d(x,y);
            U();
            correct = false;

            b(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (Sock.this.w() == 0 && Sock.this.m().b == 0) {
                        SoundManager.getInstance().playClick();
                        // dir is chosen once per tap and used for both the sock's turn and the
                        // key's turn, so both rotate by +180 or both by -180.
                        final float dir = MathUtils.randomBoolean() ? 1f : -1f; // random direction
                        Sock.this.a(Actions.a(
                                Actions.b(
                                        dir * 180f, 0.5f, Interpolation.x),
                                Actions.a(0.3f, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Disabling the sock after its turn keeps it from being
                                        // tapped again, so each sock flips at most once.
                                        Sock.this.a(Touchable.disabled);

                                        // Only the sock chosen in create passes this check, so the
                                        // key appears from that sock alone.
                                        if (correct) {
                                            SoundManager.getInstance().playSuccess();
                                            // key appears on scene
                                            keySprite.d(Sock.this.E() + keySprite.D() / 2f, Sock.this.F());
                                            keySprite.V();

                                            // key moves down while rotating
                                            keySprite.a(
                                                    Actions.b(
                                                            Actions.a(
                                                                    Actions.b(
                                                                            keySprite.E(),
                                                                            MathUtils.b(10f,50f),
                                                                            0.5f, Interpolation.s
                                                                    ),
                                                                    Actions.c(
                                                                            dir * 180f,
                                                                            0.5f, Interpolation.x)
                                                            ),
                                                            Actions.run(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    SoundManager.getInstance().playDrop();
                                                                    DeviceServices.getInstance().vibrate();
                                                                    // This is the only place the key becomes touchable,
                                                                    // after the sound and vibration that close the drop
                                                                    // sequence.
                                                                    keySprite.a(Touchable.enabled);
                                                                    handHint.show(
                                                                            keySprite.E() + keySprite.D() / 2f,
                                                                            keySprite.F() + keySprite.p() * 0.5f,
                                                                            Hint.Animation.POINT_INVENTORY);
                                                                }
                                                            })
                                                    )
                                            );
                                            // Clearing the flag means the key release cannot run a
                                            // second time from this sock.
                                            correct = false;
                                        }
                                    }
                                })))
                        );
                    }
                }
            });
        }
    }
}
