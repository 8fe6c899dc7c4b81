/*
 * Runs a level where the welcome sign is dragged down to reveal a key, and the key is used on the
 * lock to open the entry. Drag input goes to a fixed invisible region, not the sign. Each drag
 * step moves the sign down within a clamped range. Past a threshold the drag disables itself,
 * reveals the key and removes the hint and the region. The key's action knocks the lock off, and
 * the lock animation's end calls checkSuccess. Its requirement always passes, so success opens the
 * entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Hint;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level051 extends GameScene {

    private Entry entry;
    private Entity key;
    private Sprite welcome, roof, lock;
    private Region welcomeRegion;
    private Hint hint;

    public Level051() {
        levelNumber = 51;
        // The background, entry doors and lock come from the shared stage 06 folder rather than
        // this level's folder, so their textures are registered here by full path.
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/lock.png");
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background("gfx/game/stages/06/bg.jpg");

        entry = new Entry(levelNumber, "gfx/game/stages/06/");
        entry.setPosition(117, 120, 238, 120);

        welcome = new Sprite(levelNumber, "welcome.png");
        welcome.setPosition(30, 430);

        roof = new Sprite(levelNumber, "roof.png");
        roof.setPosition(0, 466);

        lock = new Sprite("gfx/game/stages/06/lock.png");
        lock.setPosition(219, 196);

        key = new Entity(levelNumber, "key.png");
        key.setPosition(340, 283);

        welcomeRegion = new Region(185, 390, 100, 100);


        // A sliding hand hint plays near the sign until the drag completes.
        hint = new Hint(Hint.Type.HAND);
        hint.play(310, 310, Hint.Animation.SLIDE);


        addActor(background);

        addActor(entry);

        addActor(welcome);
        addActor(roof);
        addActor(key);
        addActor(welcomeRegion);
        addActor(lock);
        addActor(hint);


        //STATES
        key.hide();
        key.setAlpha(0);
        key.setOriginToCenter();
        key.addAction(Actions.forever(Actions.sequence(
                Actions.rotateTo(-5, 0.3f, Interpolation.sine),
                Actions.rotateTo(5, 0.3f, Interpolation.sine)
        )));


        DragListener dragListener = new DragListener() {

            // One-shot flag: once the sign passes the threshold, further drag events are ignored.
            private boolean isDrag = true;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A click sound plays on both press and release.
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
                if (isDrag) {
                    // getDeltaY is the movement since the previous drag event, clamped so the sign
                    // stays between 250 and its start at 430. For example, the sign at 265 dragged
                    // down 10 lands at 255, which is below 260 and triggers the reveal.
                    float y_ = MathUtils.clamp(welcome.getY() + getDeltaY(), 250, 430);
                    welcome.setY(y_);
                    if (y_ < 260) {
                        isDrag = false;
                        AudioManager.instance().playExcellent();
                        key.show(0.5f);
                        hint.remove();
                        welcomeRegion.remove();
                    }
                }
            }
        };
        // A 2-pixel tap square makes almost any movement start a drag.
        dragListener.setTapSquareSize(2f);
        welcomeRegion.addListener(dragListener);

        // The moving sign takes no touches, so it never swallows taps meant for the actors under
        // it.
        welcome.setTouchable(Touchable.disabled);


        // Enlarges the lock's touch area to 100 by 100, and the centred origin makes its rotation
        // spin in place.
        lock.setTouchRegionSize(100, 100);
        lock.setOriginToCenter();
        lock.addListener(new InventoryListener(key) {
            @Override
            protected void onAction() {
                AudioManager.instance().playClick();
                // The sign moves back up 80 while the lock turns 80 degrees and drops 140 over 0.5
                // s. The break sound and checkSuccess run only after that.
                welcome.addAction(Actions.moveBy(0, 80, 1, Interpolation.swingIn));
                lock.addAction(Actions.sequence(
                        Actions.parallel(Actions.rotateBy(-80, 0.5f, Interpolation.pow3In), Actions.moveBy(0, -140, 0.5f, Interpolation.swingIn)),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().playBreak();
                                checkSuccess();
                            }
                        })
                ));
            }
        });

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
