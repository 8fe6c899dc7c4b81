/*
 * Builds level 88: a vertical entrance, a cover that takes no input, and a code keypad set up with
 * "723" plus one button bound to it, and opens the entrance on completion.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.Door;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.KeypadButton;

public class Level088 extends LevelBase {

    public Level088() {
        this.levelId = 88;
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    private Entrance scene;
    private FadeImage cover;
    private CodeKeypad label;
    private KeypadButton dragItem;

    @Override
    protected void onComplete() {
        // Disabling the button blocks further keypad input once the entrance opens.
        dragItem.setTouchable(Touchable.disabled);
        scene.open();
    }

    @Override
    protected boolean checkSolved() {
        // Returns true unconditionally, so no state of this level blocks completion.
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        addActor(new BackgroundImage("gfx/game/stages/09/bg.jpg"));

        scene = new Entrance(levelId, "gfx/game/stages/09/", true);
        scene.layout(109, 120, 238, 120);
        scene.setStyle(Door.DoorStyle.VERTICAL);
        addActor(scene);

        cover = new FadeImage(levelId, "cover.png", 0, 0, this);
        cover.disableTouch();

        label = new CodeKeypad("723", this);
        // The button takes the keypad it belongs to, so the keypad must be created first.
        dragItem = new KeypadButton(label, 334, 263, 100, 130, null, this);

        addActor(label);
    }

}
