/*
 * Level 55, where fuelling a mower with the jerrycan lets the player drag it left to mow away the
 * grass and reveal a password for the "5697" keyboard. The mower and its grass share one Group, so
 * they move together. isMowerStart is set by the jerrycan listener and read by the drag listener,
 * so dragging does nothing until the mower has been fuelled. Dragging leftward fades the password
 * in step with how far the group has moved. onSuccess() stops all further touches on the group and
 * opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.KeyboardButton;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level055 extends GameScene {

    private Entry entry;
    private Keyboard keyboard;
    private KeyboardButton keyboardButton;
    private Sprite mower, grass, password;
    private Entity jerrycan;
    /**
     * Holds grass and mower so the shake and the drag move both of them as one.
     */
    private Group mowerGroup;

    /**
     * Flipped to true once by the jerrycan and never reset, so dragging stays enabled for the rest
     * of the level.
     */
    private boolean isMowerStart;
    /**
     * The mower's own x inside the group (238 after setPosition), used as the full distance over
     * which the password fades in.
     */
    private float mowerStartX;

    public Level055() {
        levelNumber = 55;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/06/bg.jpg");
        entry = new Entry(levelNumber, "gfx/game/stages/06/");
        entry.setPosition(117, 120, 238, 120);

        grass = new Sprite(levelNumber, "grass.png");
        grass.setPosition(270, -50);

        mower = new Sprite(levelNumber, "mower.png");
        mower.setPosition(238, -13);

        password = new Sprite(levelNumber, "password.png");
        password.setPosition(1, 0);

        jerrycan = new Entity(levelNumber, "jerrycan.png");
        jerrycan.setPosition(82, 89);

        keyboard = new Keyboard("5697", this);
        keyboardButton = new KeyboardButton(keyboard);
        keyboardButton.setPosition(35, 265);

        mowerGroup = new Group();
        mowerGroup.addActor(grass);
        mowerGroup.addActor(mower);

        addActor(bg);
        addActor(entry);
        addActor(keyboardButton);
        addActor(password);
        addActor(mowerGroup);
        addActor(jerrycan);
        addActor(keyboard);

        // The password starts invisible, and its alpha is driven only by the drag handler.
        password.setAlpha(0);
        mowerStartX = mower.getX();
        isMowerStart = false;

        mower.addListener(new InventoryListener(jerrycan) {
            @Override
            protected void onAction() {
                AudioManager.instance().play("sfx/levels/car_engine_starting_idle.mp3");
                isMowerStart = true;
                // Endless 2 px up-and-down shake of the whole group, each half taking 0.05 s, to
                // suggest a running engine.
                mowerGroup.addAction(Actions.forever(
                        Actions.sequence(
                                Actions.moveBy(0, 2, 0.05f, Interpolation.sine),
                                Actions.moveBy(0, -2, 0.05f, Interpolation.sine))));

                // Endless clippings loop: the grass jumps to 150 px right of the mower and y 20,
                // becomes opaque and visible, drifts up 100 px while fading out over 1 s, hides,
                // and repeats. The x target is computed once, when this action is built.
                grass.addAction(Actions.forever(Actions.sequence(
                        Actions.moveTo(mower.getX() + 150, 20), Actions.alpha(1), Actions.show(),
                        Actions.parallel(Actions.fadeOut(1, Interpolation.sineIn),
                                Actions.moveBy(0, 100, 1, Interpolation.sineOut)),
                        Actions.hide())));
            }
        });

        mower.addListener(new DragListener() {
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {

                if (isMowerStart) {
                    // Only leftward movement is applied, so the group never moves back right and
                    // the password alpha never decreases.
                    float deltaX = getDeltaX();

                    if (deltaX < 0) {
                        mowerGroup.moveBy(deltaX, 0);

                        // Alpha equals -groupX / mowerStartX. For example, with mowerStartX 238
                        // and the group at -119, this gives 1 - 119/238 = 0.5. Once the group
                        // passes -238 the mower's left edge has reached 0, and alpha is clamped to
                        // 1.
                        if (mowerStartX + mowerGroup.getX() > 0) {
                            LogManager.instance().log(1 - ((mowerStartX + mowerGroup.getX()) / mowerStartX));
                            password.setAlpha(1 - ((mowerStartX + mowerGroup.getX()) / mowerStartX));
                        } else {
                            password.setAlpha(1);
                        }
                    }
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Plays a click on every press and release, even before the mower is fuelled.
                AudioManager.instance().playClick();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // Disables touch on the group so the mower can't be dragged while the door opens.
        mowerGroup.setTouchable(Touchable.disabled);
        entry.open();
    }
}
