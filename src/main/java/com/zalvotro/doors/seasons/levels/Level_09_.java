/*
 * Creates the level scene for stage folder 10: a background, an entry, two images, a clickable
 * region and a keyboard with its button. Textures are registered in the constructor. create builds
 * the actors in order, adds the background, entry and keyboard with addActor, and hands the scene
 * to the other constructors. Clicking the region runs the inherited checkSuccess, checkRequirement
 * always returns true, and onSuccess opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.KeyboardButton;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level_09_ extends GameScene {
    private Entry entry;
    private Entity entity;
    private Sprite sprite;
    private Region region;
    private Keyboard keyboard;
    private KeyboardButton keyboardButton;

    public Level_09_(){
        // Set before create, since create forwards it to Entry, Sprite and Entity.
        levelNumber = 0;
        resources.put(ResManager.ResourceType.TEXTURE,
                "gfx/game/stages/10/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE,
                "gfx/game/stages/10/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE,
                "gfx/game/stages/10/door2.jpg");
    }


    @Override
    public void create() {
        super.create();
        Background background = new Background("gfx/game/stages/10/bg.jpg");
        addActor(background);

        entry = new Entry(levelNumber, "gfx/game/stages/10/");
        entry.setPosition(122, 125, 244, 125);
        addActor(entry);

        sprite = new Sprite(levelNumber,"sprite.png",0,0, this);
        entity = new Entity(levelNumber,"entity.png",0,0, this);

        // The listener passed to the Region constructor fires clicked when a press is released
        // over the region, as libGDX's ClickListener does.
        region = new Region(0,220, 100, 150, this, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                checkSuccess();
            }
        });

        keyboard = new Keyboard("0000", this);
        keyboardButton = new KeyboardButton(keyboard, this);
        keyboardButton.setPosition(18,242);

        addActor(keyboard);
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // Uses the entry field set in create, so it must not run before create.
        entry.open();
    }
}
