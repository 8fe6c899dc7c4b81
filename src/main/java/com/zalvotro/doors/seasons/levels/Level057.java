/*
 * Level 57, where a nameplate slides up into view and the player enters the two-digit code "35" on
 * the keyboard. create() places the nameplate 300 px below its resting spot, hidden. After half a
 * second it appears and slides up to y 0. onSuccess() reverses that slide and opens the entry only
 * after the nameplate is hidden again.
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

public class Level057 extends GameScene {

    private Entry entry;
    private Keyboard keyboard;
    private KeyboardButton keyboardButton;
    private Sprite nameplate;

    public Level057() {
        levelNumber = 57;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/door2.jpg");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/06/bg.jpg");
        entry = new Entry(levelNumber, "gfx/game/stages/06/");
        entry.setPosition(117, 120, 238, 120);

        nameplate = new Sprite(levelNumber, "nameplate.png");
        // It starts 300 px below, which the intro slide moves it back up by to y 0.
        nameplate.setPosition(32, -300);

        keyboard = new Keyboard("35", this);
        keyboardButton = new KeyboardButton(keyboard);
        keyboardButton.setPosition(35, 265);

        addActor(bg);
        addActor(entry);
        addActor(nameplate);
        addActor(keyboardButton);
        addActor(keyboard);

        // Hidden until the 0.5 s delay ends, so it doesn't show off screen before its slide.
        nameplate.hide();
        nameplate.addAction(Actions.sequence(
                Actions.delay(0.5f), Actions.show(),
                Actions.moveBy(0, 300, 0.5f, Interpolation.sineOut)));
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().playExcellent();
        // Waits 0.3 s, slides down 300 px over 0.5 s, hides, and then opens the door, so the entry
        // opens only after the nameplate has left.
        nameplate.addAction(Actions.sequence(
                Actions.delay(0.3f), Actions.moveBy(0, -300, 0.5f, Interpolation.sineIn),
                Actions.hide(),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        entry.open();
                    }
                })));
    }
}
