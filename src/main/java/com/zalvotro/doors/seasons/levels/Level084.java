/*
 * A code-entry level. `create` builds the door, a hidden nameplate, a label and a keyboard whose
 * expected code is "2331", opened by a button placed at (37, 261). When the scene is shown, the
 * nameplate slides up into place. On success, the label fades out, the nameplate swings down to y
 * -180 and the door opens.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Door;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.KeyboardButton;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level084 extends GameScene {

    private Sprite nameplate;
    private Sprite label;
    private Entry entry;
    private Keyboard keyboard;
    private KeyboardButton keyboardButton;

    public Level084() {
        super();
        levelNumber = 84;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door1.png");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    @Override
    public void create() {
        super.create();

        // background
        Background background = new Background("gfx/game/stages/09/bg.jpg");
        addActor(background);

        // entry
        entry = new Entry(levelNumber, "gfx/game/stages/09/", true);
        entry.setPosition(109, 120, 238, 120);
        entry.setType(Door.Type.VERTICAL);
        addActor(entry);

        nameplate = new Sprite(levelNumber, "nameplate.png", this);
        nameplate.setX((getWidth() - nameplate.getWidth())/2f);

        label = new Sprite(levelNumber, "label.png", 0, 0, this);
        // The label is centred horizontally at y 340.
        label.setPosition((getWidth() - label.getWidth())/2f, 350-10);

        keyboard = new Keyboard("2331", this);
        keyboardButton = new KeyboardButton(keyboard, this);
        keyboardButton.setPosition(37, 261);
        addActor(keyboard);

        nameplate.touchableOff();
        // Hidden here so it stays invisible until `onSceneShowed` reveals it and animates it in.
        nameplate.hide();
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        label.hide(0.3f);

        // Only y changes; x stays at the centred value set in `create`.
        nameplate.addAction(Actions.moveTo(nameplate.getX(), -180, 1, Interpolation.swingOut));

        entry.open();
    }

    @Override
    public void onSceneShowed() {
        nameplate.show();
        // The moveTo target is read from the current position before `moveBy` runs. So the
        // nameplate jumps 400 units down and then slides back to where `create` put it over 0.7 s;
        // swapping these two lines would make it slide to the lowered spot.
        nameplate.addAction(Actions.moveTo(nameplate.getX(), nameplate.getY(), 0.7f, Interpolation.pow3Out));
        nameplate.moveBy(0, -400);
    }
}
