/*
 * Sets up a keypad level: a Keyboard built from a digit string and a reference to this scene, a
 * button that takes that keyboard, and a nameplate that slides into view. create() registers the
 * actors, then hides the nameplate and queues its entrance. onSuccess moves the nameplate down,
 * and the door opens only after that move ends.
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

public class Level065 extends GameScene {

    private Entry entry;
    private Sprite nameplate;

    private Keyboard keyboard;
    private KeyboardButton keyboardButton;

    public Level065() {
        super();
        levelNumber = 65;
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public void create() {
        super.create();

        final Background background = new Background("gfx/game/stages/07/bg.jpg");

        entry = new Entry(levelNumber, "gfx/game/stages/07/");
        entry.setPosition(108, 115, 242, 115);

        nameplate = new Sprite(levelNumber, "nameplate.png");
        // The plate starts 300 units below its resting y of 0, so the later moveBy(0, 300) lands
        // it there.
        nameplate.setPosition(17, -300);

        // The keyboard takes the digit string and this scene, and the button gets the keyboard
        // instance.
        keyboard = new Keyboard("192837", this);
        keyboardButton = new KeyboardButton(keyboard);
        keyboardButton.setPosition(10, 265);

        addActor(background);
        addActor(entry);
        addActor(nameplate);
        addActor(keyboardButton);
        // Added last, the keyboard draws above every other actor here.
        addActor(keyboard);

        // The plate is hidden first; after 0.5 s the sequence shows it and slides it up 300 units
        // over 0.5 s, ending at (17, 0).
        nameplate.hide();
        nameplate.addAction(Actions.sequence(Actions.delay(0.5f), Actions.show(), Actions.moveBy(0, 300, 0.5f, Interpolation.sineOut)));
    }

    @Override
    protected boolean checkRequirement() {
        // Always true; this level sets no extra condition.
        return true;
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().playExcellent();
        // The plate drops 200 units with swingOut over 0.8 s, to y -200 from its rest at 0, and
        // the door opens only when that drop ends.
        nameplate.addAction(Actions.sequence(Actions.moveBy(0, -200, 0.8f, Interpolation.swingOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        entry.open();
                    }
                })));
    }
}
