/*
 * Sets up a scene with the background, the entry, a full-screen cover image, and a keyboard with a
 * button that is given that keyboard. The keyboard receives the code string and this scene.
 * Nothing in this class calls checkSuccess. On success, the cover spins away before the entry
 * opens.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.KeyboardButton;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level068 extends GameScene {

    private Entry entry;
    private Keyboard keyboard;
    private KeyboardButton keyboardButton;
    private Sprite cover;

    public Level068() {
        levelNumber = 68;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background("gfx/game/stages/07/bg.jpg");

        entry = new Entry(levelNumber, "gfx/game/stages/07/");
        entry.setPosition(108f, 115f, 242f, 115f);

        cover = new Sprite(levelNumber, "cover.png");
        cover.setPosition(0f, 0f);
        // Touch is disabled, so the cover's hit tests pass through to the actors beneath it.
        cover.setTouchable(Touchable.disabled);

        // The keyboard is built with the code string and a reference to this scene.
        keyboard = new Keyboard("3212322", this);
        keyboardButton = new KeyboardButton(keyboard);
        keyboardButton.setPosition(10f, 265f);

        addActor(background);
        addActor(entry);
        addActor(cover);
        addActor(keyboardButton);
        addActor(keyboard);
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().playExcellent();
        // The pivot sits 40% across and half-way up. Over 2 seconds the cover scales to 10x and
        // turns two full turns the other way, and only after that does the run action open the
        // entry.
        cover.setOriginRelative(0.4f, 0.5f);
        cover.addAction(Actions.sequence(
            Actions.parallel(
                Actions.scaleTo(10f, 10f, 2f, Interpolation.pow3In),
                Actions.rotateBy(-720f, 2f, Interpolation.pow3In)
            ),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    entry.open();
                }
            })));
    }
}
