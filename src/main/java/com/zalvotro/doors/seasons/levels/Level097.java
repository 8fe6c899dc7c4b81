/*
 * Runs a level solved only by a keypad code: keyboardButton at (18, 242) opens a Keyboard built
 * with 213455. A cover sprite starts hidden just below the bottom edge and slides up by its own
 * height when the scene is shown. In onSuccess it waits half a second, slides back down and hides,
 * while the entry opens with argument 1.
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

public class Level097 extends GameScene{
    private Entry entry;
    private Sprite cover;
    private Keyboard keyboard;
    private KeyboardButton keyboardButton;

    public Level097(){
        levelNumber = 97;
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door2.jpg");
    }

    public void create(){
        super.create();
        Background background = new Background("gfx/game/stages/10/bg.jpg");
        addActor(background);
        entry = new Entry(levelNumber, "gfx/game/stages/10/");
        entry.setPosition(122, 125, 244, 125);
        addActor(entry);

        cover = new Sprite(levelNumber, "cover.png", this);
        // Centred horizontally, with y = -height putting its top edge at the bottom of the scene,
        // so onSceneShowed can slide it up by exactly its height.
        cover.setPosition(getWidth()/2 - cover.getWidth()/2, -cover.getHeight());
        cover.hide();

        keyboard = new Keyboard("213455", this);
        keyboardButton = new KeyboardButton(keyboard, this);
        keyboardButton.setPosition(18, 242);
        addActor(keyboard);
    }

    public void onSceneShowed(){
        cover.show();
        cover.addAction(Actions.moveBy(0, cover.getHeight(), 1, Interpolation.sineOut));
    }

    protected boolean checkRequirement(){
        return true;
    }

    protected void onSuccess(){
        AudioManager.instance().playExcellent();
        cover.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.moveBy(0, -cover.getHeight(), 1, Interpolation.sineIn),
                Actions.hide()
        ));
        // Called right away, so the door opens while the cover's 1.5 s exit is still running.
        entry.open(1);
    }
}
