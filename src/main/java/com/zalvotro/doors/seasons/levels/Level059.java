/*
 * Sets up a scene with a shirts sprite, its shadow and a keyboard reached through a button, the
 * Keyboard being built with a digit string and this scene. No extra requirement gates success:
 * both shirt sprites swing down 400 px over 0.8 s and hide, and the entry opens only after the
 * shirts' animation ends.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.KeyboardButton;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level059 extends GameScene {
    private Sprite shirts;
    private Sprite shirtsShadow;

    private Keyboard keyboard;
    private KeyboardButton keyboardButton;
    private Entry entry;

    public Level059() {
        levelNumber = 59;
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/" + "bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/" + "door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/" + "door2.jpg");
    }

    @Override
    public void create() {
        super.create();
        Background bg = new Background("gfx/game/stages/06/" + "bg.jpg");
        entry = new Entry(levelNumber, "gfx/game/stages/06/");
        entry.setPosition(117, 120, 238, 120);

        shirts = new Sprite(levelNumber, "shirts.png");
        shirts.setPosition(0, 170);

        shirtsShadow = new Sprite(levelNumber, "shirts_shadow.png");
        shirtsShadow.setPosition(0, 0);

        keyboard = new Keyboard("322916", this);
        keyboardButton = new KeyboardButton(keyboard, new Sprite(levelNumber, "keyboard_icon.png"));
        keyboardButton.setPosition(-9, -5);

        // The keyboard is added last, so it is drawn above every other actor, its own button
        // included.
        addActor(bg);
        addActor(entry);
        addActor(shirts);
        addActor(shirtsShadow);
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

        // The shirts and shadow drops run in parallel for the same 0.8 s; only the shirts'
        // sequence opens the entry, after they are hidden, so the door opens once the drop is
        // over.
        shirts.addAction(Actions.sequence(
                Actions.moveBy(0, -400, 0.8f, Interpolation.swingIn),
                Actions.hide(),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        entry.open();
                    }
                })
        ));

        shirtsShadow.addAction(Actions.sequence(
                Actions.moveBy(0, -400, 0.8f, Interpolation.swingIn),
                Actions.hide()
        ));
    }
}
